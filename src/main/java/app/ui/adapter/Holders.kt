package app.ui.adapter

import android.widget.EditText

/** Marks an object bound to a view holder. */
interface HolderBinding

/** Holds the text field a loading state belongs to. */
class LoadingHolder(val target: EditText?)
