/*
 * Base for popups that subclasses build in onShow. setAttr creates the PopupWindow once and makes
 * it focusable and closable by an outside touch, and setWindowLength stores the size.
 * setContentView inflates the layout and applies that size, so it must come after both.
 * setAnimation and the show methods need the window to exist, and setbackKeyListener needs the
 * inflated content.
 */
package com.app.baseframework.view.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出窗基类：子类在 onShow 里依次 setAttr、setWindowLength、setContentView，再显示
 */
public abstract class BasePopupWindow {
	protected Activity mActivity;
	protected View anchor;
	protected PopupWindow mWindow;
	protected View mRoot;
	private int width, height;

	public BasePopupWindow(Activity activity) {
		this.mActivity = activity;
	}

	public BasePopupWindow(View anchor, Activity activity) {
		this.anchor = anchor;
		this.mActivity = activity;
	}

	public abstract void onShow();

	/**
	 * 创建窗口：可获取焦点，点击外部关闭
	 */
	public void setAttr() {
		if (mWindow == null) {
			mWindow = new PopupWindow(mActivity);
		}
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * 窗口宽高（px），0 为包裹内容
	 */
	public void setWindowLength(int width, int height) {
		// Zero becomes WRAP_CONTENT, while any other value, including MATCH_PARENT, passes through
		// unchanged.
		this.width = width == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : width;
		this.height = height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
	}

	public void setContentView(int layoutId) {
		// Inflating without a parent drops the root's layout_width and layout_height, so the size
		// comes only from setWindowLength.
		mRoot = LayoutInflater.from(mActivity).inflate(layoutId, null);
		mWindow.setContentView(mRoot);
		mWindow.setWidth(width);
		mWindow.setHeight(height);
	}

	public void setAnimation(int animationStyle) {
		if (animationStyle != 0) {
			mWindow.setAnimationStyle(animationStyle);
		}
	}

	/**
	 * 显示在 Activity 窗口上；parent 尚未显示时（如窗口自己的内容）以 Activity 的根视图代替
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (parent == null || parent.getWindowToken() == null) {
			parent = mActivity.getWindow().getDecorView();
		}
		mWindow.showAtLocation(parent, gravity, x, y);
	}

	public void showDropDown() {
		// The anchor is set only by the two-argument constructor, so this requires that
		// constructor.
		mWindow.showAsDropDown(anchor);
	}

	public boolean isShowing() {
		return mWindow != null && mWindow.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			mWindow.dismiss();
		}
	}

	/**
	 * 返回键关闭窗口
	 */
	public void setbackKeyListener() {
		// The content must hold focus to receive key events, which is how the back key reaches the
		// listener.
		mRoot.setFocusable(true);
		mRoot.setFocusableInTouchMode(true);
		mRoot.requestFocus();
		mRoot.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && isShowing()) {
					dismiss();
					// Consuming the event keeps the back press from also reaching the activity.
					return true;
				}
				return false;
			}
		});
	}
}
