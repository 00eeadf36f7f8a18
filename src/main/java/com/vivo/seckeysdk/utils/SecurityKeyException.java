package com.vivo.seckeysdk.utils;

public class SecurityKeyException {
}
