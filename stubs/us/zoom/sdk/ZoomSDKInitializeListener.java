// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): init callback.
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {
	void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
