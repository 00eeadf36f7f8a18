/*
 * Shows floating key-preview bubbles above a keyboard view, one per touching pointer. attachToView
 * must be called first: it posts the creation of a full-size overlay FrameLayout on the view's
 * top-level ViewGroup, and until that has run showPreview returns without effect. For each new
 * pointer, showPreview takes a TextView from a small reuse pool and keys it in activePreviewMap.
 * It then positions the bubble by translation from the anchor-to-overlay offset, which stays
 * cached until a layout change clears it. dismissPreview, dismissAll and detach return views to
 * the pool or drop them.
 */
package com.elvoza.puddingvoice.ui.keyboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.inputmethodservice.Keyboard
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.util.LinkedList
import kotlin.math.max
import util.dpToPx

/**
 * 按键气泡预览管理器
 *
 * iOS 风格的按键气泡预览：单例 View 复用（View 池）+ 多指追踪。
 */
class KeyPreviewManager(private val context: Context) {

    companion object {
        private const val TAG = "KeyPreviewManager"

        /** 气泡 View 池最大容量 */
        private const val POOL_MAX_SIZE = 5

        // ══════════════════════════════════════════
        // iOS 风格气泡预览配置
        // ══════════════════════════════════════════

        /** 气泡宽度（dp） */
        private const val PREVIEW_WIDTH_DP = 56

        /** 气泡高度（dp） */
        private const val PREVIEW_HEIGHT_DP = 68

        /** 气泡底边距按键上方偏移（dp） */
        private const val PREVIEW_OFFSET_Y_DP = 12

        /** 气泡圆角半径（dp） */
        private const val PREVIEW_CORNER_RADIUS_DP = 10

        /** 气泡文字大小（sp） */
        private const val PREVIEW_TEXT_SIZE_SP = 28f
    }

    // ══════════════════════════════════════════
    // 状态数据类
    // ══════════════════════════════════════════

    class PreviewState(
        val previewView: TextView,
        var currentKey: Keyboard.Key? = null
    )

    // ══════════════════════════════════════════
    // 预览状态（每个触摸指一个）
    // ══════════════════════════════════════════

    /** 活跃的气泡预览：pointerId → PreviewState */
    private val activePreviewMap = SparseArray<PreviewState>()

    // ══════════════════════════════════════════
    // 预览容器
    // ══════════════════════════════════════════

    /** 预览气泡容器 */
    private var previewContainer: FrameLayout? = null

    /** 关联的键盘根视图 */
    private var anchorView: View? = null

    // ══════════════════════════════════════════
    // View 池（单例 View 复用，避免频繁 GC）
    // ══════════════════════════════════════════

    private val viewPool = LinkedList<TextView>()

    // ══════════════════════════════════════════
    // 坐标缓存
    // ══════════════════════════════════════════

    private var cachedAnchorLoc: IntArray? = null
    /**
     * Window locations of the anchor and the overlay, reused by getRelativeOffset until
     * locationCacheValid goes false through a layout change of the anchor.
     */
    private var cachedContainerLoc: IntArray? = null
    private var locationCacheValid = false

    // ══════════════════════════════════════════
    // 创建 iOS 风格气泡背景
    // ══════════════════════════════════════════

    private fun createBubbleBackground(): GradientDrawable {
        // Each bubble gets its own drawable, so views never share drawable state.
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(Color.WHITE)
        drawable.cornerRadius = PREVIEW_CORNER_RADIUS_DP.toFloat().dpToPx().toFloat()
        drawable.setStroke(1f.dpToPx(), Color.parseColor("#D0D0D0"))
        return drawable
    }

    // ══════════════════════════════════════════
    // View 池：获取/回收
    // ══════════════════════════════════════════

    /**
     * 从池中获取或创建 TextView
     */
    private fun obtainPreviewView(): TextView {
        // Pooled views are still hidden children of the overlay, so showPreview finds a non-null
        // parent and skips addView for them.
        return if (viewPool.isNotEmpty()) {
            viewPool.removeFirst()
        } else {
            createPreviewView()
        }
    }

    /**
     * 回收 TextView 到池中
     */
    private fun recyclePreviewView(state: PreviewState) {
        // The view is hidden and cleared but left in the overlay; once the pool already holds
        // POOL_MAX_SIZE views, a further one is removed from its parent, so at most five idle
        // bubbles stay attached.
        state.previewView.visibility = View.GONE
        state.previewView.text = ""
        state.currentKey = null

        if (viewPool.size < POOL_MAX_SIZE) {
            viewPool.add(state.previewView)
        } else {
            // 池满：从容器移除
            (state.previewView.parent as? ViewGroup)?.removeView(state.previewView)
        }
    }

    // ══════════════════════════════════════════
    // 创建预览气泡 View（仅在池为空时调用）
    // ══════════════════════════════════════════

