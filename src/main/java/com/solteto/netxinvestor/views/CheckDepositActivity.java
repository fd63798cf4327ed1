/*
 * Hosts the check deposit screen. On first creation it places a CheckDepositFragment, with its
 * screen name set to "CheckDepositScreen", into the container layout; on recreation it keeps the
 * fragment the FragmentManager restored. A local "solteto.close" receiver lives from onCreate to
 * onDestroy and finishes the activity. Activity results are passed on to each attached fragment.
 */
package com.solteto.netxinvestor.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.checkdeposit.CheckDepositFragment;
import app.container.ContainerActivity;

import com.fscequipt.netxinvestor.R;

/**
 * Any "solteto.close" broadcast received while this activity is registered finishes it directly.
 */
public class CheckDepositActivity extends ContainerActivity {

    /**
     * The receiver is registered in onCreate and removed in onDestroy, so a close broadcast
     * finishes the activity even while it is stopped in the background.
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("$$$$ close button calling closereceiver");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //register broadcast receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("solteto.close"));

        setContentView(R.layout.activity_check_deposit);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.containerLayout);

        // The fragment is null only on a fresh start; after a configuration change the
        // FragmentManager re-adds the saved fragment, and adding again would stack a second copy.
        // For the same reason, currentScreen is set only on a newly built fragment.
        if (fragment == null) {
            CheckDepositFragment deposit = new CheckDepositFragment();
            deposit.currentScreen = "CheckDepositScreen";
            fragment = deposit;
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.containerLayout, fragment);
            ft.commit();
        }

        // The portrait_only bool resource picks the lock: true forces portrait and false forces
        // landscape, so rotation is never left free.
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

        // Each top-level fragment receives the result, so whichever one started the request can
        // handle it; fragments nested inside them are not visited here.
        for (Fragment elem : getSupportFragmentManager().getFragments()) {
            if (elem != null) {
                elem.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
