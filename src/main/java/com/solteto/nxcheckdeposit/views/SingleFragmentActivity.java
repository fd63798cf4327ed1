/*
 * Base activity that shows a single fragment. In a secure window it inflates a container layout
 * and asks the subclass for a fragment through createFragment, but only when none is already
 * there. The nested CheckDepositCameraActivity sets up a full-screen, title-less, landscape
 * window. It picks its camera fragment from the "cameraType" entry in the "defaultPrefs" shared
 * preferences, reading the cameras' hardware levels first.
 */
package com.solteto.nxcheckdeposit.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.checkdeposit.CameraFragment;
import app.checkdeposit.CheckCameraFragment;

import com.fscequipt.netxinvestor.R;

public abstract class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Called from onCreate only when the container is empty, so after recreation the restored
     * fragment is kept and this is not called again.
     */
    public abstract Fragment createFragment();

    /**
     * The camera subclass sets this to the hardware level of the last camera it reads; it stays 0
     * if no camera is read.
     */
    public int hardwareLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The secure flag is set before super.onCreate and setContentView, so the content is
        // excluded from screenshots from the first frame.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.fragmentContainer);

        if (fragment == null) {
            fragment = createFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragmentContainer, fragment);
            ft.commit();
        }
    }

    public static class CheckDepositCameraActivity extends SingleFragmentActivity
    {
        @Override
        public void onCreate(Bundle savedInstanceState)
        {
            // Window features must be requested before content is added, and super.onCreate calls
            // setContentView, so this call and the fullscreen flag come first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }


        @Override
        public Fragment createFragment()
        {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                // Each camera overwrites hardwareLevel, so with ids "0" and "1" the field ends
                // with camera "1"'s level. A CameraAccessException ends the scan, and the value
                // reached so far is kept.
                for (String id : manager.getCameraIdList()) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                    hardwareLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);


                    String msg = "INFO_SUPPORTED_HARDWARE_LEVEL " + characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);

                }
            }
            catch(CameraAccessException e){
            }

            SharedPreferences sharedPref = this.getApplicationContext().getSharedPreferences("defaultPrefs", Context.MODE_PRIVATE);
            // A missing key gives "Camera1". Only the exact string "Camera2" selects
            // CameraFragment; any other value falls through to CheckCameraFragment.
            String cameraType = sharedPref.getString("cameraType", "Camera1");

            if (cameraType!=null&&cameraType.equals("Camera2")) {

                return new CameraFragment();
            }
            else {
                return new CheckCameraFragment();
            }
        }
    }
}
