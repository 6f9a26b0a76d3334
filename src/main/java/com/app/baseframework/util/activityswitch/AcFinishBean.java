/*
 * Closes an Activity, optionally handing a result back to its caller first and then applying a
 * transition animation. Callers get an instance from obtain, chain the add methods, and then call
 * doAction. The context, result and animation are all held on the instance until doAction uses
 * them.
 */
package com.app.baseframework.util.activityswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class AcFinishBean implements ISwitchAction {
    private Context parentContext;
    private int resultCode = MIN_INT;
    private Intent resultIntent;
    private IAcAnimSwitch anim;
    /**
     * The unset marker is itself a valid int, so passing Integer.MIN_VALUE to addResultCode leads
     * to no setResult call at all.
     */
    private static final int MIN_INT = Integer.MIN_VALUE;

    private AcFinishBean() {

    }
    private AcFinishBean(Context parentContext) {
        this.parentContext = parentContext;
    }

    public static AcFinishBean obtain() {
        return new AcFinishBean();
    }

    public static AcFinishBean obtain(Context parentContext) {
        return new AcFinishBean(parentContext);
    }

    public AcFinishBean addContext(Context parentContext) {
        this.parentContext = parentContext;
        return this;
    }

    public AcFinishBean addResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    public AcFinishBean addResultIntent(Intent intent) {
        this.resultIntent = intent;
        return this;
    }

    public AcFinishBean addAnim(IAcAnimSwitch animSwitch) {
        this.anim = animSwitch;
        return this;
    }

    @Override
    public void doAction() {
        // A null context or a non-Activity context makes doAction do nothing.
        if (parentContext != null && parentContext instanceof Activity) {
            // MIN_INT means no result code was set
            if (resultCode != MIN_INT) {
                ((Activity) parentContext).setResult(resultCode, resultIntent);
            }
            ((Activity) parentContext).finish();

            // The animation is applied right after finish, so its pending transition covers the
            // closing screen.
            if (anim != null) {
                anim.doAnim(parentContext);
            }
        }
    }
}
