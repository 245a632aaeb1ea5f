// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): the conference.
package com.zipow.videobox.confapp;

public class ConfMgr {

	private static final ConfMgr instance = new ConfMgr();
	private final VideoSessionMgr videoObj = new VideoSessionMgr();

	public static ConfMgr getInstance() {
		return instance;
	}

	public VideoSessionMgr getVideoObj() {
		return videoObj;
	}
}
