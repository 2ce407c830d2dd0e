package com.example.wk.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Locale;

public class TimePickerUtil {

	public interface TimePickerCallBack {
		void callback(String date);
	}

	/**
	 * A date dialog opened on date (yyyy-MM-dd); the picked day comes back as yyyy-MM-dd. The
	 * caller decides what the text view shows.
	 */
	public static void showDatePicker2(Activity activity, TextView textView, String date,
			final TimePickerCallBack callBack) {
		String[] part = date.split("-");
		new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				callBack.callback(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2])).show();
	}
}
