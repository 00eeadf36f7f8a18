/*
 * Shows a permission help layout drawn edge to edge, with the root view's window insets handled by
 * an ApiRequest listener built with code 13.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import app.network.ApiRequest;

import com.elvoza.puddingvoice.R;


public class PermissionHelpActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView so the layout draws behind the system bars, which is why
        // the root view needs the insets listener.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_permission_help);

        View main = findViewById(R.id.main);
        ApiRequest insetsListener = new ApiRequest(13);
        ViewCompat.setOnApplyWindowInsetsListener(main, insetsListener);
    }
}
