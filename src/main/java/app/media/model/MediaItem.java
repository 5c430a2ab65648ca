package app.media.model;

/** A media item that app.media.player's VideoPlayer plays and VideoDataSource describes; they only name it. */
public class MediaItem {
}
