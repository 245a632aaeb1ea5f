// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): own video state.
package com.zipow.videobox.confapp;

public class VideoSessionMgr {

	private volatile boolean videoStarted;

	public boolean isVideoStarted() {
		return videoStarted;
	}

	public void setVideoStarted(boolean started) {
		videoStarted = started;
	}
}
