package com.vivo.identifier;

public class IdentifierManager {
}
