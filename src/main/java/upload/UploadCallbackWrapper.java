package upload;

import app.http.RequestCallback;
import transfer.UploadCallback;

/**
 * Hands a file upload's request outcome on to its UploadCallback.
 */
public final class UploadCallbackWrapper implements RequestCallback {
    private final UploadCallback callback;

    public UploadCallbackWrapper(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        callback.success(result);
    }

    @Override
    public void onFailure(int code, String message) {
        callback.fail(code);
    }
}
