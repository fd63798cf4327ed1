/*
 * Concrete end-of-list scroll listener: its constructor makes the given fragment the enclosing
 * instance and keeps the layout manager that onScrolled reads.
 */
package app.section.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;

public class LoadMoreListener extends SectionBaseFragment.EndlessScrollListener {
  public final SectionBaseFragment fragment;
  public final LinearLayoutManager layoutManager;

  public LoadMoreListener(SectionBaseFragment fragment, LinearLayoutManager layoutManager) {
    fragment.super();
    this.fragment = fragment;
    this.layoutManager = layoutManager;
  }
}
