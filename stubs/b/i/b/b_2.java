// Stand-in for ActivityCompat under the minified name the app calls (b.i.b.b_2).
package b.i.b;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class b_2 {
    public static int b;

    /** requestPermissions. */
    public static void b(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
