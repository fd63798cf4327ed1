/*
 * Lets the user find an account either by typing, which runs a repeating typeahead search, or by
 * entering a nine-character alphanumeric value with Enter or Search, which verifies that account
 * directly. It then hands the verified account to the deposit screen that opened it. Each text
 * change schedules a DepositTimerTask, and searchAccounts sends a request whose reply
 * SearchResponseHandler stores in searchResponse, overallReturnCode and scrollKey.
 * showSearchResults appends the entries to accountResults and rebinds the list, and scrolling to
 * the end resends the same query with scrollKey to fetch the next page. Picking a row calls
 * verifyAccount, whose VerifyResponseHandler applies the custodian, status and introducing-firm
 * rules, updates the session store and RECENTS list, and fills checkDepositFragment when it is set
 * and depositFormFragment otherwise.
 */
package app.checkdeposit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

import app.deposit.adapters.AccountAdapter;
import app.deposit.adapters.AccountItem;
import app.api.Controller;
import app.api.Node;
import app.api.Section;
import app.api.Request;
import app.api.Session;
import app.http.client.DataMap;
import app.http.client.Result;
import app.http.client.ResultList;
import app.http.client.ScreenFragment;
import app.http.client.SessionStore;
import app.http.client.SettingsBag;
import app.util.AppUtils;

/**
 * The back and clear icons also register this fragment as their click listener, so their taps
 * arrive in onClick. onItemSelected and onErrorCode override hooks from ScreenFragment.
 */
public class AccountSearchFragment extends ScreenFragment implements View.OnKeyListener, AdapterView.OnItemClickListener {

    public TextView searchInput;
    /**
     * overallReturnCode holds the OVERALL_RETURN_CODE of the latest search reply and gates both
     * result display and paging. lastQuery is the text most recently sent, which replies are
     * matched against.
     */
    public String overallReturnCode = null, lastQuery = null;
    /**
     * Latest search reply, kept in a field so that the static showSearchResults can read it.
     */
    public Request searchResponse;
    public Boolean firstSearch = Boolean.TRUE;
    /**
     * Overwritten from each displayed reply and compared in searchAccounts to skip an identical
     * repeat query. requestLog is a text summary of the last search request; the reply code is
     * appended to it before it goes to logFeature.
     */
    public String searchReturnCode = "90", requestLog = null;
    public LinearLayout messageView;
    public ListView resultsList;
    public TextView messageText;
    public ProgressBar progressBar;
    /**
     * accountResults grows page by page for one query and is replaced with a new list whenever the
     * query changes. recentAccounts is filled from the RECENTS store in onResume.
     */
    public List<AccountItem> accountResults, recentAccounts;
    public ImageView navigateBackButton, clearTextButton;
    public ArrayList<Node> accountRecords;
    /**
     * Set to "enter" by onKey. searchFromInput only verifies directly while it holds "enter", and
     * resets it after doing so.
     */
    public String keyAction = "anyKeyPressed";
    /**
     * A cancelled java.util.Timer cannot schedule again, which is why afterTextChanged builds a
     * new one after cancelling.
     */
    public Timer typeaheadTimer = new Timer();
    /**
     * Paging token taken from the first SEARCH_RESULTS item and sent back as SCROLL_KEY. It is
     * cleared whenever the query text changes.
     */
    public String scrollKey;
    /**
     * A non-zero typeaheadCount makes afterTextChanged replace the timer before scheduling.
     * scrollPosition records the item count at the moment the bottom is reached, and listHeight
     * tracks the list's current height.
     */
    public int typeaheadCount = 0, scrollPosition, listHeight;
    /**
     * Set when the list is scrolled to its end and cleared by showSearchResults after it posts
     * ListScrollRunnable.
     */
    public Boolean loadMorePending = Boolean.FALSE;
    public SharedPreferences preferences;
    /**
     * Read from the private "MyPrefs" file under "Region1" and shown in regionLabel; it falls back
     * to empty text when absent.
     */
    public String region;
    public TextView regionLabel;

