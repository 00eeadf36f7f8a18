package pool

/** A pooled parse buffer: its data and header. */
class ParserEntry {
    var data: Any? = null
    var header: Any? = null
}
