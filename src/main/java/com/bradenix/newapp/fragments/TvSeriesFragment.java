/*
 * Shows TV series in a grid by fetching numbered pages of a JSON array over Volley and appending
 * each entry to a list that the adapter displays. initViews finds the views, fetches page 1 if a
 * connection is reported, and attaches two scroll triggers that advance page and fetch again, plus
 * a swipe-to-refresh handler that clears the list and restarts from page 1. The isLoading flag is
 * raised by the scroll triggers and lowered by both callbacks, so a scroll waits for a pending
 * page to finish. An error rolls page back by one, so the next request repeats it.
 */
package com.bradenix.newapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import com.bradenix.newapp.R;
import com.bradenix.newapp.adapters.TvSeriesAdapter;
import com.bradenix.newapp.models.MediaItem;
import com.bradenix.newapp.utils.AdLoader;
import com.bradenix.newapp.utils.ApiConfig;
import com.bradenix.newapp.utils.GridAutofitLayoutManager;
import com.bradenix.newapp.utils.NetworkChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvSeriesFragment extends Fragment {

  private RelativeLayout adContainer;
  private ProgressBar pagingProgress, loadingProgress;
  private SwipeRefreshLayout swipeRefresh;
  private CoordinatorLayout coordinatorLayout;
  private RecyclerView recyclerView;

  private TvSeriesAdapter adapter;
  /**
   * Given to the adapter in initViews; responses add to it and refresh empties it, each time
   * followed by notifyDataSetChanged.
   */
  private List<MediaItem> items = new ArrayList<>();

  private TextView emptyText;

  private ApiConfig apiConfig;

  /**
   * Raised by a scroll trigger when it requests a page and lowered by either callback; both
   * triggers do nothing while it is raised.
   */
  private boolean isLoading = false;

  /**
   * Latest requested page number: incremented by the scroll triggers before fetching, decremented
   * on error, and reset to 1 by refresh.
   */
  private int page = 1;
  int visibleCount;
  int totalItemCount;
  int firstVisibleItem;
  /**
   * previousTotal keeps the item count onScrolled last saw grow, and waitingForItems stays set
   * after each request until the count passes it.
   */
  private int previousTotal = 0;
  private boolean waitingForItems = true;
  /**
   * Distance in items from the end at which onScrolled requests the next page.
   */
  private int visibleThreshold = 5;
  /**
   * Keeps the most recent request so refresh can cancel it before restarting at page 1.
   */
  private JsonArrayRequest request;

  /**
   * The page is appended to the base URL as decimal text; for page 2 the URL ends in "2".
   */
  private void loadTvSeries(String url, int page) {
    url += page;

    request = new JsonArrayRequest(Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
      @Override
      public void onResponse(JSONArray response) {

        // Loading indicators are cleared before parsing so they hide even when the page adds
        // nothing.
        isLoading = false;
        pagingProgress.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // An entry missing any of the six keys read below, including poster_url and description,
        // throws and is skipped, and the rest of the page still loads.
        for (int i = 0; i < response.length(); i++) {
          try {
            JSONObject object = response.getJSONObject(i);

            MediaItem item = new MediaItem();
            item.setThumbnailUrl(object.getString("thumbnail_url"));
            item.setPosterUrl(object.getString("poster_url"));
            item.setTitle(object.getString("title"));
            // The type string is set to tvseries here rather than read from the response.
            item.setType("tvseries");
            item.setRelease(object.getString("release"));
            item.setDescription(object.getString("description"));
            item.setVideoId(object.getString("videos_id"));

            items.add(item);
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        adapter.notifyDataSetChanged();
      }
    }, new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
        isLoading = false;
        pagingProgress.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);

        // The qualified name reads the field, which the page parameter shadows. Only a failed
        // first page reveals the empty view; a later failure leaves loaded series visible. page
        // then steps back, so the next request asks for the failed page again.
        if(TvSeriesFragment.this.page == 1) {

          coordinatorLayout.setVisibility(View.VISIBLE);
        }
        TvSeriesFragment.this.page--;
      }
    });

    // A new request queue is created through Volley.newRequestQueue for each call and the request
    // is added to it.
    Volley.newRequestQueue(getContext()).add(request);
  }

  private void showAds() {
    // Ads load only when the static adStatus equals "1".
    if(ApiConfig.adStatus.equals("1")) {

      AdLoader.loadAd(getContext(), adContainer);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // Inflating with a null parent means the root layout parameters of fragment_tv_series are not
    // resolved against container.
    return inflater.inflate(R.layout.fragment_tv_series, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Throws if the fragment has no activity when its view is created.
    Objects.requireNonNull(getActivity()).setTitle(getResources().getString(R.string.menu_tvseries));

    initViews(view);
  }

  /**
   * Requires the inflated view: each view field is found on it, and the listeners set here read
   * those fields afterwards.
   */
  private void initViews(View view) {
    apiConfig = new ApiConfig();

    adContainer = view.findViewById(R.id.adContainer);

    pagingProgress = view.findViewById(R.id.pagingProgress);
    loadingProgress = view.findViewById(R.id.loadingProgress);
    swipeRefresh = view.findViewById(R.id.swipeRefresh);
    coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
    emptyText = view.findViewById(R.id.emptyText);

    recyclerView = view.findViewById(R.id.recyclerView);

    // Captured by the scroll listener, which reads its child count, item count and first visible
    // position.
    final GridAutofitLayoutManager layoutManager = new GridAutofitLayoutManager(getContext(), 244);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    // Nested scrolling is switched off for this list.
    recyclerView.setNestedScrollingEnabled(false);
    adapter = new TvSeriesAdapter(getContext(), items);
    recyclerView.setAdapter(adapter);

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // When the list cannot scroll further down after a state change, the empty view hides and
        // the next page is requested unless one is pending.
        if (!recyclerView.canScrollVertically(1)) {
          if (!isLoading) {
            coordinatorLayout.setVisibility(View.GONE);
            page++;
            isLoading = true;

            pagingProgress.setVisibility(View.VISIBLE);
            loadTvSeries(apiConfig.getTvSeriesUrl(), page);
          }
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleCount = layoutManager.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        // New items arrived: allow the next page to be requested once
        if (waitingForItems && totalItemCount > previousTotal) {
          waitingForItems = false;
          previousTotal = totalItemCount;
        }

        // Example: 30 items, 10 attached, first visible 16 gives 30 - 10 = 20, which is at most 16
        // + 5 = 21, so the next page is requested.
        if (!waitingForItems && !isLoading && (totalItemCount - visibleCount) <= (firstVisibleItem + visibleThreshold)) {
          page++;
          isLoading = true;
          pagingProgress.setVisibility(View.VISIBLE);
          loadTvSeries(apiConfig.getTvSeriesUrl(), page);
          // Raised after the request so this handler waits until the item count grows past
          // previousTotal before paging again.
          waitingForItems = true;
        }
      }
    });

    // Shown before checking the connection; the response, the error callback or the offline branch
    // hides it again.
    loadingProgress.setVisibility(View.VISIBLE);

    NetworkChecker checker = new NetworkChecker(getContext());
    if(checker.isConnected()) {

      loadTvSeries(apiConfig.getTvSeriesUrl(), page);
    } else {

      emptyText.setText(getResources().getString(R.string.no_internet));
      loadingProgress.setVisibility(View.GONE);
      coordinatorLayout.setVisibility(View.VISIBLE);
    }

    loadingProgress.setMax(100);
    loadingProgress.setProgress(50);
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {

        // Resetting page and the scroll counters first lets onScrolled treat the refilled list as
        // new and lets a failed page 1 show the empty view.
        page = 1;
        coordinatorLayout.setVisibility(View.GONE);
        items.clear();
        recyclerView.removeAllViews();
        adapter.notifyDataSetChanged();
        previousTotal = 0;
        waitingForItems = true;

        NetworkChecker checker = new NetworkChecker(getContext());
        if (checker.isConnected()) {
          // Cancelling stops a pending older page from adding series to the list just cleared.
          if (request != null) {
            request.cancel();
          }
          loadTvSeries(apiConfig.getTvSeriesUrl(), page);
        } else {
          emptyText.setText(getResources().getString(R.string.no_internet));
          loadingProgress.setVisibility(View.GONE);
          swipeRefresh.setRefreshing(false);
          coordinatorLayout.setVisibility(View.VISIBLE);
        }
      }
    });

    // Ads are requested after setup whether or not the first fetch started.
    showAds();
  }
}
