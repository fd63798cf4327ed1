// Stand-in for LocalBroadcastManager under the minified name the app calls (b.q.a.a_2).
package b.q.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class a_2 {
    public final LocalBroadcastManager manager;

    public a_2(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance. */
    public static a_2 a(Context context) {
        return new a_2(LocalBroadcastManager.getInstance(context));
    }

    /** registerReceiver. */
    public void b(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }
}
