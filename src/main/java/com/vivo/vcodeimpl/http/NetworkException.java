package com.vivo.vcodeimpl.http;

/**
 * A failed request, with its code: 1 timeout or no success, 2 SSL, 3 refused locally, 5 encrypt,
 * 6 empty body, 7 compress, 8 assertion.
 */
public class NetworkException extends RuntimeException {
    /**
     * One of the codes listed on the class; fixed when thrown.
     */
    public final int code;

    public NetworkException(int code, String message) {
        super(message);
        this.code = code;
    }
}