    //check deposits
    public SingleDepositFragment checkDepositFragment;
    /**
     * Only one of these receives the verified account: checkDepositFragment when it is non-null,
     * and depositFormFragment otherwise.
     */
    public SplitCheckFragment depositFormFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Phones get a frameless Holo Light window. Tablets keep the default theme without a
        // title, and onResume later sizes their window.
        super.onCreate(savedInstanceState);
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (!isTablet) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    /**
     * Inflates the layout, starts accountResults empty, and wires up the key, text-change, click,
     * layout, item-click and scroll listeners that drive every search.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.check_deposit_account_search, container, false);

        accountResults = new ArrayList<AccountItem>();

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        messageText = (TextView) view.findViewById(R.id.id_message_text);
        messageView = (LinearLayout) view.findViewById(R.id.id_message_view);
        searchInput = (TextView) view.findViewById(R.id.id_account_search);
        searchInput.setOnKeyListener(this);
        searchInput.setShowSoftInputOnFocus(true);

        preferences = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        region = preferences.getString("Region1", "");
        regionLabel = (TextView) view.findViewById(R.id.RegionLabel);
        regionLabel.setText(region);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newText = s.toString();
                // A non-empty edit starts the typeahead task, and an empty edit schedules nothing.
                // When typeaheadCount is non-zero, the running timer is cancelled and replaced
                // first so that two tasks never tick together.
                if (newText.length() > 0 && typeaheadTimer != null) {

                    if (typeaheadCount != 0) {
                        typeaheadTimer.cancel();
                        typeaheadTimer.purge();
                        typeaheadTimer = new Timer();
                        typeaheadCount = 0;
                    }
                    // The task runs at once and then every 500 ms until the timer is cancelled,
                    // for example by searchFromInput.
                    typeaheadTimer.scheduleAtFixedRate(new DepositTimerTask(AccountSearchFragment.this), 0, 500);

                } else if (newText.length() > 0 && accountResults.size() != 0) {
                    accountResults = new ArrayList<AccountItem>();
                }
            }
        });


        navigateBackButton = (ImageView) view.findViewById(R.id.search_navigateback);
        navigateBackButton.setOnClickListener(this);

        clearTextButton = (ImageView) view.findViewById(R.id.clear_text);
        clearTextButton.setOnClickListener(this);

        resultsList = (ListView) view.findViewById(R.id.list_view);

        resultsList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Keeps listHeight current whenever the list is laid out again.
                listHeight = resultsList.getHeight();
            }
        });

        resultsList.setOnItemClickListener(this);
        // loads the next page of results when the list is scrolled to its end
        resultsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastScrollState;
            public int firstVisibleItem;
            public int visibleItemCount;
            public int totalItemCount;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // onScroll caches the positions and this method compares them once scrolling
                // stops.
                lastScrollState = scrollState;
                // The end is reached when the items from the first visible one onward all fit on
                // screen. For example, with 25 items, the first visible at 20 and 5 children, line
                // is 25 - 20 = 5, which equals the 5 visible.
                int line = totalItemCount - firstVisibleItem;
                if ((line == visibleItemCount) && scrollState == SCROLL_STATE_IDLE) {
                    loadMorePending = Boolean.TRUE;
                    scrollPosition = totalItemCount;
                    // The next page is requested only when a scroll key exists and the last reply
                    // code was "90". Because the text is unchanged, searchAccounts keeps the
                    // current list and sends the scroll key, so the new page is appended.
                    if (scrollKey != null && scrollKey.trim().length() > 0 && overallReturnCode != null && overallReturnCode.equals("90")
                            && searchInput != null)
                        searchAccounts(searchInput.getText().toString());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                // Uses the number of attached child views, which can differ from the
                // visibleItemCount the callback passes.
                this.visibleItemCount = view.getChildCount();
                this.totalItemCount = totalItemCount;
            }
        });

        return view;
    }
    /**
     * Runs when Enter or Search is pressed. It stops the typeahead ticks first so that a later
     * tick cannot issue a search behind the explicit one.
     */
    public void searchFromInput() {
        if (typeaheadTimer != null) {
            typeaheadTimer.cancel();
            typeaheadTimer.purge();
            System.out.println("timer stopped");
        }

        searchInput.clearFocus();

        String searchQuery = searchInput.getText().toString();
        // For example, "AB1234567" entered with Enter is verified directly. "AB12", or a
        // nine-character value containing a dash, goes to searchAccounts. Whitespace-only text
        // does nothing.
        if (searchQuery != null && searchQuery.length() == 9 && keyAction.equalsIgnoreCase("enter") && searchQuery.matches("^[a-zA-Z0-9]*$")) {
            keyAction = "anyKeyPressed";
            verifyAccount(searchQuery);
        } else if (searchQuery != null && searchQuery.trim().length() > 0) {
            searchAccounts(searchQuery);
        }
    }
    /**
     * Sends one page of account search. The ELASTIC_SEARCH session value selects the service:
     * exactly "TRUE" picks SearchAccountsService_BXP3, and any other value, including null, picks
     * SearchAccountsService, which also sends USER_ID.
     */
    public void searchAccounts(String searchQuery1) {
        String toggle = null;
        toggle = ((Controller) activity).getSessionStore().get("ELASTIC_SEARCH");

        if (searchReturnCode == "0" && searchQuery1.equals(lastQuery))
            return; // return if the current search leads to same end
        else {
            progressBar.setVisibility(View.VISIBLE);
            // discard previous results when first new keystroke is entered
            if (lastQuery != null && lastQuery.trim().length() > 0 && !lastQuery.equals(searchQuery1)) {
                accountResults = new ArrayList<AccountItem>();
                scrollKey = null;
            }
            lastQuery = searchQuery1;
            String theMessage;
            Result result = new Result();
            Session searchSession = null;
            if ("TRUE".equals(toggle)) {
                searchSession = appContext.loadService("SearchAccountsService_BXP3").createService("SearchAccountsService_BXP3", result);
                searchSession.setScreen(this);

                // If the service cannot be created, its reason is shown in a dialog and no request
                // is sent.
                if (result.isError()) {
                    logResult("onClick()", result);
                    showMessageDialog(result.reason);
                    return;
                }

                SettingsBag settings = searchSession.getSettingsBag();
                // SCROLL_KEY is added only while paging; a fresh query has scrollKey null here.
                if (scrollKey != null)
                    settings.values.put("SCROLL_KEY", scrollKey);
                settings.values.put("DOMAIN", "ACCOUNT");
                settings.values.put("FIELDED_QUERY_STRINGS", "ACCOUNT{STATUS:Open,Pending Closed}");
                settings.values.put("QUERY_STRING", searchQuery1);

                // Built only for logFeature, which receives it after the reply arrives, and
                // written as text here rather than read back from settings.
                requestLog = "Request:" + "type:TYPEAHEAD;maxResults:25;fieldedQueryStrings:ACCOUNT{STATUS:Open,Pending Closed};queryString:" + searchQuery1 + ";scrollKey:" + scrollKey + ";domain:ACCOUNT;startIndex:1;";

                System.out.println("---------------Query String" + searchQuery1);
                theMessage = "---------------Request" + settings.toString();
                System.out.println(theMessage);
                // The reply arrives on SearchResponseHandler, which decides whether to show it.
                searchSession.send(settings, new SearchResponseHandler());
            } else {
                searchSession = appContext.loadService("SearchAccountsService").createService("SearchAccountsService", result);
                searchSession.setScreen(this);

                if (result.isError()) {
                    logResult("onClick()", result);
                    showMessageDialog(result.reason);
                    return;
                }

                SettingsBag settings = searchSession.getSettingsBag();
                // The user id comes from the controller's session store and is sent as USER_ID
                // only on this path.
                String userId = ((Controller) activity).getSessionStore().get("USER_ID");
                System.out.println("---------------User ID" + userId);
                System.out.println("---------------Query String" + searchQuery1);

                settings.values.put("USER_ID", userId);
                settings.values.put("QUERY_STRING", searchQuery1);
                if (scrollKey != null)
                    settings.values.put("SCROLL_KEY", scrollKey);
                settings.values.put("DOMAIN", "ACCOUNT");

                requestLog = "Request:" + "searchTypes:TYPEAHEAD;outputFormat:JSON;productCode:NXP;siteId:02#NPBB;maxResult:25;positiveFilter:ACCOUNT{STATUS:Open,Pending Closed};queryString:" + searchQuery1 + ";userId:" + userId + ";scrollKey:" + scrollKey + ";domain:ACCOUNT;";

                theMessage = "---------------Request" + settings.toString();
                System.out.println(theMessage);
                searchSession.send(settings, new SearchResponseHandler());
            }
        }
    }
    /**
     * Static and given the fragment explicitly. It is called from SearchResponseHandler for both
     * failing and successful replies, reading searchResponse and overallReturnCode from that
     * fragment.
     */
    public static void showSearchResults(AccountSearchFragment instance) {

        if (instance.searchResponse != null) {
            instance.progressBar.setVisibility(View.GONE);

            // Any code other than "0" or "90" hides the list and shows the reply's ERROR_MESSAGE
            // in its place.
            if (!(instance.overallReturnCode.equals("0")) && !(instance.overallReturnCode.equals("90"))) {
                String message1 = instance.searchResponse.getValue("ERROR_MESSAGE");
                instance.messageText.setText(message1);
                instance.resultsList.setVisibility(View.GONE);
                instance.messageView.setVisibility(View.VISIBLE);
            } else {
                instance.searchReturnCode = instance.searchResponse.getValue("OVERALL_RETURN_CODE");
                Section results = instance.searchResponse.getNode("SEARCH_RESULTS");

                // Only the first SEARCH_RESULTS item is read, and its ENTRIES children are the
                // accounts. The cast requires getItems to return an ArrayList.
                ArrayList<Node> response = (ArrayList<Node>) ((Node) results.getItems().toArray()[0]).getChild("ENTRIES").getItems();
                String[] accountData;
                for (int i = 0; i < response.size(); i++) {
                    // Entries without an ACCOUNT_DATA sibling are skipped. SHORT_NAME fills both
                    // the display name and the short name.
                    Node accountNode = response.get(i).getSibling("ACCOUNT_DATA");
                    if (accountNode != null) {
                        accountData = new String[]{accountNode.getValue("ACCOUNT_NUMBER"),
                                accountNode.getValue("SHORT_NAME")};
                        AccountItem accountItem = new AccountItem();
                        accountItem.accountNumber = accountData[0];
                        accountItem.accountName = accountData[1];
                        accountItem.shortName = accountData[1];
                        // Appended rather than replaced, so successive pages of one query build up
                        // in a single list.
                        instance.accountResults.add(accountItem);
                    }
                }

                // After a load-more, ListScrollRunnable is posted 100 ms later and the flag is
                // cleared so that the next ordinary reply does not post it again.
                if (instance.loadMorePending) {
                    instance.resultsList.postDelayed(new ListScrollRunnable(instance), 100);
                    instance.loadMorePending = Boolean.FALSE;
                }
                instance.messageView.setVisibility(View.GONE);
                instance.resultsList.setVisibility(View.VISIBLE);
                // A new adapter is set over the whole accumulated list each time.
                instance.resultsList.setAdapter(new AccountAdapter(instance.getActivity(), instance.accountResults));
            }
        }
    }

