package encoding

import java.io.File

/** Options of one encode. */
class EncodeOptions

/** Writes data to a file; false when it could not. */
interface DataEncoder {
    /**
     * Failure is reported by returning false.
     */
    fun encode(data: Any?, file: File?, options: EncodeOptions?): Boolean
}
