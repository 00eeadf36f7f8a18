/*
 * Kind 0 passes an (index, text) pair on to the dialog's onItemSelected, together with the dialog.
 * Kind 1 searches a char array and reports the first hit at or after start with length 1. Other
 * kinds search a list of strings: a single delimiter uses indexOf, while several are tried at each
 * position from the cursor up to text.length. At each position the first delimiter in list order
 * wins. Every search returns null when nothing matches.
 */
package app.data

import callback.BinaryCallback

/** Two-argument callback: forwards a selection (kind 0) or finds the next delimiter as (index, length) (kinds 1 and 2). */
class IndexTextCallback(val kind: Int, val source: Any) : BinaryCallback {

    override fun invoke(first: Any?, second: Any?): Any? = when (kind) {
        0 -> {
            val dialog = source as BottomSheetSelectDialog
            val index = first as Int
            val text = second as String
            dialog.config.onItemSelected?.invoke(dialog, index, text)
            Unit
        }

        1 -> {
            val delimiters = source as CharArray
            val text = first as CharSequence
            val start = second as Int
            val index = text.indexOfAny(delimiters, start, false)
            // Example: delimiters ",;" in "a;b" from 0 give (1, 1).
            if (index < 0) null else index to 1
        }

        else -> {
            val delimiters = source as List<String>
            val text = first as CharSequence
            var cursor = second as Int
            val found: kotlin.Pair<Int, String>? = if (delimiters.size == 1) {
                val delimiter = delimiters[0]
                val index = text.indexOf(delimiter, cursor)
                if (index < 0) null else index to delimiter
            } else {
                // A negative cursor is clamped to 0 before the position scan.
                if (cursor < 0) cursor = 0
                val range = cursor..text.length
                var match: kotlin.Pair<Int, String>? = null
                val step = 1
                val last = range.last
                // Since step is 1, the scan runs only when the cursor is at most text.length; a
                // cursor past the end returns null.
                if (step > 0 && cursor <= last || step < 0 && last <= cursor) {
                    while (true) {
                        val delimiter =
                            delimiters.firstOrNull { text.regionMatches(cursor, it, 0, it.length) }
                        if (delimiter != null) {
                            match = cursor to delimiter
                            break
                        }
                        if (cursor == last) {
                            break
                        }
                        cursor += step
                    }
                }
                match
            }
            // The delimiter becomes its length: "a--b" with ["--"] from 0 gives (1, 2).
            found?.let { it.first to it.second.length }
        }
    }
}
