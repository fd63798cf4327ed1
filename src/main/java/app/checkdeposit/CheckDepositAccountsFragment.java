/*
 * Lists the accounts from an AccountService request and hands the tapped account back to the form
 * that opened it. onCreateView builds the list and calls loadAccounts, which sends the stored
 * USER_ID through a session whose reply arrives in AccountListHandler. That handler fills accounts
 * and sets the adapter, so a position from onItemClick indexes the same list. The opener must set
 * splitFragment or fallbackFragment before showing this dialog, since onItemClick writes the
 * account and reason into whichever is set and then dismisses.
 */
package app.checkdeposit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.api.Controller;
import app.api.Node;
import app.api.Request;
import app.api.Session;
import app.deposit.adapters.AccountAdapter;
import app.deposit.adapters.AccountItem;
import app.http.client.Result;
import app.http.client.ScreenFragment;
import app.http.client.SettingsBag;

import com.fscequipt.netxinvestor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts a check can go to, from AccountService. A chosen account goes to splitFragment when
 * it is set, otherwise to fallbackFragment. Restricted accounts are shown but cannot be chosen.
 */
public class CheckDepositAccountsFragment extends ScreenFragment implements AdapterView.OnItemClickListener {
    public SingleDepositFragment splitFragment;
    public SplitCheckFragment fallbackFragment;
    public ListView listView;
    /**
     * Filled only by AccountListHandler; adapter positions index into it directly.
     */
    public List<AccountItem> accounts = new ArrayList<AccountItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get a frameless light Holo theme; tablets keep a titleless dialog with theme 0,
        // the default.
        if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setOnItemClickListener(this);
        loadAccounts();
        return listView;
    }

    public void loadAccounts() {
        Result result = new Result();
        // Failure to create the service is reported through result, so it is checked before the
        // session is used.
        Session session = appContext.loadService("AccountService").createService("AccountService", result);
        if (result.isError()) {
            logResult("loadAccounts()", result);
            showMessageDialog(result.reason);
            return;
        }
        session.setScreen(this);
        SettingsBag bag = session.getSettingsBag();
        // USER_ID is read from the host activity's session store, so the host must be a
        // Controller.
        bag.values.put("USER_ID", ((Controller) activity).getSessionStore().get("USER_ID"));
        // The progress shown here is ended by onScreenStop at the top of AccountListHandler.
        requestScreenData("Loading accounts...");
        session.send(bag, new AccountListHandler());
    }

    public class AccountListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            onScreenStop();
            // A reply that comes after the list was closed is dropped, as the account search does.
            if (getActivity() == null) return;
            Request reply = (Request) msg.obj;
            // Here isReady() true marks a failed request, and its reason is shown; a reply without
            // ACCOUNTS shows the empty-list text. In both cases the adapter is never set.
            if (reply.isReady() || reply.getNode("ACCOUNTS") == null) {
                showMessageDialog(reply.isReady() ? reply.getRequestContext().reason : "There are no accounts available");
                return;
            }
            for (Node row : reply.getNode("ACCOUNTS").getItems()) {
                AccountItem account = new AccountItem();
                account.accountNumber = row.getValue("ACCOUNT_NUMBER");
                account.shortName = row.getValue("ACCOUNT_SHORT_NAME");
                account.accountName = account.shortName;
                account.accountType = row.getValue("ACCOUNT_TYPE");
                // RESTRICTED "true" in any case gives "T"; any other value, including a missing
                // one, gives "F".
                account.restricted = "true".equalsIgnoreCase(row.getValue("RESTRICTED")) ? "T" : "F";
                accounts.add(account);
            }
            listView.setAdapter(new AccountAdapter(getActivity(), accounts));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AccountItem account = accounts.get(position);
        // As in the account search: retirement accounts need a reason code, any other account
        // takes the fixed reason "Check Deposit".
        String shown = account.shortName + " (" + account.accountNumber + ")";
        // A null type counts like retirement: e.g. "retirement " trims to a match and gives false,
        // "CASH" gives true, null gives false.
        boolean checkDeposit = account.accountType != null && !account.accountType.trim().equalsIgnoreCase("RETIREMENT");
        // splitFragment wins when both are set; fallbackFragment is used only when splitFragment
        // is null, so one of them must be set.
        if (splitFragment != null) {
            splitFragment.setAccount(shown, account.accountNumber);
            splitFragment.reasonFixed = checkDeposit;
            splitFragment.setReasonText(checkDeposit ? "Check Deposit" : null);
            splitFragment.reasonCodeChar = "CSR";
        } else {
            fallbackFragment.setAccountNumber(shown, account.accountNumber);
            fallbackFragment.isCheckDeposit = checkDeposit;
            fallbackFragment.setReasonText(checkDeposit ? "Check Deposit" : null);
            fallbackFragment.checkNumber = "CSR";
        }
        dismiss();
    }
}
