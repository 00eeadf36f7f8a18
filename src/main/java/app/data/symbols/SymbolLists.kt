package app.data.symbols

/** One page of the symbol keyboard: its tab name and its symbols. */
class SymbolGroup(val name: String, val symbols: List<String>)

/**
 * The symbol keyboard's table: [numberGroups] fill each page's grid (at most 20), the page's
 * punctuation row comes from [punctuationGroups] at the same index, and [groups] names the tabs.
 */
object SymbolLists {
    /**
     * Each string is split on single spaces, so every token is one symbol. A double space would
     * add an empty entry.
     */
    @JvmField
    val numberGroups = listOf(
        SymbolGroup("常用", "， 。 ？ ！ 、 ： ； “ ” ‘ ’ （ ） 《 》 … — ～ · @".split(" ")),
        SymbolGroup("英文", ", . ? ! : ; ' \" ( ) [ ] { } < > _ - # &".split(" ")),
        SymbolGroup("数学", "+ - × ÷ = ≠ ≈ ± < > ≤ ≥ % ‰ √ ∞ ° π ∑ ∫".split(" ")),
        SymbolGroup("序号", "① ② ③ ④ ⑤ ⑥ ⑦ ⑧ ⑨ ⑩ Ⅰ Ⅱ Ⅲ Ⅳ Ⅴ Ⅵ Ⅶ Ⅷ Ⅸ Ⅹ".split(" ")),
        SymbolGroup("单位", "¥ $ € £ ℃ ℉ ㎡ ㎥ ㎏ ㎎ ㎞ ㎝ ㎜ ml ㏄ kg km cm mm m²".split(" ")),
        SymbolGroup("箭头", "← ↑ → ↓ ↖ ↗ ↘ ↙ ↔ ↕ ⇐ ⇒ ⇑ ⇓ ➤ ▶ ◀ ▲ ▼ ✓".split(" "))
    )

    /**
     * Only the first three pages have a punctuation row at their index.
     */
    @JvmField
    val punctuationGroups = listOf(
        SymbolGroup("常用", "。 ， 、 ？ ！ .".split(" ")),
        SymbolGroup("英文", ". , ? ! ; :".split(" ")),
        SymbolGroup("数学", "( ) [ ] / *".split(" "))
    )

    /**
     * The same list as numberGroups, so the tab names follow the pages.
     */
    @JvmField
    val groups = numberGroups
}
