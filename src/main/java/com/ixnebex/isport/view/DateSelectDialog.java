/*
 * Shows a dialog at the bottom of the screen with five wheels for year, month, day, hour and
 * minute, limited to now or later, and returns the choice as a timestamp string. Each wheel shows
 * a list field that its get…Data method clears and refills, and a matching index field records
 * where that wheel has settled. The month list depends on the chosen year, and the day list is
 * built from the selected year and month entries, so month data must be loaded before day data.
 * The listeners reload the later wheels when an earlier one changes, and getSelectTime reads all
 * five indices back out of the lists.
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

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class DateSelectDialog {

	private static final String TAG = DateSelectDialog.class.getSimpleName();
	
	private AlertDialog dialog;
	private RelativeLayout mConfirmButton;
	
	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;
	private WheelView mWheelHour;
	private WheelView mWheelMinute;
	
	private ArrayList<String> mYearList;
	private ArrayList<String> mMonthList;
	private ArrayList<String> mDayList;
	private ArrayList<String> mHourList;
	private ArrayList<String> mMinuteList;
	
	/**
	 * Each index points into its list field; all start at -1, and the constructor sets every one
	 * of them before any listener is attached.
	 */
	private int mCurrYearIndex = -1;
	private int mCurrMonthIndex = -1;
	private int mCurrDayIndex = -1;
	private int mCurrHourIndex = -1;
	private int mCurrMinuteIndex = -1;
	
	public DateSelectDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		// show() runs before setContentView, so the custom layout replaces the content of the
		// dialog once it has been created; the wheels are then found through the window.
		dialog.setContentView(R.layout.date_select_dialog);
		
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.WX_show_dialog);
		
		/**initial listData*/
		mYearList = new ArrayList<String>();
		mMonthList = new ArrayList<String>();
		mDayList = new ArrayList<String>();
		mHourList = new ArrayList<String>();
		mMinuteList = new ArrayList<String>();
		
		/**init widget of view*/
		mWheelYear = (WheelView) window.findViewById(R.id.year);
		mWheelMonth = (WheelView) window.findViewById(R.id.month);
		mWheelDay = (WheelView) window.findViewById(R.id.day);
		mWheelHour = (WheelView) window.findViewById(R.id.hour);
		mWheelMinute = (WheelView) window.findViewById(R.id.minute);
		
		/***************************** init select time data ***************************/
		/**年*/
		mWheelYear.setData(getYearData());
		// The year list holds only this year and next, and index 0, this year, is the default.
		mWheelYear.setDefault(0);
		mCurrYearIndex = 0;
		
		/**月*/
		mWheelMonth.setData(getMonthData(mCurrYearIndex));
		// For the current year the month list begins at this month, so index 1 is next month; in
		// December the list holds only 12, and the default falls back to index 0.
		if (mMonthList.size() > 1) {
			///把下月设置为默认
			mWheelMonth.setDefault(1);
			mCurrMonthIndex = 1;
		} else {
			///当月
			mWheelMonth.setDefault(0);
			mCurrMonthIndex = 0;
		}
		
		/**日*/
		mWheelDay.setData(getDayData(mCurrYearIndex, mCurrMonthIndex));
		// When next month is selected the list starts at 1, so index 1 is day 2; the list has a
		// single entry only when the current month is selected and today is its last day.
		if (mDayList.size() > 1) {
			///把下一天设置为默认
			mWheelDay.setDefault(1);
			mCurrDayIndex = 1;
		} else {
			///当天
			mWheelDay.setDefault(0);
			mCurrDayIndex = 0;
		}
		
		/**时*/
		mWheelHour.setData(getHourData());
		// Index 13 of the zero-padded hour list is 13 and index 30 of the minute list is 30, so
		// the default time is 13:30.
		mWheelHour.setDefault(13);
		mCurrHourIndex = 13;
		
		/**分*/
		mWheelMinute.setData(getMinuteData());
		mWheelMinute.setDefault(30);
		mCurrMinuteIndex = 30;
		
		mConfirmButton = (RelativeLayout) window.findViewById(R.id.select_confirm);
		
		// Listeners are attached last, after every wheel has data and every index is set.
		setupListener();
	}
	
	/**各滚轮的选择事件*/
	private void setupListener() {
		mWheelYear.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				// A new year reloads months before days, because getDayData reads mMonthList at
				// mCurrMonthIndex, which resetMonthData has just reset.
				if (mCurrYearIndex != id) {
					mCurrYearIndex = id;
					///重置月数据
					resetMonthData();
					resetDayData();
				}
			}
		});
		
		mWheelMonth.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (mCurrMonthIndex != id) {
					mCurrMonthIndex = id;
					///重置天数据
					resetDayData();
				}
			}
		});
		
		mWheelDay.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {	
			}
			
			@Override
			public void endSelect(int id, String text) {
				// No other wheel depends on the day, so the index is stored whether or not it
				// changed.
				mCurrDayIndex = id;
			}
		});
		
		mWheelHour.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (mCurrHourIndex != id) {
					mCurrHourIndex = id;
				}
			}
		});
		
		mWheelMinute.setOnSelectListener(new WheelView.OnSelectListener() {
			
			@Override
			public void selecting(int id, String text) {
			}
			
			@Override
			public void endSelect(int id, String text) {
				if (mCurrMinuteIndex != id) {
					mCurrMinuteIndex = id;
				}
			}
		});
	}
	
	/**
	 * Refills the month wheel for the selected year. It applies the constructor's default: index 1
	 * when the list holds more than one month, otherwise 0.
	 */
	private void resetMonthData() {
		ArrayList<String> monthList = getMonthData(mCurrYearIndex);
		
		mWheelMonth.setData(monthList);
		if (monthList.size() > 1) {
			mWheelMonth.setDefault(1);
			mCurrMonthIndex = 1;
		} else {
			mWheelMonth.setDefault(0);
			mCurrMonthIndex = 0;
		}
	}
	
	private void resetDayData() {
		ArrayList<String> dayList = getDayData(mCurrYearIndex, mCurrMonthIndex);
		
		mWheelDay.setData(dayList);
		// getDayData returns mDayList itself, so dayList and mDayList are the same object and this
		// check reads the list that was just filled.
		if (mDayList.size() > 1) {
			mWheelDay.setDefault(1);
			mCurrDayIndex = 1;
		} else {
			mWheelDay.setDefault(0);
			mCurrDayIndex = 0;
		}
	}
	
	private ArrayList<String> getYearData() {
		// The list is cleared first so that repeated calls do not append to it.
		mYearList.clear();
		Calendar calendar = Calendar.getInstance(); 
		int currYear= calendar.get(Calendar.YEAR);
		
		mYearList.add(String.valueOf(currYear));
		mYearList.add(String.valueOf(currYear + 1));
		
		return mYearList;
	}
	
	private ArrayList<String> getMonthData(int yearIndex) {
		mMonthList.clear();
		if (yearIndex == 0) { ///当前年
			Calendar calendar = Calendar.getInstance(); 
			// Calendar.MONTH is zero-based, so one is added; a value of 9 gives 10, and the list
			// becomes 10, 11, 12.
			int currMonth= calendar.get(Calendar.MONTH) + 1;
			for (int i = currMonth; i <= 12; i++) {
				mMonthList.add(String.valueOf(i));
			}
			
		} else {
			for (int i = 1; i <= 12; i++) {
				mMonthList.add(String.valueOf(i));
			}
		}
		
		return mMonthList;
	}
	
	private ArrayList<String> getDayData(int yearIndex, int monthIndex) {
		mDayList.clear();
		// Both lookups read list contents, so mMonthList must already hold the months for
		// yearIndex when this runs.
		int year = Integer.valueOf(mYearList.get(yearIndex));
		int month = Integer.valueOf(mMonthList.get(monthIndex));
		Calendar calendar = Calendar.getInstance(); 
		// 先设为1号，避免切换月份时日期溢出到下个月
		calendar.set(Calendar.DATE, 1);
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month - 1);
		// getActualMaximum gives the length of that month, for example 29 for February in a leap
		// year and 30 for month 4.
		int date = calendar.getActualMaximum(Calendar.DATE); 
		Log.d(TAG, "date select -->" + date);
		
		// Only the first month of the first year is cut off at today; if today is the 30th of a
		// 31-day month, the list is 30, 31.
		if (yearIndex == 0 && monthIndex == 0) {///当前年当前月
			int currDate = Calendar.getInstance().get(Calendar.DATE);
			for (int i = currDate; i <= date; i++) {
				mDayList.add(String.valueOf(i));
			}
		} else {
			for (int i = 1; i <= date; i++) {
				mDayList.add(String.valueOf(i));
			}
		} 
		
		return mDayList;
	}
	
	private ArrayList<String> getHourData() {
		mHourList.clear();
		for (int i = 0; i <= 23; i++) {
			// Single digits get a leading zero, so 7 becomes 07, and getSelectTime uses these
			// strings unchanged.
			if (i < 10) {
				mHourList.add("0" + i);
			} else {
				mHourList.add(String.valueOf(i));
			}
		}
		
		return mHourList;
	}
	
	private ArrayList<String> getMinuteData() {
		mMinuteList.clear();
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				mMinuteList.add("0" + i);
			} else {
				mMinuteList.add(String.valueOf(i));
			}
		}
		
		return mMinuteList;
	}
	
	/**
	 * Confirming does not close the dialog; the caller's listener decides what happens and can
	 * call dismiss.
	 */
	public void setConfirmButtonOnClickListener(View.OnClickListener listener) {
		mConfirmButton.setOnClickListener(listener);
	}
	
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Builds the text from the current indices. Month and day are padded here because their lists
	 * hold bare numbers, while the hour and minute entries are already padded; month 3 and day 7
	 * at the default time give year-03-07 13:30:00.
	 */
	public String getSelectTime() {
		String year = mYearList.get(mCurrYearIndex);
		String month = mMonthList.get(mCurrMonthIndex);
		
		int m = Integer.valueOf(month);
		if (m < 10) {
			month = "0" + m;
		}
		
		String day = mDayList.get(mCurrDayIndex);
		int d = Integer.valueOf(day);
		if (d < 10) {
			day = "0" + d;
		}
		
		String hour = mHourList.get(mCurrHourIndex);
		
		String minute = mMinuteList.get(mCurrMinuteIndex);
		
		String selectTime = year + "-" + month + "-" +  day + " "  + hour + ":" + minute + ":00";
		Log.d(TAG, "selectTime --->" + selectTime);
		
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		try {
			fmt.parse(selectTime);
		} catch (ParseException pe) { 
			pe.printStackTrace();
		}
		
		return selectTime;
	}
}
