/*
 * Demo activity whose button, on every click, builds a new PopupWindowDemo anchored to the clicked
 * view and shows it.
 */
package com.app.baseframework.view.popupwindow.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		Button button = findViewById(0);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowDemo demo = new PopupWindowDemo(v, MainActivity.this);
				demo.onShow();
			}
		});
	}
}
