/*
 * Contract for a playable video source, covering whether it accepts a MediaItem, its URL and
 * metadata, and release.
 */
package app.media.player;

import app.media.model.MediaItem;

public interface VideoDataSource {
    boolean accepts(MediaItem item);
    String getTitle();
    String getUrl();
    void setUrl(String url);
    void release();
    String getCoverUrl();
    long getDuration(MediaItem item);
    String getDescription();
    String getCategory();
}
