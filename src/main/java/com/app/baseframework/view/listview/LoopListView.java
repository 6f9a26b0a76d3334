/*
 * Tracks each vertical drag from its press point. ACTION_DOWN stores startY; each ACTION_MOVE
 * turns the offset into header top padding when it is positive, or else adds five to the footer's
 * bottom padding; ACTION_UP sets the padding back to zero. The three handlers share startY,
 * topPadding and downPadding, and every event still reaches ListView's own handling.
 */
package com.app.baseframework.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.app.baseframework.R;

/**
 * List view with one refresh view as header and another as footer; vertical drags stretch the
 * header's top or the footer's bottom padding and release restores it.
 */
public class LoopListView extends ListView {
	private Context context;
	private View refreshView, footerView;

	public LoopListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public LoopListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public LoopListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// The same layout is inflated twice, so the header and footer are separate view instances.
		refreshView = LayoutInflater.from(context).inflate(R.layout.listview_refresh, this, false);
		addHeaderView(refreshView);
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_refresh, this, false);
		addFooterView(footerView);
	}

	private void topPadding(int topPadding) {
		refreshView.setPadding(refreshView.getPaddingLeft(), topPadding, refreshView.getPaddingRight(),
				refreshView.getPaddingBottom());
		refreshView.invalidate();
	}

	private void bottomPadding(int bottomPadding) {
		footerView.setPadding(footerView.getPaddingLeft(), footerView.getPaddingTop(), footerView.getPaddingRight(),
				bottomPadding);
		footerView.invalidate();
	}

	/**
	 * topPadding keeps the last move's offset so that actionUp can tell which view was stretched.
	 */
	int topPadding = 0, startY = 0, downPadding = 0;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			actionDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove(ev);
			break;
		case MotionEvent.ACTION_UP:
			actionUp();
			break;
		default:
			break;
		}

		return super.onTouchEvent(ev);
	}

	private void actionDown(MotionEvent ev) {
		startY = (int) ev.getY();
	}

	private void actionMove(MotionEvent ev) {
		int moveY = (int) ev.getY();
		// Pressing at y=100 and moving to y=160 gives 60, which pads the header; moving to y=90
		// gives -10, and an offset of zero also falls to the footer branch.
		topPadding = moveY - startY;
		if (topPadding > 0) {
			topPadding(topPadding);
		} else {
			// The footer grows by a fixed 5 per move event, not by drag distance.
			downPadding += 5;
			bottomPadding(downPadding);
		}
	}

	private void actionUp() {
		if (topPadding > 0) {
			topPadding(0);
		} else {
			// Restores the bottom padding, then clears the counter, so the next gesture starts from
			// zero.
			bottomPadding(0);
			topPadding(0);
			downPadding = 0;
		}
	}
}
