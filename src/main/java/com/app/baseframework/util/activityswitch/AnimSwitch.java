/*
 * Names the transition styles that DefaultAnimSwitch maps to animation resources.
 */
package com.app.baseframework.util.activityswitch;

public enum AnimSwitch {
    DEFAULT,
    FROMBOTTOM,
    FROMTOP,
    FROMLEFT,
    FLOATOUT,
    FROMRIGHT,
    FLOATIN,
    TOBOTTOM
}
