package util

import app.view.ViewUtils

/** This many dp in pixels, for the key previews (see ViewUtils.dpToPx). */
fun Float.dpToPx(): Int = ViewUtils.dpToPx(this)
