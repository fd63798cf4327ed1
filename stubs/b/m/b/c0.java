// Stand-in for the fragment manager under the minified name the app calls (b.m.b.c0): hands on to
// androidx.fragment.app.FragmentManager.
package b.m.b;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class c0 {
    public final FragmentManager manager;

    public c0(FragmentManager manager) {
        this.manager = manager;
    }

    /** findFragmentById. */
    public m H(int id) {
        return owner(manager.findFragmentById(id));
    }

    /** findFragmentByTag. */
    public m I(String tag) {
        return owner(manager.findFragmentByTag(tag));
    }

    /** getFragments. */
    public List<m> M() {
        List<m> list = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (owner(f) != null) list.add(owner(f));
        }
        return list;
    }

    public static m owner(Fragment f) {
        return f instanceof m.Host ? ((m.Host) f).owner : null;
    }
}
