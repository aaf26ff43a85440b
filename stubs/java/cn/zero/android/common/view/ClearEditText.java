// A small stand-in for cn.zero.android.common.view.ClearEditText (an EditText with a clear
// button), written from the app's calls: the app uses only the EditText API, so this is a plain EditText.
package cn.zero.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
