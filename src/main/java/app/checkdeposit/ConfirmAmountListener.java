/*
 * Handles confirmation of the check amount. After it cancels the dialog, it normalizes the amount
 * in the owner's amountText and stores it on depositData and checkData. It copies routing,
 * account, image, session and cutoff values from the server response into checkData and then opens
 * the review screen. The check number comes from the response unless the return code is 20026.
 */
package app.checkdeposit;

import android.content.DialogInterface;

import app.api.Request;
import app.money.Money;

public class ConfirmAmountListener implements DialogInterface.OnClickListener {

	public final SingleDepositFragment owner;
	public final Request response;

	public ConfirmAmountListener(SingleDepositFragment fragment,
			Request response) {
		super();
		this.owner = fragment;
		this.response = response;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		final String originalAmount = owner.amountText.getText() == null ? ""
				: owner.amountText.getText().toString().trim();
		// Parsing, formatting and stripping again gives one amount string, and both deposit and
		// check data use it.
		double amount = Double.parseDouble(Money.stripCurrency(originalAmount));
		String formatted = Money.formatAmount(amount);
		String pureAmount = Money.stripCurrency(formatted);
		owner.depositData.amount = pureAmount;
		owner.checkData.abaNumber = response.getValue("ABANUMBER");
		owner.checkData.enterpriseId = response.getValue("ENTERPRISE_ID");
		owner.checkData.checkAccountNumber = response.getValue("CHECK_ACCOUNT_NUMBER");
		owner.checkData.frontImage = response.getValue("FRONT_IMAGE");
		owner.checkData.backImage = response.getValue("BACK_IMAGE");
		owner.checkData.checkAmount = pureAmount;
		// For return code 20026 the check number comes from owner.enteredCheckNumber instead of the
		// response.
		if (response.getValue("RETURN_CODE").equals("20026")) {
			owner.checkData.checkNumber = owner.enteredCheckNumber;
		} else {
			owner.checkData.checkNumber = response.getValue("CHECK_NUMBER");
		}
		owner.checkData.sessionId = response.getValue("SESSION_ID");
		owner.checkData.checkProcessCutoffTime = response
				.getValue("CHECK_PROCESS_CUTOFF_TIME");
		owner.openReviewScreen();
	}

}
