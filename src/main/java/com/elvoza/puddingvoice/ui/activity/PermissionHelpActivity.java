package com.elvoza.puddingvoice.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.a1_2;
import androidx.core.view.r0_2;

import app.network.ApiRequest;

import com.elvoza.puddingvoice.R;

import java.util.WeakHashMap;

/**
 * Plain help screen; the only step is applying window insets to the root view.
 */
public class PermissionHelpActivity extends AppCompatActivity {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is drawn edge to edge from the start.
        androidx.activity.r_2.a(this);
        setContentView(R.layout.activity_permission_help);

        View main = findViewById(R.id.main);
        // The listener pads the root view so content is not hidden under the system bars.
        ApiRequest insetsListener = new ApiRequest(13);
        WeakHashMap viewMap = a1_2.a;
        r0_2.l(main, insetsListener);
    }
}
