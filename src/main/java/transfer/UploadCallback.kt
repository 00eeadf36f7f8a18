package transfer

/** The outcome of one file upload: its reply, or a failure code (6: refused before sending). */
interface UploadCallback {
    /**
     * result is the raw reply, passed on unchanged.
     */
    fun success(result: Any?)
    fun fail(code: Int)
}
