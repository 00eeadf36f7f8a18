/*
 * Turns a seek bar into a slide-to-confirm control. Releasing it at 95 or above snaps it to 100
 * and locks it, replaces the hint with the success layout and a tick animation, and enables the
 * confirm button. Any lower release snaps it back to 0.
 */
package com.elvoza.puddingvoice.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import kotlin.jvm.internal.Ref

class SeekBarListener(
    private val completed: Ref.BooleanRef,
    private val sliderHint: TextView,
    private val successLayout: LinearLayout,
    private val tickAnimation: LottieAnimationView,
    private val confirmButton: TextView
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // completed is a shared Ref, so whoever created this listener sees the flag that is set
        // here.
        seekBar ?: return
        if (seekBar.progress >= 95) {
            completed.element = true
            seekBar.progress = 100
            // Disabling the bar makes success one-way; nothing here resets completed or the bar.
            seekBar.isEnabled = false
            sliderHint.visibility = View.GONE
            successLayout.visibility = View.VISIBLE
            tickAnimation.setAnimation("lottie/tick_anim.json")
            tickAnimation.playAnimation()
            confirmButton.alpha = 1.0f
            confirmButton.isEnabled = true
        } else {
            seekBar.progress = 0
        }
    }
}
