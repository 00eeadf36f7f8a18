package dialogs

import app.data.BottomSheetSelectDialog

/** What a bottom-sheet single choice shows, and who hears the choice. */
class SelectDialogConfig {
    @JvmField var title = ""
    @JvmField var items: List<String> = emptyList()
    /**
     * By default the first item is marked, and with a null callback nobody hears the choice.
     */
    @JvmField var selectedIndex = 0
    @JvmField var onItemSelected: ((BottomSheetSelectDialog, Int, String) -> Unit)? = null
}
