/*
 * Captures one cascading-popup hover step as a Runnable so it can run later.
 */
package androidx.core.view

import android.view.MenuItem
import androidx.appcompat.view.menu.MenuBuilder
import menu.ShownMenu

/**
 * A delayed hover step of a cascading popup: closes the menu shown after the hovered one, then
 * opens the hovered item's submenu.
 */
class l1_2(val owner: Any?, val next: ShownMenu?, val item: MenuItem?, val menu: MenuBuilder?) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        // Disabled items and items without a submenu only close the following menu.
        if (item!!.isEnabled && item.hasSubMenu()) {
            menu!!.performItemAction(item, MenuBuilder.FLAG_KEEP_OPEN_ON_SUBMENU_OPENED)
        }
    }
}
