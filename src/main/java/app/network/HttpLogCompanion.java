package app.network;

/**
 * HttpLogger's companion; it holds no state of its own.
 */
public final class HttpLogCompanion {
    public HttpLogCompanion(int kind) {
    }
}
