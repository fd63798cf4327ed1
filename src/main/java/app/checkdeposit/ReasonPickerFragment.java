/*
 * Dialog that lists reason codes for a deposit and writes the chosen one back into the form that
 * opened it. It starts with reasonList, and a "more.." row swaps in fullReasonList in place. Picks
 * go to parentFormFragment when it is set, otherwise to parentSingleFragment, so one of them must
 * be set before a row is chosen. On tablets onResume narrows and centers the dialog.
 */
package app.checkdeposit;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.deposit.adapters.ReasonAdapter;
import app.deposit.adapters.ReasonItem;
import app.http.client.ScreenFragment;

import com.fscequipt.netxinvestor.R;

import java.util.List;

public class ReasonPickerFragment extends ScreenFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    // =================== Members ===================	
    public ListView listView;
    public ImageView backButton;
    /**
     * When set, it takes the pick, with the code written to reasonCodeChar, and it takes
     * precedence over parentSingleFragment.
     */
    public SingleDepositFragment parentFormFragment;
    /**
     * Used only when parentFormFragment is null; the picked code is written to its checkNumber
     * field.
     */
    public SplitCheckFragment parentSingleFragment;
    /**
     * The first list shown. It must be set before onCreateView, which builds the adapter from it.
     */
    public List<ReasonItem> reasonList;
    public List<ReasonItem> fullReasonList;
    public String region;
    public TextView regionLabel;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        // Phones get a full frameless theme; tablets get a dialog without a title.
        if (!isTablet) {
            // style 2: no frame
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        }
        else {
            // style 1: no title
            setStyle(STYLE_NO_TITLE, 0);
        }
    }

	@Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container, final Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.reason_code_view,
				container, false);

		backButton = (ImageView) rootView.findViewById(R.id.navigateback);
        backButton.setOnClickListener(this);
        listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(new ReasonAdapter(getActivity(), reasonList));

        prefs = getActivity().getSharedPreferences("MyPrefs", android.content.Context.MODE_PRIVATE);
        region = prefs.getString("Region1","");
        regionLabel=(TextView) rootView.findViewById(R.id.RegionLabel);
        regionLabel.setText(region);
		
		return rootView;
	}

    @Override
    public void onResume()
    {
        final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        boolean isTablet = getActivity().getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            params.gravity = Gravity.CENTER_HORIZONTAL;
            // One third of the screen width, and 200 px less than the screen height. For example,
            // a 1600x2560 screen gives 533x2360.
            params.width = metrics.widthPixels / 3;
            params.height = metrics.heightPixels - 200;
            getDialog().getWindow().setAttributes(params);
        }
        super.onResume();
    }

    // OnClickListener for the ImageView
    @Override
    public void onClick(final View view) 
    {
    	// Only the back arrow is handled; it closes the picker without a choice.
    	switch (view.getId()) 
        {
            case R.id.navigateback:
            	dismiss();
            	break;
        }    	
    }

	@Override
	public void onItemClick(AdapterView<?> adapterView, final View view, int position, final long l)
	{
        final ReasonItem item = (ReasonItem) adapterView.getItemAtPosition(position);
        // A "more.." row, in any case, is not a choice. The list is rebuilt from fullReasonList and
        // the picker stays open.
        if("more..".equalsIgnoreCase(item.label))
        {
            listView.setAdapter(new ReasonAdapter(getActivity(), fullReasonList));
            return;
        }
        if( parentFormFragment!= null)
        {
        	parentFormFragment.setReasonText(item.label);
        	parentFormFragment.reasonCodeChar = item.code;
        }
        else
        {
        	parentSingleFragment.setReasonText(item.label);
        	parentSingleFragment.checkNumber = item.code;
        }
        
        // Reached only after a real choice, since the "more.." path returns before this.
        dismiss();
	}
}
