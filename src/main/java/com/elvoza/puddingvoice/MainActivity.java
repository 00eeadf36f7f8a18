/*
 * Runs the first-run flow: users who are not logged in go to LoginActivity, users whose
 * guide_completed flag is set go straight to MainTabActivity, and everyone else moves through a
 * guide, a permission fragment and a learn fragment swapped in R.id.fragment_container. The
 * fragments call back through onConfirmed and onKeyboardReady to move forward. onResume and
 * onRequestPermissionsResult re-check the RECORD_AUDIO grant and the default input method, and
 * move the user back a step when either is missing. Several branches rely on mainFragment
 * mirroring whether the guide is the fragment shown.
 */
package com.elvoza.puddingvoice;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import app.deviceid.DeviceIdLoader;
import app.deviceid.PhoneIdManager;
import app.runtime.KeyboardUtil;
import app.storage.ComponentBridge;

import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.elvoza.puddingvoice.ui.activity.LoginActivity;
import com.elvoza.puddingvoice.ui.activity.MainTabActivity;
import com.elvoza.puddingvoice.ui.fragment.ActionListener;
import com.elvoza.puddingvoice.ui.fragment.KeyboardGuideFragment;
import com.elvoza.puddingvoice.ui.fragment.KeyboardSetupListener;
import com.elvoza.puddingvoice.ui.fragment.LearnFragment;
import com.elvoza.puddingvoice.ui.fragment.LearnFragmentListener;
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment;
import com.elvoza.puddingvoice.utils.TaskRunner;
import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends AppCompatActivity implements KeyboardSetupListener, LearnFragmentListener, ActionListener {

    /**
     * Non-null only while the guide is the current fragment; the other two show methods reset it
     * to null.
     */
    public KeyboardGuideFragment mainFragment;

    public static final int INITIAL_STATE = 0;

    public final void openMainTab() {
        Intent mainIntent = new Intent(this, MainTabActivity.class);
        startActivity(mainIntent);
        finish();
    }

    public final void showMainFragment() {
        mainFragment = new KeyboardGuideFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mainFragment)
                .commit();
    }

    /**
     * Nulling mainFragment first makes onConfirmed and onWindowFocusChanged stop treating the
     * guide as visible.
     */
    public final void showInputSettingFragment() {
        mainFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new LearnFragment())
                .commit();
    }

    public final void showPermissionFragment() {
        mainFragment = null;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, new PermissionFragment())
                .commit();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set status bar color to white
        getWindow().setStatusBarColor(getResources().getColor(android.R.color.white, null));

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        EdgeToEdge.enable(this);


        ModuleConfig.initBase();

        ComponentBridge.initStore(this);
        // Device ID work starts only once the stored agreement flag is true. The isRegistered
        // check stops a later onCreate, such as after rotation, from registering PhoneIdManager
        // twice, which EventBus rejects with an exception.
        if(((MMKV) ComponentBridge.sharedStore.target).decodeBool("user_agreement_accepted", false)) {
            EventBus bus = EventBus.getDefault();
            if (!bus.isRegistered(PhoneIdManager.INSTANCE)) {
                EventBus.getDefault().register(PhoneIdManager.INSTANCE);
            }
            TaskRunner.execute(new DeviceIdLoader(MainActivity.this));
        }

        // 1. 登录检测逻辑
        if (!ModuleConfig.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return; // 直接拦截，不走后面逻辑
        }

        //如果引导过了，直接回到主页
        boolean guideCompleted = ((MMKV) ComponentBridge.sharedStore.target).decodeBool("guide_completed", false);
        if (guideCompleted) {
            openMainTab();
            return;
        }



        setContentView(R.layout.activity_main);
        // Pads the root view by the system bar insets, since edge-to-edge mode draws content under
        // the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        //默认显示引导界面
        if(savedInstanceState == null) {
            // Only a fresh start adds the guide. After recreation the fragment manager restores
            // the previous fragment, and a replace here would throw it away.
            showMainFragment();
        } else {
            // mainFragment is not part of saved state, so it is re-bound from the restored
            // container and stays null when another fragment was shown.
            Fragment fragment =
                    getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof KeyboardGuideFragment) {
                mainFragment = (KeyboardGuideFragment) fragment;
            }
        }

    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The flag below is written whether or not the grant succeeded, even when grantResults is
        // empty, as on a cancelled request.
        if (requestCode == 200) {
            // 标记为已经请求过，无论成功还是失败
            getSharedPreferences("permission_prefs", MODE_PRIVATE)
                    .edit()
                    .putBoolean("record_audio_requested", true)
                    .apply();

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mainFragment == null || !mainFragment.isAdded()) {
                    showMainFragment();
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-checks state each time the user comes back, for example from system settings; with
        // the guide or nothing in the container, nothing happens.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof PermissionFragment) {
            // 权限已授予则进入键盘选择页
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // mainFragment is null while the permission fragment is shown, so onConfirmed
                // takes its else branch and restores the guide.
                onConfirmed();
            }
        } else if (fragment instanceof LearnFragment) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                // Falls back to the guide unless the input method is enabled and the secure
                // default input method equals this app's VoiceInputService component; a keyboard
                // that is enabled but not selected still falls back.
                if(!KeyboardUtil.isInputMethodEnabled(this) || !"com.elvoza.puddingvoice/.VoiceInputService".equals(android.provider.Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD))){
                    showMainFragment();
                }
            } else {
                showPermissionFragment();
            }
        }
    }



    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Focus can return without onResume running, so the guide refreshes here too; isAdded
        // skips a guide whose commit has not run yet.
        if (hasFocus) {
            // 获得焦点时：类似 onResume，检查权限和启用状态
            if (mainFragment != null && mainFragment.isAdded()) {
                mainFragment.refreshKeyboardState();
            }
        }
    }

    @Override
    public final void onConfirmed() {
        // Advances from the guide to the learn step; from any other state, including the
        // permission fragment, it returns to the guide.
        if(mainFragment != null && mainFragment.isAdded()){
            showInputSettingFragment();
        } else {
            showMainFragment();
        }
    }

    @Override
    public final void onKeyboardReady() {
        boolean guideCompleted = ((MMKV) ComponentBridge.sharedStore.target).decodeBool("guide_completed", false);
        if (guideCompleted) {
            openMainTab();
            return;
        }
        // Without RECORD_AUDIO the permission step comes first, and onResume moves on once the
        // permission is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            showPermissionFragment();
        } else {
            showInputSettingFragment();
        }
    }

}
