package kotlin.text

/** The two lower-case hex digits of each byte value, packed as (high digit shl 8) or low digit. */
object e_2 {
    @JvmField
    val a = IntArray(256) { ("0123456789abcdef"[it shr 4].code shl 8) or "0123456789abcdef"[it and 15].code }
}
