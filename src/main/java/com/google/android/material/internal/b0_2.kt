package com.google.android.material.internal

import android.os.Bundle
import app.ui.shared.ViewDelegate

/**
 * Receives the content an input method commits through the app's input connection
 * (inputcontent.ContentCommitConnection); the content comes wrapped in a [ViewDelegate] (kind 14).
 */
interface b0_2 {
    fun commitContent(inputContentInfo: ViewDelegate, flags: Int, opts: Bundle?): Boolean
}
