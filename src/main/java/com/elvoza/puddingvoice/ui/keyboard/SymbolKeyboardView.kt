/*
 * Builds a symbol keyboard from a category tab strip above a swipeable page of symbols, plus
 * buttons for numbers, delete and back to the letter keyboard. The pager drives selection: whether
 * a tab is tapped or a page is swiped, onPageSelected stores the index in currentCategoryIndex,
 * repaints every tab and scrolls the chosen tab to the middle of the strip. The three buttons only
 * forward to onKeyboardListener. When the view is made visible again, the pager is put back on the
 * stored category without animation.
 */
package com.elvoza.puddingvoice.ui.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.ui.adapter.SymbolPageAdapter
import com.elvoza.puddingvoice.R
import app.data.symbols.SymbolLists

class SymbolKeyboardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Receives the number, delete and back-to-letters clicks; while it is null those buttons do
     * nothing.
     */
    var onKeyboardListener: OnKeyboardListener? = null
    
    private var viewPager: ViewPager2? = null
    private var categoryTabsContainer: LinearLayout? = null
    // 横向滚动控制器
    private var categoryScrollView: HorizontalScrollView? = null 
    
    /**
     * Last page selected; it sets the pager's first page, the first tab highlight and the page
     * restored in setVisibility.
     */
    private var currentCategoryIndex = 0

    /**
     * Holds one tab per category, in the same order, so a list index is also a page index.
     */
    private val tabViews = ArrayList<TextView>()
    private fun dp2px(dp: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_cn_symbol_keyboard, this, true)
        
        view.findViewById<TextView>(R.id.btn_sym_123).setOnClickListener(this)
        view.findViewById<ImageButton>(R.id.btn_sym_delete).setOnClickListener(this)
        view.findViewById<TextView>(R.id.btn_sym_back).setOnClickListener(this)

        viewPager = view.findViewById(R.id.vp_symbol_pager)
        categoryTabsContainer = view.findViewById(R.id.ll_category_tabs)
        categoryScrollView = view.findViewById(R.id.hsv_category_tabs) // 初始化 ScrollView

        // The pager is set up before the tabs exist, so page callbacks that arrive first find
        // tabViews empty and do nothing; setupCategoryTabs then paints the first highlight itself.
        setupViewPager()
        setupCategoryTabs()
    }

    /**
     * 滚动使 View 居中
     */
    private fun centerTabInView(view: View) {
        // Puts the tab's centre at the scroll view's centre, e.g. a tab at left 300 and 32 wide in
        // a 200-wide strip gives 300 - 100 + 16 = 216; tabs near the start give a negative offset,
        // which is clamped to 0.
        val offset = view.left - (categoryScrollView!!.width / 2) + (view.width / 2)
        categoryScrollView?.smoothScrollTo(if (offset < 0) 0 else offset,0)
    }
    /**
     * 平滑滚动 Tab 到可视区域
     */
    private fun scrollTabIntoView(index: Int) {
        // Out-of-range indexes, including every index while no tabs have been built, are ignored.
        if (index < 0 || index >= tabViews.size) return
        // 这里的 tabView 是最新的 View 引用
        val tabView = tabViews[index]
        // The scroll is queued on the scroll view rather than run inside the page callback, and it
        // is skipped if the strip was not found in the layout.
        categoryScrollView?.let { scrollView ->
            // 执行滚动
            scrollView.post {
                 centerTabInView(tabView)
            }
        }
    }

    private fun setupCategoryTabs() {
        // Makes one tab per symbol group, labelled with the group's name.
        var categories = SymbolLists.groups.map { it.name }
        // Clearing both the container and the list first keeps a rebuild from duplicating tabs.
        categoryTabsContainer?.removeAllViews()
        tabViews.clear()

        for ((index, cat) in categories.withIndex()) {
            val tabView = TextView(context).apply {
                text = cat
                // Names longer than one character get the smaller size so they fit the 32dp
                // circle.
                textSize = if (cat.length >1) 10f else 14f
                setTextColor(Color.parseColor("#666666"))
                gravity = android.view.Gravity.CENTER
                setPadding(dp2px(4), dp2px(4), dp2px(4), dp2px(4))
                layoutParams = LinearLayout.LayoutParams(dp2px(32), dp2px(32)).apply {
                    marginStart = dp2px(2); marginEnd = dp2px(2)
                }
                background = context.getDrawable(R.drawable.bg_gray_circle)
                // The tab only moves the pager; the highlight and the scroll follow from
                // onPageSelected.
                setOnClickListener {
                    viewPager?.setCurrentItem(index, true)
                }
            }
            tabViews.add(tabView)
            categoryTabsContainer?.addView(tabView)
        }
        updateTabSelection(currentCategoryIndex)
    }

    private fun setupViewPager() {
        val adapter = SymbolPageAdapter(androidx.room.s_2(20, this))
        
        viewPager?.apply {
            this.adapter = adapter
            // Keeps one page on each side of the current page alive, so short swipes reuse built
            // pages.
            offscreenPageLimit = 1
            setCurrentItem(currentCategoryIndex, false)
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentCategoryIndex = position
                    updateTabSelection(position)
                    // 触发滚动以保持选中项可见
                    scrollTabIntoView(position)
                }
            })
        }
    }

    /**
     * Every tab is restyled on each call, so no tab keeps an earlier selected state.
     */
    private fun updateTabSelection(index: Int) {
        for ((i, tab) in tabViews.withIndex()) {
            if (i == index) {
                tab.background = context.getDrawable(R.drawable.bg_gray_selected_circle)
                tab.setTextColor(Color.parseColor("#333333"))
                tab.setTypeface(null, Typeface.NORMAL) 
            } else {
                tab.background = context.getDrawable(R.drawable.bg_gray_circle)
                tab.setTextColor(Color.parseColor("#666666"))
                tab.setTypeface(null, Typeface.NORMAL)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_sym_123 -> onKeyboardListener?.commitNumberKey()
            R.id.btn_sym_delete -> onKeyboardListener?.commitDeleteKey()
            R.id.btn_sym_back -> onKeyboardListener?.commitBackToQwerty()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Puts the pager back on the stored category without animation, only if the two differ.
        if (visibility == View.VISIBLE && (viewPager?.currentItem != currentCategoryIndex)) {
            viewPager?.setCurrentItem(currentCategoryIndex, false)
        }
    }

    /**
     * Returning true consumes every touch that reaches this view, so touches on empty areas do not
     * pass to views behind the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }

    companion object {
        /** A category tab was clicked (app.ui.adapter.SymbolTabClickListener): its page is shown. */
        @JvmStatic
        fun onCategoryTabClicked(keyboard: SymbolKeyboardView, index: Int, tab: View?) {
            // Goes through the same animated page change as a direct tab tap, so the highlight and
            // scroll update through onPageSelected.
            keyboard.viewPager?.setCurrentItem(index, true)
        }
    }
}
