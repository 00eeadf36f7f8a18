/*
 * Sizes words into rows of a four-unit grid. assignSpans gives each word a width from its length.
 * It then walks the list, tracking the units used in the open row and that row's first item, and
 * calls distributeSpans when a row fills, overflows or the list ends. distributeSpans sets the
 * row's widths and returns where the next row begins. The instance also holds an SSE connection,
 * which release closes.
 */
package app.jaldetra

import com.elvoza.puddingvoice.bean.WordInfo

import app.network.SseConnection

import java.util.concurrent.LinkedBlockingQueue

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class JaldeTraProcessor {
    var job: Job = SupervisorJob()
    var scope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)
    val api = SseConnection(HttpClientProvider.lazyClient.value)

    @Volatile
    var queue = LinkedBlockingQueue<Any>()
    var query: String = ""
    var hint: String = ""

    fun release() {
        api.close()
    }

    companion object {
        // Packs the words into rows of four span units.
        @JvmStatic
        fun assignSpans(items: List<WordInfo>) {
            if (items.isNotEmpty()) {
                val size = items.size
                for (i in 0 until size) {
                    val wordInfo = items[i]
                    // A word longer than five characters takes 4 units, one of four or five takes
                    // 2, and a shorter one takes 1.
                    wordInfo.spanIndex =
                        if (wordInfo.word
                                .length > 5
                        ) 4 else if (wordInfo.word.length > 3
                        ) 2 else 1
                }
                // i2 holds the units used in the open row, i3 the current item, and i4 the first
                // item of the open row.
                var i2 = 0
                var i3 = 0
                var i4 = 0
                while (i3 < size) {
                    val spanIndex: Int = items[i3].spanIndex
                    val remaining: Int = 4 - i2
                    // Example: a row holding spans 2 and 1 (i2 = 3) meets a span-2 item. Those two
                    // items are stretched to 2 each, i4 moves to i3, and i2 becomes 2.
                    if (spanIndex > remaining) {
                        i4 = distributeSpans(items, i4, i3 - 1)
                        val iterator = (i4 until i3).iterator()
                        var i6 = 0
                        while (iterator.hasNext()) {
                            i6 += items[iterator.nextInt()].spanIndex
                        }
                        i2 = i6 + spanIndex
                    } else if (spanIndex == remaining) {
                        i4 = distributeSpans(items, i4, i3)
                        val iterator2 = (i4..i3).iterator()
                        var i10 = 0
                        while (iterator2.hasNext()) {
                            i10 += items[iterator2.nextInt()].spanIndex
                        }
                        // If distributeSpans used up the whole row, i4 is past i3, so the next row
                        // starts empty.
                        val sum: Int? = if (i4 > i3) null else i10
                        i2 = sum ?: 0
                        if (i4 > i3) {
                            i4 = i3 + 1
                            i2 = 0
                        }
                    } else {
                        i2 += spanIndex
                        if (i3 == size - 1) {
                            distributeSpans(items, i4, i3)
                        }
                    }
                    i3++
                }
            }
        }

        // Spreads four span units evenly over items i..i2 where their count allows it;
        // returns the index of the first item left for the next row.
        @JvmStatic
        fun distributeSpans(list: List<WordInfo?>, i: Int, i2: Int): Int {
            var index = i
            if (index > i2) {
                return index
            }
            val i4 = i2 - index + 1
            // Only counts 1, 2 and 4 divide four. For example, two items get 2 units each.
            if (4 % i4 == 0) {
                val i5 = 4 / i4
                while (true) {
                    list[index]!!.spanIndex = i5
                    if (index == i2) {
                        break
                    }
                    index++
                }
                return i2 + 1
            }
            // Example: for three items, the first two get 2 each, and returning i2 sends the third
            // item to the next row.
            distributeSpans(list, index, i2 - 1)
            return i2
        }
    }
}
