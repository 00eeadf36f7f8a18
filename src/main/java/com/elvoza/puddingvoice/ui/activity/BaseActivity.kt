/*
 * Base class for the app's screens. onCreate makes the status bar white with dark icons.
 * onPostCreate wires the toolbar back button, and setToolbarTitle fills the toolbar title.
 * Subclasses set their layout in onCreate before onPostCreate runs, and they may override
 * goBackOrFinish to change the back action.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.elvoza.puddingvoice.R
import app.ui.shared.ViewDelegate
import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : AppCompatActivity() {

    /**
     * onDestroy casts the delegate's target to CompositeDisposable, so that target must be one.
     */
    val disposables = ViewDelegate(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = getColor(android.R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    override fun onDestroy() {
        (disposables.target as CompositeDisposable).dispose()
        super.onDestroy()
    }

    /**
     * onPostCreate runs after the subclass's onCreate has inflated its layout, so iv_back exists
     * by then. final stops subclasses from skipping this wiring.
     */
    final override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back)?.setOnClickListener(
            BackClickListener(action = 0, target = this)
        )
    }

    /** The back button's action; a screen with its own history goes back through it first. */
    fun navigateBack() = goBackOrFinish()

    open fun goBackOrFinish() = finish()

    fun setToolbarTitle(title: String) {
        // Does nothing on layouts without tv_title.
        findViewById<TextView>(R.id.tv_title)?.text = title
    }
}
