/*
 * Pairs each video call method with a label and a numeric state, and looks constants up by that
 * state.
 */
package com.branobex.enums;

public enum VideoMethod {

    /**
     * 腾讯视频
     */
    TXVIDEO("腾讯视频", 1),
    /**
     * ZOOM
     */
    ZOOMVIDEO("ZOOM视频", 0);

    VideoMethod(String name, int state) {
        this.name = name;
        this.state = state;
    }

    private String name;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns the label of the first constant whose state equals tag, or an empty string if none
     * does. For example, tag 1 gives TXVIDEO's label.
     */
    public static String getName(int tag) {
        String name = "";
        for (VideoMethod videoMethod : VideoMethod.values()) {
            if (videoMethod.getState() == tag) {
                name = videoMethod.getName();
                break;
            }
        }
        return name;
    }

    /**
     * Uses the same search as getName but returns the constant itself, or null when no state
     * matches.
     */
    public static VideoMethod getVideoMethod(int videoMethod) {
        for (VideoMethod video : VideoMethod.values()) {
            if (video.getState() == videoMethod) {
                return video;
            }
        }
        return null;
    }
}
