package log

/** Tag of the app's identifier logs. */
object LogConfig {
    @JvmField
    val tag = "PuddingVoice"
}
