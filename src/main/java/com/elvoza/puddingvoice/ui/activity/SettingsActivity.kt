/*
 * Builds a settings screen whose rows are wired to click listeners told apart by an index. Two of
 * the rows are given the same coming-soon text. refreshCacheSize walks the app's cache directory
 * with calculateSize and shows the total through formatSize. deleteRecursively removes a file or a
 * whole directory tree, deepest entries first.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elvoza.puddingvoice.R
import java.io.File

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setToolbarTitle("设置")

        val comingSoon = getString(R.string.feature_coming_soon)

        findViewById<View>(R.id.item_account).setOnClickListener(SettingsClickListener(this, 0))
        findViewById<View>(R.id.item_keyboard_settings).setOnClickListener(
            SettingsLinkClickListener(comingSoon, 0)
        )
        findViewById<View>(R.id.item_privacy_settings).setOnClickListener(
            SettingsLinkClickListener(comingSoon, 1)
        )
        findViewById<View>(R.id.item_clear_cache).setOnClickListener(SettingsClickListener(this, 1))
        // This runs once at creation, so the cache row shows a size before the user does anything.
        refreshCacheSize()
        findViewById<View>(R.id.layout_icp_record).setOnClickListener(SettingsClickListener(this, 2))
    }

    fun refreshCacheSize() {
        val cacheSizeView = findViewById<TextView>(R.id.tv_cache_size)
        try {
            val size = calculateSize(cacheDir)
            cacheSizeView.text = formatSize(size)
        } catch (e: Exception) {
            cacheSizeView.text = "0B"
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        @JvmStatic
        fun formatSize(size: Long): String {
            // The thresholds are checked in ascending order. For example, 500 gives "500B", 1535
            // gives "1KB" through integer division, and 5242880 gives "5.0MB".
            if (size < 1024) return "${size}B"
            if (size < 1024 * 1024) return "${size / 1024}KB"
            // String.format here uses the default locale, so the decimal separator can be a comma
            // on some devices.
            if (size < 1024 * 1024 * 1024) return String.format("%.1fMB", size / 1024.0 / 1024.0)
            return String.format("%.1fGB", size / 1024.0 / 1024.0 / 1024.0)
        }

        @JvmStatic
        fun calculateSize(dir: File?): Long {
            var totalSize = 0L
            // A null or missing directory counts as 0. A failed listing adds nothing for that
            // directory.
            if (dir != null && dir.exists()) {
                val files = dir.listFiles()
                if (files != null) {
                    for (file in files) {
                        // Subdirectories are summed by recursion, and plain files add their byte
                        // length.
                        totalSize += if (file.isDirectory) {
                            calculateSize(file)
                        } else {
                            file.length()
                        }
                    }
                }
            }
            return totalSize
        }

        @JvmStatic
        fun deleteRecursively(file: File?) {
            file?.let {
                if (it.exists()) {
                    if (it.isDirectory) {
                        // A directory whose listing fails is left in place.
                        val children = it.listFiles() ?: return
                        children.forEach { child -> deleteRecursively(child) }
                    }
                    // Children are removed first because File.delete does not remove a non-empty
                    // directory.
                    it.delete()
                }
            }
        }
    }
}
