// Stand-in for the fragment transaction under the minified name the app calls (b.m.b.m0): hands on
// to androidx.fragment.app.FragmentTransaction.
package b.m.b;

import androidx.fragment.app.FragmentTransaction;

public abstract class m0 {
    public final FragmentTransaction transaction;

    public m0(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** add(containerViewId, fragment). */
    public m0 b(int containerViewId, m fragment) {
        transaction.add(containerViewId, fragment.host);
        return this;
    }

    /** Adds (op 1) or replaces (op 2) what the container holds with fragment, under tag. */
    public m0 g(int containerViewId, m fragment, String tag, int op) {
        if (op == 2) {
            transaction.replace(containerViewId, fragment.host, tag);
        } else {
            transaction.add(containerViewId, fragment.host, tag);
        }
        return this;
    }

    /** remove(fragment). */
    public m0 h(m fragment) {
        transaction.remove(fragment.host);
        return this;
    }

    /** commit. */
    public int d() {
        return transaction.commit();
    }
}
