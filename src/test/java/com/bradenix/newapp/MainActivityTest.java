/*
 * Starts the local JSON server on the sample data at a free port, opens the activity, waits for
 * the movie grid to fill and prints its visible titles. It then switches screens through the menu
 * and checks the title bar and the fragment in the content frame.
 */
package com.bradenix.newapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import apiserver.ApiServer;

import com.bradenix.newapp.fragments.MoviesFragment;
import com.bradenix.newapp.fragments.TvSeriesFragment;
import com.bradenix.newapp.utils.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 1, and the start: opens the app against the API stand-in's sample data and prints the
 * first page of movies it shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp")
public class MainActivityTest {

  @Test
  public void opensOnMoviesAndTheMenuSwitchesScreens() throws Exception {
    // Port 0 lets the system pick a free port; serverUrl must point at it before setup() opens the
    // screen that asks for the first page.
    HttpServer server = ApiServer.start(Path.of("stubs/data"), 0);
    ApiConfig.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    RecyclerView grid = activity.findViewById(R.id.recyclerView);
    ScreensTest.waitUntil(() -> grid.getAdapter().getItemCount() > 0);
    // The server can stop once the first page has arrived, because the menu switches below only
    // check titles and fragments, not loaded items.
    server.stop(0);
    assertEquals("Movies", activity.getActionBar().getTitle().toString());
    assertTrue(grid.getAdapter().getItemCount() > 0);
    for (int i = 0; i < grid.getChildCount(); i++) {
      System.out.println("Movies: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
    }

    // The fragment replacement commits asynchronously, so the main looper is idled before
    // checking.
    shadowOf(activity).clickMenuItem(R.string.menu_tvseries);
    ScreensTest.idle();
    assertEquals("TV Series", activity.getActionBar().getTitle().toString());
    assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TvSeriesFragment);

    shadowOf(activity).clickMenuItem(R.string.menu_movies);
    ScreensTest.idle();
    assertEquals("Movies", activity.getActionBar().getTitle().toString());
    assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof MoviesFragment);
  }
}
