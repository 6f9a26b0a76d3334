/*
 * Implements IViewBase for fragments. Toasts go through ToastTools the same way as in
 * SYBaseActivity. Screen switches go to SwitchController with this fragment set on the bean, while
 * closing passes the host activity as context. Showing a loading window or a dialog is left empty.
 */
package com.app.baseframework.base.mvp.imp;

import com.app.baseframework.base.BaseFragment;
import com.app.baseframework.base.mvp.define.IViewBase;
import com.app.baseframework.util.activityswitch.AcFinishBean;
import com.app.baseframework.util.activityswitch.AcSwitchBean;
import com.app.baseframework.util.activityswitch.SwitchController;
import com.app.baseframework.view.toast.ToastTools;

public abstract class SYBaseFragment extends BaseFragment implements IViewBase {


    @Override
    public void iShowLoading(boolean isShoHintDialog) {

    }

    @Override
    public void iShowDialog(Object obj) {

    }

    @Override
    public void iShowToast(Object obj) {
        if (obj instanceof String) {
            ToastTools.showToast(obj.toString());
        } else if (obj instanceof Integer) {
            ToastTools.showToast(((Integer) obj).intValue());
        }
    }

    @Override
    public void openActivity(AcSwitchBean bean) {
        if (bean != null) {
            // Sets the fragment on the bean, where SYBaseActivity adds itself as the context
            // instead.
            bean.setFragment(this);
            SwitchController.switchActivity(bean);
        }
    }

    @Override
    public void openActivity(Class<?> cls) {
        if (cls != null) {
            openActivity(AcSwitchBean.obtain().addActivity(cls));
        }
    }

    @Override
    public void finishActivity(AcFinishBean resultBean) {
        if (resultBean != null) {
            resultBean.addContext(getActivity());
            SwitchController.switchActivity(resultBean);
        }
    }

}
