/*
 * Builds one list row per account, showing its short name and number; restricted accounts get the
 * info icon and a grey number.
 */
package app.deposit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fscequipt.netxinvestor.R;

import java.util.List;

public class AccountAdapter extends ArrayAdapter<AccountItem> {
	public final Context context;
	public final List<AccountItem> accounts;

	public AccountAdapter(Context context, List<AccountItem> objects) {
		super(context, R.layout.accounts_list_view, objects);
		this.context = context;
		this.accounts = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row; convertView is not reused.
		LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.accounts_list_view, parent,
		        false);
		TextView textView = (TextView) rowView.findViewById(R.id.acc_short_name);
		TextView textView2 = (TextView) rowView.findViewById(R.id.acc_num);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.infoicon);
		textView2.setText(accounts.get(position).accountNumber);
		textView.setText(accounts.get(position).shortName);
		String restricted = accounts.get(position).restricted;
		// Only restricted "T" (any case) changes the row: the icon is shown, the row's click
		// listener is removed and the number is greyed. Null or any other value leaves the layout
		// defaults.
		if(restricted != null) {
			if(restricted.equalsIgnoreCase("T")) {
				imageView.setVisibility(View.VISIBLE);
				rowView.setOnClickListener(null);
				textView2.setTextColor(Color.parseColor("#999999"));
			}
		}
		return rowView;
	}
}
