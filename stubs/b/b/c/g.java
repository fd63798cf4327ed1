// Stand-in for AppCompat's activity under the minified name the app calls (b.b.c.g): hands on to
// androidx.appcompat.app.AppCompatActivity.
package b.b.c;

import androidx.appcompat.app.AppCompatActivity;

import b.m.b.c0;

public class g extends AppCompatActivity {

    /** The support fragment manager. */
    public c0 d0() {
        return new c0(getSupportFragmentManager());
    }

    /** The support action bar. */
    public s i0() {
        return getSupportActionBar() == null ? null : new s(getSupportActionBar());
    }
}
