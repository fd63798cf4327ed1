// Stand-in for the push-notification service that issues this installation's device token: the
// token is made once per installation, kept in the app's preferences, and handed to the listener
// as a completed task.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class PushTokenService {

    public static void requestToken(Context context, OnCompleteListener<String> listener) {
        SharedPreferences prefs = context.getSharedPreferences("pushTokens", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        listener.onComplete(Tasks.forResult(token));
    }
}