    /**
     * Moves the account just verified to the front of the RECENTS list. It reads the
     * "accountNumber" and "ShortName" values that VerifyResponseHandler puts into the session
     * store immediately before calling it.
     */
    public void saveRecentAccount() {

        String newAccNumberSelected = ((Controller) activity).getSessionStore().get("accountNumber");
        String newShortNameSelected = ((Controller) activity).getSessionStore().get("ShortName");

        DataMap recentRecord = new DataMap();
        recentRecord.putValue("NAME", newShortNameSelected);
        recentRecord.putValue("ACCOUNT_NUMBER", newAccNumberSelected);


        Node recentMap = new DataMap();
        Section recentList = new ResultList();
        ArrayList<Node> existingHistoryNodes = new ArrayList<Node>();

        // With no stored RECENTS, a new DataMap and an empty history are used, so the list starts
        // with just this account.
        if (null != findScreen("RECENTS")) {
            recentMap = findScreen("RECENTS");
            if (recentMap.getChild("ACCOUNT") != null) {
                recentList = recentMap.getChild("ACCOUNT");
                if (recentList != null)
                    existingHistoryNodes = (ArrayList<Node>) recentList.getItems();
            }
            // Only the first 20 entries are searched for a duplicate. For example, in a 25-entry
            // list an existing match at index 22 is not removed, so the account appears twice.
            int count = 20;
            if (null != existingHistoryNodes) {

                if ((existingHistoryNodes.size()) > 20) {
                    //Do nothing
                } else {
                    count = existingHistoryNodes.size();
                }
                for (int i = 0; i < count; i++) {

                    Node node = existingHistoryNodes.get(i);
                    // Only the first matching entry is removed, then the scan stops.
                    if (null != newAccNumberSelected && newAccNumberSelected.equals(node.getValue("ACCOUNT_NUMBER"))) {
                        existingHistoryNodes.remove(i);
                        break;
                    }
                }
            }
        }

        // Nothing is stored when no account number is in the session.
        if (newAccNumberSelected != null) {
            if (null != existingHistoryNodes) {
                // The list is not trimmed here. onResume shows only the first 20.
                existingHistoryNodes.add(0, recentRecord);
                // The reordered nodes are copied into a new ResultList, which replaces the old
                // ACCOUNT child.
                ResultList updatedList = new ResultList();
                recentList = updatedList;

                for (int j = 0; j < existingHistoryNodes.size(); j++) {
                    Node temp = existingHistoryNodes.get(j);
                    updatedList.addItem(temp);
                }

            }
            recentMap.putChild("ACCOUNT", recentList);

            SessionStore store = ((Controller) activity).getSessionStore();
            String name = "RECENTS";
            if (!AppUtils.isEmpty(name)) {
                // The updated map is kept in the session store's results under the RECENTS key.
                store.results.put(name, recentMap);
            }
        }
    }

