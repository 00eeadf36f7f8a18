package menu

import android.os.Handler
import android.os.Looper
import androidx.appcompat.view.menu.MenuBuilder

/** A menu on screen in a cascading popup. */
class ShownMenu(val menu: MenuBuilder)

/** A popup that shows submenus beside their parents; [shownMenus] from the root out. */
class CascadingPopup {
    val handler = Handler(Looper.getMainLooper())
    val shownMenus = ArrayList<ShownMenu>()
}
