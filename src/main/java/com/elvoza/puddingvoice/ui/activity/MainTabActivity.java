/*
 * Hosts a bottom bar of four tabs and swaps their fragments in one container. onCreate builds the
 * TabItem records, binds their views and click listeners, may start a login request and a delayed
 * task, then calls selectTab. selectTab restyles every tab; for tab 0 it shows a keyboard guide or
 * a permission page instead of the home page while the input method is not chosen or recording is
 * not granted. showFragment keeps currentFragment up to date, and onResume and onKeyboardReady
 * re-run selectTab(0) when the input method state changes.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import app.analytics.ReportSender;
import logging.Logger;
import app.network.ApiHelper;
import app.network.ApiService;
import app.network.ItemActionObservable;
import app.runtime.KeyboardUtil;
import app.storage.ComponentBridge;
import app.ui.adapter.SymbolTabClickListener;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.ui.fragment.AccountFragment;
import com.elvoza.puddingvoice.ui.fragment.ActionListener;
import com.elvoza.puddingvoice.ui.fragment.DictationFragment;
import com.elvoza.puddingvoice.ui.fragment.DictionaryFragment;
import com.elvoza.puddingvoice.ui.fragment.HistoryFragment;
import com.elvoza.puddingvoice.ui.fragment.KeyboardGuideFragment;
import com.elvoza.puddingvoice.ui.fragment.KeyboardSetupListener;
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment;
import com.tencent.mmkv.MMKV;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MainTabActivity extends AppCompatActivity implements KeyboardSetupListener, ActionListener {

    /**
     * Tab shown when the launching intent has no tab extra.
     */
    public static final int DEFAULT_TAB_INDEX;
    /**
     * Fragment now in the container; showFragment compares against it to skip repeat transactions,
     * and onResume uses it to skip tracking on setup screens.
     */
    public Fragment currentFragment;
    /**
     * Created lazily by selectTab and cleared by onKeyboardReady, so a fresh guide is made if the
     * keyboard later becomes unselected again.
     */
    public KeyboardGuideFragment imeGuideFragment;
    /**
     * Created once in onCreate and reused each time tab 0 lacks audio permission.
     */
    public PermissionFragment permissionFragment;
    /**
     * Login request subscription; onDestroy disposes it if it is still active.
     */
    public Disposable loginDisposable;
    /**
     * True while the input method is disabled or is not the default one; recomputed in onCreate
     * and onResume.
     */
    public boolean imeNotSelected = false;

    /**
     * Index of the selected tab, saved as current_tab in the instance state.
     */
    public int currentTab = 0;

    /**
     * Tabs in bar order; index i matches the page index trackPage uses.
     */
    public TabItem[] tabs;

    static {
        DEFAULT_TAB_INDEX = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Window window = getWindow();
        window.setStatusBarColor(getColor(android.R.color.white));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        setContentView(R.layout.activity_main_tab);

        permissionFragment = new PermissionFragment();

        // Pages restored by the fragment manager after recreation are dropped, since new
        // instances are created below.
        if (savedInstanceState != null) {
            FragmentTransaction cleanup = getSupportFragmentManager().beginTransaction();
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fragment_container) {
                    cleanup.remove(restored);
                }
            }
            // commitNow removes the restored copies at once, before showFragment adds the new
            // instances, so old and new pages do not stack in the container.
            cleanup.commitNow();
        }

        tabs = new TabItem[]{
                new TabItem(R.id.tab_home, R.id.iv_home, R.id.tv_home,
                        R.drawable.tab_home_normal, R.drawable.tab_home_selected),
                new TabItem(R.id.tab_history, R.id.iv_history, R.id.tv_history,
                        R.drawable.tab_history_normal, R.drawable.tab_history_selected),
                new TabItem(R.id.tab_dictionary, R.id.iv_dictionary, R.id.tv_dictionary,
                        R.drawable.tab_dictionary_normal, R.drawable.tab_dictionary_selected),
                new TabItem(R.id.tab_account, R.id.iv_account, R.id.tv_account,
                        R.drawable.tab_account_normal, R.drawable.tab_account_selected)
        };
        // Each tab keeps this fragment, though selectTab may show a setup fragment for tab 0
        // instead.
        tabs[0].fragment = new DictationFragment();
        tabs[1].fragment = new HistoryFragment();
        tabs[2].fragment = new DictionaryFragment();
        tabs[3].fragment = new AccountFragment();

        for (int i = 0; i < tabs.length; i++) {
            TabItem tab = tabs[i];
            tab.container = findViewById(tab.tabId);
            tab.iconView = findViewById(tab.iconId);
            tab.textView = findViewById(tab.textId);

            tab.container.setOnClickListener(new SymbolTabClickListener(i, 1, this));
        }

        LinearLayout tabBar = (LinearLayout) findViewById(R.id.tab_bar);
        // Read before any insets apply, then handed to the insets listener as its base padding.
        int originPadding = tabBar.getPaddingBottom();

        ItemActionObservable insetsListener = new ItemActionObservable(originPadding, 2);

        ViewCompat.setOnApplyWindowInsetsListener(tabBar, insetsListener);

        // Runs only for logged-in users with a stored phone number; the empty default means no
        // request is made.
        if (ModuleConfig.isLoggedIn()) {
            String phone = ((MMKV) ComponentBridge.sharedStore.target).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "");
            if (!phone.isEmpty()) {
                ApiService apiService = ApiHelper.api;
                // Subscribes and delivers on IO threads; results go to DispatchConsumer and errors
                // to ErrorLogConsumer.
                loginDisposable = ApiHelper.createKindRequest(86, phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new DispatchConsumer(10, this), new ErrorLogConsumer());
            }
        }

        // The flag is cleared before posting, so the task is scheduled only on the first launch
        // after the flag is set.
        if (((MMKV) ComponentBridge.sharedStore.target).decodeBool("is_new_user_reward", false)) {
            ComponentBridge.sharedStore.putBoolean("is_new_user_reward", false);
            // Runs 500 ms later on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new ActivityTaskRunnable(this, 1), 500);
        }

        // Check if IME is not selected yet
        imeNotSelected = !KeyboardUtil.isInputMethodEnabled(this)
                || !"com.elvoza.puddingvoice/.VoiceInputService"
                .equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));

        // A saved tab takes priority over the intent extra, so recreation reopens the last tab;
        // e.g. after rotation on tab 2, current_tab 2 is restored.
        int initialTab = 0;
        if (savedInstanceState != null) {
            initialTab = savedInstanceState.getInt("current_tab", 0);
        } else {
            initialTab = getIntent().getIntExtra("extra_init_tab", DEFAULT_TAB_INDEX);
        }

        selectTab(initialTab);

        String sdkKey = Logger.sdkKey;
        trackPage(initialTab);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Disposing keeps a pending login callback from running after the activity is gone.
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it.
        setIntent(intent);
        // A missing extra gives -1; values outside 0 to 3 are ignored and the current tab stays.
        int tab = intent.getIntExtra("extra_init_tab", -1);
        if (tab >= 0 && tab < tabs.length) {
            selectTab(tab);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same check as in onCreate: the input method must be enabled and be the default, so a
        // change made elsewhere is picked up on return.
        boolean nowNotSelected = !KeyboardUtil.isInputMethodEnabled(this) ||
                !"com.elvoza.puddingvoice/.VoiceInputService"
                        .equals(Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        if (nowNotSelected != imeNotSelected) {
            imeNotSelected = nowNotSelected;
            // Re-selecting tab 0 moves it between guide, permission page and home page when the
            // state changed; other tabs are unaffected.
            if (currentTab == 0) {
                selectTab(0);
            }
        }
        // Track the page unless a setup screen is shown
        if (currentFragment != null
                && currentFragment != imeGuideFragment
                && currentFragment != permissionFragment) {
            trackPage(currentTab);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back to reopen the same tab.
        outState.putInt("current_tab", currentTab);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Refreshes the guide each time the window regains focus, and only while the guide is
        // attached.
        if (hasFocus && imeGuideFragment != null && imeGuideFragment.isAdded()) {
            imeGuideFragment.refreshKeyboardState();
        }
    }

    @Override
    public final void onConfirmed() {
        // Shows the home fragment directly, skipping selectTab's guide and permission checks and
        // its restyling.
        showFragment(tabs[0].fragment);
    }

    @Override
    public final void onKeyboardReady() {
        // The flag is cleared first so selectTab(0) passes the guide branch; dropping the guide
        // reference means a new one is built if needed later.
        imeNotSelected = false;
        imeGuideFragment = null;
        selectTab(0);
    }

    /**
     * Ignores out-of-range indices. Every tab is reset to its normal icon and color before the
     * chosen one is highlighted, so one tab looks selected at a time.
     */
    public final void selectTab(int index) {
        if (index < 0 || index >= tabs.length) return;

        currentTab = index;
        int normalColor = getColor(R.color.tab_normal);
        int selectedColor = getColor(R.color.tab_selected);

        for (int i = 0; i < tabs.length; i++) {
            tabs[i].iconView.setImageResource(tabs[i].normalIcon);
            tabs[i].textView.setTextColor(normalColor);
        }

        tabs[index].iconView.setImageResource(tabs[index].selectedIcon);
        tabs[index].textView.setTextColor(selectedColor);

        // For tab 0 the checks run in order: missing input method first, then missing audio
        // permission, otherwise its own fragment. Other tabs always show their fragment.
        if (index == 0 && imeNotSelected) {
            if (imeGuideFragment == null) {
                imeGuideFragment = new KeyboardGuideFragment();
            }
            showFragment(imeGuideFragment);
        } else if (index == 0 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showFragment(permissionFragment);
        } else {
            showFragment(tabs[index].fragment);
        }
    }

    /**
     * Maps tab index 0 to 3 to a page id and sends it with a user id; any other index sends
     * nothing. The uid falls back to the stored phone number, and to empty when neither is stored.
     */
    public static void trackPage(int source) {
        String pageId = "";
        switch (source) {
            case 0:
                pageId = "page_home";
                break;
            case 1:
                pageId = "page_history";
                break;
            case 2:
                pageId = "page_dictionary";
                break;
            case 3:
                pageId = "page_account";
                break;
            default:
                return;
        }
        HashMap<String, String> track = new HashMap<>();
        track.put("page_id", pageId);
        String uid = ((MMKV) ComponentBridge.sharedStore.target).decodeString("uid", "");
        if (uid.isEmpty()) {
            uid = ((MMKV) ComponentBridge.sharedStore.target).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "");
        }
        track.put("uid", uid);
        String sdkKey = Logger.sdkKey;
        ReportSender.INSTANCE.sendEventWithParams(track);
    }

    public final void showFragment(Fragment fragment) {
        // Showing the current fragment again does nothing, so repeated taps cause no transactions.
        if (currentFragment == fragment) return;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
            // The old fragment is hidden and capped at STARTED, so it stays added but is no longer
            // resumed; only the shown fragment reaches RESUMED.
            transaction.setMaxLifecycle(currentFragment, Lifecycle.State.STARTED);
        }
        // The first display adds the fragment; later ones only show it, so its state is kept.
        if (!fragment.isAdded()) {
            transaction.add(R.id.fragment_container, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.setMaxLifecycle(fragment, Lifecycle.State.RESUMED);
        // Allows committing after state is saved, e.g. when onNewIntent arrives while stopped;
        // such a change can be lost on recreation, and onCreate then rebuilds the pages.
        transaction.commitAllowingStateLoss();
        // The commit is asynchronous, so the fragment may not be attached yet when this is set.
        currentFragment = fragment;
    }

    /**
     * One bottom tab: its views, icons and the fragment it shows.
     */
    public static final class TabItem {
        /**
         * View and drawable ids fixed at construction; onCreate fills the view fields through
         * findViewById and sets the fragment afterwards.
         */
        public final int tabId;
        public final int iconId;
        public final int textId;
        public final int normalIcon;
        public final int selectedIcon;
        public Fragment fragment;
        public View container;
        public ImageView iconView;
        public TextView textView;

        public TabItem(int tabId, int iconId, int textId, int normalIcon, int selectedIcon) {
            this.tabId = tabId;
            this.iconId = iconId;
            this.textId = textId;
            this.normalIcon = normalIcon;
            this.selectedIcon = selectedIcon;
        }
    }
}
