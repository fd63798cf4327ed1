// Stand-in for the AndroidX dialog fragment under the minified name the app uses (b.m.b.l): z1 is
// onCreateDialog, j0 the dialog it made, C1 show, y1 dismiss, B1 setStyle.
package b.m.b;

import android.app.Dialog;
import android.os.Bundle;

public class l extends m {
    public Dialog j0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        j0 = z1(savedInstanceState);
        return j0;
    }

    public Dialog z1(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void C1(c0 fragmentManager, String tag) {
        show(fragmentManager.manager, tag);
    }

    public void y1() {
        dismiss();
    }

    public void B1(int style, int theme) {
        setStyle(style, theme);
    }
}
