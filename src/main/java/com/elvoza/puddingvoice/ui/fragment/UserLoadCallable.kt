/*
 * Reads the stored user on the calling thread: branch 0 returns the entity or null, other branches
 * its inviteCode, empty when absent.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.db.AppDatabase
import java.util.concurrent.Callable

class UserLoadCallable(private val context: Context, private val branch: Int) : Callable<Any?> {
    override fun call(): Any? = when (branch) {
        0 -> AppDatabase.dbLock.getDatabase(context).userDao.getUser()
        else -> AppDatabase.dbLock.getDatabase(context).userDao.getUser()?.inviteCode ?: ""
    }
}
