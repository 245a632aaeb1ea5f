// Stand-in for the Zoom Android SDK (a video meeting service can't be had here): error codes.
package us.zoom.sdk;

public class ZoomError {
	public static final int ZOOM_ERROR_SUCCESS = 0;
	public static final int ZOOM_ERROR_UNINITIALIZED = 1;
}
