package settings

/** Stat subscription settings: [primaryMode] picks the primary subscription server over the backup. */
class StatSettings {
    @JvmField
    var primaryMode = true

    companion object {
        /**
         * One instance, created eagerly and shared by every caller of getInstance.
         */
        private val instance = StatSettings()

        @JvmStatic
        fun getInstance() = instance
    }
}
