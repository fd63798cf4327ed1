/*
 * Applies the choice from the number-of-entries dialog. It finds the checked button in the
 * fragment's splitRadioGroup, shows that button's label in splitCountText, parses the label into
 * splitCount and dismisses the dialog. Each label must therefore be an integer string.
 */
package app.checkdeposit;

import android.content.DialogInterface;
import android.widget.RadioButton;

public class SplitCountSelectListener implements DialogInterface.OnClickListener {

	public final SplitDepositFragment fragment;
	
	public SplitCountSelectListener(SplitDepositFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int selectedId = fragment.splitRadioGroup.getCheckedRadioButtonId();
		RadioButton mrd = (RadioButton) fragment.splitRadioGroup
				.findViewById(selectedId);
		fragment.splitCountText.setText(mrd.getText());
		String tempCount = mrd.getText().toString();
		fragment.splitCount = Integer.parseInt(tempCount);
		dialog.dismiss();
	}

}
