package status

/** Told whether a background blur took effect. */
interface StatusCallback {
    /**
     * False when the blur did not take effect.
     */
    fun isBlurSuccess(success: Boolean)
}
