/*
 * Binds grid rows held as string maps into a RecyclerView, where each cell value is either plain
 * text or a marker string that picks a control to show, hide, tag with its row or wire to a
 * listener. setRows copies the given list into rows, and rows alone sets getItemCount and
 * getItemViewType. Subclasses fill a holder by calling its bindCell once per cell. The static
 * clickListener, showSections and sectionTitles are shared by every adapter and holder, and
 * bindCell reads them at bind time, so they must be set before rows are bound.
 */
package app.section.adapter;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.http.client.ScreenFragment;
import app.section.fragment.SectionItemHolder;

import com.fscequipt.netxinvestor.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Base RecyclerView adapter for grid rows whose cells can hold
 * interactive controls.
 */
public abstract class BaseGridAdapter extends RecyclerView.Adapter {
    /**
     * Layout resource inflated for every row, whatever its view type.
     */
    public int rowLayoutId;
    /**
     * Read by GridAdapter.setRowBackground: when true, a row with no colour entry keeps its
     * current background instead of the alternating even and odd colours.
     */
    public boolean hasRowColors;

    /**
     * Static, so it applies to every adapter at once; when false, every section_title cell is set
     * to GONE.
     */
    public static boolean showSections;
    /**
     * When true, setRows throws for a non-null list, and GridAdapter binds every row from the
     * first gridData map, reading its values as keys into rows.
     */
    public boolean sectioned = false;
    /**
     * Only has effect together with sectioned, when setRows copies pendingRows into sectionTitles.
     */
    public boolean useIndex = false;
    public boolean animated = false;

    /**
     * Called by the row holder on each row tap, with a null parent view.
     */
    public AdapterView.OnItemClickListener itemClickListener;
    /**
     * One map per row, keyed by the view id of each cell, with the cell text or marker as the
     * value.
     */
    public List<HashMap<Integer, String>> gridData;

    /**
     * The list last passed to setRows, kept as given; rows holds a shallow copy of it.
     */
    public LinkedList<HashMap<String, String>> sourceRows;
    public LinkedList<HashMap<String, String>> rows = new LinkedList<>();

    /**
     * Entries carry a "position" key, read as an int, and a title stored under the null key.
     */
    public List<HashMap<String, String>> pendingRows = new ArrayList<>();

    /**
     * Static listener given to every control that bindCell wires and to the context menu and
     * navigation buttons in GridAdapter.
     */
    public static ScreenFragment clickListener;
    /**
     * Maps a row index to a section title; bindCell shows the title stored for row - 1 in a
     * section_title cell of the row.
     */
    public static HashMap<Integer, String> sectionTitles = new HashMap<>();

    // Row holder that binds cell values to the views of its row.
    public static abstract class GridRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener{
        /**
         * Colour as a decimal int string, for example "-16777216" for opaque black, applied to
         * plain text cells when non-blank; GridAdapter sets it before each cell.
         */
        public String textColorValue;
        public BaseGridAdapter adapter;

        /**
         * The holder listens for taps on the whole row view; the focus listener below is never
         * registered here.
         */
        public GridRowHolder(View itemView, BaseGridAdapter adapter) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            if (adapter.itemClickListener != null) {
                adapter.itemClickListener.onItemClick(null, itemView, getAdapterPosition(), getItemId());
            }
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }

        /**
         * Dispatches on the value: exact marker strings pick a control action, "setVisibility" and
         * "setImageForGrid" match as prefixes, any value containing "edittext" fills an EditText,
         * and anything else is shown as text. cellPos is the view id looked up in the row, and row
         * is stored in the view's tag as a decimal string. A null value returns at once, so a
         * recycled view keeps what its earlier bind set.
         */
        public void bindCell(CharSequence value, int cellPos, int row) {
            if (value == null) {
                return;
            }

            // A quotes error row gets a fixed height of 128dp.
            ViewGroup.LayoutParams mLayoutParams = itemView.getLayoutParams();
            // A cellPos of -1 names no view; it carries row-level markers, and only "QuotesError"
            // changes anything.
            if (cellPos == -1) {
                if (value.equals("QuotesError")) {
                    float mHeightinDPs = 128;
                    // System display metrics convert dp to pixels; at a density of 2.0, 128dp
                    // becomes 256px.
                    Resources r = Resources.getSystem();
                    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            mHeightinDPs, r.getDisplayMetrics());
                    mLayoutParams.height = (int) px;
                    itemView.setLayoutParams(mLayoutParams);
                }
            }

            // Every percent sign is dropped, and only the valueBasedTextColor branch reads the
            // result: "-1.25%" becomes "-1.25".
            String valueToShow = value.toString();
            valueToShow = valueToShow.replace("%", "");

