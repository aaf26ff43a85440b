// A small stand-in for cn.zero.android.common.swipemenulistview.SwipeMenuListView, written from
// the app's calls: a plain ListView that takes the menu creator and listeners the app sets and
// ignores them (the app's menu is empty, so no swipe menu is ever shown).
package cn.zero.android.common.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
	}
}
