// A small stand-in for cn.zero.android.common.swipemenulistview.SwipeMenuCreator, written from the
// app's calls: builds the swipe menu of a list row.
package cn.zero.android.common.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
