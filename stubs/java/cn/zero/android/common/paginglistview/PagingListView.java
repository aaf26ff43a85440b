// A small stand-in for cn.zero.android.common.paginglistview.PagingListView, written from the
// app's calls: a ListView that asks its Pagingable for the next page when the user scrolls to the
// end while more items are expected, and appends each loaded page to its PagingBaseAdapter.
package cn.zero.android.common.paginglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class PagingListView extends ListView {

	public interface Pagingable {
		void onLoadMoreItems();
	}

	private Pagingable pagingable;
	private boolean hasMoreItems;
	private boolean loading;

	public PagingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int count = getCount();
				if (scrollState == SCROLL_STATE_IDLE && count > 0 && getLastVisiblePosition() >= count - 1
						&& hasMoreItems && !loading && pagingable != null) {
					loading = true;
					pagingable.onLoadMoreItems();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
	}

	public void setPagingableListener(Pagingable pagingable) {
		this.pagingable = pagingable;
	}

	public void setHasMoreItems(boolean hasMoreItems) {
		this.hasMoreItems = hasMoreItems;
	}

	/** Ends a page load: appends newItems to the attached PagingBaseAdapter; an empty page ends paging. */
	public void onFinishLoading(boolean hasMoreItems, List<?> newItems) {
		loading = false;
		this.hasMoreItems = hasMoreItems && newItems != null && !newItems.isEmpty();
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof PagingBaseAdapter && newItems != null) {
			((PagingBaseAdapter<?>) adapter).addMoreItems(newItems);
		}
	}
}
