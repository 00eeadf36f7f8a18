package app.network;

/**
 * HttpLogger's companion: the index of the next line marker, per thread, starting at 0.
 */
public final class HttpLogCompanion extends ThreadLocal<Integer> {
    public HttpLogCompanion(int kind) {
    }

    @Override
    protected Integer initialValue() {
        // Each thread gets 0 on its first get(); one thread's index never affects another's.
        return 0;
    }
}
