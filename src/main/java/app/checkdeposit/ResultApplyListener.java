/*
 * When the user accepts a result dialog, it copies the server response into the split review
 * fragment's check and then calls showReview. It takes routing, account, amount, image, session
 * and cutoff values, and the amount comes directly from the response's CHECK_AMOUNT.
 */
package app.checkdeposit;

import android.content.DialogInterface;

import app.api.Request;

public class ResultApplyListener implements DialogInterface.OnClickListener {

	public final SplitCheckReviewFragment owner;
	public final Request response;

	public ResultApplyListener(SplitCheckReviewFragment owner,
			Request response) {
		super();
		this.owner = owner;
		this.response = response;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		owner.check.abaNumber = response.getValue("ABANUMBER");
		owner.check.enterpriseId = response.getValue("ENTERPRISE_ID");
		owner.check.checkAccountNumber = response.getValue("CHECK_ACCOUNT_NUMBER");
		owner.check.checkAmount = response.getValue("CHECK_AMOUNT");
		owner.check.frontImage = response.getValue("FRONT_IMAGE");
		owner.check.backImage = response.getValue("BACK_IMAGE");
		// For return code 20026 the check number is the owner's checkNumberValue; for any other
		// code it is the response's CHECK_NUMBER.
		if (response.getValue("RETURN_CODE").equals("20026")) {
			owner.check.checkNumber = owner.checkNumberValue;
		} else {
			owner.check.checkNumber = response.getValue("CHECK_NUMBER");
		}
		owner.check.sessionId = response.getValue("SESSION_ID");
		owner.check.checkProcessCutoffTime = response
				.getValue("CHECK_PROCESS_CUTOFF_TIME");
		owner.showReview();
	}

}
