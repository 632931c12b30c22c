/*
 * Holds the API base address and the ad switch as mutable statics; the URL getters read serverUrl
 * on each call, so reassigning it, as the tests do, redirects later requests.
 */
package com.bradenix.newapp.utils;

/**
 * Where the JSON API lives. The page number goes at the end of each URL.
 */
public class ApiConfig {

  /** The server address; by default the API stand-in in stubs/ on this machine. */
  public static String serverUrl = "http://localhost:8080/";

  /** "1" shows the banner ad on each screen; anything else shows none. */
  public static String adStatus = "1";

  public String getMoviesUrl() {
    return serverUrl + "movies?page=";
  }

  public String getTvSeriesUrl() {
    return serverUrl + "tvseries?page=";
  }
}
