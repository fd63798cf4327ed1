/*
 * Positive-button handler for the error form of SplitCheckFragment.showAlertDialog. It closes the
 * alert, then normalises the split form's amount field through Money's strip, parse and format
 * steps.
 */
package app.checkdeposit;

import android.content.DialogInterface;

import app.money.Money;
import app.api.Request;

public class AmountConfirmListener implements DialogInterface.OnClickListener {
				
		  public final SplitCheckFragment depositFragment;
		  public final Request response;
		    
				public AmountConfirmListener(SplitCheckFragment depositFragment,Request response) {			
					super();
					this.depositFragment = depositFragment;
					this.response = response;
				}

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The alert is closed first, so it goes away even when the amount text cannot
					// be parsed.
					dialog.cancel();		    	
				       // The amount field gets the amount as formatted; text that is no amount stays as it is.
				       try {
				           depositFragment.amountText.setText(Money.stripCurrency(Money.formatAmount(Double.parseDouble(Money.stripCurrency(depositFragment.amountText.getText() ==null? "" :depositFragment.amountText.getText().toString().trim())))));
				       } catch (NumberFormatException e) {
				       }
				}
			}
