/*
 * Applies the transition chosen by an AnimSwitch value by calling overridePendingTransition with a
 * matching pair of enter and exit animation resources. It is passed as the IAcAnimSwitch to the
 * switch beans, which call doAnim right after their start or finish call.
 */
package com.app.baseframework.util.activityswitch;

import android.app.Activity;
import android.content.Context;

import com.app.baseframework.R;

public class DefaultAnimSwitch implements IAcAnimSwitch {
    /**
     * A null value matches no branch, so no transition is overridden.
     */
    private AnimSwitch animSwitch;

    public DefaultAnimSwitch(AnimSwitch animSwitch) {
        this.animSwitch = animSwitch;
    }

    @Override
    public void doAnim(Context parentContext) {
        // Every branch that overrides casts the context to Activity, so a non-Activity context
        // throws ClassCastException.
        if (animSwitch == AnimSwitch.FLOATIN) {
            ((Activity) parentContext).overridePendingTransition(R.anim.float_in, R.anim.float_out);
        } else if (animSwitch == AnimSwitch.FLOATOUT) {
            ((Activity) parentContext).overridePendingTransition(R.anim.float_out, R.anim.float_in);
        } else if (animSwitch == AnimSwitch.FROMBOTTOM) {
            ((Activity) parentContext).overridePendingTransition(R.anim.push_bottom_in, R.anim.float_out);
        } else if (animSwitch == AnimSwitch.FROMTOP) {
            ((Activity) parentContext).overridePendingTransition(R.anim.push_top_in, R.anim.float_out);
        } else if (animSwitch == AnimSwitch.FROMRIGHT) {
            ((Activity) parentContext).overridePendingTransition(R.anim.in_to_left, R.anim.out_to_left);
        } else if (animSwitch == AnimSwitch.FROMLEFT) {
            ((Activity) parentContext).overridePendingTransition(R.anim.in_to_right, R.anim.out_to_right);
        } else if (animSwitch == AnimSwitch.DEFAULT) {
            // DEFAULT keeps the system transition
        } else if (animSwitch == AnimSwitch.TOBOTTOM) {
            ((Activity) parentContext).overridePendingTransition(R.anim.float_in, R.anim.push_bottom_out);
        }
    }
}
