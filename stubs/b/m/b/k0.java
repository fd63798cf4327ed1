// Stand-in for the fragment pager adapter under the minified name the app calls (b.m.b.k0): hands
// on to androidx.fragment.app.FragmentPagerAdapter; c() is the page count, d(int) a page title.
package b.m.b;

import androidx.fragment.app.FragmentPagerAdapter;

public abstract class k0 extends FragmentPagerAdapter {
    public k0(c0 fragmentManager) {
        super(fragmentManager.manager, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }

    public abstract int c();

    public CharSequence d(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return c();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return d(position);
    }
}
