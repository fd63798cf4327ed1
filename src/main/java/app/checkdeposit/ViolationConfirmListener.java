/*
 * When the dialog's confirm button is pressed, copies the typed check number and the check details
 * held in the Request store into the split-check screen's check object. It then either opens a
 * follow-up dialog with the amount-mismatch message or goes straight to the review.
 */
package app.checkdeposit;

import android.content.DialogInterface;
import android.widget.EditText;

import app.api.Request;

public class ViolationConfirmListener implements DialogInterface.OnClickListener{

    public final SplitCheckReviewFragment screen;
    public final EditText commentsField;
    public final Request dataStore;

    public ViolationConfirmListener(SplitCheckReviewFragment screen, EditText commentsField, Request dataStore) {
        this.screen = screen;
        this.commentsField = commentsField;
        this.dataStore = dataStore;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        screen.checkNumberValue = commentsField.getText().toString();
        screen.check.abaNumber = dataStore.getValue("ABANUMBER");
        screen.check.enterpriseId = dataStore.getValue("ENTERPRISE_ID");
        screen.check.checkAccountNumber = dataStore.getValue("CHECK_ACCOUNT_NUMBER");
        screen.check.checkAmount = dataStore.getValue("CHECK_AMOUNT");
        // The check number comes from the dialog's text field, not from the store.
        screen.check.checkNumber = screen.checkNumberValue;
        screen.check.sessionId = dataStore.getValue("SESSION_ID");
        screen.check.checkProcessCutoffTime = dataStore.getValue("CHECK_PROCESS_CUTOFF_TIME");
        screen.check.frontImage = dataStore.getValue("FRONT_IMAGE");
        screen.check.backImage = dataStore.getValue("BACK_IMAGE");

        // 20026: the entered amount does not match the amount read from the check
        if (dataStore.getValue("RETURN_CODE").equals("20026")) {
            // The follow-up dialog gets the same store and offers Continue and Cancel.
            SplitCheckReviewFragment.showDialog(screen, screen.appContext.getAppName(), dataStore.getValue("AMT_MIS_MATCH_MESSAGE"), true, "Continue", "Cancel", dataStore);
        } else
            screen.showReview();
    }
}
