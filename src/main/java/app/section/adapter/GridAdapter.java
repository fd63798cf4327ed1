/*
 * Binds a row by taking its cell map from gridData, setting the row background, then calling
 * bindCell once per entry, and last hiding and wiring the context menu and navigation buttons. In
 * sectioned mode one template map, gridData.get(0), serves every row, and its values are keys
 * looked up in that row of rows.
 */
package app.section.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fscequipt.netxinvestor.R;

import java.util.HashMap;

/**
 * Grid adapter that binds each row's cells from the grid data maps.
 */
public class GridAdapter extends BaseGridAdapter {

    /**
     * Rows of view type 4 are left unbound. The entry under key 999999999 is passed to
     * setRowBackground as the row colour.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GridRowHolder holderGridRow = (GridRowHolder) holder;
        int section = holderGridRow.getItemViewType();

        if (section != 4) {
            HashMap<Integer, String> map = (HashMap<Integer, String>) (sectioned ? gridData.get(0) : gridData.get(position));

            if (section == 2) {
                // rows of view type 2 cannot be bound
                throw new NullPointerException();
            }
            String bkColor;
            if(map.get(Integer.parseInt("999999999"))!= null){
                bkColor = map.get(Integer.parseInt("999999999"));
                setRowBackground(position, holderGridRow.itemView, bkColor);
                map.remove("999999999");
            }else {
                setRowBackground(position, holderGridRow.itemView, null);
            }


            for (Integer key : map.keySet()) {
                // The entry under key 888888888 becomes the text colour for every cell of the row,
                // or "" when absent.
                holderGridRow.textColorValue = map.get(Integer.parseInt("888888888")) == null ? "" : map.get(Integer.parseInt("888888888"));

                // With a template {someId: "price"}, the cell bound to someId gets
                // rows.get(position).get("price").
                Object value = null;
                // In sectioned mode the map holds row keys, except for section titles which are sent as they are.
                if(sectioned) {
                    if(!"section_title".equalsIgnoreCase(map.get(key))) {
                        value = rows.get(position).get(map.get(key));
                    }else {
                        System.out.println("For key <"+key+"> Sending <"+map.get(key)+">");
                        value = map.get(key);
                    }
                } else {
                    value = map.get(key);
                }

                holderGridRow.bindCell((CharSequence) value, key, position);
            }

            // Both buttons are made INVISIBLE on every bind and tagged with the row position.
            ImageView image = holderGridRow.itemView.findViewById(R.id.context_menu_button);
            if (image != null) {
                image.setVisibility(View.INVISIBLE);
                image.setTag(Integer.toString(position));
                image.setOnClickListener(clickListener);
            }

            image = holderGridRow.itemView.findViewById(R.id.navigation_button);
            if (image != null) {
                image.setVisibility(View.INVISIBLE);
                image.setTag(Integer.toString(position));
                image.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * The context is not kept; rowLayoutId and the data fields must be set directly.
     */
    public GridAdapter(Context context) {
    }

    /**
     * An explicit colour must be a decimal int string. Without one, rows alternate by index, so
     * row 3 gets gridOddRowColor, unless hasRowColors is set, when the background stays as the
     * layout or an earlier bind left it.
     */
    public void setRowBackground(int row, View cell, String bkColor) {
        if (bkColor != null) {
            cell.setBackgroundColor(Integer.parseInt(bkColor));
        } else {
            if (!hasRowColors) {
                if (row % 2 == 0) {
                    cell.setBackgroundResource(R.color.gridEvenRowColor);
                } else {
                    cell.setBackgroundResource(R.color.gridOddRowColor);
                }
            }
        }
    }
}