    private fun createPreviewView(): TextView {
        // Layout params fix the size and pin the view at the top-left; showPreview places it by
        // translation only, so moving a bubble needs no new layout pass.
        val widthPx = PREVIEW_WIDTH_DP.toFloat().dpToPx()
        val heightPx = PREVIEW_HEIGHT_DP.toFloat().dpToPx()

        return TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = PREVIEW_TEXT_SIZE_SP
            setTextColor(Color.BLACK)
            typeface = Typeface.DEFAULT_BOLD
            setIncludeFontPadding(false)
            visibility = View.GONE
            background = createBubbleBackground()
            elevation = 6f.dpToPx().toFloat()

            layoutParams = FrameLayout.LayoutParams(widthPx, heightPx).apply {
                gravity = Gravity.TOP or Gravity.START
            }
        }
    }

    // ══════════════════════════════════════════
    // 设置预览容器（由键盘根视图 attach）
    // ══════════════════════════════════════════

    /**
     * 将预览气泡容器注入键盘根视图
     */
    fun attachToView(view: View) {
        // Setup is posted so it runs once the view sits in its parent chain; each call also adds a
        // layout listener that clears the location cache.
        anchorView = view

        // 使用 post 延迟执行
        view.post {
            setupPreviewContainer(view)
        }

        // 键盘布局变化时清除坐标缓存
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            invalidateLocationCache()
        }
    }

    /**
     * 清除预览容器引用和 View 池
     */
    fun detach() {
        // Active bubbles are recycled first, then the pool is emptied and the overlay is removed
        // from its parent along with every bubble inside it; showPreview does nothing until
        // attachToView runs again.
        dismissAll()
        viewPool.clear()
        previewContainer?.let { container ->
            (container.parent as? ViewGroup)?.removeView(container)
        }
        previewContainer = null
        anchorView = null
    }

    /**
     * 在 anchorView 的父系中找到合适的容器并注入预览 FrameLayout
     */
    private fun setupPreviewContainer(view: View) {
        // Without a parent no overlay is made, and showPreview keeps returning early.
        val parent = view.parent as? ViewGroup ?: return

        // 向上查找最顶层的 ViewGroup
        var topParent: ViewGroup = parent
        // Clipping is turned off on every ancestor so a bubble drawn above the keyboard's own
        // bounds isn't cut off.
        while (topParent.parent is ViewGroup) {
            topParent.clipChildren = false
            topParent.clipToPadding = false
            topParent = topParent.parent as ViewGroup
        }

        topParent.clipChildren = false
        topParent.clipToPadding = false

        // 检查是否已添加预览容器
        val existingContainer = topParent.findViewWithTag<FrameLayout>("key_preview_container")
        // Reusing a tagged overlay keeps repeated setup from stacking several overlays on the same
        // root.
        if (existingContainer != null) {
            previewContainer = existingContainer
            return
        }

        // 创建预览浮层容器
        val container = FrameLayout(context).apply {
            tag = "key_preview_container"
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            isClickable = false
            isFocusable = false
            // Elevation draws the overlay above sibling views with lower elevation.
            elevation = 16f.dpToPx().toFloat()
        }

        // 添加到顶层 ViewGroup（浮在键盘之上）
        topParent.addView(container)

        previewContainer = container
    }

    // ══════════════════════════════════════════
    // 显示按键气泡预览（支持多指追踪）
    // ══════════════════════════════════════════

    /**
     * 显示指定按键的气泡预览
     * @param pointerId 触摸指ID
     * @param key 要预览的按键
     */
    fun showPreview(pointerId: Int, key: Keyboard.Key) {
        val container = previewContainer ?: return

        // 判断是否应该跳过该按键的预览
        if (shouldSkipPreview(key)) {
            dismissPreview(pointerId)
            return
        }

        val label = getKeyLabel(key) ?: return

        // 获取或创建该指的预览状态
        var state = activePreviewMap.get(pointerId)
        // A pointer keeps one bubble across moves; only its first showPreview takes a view from
        // the pool.
        if (state == null) {
            val preview = obtainPreviewView()
            state = PreviewState(preview)
            activePreviewMap.put(pointerId, state)

            // 确保 View 在容器中
            if (preview.parent == null) {
                container.addView(preview)
            }
        }

        // 配置预览文字
        state.previewView.text = label
        state.previewView.visibility = View.VISIBLE
        state.currentKey = key

        // 计算气泡位置
        val offset = getRelativeOffset() ?: return

        val (offsetX, offsetY) = offset
        val widthPx = PREVIEW_WIDTH_DP.toFloat().dpToPx()
        val heightPx = PREVIEW_HEIGHT_DP.toFloat().dpToPx()
        val offsetYPx = PREVIEW_OFFSET_Y_DP.toFloat().dpToPx()

        // 按键中心X坐标
        val keyCenterX = offsetX + key.x + key.width / 2
        // Example: take an offset of (0, 100), a key at x 200, y 0 with width 100, and widthPx
        // 112, heightPx 136, offsetYPx 24. The centre is then 250, bubbleLeft is 194, and
        // bubbleTop is 100 - 136 - 24 = -60, which the final clamp raises to 0.
        var bubbleLeft = (keyCenterX - widthPx / 2).toFloat()
        val bubbleTop = (offsetY + key.y - heightPx - offsetYPx).toFloat()

        // 水平边界检查
        val containerWidth = container.width
        // A width of 0 means the overlay hasn't been laid out, so no horizontal clamp is applied.
        // max(0f, maxLeft) keeps the range valid when the overlay is narrower than a bubble, since
        // coerceIn throws when its minimum exceeds its maximum.
        if (containerWidth > 0) {
            val maxLeft = (containerWidth - widthPx).toFloat()
            bubbleLeft = bubbleLeft.coerceIn(0f, max(0f, maxLeft))
        }

        state.previewView.translationX = bubbleLeft
        // Clamped so a bubble for a top-row key stays inside the overlay's top edge.
        state.previewView.translationY = max(0f, bubbleTop)
    }

    // ══════════════════════════════════════════
    // 隐藏指定指的预览气泡
    // ══════════════════════════════════════════

    /**
     * 隐藏指定指的预览气泡
     */
    fun dismissPreview(pointerId: Int) {
        // Unknown pointers are ignored, so calling this for a finger without a bubble does
        // nothing.
        val state = activePreviewMap.get(pointerId) ?: return
        activePreviewMap.remove(pointerId)
        recyclePreviewView(state)
    }

    // ══════════════════════════════════════════
    // 隐藏所有预览气泡
    // ══════════════════════════════════════════

    /**
     * 隐藏所有预览气泡
     */
    fun dismissAll() {
        // recyclePreviewView never touches the map, so iterating by index reaches every entry
        // before the map is cleared.
        for (i in 0 until activePreviewMap.size()) {
            val state = activePreviewMap.valueAt(i)
            recyclePreviewView(state)
        }
        activePreviewMap.clear()
    }

    // ══════════════════════════════════════════
    // 判断是否应该跳过该按键的预览
    // ══════════════════════════════════════════

    /**
     * 判断是否应该跳过该按键的预览
     * 以下类型不显示预览气泡：
     * - 代码 < 0 的特殊键
     * - 代码为 62、66 的按键
     * - 标签为空的按键
     */
    private fun shouldSkipPreview(key: Keyboard.Key): Boolean {
        // Expects codes to have at least one entry; an empty array throws here.
        val code = key.codes[0]
        if (code < 0) return true
        if (code == 62) return true
        if (code == 66) return true
        // 标签为空的按键不显示预览
        if (key.label.isNullOrBlank()) return true
        return false
    }

    // ══════════════════════════════════════════
    // 获取按键的显示标签
    // ══════════════════════════════════════════

    /**
     * 获取按键的显示标签
     */
    private fun getKeyLabel(key: Keyboard.Key): String? {
        // Converts the CharSequence label to a String; a null label yields null.
        val label = key.label ?: return null
        return label.toString()
    }

    // ══════════════════════════════════════════
    // 触摸坐标到按键的检测
    // ══════════════════════════════════════════

    /**
     * 根据触摸坐标查找对应按键
     * @param keys 键盘按键列表
     * @param x 触摸X坐标
     * @param y 触摸Y坐标
     * @return 命中的按键，未命中返回 null
     */
    fun findKeyByCoord(keys: List<Keyboard.Key>, x: Int, y: Int): Keyboard.Key? {
        // Keys are checked in list order, and the first one whose isInside holds wins, so with
        // overlapping keys the earlier one is returned; an empty list gives null.
        val keyArray = keys
        for (key in keyArray) {
            if (key.isInside(x, y)) {
                return key
            }
        }
        return null
    }

    // ══════════════════════════════════════════
    // 坐标缓存管理
    // ══════════════════════════════════════════

    /**
     * 计算预览气泡相对于预览容器的偏移量（使用缓存）
     */
    private fun getRelativeOffset(): Pair<Int, Int>? {
        val anchor = anchorView ?: return null
        val container = previewContainer ?: return null

        // The null check covers the first call, before anything has been cached.
        if (!locationCacheValid || cachedAnchorLoc == null) {
            val aLoc = IntArray(2)
            val cLoc = IntArray(2)
            anchor.getLocationInWindow(aLoc)
            container.getLocationInWindow(cLoc)
            cachedAnchorLoc = aLoc
            cachedContainerLoc = cLoc
            locationCacheValid = true
        }

        val anchorLoc = cachedAnchorLoc!!
        val containerLoc = cachedContainerLoc!!
        // Example: an anchor at (0, 900) and an overlay at (0, 800) in the window give an offset
        // of (0, 100).
        return Pair(anchorLoc[0] - containerLoc[0], anchorLoc[1] - containerLoc[1])
    }

    /**
     * 清除坐标缓存
     */
    fun invalidateLocationCache() {
        // Only clears the flag; the next getRelativeOffset call reads both window locations again.
        locationCacheValid = false
    }
}
