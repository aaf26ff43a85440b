// A small stand-in for cn.zero.android.common.view.linearlistview.LinearListView (a list laid out
// in a LinearLayout), written from the app's calls: the app only injects it, so this is a LinearLayout.
package cn.zero.android.common.view.linearlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearListView extends LinearLayout {

	public LinearListView(Context context) {
		super(context);
	}

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
