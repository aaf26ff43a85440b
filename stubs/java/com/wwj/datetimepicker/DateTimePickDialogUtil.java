// A small stand-in for com.wwj.datetimepicker.DateTimePickDialogUtil, written from the app's calls:
// a dialog with a DatePicker and a TimePicker that writes the picked date-time ("yyyy-MM-dd HH:mm")
// into a TextView on OK. An empty TextView first gets the current date-time.
package com.wwj.datetimepicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTimePickDialogUtil {
	private final Activity activity;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

	public DateTimePickDialogUtil(Activity activity) {
		this.activity = activity;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		String text = inputDate.getText().toString().trim();
		if (text.length() == 0) {
			inputDate.setText(format.format(calendar.getTime()));
		} else {
			try {
				calendar.setTime(format.parse(text));
			} catch (ParseException e) {
				// not a date-time of ours: start from now
			}
		}
		final DatePicker datePicker = new DatePicker(activity);
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(datePicker);
		layout.addView(timePicker);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(layout);
		return new AlertDialog.Builder(activity)
				.setTitle(inputDate.getText())
				.setView(scroll)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getHour(), timePicker.getMinute(), 0);
						inputDate.setText(format.format(picked.getTime()));
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
