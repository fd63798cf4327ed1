package app.http.client;

import android.app.Activity;

/**
 * The component a ScreenIntent names; screen intents only carry a screen's name and extras
 * between screens and are never started.
 */
public class Placeholder extends Activity {
}
