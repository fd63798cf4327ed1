package app.webview;

import android.util.Log;

import com.solteto.netxinvestor.views.NXIWebViewActivity;

public final class FcmTokenListener implements c.b.a.b.j.c_2< String > {
    public final NXIWebViewActivity activity;

    public FcmTokenListener(NXIWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(c.b.a.b.j.h<String> task) {
        // When task.l() is false, task.g() is logged and "fcmtoken" is left as it was.
        if (!task.l()) {
            Log.w("WebView", "getInstanceId failed", task.g());
            return;
        }

        String deviceToken = task.h();
        activity.getValueStore().put("fcmtoken", deviceToken);
    }
}
