package com.elvoza.puddingvoice.ui.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.profileinstaller.b_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.storage.ComponentBridge
import app.ui.adapter.ClickHandler
import app.ui.adapter.HistoryAdapter
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.HistoryBean
import com.elvoza.puddingvoice.db.HistoryRepository
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 历史记录 Tab：按天分组列出本地听写记录，支持复制、删除、全部删除和保留时长设置
 */
class HistoryFragment : Fragment() {

    /** 保留时长；[millis] 之前的记录在选择后删除（FOREVER 不删，NEVER 全删） */
    enum class KeepDuration(val labelRes: Int, val millis: Long) {
        HOURS_24(R.string.keep_24h, DateUtils.DAY_IN_MILLIS),
        WEEK(R.string.keep_1week, DateUtils.WEEK_IN_MILLIS),
        MONTH(R.string.keep_1month, 30 * DateUtils.DAY_IN_MILLIS),
        FOREVER(R.string.keep_forever, Long.MAX_VALUE),
        NEVER(R.string.keep_never, 0),
    }

    val items = ArrayList<HistoryBean>()
    lateinit var mAdapter: HistoryAdapter
    private lateinit var rvHistoryList: RecyclerView
    private lateinit var rlKeepHistory: View
    private lateinit var tvKeepHistory: TextView
    private lateinit var layoutEmpty: View
    private lateinit var tvEmptyTitle: TextView
    private lateinit var tvEmptyMessage: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        rvHistoryList = view.findViewById(R.id.rvHistoryList)
        rlKeepHistory = view.findViewById(R.id.rlKeepHistory)
        tvKeepHistory = view.findViewById(R.id.tvKeepHistory)
        layoutEmpty = view.findViewById(R.id.layoutEmpty)
        tvEmptyTitle = view.findViewById(R.id.tvEmptyTitle)
        tvEmptyMessage = view.findViewById(R.id.tvEmptyMessage)
        mAdapter = HistoryAdapter(
            items,
            HistoryEntryAction(this, 0),
            HistoryEntryAction(this, 1),
            HistoryEntryAction(this, 2),
            HistoryEntryAction(this, 3),
            HistoryKeepLabelAction(this, 0),
            HistoryKeepLabelAction(this, 1),
        )
        rvHistoryList.layoutManager = LinearLayoutManager(view.context)
        rvHistoryList.adapter = mAdapter
        rlKeepHistory.setOnClickListener { HistoryKeepLabelAction(this, 0).invoke() }
        view.findViewById<View>(R.id.ivMore).setOnClickListener(ClickHandler(6, this))
        return view
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refreshList()
    }

    /** 从本地数据库重新读取当前用户的记录，按天分组（新的在前），设置卡片在最上 */
    fun refreshList() {
        val ctx = context ?: return
        lifecycleScope.launch {
            val repository = HistoryRepository.getInstance(ctx)
            val entries = withContext(Dispatchers.IO) { repository.dao.getAllByUid(repository.currentUid()) }
            if (!isAdded) return@launch
            items.clear()
            items.add(HistoryBean.SettingsCard)
            var lastGroup: String? = null
            for (entity in entries) {
                val group = groupTitle(entity.createdAt)
                if (group != lastGroup) {
                    items.add(HistoryBean.GroupHeader(group))
                    lastGroup = group
                }
                items.add(entity.toBean())
            }
            mAdapter.notifyDataSetChanged()
            updateEmptyState(entries.isNotEmpty(), loadKeepDuration())
        }
    }

    private fun groupTitle(time: Long): String = when {
        DateUtils.isToday(time) -> getString(R.string.history_group_today)
        DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS) -> getString(R.string.history_group_yesterday)
        else -> SimpleDateFormat(getString(R.string.history_date_format), Locale.getDefault()).format(Date(time))
    }

    fun updateEmptyState(hasEntries: Boolean, keepDuration: KeepDuration) {
        rvHistoryList.visibility = if (hasEntries) View.VISIBLE else View.GONE
        layoutEmpty.visibility = if (hasEntries) View.GONE else View.VISIBLE
        rlKeepHistory.visibility = if (hasEntries) View.GONE else View.VISIBLE
        tvKeepHistory.text = getString(keepDuration.labelRes)
        val never = keepDuration == KeepDuration.NEVER
        tvEmptyTitle.setText(if (never) R.string.history_empty_never_title else R.string.history_empty_title)
        tvEmptyMessage.setText(if (never) R.string.history_empty_never_message else R.string.history_empty_message)
    }

    fun copyEntryToClipboard(entry: HistoryBean.Entry) {
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("history", entry.content))
        ToastUtil.show(0, getString(R.string.history_copied))
    }

    fun loadKeepDuration(): KeepDuration {
        val name = (ComponentBridge.sharedStore.target as MMKV).decodeString(KEEP_DURATION_KEY, KeepDuration.FOREVER.name)
        return KeepDuration.entries.firstOrNull { it.name == name } ?: KeepDuration.FOREVER
    }

    fun saveKeepDuration(duration: KeepDuration) {
        ComponentBridge.sharedStore.putString(KEEP_DURATION_KEY, duration.name)
        mAdapter.notifyDataSetChanged()
        if (!rvHistoryList.isShown) tvKeepHistory.text = getString(duration.labelRes)
    }

    /** 确认后保存时长并删除更早的记录（不保留时删除全部） */
    fun showDeleteOldConfirmDialog(duration: KeepDuration) {
        val ctx = context ?: return
        val dialog = b_2(ctx)
        dialog.a = getString(R.string.history_delete_old_title)
        dialog.d = if (duration == KeepDuration.NEVER) getString(R.string.history_delete_old_never_message)
        else getString(R.string.history_delete_old_message, getString(duration.labelRes))
        dialog.e = getString(R.string.dialog_default_cancel)
        dialog.f = getString(R.string.button_delete)
        dialog.g = DeleteConfirmAction(this, duration, ctx, 1)
        dialog.h = { (it as android.app.Dialog).dismiss() }
        dialog.c()
    }

    suspend fun clearHistory(ctx: Context) {
        val repository = HistoryRepository.getInstance(ctx)
        repository.dao.deleteByUid(repository.currentUid())
        withContext(Dispatchers.Main) { refreshList() }
    }

    suspend fun deleteOldHistory(ctx: Context, duration: KeepDuration) {
        if (duration == KeepDuration.FOREVER) return
        val repository = HistoryRepository.getInstance(ctx)
        repository.dao.deleteExpired(System.currentTimeMillis() - duration.millis, repository.currentUid())
        withContext(Dispatchers.Main) { refreshList() }
    }

    suspend fun deleteHistoryEntry(ctx: Context, entry: HistoryBean.Entry) {
        HistoryRepository.getInstance(ctx).deleteById(entry.id)
    }

    companion object {
        private const val KEEP_DURATION_KEY = "history_keep_duration"
    }
}
