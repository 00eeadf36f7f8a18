package views

/**
 * The views of one inflated layout, in the order they were looked up: [root] (when given) and up
 * to six children.
 */
class ViewRef(
    @JvmField val root: Any?,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
) {
    /** Six views of a layout whose root is the first of them. */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?) :
        this(first, first, second, third, fourth, fifth, sixth)
}
