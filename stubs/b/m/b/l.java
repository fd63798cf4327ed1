// Stand-in for the AndroidX dialog fragment under the minified name the app uses (b.m.b.l): z1 is
// onCreateDialog, j0 the dialog it made, C1 show, y1 dismiss, B1 setStyle, onDismiss the dialog
// closing; show is also called under its own name.
package b.m.b;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class l extends m implements DialogInterface.OnDismissListener {
    public static final int STYLE_NO_TITLE = DialogFragment.STYLE_NO_TITLE;
    public static final int STYLE_NO_FRAME = DialogFragment.STYLE_NO_FRAME;
    public Dialog j0;

    public Dialog createDialog(Bundle savedInstanceState) {
        j0 = z1(savedInstanceState);
        return j0;
    }

    /** onCreateDialog. */
    public Dialog z1(Bundle savedInstanceState) {
        return host.defaultDialog(savedInstanceState);
    }

    public void C1(c0 fragmentManager, String tag) {
        show(fragmentManager.manager, tag);
    }

    public void show(FragmentManager fragmentManager, String tag) {
        host.show(fragmentManager, tag);
    }

    /** Dismisses the dialog; with allowStateLoss also after the state is saved. */
    public void y1(boolean allowStateLoss, boolean fromOnDismiss) {
        if (allowStateLoss) {
            host.dismissAllowingStateLoss();
        } else {
            host.dismiss();
        }
    }

    /** The dialog closed: the fragment removes itself. */
    public void onDismiss(DialogInterface dialog) {
        host.dismissed(dialog);
    }

    /** getTheme. */
    public int getTheme() {
        return host.getTheme();
    }

    public void B1(int style, int theme) {
        host.setStyle(style, theme);
    }
}
