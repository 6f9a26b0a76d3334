package com.app.baseframework.web.js.define;

import android.content.Context;
import android.content.Intent;

import com.app.baseframework.web.js.SmgNativeToXCallback;

/**
 * Base class for JS handlers; returnType() picks the single call type handled, or "AlwayFit" to
 * match every type.
 */
public abstract class AbsJSInterceptor implements IJSResultListener {
	public boolean fit(String method) {
		// returnType() must not return null, and for a non-wildcard interceptor method must not be
		// null either.
		if (returnType().equals("AlwayFit")) {
			return true;
		} else {
			return method.equals(returnType());
		}
	}

	public boolean isAlwayFit() {
		return returnType().equals("AlwayFit");
	}

	/**
	 * Defaults to false; subclasses override to mark themselves.
	 */
	public boolean isSmgRouterArCallback() {
		return false;
	}

	/**
	 * 执行
	 *
	 * @param context  上下文
	 * @param callbackId  语句id
	 * @param type  调用方法
	 * @param data  调用数据
	 * @param smgNativeToXCallback  回调接口
	 * @return
	 */
	public abstract String doAction(Context context, String callbackId,
									String type, String data, SmgNativeToXCallback smgNativeToXCallback);

	/**
	 * 类型
	 *
	 * @return
	 */
	protected abstract String returnType();

	/**
	 * 初始化动作
	 *
	 * @param context
	 */
	public void init(Context context) {
	}

	/**
	 * 页面值回传
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param smgNativeToXCallback
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			SmgNativeToXCallback smgNativeToXCallback) {
	}

	/**
	 * 动态申请权限回调
	 *
	 * @param requestCode
	 * @param permissions
	 * @param grantResults
	 * @param smgNativeToXCallback
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults, SmgNativeToXCallback smgNativeToXCallback) {
	}
}
