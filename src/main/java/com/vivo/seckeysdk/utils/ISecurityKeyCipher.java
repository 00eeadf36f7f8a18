package com.vivo.seckeysdk.utils;

public interface ISecurityKeyCipher {
}
