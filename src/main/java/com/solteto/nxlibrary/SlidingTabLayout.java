/*
 * Shows a horizontally scrolling row of tab titles for a ViewPager and keeps it in step with
 * paging. setViewPager clears the strip, installs a PageChangeListener on the pager and builds one
 * tab per adapter page, either inflated from tabViewLayoutId or as a styled TextView. Scroll and
 * selection callbacks from the pager update the indicator fields on tabStrip, scroll this view so
 * the current tab sits titleOffset from the left edge, and change tab alpha. Each callback is then
 * passed on to the listener given to setOnPageChangeListener, and tab clicks move the pager to the
 * clicked index. Layout options must be set before setViewPager, because they are read only while
 * the tabs are built.
 */
package com.solteto.nxlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.tabs.TabIndicatorView;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Colorizer for the tab indicator. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * When nonzero, each tab is inflated from this layout and its title is the child with
     * tabViewTextViewId; when zero, a default TextView is built instead.
     */
    public int tabViewLayoutId;
    public int tabViewTextViewId;

    /**
     * Gives every tab zero width and weight 1 so that tabs share the strip width equally.
     */
    public boolean distributeEvenly;

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Title view for each page index, used by setTabTitle; an entry can be null if an inflated tab
     * has no matching TextView.
     */
    public SparseArray<TextView> tabViews = new SparseArray<>();
    /**
     * Last tab made selected by selectTab, kept so it can be dimmed when another tab is chosen.
     */
    public View selectedTab = null;

    public int titleOffset;

    public final TabIndicatorView tabStrip;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        new SparseArray<>();

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24dp in pixels, for example 48 at density 2; selectTab leaves this gap to the left of
        // the current tab.
        titleOffset = (int) (24.0f * getResources().getDisplayMetrics().density);

        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls so that the tab at position, shifted by positionOffsetPixels, sits near the left
     * edge. Only when the offset is zero does it also give that tab the selected state and full
     * alpha, and dim the previous tab to 0.6.
     */
    public final void selectTab(int position, int positionOffsetPixels) {

        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
            return;
        }

        View selectedTitle = tabStrip.getChildAt(position);
        if (selectedTitle == null) {
            return;
        }

        /*
            Select the new tab and deselect the old one
         */
        if (positionOffsetPixels == 0 && selectedTitle != selectedTab) {
            selectedTitle.setSelected(true);
            if (TextView.class.isInstance(selectedTitle)) {
                TextView noticeTitle = (TextView) selectedTitle;
                noticeTitle.setTextColor(getResources().getColor(android.R.color.white));
                noticeTitle.setAlpha(1.0f);
            }
            if (selectedTab != null) {
                selectedTab.setSelected(false);
                if (TextView.class.isInstance(selectedTab)) {
                    TextView noticeTitle = (TextView) selectedTab;
                    noticeTitle.setTextColor(getResources().getColor(android.R.color.white));
                    noticeTitle.setAlpha(0.6f);
                }
            }
            selectedTab = selectedTitle;
        }

        int targetScrollX = selectedTitle.getLeft() + positionOffsetPixels;
        // The first tab at rest scrolls to its own left edge with no gap, while any later tab or
        // any nonzero offset keeps titleOffset of space. Example: position 2, left 300, offset 0,
        // titleOffset 48 gives scrollTo(252).
        if (position > 0 || positionOffsetPixels > 0) {
            targetScrollX -= titleOffset;
        }
        scrollTo(targetScrollX, 0);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.colorizer = tabColorizer;
        tabStrip.invalidate();
    }

    /**
     * Clears any custom colorizer and stores the colors on the strip's default colorizer.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.colorizer = null;
        tabStrip.defaultColorizer.colors = colors;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already set on the pager, so outside code should register
            // through this class's setOnPageChangeListener to keep receiving callbacks.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }

    public void setTabTitle(int position, String title) {
        TextView titleView = tabViews.get(position);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Aligns the strip with the pager's current page once attached, before any scroll
            // callback has run.
            selectTab(viewPager.getCurrentItem(), 0);
        }
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Requires a pager with an adapter; tabs are added in page order, so tab index i matches page
     * i.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final SlidingTabLayout.TabClickListener tabClickListener = new SlidingTabLayout.TabClickListener();

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView titleView = null;

            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                titleView = tabView.findViewById(tabViewTextViewId);
            }

            if (tabView == null) {
                Context context = getContext();
                final float density = getResources().getDisplayMetrics().density;

                titleView = new TextView(context);
                titleView.setGravity(Gravity.CENTER);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setTextColor(Color.WHITE);
                titleView.setAlpha(0.6f);
                titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

                TypedValue outValue = new TypedValue();
                getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                titleView.setBackgroundResource(outValue.resourceId);
                titleView.setAllCaps(true);

                int padding = (int) (16 * density);
                titleView.setPadding(padding, padding, padding, padding);

                tabView = titleView;
            }

            // An inflated layout whose root is itself a TextView serves as the title when no child
            // matched tabViewTextViewId.
            if (titleView == null && TextView.class.isInstance(tabView)) {
                titleView = (TextView) tabView;
            }

            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            if (titleView != null) {
                titleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);

            tabViews.put(i, titleView);
            tabStrip.addView(tabView);
        }
    }

    public class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    viewPager.setCurrentItem(i);
                    return;
                }
            }
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Last scroll state reported by the pager; 0 is ViewPager.SCROLL_STATE_IDLE.
         */
        public int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            final int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            // These fields are written before invalidate so that the strip's next draw sees the
            // new position and fraction.
            tabStrip.selectedPosition = position;
            tabStrip.positionOffset = positionOffset;
            tabStrip.invalidate();

            View selectedTitle = tabStrip.getChildAt(position);
            // Converts the swipe fraction to pixels of the current tab's width: at 0.5 with a
            // 200px tab, the strip scrolls 100px further. Because this offset is nonzero, the
            // selection does not change mid-swipe.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            selectTab(position, extraOffset);

            // Now call our listener
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            // Now call our listener
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only when idle does this move the indicator and selection itself; during a scroll,
            // onPageScrolled already tracks them.
            if (scrollState == 0) {
                tabStrip.selectedPosition = position;
                tabStrip.positionOffset = 0.0f;
                tabStrip.invalidate();
                selectTab(position, 0);
            }

            // Update the selected state of the tab views
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Marks only the new page's tab as selected; this loop leaves text alpha
                // unchanged.
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }
}
