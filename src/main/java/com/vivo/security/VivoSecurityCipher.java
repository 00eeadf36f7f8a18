package com.vivo.security;

public class VivoSecurityCipher {
}
