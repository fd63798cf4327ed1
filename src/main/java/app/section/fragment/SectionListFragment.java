package app.section.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.recycler.DividerDecoration;

public class SectionListFragment extends SectionBaseFragment {
  public int pageNumber;
  public Bundle arguments;

  @Override
  public Boolean isPullToRefreshEnabled() {
    return i.getBoolean("enablePullToRefresh");
  }

  @Override
  public Boolean isLoadMoreEnabled() {
    // Needs the two-argument constructor; the empty one leaves arguments null.
    return arguments.getBoolean("enableLoadMore");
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

  @Override
  public RecyclerView.LayoutManager createLayoutManager() {
    // The base class calls this twice, so each list gets its own instance.
    return new LinearLayoutManager(this.T(), LinearLayoutManager.VERTICAL, false);
  }

  @Override
  public RecyclerView.ItemDecoration createItemDecoration() {
    return (new DividerDecoration(this.T(), false));
  }
}