    /**
     * Called from searchFromInput, onItemClick and onItemSelected. requestScreenData shows
     * "Verifying..." and VerifyResponseHandler calls onScreenStop before reading the reply.
     */
    public void verifyAccount(String accNum) {
        String theMessage;
        Result result = new Result();
        Session verifyAccount = appContext.loadService("VerifyAccountService").createService("VerifyAccountService", result);
        verifyAccount.setScreen(this);

        if (result.isError()) {
            logResult("onClick()", result);
            showMessageDialog(result.reason);
            return;
        }

        SettingsBag settings = verifyAccount.getSettingsBag();
        settings.values.put("ACCOUNT_NUMBER", accNum);

        requestScreenData("Verifying...");
        theMessage = "---------------Request" + settings.toString();
        System.out.println(theMessage);
        verifyAccount.send(settings, new VerifyResponseHandler());
    }

    /**
     * Requires the fragment to be shown as a dialog, because getDialog() is dereferenced.
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);

        // On a tablet the window is centred horizontally, one third of the screen wide and 200 px
        // shorter than the screen. For example, a 1200x1920 display gives a 400x1720 window.
        if (isTablet) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.width = displayMetrics.widthPixels / 3;
            params.height = displayMetrics.heightPixels - 200;
            getDialog().getWindow().setAttributes(params);
        }

        super.onResume();

        // Created on the first resume and kept afterwards; the RECENTS entries below are added to
        // this list.
        if (recentAccounts == null) {
            recentAccounts = new LinkedList<AccountItem>();
        }

        Node recentNode = findScreen("RECENTS");
        if (null != recentNode) {
            Section accountNode = recentNode.getChild("ACCOUNT");

            if (accountNode != null) {
                ArrayList<Node> recentList = (ArrayList<Node>) accountNode.getItems();

                // At most the first 20 stored recents are shown. An absent item list gives a count
                // of 0.
                int count = 20;
                if (recentList != null) {
                    if (recentList.size() > 20) {
                        //Do nothing
                    } else {
                        count = recentList.size();
                    }
                } else {
                    count = 0;
                }

                for (int i = 0; i < count; i++) {
                    // Only entries with a non-empty ACCOUNT_NUMBER and a non-empty NAME become
                    // rows.
                    if (recentList.get(i).getValue("ACCOUNT_NUMBER") != null && !recentList.get(i).getValue("ACCOUNT_NUMBER").isEmpty() && !recentList.get(i).getValue("ACCOUNT_NUMBER").equals("")) {
                        if (recentList.get(i).getValue("NAME") != null && !recentList.get(i).getValue("NAME").isEmpty() && !recentList.get(i).getValue("NAME").equals("")) {
                            Node node = recentList.get(i);
                            if (node != null) {
                                AccountItem accountItem = new AccountItem();
                                for (int j = 0; j < 2; j++) {
                                    accountItem.accountNumber = node.getValue("ACCOUNT_NUMBER");
                                    accountItem.accountName = node.getValue("NAME");
                                    accountItem.shortName = node.getValue("NAME");
                                }
                                recentAccounts.add(accountItem);
                            }
                        }
                    }
                }
            }
        }

        // The adapter is replaced only when there are recents; otherwise the list keeps whatever
        // it already shows.
        if (recentAccounts.size() != 0)
            resultsList.setAdapter(new AccountAdapter(getActivity(), recentAccounts));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.search_navigateback) {
            dismiss();
        }
        if (id == R.id.clear_text) {
            if (null != searchInput && searchInput.getText() != null && searchInput.getText().toString().trim().length() > 0) {
                if (null != accountResults && accountResults.size() != 0) {
                    accountResults = new ArrayList<AccountItem>();
                }
                searchInput.setText("");
            } else {
                dismiss();
            }
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int i, long l) {
        AccountItem item = (AccountItem) adapter.getItemAtPosition(i);

        verifyAccount(item.accountNumber);
    }


    @Override
    public void onItemSelected(HashMap map, int listPosition) {

        verifyAccount(String.valueOf(map.get("AccountNumber")));
    }

    @Override
    public void onErrorCode(int ec) {
        searchAccounts(lastQuery);
    }


    /**
     * Applies the verification reply. Every path after the error checks ends in dismiss(), except
     * when an exception is thrown.
     */
    public class VerifyResponseHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            try {
                onScreenStop();
                Request verifyResponse = (Request) message.obj;

