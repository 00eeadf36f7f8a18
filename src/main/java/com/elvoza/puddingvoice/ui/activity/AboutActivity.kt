/*
 * Builds the About screen: three rows open legal pages through AboutLinkClickListener, and a label
 * shows the installed version. openAgreement turns a known page URL into a screen title and hands
 * both to WebViewActivity.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elvoza.puddingvoice.R

class AboutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setToolbarTitle(getString(R.string.title_about))

        // All three rows share one listener type and differ only by the index 0, 1 or 2.
        findViewById<View>(R.id.item_privacy).setOnClickListener(
            AboutLinkClickListener(this, 0)
        )
        findViewById<View>(R.id.item_terms).setOnClickListener(
            AboutLinkClickListener(this, 1)
        )
        findViewById<View>(R.id.item_third_party_sharing).setOnClickListener(
            AboutLinkClickListener(this, 2)
        )

        val tvVersion = findViewById<TextView>(R.id.tv_version)
        try {
            @Suppress("DEPRECATION")
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName ?: "unknown"
            // longVersionCode exists only from API 28. Older devices read the int versionCode. For
            // versionName "2.3.1" and code 45, the label reads "v2.3.1(45)".
            val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                pInfo.longVersionCode else pInfo.versionCode.toLong()
            tvVersion.text = "v$version($code)"
        } catch (e: Exception) {
            // Any failure while reading package info falls back to this fixed label.
            tvVersion.text = "v1.0.0"
        }
    }

    fun openAgreement(url: String) {
        // Only the two listed URLs get a title; any other URL opens with an empty title.
        val title = when (url) {
            "https://pages.example/privacy" -> getString(R.string.agreement_link_privacy)
            "https://pages.example/terms" -> getString(R.string.agreement_link_terms)
            else -> ""
        }
        WebViewActivity.launch(this, url, title)
    }

    companion object {
        @JvmField
        val DEFAULT_INDEX = 0
    }
}
