package com.lorvonix.lib.im.aspect;

public enum TrackType {
    /**
     * How long the call took.
     */
    COST
}