                if (verifyResponse.isReady()) // if error
                {
                    Result result = verifyResponse.getRequestContext();
                    logResult("handleMessage()", result);
                    showMessageDialog(result.reason);
                    return;
                }

                String returnCode = verifyResponse.getValue("RETURN_CODE");
                String message1 = verifyResponse.getValue("MESSAGE");

                // Any RETURN_CODE other than "0" shows the reply's MESSAGE and stops before
                // anything is stored.
                if (!returnCode.equals("0")) {

                    Result result = new Result();
                    result.setFailure();
                    result.reason = "Received unsuccessful returnCode: " + returnCode + " message:" + message1;
                    logResult("handleMessage()", result);
                    showMessageDialog(message1);
                    return;
                }

                // Only the first ACCOUNT record is used.
                Section accountN = verifyResponse.getNode("ACCOUNT");
                accountRecords = (ArrayList<Node>) accountN.getItems();
                Node firstAccount = accountRecords.get(0);
                final String accountNumber = firstAccount.getValue("ACCOUNT_NUMBER");

                firstAccount.getValue("ACCOUNT_SHORT_NAME");
                final String accountType = firstAccount.getValue("ACCOUNT_TYPE");
                final String shortName = firstAccount.getValue("ACCOUNT_OWNER_NAME");
                final String lastAccessedIbdId = firstAccount.getValue("CORR_NUM");
                final String lastAccessedRrNum = firstAccount.getValue("RR_NUM");
                String lastCustCode =firstAccount.getValue("CUSTODIAN_CODE");

