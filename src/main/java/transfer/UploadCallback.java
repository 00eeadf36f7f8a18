package transfer;

/**
 * Outcome of one file upload.
 */
public interface UploadCallback {
    void success(Object result);

    void fail(int code);
}
