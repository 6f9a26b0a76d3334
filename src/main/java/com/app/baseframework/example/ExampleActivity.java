/*
 * Demo screen whose layout and views come from the ActivityFinder and ViewFinder annotations, with
 * clicks handled in onClick. Choosing a city from a single-choice dialog writes it into the info
 * text and shows it as a toast. The loading button shows the loading indicator and posts a message
 * that hides it 1.5 seconds later through handleMsg. The web button opens a page bundled in the
 * app's assets in WebNewActivity, and openWebActivity sends a URL to an outside app instead.
 */
package com.app.baseframework.example;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.app.baseframework.R;
import com.app.baseframework.base.mvp.imp.SYBaseActivity;
import com.app.baseframework.base.plugin.ActivityFinder;
import com.app.baseframework.base.plugin.ViewFinder;
import com.app.baseframework.util.ApkUtil;
import com.app.baseframework.util.DeviceUtil;
import com.app.baseframework.util.activityswitch.AcOutSwitchBean;
import com.app.baseframework.util.activityswitch.SwitchController;
import com.app.baseframework.view.dialog.CreateDialog;
import com.app.baseframework.view.dialog.ICtrlDialogListener;
import com.app.baseframework.view.textview.CustomTextView;
import com.app.baseframework.web.WebActivity;
import com.app.baseframework.web.WebNewActivity;

import java.util.List;

/**
 * 示例页面：注入视图，选择城市后吐司提示，加载框显示一秒半后关闭，在网页容器中打开示例网页
 */
@ActivityFinder(R.layout.baseframework_example)
public class ExampleActivity extends SYBaseActivity implements View.OnClickListener {
    private static final int MSG_LOADED = 1;
    public static final String[] CITIES = {"北京", "上海", "广州"};
    public static final String PAGE_URL = "file:///android_asset/baseframework_example.html";

    @ViewFinder(R.id.tv_example_info)
    CustomTextView tvInfo;
    @ViewFinder(value = R.id.btn_example_choose, bindClick = true)
    Button btnChoose;
    @ViewFinder(value = R.id.btn_example_loading, bindClick = true)
    Button btnLoading;
    @ViewFinder(value = R.id.btn_example_web, bindClick = true)
    Button btnWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android applies a theme only to views inflated after it is set, so it is set before
        // super.onCreate runs.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        // The injected fields are usable here because super.onCreate has already run; the trailing
        // space keeps the picture appended next apart from the model name.
        tvInfo.setText("版本 " + ApkUtil.getVersionName() + "  设备 " + DeviceUtil.getDeviceModel() + " ");
        tvInfo.appendPicture(R.drawable.ic_launcher);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the injected fields, so a click from any other view
        // falls through and does nothing.
        if (v == btnChoose) {
            CreateDialog dialog = new CreateDialog(this);
            dialog.setDialogStyle(0, 0, "选择城市", null, CreateDialog.SINGLE_CHOICE_NO_BTN);
            dialog.setDialogListItems(CITIES);
            dialog.setICtrlDialogListener(new ICtrlDialogListener() {
                @Override
                public void dialogOnClick(String clickResult, List<String> checkedItems) {
                    // clickResult is the chosen city; checkedItems is not read in single-choice
                    // use here.
                    tvInfo.setText("已选择：" + clickResult);
                    iShowToast(clickResult);
                }
            });
            dialog.showDialog();
        } else if (v == btnLoading) {
            iShowLoading(true);
            // MSG_LOADED returns through handleMsg after 1500 ms and closes the indicator; each
            // tap posts its own message.
            mHandler.sendEmptyMessageDelayed(MSG_LOADED, 1500);
        } else if (v == btnWeb) {
            // PAGE_URL points into the app's assets, so the page loads without a network
            // connection.
            startActivity(new Intent(this, WebNewActivity.class)
                    .putExtra(WebActivity.Key_Title, "示例网页")
                    .putExtra(WebActivity.Key_Url, PAGE_URL));
        }
    }

    /**
     * 用系统浏览器打开
     */
    @Override
    public void openWebActivity(String url) {
        // Links leave the app here: an ACTION_VIEW intent carrying the URL lets the system choose
        // which app opens it.
        SwitchController.switchActivity(AcOutSwitchBean.obtain(this)
                .addRemoteAction(Intent.ACTION_VIEW).addActionData(url));
    }

    @Override
    public void handleMsg(Message msg) {
        // Any other message code is ignored.
        if (msg.what == MSG_LOADED) {
            iShowLoading(false);
        }
    }
}
