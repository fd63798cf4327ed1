package app.section.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.AppHost;
import app.recycler.DividerDecoration;

public class SectionListFragment extends SectionBaseFragment {
  public int pageNumber;
  public Bundle arguments;
  public AppHost appContext;

  @Override
  public Boolean isPullToRefreshEnabled() {
    return arguments != null && arguments.getBoolean("enablePullToRefresh");
  }

  @Override
  public Boolean isLoadMoreEnabled() {
    // The empty constructor, which the system uses to build the screen again, leaves arguments
    // null: no load-more then.
    return arguments != null && arguments.getBoolean("enableLoadMore");
  }

  public SectionListFragment() {
  }

  /**
   * selectedPosition later becomes the section adapter's rowLayoutId.
   */
  public SectionListFragment(SectionState state, Bundle arguments) {
    this.selectedPosition = state.position;
    this.presenter = state.presenter;
    this.arguments = arguments;
  }

  /**
   * Keeps the host and, once the list is showing, reloads its rows from the presenter.
   */
  public void loadData(AppHost host) {
    appContext = host;
    if (sectionAdapter != null) {
      sectionAdapter.setRows(presenter.getRows());
      sectionAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public RecyclerView.LayoutManager createLayoutManager() {
    // The base class calls this twice, so each list gets its own instance.
    return new LinearLayoutManager(this.getActivity(), LinearLayoutManager.VERTICAL, false);
  }

  @Override
  public RecyclerView.ItemDecoration createItemDecoration() {
    return (new DividerDecoration(this.getActivity(), false));
  }
}
