/*
 * Shows a centered loading popup with a rotating image and an optional prompt. onShow loads the
 * layout each time it is called and installs a back-key listener, so the back key closes the popup
 * and forwards the press to the activity.
 */
package com.app.baseframework.view.popupwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframework.R;
import com.app.baseframework.base.BaseApplication;

public class LoadingWindow extends BasePopupWindow {

	public LoadingWindow(Activity activity) {
		super(activity);
	}

	@Override
	public void onShow() {
		onShow("");
	}

	public void onShow(String prompt) {
		setAttr();
		setWindowLength(0, 0);
		setContentView(R.layout.view_loading_item);
		mWindow.setBackgroundDrawable(null);
		mWindow.setOutsideTouchable(false);
		TextView tvLoading = mRoot.findViewById(R.id.tv_loading);
		// Null and empty prompts both hide the text with GONE, so the no-argument onShow shows
		// only the animated image.
		if (prompt != null && !"".equals(prompt)) {
			tvLoading.setVisibility(View.VISIBLE);
			tvLoading.setText(prompt);
		} else {
			tvLoading.setVisibility(View.GONE);
		}

		ImageView ivPic = mRoot.findViewById(R.id.iv_picture);
		Animation rotateAnimation = AnimationUtils.loadAnimation(BaseApplication.app, R.anim.loading_rotate_anim);
		ivPic.startAnimation(rotateAnimation);
		setbackKeyListener();
		showAtLocation(mRoot, Gravity.CENTER, 0, 0);
	}

	@Override
	public void dismiss() {
		// The guard lets dismiss run before onShow or more than once without touching a missing or
		// closed window.
		if ((mWindow != null) && (mWindow.isShowing())) {
			mWindow.dismiss();
		}
	}

	@Override
	public void setbackKeyListener() {
		// The root must be focusable and focused for its key listener to receive the back key.
		mRoot.setFocusable(true);
		mRoot.setFocusableInTouchMode(true);
		mRoot.requestFocus();
		mRoot.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (mWindow != null && mWindow.isShowing()) {
						dismiss();
						// The back key is consumed whether or not the window was showing.
						mActivity.onBackPressed();
					}
					return true;
				}
				return false;
			}
		});
	}
}
