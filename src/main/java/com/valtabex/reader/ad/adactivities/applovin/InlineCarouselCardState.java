/*
 * Holds the mutable state of one inline carousel card as independent flags, a mute state and a
 * position, read and written through plain getters and setters. No setter checks or changes any
 * other field, so combinations such as finished while still playing are kept exactly as set. Every
 * instance starts hidden, not ready, not started and not playing, with mute UNSPECIFIED, enabled
 * true and position 0.
 */
package com.valtabex.reader.ad.adactivities.applovin;

public class InlineCarouselCardState {

    private boolean visible;
    private boolean ready;
    private boolean expanded;
    private boolean started;
    private boolean finished;
    private boolean clicked;
    private boolean playing;
    /**
     * Starts as UNSPECIFIED rather than MUTED or UNMUTED, so callers can tell that no mute choice
     * has been recorded yet.
     */
    private MuteState muteState = MuteState.UNSPECIFIED;
    /**
     * This is the only flag that starts true; every other boolean starts false.
     */
    private boolean enabled = true;
    /**
     * Defaults to 0, and the setter accepts any int, including negatives, without a range check.
     */
    private int position;

    public boolean isReady() {
        return ready;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isStarted() {
        return started;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public MuteState getMuteState() {
        return muteState;
    }

    public void setMuteState(MuteState muteState) {
        this.muteState = muteState;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * UNSPECIFIED is the initial value of muteState; the other two are set only by calling
     * setMuteState.
     */
    public enum MuteState {
        UNSPECIFIED, UNMUTED, MUTED
    }
}
