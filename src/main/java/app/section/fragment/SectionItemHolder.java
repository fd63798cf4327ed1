/*
 * Row holder adding nothing to BaseGridAdapter.GridRowHolder; it only passes view and adapter on.
 */
package app.section.fragment;

import android.view.View;

import app.section.adapter.BaseGridAdapter;

public class SectionItemHolder extends BaseGridAdapter.GridRowHolder {

  public SectionItemHolder(View itemView, BaseGridAdapter adapter) {
    super(itemView, adapter);
  }
}
