// A small stand-in for cn.zero.android.common.view.pulltorefresh.PullToRefreshBase, written from
// the app's calls: a vertical LinearLayout holding the refreshable view between two status lines.
// A downward drag that starts and ends at the top of the content calls onPullDownToRefresh, an
// upward drag at the end calls onPullUpToRefresh; pullDownToRefresh()/pullUpToRefresh() do the
// same from code. The status line shows until onRefreshComplete().
package cn.zero.android.common.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T refreshableView;
	private final TextView headerStatus;
	private final TextView footerStatus;
	private OnRefreshListener2<T> onRefreshListener;
	private float downY;
	private boolean downAtTop, downAtEnd;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerStatus = statusLine(context, "\u6b63\u5728\u5237\u65b0\u2026"); // "refreshing…"
		footerStatus = statusLine(context, "\u6b63\u5728\u52a0\u8f7d\u2026"); // "loading…"
		refreshableView = createRefreshableView(context, attrs);
		addView(headerStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footerStatus, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private static TextView statusLine(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(GONE);
		return tv;
	}

	/** Builds the view that scrolls inside this layout (called from the constructor). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.onRefreshListener = listener;
	}

	public void onRefreshComplete() {
		headerStatus.setVisibility(GONE);
		footerStatus.setVisibility(GONE);
	}

	public void pullDownToRefresh() {
		headerStatus.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(this);
		}
	}

	public void pullUpToRefresh() {
		footerStatus.setVisibility(VISIBLE);
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		float threshold = 48 * getResources().getDisplayMetrics().density;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			downAtTop = isReadyForPullDown();
			downAtEnd = isReadyForPullUp();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dy = ev.getY() - downY;
			if (dy > threshold && downAtTop && isReadyForPullDown()) {
				pullDownToRefresh();
			} else if (dy < -threshold && downAtEnd && isReadyForPullUp()) {
				pullUpToRefresh();
			}
		}
		return handled;
	}
}
