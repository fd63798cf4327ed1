/*
 * List adapter that shows each ReasonItem's label in a reason_cde_row row.
 */
package app.deposit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import java.util.List;

public class ReasonAdapter extends ArrayAdapter<ReasonItem>
{
	public ReasonAdapter(Context context, List<ReasonItem> objects) {
        // The superclass gets a different layout, but getView inflates every row itself from
        // reason_cde_row.
        super(context, R.layout.accounts_list_view, objects);
        this.context = context;
        this.reasons = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.reason_cde_row, parent,
		        false);
		TextView textView = (TextView) rowView.findViewById(R.id.reason_code);
		textView.setText(reasons.get(position).label);

		return rowView;
	}
	
	public final Context context;
    public final List<ReasonItem> reasons;
}
