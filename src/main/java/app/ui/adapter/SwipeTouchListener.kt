/*
 * Handles touches in one of four ways, chosen by action and applied to target. Actions 0 and 1 run
 * the same swipe-to-reveal gesture, for history entries and for word cards: ACTION_DOWN records
 * the start, ACTION_MOVE drags the foreground once the move is clearly horizontal, and ACTION_UP
 * either opens the row at full width or snaps it back. Action 2 hides a SearchView's keyboard, and
 * any other action drives a Material dropdown delegate through reflection. Gesture state is kept
 * on the target holder between events, not in this listener.
 */
package app.ui.adapter

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.google.android.material.search.SearchView
import app.font.ConfigUtils
import kotlin.math.abs

class SwipeTouchListener(private val action: Int, private val target: Any) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (action) {
            0 -> { // HistoryEntryViewHolder
                val holder = target as HistoryEntryViewHolder
                val fg = holder.foreground
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        holder.downRawX = event.rawX
                        holder.downRawY = event.rawY
                        holder.startTranslation = fg.translationX
                        holder.swiping = false
                        // Returning false leaves the event to the view's own handling, so a tap
                        // can still become a click.
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - holder.downRawX
                        val dy = event.rawY - holder.downRawY
                        // Only consider horizontal moves when swipe more than 10 px
                        if (!holder.swiping && abs(dx) > abs(dy) && abs(dx) > 10f) {
                            holder.swiping = true
                        }
                        if (holder.swiping) {
                            // CRITICAL: Ask parent to not intercept touches we're handling
                            v.parent?.requestDisallowInterceptTouchEvent(true)
                            // The new offset is the card's offset at touch-down plus the finger's
                            // travel, passed to ConfigUtils.clamp with -maxSwipeWidth and 0 as the
                            // limits.
                            val tx = ConfigUtils.clamp(
                                holder.startTranslation + dx,
                                -holder.maxSwipeWidth.toFloat(),
                                0f
                            )
                            fg.translationX = tx
                            return true  // we handled it
                        }
                        // Until the horizontal threshold is crossed, moves are not consumed, so
                        // the parent can still scroll vertically.
                        return false
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Enable parent touch handling again
                        v.parent?.requestDisallowInterceptTouchEvent(false)

                        if (holder.swiping) {
                            holder.swiping = false
                            // The row opens past half the action width: with maxSwipeWidth 240 the
                            // limit is -120, so -130 opens and -100 snaps back.
                            val shouldOpen = fg.translationX < -holder.maxSwipeWidth / 2f
                            if (shouldOpen) {
                                val adapter = holder.adapter
                                // Closes any other open entry first, so at most one row shows its
                                // actions.
                                if (adapter.openEntry != holder) {
                                    adapter.openEntry?.resetSwipe()
                                    adapter.openEntry = holder
                                }
                                holder.revealed = true
                                fg.animate().translationX(-holder.maxSwipeWidth.toFloat()).setDuration(200).start()
                            } else {
                                holder.resetSwipe()
                            }
                            return true  // we handled the gesture
                        }
                        // If we weren't swiping but action is UP, check if we need to reset
                        if (holder.revealed) {
                            // A tap on an open row only closes it, and returning true keeps that
                            // tap from also firing the card's click.
                            holder.resetSwipe()
                            return true
                        }
                        return false  // let click pass
                    }
                }
                // Any other event type is not consumed.
                return false
            }
            1 -> { // SwipeViewHolder (WordCard)
                // Runs the same gesture as action 0 on a SwipeViewHolder, using its downX, downY,
                // translationX, isEditing, isSwiped and lazyTarget fields and the adapter's
                // openHolder.
                val holder = target as SwipeViewHolder
                val fg = holder.foreground
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        holder.downX = event.rawX
                        holder.downY = event.rawY
                        // This translationX is the holder's own field, holding the card's offset
                        // at touch-down for the later drag.
                        holder.translationX = fg.translationX
                        holder.isEditing = false
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = event.rawX - holder.downX
                        val dy = event.rawY - holder.downY
                        if (!holder.isEditing && abs(dx) > abs(dy) && abs(dx) > 10f) {
                            holder.isEditing = true
                        }
                        if (holder.isEditing) {
                            // Disable parent scrolling while swiping
                            v.parent?.requestDisallowInterceptTouchEvent(true)
                            var tx = holder.translationX + dx
                            tx = ConfigUtils.clamp(tx, -holder.lazyTarget.toFloat(), 0f)
                            fg.translationX = tx
                            return true
                        }
                        return false
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Re-enable parent scrolling
                        v.parent?.requestDisallowInterceptTouchEvent(false)

                        if (holder.isEditing) {
                            holder.isEditing = false
                            // Uses the same half-width threshold as the entry branch, measured
                            // against lazyTarget.
                            val shouldOpen = fg.translationX < -holder.lazyTarget / 2f
                            if (shouldOpen) {
                                val adapter = holder.adapter
                                // Closes the previously open card, so at most one card stays
                                // revealed.
                                if (adapter.openHolder != holder) {
                                    adapter.openHolder?.resetSwipe()
                                    adapter.openHolder = holder
                                }
                                holder.isSwiped = true
                                fg.animate().translationX(-holder.lazyTarget.toFloat()).setDuration(200).start()
                            } else {
                                holder.resetSwipe()
                            }
                            return true
                        }
                        if (holder.isSwiped) {
                            holder.resetSwipe()
                            return true
                        }
                        return false
                    }
                }
                return false
            }
            2 -> { // SearchView
                val searchView = target as SearchView
                // Focus is cleared and the keyboard hidden only when the window's soft input mode
                // is SOFT_INPUT_ADJUST_NOTHING; other modes are left alone.
                if (searchView.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) {
                    // Hide the keyboard when the window does not resize for it
                    searchView.clearFocusAndHideKeyboard()
                }
                // Always return false so ripple and click events work as normal
                return false
            }
            else -> { // DropdownMenuEndIconDelegate (private to Material, so its members are reached by reflection)
                val dropdownDelegate = target
                // Looks up a field declared on the delegate's own class by name and makes it
                // accessible; a missing name throws NoSuchFieldException.
                fun field(name: String) = dropdownDelegate.javaClass.getDeclaredField(name).apply { isAccessible = true }
                if (event.action == MotionEvent.ACTION_UP) {
                    val now = SystemClock.uptimeMillis()
                    // Milliseconds since the stored activation time, with both values read from
                    // the uptime clock.
                    val elapsed = now - field("dropdownPopupActivatedAt").getLong(dropdownDelegate)

                    // A gap of over 300 ms, or a negative gap, clears the dirty flag before the
                    // toggle; 150 ms after the last activation, the flag is left as it was.
                    if (elapsed < 0 || elapsed > 300) {
                        field("dropdownPopupDirty").setBoolean(dropdownDelegate, false)
                    }

                    // showHideDropdown is called reflectively after the flag is settled, so it
                    // sees the value set just above.
                    dropdownDelegate.javaClass.getDeclaredMethod("showHideDropdown").apply { isAccessible = true }
                        .invoke(dropdownDelegate)

                    // Afterwards the flag is set and the time recorded, so the next ACTION_UP
                    // measures its gap from this one.
                    field("dropdownPopupDirty").setBoolean(dropdownDelegate, true)
                    field("dropdownPopupActivatedAt").setLong(dropdownDelegate, SystemClock.uptimeMillis())
                }
            }
        }
        // The dropdown branch never consumes the event, so normal click handling still follows.
        return false
    }
}
