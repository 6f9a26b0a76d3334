/*
 * Offers a static entry point that runs any ISwitchAction.
 */
package com.app.baseframework.util.activityswitch;

import android.content.Context;

public class SwitchController {
    /**
     * A null action is skipped silently; otherwise doAction runs synchronously on the calling
     * thread.
     */
    public static void switchActivity(ISwitchAction action) {
        if (action != null) {
            action.doAction();
        }
    }

    private static void doAnimActions(AnimSwitch animSwitch, Context context) {
    }
}
