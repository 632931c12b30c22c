/*
 * Adds nothing to MovieAdapter, so TV series cells are built and bound exactly as movie cells are.
 */
package com.bradenix.newapp.adapters;

import android.content.Context;

import com.bradenix.newapp.models.MediaItem;

import java.util.List;

/**
 * TV series cells show what movie cells show.
 */
public class TvSeriesAdapter extends MovieAdapter {

  public TvSeriesAdapter(Context context, List<MediaItem> items) {
    super(context, items);
  }
}
