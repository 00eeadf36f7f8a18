package upload

import app.http.RequestCallback
import transfer.UploadCallback

/** Hands a file upload's request outcome to its [UploadCallback]. */
class UploadCallbackWrapper(@JvmField val callback: UploadCallback) : RequestCallback {
    override fun onSuccess(result: Any?) = callback.success(result)

    /**
     * The message is dropped; only the code reaches the upload callback.
     */
    override fun onFailure(code: Int, message: String?) = callback.fail(code)
}
