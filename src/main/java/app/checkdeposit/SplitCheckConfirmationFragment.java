/*
 * Shows the outcome of a submitted split deposit as a vertical column of text rows around a list
 * of the splits, built in code rather than from a layout file. The caller fills the public fields
 * before the fragment is shown, because onCreateView reads them directly. Tapping the last row,
 * "Make another deposit", resets the deposit forms and closes this dialog along with the
 * distribution and review dialogs.
 */
package app.checkdeposit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.deposit.adapters.AccountItem;
import app.deposit.adapters.CheckDepositData;
import app.deposit.adapters.SplitAdapter;
import app.http.client.ScreenFragment;
import app.money.Money;

import com.fscequipt.netxinvestor.R;

import java.util.List;

/**
 * Confirms a split deposit: its splits, total, transaction id, received date and the hold period;
 * "Make another deposit" clears both deposit forms and closes the split dialogs.
 */
public class SplitCheckConfirmationFragment extends ScreenFragment {
    public CheckDepositData depositModel;
    public List<AccountItem> splits;
    public CheckDepositFragment splitFragment;
    public String dateReceivedText;
    /**
     * Compared with "true" exactly, so any other case or value hides the check-number row.
     */
    public String checkNumberVisible;
    public TextView makeAnotherDepositLabel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones get a frameless full-screen Holo Light style; tablets get an untitled dialog with
        // theme 0, which leaves the theme to the style.
        if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        } else {
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        addText(layout, "Your deposit has been submitted.");
        ListView list = new ListView(getActivity());
        list.setAdapter(new SplitAdapter(getActivity(), splits));
        // Height 0 with weight 1 gives the list the space the text rows leave, so the rows below
        // it stay on screen.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        addText(layout, "Total: " + depositModel.totalAmount);
        if ("true".equals(checkNumberVisible)) {
            addText(layout, "Check number: " + depositModel.checkNumber);
        }
        addText(layout, "Transaction ID: " + depositModel.enterpriseId);
        addText(layout, "Received: " + dateReceivedText);
        TextView disclaimer = addText(layout, "Deposited funds are generally available after @HOLDPERIOD business days.");
        Money.replaceInText(disclaimer, "@HOLDPERIOD", depositModel.holdPeriod, "5", null);
        makeAnotherDepositLabel = addText(layout, "Make another deposit");
        // onClick finds this row by reference, so the field must keep the same view that was added
        // here.
        makeAnotherDepositLabel.setOnClickListener(this);
        return layout;
    }

    public TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(getActivity());
        // These padding values are raw pixels, not dp.
        view.setPadding(24, 12, 24, 12);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == makeAnotherDepositLabel) {
            // As the review's CLEAR: the forms are reset, then the distribution and review dialogs
            // close with this one.
            splitFragment.resetForms();
            dismiss();
            // findFragmentByTag returns null for a dialog that is not open, and that case is
            // skipped.
            for (String tag : new String[]{"distributionScreen", "splitCheckReview"}) {
                DialogFragment open = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(tag);
                if (open != null) open.dismiss();
            }
        }
    }
}
