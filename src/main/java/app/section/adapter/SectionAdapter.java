/*
 * Shows one label per item map, its text taken from the labelKey entry and its view type from the
 * "viewType" entry, defaulting to 1. Items of type 2 are bold headers at 50px. The other items
 * share availableHeight after 50px is set aside for each of headerCount headers, with an 80px
 * minimum, and in "alphabet" mode they split availableHeight evenly with no minimum. A tap marks
 * the item view as the active selection and forwards it to itemClickListener.
 */
package app.section.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fscequipt.netxinvestor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the grid's section list.
 */
public class SectionAdapter extends RecyclerView.Adapter implements View.OnClickListener {

	public String labelKey = null;
	public String displayMode = null;

	/**
	 * Number of header items, each counted as 50px when the other rows are sized; the caller sets
	 * it.
	 */
	public int headerCount;

	/**
	 * Height in pixels shared among the rows; the caller sets it before binding.
	 */
	public int availableHeight;

	public AdapterView.OnItemClickListener itemClickListener;

	public List<HashMap<String,String>> items = new ArrayList<>();

	public Context context;
	
	public static class SectionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView label;

		public SectionAdapter owner;

		public SectionHolder(View itemView, SectionAdapter owner) {
			super(itemView);
			itemView.setOnClickListener(this);
			label = itemView.findViewById(R.id.section_label);
			this.owner = owner;
		}

		@Override
		public void onClick(View v) {
			if (owner.itemClickListener != null) {
                // Signal that there has been an active section selection
                itemView.setTag(R.string.grid_section_active, new String("true"));

				owner.itemClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
			}
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		SectionHolder holder = (SectionHolder) viewHolder;
		holder.label.setText(items.get(position).get(labelKey));

		int section = holder.getItemViewType();

		int h = 50;

		if (section == 2) {
			holder.label.setTypeface(null, Typeface.BOLD);
			holder.label.setTextColor(Color.parseColor("#01579b"));
		} else {
			h = 0;
			try {
				// The quotient is integer division, rounded down. With 1000px, 2 headers and 12
				// items, (1000 - 100) / 10 = 90. With 20 items, 900 / 18 = 50, raised to 80.
				h = (int) Math.ceil((availableHeight - 50 * headerCount) / (items.size() - headerCount));
				h = h < 80 ? 80 : h;

				if (displayMode != null && "alphabet".equals(displayMode)) {
					// Replaces the value above and skips the minimum: 1000px over 26 items gives
					// 38.
					h = (int) Math.ceil((availableHeight) / (items.size()));

					System.out.print("****row hght****" + h + "$$$ Available height $$$$" + availableHeight);

				}

			} catch (Exception ignored) {

			}
		}

		// h stays 0 when a division throws, as when items.size() equals headerCount, and the label
		// then keeps the height its layout or an earlier bind gave it.
		if (h > 0) {
			holder.label.setHeight(h);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the stored context rather than the parent's.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.section_layout, parent, false);
		return new SectionHolder(view, this);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Sets the grid's context, the row key its labels show and its display mode.
	 *
	 * @param context The adapter's grid context.
	 */
	public SectionAdapter(Context context, String labelKey, String displayMode){
		this.context = context;
		this.labelKey = labelKey;
		this.displayMode = displayMode;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public int getItemViewType(int position) {
		HashMap<String, String> map = items.get(position);

		if(map.get("viewType") != null){
			return Integer.parseInt(map.get("viewType"));
		}else {
			return 1;
		}
	}
}
