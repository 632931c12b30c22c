/*
 * Runs every test once per list screen, movies and TV series, against a temporary data file served
 * by a local JSON server. Through the real activity it checks the first page, paging,
 * pull-to-refresh, failures, offline mode and the ad switch. Volley replies on its own threads, so
 * tests poll with waitUntil and idle the main looper to run what it posted. Ten entries a page
 * with entry 3 dropped give 9 shown items after page 1 and 11 after page 2.
 */
package com.bradenix.newapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apiserver.ApiServer;

import com.bradenix.newapp.utils.ApiConfig;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 2 to 10 on each screen, opened through MainActivity and fed by the API stand-in. Each data
 * file holds 12 entries, so page 1 is entries 1 to 10 and page 2 is entries 11 and 12; entry 3 lacks
 * the key named by the screen.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {

  @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
  public static List<Object[]> screens() {
    // Each row gives the screen name, which is also the data file name, and the key left out of
    // entry 3, whose absence the tests expect to make that entry be skipped.
    return Arrays.asList(new Object[][] {{"movies", "title"}, {"tvseries", "description"}});
  }

  private final String screen, requiredKey;
  private HttpServer server;
  private Path data;
  private MainActivity activity;

  public ScreensTest(String screen, String requiredKey) {
    this.screen = screen;
    this.requiredKey = requiredKey;
  }

  @Before
  public void startServer() throws Exception {
    // A fresh directory per test keeps edits and deletions of the data file out of other tests;
    // both statics are reset so ads stay off unless a test turns them on.
    Path dir = Files.createTempDirectory("api");
    data = dir.resolve(screen + ".jsonl");
    writeEntries("Entry ");
    server = ApiServer.start(dir, 0);
    ApiConfig.serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    ApiConfig.adStatus = "0";
  }

  @After
  public void stopServer() {
    server.stop(0);
  }

  private void writeEntries(String titlePrefix) throws Exception {
    List<String> lines = new ArrayList<>();
    for (int i = 1; i <= 12; i++) {
      // The release "20" + i gives "201" for entry 1, the value the first-page test checks; empty
      // image URLs make NetworkImageView fetch nothing.
      JSONObject entry = new JSONObject().put("thumbnail_url", "").put("poster_url", "").put("title", titlePrefix + i)
          .put("release", "20" + i).put("description", "About " + i).put("videos_id", "" + i);
      if (i == 3) {
        entry.remove(requiredKey);
      }
      lines.add(entry.toString());
    }
    // Files.write truncates and rewrites, and the server reads the file on every request, so later
    // pages and refreshes see the new entries.
    Files.write(data, lines);
  }

  /**
   * The app opens on movies, so the TV series screen is reached through the menu, as a user would.
   */
  private void open() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    if (screen.equals("tvseries")) {
      shadowOf(activity).clickMenuItem(R.string.menu_tvseries);
    }
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs the main looper until done holds, for at most 5 s, while Volley works on its threads. */
  static void waitUntil(BooleanSupplier done) throws InterruptedException {
    // Returns without failing when time runs out, which is why callers assert the count again
    // afterwards.
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      idle();
    }
  }

  private RecyclerView grid() {
    return activity.findViewById(R.id.recyclerView);
  }

  private int shown() {
    return grid().getAdapter().getItemCount();
  }

  private String cellText(int position, int id) {
    // Scrolling first makes the grid bind a holder for the position; a position that is not laid
    // out has none.
    grid().scrollToPosition(position);
    idle();
    return ((TextView) grid().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
  }

  private int emptyView() {
    return activity.findViewById(R.id.coordinatorLayout).getVisibility();
  }

  private void pullToRefresh() throws Exception {
    // SwipeRefreshLayout offers no public call that fires its listener, so the private mListener
    // field is read by reflection and invoked directly.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefresh))).onRefresh();
  }

  private void loadFirstPage() throws InterruptedException {
    open();
    // Page 1 holds entries 1 to 10, and dropping entry 3 leaves 9.
    waitUntil(() -> shown() == 9);
  }

  private void loadNextPage() throws InterruptedException {
    // Scrolling to the last of the 9 items makes the screen ask for page 2, whose entries 11 and
    // 12 bring the count to 11.
    grid().scrollToPosition(8);
    idle();
    waitUntil(() -> shown() == 11);
  }

  @Test
  public void firstPageShowsEachCompleteEntry() throws Exception {
    loadFirstPage();
    assertEquals(9, shown());
    assertEquals("Entry 1", cellText(0, R.id.title));
    assertEquals("201", cellText(0, R.id.release));
    // Position 2 holds entry 4 because entry 3 was skipped.
    assertEquals("Entry 4", cellText(2, R.id.title));
  }

  @Test
  public void scrollingToTheEndAppendsTheNextPage() throws Exception {
    loadFirstPage();
    loadNextPage();
    assertEquals(11, shown());
    assertEquals("Entry 12", cellText(10, R.id.title));
  }

  @Test
  public void pullToRefreshReplacesTheListWithPageOne() throws Exception {
    loadFirstPage();
    loadNextPage();
    // New titles show that the refresh fetched page 1 again and dropped page 2, rather than
    // keeping the old list.
    writeEntries("Fresh ");
    pullToRefresh();
    waitUntil(() -> shown() == 9);
    assertEquals(9, shown());
    assertEquals("Fresh 1", cellText(0, R.id.title));
  }

  @Test
  public void failedFirstPageShowsTheEmptyViewAndFailedLaterPageKeepsTheItemsAndComesAgain() throws Exception {
    // Without the file the server answers 404 for page 1.
    Files.delete(data);
    open();
    waitUntil(() -> emptyView() == View.VISIBLE);
    assertEquals(View.VISIBLE, emptyView());
    assertEquals(0, shown());

    writeEntries("Entry ");
    pullToRefresh();
    waitUntil(() -> shown() == 9);
    Files.delete(data);
    grid().scrollToPosition(8);
    idle();
    // A failed later page changes nothing that could be polled, so a fixed wait is used; the count
    // must stay 9 and the empty view hidden.
    Thread.sleep(500);
    idle();
    assertEquals(9, shown());
    assertEquals(View.GONE, emptyView());

    writeEntries("Entry ");
    long now = SystemClock.uptimeMillis();
    // An upward drag from y 300 to 100 scrolls toward the end again, which the test expects to
    // retry page 2 now that the data is back.
    grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 300, 0));
    grid().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 100, 0));
    waitUntil(() -> shown() == 11);
    assertEquals(11, shown());
    // Position 9 is entry 11, since positions 0 to 8 hold page 1.
    assertEquals("Entry 11", cellText(9, R.id.title));
  }

  @Test
  public void offlineShowsNoInternetAndRequestsNothing() throws Exception {
    ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes NetworkChecker report offline.
    shadowOf(manager).setActiveNetworkInfo(null);
    open();
    TextView emptyText = activity.findViewById(R.id.emptyText);
    assertEquals(activity.getString(R.string.no_internet), emptyText.getText().toString());
    assertEquals(View.VISIBLE, emptyView());

    // Clearing the text shows whether the refresh writes the no-internet message again, while the
    // count stays 0.
    emptyText.setText("");
    pullToRefresh();
    Thread.sleep(500);
    idle();
    assertEquals(activity.getString(R.string.no_internet), emptyText.getText().toString());
    assertEquals(View.VISIBLE, emptyView());
    assertEquals(0, shown());
  }

  @Test
  public void bannerShowsOnlyWhenAdStatusIsOne() {
    open();
    assertEquals(0, ((RelativeLayout) activity.findViewById(R.id.adContainer)).getChildCount());
    ApiConfig.adStatus = "1";
    // The second open builds a new activity after adStatus has become "1", and its container then
    // holds a banner.
    open();
    RelativeLayout adContainer = activity.findViewById(R.id.adContainer);
    assertEquals("Ad", ((TextView) adContainer.getChildAt(0)).getText().toString());
  }
}
