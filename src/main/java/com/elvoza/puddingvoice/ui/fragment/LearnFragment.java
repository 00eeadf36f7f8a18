/*
 * Shows a keyword input field and raises the soft keyboard for it each time the fragment resumes.
 * onViewCreated binds the views and attaches an editor-action listener and a text watcher, both
 * built with this fragment. onAttach keeps the host as LearnFragmentListener when the host
 * implements that interface.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.n2_2;
import androidx.fragment.app.Fragment;

import com.elvoza.puddingvoice.R;

public class LearnFragment extends Fragment {
    public EditText keywordInput;
    public LearnFragmentListener listener;
    public TextView learningText;

    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LearnFragmentListener) {
            this.listener = (LearnFragmentListener) context;
        }
    }

    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learn, container, false);
    }

    public final void onResume() {
        super.onResume();
        EditText editText = this.keywordInput;
        if (editText != null) {
            editText.requestFocus();
            // The keyboard request runs 300 ms later, after focus has settled.
            // ShowKeyboardRunnable checks isAdded again because the fragment may have been removed
            // by then.
            editText.postDelayed(new ShowKeyboardRunnable(this, (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)), 300);
        }
    }

    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.keywordInput = (EditText) view.findViewById(R.id.etKeyword);
        this.learningText = (TextView) view.findViewById(R.id.tv_learning);
        this.keywordInput.setOnEditorActionListener(new LearnEditorActionListener(0, this));
        this.keywordInput.addTextChangedListener(new n2_2(4, this));
    }
}