            // Shows the image and wires it to clickListener with its row as tag.
            if (value.equals("image")) {
                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setTag(Integer.toString(row));
                    image.setOnClickListener(clickListener);
                    image.setVisibility(View.VISIBLE);
                }
            } else if (value.equals("memoimagefalse")) {

                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setVisibility(View.INVISIBLE);
                }
            } else if (value.equals("PDF")) {

                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setImageResource(R.drawable.tab_ico_pdf);
                    image.setColorFilter(null);
                }
            } else if (value.equals("OFCDOC")) {

                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setImageResource(R.drawable.description_white);
                    image.setColorFilter(Color.parseColor("#FF00BFFF"));
                }
            } else if (value.equals("button")) {
                Button button = itemView.findViewById(cellPos);
                if (button != null) {
                    button.setTag(Integer.toString(row));
                    button.setOnClickListener(clickListener);
                }
            } else if (value.equals("radiobutton")) {
                RadioButton button = itemView.findViewById(cellPos);
                if (button != null) {
                    button.setTag(Integer.toString(row));
                    button.setOnClickListener(clickListener);
                }
            } else if (value.equals("typenotselected")) {
                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setTag(Integer.toString(row));
                    image.setOnClickListener(clickListener);
                }
            } else if (String.valueOf(value).contains("edittext")) {
                EditText editText = itemView.findViewById(cellPos);

                if (editText != null && String.valueOf(value).length() > 9) {
                    editText.setText(String.valueOf(value).substring(0, 10));
                }

                if (editText != null) {
                    editText.setTag(Integer.toString(row));
                    editText.setOnFocusChangeListener(null);
                }
            } else if (value.equals("memofalse")) {
                TextView textView = itemView.findViewById(cellPos);
                if (textView != null) {
                    textView.setVisibility(View.INVISIBLE);
                }
            } else if (value.equals("Rlayout")) {
                RelativeLayout layout = itemView.findViewById(cellPos);
                if (layout != null) {
                    layout.setVisibility(View.VISIBLE);
                    layout.setTag(Integer.toString(row));
                    layout.setOnClickListener(clickListener);
                }

            } else if (value.equals("visible")) {

                TextView textView = itemView.findViewById(cellPos);
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setTag(Integer.toString(row));
                    textView.setOnClickListener(clickListener);
                }
            } else if (value.equals("disable")) {

                ImageView image = itemView.findViewById(cellPos);
                if (image != null) {
                    image.setEnabled(false);
                }
            } else if (value.toString().startsWith("setVisibility")) {

                View image = itemView.findViewById(cellPos);
                if (value.toString().equals("setVisibilityON")) {

                    if (image != null) {
                        image.setVisibility(View.VISIBLE);
                        image.setTag(Integer.toString(row));
                        image.setOnClickListener(clickListener);
                    }
                } else if (value.toString().equals("setVisibilityOFF")) {

                    if (image != null) {
                        image.setVisibility(View.INVISIBLE);
                    }
                }

            } else if (value.toString().startsWith("setImageForGrid")) {
                ImageView image = itemView.findViewById(cellPos);
                String imagePath = value.toString().substring(15);
                Bitmap myBitmap;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                // With inJustDecodeBounds set, decodeFile returns no bitmap and only fills
                // outWidth and outHeight.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath,options);
                final int REQUIRED_HEIGHT = 170;
                final int REQUIRED_WIDTH = 150;
                int inSampleSize = 1;

                // The sample size doubles while both half sizes divided by it stay at least 170
                // high and 150 wide. For a 1200x1600 image the halves are 600 and 800, giving 1,
                // 2, 4, then 8, where 800 / 8 = 100 < 170 stops it, so the bitmap decodes at
                // 150x200.
                if (options.outHeight > REQUIRED_HEIGHT
                        || options.outWidth > REQUIRED_WIDTH) {

                    final int halfHeight = options.outHeight / 2;
                    final int halfWidth = options.outWidth / 2;

                    while ((halfHeight / inSampleSize) >= REQUIRED_HEIGHT
                            && (halfWidth / inSampleSize) >= REQUIRED_WIDTH) {
                        inSampleSize *= 2;
                    }
                }

                options.inSampleSize = inSampleSize;
                options.inJustDecodeBounds = false;
                // decodeFile returns null for a file it cannot read or decode, and the ImageView
                // is then given a null bitmap.
                myBitmap = BitmapFactory.decodeFile(imagePath,options);
                ByteArrayOutputStream bs = new ByteArrayOutputStream();
                if (image != null) {
                    image.setVisibility(View.VISIBLE);
                    image.setTag(Integer.toString(row));
                    image.setImageBitmap(myBitmap);
                }
            }else if("section_title".equalsIgnoreCase(value.toString()))
            {
               if (!showSections) {
                    TextView textView = itemView.findViewById(cellPos);
                    textView.setVisibility(View.GONE);
                }else {
                    if(sectionTitles.isEmpty()) {
                        TextView textView = itemView.findViewById(cellPos);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(sectionTitles.get(row));
                    }
                    // With sectionTitles {4: "B"}, row 5 shows "B" and row 4 shows nothing;
                    // INVISIBLE keeps the title's space in the row.
                    if(sectionTitles.containsKey(row-1))
                    {
                        TextView textView = itemView.findViewById(cellPos);
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(sectionTitles.get(row-1));
                    }else {
                        TextView textView = itemView.findViewById(cellPos);
                        textView.setVisibility(View.INVISIBLE);
                    }
               }
            }else {
                    // Any value not matched above is shown as text. A textColorValue that is not a
                    // decimal int makes Integer.parseInt throw NumberFormatException.
                    TextView textView = itemView.findViewById(cellPos);
                    if (textView != null) {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(value);
                        if (this.textColorValue != null && !this.textColorValue.trim().isEmpty()) {
                            textView.setTextColor(Integer.parseInt(this.textColorValue));
                        }

                        String tag = (String) textView.getTag();

                        // The shown text stays the original value, including any percent sign;
                        // only valueToShow decides the colour.
                        if (tag != null && tag.equalsIgnoreCase("valueBasedTextColor")) {
                            textView.setVisibility(View.VISIBLE);
                            // Strip surrounding parentheses, or a trailing bracketed part,
                            // before picking the colour from the value.
                            if (valueToShow != null && valueToShow.contains("(")) {
                                // "(-1.50)" becomes "-1.50"; "2.10 (3%)", already "2.10 (3)",
                                // becomes "2.10 ".
                                if (valueToShow.startsWith("(")) {
                                    valueToShow = valueToShow.substring(1, (valueToShow.length()) - 1);
                                } else {
                                    valueToShow = valueToShow.substring(0, valueToShow.indexOf("("));
                                }
                            }
                            // "0.00" after trimming is grey, any value containing "-" is red, and
                            // anything else is green; "(2.00)" becomes "2.00" and is green,
                            // because parentheses are not read as negative.
                            int color = Color.GRAY;
                            if (valueToShow != null && valueToShow.trim().equalsIgnoreCase("0.00")) {
                                textView.setText(value);
                                color = Color.GRAY;
                            } else if (valueToShow != null && valueToShow.trim().contains("-")) {
                                textView.setText(value);
                                color = Color.parseColor("#f44336");
                            } else {
                                textView.setText(value);
                                color = Color.parseColor("#4caf50");
                            }
                            textView.setTextColor(color);
                        } else if (tag != null && (tag.equalsIgnoreCase("setOnClick") || textView.hasOnClickListeners())) {
                            // A recycled cell holds its earlier row in place of the marker.
                            textView.setTag(Integer.toString(row));
                            textView.setOnClickListener(clickListener);
                        }
                    }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType comes from the row's "viewType" entry. Every type uses rowLayoutId, the one row
        // layout the adapter is given; type 0 rows get a white background.
        switch (viewType){
            case 0:
                view = inflater.inflate(rowLayoutId, parent, false);
                // A type 0 row starts white; GridAdapter.setRowBackground repaints it at bind time
                // unless hasRowColors is set and the row has no colour entry.
                view.setBackgroundResource(R.color.whiteColor);
                break;
            case 1:
                view = inflater.inflate(rowLayoutId, parent, false);
                break;
            case 2:
            case 3:
                view = inflater.inflate(rowLayoutId, parent, false);
                break;
            default:
                view = inflater.inflate(rowLayoutId, parent, false);
        }

        return new SectionItemHolder(view, this);
    }

    /**
     * Every row returns -1, the same value as RecyclerView.NO_ID, so rows have no stable ids.
     */
    @Override
    public long getItemId(int row) {
        return -1;
    }

    /**
     * Reads the "viewType" entry of the row in rows, defaulting to 1; a non-numeric entry throws
     * NumberFormatException. LinkedList.get walks the list, so this costs time in proportion to
     * the position.
     */
    @Override
    public int getItemViewType(int position) {
        HashMap<String, String> map = rows.get(position);

        if(map.get("viewType") != null){
            return Integer.parseInt(map.get("viewType"));
        }else {
            return 1;
        }
    }

    /**
     * Clears rows, pendingRows and the static sectionTitles, which every adapter shares, then
     * replaces rows with a shallow clone. Later adds or removes on the caller's list leave the
     * count alone, but both lists share the same maps. A null list leaves rows empty. With
     * sectioned set, a non-null list throws after the clearing has run.
     */
    public void setRows(LinkedList<HashMap<String, String>> rows) {
        this.rows.clear();
        pendingRows.clear();
        BaseGridAdapter.sectionTitles.clear();

        sourceRows = rows;

        if (sectioned && sourceRows != null) {
            // Sectioned source rows are rejected.
            throw new NullPointerException();
        } else {
            if(rows != null){
                this.rows = (LinkedList<HashMap<String, String>>) sourceRows.clone();
            }
        }

        // Keys each title by the int form of its "position" entry; a missing or non-numeric
        // position throws.
        if(sectioned && useIndex){
            for(HashMap<String, String> pendingRow : pendingRows){
                sectionTitles.put(Integer.parseInt(pendingRow.get("position")), pendingRow.get(null));
            }
        }
    }


    /**
     * The count comes from rows, not gridData, so when sectioned is off gridData must hold at
     * least as many maps as rows.
     */
    @Override
    public int getItemCount() {
        return rows.size();
    }
}
