/*
 * Handles confirmation of a typed check number. It records the number on the owning fragment,
 * turns the entered amount into one formatted value, and copies the server response's values into
 * the fragment's deposit and check data. If the response's return code is 20026, it opens a result
 * dialog with the mismatch message, Continue and Cancel choices and the same response. For any
 * other code it goes straight to the review screen.
 */
package app.checkdeposit;

import android.content.DialogInterface;
import android.widget.EditText;

import app.api.Request;
import app.money.Money;

public class CheckNumberConfirmListener implements DialogInterface.OnClickListener {

	public final SingleDepositFragment owner;
	public final EditText checkNumberField;
	public final Request response;

	public CheckNumberConfirmListener(SingleDepositFragment fragment,
			EditText checkNumberField, Request response) {
		super();
		this.owner = fragment;
		this.checkNumberField = checkNumberField;
		this.response = response;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		// The check number typed in checkNumberField is stored in enteredCheckNumber and always used as
		// checkNumber here.
		owner.enteredCheckNumber = checkNumberField.getText().toString();
		final String originalAmount = owner.amountText.getText() == null ? ""
				: owner.amountText.getText().toString().trim();
		// The amount is parsed, formatted by Money.formatAmount and stripped again, so
		// depositData.amount and checkData.checkAmount receive the same string.
		double amount = Double.parseDouble(Money.stripCurrency(originalAmount));
		String formatted = Money.formatAmount(amount);
		String pureAmount = Money.stripCurrency(formatted);
		owner.depositData.amount = pureAmount;
		owner.checkData.abaNumber = response.getValue("ABANUMBER");
		owner.checkData.enterpriseId = response.getValue("ENTERPRISE_ID");
		owner.checkData.checkAccountNumber = response.getValue("CHECK_ACCOUNT_NUMBER");
		owner.checkData.checkAmount = pureAmount;
		owner.checkData.checkNumber = owner.enteredCheckNumber;
		owner.checkData.sessionId = response.getValue("SESSION_ID");
		owner.checkData.checkProcessCutoffTime = response
				.getValue("CHECK_PROCESS_CUTOFF_TIME");
		owner.checkData.frontImage = response.getValue("FRONT_IMAGE");
		owner.checkData.backImage = response.getValue("BACK_IMAGE");
		// On code 20026 the user stays on a dialog that carries this response forward, and review
		// does not open yet.
		if (response.getValue("RETURN_CODE").equals("20026")) {
			SingleDepositFragment
					.showResultDialog(
							owner,
							owner.appContext.getProductName(),
							response.getValue("AMT_MIS_MATCH_MESSAGE"),
							true, "Continue", "Cancel", response);
		} else {
			owner.openReviewScreen();
		}
	}

}
