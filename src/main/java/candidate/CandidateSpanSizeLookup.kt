package candidate

import androidx.recyclerview.widget.GridLayoutManager
import app.ui.adapter.CandidateMoreAdapter
import com.elvoza.puddingvoice.ui.view.CandidatesMoreView

/**
 * Span of each cell of the expanded candidate grid: the word's spanIndex (1, 2 or 4 of 4 columns,
 * set by JaldeTraProcessor.assignSpans), 1 when unset.
 */
class CandidateSpanSizeLookup(private val view: CandidatesMoreView) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        val word = (view.mRvCandidatesMore?.adapter as? CandidateMoreAdapter)?.candidates?.getOrNull(position)
        // A missing adapter, an out-of-range row, or a span outside 1..4 gives 1; for example, 0
        // or 5 becomes 1.
        return word?.spanIndex?.takeIf { it in 1..4 } ?: 1
    }
}
