// Stand-in for the device's biometric sign-in hardware: the kinds of biometric sensor the device
// declares as system features (under Robolectric, those the test's package manager declares).
package biometric;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class BiometricManager {
    public static final String[] FEATURES = {
            "android.hardware.fingerprint", "android.hardware.biometrics.face", "android.hardware.biometrics.iris"};

    public final Context context;

    public BiometricManager(Context context) {
        this.context = context;
    }

    public List<String> getSupportedBiometrics() {
        List<String> supported = new ArrayList<>();
        PackageManager packages = context.getPackageManager();
        for (String feature : FEATURES) {
            if (packages.hasSystemFeature(feature)) {
                supported.add(feature);
            }
        }
        return supported;
    }
}
