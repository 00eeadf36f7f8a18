/*
 * Shows an expanded view of candidates as a four-column grid beside a vertical list of pinyin
 * groups. The candidate adapter reports picks back to this view, which passes them on to the
 * listener set through setListener. A tapped pinyin group passes its index to the pinyin listener.
 * updatePinyinList replaces the groups and selects the first one, and the back button hides the
 * whole view.
 */
package com.elvoza.puddingvoice.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.BaseCandidateAdapter
import app.ui.adapter.CandidateMoreAdapter
import app.ui.adapter.CandidateSelectListener
import app.ui.adapter.GridDividerDecoration
import app.ui.adapter.OptionAdapter
import candidate.CandidateSpanSizeLookup
import candidate.PinyinSelectedListener
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.WordInfo
import com.elvoza.puddingvoice.ui.manager.UniformRowGridLayoutManager

class CandidatesMoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, CandidateSelectListener {
    
    private var candidateListener: CandidateSelectListener? = null

    private var pinyinSelectedListener: PinyinSelectedListener? = null

    private val candidateList = ArrayList<Any>()

    private val pinyinList = ArrayList<Any>()
    private val pendingGroups = ArrayList<Any>()

    var mRvCandidatesMore: RecyclerView? = null
    private val pinyinGroupsRecycler: RecyclerView?

    private val candidatesAdapter: CandidateMoreAdapter

    private val pinyinGroupAdapter: OptionAdapter?

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.candidates_more_layout, this, true)

        view.findViewById<TextView>(R.id.tv_candidates_back).setOnClickListener(this)
        mRvCandidatesMore = view.findViewById(R.id.rv_candidates_list)
        pinyinGroupsRecycler = view.findViewById(R.id.rv_pinyin_groups)
        val gridLayoutManager = UniformRowGridLayoutManager(context, 4)
        candidatesAdapter = CandidateMoreAdapter()
        candidatesAdapter.context = context
        // Candidate picks return here through onCandidateSelected and are then passed on.
        candidatesAdapter.listener = this
        mRvCandidatesMore?.adapter = candidatesAdapter
        // The span size lookup decides how many of the four columns each candidate fills.
        gridLayoutManager.spanSizeLookup = CandidateSpanSizeLookup(this)
        mRvCandidatesMore?.layoutManager = gridLayoutManager
        mRvCandidatesMore?.addItemDecoration(GridDividerDecoration())

        // The listener is read at tap time, so one set after construction still gets the taps.
        pinyinGroupAdapter = OptionAdapter { groupIndex ->
            pinyinSelectedListener?.onPinyinSelected(groupIndex)
        }
        
        if (pinyinGroupsRecycler != null) {
            val layoutManager = LinearLayoutManager(context)
            pinyinGroupsRecycler?.layoutManager = layoutManager
        }
        pinyinGroupsRecycler?.adapter = pinyinGroupAdapter

    }

    fun updatePinyinList(_pinyinList: List<Any>) {
        pinyinList.clear()
        pinyinList.addAll(_pinyinList)
        pendingGroups.clear()
        // An empty list hides the group column but keeps its space, and leaves the adapter's old
        // groups in place.
        if (pinyinList.isEmpty()) {
            pinyinGroupsRecycler?.visibility = View.INVISIBLE
        } else {
            pinyinGroupsRecycler?.visibility = View.VISIBLE
            pinyinGroupAdapter?.apply {
                groups.clear()
                groups.addAll(pinyinList)
                // Both the previously selected row and row 0 are refreshed, e.g. a selection at 3
                // refreshes rows 3 and 0, before the full data set refresh.
                val lastPos = selectedPosition
                selectedPosition = 0
                notifyItemChanged(lastPos)
                notifyItemChanged(0)
                notifyDataSetChanged()
            }
        }
    }

    fun setListener(listener: CandidateSelectListener) {
        candidateListener = listener
    }

    fun setPinyinSelectedListener(listener: PinyinSelectedListener) {
        pinyinSelectedListener = listener
    }

    /**
     * If no listener has been set, the pick is dropped.
     */
    override fun onCandidateSelected(candidateInfo: WordInfo?, position: Int) {
        candidateListener?.onCandidateSelected(candidateInfo, position)
    }

    // 设置候选词容器
    var mApdapter: BaseCandidateAdapter?
        get() = null
        set(value) {}

    override fun onClick(v: View?) {
        if (v?.id == R.id.tv_candidates_back) {
            // GONE also removes the view from layout, so the space it took is freed.
            visibility = View.GONE
        }
    }
}
