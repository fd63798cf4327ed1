/*
 * Receives the result of an asynchronous device-token request. On success it stores the token
 * string in the activity's value store under 'fcmtoken', replacing any earlier value.
 */
package app.webview;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solteto.netxinvestor.views.NXIWebViewActivity;

public final class FcmTokenListener implements OnCompleteListener<String> {
    public final NXIWebViewActivity activity;

    public FcmTokenListener(NXIWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<String> task) {
        // When the task failed, its exception is logged and "fcmtoken" is left as it was.
        if (!task.isSuccessful()) {
            Log.w("WebView", "getInstanceId failed", task.getException());
            return;
        }

        // getResult is read only after isSuccessful has passed, because on a failed task it would
        // throw.
        String deviceToken = task.getResult();
        activity.getValueStore().put("fcmtoken", deviceToken);
    }
}
