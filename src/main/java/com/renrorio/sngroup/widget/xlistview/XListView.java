/*
 * Adds pull-to-refresh and tap-to-load-more to a ListView. The constructor adds a header holding
 * hidden hint and time texts, and a footer text. A long enough downward drag from the top reveals
 * the header. On release, onRefresh runs once, and a refreshing flag blocks further refreshes
 * until stopRefresh clears it and hides the header. A footer tap shows the loading text and calls
 * onLoadMore; stopLoadMore restores the text. Every touch event is still passed to ListView, so
 * scrolling and clicks work as usual.
 */
package com.renrorio.sngroup.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose header (row 0) shows when pulled down and refreshes on release; its footer loads more.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private LinearLayout headerContent;
	private TextView hintView, timeView, footerView;
	private float downY;
	private boolean refreshing;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerContent.setVisibility(View.GONE);
		hintView = new TextView(context);
		timeView = new TextView(context);
		headerContent.addView(hintView);
		headerContent.addView(timeView);
		header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The header is added as not selectable and takes position 0. Adapter items therefore
		// start at position 1, and the footer follows the last item.
		addHeaderView(header, null, false);
		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setMinHeight(120);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener, the tap changes nothing.
				if (listener != null) {
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header shows when position 0 or 1 is first visible and the top child is not
			// scrolled past the edge. The finger must also have moved more than 100 pixels down
			// since ACTION_DOWN; for example, a drag from y 0 to y 300 passes.
			if (!refreshing && getFirstVisiblePosition() <= 1 && getChildAt(0).getTop() >= 0 && ev.getY() - downY > 100) {
				hintView.setText("松开刷新");
				headerContent.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!refreshing && headerContent.getVisibility() == View.VISIBLE && listener != null) {
				refreshing = true;
				hintView.setText("正在刷新...");
				listener.onRefresh();
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshTime(String time) {
		timeView.setText(time);
	}

	public void stopRefresh() {
		refreshing = false;
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		footerView.setText("加载更多");
	}
}
