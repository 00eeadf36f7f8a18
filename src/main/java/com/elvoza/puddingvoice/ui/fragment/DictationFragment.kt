/*
 * Shows the dictation quota and usage stats. onCreateView checks that every required view exists
 * and groups them into nested ViewRef objects held in binding. onViewCreated reads them back by
 * casting binding's members, resets the counters, wires the click listeners and starts a
 * background request for the daily count. onResume and onHiddenChanged reload the stats and
 * recompute whether the quota card shows. The request's Disposable and binding live from view
 * creation until onDestroyView releases both.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.room.s_2
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.ui.activity.ErrorLogConsumer
import app.network.ApiHelper
import app.network.CallbackDispatcher
import app.network.ConsumerDispatcher
import com.elvoza.puddingvoice.db.AppDatabase
import views.ViewRef
import kotlinx.coroutines.launch
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DictationFragment : Fragment() {
    /**
     * Null outside the view lifecycle, so every reader null-checks it; onViewCreated and
     * updateCardVisibility read its first member as the quota ViewRef and its second as the stats
     * grid.
     */
    var binding: ViewRef? = null
    /**
     * Held so the daily-count request can be cancelled on teardown or when a new request replaces
     * it.
     */
    private var statsDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val root = inflater.inflate(R.layout.fragment_home, container, false)
        // Each lookup throws a NullPointerException naming the resource when the view is missing,
        // so a layout lacking an ID fails here rather than at first use.
        val desktopPromotion = root.findViewById<View>(R.id.desktopPromotion)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.desktopPromotion)
            )
        // This lookup and the copy-link one below only check that the view exists; neither result
        // is kept.
        desktopPromotion.findViewById<View>(R.id.closeButton) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + desktopPromotion.resources.getResourceName(R.id.closeButton)
            )
        desktopPromotion.findViewById<View>(R.id.copyLinkButton) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + desktopPromotion.resources.getResourceName(R.id.copyLinkButton)
            )
        val quotaSection = root.findViewById<View>(R.id.quotaSection)
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.quotaSection)
            )
        val infoButton = quotaSection.findViewById<View>(R.id.infoButton) as ImageButton?
            ?: throw NullPointerException(
                "Missing required view with ID: " + quotaSection.resources.getResourceName(R.id.infoButton)
            )
        val progressFill = quotaSection.findViewById<View>(R.id.progressFill)
            ?: throw NullPointerException(
                "Missing required view with ID: " + quotaSection.resources.getResourceName(R.id.progressFill)
            )
        val totalWordsText = quotaSection.findViewById<View>(R.id.totalWordsText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + quotaSection.resources.getResourceName(R.id.totalWordsText)
            )
        val upgradeButton = quotaSection.findViewById<View>(R.id.upgradeButton) as Button?
            ?: throw NullPointerException(
                "Missing required view with ID: " + quotaSection.resources.getResourceName(R.id.upgradeButton)
            )
        val usedWordsText = quotaSection.findViewById<View>(R.id.usedWordsText) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + quotaSection.resources.getResourceName(R.id.usedWordsText)
            )
        val quotaBinding = ViewRef(
            quotaSection as CardView,
            infoButton,
            progressFill,
            totalWordsText,
            upgradeButton,
            usedWordsText
        )
        val statsGrid = root.findViewById<View>(R.id.statsGrid) as GridLayout?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.statsGrid)
            )
        val tvHomeAllTime = root.findViewById<View>(R.id.tvHomeAllTime) as TextView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + root.resources.getResourceName(R.id.tvHomeAllTime)
            )
        val tvHomeCount =
            root.findViewById<View>(R.id.tvHomeCount) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(R.id.tvHomeCount)
                )
        val tvPerCount =
            root.findViewById<View>(R.id.tvPerCount) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(R.id.tvPerCount)
                )
        val tvSaveTime =
            root.findViewById<View>(R.id.tvSaveTime) as TextView?
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(R.id.tvSaveTime)
                )
        // Throws ClassCastException if the layout's root isn't a LinearLayout.
        val rootLayout = root as LinearLayout
        this.binding = ViewRef(
            rootLayout,
            quotaBinding,
            statsGrid,
            tvHomeAllTime,
            tvHomeCount,
            tvPerCount,
            tvSaveTime
        )
        return rootLayout
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Refreshes only when the fragment is shown again; hiding leaves the stats as they are.
        if (!hidden) {
            // Skipped while detached (no context); the coroutine runs in the fragment's
            // lifecycleScope, which is cancelled when the fragment is destroyed.
            this.context?.let { context -> this.lifecycleScope.launch { loadStats(context) } }
            updateCardVisibility()
        }
    }

    override fun onResume() {
        super.onResume()
        // Same refresh as onHiddenChanged, run on every resume.
        this.context?.let { context -> this.lifecycleScope.launch { loadStats(context) } }
        updateCardVisibility()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the binding check, since it reads binding through null-safe calls itself.
        updateCardVisibility()
        val rootBinding = this.binding ?: return
        // The block below sets the two TextView members to "0" and posts a ProgressWidthUpdater
        // with 0 and 0 to the third member, so it runs later on the main thread. The Button and
        // ImageButton members get a StatsClickListener told apart only by 1 or 2, and the stats
        // grid gets 0.
        val quotaBinding = rootBinding.first as ViewRef
        (quotaBinding.sixth as TextView).text = "0"
        (quotaBinding.fourth as TextView).text = "0"
        (quotaBinding.third as View).post(ProgressWidthUpdater(quotaBinding, 0, 0))
        (quotaBinding.fifth as Button).setOnClickListener(
            StatsClickListener(
                this,
                1
            )
        )
        (quotaBinding.second as ImageButton).setOnClickListener(
            StatsClickListener(
                this,
                2
            )
        )
        // Disposing first means a repeated onViewCreated never leaves two subscriptions writing to
        // the same views.
        statsDisposable?.dispose()
        // Runs on the IO scheduler and delivers to both consumers on the main thread, where views
        // may be touched.
        statsDisposable =
            ApiHelper.createTextRequest("asr_daily_count").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                    ConsumerDispatcher(
                        s_2(
                            3,
                            this
                        ),
                        14
                    ),
                    ErrorLogConsumer(
                        CallbackDispatcher(14),
                        2
                    )
                )

        (rootBinding.second as GridLayout).setOnClickListener(StatsClickListener(this, 0))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a late response from reaching views that are gone; clearing binding means the
        // fragment no longer holds the destroyed views.
        statsDisposable?.dispose()
        statsDisposable = null
        binding = null
    }

    fun updateCardVisibility() {
        val context = context ?: return
        val user: User? = AppDatabase.currentUser(context)
        // A missing user or userType falls back to -1. Example: no user gives -1, so visibility
        // becomes 0 (View.VISIBLE), while userType 0 gives 8 (View.GONE).
        val userType = user?.userType ?: -1
        // The quota card is hidden once a user type is known
        val quotaBinding = binding?.first as ViewRef?
        (quotaBinding?.first as CardView?)?.visibility = if (userType >= 0) 8 else 0
    }
}
