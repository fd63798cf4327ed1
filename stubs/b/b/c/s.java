// Stand-in for AppCompat's action bar under the minified name the app calls (b.b.c.s): hands on to
// androidx.appcompat.app.ActionBar; f is its container view, g its title bar.
package b.b.c;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBar;

public class s {
    public final ActionBar bar;
    public final Container f = new Container();
    public final Decor g = new Decor();

    public s(ActionBar bar) {
        this.bar = bar;
    }

    /** setDisplayOptions(options, mask). */
    public void e(int options, int mask) {
        bar.setDisplayOptions(options, mask);
    }

    public class Container {
        public void setPrimaryBackground(Drawable background) {
            bar.setBackgroundDrawable(background);
        }
    }

    public class Decor {
        /** setHomeButtonEnabled. */
        public void n(boolean enabled) {
            bar.setHomeButtonEnabled(enabled);
        }

        public void setTitle(CharSequence title) {
            bar.setTitle(title);
        }
    }
}
