/*
 * Lists the kinds of tracking action, passed to TrackDataRunnable.
 */
package vn.soldavio.tracking.utils;

public enum TrackType {
    TRACK_INSTALL, TRACK_OPEN, TRACK_EVENT, NONE
}
