/*
 * Sets the grid's column count at the start of every layout pass, so a change of size changes the
 * columns.
 */
package com.bradenix.newapp.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid with as many columns of columnWidth pixels as fit its width, and at least one.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

  private final int columnWidth;

  public GridAutofitLayoutManager(Context context, int columnWidth) {
    super(context, 1);
    this.columnWidth = columnWidth;
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    // E.g. width 1000, padding 100 each side, columns of 244: 800 / 244 gives 3; any width below
    // one column, 0 included, gives 1.
    setSpanCount(Math.max(1, (getWidth() - getPaddingLeft() - getPaddingRight()) / columnWidth));
    super.onLayoutChildren(recycler, state);
  }
}
