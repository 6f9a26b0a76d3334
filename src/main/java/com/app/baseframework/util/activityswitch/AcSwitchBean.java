/*
 * Starts an Activity of this app by class, with an optional bundle, a URL for web pages, a request
 * code and an animation, and can finish the calling Activity afterwards. Callers chain the setters
 * and then call doAction. doAction builds the Intent in getIntent, starts it, animates, and then
 * closes the base Activity, in that order.
 */
package com.app.baseframework.util.activityswitch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class AcSwitchBean implements ISwitchAction {
    private Class<?> switchActivity;
    private Bundle transBundle;
    private Context parentContext;
    private Fragment fragment;
    private boolean isCloseBase = false, isWebPage = false;
    private String switchUrl;
    private IAcAnimSwitch anim;
    /**
     * -1 selects a plain startActivity; any other value uses startActivityForResult.
     */
    private int requestCode = -1;

    private AcSwitchBean() {

    }

    private AcSwitchBean(Context parentContext) {
        this.parentContext = parentContext;
    }

    public static AcSwitchBean obtain() {
        return new AcSwitchBean();
    }

    public static AcSwitchBean obtain(Context parentContext) {
        return new AcSwitchBean(parentContext);
    }

    public AcSwitchBean addContext(Context parentContext) {
        this.parentContext = parentContext;
        return this;
    }

    public AcSwitchBean addActivity(Class<?> activity) {
        this.switchActivity = activity;
        return this;
    }

    /**
     * Activity Params
     */
    public AcSwitchBean addBundle(Bundle bundle) {
        this.transBundle = bundle;
        return this;
    }

    /**
     * Activity Anim Switch
     */
    public AcSwitchBean addAnim(IAcAnimSwitch anim) {
        this.anim = anim;
        return this;
    }

    //Activity Close Front
    public AcSwitchBean setCloseFront(boolean isCloseBase) {
        this.isCloseBase = isCloseBase;
        return this;
    }

    // Activity Request Code
    public AcSwitchBean addRequestCode(int code) {
        this.requestCode = code;
        return this;
    }

    // Activity Open Url Switch(web)
    public AcSwitchBean addSwitchUrl(String switchUrl) {
        this.switchUrl = switchUrl;
        return this;
    }

    public AcSwitchBean setIsWebPage(boolean isWebPage) {
        this.isWebPage = isWebPage;
        return this;
    }

    /**
     * 设置fragment
     */
    public AcSwitchBean setFragment(Fragment fragment) {
        if (fragment != null) {
            this.fragment = fragment;
            // The fragment's host Activity replaces any earlier context and is null while the
            // fragment is detached.
            this.parentContext = fragment.getActivity();
        }

        return this;
    }


    private Intent getIntent() throws Exception {
        // Both the context and the target class are required; doAction catches the exception, so
        // nothing starts.
        if (parentContext == null || switchActivity == null) {
            throw new Exception("Context and Activity can not be Null");
        }

        Intent intent = new Intent(parentContext, switchActivity);
        // parserBundle must run before the bundle is attached, since it may create transBundle.
        parserBundle();
        if (transBundle != null) {
            intent.putExtras(transBundle);
        }
        return intent;
    }

    private void parserBundle() {
        // Only for web pages, the URL goes under the key "url". A bundle is created if none was
        // given; otherwise the caller's own bundle object gets the key. A null switchUrl is stored
        // as a null string.
        if (isWebPage) {
            if (transBundle == null) {
                transBundle = new Bundle();
                transBundle.putString("url", switchUrl);
            } else {
                transBundle.putString("url", switchUrl);
            }
        }
    }

    @Override
    public void doAction() {
        if (parentContext != null) {
            try {
                // For example, addRequestCode(5) with a fragment set calls
                // fragment.startActivityForResult(intent, 5).
                if (requestCode == -1) {
                    parentContext.startActivity(getIntent());
                } else {
                    if (fragment != null) {
                        fragment.startActivityForResult(getIntent(), requestCode);
                    } else {
                        ((Activity) parentContext).startActivityForResult(getIntent(), requestCode);
                    }
                }

                // The animation runs only after a start call returned without throwing.
                if (anim != null) {
                    anim.doAnim(parentContext);
                }
                // The base Activity finishes only once the start went through; the context must be
                // an Activity here.
                if (isCloseBase) {
                    ((Activity) parentContext).finish();
                }
            } catch (Exception e) {
                // Failures, including a missing context or class, are only printed; the caller
                // gets no signal.
                e.printStackTrace();
            }
        }
    }

}
