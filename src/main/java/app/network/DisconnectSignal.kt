package app.network

/** The marker that ends an ASR stream's chunk queue (compared by identity). */
object DisconnectSignal {
    @JvmField
    val END_MARKER = ByteArray(0)
}
