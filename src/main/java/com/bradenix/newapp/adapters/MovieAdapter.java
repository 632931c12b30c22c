/*
 * Binds a list of media entries to grid cells showing thumbnail, title and release, and fetches
 * thumbnails through a Volley image loader backed by a small in-memory cache. The list is held,
 * not copied, so changes the owner makes to it show up in getItemCount and onBindViewHolder once
 * the grid rebinds.
 */
package com.bradenix.newapp.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import com.bradenix.newapp.R;
import com.bradenix.newapp.models.MediaItem;

import java.util.List;

/**
 * Grid cells over the list the fragment owns: the thumbnail, loaded with Volley over the plain
 * background of the image view, the title and the release.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

  private final List<MediaItem> items;
  private final ImageLoader imageLoader;

  public MovieAdapter(Context context, List<MediaItem> items) {
    this.items = items;
    // LruCache's default size counts each entry as one, so this keeps at most 50 bitmaps and
    // evicts the least recently used; each adapter gets its own cache and request queue.
    final LruCache<String, Bitmap> cache = new LruCache<>(50);
    imageLoader = new ImageLoader(Volley.newRequestQueue(context), new ImageLoader.ImageCache() {
      @Override
      public Bitmap getBitmap(String url) {
        return cache.get(url);
      }

      @Override
      public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
      }
    });
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
  }

  @Override
  public void onBindViewHolder(ViewHolder holder, int position) {
    MediaItem item = items.get(position);
    // NetworkImageView drops the request a recycled cell still had for another URL, and the loader
    // answers from the cache before going to the network.
    holder.thumbnail.setImageUrl(item.getThumbnailUrl(), imageLoader);
    holder.title.setText(item.getTitle());
    holder.release.setText(item.getRelease());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * Finds the cell's views once, so binding does not search the layout each time.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {

    final NetworkImageView thumbnail;
    final TextView title, release;

    ViewHolder(View view) {
      super(view);
      thumbnail = view.findViewById(R.id.thumbnail);
      title = view.findViewById(R.id.title);
      release = view.findViewById(R.id.release);
    }
  }
}
