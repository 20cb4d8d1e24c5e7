package app;

/**
 * Receives the home-key helper's requests to pause or resume a popup player.
 */
public interface PlayerControlCallback {
    void onPauseRequested();

    void onResumeRequested();
}
