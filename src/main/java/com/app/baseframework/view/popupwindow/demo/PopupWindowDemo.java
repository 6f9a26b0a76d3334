/*
 * Example popup that, when shown, sets its content, wires a button inside the root view to show a
 * short toast using the anchor's context, sets an animation and then calls showDropDown.
 */
package com.app.baseframework.view.popupwindow.demo;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.app.baseframework.view.popupwindow.BasePopupWindow;

public class PopupWindowDemo extends BasePopupWindow {


	public PopupWindowDemo(View anchor, Activity activity) {
		super(anchor, activity);
	}

	@Override
	public void onShow() {
		setAttr();		
		setWindowLength(0, 0);
		setContentView(0);
		Button priceBtn = mRoot.findViewById(0);
		priceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(anchor.getContext(), "弹出窗按钮点击", Toast.LENGTH_SHORT).show();
			}
		});
		setAnimation(0);
		showDropDown();
	}

}
