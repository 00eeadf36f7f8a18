package app.extras

class DefaultExtras : Extras {

    /**
     * Creates an instance populated with the given [Extras].
     */
    constructor(initialExtras: Extras = Defaults.extras) {
        map.putAll(initialExtras.map)
    }

    override fun lookup(key: Key): Any? {
        return map[key]
    }
}
