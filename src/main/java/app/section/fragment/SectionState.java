/*
 * Carries the presenter and position that SectionListFragment's constructor copies into the
 * fragment.
 */
package app.section.fragment;

import app.http.client.ScreenFragment;

public class SectionState {
  public ScreenFragment presenter;
  public int position;
}
