/*
 * Base fragment that shows a presenter's rows in sectionList, plus an optional index grid
 * (gridSection) built from the same rows. onCreateView inflates the layout, fills sectionAdapter
 * from the presenter, builds the grid entries by sorting those rows and, in date mode, putting
 * year headers before month entries, then sets visibility from whether any rows exist. Index
 * clicks scroll sectionList to the entry's stored position, and row clicks go to
 * presenter.onItemSelected. Subclasses supply the layout manager, decoration and the
 * pull-to-refresh and load-more switches; with load-more on, EndlessScrollListener asks the
 * presenter for more once the list can no longer scroll down.
 */
package app.section.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.http.client.ScreenFragment;
import app.section.adapter.BaseGridAdapter;
import app.section.adapter.GridAdapter;
import app.section.adapter.RowComparator;
import app.section.adapter.SectionAdapter;
import app.util.LogFormatter;

import com.fscequipt.netxinvestor.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class SectionBaseFragment extends Fragment implements AdapterView.OnItemClickListener {
  public RecyclerView sectionList;
  public BaseGridAdapter sectionAdapter;
  public SectionAdapter gridAdapter;
  public View messageView;
  public View sectionLabel;
  /**
   * Passed on as the adapter's rowLayoutId in onCreateView, not used as a list position in this
   * class.
   */
  public int selectedPosition;
  public RecyclerView gridSection;
  public boolean hasGrid;
  public boolean stickyHeaders;
  public boolean showGrid = true;
  public boolean showEmptyView = true;
  public ScreenFragment presenter;

  public DataObserver sectionObserver;
  public DataObserver gridObserver;
  /**
   * Holds the adapter's item count from the last end-of-list scroll, which becomes the argument to
   * presenter.loadMore.
   */
  public int lastVisibleItem;

  public abstract Boolean isPullToRefreshEnabled();

  public abstract Boolean isLoadMoreEnabled();

  public abstract RecyclerView.LayoutManager createLayoutManager();

  public abstract RecyclerView.ItemDecoration createItemDecoration();

  /**
   * Ignores all adapter changes: onChanged is empty and the other callbacks keep the base class's
   * empty bodies.
   */
  public class DataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public void onChanged() {
    }
  }

  /**
   * Only works when the instance is a LoadMoreListener, because onScrolled casts this to that type
   * to reach the fragment and layout manager.
   */
  public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView rv, int dx, int dy) {
      if (!rv.canScrollVertically(1)) {//scrolled to the end
        LoadMoreListener v = ((LoadMoreListener)this);
        v.layoutManager.getChildCount();
        // The total item count serves as the page value: with 40 rows loaded, loadMore(40) is
        // called.
        v.fragment.lastVisibleItem = v.layoutManager.getItemCount();
        v.layoutManager.findFirstVisibleItemPosition();
        if(v.fragment.isLoadMoreEnabled()){
          // The list is disabled only while loadMore runs and is enabled again as soon as the call
          // returns.
          v.fragment.sectionList.setEnabled(false);
          int current_page = v.fragment.lastVisibleItem;
          Log.i("...", "LoadMoreCalled");
          v.fragment.presenter.loadMore(current_page);
          v.fragment.sectionList.setEnabled(true);
        }
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(false);
  }

  public View rootView = null;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_recycler, container, false);
    sectionList = rootView.findViewById(R.id.section_list);
    messageView = rootView.findViewById(R.id.id_message_view);
    gridSection = rootView.findViewById(R.id.id_grid_section);
    // onItemClick reads this tag to tell clicks on index entries from clicks on list rows.
    gridSection.setTag(R.string.grid_section_active, new String("true"));
    gridSection.setLayoutManager(createLayoutManager());
    sectionLabel = rootView.findViewById(R.id.id_section);
    // On phones the grid is turned off here; otherwise hasGrid keeps whatever value it already
    // had.
    if (!getActivity().getResources().getBoolean(R.bool.isTablet))
      hasGrid = false;
    if ("alphabet".equalsIgnoreCase(null))
      hasGrid = true;
    if (hasGrid && showGrid) {
      gridSection.setVisibility(View.VISIBLE);
      sectionLabel.setVisibility(View.VISIBLE);
    } else {
      gridSection.setVisibility(View.GONE);
      sectionLabel.setVisibility(View.GONE);
    }
    rootView.findViewById(R.id.id_grid_footer).setVisibility(View.GONE);
    rootView.findViewById(R.id.id_grid_footer).setVisibility(View.GONE);

    sectionList.setLayoutManager(createLayoutManager());
    sectionList.addItemDecoration(createItemDecoration());
    sectionList.getItemAnimator().setAddDuration(1000);
    sectionList.getItemAnimator().setRemoveDuration(1000);
    sectionList.getItemAnimator().setMoveDuration(1000);
    sectionList.getItemAnimator().setChangeDuration(1000);
    sectionAdapter = new GridAdapter(getActivity());
    // clickListener is set through the class, so it is shared rather than held by this adapter
    // instance.
    BaseGridAdapter.clickListener = presenter;
    sectionAdapter.sectionTitles = BaseGridAdapter.sectionTitles;
    sectionAdapter.sectioned = hasGrid;
    sectionAdapter.useIndex = false;
    sectionAdapter.animated = getActivity().getResources().getBoolean(R.bool.isTablet);
    sectionAdapter.itemClickListener = this;
    sectionAdapter.rowLayoutId = selectedPosition;
    sectionAdapter.setRows(presenter.getRows());
    int itemCount = 0;
    gridAdapter = new SectionAdapter(getActivity(), null, null);
    // listArray is the adapter's own pendingRows list, so the sort below reorders that list in
    // place.
    List<HashMap<String, String>> listArray = sectionAdapter.pendingRows;
    gridAdapter.items.clear();
    gridAdapter.headerCount = 0;
    Collections.sort(listArray, new RowComparator(gridAdapter.labelKey, gridAdapter.displayMode, "MMMM yyyy"));
    try {
      String previousDate = "";
      for (HashMap<String, String> item : listArray) {
        String itemDate = item.get(gridAdapter.labelKey);
        // In date mode a label such as "March 2020" is reduced to its year, "2020", for the header
        // comparison.
        if ("date".equalsIgnoreCase(gridAdapter.displayMode)) {
          SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
          itemDate = new SimpleDateFormat("yyyy").format(df.parse(itemDate));
        }
        if ("date".equalsIgnoreCase(gridAdapter.displayMode)) {
          // year header whenever the year changes
          if (itemCount == 0 || !previousDate.equals(itemDate)) {
            HashMap<String,String> ItemHeader = new HashMap<String, String>();
            ItemHeader.put("viewType", String.valueOf(2));
            ItemHeader.put(gridAdapter.labelKey, itemDate);
            ItemHeader.put("position", item.get("position"));
            gridAdapter.headerCount = gridAdapter.headerCount+1;
            gridAdapter.items.add(ItemHeader);
          }
        }
        // Each row then gets one viewType 1 entry; for rows "January 2020", "March 2020", "May
        // 2021" the grid becomes 2020, Jan, Mar, 2021, May, with headerCount 2.
        if ("date".equalsIgnoreCase(gridAdapter.displayMode)) {
          SimpleDateFormat dt = new SimpleDateFormat("MMM");
          SimpleDateFormat df = new SimpleDateFormat("MMMM yyyy");
          HashMap<String,String> ItemHeader = new HashMap<String, String>();
          ItemHeader.put("viewType", String.valueOf(1));
          ItemHeader.put(gridAdapter.labelKey, dt.format(df.parse(item.get(gridAdapter.labelKey))));
          ItemHeader.put("position", item.get("position"));
          gridAdapter.items.add(ItemHeader);
        } else {
          HashMap<String,String> ItemHeader = new HashMap<String, String>();
          ItemHeader.put("viewType", String.valueOf(1));
          ItemHeader.put(gridAdapter.labelKey, item.get(gridAdapter.labelKey));
          // Every entry, header or not, keeps the row's "position", which onItemClick uses as the
          // scroll target.
          ItemHeader.put("position", item.get("position"));
          gridAdapter.items.add(ItemHeader);
        }
        itemCount++;
        previousDate = itemDate;
      }
    } catch (ParseException e) {
      gridAdapter.items = listArray;
    }
    gridAdapter.itemClickListener = this;
    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      // On tablets availableHeight comes from measuring the root view within the given bounds; on
      // phones it is the display height in pixels.
      if(getActivity().getResources().getBoolean(R.bool.isTablet)) {
      rootView.measure(View.MeasureSpec.makeMeasureSpec(1078, View.MeasureSpec.AT_MOST),
        View.MeasureSpec.makeMeasureSpec(780, View.MeasureSpec.AT_MOST));
      gridAdapter.availableHeight = rootView.getMeasuredHeight();
    } else {
      rootView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
              View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
      gridAdapter.availableHeight = dm.heightPixels;
      System.out.print(LogFormatter.newBuilder("*** Available hgt***").append(gridAdapter.availableHeight).toString());
    }
    sectionAdapter.gridData = presenter.getTableRows();
    sectionObserver = new DataObserver();
    sectionAdapter.registerAdapterDataObserver(sectionObserver);
    sectionAdapter.hasRowColors = stickyHeaders;
    sectionList.setAdapter(sectionAdapter);
    // The grid observer exists only when the grid is shown; onDestroy checks it for null.
    if (hasGrid && showGrid) {
      gridObserver = new DataObserver();
      gridAdapter.registerAdapterDataObserver(gridObserver);
      gridSection.setAdapter(gridAdapter);
    }
    if (isPullToRefreshEnabled()) {

    }

    // Load-more swaps in a fresh LinearLayoutManager, replacing the one set above, and hands that
    // same manager to the listener.
    if (isLoadMoreEnabled()) {
      LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
      sectionList.setLayoutManager(layoutManager);
      sectionList.setOnScrollListener(new LoadMoreListener(this, layoutManager));
    }
    sectionList.setOnCreateContextMenuListener(this);


    // An empty or missing row list hides the list but keeps its space, and shows the message view
    // unless showEmptyView is off.
    if (sectionAdapter == null || sectionAdapter.rows == null || sectionAdapter.rows.isEmpty()) {
      sectionList.setVisibility(View.INVISIBLE);
      if (showEmptyView)
        messageView.setVisibility(View.VISIBLE);
      else
        messageView.setVisibility(View.GONE);
      // With showGrid on, the grid and label stay INVISIBLE so their space is kept; otherwise they
      // are removed with GONE.
      if (showGrid) {
        gridSection.setVisibility(View.INVISIBLE);
        sectionLabel.setVisibility(View.INVISIBLE);
      } else {
        gridSection.setVisibility(View.GONE);
        sectionLabel.setVisibility(View.GONE);
      }
    } else {
      sectionList.setVisibility(View.VISIBLE);
      messageView.setVisibility(View.INVISIBLE);

      // The grid shows only if it is enabled, allowed and has at least one entry.
      if (hasGrid && showGrid && (gridSection != null) && gridAdapter.getItemCount() > 0) {
        gridSection.setVisibility(View.VISIBLE);
        sectionLabel.setVisibility(View.VISIBLE);
        if (!getActivity().getResources().getBoolean(R.bool.isTablet)) {
          if ("alphabet".equals(null)) {
            sectionLabel.setVisibility(View.GONE);
            gridSection.setBackgroundColor(Color.WHITE);
          }
        }
      } else {
        if (gridSection != null)
          gridSection.setVisibility(View.GONE);
        sectionLabel.setVisibility(View.GONE);
      }
    }
    rootView.findViewById(R.id.id_grid_footer).setVisibility(View.GONE);
    rootView.findViewById(R.id.id_left_footer_text).setVisibility(View.GONE);

    return rootView;
  }

  @Override
  public void onDestroy() {
    // The grid observer is unregistered only when the section observer also exists; a null
    // gridObserver means the grid was never attached.
    if (sectionAdapter != null && sectionObserver != null) {
      sectionAdapter.unregisterAdapterDataObserver(sectionObserver);
      if (hasGrid && gridAdapter != null && gridObserver != null)
        gridAdapter.unregisterAdapterDataObserver(gridObserver);
    }
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
    // Only gridSection carries this tag with "true", so this branch handles index clicks.
    if ("true".equalsIgnoreCase(String.valueOf(v.getTag(R.string.grid_section_active)))) {
      // smooth-scroll when the target row is near the first visible row, otherwise jump to it
      int firstVisiblePosition = ((LinearLayoutManager) sectionList.getLayoutManager()).findFirstVisibleItemPosition();
      // A missing or non-numeric "position" makes parseInt throw here, outside the try blocks.
      int distFromVisiblePosToSelectedPos = Math.abs(firstVisiblePosition - Integer.parseInt(gridAdapter.items.get(position).get("position")));
      // The target is the stored position plus one: with the first visible row at 10 and position
      // 50, the distance is 40, so the list smooth-scrolls to 51 and then snaps there offset by
      // -24 pixels.
      if (distFromVisiblePosToSelectedPos < 100) {
        ((LinearLayoutManager) sectionList.getLayoutManager()).smoothScrollToPosition(sectionList, null, (Integer.parseInt(gridAdapter.items.get(position).get("position")) + 1));
        try {
          final LinearLayoutManager layoutManager = ((LinearLayoutManager) sectionList.getLayoutManager());
          layoutManager.scrollToPositionWithOffset(Integer.parseInt(gridAdapter.items.get(position).get("position")) + 1, -24);
        }catch(Exception e){

        }
      } else {
        ((LinearLayoutManager) sectionList.getLayoutManager()).scrollToPosition((Integer.parseInt(gridAdapter.items.get(position).get("position")) + 1));
        try {
          final LinearLayoutManager layoutManager = ((LinearLayoutManager) sectionList.getLayoutManager());
          layoutManager.scrollToPositionWithOffset(Integer.parseInt(gridAdapter.items.get(position).get("position")) + 1, -24);
        }catch(Exception e){
        }
      }
    } else {
      // List rows are passed to the presenter unless null or of viewType "2", the type used for
      // header entries.
      if (null != sectionAdapter.rows.get(position) && !"2".equalsIgnoreCase(sectionAdapter.rows.get(position).get("viewType")))
        presenter.onItemSelected(sectionAdapter.rows.get(position), position);
    }
  }
}
