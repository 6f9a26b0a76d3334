/*
 * A single executable switch step, run through SwitchController.
 */
package com.app.baseframework.util.activityswitch;

public interface ISwitchAction {
    void doAction();
}
