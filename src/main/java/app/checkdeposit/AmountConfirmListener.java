package app.checkdeposit;

import android.content.DialogInterface;

import app.money.Money;
import app.api.Request;

/**
 * Positive-button listener for the error dialog from SplitCheckFragment.showAlertDialog, which
 * passes a null response.
 */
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
					dialog.cancel();		    	
				       Money.stripCurrency(Money.formatAmount(Double.parseDouble(Money.stripCurrency(depositFragment.amountText.getText() ==null? "" :depositFragment.amountText.getText().toString().trim()))));
				       // the formatted amount is discarded and the listener always ends with a NullPointerException
				       throw null;
				}
			}
