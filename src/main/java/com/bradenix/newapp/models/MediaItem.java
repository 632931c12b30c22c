/*
 * Plain holder for one entry's fields, filled through setters; only thumbnail URL, title and
 * release have getters, and the grid adapter reads those three.
 */
package com.bradenix.newapp.models;

/**
 * One movie or TV series entry of a page.
 */
public class MediaItem {

  /**
   * Every field is null until set; the adapter passes title and release straight to TextView,
   * which shows null as empty text.
   */
  private String thumbnailUrl, posterUrl, title, type, release, description, videoId;

  public String getThumbnailUrl() {
    return thumbnailUrl;
  }

  public void setThumbnailUrl(String thumbnailUrl) {
    this.thumbnailUrl = thumbnailUrl;
  }

  public void setPosterUrl(String posterUrl) {
    this.posterUrl = posterUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getRelease() {
    return release;
  }

  public void setRelease(String release) {
    this.release = release;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setVideoId(String videoId) {
    this.videoId = videoId;
  }
}
