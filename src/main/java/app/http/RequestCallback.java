package app.http;

/**
 * Outcome of a PostRequest, given once: the parsed reply, or a failure code.
 */
public interface RequestCallback {
    /**
     * The result's type depends on the parser used for the request.
     */
    void onSuccess(Object result);

    void onFailure(int code, String message);
}
