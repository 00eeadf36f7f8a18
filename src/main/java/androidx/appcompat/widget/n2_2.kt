package androidx.appcompat.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.elvoza.puddingvoice.ui.fragment.LearnFragment

/**
 * Text watchers of the app's input fields, told apart by [kind]: 4 shows the try-it page's
 * finishing tip once the input holds text.
 */
class n2_2(val kind: Int, val target: Any) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            4 -> {
                val fragment = target as LearnFragment
                fragment.learningText.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }
    }
}
