/*
 * Shows the user's word list with three filter chips and an add button, and loads the list from
 * the network when the view is created. Chip, button, card and request callbacks are separate
 * objects, each built from this fragment and an integer code. words holds every loaded word, and
 * refreshList derives the visible subset from words and filter. Rx subscriptions go into
 * disposables, which are cleared in onDestroyView, and the add/edit dialog is kept in activeDialog
 * so that onStop can dismiss it.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.s_2

import app.network.ApiRequest
import app.network.ConsumerDispatcher
import app.network.UserDataObservable
import app.data.DialogManager
import app.ui.adapter.WordCardAdapter

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.DictionaryWord
import com.elvoza.puddingvoice.bean.WordFilter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * 字典Fragment
 * 实现字典功能，包括单词管理、筛选等功能
 * 使用自定义 RecyclerView Adapter 展示单词列表
 */
class DictionaryFragment : Fragment() {

    /**
     * Holds the latest dialog opened by showAddWordDialog; onStop dismisses it and sets this back
     * to null.
     */
    var activeDialog: DialogManager? = null
    /**
     * Collects the subscriptions made in onCreateView and lookUpWord. onDestroyView calls clear
     * rather than dispose, so the container still accepts new subscriptions if the view is created
     * again.
     */
    val disposables = CompositeDisposable()

    // 视图组件
    lateinit var chipAll: TextView
    /**
     * chipAuto and chipManual are LinearLayouts while chipAll is a TextView, so setFilter changes
     * the text color of chipAll only.
     */
    lateinit var chipAuto: LinearLayout
    lateinit var chipManual: LinearLayout
    lateinit var wordsRecyclerView: RecyclerView
    lateinit var emptyStateView: LinearLayout
    lateinit var fabAddWord: FloatingActionButton

