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
        Fragment f = manager.findFragmentById(id);
        return f instanceof m ? (m) f : null;
    }

    /** findFragmentByTag. */
    public m I(String tag) {
        Fragment f = manager.findFragmentByTag(tag);
        return f instanceof m ? (m) f : null;
    }

    /** getFragments. */
    public List<m> M() {
        List<m> list = new ArrayList<>();
        for (Fragment f : manager.getFragments()) {
            if (f instanceof m) list.add((m) f);
        }
        return list;
    }
}
