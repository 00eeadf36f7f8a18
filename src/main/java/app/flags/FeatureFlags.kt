/*
 * Holds a set of flag names and a map of named flag sets, copying the map into an
 * insertion-ordered LinkedHashMap.
 */
package app.flags

class FeatureFlags(flags: Set<String>, flagSets: Map<String, Set<String>>) {

    companion object {
        @JvmField
        val empty = FeatureFlags(emptySet(), emptyMap())
    }

    @JvmField
    val flags: Set<String> = flags

    @JvmField
    val flagSets = LinkedHashMap<String, Set<String>>().apply {
        flagSets.forEach { entry ->
            this[entry.key] = entry.value
        }
    }
}
