/*
 * Hosts the web check deposit flow in a secure window. It inflates a layout with a close button
 * that finishes the activity and, on first creation, adds a WebCheckDepositFragment to the
 * container. A local "solteto.close" broadcast, registered from onCreate to onDestroy, closes the
 * activity by simulating a tap on that button, so both close paths run the same click listener.
 * Activity results are relayed to each attached fragment.
 */
package com.solteto.netxinvestor.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.checkdeposit.WebCheckDepositFragment;
import app.container.ContainerActivity;

import com.fscequipt.netxinvestor.R;

public class CheckDepositWebActivity extends ContainerActivity {

    /**
     * The receiver is registered before setContentView assigns closeButton; while the button is
     * still null, a close broadcast does nothing.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("$$$$ close button calling closereceiver");
            if (closeButton != null) {
                closeButton.performClick();
            }
        }
    };

    public Button closeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("solteto.close"));
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays, and
        // it is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_web_check_deposit);
        closeButton = findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.containerLayout);

        // A fragment is added only when none was restored, so recreation does not stack a second
        // WebCheckDepositFragment.
        if (fragment == null) {
            fragment = new WebCheckDepositFragment ();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.containerLayout, fragment);
            ft.commit();
        }

        setRequestedOrientation(getResources().getBoolean(R.bool.portrait_only) ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to each top-level fragment, not to fragments nested inside them.
        for (Fragment elem : getSupportFragmentManager().getFragments()) {
            if (elem != null) {
                elem.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
