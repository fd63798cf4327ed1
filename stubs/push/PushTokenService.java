// Stand-in for the push-notification service that issues this installation's device token: the
// token is made once per installation, kept in the app's preferences, and handed to the listener
// as a completed task.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import c.b.a.b.j.c_2;
import c.b.a.b.j.h;

import java.util.UUID;

public class PushTokenService {

    public static void requestToken(Context context, c_2<String> listener) {
        SharedPreferences prefs = context.getSharedPreferences("pushTokens", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).apply();
        }
        listener.a(new h<>(token, null));
    }
}