                // A matching custodian code, compared case-insensitively, shows a notice. show()
                // does not block, so the steps below still run, and pressing OK later clears the
                // account from the target screen.
                if (null != lastCustCode && lastCustCode.equalsIgnoreCase("BNYM")) {
                    AlertDialog.Builder bnymBuilder = new AlertDialog.Builder(getActivity());
                    bnymBuilder.setMessage("Mobile Check Deposit is not available for Bank Custody accounts.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (null != checkDepositFragment) {
                                        checkDepositFragment.selectedAccountView.setText("");
                                        checkDepositFragment.accountNumber = "";
                                        checkDepositFragment.accountName = "";
                                    } else if (null != depositFormFragment) {
                                        depositFormFragment.setAccountNumber("", "");
                                    }
                                }
                            });
                    AlertDialog bnymAlert = bnymBuilder.create();
                    bnymAlert.show();
                }

                // The firm and rep ids are saved for the check deposit screen, or for the split
                // form while it is before its second split. Later splits keep the ids of the
                // first.
                if (null != checkDepositFragment || depositFormFragment.currentSplit < 2) {
                    ((Controller) activity).getSessionStore().put("ibdId", lastAccessedIbdId);
                    ((Controller) activity).getSessionStore().put("rrNum", lastAccessedRrNum);
                }

                firstAccount.getValue("OFC_NUM");
                String statusCode = firstAccount.getValue("STATUS");
                System.out.println("-------------Status is " +firstAccount.getValue("STATUS") );
                // A status of "C", in either case, shows the closed-account dialog. As above, its
                // OK button clears the selection after the account has been applied below.
                if( statusCode.equalsIgnoreCase("C")){
                    System.out.println("Inside status loop");
                    AlertDialog.Builder closedAccountBuilder = new AlertDialog.Builder(getActivity());
                    closedAccountBuilder.setMessage("Account " + accountNumber + " is closed.Please contact your Customer Service Liaison or Account Manager for assistance.")
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    if (null != checkDepositFragment) {
                                        checkDepositFragment.selectedAccountView.setText("");
                                        checkDepositFragment.accountNumber = "";
                                        checkDepositFragment.accountName = "";
                                    } else if (null != depositFormFragment) {
                                        depositFormFragment.setAccountNumber("", "");
                                    }
                                }
                            });
                    AlertDialog closedAccountAlert = closedAccountBuilder.create();
                    closedAccountAlert.show();
                }

                final String lastIbdId = ((Controller) activity).getSessionStore().get("ibdId");

                // Compares this account's CORR_NUM with the one saved for earlier splits. A split
                // form that already has splits, was navigated back to, or is past split 1 rejects
                // an account from a different firm and skips the session and recents updates.
                if (null != depositFormFragment && (depositFormFragment.navigatedBack || depositFormFragment.hasSavedSplits || depositFormFragment.currentSplit > 1) && !lastAccessedIbdId.equals(lastIbdId)) {

                    System.out.println("##################  LastAccIbdId ##################### " + lastIbdId);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("Your request cannot be processed as entered. Check deposits split between introducing firms are not allowed.").setCancelable(false)
                            .setTitle("Account").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            depositFormFragment.setAccountNumber("", "");
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else {
                    // These session values must be written before saveRecentAccount, which reads
                    // "accountNumber" and "ShortName" back from the store.
                    appContext.getSettings().getStore().put("LAST_ACCESSED_ACCT", accountNumber);

                    appContext.getSettings().getStore().put("LAST_ACCESSED_SNAME", shortName);
                    ((Controller) activity).getSessionStore().put("accountNumber", accountNumber);
                    ((Controller) activity).getSessionStore().put("ShortName", shortName);
                    saveRecentAccount();
                }


                // Display text for the target screen. For example, short name "JOINT ACCT" and
                // number "AB1234567" give "JOINT ACCT (AB1234567)".
                final String newAccNumberSelected = shortName + " (" + accountNumber + ")";
                // A null type, or "RETIREMENT" after trimming and in any case, is not a check
                // deposit: the reason text is set to null and, on the check deposit screen, the
                // reason is not fixed.
                final boolean isCheckDeposit = accountType != null
                        && !accountType.trim().equalsIgnoreCase("RETIREMENT");

                if (null != checkDepositFragment) {
                    checkDepositFragment.setAccount(newAccNumberSelected, accountNumber);
                    checkDepositFragment.reasonFixed = isCheckDeposit;
                    checkDepositFragment.setReasonText(!isCheckDeposit ? null : "Check Deposit");

                    checkDepositFragment.reasonCodeChar = "CSR";

                } else {
                    depositFormFragment.setAccountNumber(newAccNumberSelected, accountNumber);
                    depositFormFragment.isCheckDeposit = isCheckDeposit;
                    depositFormFragment.setReasonText(!isCheckDeposit ? null : "Check Deposit");

                    depositFormFragment.checkNumber = "CSR";

                }
                // The search screen closes once the target screen has the account, including when
                // a dialog was shown above.
                dismiss();

            } catch (Exception ex) {

                // Any failure, such as a missing node or value in the reply, is only logged and
                // the search screen stays open.
                logException("handleMessage()", ex);
            }


        }
    }

    /**
     * Stores each search reply and shows it only if it still matches what the user last typed.
     */
    public class SearchResponseHandler extends Handler {

        @Override
        public void handleMessage(Message message) {
            try {
                searchResponse = (Request) message.obj;

                if (searchResponse.isReady()) // if error
                {
                    Result result = searchResponse.getRequestContext();
                    logResult("handleMessage()", result);
                    showMessageDialog(result.reason);
                    return;
                }

                overallReturnCode = searchResponse.getValue("OVERALL_RETURN_CODE");
                String message1 = searchResponse.getValue("ERROR_MESSAGE");
                // The reply code is appended so that the logged text holds both the request and
                // its outcome.
                requestLog += "Response:returnCode:" + overallReturnCode;

                // Failing codes still go through showSearchResults, which puts the error message
                // in place of the list, and the request is logged with "F".
                if (!(overallReturnCode.equals("0")) && !(overallReturnCode.equals("90"))) {
                    Result result = new Result();
                    result.setFailure();
                    result.reason = "Received unsuccessful returnCode: " + overallReturnCode + " message:" + message1;
                    logResult("handleMessage()", result);
                    showSearchResults(AccountSearchFragment.this);
                    logFeature("CHECK_ACC", requestLog, "F", message1);
                    return;
                }

                Section results = searchResponse.getNode("SEARCH_RESULTS");
                Node firstResult = ((Node) results.getItems().toArray()[0]);
                // The scroll key is updated from every successful reply, including one that is
                // then ignored as stale.
                scrollKey = firstResult.getValue("SCROLL_KEY");
                String responseSearchTerm = firstResult.getValue("SEARCHTERMS");

                if (firstSearch) {

                    firstSearch = Boolean.FALSE;
                }

                // only show results that still match the current query
                if ((lastQuery != null) && lastQuery.trim().equals(responseSearchTerm))
                    showSearchResults(AccountSearchFragment.this);
                // Logged with "S" whether or not the results were shown.
                logFeature("CHECK_ACC", requestLog, "S", message1);

            } catch (Exception ex) {
                logException("handleMessage()", ex);
            }
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        if (v.getId() == R.id.id_account_search) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN
                    && (keyCode == KeyEvent.KEYCODE_ENTER)) || keyCode == KeyEvent.KEYCODE_SEARCH) {
                keyAction = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH ? "enter" : "anyKeyPressed";
                searchFromInput();

                return true;

            }
        }
        return false;
    }
}
