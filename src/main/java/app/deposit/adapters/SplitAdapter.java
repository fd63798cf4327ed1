/*
 * Shows one row per split of a check, numbered "Split n of total", with its amount, account number
 * and reason code. An optional chevron is controlled by showChevron.
 */
package app.deposit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import java.util.List;

public class SplitAdapter extends ArrayAdapter<AccountItem>
{
	/**
	 * Read on every getView call; rows already built change only when the list redraws them, for
	 * example after notifyDataSetChanged.
	 */
	public boolean showChevron;
	
	public SplitAdapter(Context context, List<AccountItem> objects) {
        super(context, R.layout.split_check_row_view, objects);
        this.context = context;
        this.splits = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.split_check_row_view, parent, false);
		TextView splitNumber = (TextView) rowView.findViewById(R.id.split_count_text);
		TextView accountDetails = (TextView) rowView.findViewById(R.id.account_details);
		TextView amount = (TextView) rowView.findViewById(R.id.amount);
        TextView reason = (TextView) rowView.findViewById(R.id.reason_text); 
        
        // A position beyond the list leaves the row texts as laid out. Example: position 1 with 3
        // splits reads "Split 2 of 3".
        if(splits.size() > position)
        {
        	splitNumber.setText("Split " +(position+1) + " of " + splits.size());
        	amount.setText(splits.get(position).amount);
        	accountDetails.setText(splits.get(position).accountNumber);
        	reason.setText(splits.get(position).reasonCode);            	
        }
        LinearLayout ch = (LinearLayout) rowView.findViewById(R.id.chevron_image_layout);
        if(this.showChevron)
        {
        	ch.setVisibility(View.VISIBLE);
        }
        else
        {
        	// INVISIBLE keeps the chevron's space, so rows have the same layout either way.
        	ch.setVisibility(View.INVISIBLE);
        }           
		return rowView;
	}
	
	public final Context context;
    public final List<AccountItem> splits;
}
