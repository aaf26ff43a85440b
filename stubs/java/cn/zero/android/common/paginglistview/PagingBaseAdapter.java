// A small stand-in for cn.zero.android.common.paginglistview.PagingBaseAdapter, written from the
// app's calls: an adapter whose rows are `items`, which PagingListView.onFinishLoading grows page by page.
package cn.zero.android.common.paginglistview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class PagingBaseAdapter<T> extends BaseAdapter {
	protected List<T> items = new ArrayList<T>();

	@SuppressWarnings("unchecked")
	void addMoreItems(List<?> newItems) {
		items.addAll((List<T>) newItems);
		notifyDataSetChanged();
	}
}
