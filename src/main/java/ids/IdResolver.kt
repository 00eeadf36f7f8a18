package ids

/** Finds the id that stands for a file id; null when there is none. */
fun interface IdResolver {
    fun resolve(fileId: String): String?
}
