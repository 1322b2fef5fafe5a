/*
 * Shows a dialog at the bottom of the screen with year, month and day wheels for picking a date no
 * later than today, starting from a given birth date, and passes the result to a listener on
 * confirm. The years run from MIN_YEAR to the current year, the months of the current year stop at
 * this month, and the days of the current month stop at today. The year, month and day fields hold
 * the selection, and the wheel listeners keep them in range by rebuilding and clamping the later
 * wheels. onClick formats these fields into a timestamp and parses it into a Date.
 */
package com.ixnebex.isport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.ixnebex.isport.R;
import com.ixnebex.isport.utils.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class YMDSelectDialog implements View.OnClickListener {

	private static final String TAG = YMDSelectDialog.class.getSimpleName();

	/**
	 * This is the first year offered, and a year's wheel index is its value minus this one, so
	 * 1990 is index 95.
	 */
	private static final int MIN_YEAR = 1895;

	private AlertDialog dialog;
	private RelativeLayout mConfirmButton;

	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;

	/**
	 * month is zero-based like Calendar.MONTH, and day is the one-based day of the month; onClick
	 * adds one to month.
	 */
	private int year, month, day;

	private ArrayList<String> mYearList;
	private ArrayList<String> mMonthList;
	private ArrayList<String> mDayList;

	private YMDSelectListener mListener;

	public YMDSelectDialog(Context context, Date birth, YMDSelectListener listener) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		dialog.setContentView(R.layout.ymd_select_dialog);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.WX_show_dialog);

		mWheelYear = (WheelView) window.findViewById(R.id.year);
		mWheelMonth = (WheelView) window.findViewById(R.id.month);
		mWheelDay = (WheelView) window.findViewById(R.id.day);

		Calendar birthCalendar = Calendar.getInstance();
		birthCalendar.setTime(birth);
		mWheelYear.setData(getYearData());

		// This index is in range only when the birth year lies between MIN_YEAR and the current
		// year.
		int yearIndex = birthCalendar.get(Calendar.YEAR) - MIN_YEAR;
		year = birthCalendar.get(Calendar.YEAR);
		mWheelYear.setDefault(yearIndex);

		mWheelMonth.setData(getMonthData(birthCalendar.get(Calendar.YEAR)));
		month = birthCalendar.get(Calendar.MONTH);
		// The month entries start at 1, so the zero-based Calendar.MONTH is already the wheel
		// index; likewise, the day index is the date minus one.
		mWheelMonth.setDefault(birthCalendar.get(Calendar.MONTH));

		mWheelDay.setData(getDayData(birthCalendar.get(Calendar.YEAR), birthCalendar.get(Calendar.MONTH)));
		day = birthCalendar.get(Calendar.DAY_OF_MONTH);
		mWheelDay.setDefault(birthCalendar.get(Calendar.DATE) - 1);

		mConfirmButton = (RelativeLayout) window.findViewById(R.id.select_confirm);
		// The dialog handles its own confirm click through onClick.
		mConfirmButton.setOnClickListener(this);

		mListener = listener;
		setupListener();
	}

	private void setupListener() {
		mWheelYear.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				Log.d(TAG, id + " " + text);
				int newYear = Integer.valueOf(text);
				int currentYear = Calendar.getInstance().get(Calendar.YEAR);
				// Moving into or out of the current year changes the month and day lists, since
				// only that year is cut off at today; other moves change only February's days.
				if (newYear == currentYear && year != currentYear) {
					//生日拨到本年度并月份大于当前月份
					year = newYear;
					List<String> months = getMonthData(year);
					// The current year's list ends at this month, so a later month is pulled back
					// to the last entry; with four months listed, month 9 becomes 3. The day is
					// clamped the same way, since the current month's days end at today.
					month = Math.min(month, months.size() - 1);
					mWheelMonth.setData(months);
					mWheelMonth.setDefault(month);
					List<String> days = getDayData(year, month);
					mWheelDay.setData(days);
					day = Math.min(day, days.size());
					mWheelDay.setDefault(day - 1);
				} else if (newYear != currentYear && year == currentYear) {
					//生日从本年度向前拨
					year = newYear;
					List<String> months = getMonthData(year);
					// Leaving the current year restores all twelve months, so the stored month and
					// day are applied again unchanged.
					mWheelMonth.setData(months);
					mWheelMonth.setDefault(month);
					List<String> days = getDayData(year, month);
					mWheelDay.setData(days);
					mWheelDay.setDefault(day - 1);
				} else {
					//其他年度之间切换时月份不变，日数按闰年重算（如 2 月 29 日拨到平年成 28 日）
					year = newYear;
					List<String> days = getDayData(year, month);
					mWheelDay.setData(days);
					day = Math.min(day, days.size());
					mWheelDay.setDefault(day - 1);
				}
			}
		});

		mWheelMonth.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				Log.d(TAG, id + " " + text);
				// The text is the one-based month, so one is subtracted. A day past the end of the
				// new month is clamped, so 31 becomes 30 for a 30-day month, which selects index
				// 29.
				month = Integer.valueOf(text) - 1;
				List<String> days = getDayData(year, month);
				mWheelDay.setData(days);
				day = Math.min(day, days.size());
				mWheelDay.setDefault(day - 1);
			}
		});
		mWheelDay.setOnSelectListener(new WheelView.OnSelectListener() {

			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				Log.d(TAG, id + text);
				// The shown text is stored rather than the index, so day stays one-based.
				day = Integer.valueOf(text);
			}
		});

	}

	private List<String> getYearData() {

		Calendar cal = Calendar.getInstance();
		List<String> yearList = new ArrayList<String>();
		// The years ascend from MIN_YEAR, which is what makes the year minus MIN_YEAR its index.
		for (int i = MIN_YEAR; i <= cal.get(Calendar.YEAR); i++) {
			yearList.add(String.valueOf(i));
		}

		return yearList;
	}

	private List<String> getMonthData(int year) {
		List<String> monthList = new ArrayList<String>();

		int maxMonth = 12;
		Calendar cal = Calendar.getInstance();
		if (year == cal.get(Calendar.YEAR)) {
			// Calendar.MONTH is zero-based, so adding one gives the month count; a value of 3
			// gives months 1 to 4.
			maxMonth = cal.get(Calendar.MONTH) + 1;
		}
		for (int i = 1; i <= maxMonth; i++) {
			monthList.add(String.valueOf(i));
		}
		return monthList;
	}

	private List<String> getDayData(int year, int month) {
		List<String> dayList = new ArrayList<String>();

		Calendar c = Calendar.getInstance();
		// 先设为1号，避免切换月份时日期溢出到下个月
		c.set(Calendar.DATE, 1);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);

		Calendar cal = Calendar.getInstance();

		int maxDay = c.getActualMaximum(Calendar.DATE);

		// Only the current month is cut off at today, so on the 15th the list is 1 to 15; every
		// other month uses its full length.
		if (year == cal.get(Calendar.YEAR) && month == cal.get(Calendar.MONTH)) {
			//本月数据（生日小于今天)
			maxDay = cal.get(Calendar.DAY_OF_MONTH);
		}
		for (int i = 1; i <= maxDay; i++) {
			dayList.add(String.valueOf(i));
		}

		return dayList;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.select_confirm && mListener != null) {

			// Zero-pads into a fixed layout at midnight, so year 1990, month 4 and day 7 give
			// 1990-05-07 00:00:00. The dialog stays open, and the listener receives this instance
			// with the date.
			String birth = String.format("%04d-%02d-%02d 00:00:00", year, month + 1, day);
			Log.d(TAG, birth);
			Date d = DateUtil.parseFullDate(birth);
			Log.d(TAG, "birth ==> " + DateUtil.formatYMDCNDate(d));
			mListener.onYMDSelect(this, d);
		}

	}

	/**
	 * Callback for the confirm button, which receives the dialog and the Date parsed from the
	 * chosen day.
	 */
	public interface YMDSelectListener {
		void onYMDSelect(YMDSelectDialog dialog, Date birth);
	}

}
