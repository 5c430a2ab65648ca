package app.media.model;

/** A playback event that VideoPlayer.VideoPlayerListener receives; the listener only names it. */
public class PlayerEvent {
}
