package candidate

/** Receives the pinyin group picked in the expanded candidate panel. */
interface PinyinSelectedListener {
    /**
     * Called with the index of the group picked.
     */
    fun onPinyinSelected(index: Int)
}
