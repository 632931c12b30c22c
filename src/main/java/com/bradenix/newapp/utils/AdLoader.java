/*
 * Adds a new banner at the end of the given container and starts its load; each call adds one more
 * banner.
 */
package com.bradenix.newapp.utils;

import android.content.Context;
import android.widget.RelativeLayout;

import adnetwork.BannerView;

public class AdLoader {

  /** Puts the ad network's banner into container and loads it. */
  public static void loadAd(Context context, RelativeLayout container) {
    BannerView banner = new BannerView(context);
    container.addView(banner);
    banner.loadAd();
  }
}
