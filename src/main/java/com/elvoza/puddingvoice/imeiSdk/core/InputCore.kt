/*
 * Provides one process-wide InputCore, created lazily under a lock; its mutable coreEngine stays
 * null until a caller assigns it.
 */
package com.elvoza.puddingvoice.imeiSdk.core

import com.elvoza.puddingvoice.imeiSdk.engine.ICoreEngine

class InputCore private constructor() {
    companion object {
        @JvmStatic
        val instance by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            InputCore()
        }
    }

    var coreEngine: ICoreEngine? = null
}
