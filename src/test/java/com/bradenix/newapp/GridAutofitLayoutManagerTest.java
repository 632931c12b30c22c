/*
 * Lays out an empty grid at given widths and paddings and checks how many 244-pixel columns the
 * layout manager picks.
 */
package com.bradenix.newapp;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bradenix.newapp.adapters.MovieAdapter;
import com.bradenix.newapp.utils.GridAutofitLayoutManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: as many columns as fit the width inside the padding, and at least one. */
@RunWith(RobolectricTestRunner.class)
public class GridAutofitLayoutManagerTest {

  private int spansAt(int width, int padding) {
    Context context = RuntimeEnvironment.getApplication();
    RecyclerView grid = new RecyclerView(context);
    GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(context, 244);
    grid.setLayoutManager(layoutManager);
    // An adapter must be set, even an empty one, or RecyclerView skips layout and onLayoutChildren
    // never sets the column count.
    grid.setAdapter(new MovieAdapter(context, new ArrayList<>()));
    grid.setPadding(padding, 0, padding, 0);
    // Exact specs fix the size; the layout call then runs onLayoutChildren, and without it the
    // count would stay at the initial 1.
    grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
    grid.layout(0, 0, width, 500);
    return layoutManager.getSpanCount();
  }

  @Test
  public void spanCountFollowsTheAvailableWidth() {
    // 1000 / 244 is 4; 800 / 244 is 3; 100 / 244 is 0, raised to 1.
    assertEquals(4, spansAt(1000, 0));
    assertEquals(3, spansAt(1000, 100));
    assertEquals(1, spansAt(100, 0));
  }
}
