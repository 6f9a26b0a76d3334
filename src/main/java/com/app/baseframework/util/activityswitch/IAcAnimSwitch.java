/*
 * Callback that applies a transition to the given context after a switch.
 */
package com.app.baseframework.util.activityswitch;

import android.content.Context;

public interface IAcAnimSwitch {
    void doAnim(Context parentContext);
}
