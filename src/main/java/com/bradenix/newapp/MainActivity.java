/*
 * Hosts one list fragment at a time in the activity's content frame, opening on movies and
 * swapping in a new movie or TV series fragment from the options menu.
 */
package com.bradenix.newapp;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bradenix.newapp.fragments.MoviesFragment;
import com.bradenix.newapp.fragments.TvSeriesFragment;

/**
 * The launcher: opens on Movies; the menu switches between Movies and TV series.
 */
public class MainActivity extends FragmentActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // After recreation the fragment manager restores the current screen itself, and replacing it
    // here would reset a TV series screen back to movies.
    if (savedInstanceState == null) {
      show(new MoviesFragment());
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The string resource doubles as the item id, which onOptionsItemSelected compares, so any id
    // other than movies opens TV series.
    menu.add(0, R.string.menu_movies, 0, R.string.menu_movies);
    menu.add(0, R.string.menu_tvseries, 0, R.string.menu_tvseries);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    show(item.getItemId() == R.string.menu_movies ? new MoviesFragment() : new TvSeriesFragment());
    return true;
  }

  private void show(Fragment fragment) {
    // With no back stack entry, Back leaves the activity instead of reopening the previous list.
    getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
  }
}