    // 数据和适配器
    val words = mutableListOf<DictionaryWord>()
    lateinit var wordsAdapter: WordCardAdapter
    /**
     * Starts as MANUAL. The private setter makes other classes go through setFilter, which also
     * restyles the chips and refreshes the list.
     */
    var filter: WordFilter = WordFilter.MANUAL
        private set

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.fragment_dictionary, container, false)

        // 初始化视图
        chipAll = view.findViewById(R.id.chipAll)
        chipAuto = view.findViewById(R.id.chipAuto)
        chipManual = view.findViewById(R.id.chipManual)
        wordsRecyclerView = view.findViewById(R.id.wordsRecyclerView)
        emptyStateView = view.findViewById(R.id.emptyStateView)
        fabAddWord = view.findViewById(R.id.fabAddWord)

        // 初始化 Adapter
        wordsAdapter = WordCardAdapter(WordActionHandler(this, 4), WordActionHandler(this, 5))
        // Inside apply, context resolves to the RecyclerView's own context from the inflated
        // layout, not to the fragment's context.
        wordsRecyclerView.apply {
            context?.also {
                layoutManager = LinearLayoutManager(it)
                adapter = wordsAdapter
            }
        }

        // 设置监听器
        chipAll.setOnClickListener(FilterOrAddClickListener(this, 0))
        // One listener class serves all three chips and the add button; only the code (0 to 3)
        // tells them apart.
        chipAuto.setOnClickListener(FilterOrAddClickListener(this, 1))
        chipManual.setOnClickListener(FilterOrAddClickListener(this, 2))
        // An empty initialText opens the dialog in add mode, with the confirm button disabled
        // until text is typed; the word then goes through the limit check.
        fabAddWord.setOnClickListener(FilterOrAddClickListener(this, 3))

        // 获取热词列表
        context?.also { ctx ->
            val disposable = Observable.create(ApiRequest(2))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    ConsumerDispatcher(HotwordLoadHandler(this, ctx, 0), 7),
                    ConsumerDispatcher(HotwordLoadHandler(this, ctx, 2), 11)
                )
            // The request runs on the io scheduler and delivers to the main thread, so the
            // handlers can touch views. The first consumer takes emitted values and the second
            // takes errors, and keeping the subscription here lets onDestroyView cancel a request
            // still in flight.
            disposables.add(disposable)
        }

        return view
    }

    /**
     * 操作热词
     */
    fun lookUpWord(context: Context, searchWord: String) {
        // Same pattern as the load in onCreateView, but the observable is built from searchWord,
        // and values and errors go to different handlers.
        val disposable = Observable.create(UserDataObservable(searchWord, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ConsumerDispatcher(HotwordLoadHandler(this, context, 1), 13),
                ConsumerDispatcher(WordActionHandler(this, 3), 12)
            )
        disposables.add(disposable)
    }

    /**
     * 显示添加/编辑单词对话框
     */
    fun showAddWordDialog(title: String, confirmText: String, initialText: String, onConfirm: (String) -> Any?) {
        // Returns silently when the fragment is detached, so no dialog is shown and activeDialog
        // stays as it was.
        val context = context ?: return
        val cancelText = context.getString(R.string.dialog_default_cancel)
        val hintText = getString(R.string.dialog_add_word_hint)

        // The manager receives all texts and the wrapped callback up front; its dialog is created
        // further down.
        val dialogManager = DialogManager(context, title, hintText, confirmText, cancelText, initialText, s_2(1, onConfirm))

        // Inflated with a null parent because the dialog supplies the window; the window width is
        // set after show.
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_invite_code, null)
        val tvDialogTitle = dialogView.findViewById<TextView>(R.id.tvDialogTitle)
        val etInviteCode = dialogView.findViewById<EditText>(R.id.etInviteCode)
        val btnCancel = dialogView.findViewById<TextView>(R.id.btnCancel)
        val btnConfirm = dialogView.findViewById<TextView>(R.id.btnConfirm)

        tvDialogTitle.text = title
        etInviteCode.hint = hintText
        btnConfirm.text = confirmText
        btnCancel.text = cancelText

        dialogManager.dialog = AlertDialog.Builder(context)
            .setView(dialogView)
            .create()

        // 预填充文本（编辑模式时）
        if (initialText.isNotEmpty()) {
            // The cursor goes to the end of the prefilled text, so typing appends to it.
            etInviteCode.setText(initialText)
            etInviteCode.setSelection(initialText.length)
        }

        // setText above runs before the watcher is attached, so this call alone sets the first
        // enabled state. initialText is not trimmed here, unlike the text the watcher checks.
        DialogManager.updateConfirmButton(btnConfirm, dialogManager, initialText.isNotEmpty())

        etInviteCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so input such as "  " keeps the confirm button disabled.
                val text = s?.toString()?.trim() ?: ""
                DialogManager.updateConfirmButton(btnConfirm, dialogManager, text.isNotEmpty())
            }
        })

        // Dismissing fires the dismiss listener set below, which removes the manager from
        // DialogManager.dialogs.
        btnCancel.setOnClickListener { dialogManager.dismiss() }

        btnConfirm.setOnClickListener {
            val inputText = etInviteCode.text?.toString()?.trim() ?: ""
            // The click handler checks again that the trimmed text is not empty. The order is:
            // hide the dialog, pass the trimmed text to onConfirm, then dismiss, which triggers
            // the removal from DialogManager.dialogs.
            if (inputText.isNotEmpty()) {
                dialogManager.hide()
                dialogManager.onConfirm(inputText)
                dialogManager.dismiss()
            }
        }

        // The keyboard's Done action confirms only while the button is enabled. It returns true to
        // consume the event; otherwise it returns false and default handling runs.
        etInviteCode.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE && btnConfirm.isEnabled) {
                btnConfirm.performClick()
                true
            } else false
        }

        // The listener is set before show, so every way of closing the dialog (cancel, confirm,
        // back, onStop) unregisters it.
        dialogManager.dialog?.setOnDismissListener { DialogManager.dialogs.remove(dialogManager) }
        dialogManager.dialog?.show()
        DialogManager.dialogs.add(dialogManager)

        // The transparent background lets the layout's own background show. The width is the
        // screen width minus 20dp on each side: at density 2.0 and width 1080 px, margin is 40 and
        // the dialog is 1000 px wide.
        dialogManager.dialog?.window?.let { window ->
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val margin = (20 * window.context.resources.displayMetrics.density).toInt()
            window.setLayout(
                window.context.resources.displayMetrics.widthPixels - margin * 2,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }

        etInviteCode.requestFocus()
        // The 200 ms delay gives the dialog window time to gain focus, since showSoftInput may be
        // ignored before that.
        etInviteCode.postDelayed({
            etInviteCode.showKeyboard()
            etInviteCode.callOnClick()
        }, 200)

        // Only the newest dialog is kept here. An earlier one stays in DialogManager.dialogs until
        // its own dismiss.
        activeDialog = dialogManager
    }

    /**
     * 设置筛选类型
     */
    fun setFilter(newFilter: WordFilter) {
        // The filter is stored even when the fragment is detached; the chips are restyled only
        // when a context exists, and refreshList runs in both cases.
        filter = newFilter
        val context = context
        if (context != null) {
            // 重置所有 chip 样式
            chipAll.setBackgroundResource(R.drawable.bg_chip)
            chipAll.setTextColor(context.getColor(R.color.chip_text))
            chipAuto.setBackgroundResource(R.drawable.bg_chip)
            chipManual.setBackgroundResource(R.drawable.bg_chip)

            // 设置选中状态样式
            when (filter) {
                // The chips are reset to unselected first, so exactly one chip ends up with the
                // selected background.
                WordFilter.ALL -> {
                    chipAll.setBackgroundResource(R.drawable.bg_chip_selected)
                    chipAll.setTextColor(context.getColor(R.color.chip_selected_text))
                }
                WordFilter.AUTO -> chipAuto.setBackgroundResource(R.drawable.bg_chip_selected)
                WordFilter.MANUAL -> chipManual.setBackgroundResource(R.drawable.bg_chip_selected)
            }
        }

        refreshList()
    }

    /**
     * 刷新列表显示 - 使用 submitList 实现带动画的增删改更新
     */
    fun refreshList() {
        // Each branch produces a new list, so later changes to words do not alter the list already
        // submitted.
        val filtered = when (filter) {
            WordFilter.ALL -> words.toList()
            WordFilter.AUTO -> words.filter { it.addType == DictionaryWord.AddType.AUTO }
            WordFilter.MANUAL -> words.filter { it.addType == DictionaryWord.AddType.MANUAL }
        }

        wordsAdapter.submitList(filtered)

        // The check uses the filtered list, not words. For example, when words holds only AUTO
        // entries and the filter is MANUAL, the empty state is shown.
        if (filtered.isEmpty()) {
            emptyStateView.visibility = View.VISIBLE
            wordsRecyclerView.visibility = View.GONE
        } else {
            emptyStateView.visibility = View.GONE
            wordsRecyclerView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels the word load and any lookups that belong to the view being destroyed.
        disposables.clear()
    }

    override fun onStop() {
        super.onStop()
        // Dismissing runs the dismiss listener, which also removes the dialog from
        // DialogManager.dialogs.
        activeDialog?.dialog?.dismiss()
        activeDialog = null
    }
}

/**
 * Asks the input method to show the soft keyboard for this view with SHOW_IMPLICIT.
 */
private fun View.showKeyboard() {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}
