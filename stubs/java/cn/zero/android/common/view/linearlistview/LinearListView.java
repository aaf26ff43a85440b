// A small stand-in for cn.zero.android.common.view.linearlistview.LinearListView (a list laid out
// in a LinearLayout), written from the app's calls: a LinearLayout showing one row per adapter item.
package cn.zero.android.common.view.linearlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class LinearListView extends LinearLayout {

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows one row per item of the adapter, in place of the rows shown before. */
	public void setAdapter(ListAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
