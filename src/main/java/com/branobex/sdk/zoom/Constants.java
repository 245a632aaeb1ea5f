package com.branobex.sdk.zoom;

/**
 * Marker interface that MyApplication implements; the code uses none of its members.
 */
public interface Constants {
}
