/*
 * Walks the user through two system steps for the voice keyboard: enabling the input method, then
 * making it the default. Each onResume re-reads both states and restyles the two buttons so that
 * at most one pending step is clickable. When both steps are done, it notifies the host if the
 * host implements KeyboardSetupListener. The buttons open the input-method settings or the picker,
 * and coming back from either resumes the fragment and refreshes the state.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elvoza.puddingvoice.R;
import com.elvoza.puddingvoice.constant.ModuleConfig;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

import app.analytics.ReportSender;
import app.runtime.KeyboardUtil;
import app.storage.ComponentBridge;
import app.ui.shared.ToastUtil;

public class KeyboardGuideFragment extends Fragment implements View.OnClickListener {
    public TextView enableButton;
    public TextView selectButton;
    public KeyboardSetupListener listener;

    /**
     * Does nothing when detached. Example: if the keyboard is enabled but not the default, the
     * enable button goes grey and the select button becomes active. If it is enabled and the
     * default, both go grey and onKeyboardReady fires, and it fires again on every later resume.
     */
    public final void refreshKeyboardState() {
        Context context = getContext();
        if (context != null && isAdded()) {
            boolean isEnabled = KeyboardUtil.isInputMethodEnabled(context);
            // Selection is judged by comparing the system default_input_method setting with this
            // app's service component string, so any other keyboard counts as not selected.
            boolean isSelected = "com.elvoza.puddingvoice/.VoiceInputService"
                    .equals(Settings.Secure.getString(context.getContentResolver(), "default_input_method"));
            // The select step only becomes active once the input method is enabled
            setButtonState(this.enableButton, !isEnabled);
            if (isEnabled) {
                setButtonState(this.selectButton, !isSelected);
                if (isSelected && this.listener != null) {
                    this.listener.onKeyboardReady();
                }
            } else {
                setButtonState(this.selectButton, false);
            }
        }
    }

    /**
     * Switches the text color and rounded background between the primary and gray styles. If
     * getContext returns null, the whole method is skipped and the view keeps its old state.
     */
    public final void setButtonState(TextView textView, boolean enabled) {
        Context context = getContext();
        if (context != null) {
            textView.setEnabled(enabled);
            if (enabled) {
                textView.setTextColor(context.getColor(R.color.white));
                textView.setBackground(context.getDrawable(R.drawable.bg_common_primary_r16));
            } else {
                textView.setTextColor(context.getColor(R.color.Quaternary_info));
                textView.setBackground(context.getDrawable(R.drawable.bg_common_gray_r16));
            }
        }
    }

    public final void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays null when the host does not implement the interface, and
        // refreshKeyboardState then skips the ready notification.
        if (context instanceof KeyboardSetupListener) {
            this.listener = (KeyboardSetupListener) context;
        }
    }

    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_first) {
            try {
                // If no activity handles the settings intent, the exception is caught and a
                // failure toast is shown instead.
                startActivity(new Intent("android.settings.INPUT_METHOD_SETTINGS"));
            } catch (Exception e) {
                e.printStackTrace();
                String string = getString(R.string.guide_open_keyboard_settings_failed);
                ToastUtil.showText(string == null ? "null" : string, 0);
            }
        } else if (id == R.id.tv_second) {
            Context context = getContext();
            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                    Toast.makeText(context, getString(R.string.guide_select_pudding), 0).show();
                }
            }
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide, container, false);
    }

    public final void onResume() {
        super.onResume();
        refreshKeyboardState();
        HashMap hashMap = new HashMap();
        hashMap.put("page_id", "page_switch_input");
        String decodeString = ((MMKV) ComponentBridge.sharedStore.target).decodeString("uid", "");
        // Falls back to the stored phone number when no uid is saved, so the event carries an
        // empty uid if neither exists.
        if (decodeString.isEmpty()) {
            decodeString = ((MMKV) ComponentBridge.sharedStore.target).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "");
        }
        hashMap.put("uid", decodeString);
        ReportSender.INSTANCE.sendEventWithParams(hashMap);
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields must be set before onResume calls refreshKeyboardState; the fragment
        // lifecycle runs onViewCreated first.
        this.enableButton = (TextView) view.findViewById(R.id.tv_first);
        this.selectButton = (TextView) view.findViewById(R.id.tv_second);
        this.enableButton.setOnClickListener(this);
        this.selectButton.setOnClickListener(this);
    }
}
