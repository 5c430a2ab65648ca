package app.media.player;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

import org.json.JSONObject;

import app.media.model.MediaItem;
import app.media.model.PlayerEvent;

/**
 * VideoPlayer: Interface for managing video playback.
 * Implementations should handle video loading, playback control, and event notifications.
 */
public interface VideoPlayer {
    // Define a listener for playback events
    interface VideoPlayerListener {
        // Notify the listener that the player state has changed
        void onStateChanged(VideoPlayer player, int oldState);
        void onPositionChanged(long pos);
        void onBufferUpdate(long buffer, long duration);
        void onVideoSizeChanged(int width, int height);
        void onMuteChanged(boolean mute);
        void onPrepared();
        void onProgress(int progress);
        void onInfo(int what, int extra, int duration);
        void onError();
        void onCompletion();
        void onPlayerEvent(PlayerEvent event);
        // 播放事件上报
        void onReport(JSONObject json,String eventName);
    }
    void setSurfaceTexture(SurfaceTexture surface);
    void setSurfaceHolder(SurfaceHolder surfaceHolder);
    void setDataSource(MediaItem item);
    void prepare();
    void setLooping(boolean looping);
    void setMuted(boolean muted);
    void start();
    void pause();
    void stop();
    void restart(boolean playNow, long position, boolean mute);
    void seekTo(long position);
    boolean isPlaying();
    boolean isPrepared();
    boolean isBuffering();
    int getVideoWidth();
    int getVideoHeight();
    // 播放是否循环
    boolean isLooping();
    // 视频是否播放完成
    boolean isCompleted();
    boolean isError();
    long getCurrentPosition();
    // 缓冲进度
    int getBufferPercent();
    // 视频时长
    long getDuration();
}
