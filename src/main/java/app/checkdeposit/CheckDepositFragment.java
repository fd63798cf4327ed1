/*
 * Hosts the check deposit screen: a pager with a single-deposit page and a split-deposit page
 * under sliding tabs, each given this fragment as parent. It forwards activity results to its
 * child pages, resets both forms on request and shows the stored region in the options menu.
 * Unless the app name equals the literal checked in several methods, onPause records whether the
 * app's package has left the foreground. onResume then sends a keep-alive request, and a 302 reply
 * to it loads the logout page and finishes the activity.
 */
package app.checkdeposit;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.deposit.adapters.ReasonItem;
import app.api.Controller;
import app.api.Listener;
import app.api.Request;
import app.api.Session;
import app.http.client.Result;
import app.http.client.ScreenFragment;

import com.fscequipt.netxinvestor.R;
import com.solteto.nxlibrary.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CheckDepositFragment extends ScreenFragment
        implements Listener {

    // =================== Members ===================
    public SingleDepositFragment singleFragment;
    public SplitDepositFragment splitFragment;
    public String region;
    public SharedPreferences prefs;
    public String logoutUrl;
    public ViewPager pager;
    public List<ReasonItem> reasonCodes;

    /**
     * The order must match the order pages are added in onCreateView. getPageTitle indexes this
     * array directly, so adding a page without a title throws.
     */
    public String tabTitles[] = new String[]
            { "SINGLE DEPOSIT", "SPLIT DEPOSIT" };
    /**
     * Set by onPause when no foreground process lists this package; onResume reads it and clears
     * it.
     */
    public Boolean isInBackground;


    /**
     * Serves the pages list in order, with titles taken from tabTitles at the same index.
     */
    public class DepositPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> pages = new ArrayList<Fragment>();

        public DepositPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position)
        {
            return pages.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) 
        {
            // Generate title based on item position
            return tabTitles[position];
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_check_deposit_workbook_view,
                                         container,
                                         false);
        // Region1 is read once here and shown by onCreateOptionsMenu; if it is unset, the label is
        // empty.
        prefs = getActivity().getSharedPreferences("MyPrefs", android.content.Context.MODE_PRIVATE);
        region = prefs.getString("Region1","");

        // Only for the app name checked here does the action bar get a new color, an up button and
        // the title "Check Deposit".
        if(appContext.getAppName() !=  null && appContext.getAppName().equals("NetX360"))
        {
            AppCompatActivity b = (AppCompatActivity)getActivity();
            ActionBar ab = b.getSupportActionBar();
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00bfff")));
            ab.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP,ActionBar.DISPLAY_HOME_AS_UP);
            ab.setHomeButtonEnabled(true);
            // Each setDisplayOptions call sets or clears only the flag named in its mask: show
            // home-as-up, hide the home icon, show the title, hide any custom view.
            ab.setDisplayOptions(0,ActionBar.DISPLAY_SHOW_HOME);
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE,ActionBar.DISPLAY_SHOW_TITLE);
            ab.setTitle("Check Deposit");
            ab.setDisplayOptions(0,ActionBar.DISPLAY_SHOW_CUSTOM);
        }

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        DepositPagerAdapter pagerAdaptor = new DepositPagerAdapter(getChildFragmentManager());

        singleFragment = new SingleDepositFragment();
        // Only the single page gets currentScreen; both pages get this fragment as parent.
        singleFragment.currentScreen = currentScreen;
        singleFragment.parent = this;
        pagerAdaptor.pages.add(singleFragment);

        splitFragment = new SplitDepositFragment();
        splitFragment.parent = this;
        pagerAdaptor.pages.add(splitFragment);

        // The adapter is set before tabs.setViewPager, so the tabs can read the page count and
        // titles from it.
        pager.setAdapter(pagerAdaptor);

        SlidingTabLayout tabs = (SlidingTabLayout) rootView.findViewById(
                R.id.tabs);

        Resources resources = getActivity().getResources();
        boolean isTablet = resources.getBoolean(R.bool.isTablet);
        // On tablets the tabs keep their natural width; on phones they share the width evenly.
        if(isTablet)
        {
            tabs.setDistributeEvenly(false);
        }
        else
        {
            tabs.setDistributeEvenly(true);
        }

        tabs.setViewPager(pager);

        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return Color.YELLOW;
            }
        });

        return rootView;
    }

    // Finds a child fragment whose class name contains the given text
    public Fragment findFragmentByName(String searchFor){
        FragmentManager adaptor = getChildFragmentManager();

        // For each fragment in the adaptor
        for (Fragment frag : adaptor.getFragments()) {
            // Test out if the class name contains the searched string
            if (frag.getClass().getName().lastIndexOf(searchFor) > 0) {
                return frag;
            }
        }
        return null;
    }

    /**
     * Handles the keep-alive response; on a redirect (302) it loads the logout page and closes the activity.
     */
    public class LogoutHandler extends Handler
    {
        @Override
        public void handleMessage(Message message) {
            try {
                Request response = (Request) message.obj;
                if(response.isReady())
                {

                    Result result = response.getRequestContext();
                    // Any other code, or a reply where isReady() is false, is ignored.
                    if(result.code == 302)
                    {
                        // logoutUrl is appended to getBaseUrl() with no separator added.
                        String value = appContext.getBaseUrl()+logoutUrl;

                        appContext.getWebViewHolder().webView.loadUrl(value);
                        getActivity().finish();
                    }
                }
            }
            catch(Exception e)
            {
                logException("handleMessage()", e);
            }
        }
    }

    /**
     * Returns the single page to its empty state: camera placeholder images, cleared fields, the
     * reason field disabled and the received date set to today in the page's dateFormat. checkData
     * is cleared when present, and the split page resets itself.
     */
    public void resetForms() {
        // Each ImageView gets a drawable fetched by its own call.
        Drawable d0 = singleFragment.getResources().getDrawable(R.drawable.btn_camera);
        Drawable d1 = singleFragment.getResources().getDrawable(R.drawable.btn_camera);

        singleFragment.frontImageView.setImageDrawable(d0);
        singleFragment.backImageView.setImageDrawable(d1);
        singleFragment.enteredCheckNumber = null;
        singleFragment.accountText.setText(null);
        singleFragment.amountText.setText(null);
        singleFragment.reasonText.setText(null);
        singleFragment.reasonText.setEnabled(false);
        Date receivedDate = Calendar.getInstance().getTime();
        String formattedDate = singleFragment.dateFormat.format(receivedDate);
        singleFragment.receivedDateText.setText(formattedDate);

        if (null != singleFragment.checkData)
        {
            singleFragment.checkData.clear();
        }

        splitFragment.resetForm();
    }

    /**
     * Copies the WebView cookies for the session's base URL into appContext, one entry per ';'
     * piece. It then sends KeepAliveService, with LogoutHandler handling the reply. Nothing
     * happens for the app name checked at the top.
     */
    public void sendKeepAlive() {
        if(!appContext.getAppName().equals("NetX360")) {

            CookieManager myCookies = CookieManager.getInstance();
            String cookies = myCookies.getCookie(
                    ((Controller) activity).getSessionStore().get("baseurl"));
            if (cookies != null) {
                // Pieces keep any space that follows ';'. For example "a=1; b=2" gives "a=1" and "
                // b=2".
                String[] headers = cookies.split(";");
                for (int i = 0; i < headers.length; i++)
                    appContext.addCookie(
                            cookies.split(";")[i]);
                CookieSyncManager.getInstance().sync();
            }

            Session session;
            Result result = new Result();
            session = appContext.loadService(
                    "KeepAliveService").createService(
                    "KeepAliveService", result);
            session.setScreen(this);
            // A service setup error is shown as a snackbar, and no request is sent.
            if (result.isError()) {
                logResult("onClick()", result);
                showSnackbar(result.reason, getView(), null);
            } else {

                LogoutHandler handler = new LogoutHandler();
                session.send(session.getSettingsBag(), handler);
            }
        }


    }

    public CheckDepositFragment()
    {
        super();
        logoutUrl = "c/portal/logout";
        isInBackground = false;
    }

    /**
     * Scans the running processes. untrusted is cleared as soon as a foreground process lists this
     * package in pkgList; if none does, isInBackground becomes true and the next onResume sends a
     * keep-alive.
     */
    @SuppressWarnings({"deprecation", "deprecation"})
    @Override
    public void onPause() 
    {
        super.onPause();
        Context context;
        ActivityManager am;
        boolean untrusted;
        if (!appContext.getAppName().equals("NetX360")) {
            context = appContext.getContext();
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            // Starts true and turns false only on a match, so an empty process list counts as
            // background.
            untrusted = true;
            Iterator<RunningAppProcessInfo> iterator = runningProcesses.iterator();
            while (iterator.hasNext()) {
                RunningAppProcessInfo processInfo = iterator.next();
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] arr$ = processInfo.pkgList;
                    int len$ = arr$.length;
                    int i = 0;
                    // Stops at the first matching package name; the outer loop still goes through
                    // the remaining processes.
                    while (true) {
                        if (i >= len$) {
                            break;
                        }
                        if (arr$[i].equals(context.getPackageName())) {
                            untrusted = false;
                            break;
                        }

                        ++i;
                    }
                }
            }
            isInBackground = untrusted;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if(!appContext.getAppName().equals("NetX360")) {
            // The flag is cleared after sending, so each return from background sends one
            // keep-alive.
            if (isInBackground) {
                sendKeepAlive();
                isInBackground = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to every child page. Each page filters by its own request code in
        // AbsCheckDepositFragment.onActivityResult.
        for (Fragment fragment: getChildFragmentManager().getFragments())
        {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        // style 2: no frame
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.context_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.RegionLabel);
        // region is read from MyPrefs "Region1" in onCreateView.
        menuItem.setTitle(this.region);
    }

}
