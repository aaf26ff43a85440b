// A small stand-in for cn.zero.android.common.view.FButton (a flat-styled button), written from
// the app's calls: the app uses only the Button API, so this is a plain Button.
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class FButton extends Button {

	public FButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
