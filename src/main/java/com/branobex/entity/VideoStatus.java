/*
 * Holds three flags for audio mute, video mute and audio connection. Each starts false and is read
 * through an isIs-prefixed getter.
 */
package com.branobex.entity;

public class VideoStatus {
    private boolean isAudioMuted;
    private boolean isVideoMuted;
    private boolean isAudioConnected;

    public boolean isIsAudioMuted() {
        return isAudioMuted;
    }

    public void setIsAudioMuted(boolean isAudioMuted) {
        this.isAudioMuted = isAudioMuted;
    }

    public boolean isIsVideoMuted() {
        return isVideoMuted;
    }

    public void setIsVideoMuted(boolean isVideoMuted) {
        this.isVideoMuted = isVideoMuted;
    }

    public boolean isIsAudioConnected() {
        return isAudioConnected;
    }

    public void setIsAudioConnected(boolean isAudioConnected) {
        this.isAudioConnected = isAudioConnected;
    }
}
