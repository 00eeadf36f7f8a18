package util

/** The characters of a pool's table. */
object CharTable {
    @JvmField
    val chars = CharArray(0)
}
