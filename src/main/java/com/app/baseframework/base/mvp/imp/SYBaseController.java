/*
 * Gives controllers empty versions of both ICtrlBase callbacks, so a subclass overrides only the
 * ones it needs.
 */
package com.app.baseframework.base.mvp.imp;

import android.content.Intent;
import android.os.Bundle;

import com.app.baseframework.base.mvp.define.ICtrlBase;

public abstract class SYBaseController implements ICtrlBase {


    @Override
    public void iStartParserBundle(Bundle bundle) {

    }

    @Override
    public void iStartParserResult(int requestCode, int resultCode, Intent data) {

    }

}
