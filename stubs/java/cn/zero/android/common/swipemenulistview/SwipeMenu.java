// A small stand-in for cn.zero.android.common.swipemenulistview.SwipeMenu, written from the app's
// calls: the menu a SwipeMenuCreator fills; the app adds no items to it, so it carries none.
package cn.zero.android.common.swipemenulistview;

public class SwipeMenu {
}
