// Stand-in for ContextCompat under the minified name the app calls (b.i.c.a_2).
package b.i.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2 {
    /** checkSelfPermission. */
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
