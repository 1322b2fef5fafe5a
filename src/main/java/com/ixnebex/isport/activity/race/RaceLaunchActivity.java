/*
 * Collects a new race's title, rule, sport type, time and venue from the screen and posts them to
 * the race API. The sport type comes from a server list shown in a dialog. The time comes from a
 * date dialog and is checked against the current time. The venue comes from one of two child
 * activities, started from an action sheet, whose result arrives in onActivityResult. Picks are
 * held in mSportType, mDareDate and the venue label, and onSubmit checks all of them before it
 * builds a RaceRequest.
 */
package com.ixnebex.isport.activity.race;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.activity.dare.DareSiteActivity;
import com.ixnebex.isport.activity.dare.DareSiteCustomActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.race.RaceRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.DateSelectDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RaceLaunchActivity extends BaseActivity implements
ActionSheet.ActionSheetListener{


	/**
	 * Returned as the activity name and used as the log tag.
	 */
	private static final String TAG = RaceLaunchActivity.class.getSimpleName();


	private TextView mDareTitleView;

	private TextView mDareRuleView;

	private TextView mSportTypeView;

	private TextView mDareTimeView;
	
	private TextView mDareSiteView;

	/**
	 * Set only by the sport-type dialog's click handler; it stays null until a type is picked, and
	 * onSubmit checks for that.
	 */
	private SportType mSportType;

	/**
	 * A new builder is made on each showSportType call.
	 */
	private AlertDialog.Builder mSportTypeBuilder;

	/**
	 * Set only when the picked time parses and is not earlier than now, so a rejected pick leaves
	 * the earlier value in place.
	 */
	private Date mDareDate;

	/**
	 * Emptied and refilled with the server's rows on each successful fetch; the dialog's item
	 * positions match this list's positions one to one.
	 */
	private List<SportType> mSportTypes = new ArrayList<SportType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_race_launch);
		mDareTitleView = (TextView) findViewById(R.id.title);
		mDareRuleView = (TextView) findViewById(R.id.description);
		mSportTypeView = (TextView) findViewById(R.id.type_name);
		mDareTimeView = (TextView) findViewById(R.id.time_txt);
		mDareSiteView = (TextView) findViewById(R.id.site_name);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	/**
	 * Each tap fetches the sport types again before the dialog opens, so the list from an earlier
	 * tap is not reused.
	 */
	public void onTypeSelect(View view) {
		getSportType();
	}
	
	public void getSportType(){
		Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true, null, null);
		call.enqueue(new Callback<SportTypesListResponseBody>() {

			@Override
			public void onResponse(Response<SportTypesListResponseBody> response,
					Retrofit retrofit) {
				if (response.isSuccess()) {
					SportTypesListResponseBody rsp = response.body();
					// A result code of 0 means success; any other code shows the server's own
					// message.
					if (rsp.getResultCode() == 0) {
						mSportTypes.clear();
						mSportTypes.addAll(rsp.rows);
						// An empty list shows an error instead of opening an empty dialog.
						if(mSportTypes.size()>0){
							showSportType();
						} else {
							TuSdk.messageHub().showError(RaceLaunchActivity.this, "无运动类型可选择");
						}
					}else {
						TuSdk.messageHub().showError(RaceLaunchActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(RaceLaunchActivity.this, "网络请求失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {

			}
		});
	}

	public void showSportType() {
		mSportTypeBuilder = new AlertDialog.Builder(this);
		mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
		mSportTypeBuilder.setTitle("请选择类型");
		// Names are copied in list order so the index the dialog reports also indexes mSportTypes;
		// picking the third item sets the label to typeItems[2] and mSportType to
		// mSportTypes.get(2).
		final String[] typeItems = new String[mSportTypes.size()];
		for (int i = 0; i < mSportTypes.size(); i++) {
			typeItems[i] = mSportTypes.get(i).getTypeName();
		}
		mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSportTypeView.setText(typeItems[which]);
				mSportType = mSportTypes.get(which);
			}
		});
		mSportTypeBuilder.setCancelable(true);
		AlertDialog dialog = mSportTypeBuilder.create();
		dialog.show();
	}

	public void onTimeSelect(View view) {
		final DateSelectDialog dateDialog = new DateSelectDialog(this);
		// The confirm handler closes the dialog first and then checks the chosen time string.
		dateDialog.setConfirmButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "confirm");
				dateDialog.dismiss();
				String dareDateString = dateDialog.getSelectTime();
				// A string that DateUtil cannot parse gives null, which is reported as a format
				// error and leaves the stored time unchanged.
				Date dareDate = DateUtil.parseFullDate(dareDateString);
				if(dareDate==null){
					TuSdk.messageHub().showError(RaceLaunchActivity.this,"时间格式错误");
				}else{
					Date currentDate = new Date();
					// A negative difference means the time is in the past; a time exactly equal to
					// now gives 0 and is accepted.
					if(dareDate.getTime()-currentDate.getTime()<0){
						TuSdk.messageHub().showError(RaceLaunchActivity.this, "请选择正确时间");
					}else{
						mDareDate = dareDate;
						mDareTimeView.setText(dareDateString);
					}
				}
			}
		});
	}

	public void onVenueSelect(View view) {
		// The label text is the gate here rather than mSportType; the dialog handler fills the
		// label and mSportType together.
		String typeName = mSportTypeView.getText().toString();
		if(TextUtils.isEmpty(typeName)){
			TuSdk.messageHub().showError(this, "请选择运动类型");
		}else{
			// This activity is the listener, so a tap on the first option arrives in
			// onOtherButtonClick as index 0 and a tap on the second as index 1.
			ActionSheet.createBuilder(this, getSupportFragmentManager())
	        .setCancelButtonTitle("Cancel")
	        .setOtherButtonTitles("选择场馆", "输入场馆")
	        .setCancelableOnTouchOutside(true).setListener(this).show();
		}
	}


	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	/**
	 * Index 0 opens the venue list and index 1 opens custom venue entry, and both pass the sport
	 * id. Request codes REQ_CODE_SITE and REQ_CODE_CUSTOM_SITE must match the cases in
	 * onActivityResult.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		if (index == 0) {
			Intent intent = new Intent();
			intent.putExtra("sportId", mSportType.getId());
			intent.setClass(this, DareSiteActivity.class);
			startActivityForResult(intent, Constants.REQ_CODE_SITE);
		} else if (index == 1) {
			Intent intent = new Intent();
			intent.putExtra("sportId", mSportType.getId());
			intent.setClass(this, DareSiteCustomActivity.class);
			startActivityForResult(intent, Constants.REQ_CODE_CUSTOM_SITE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both venue screens are handled alike: only a RESULT_OK result copies its siteName extra
		// into the venue label, and a cancelled screen leaves the label as it was.
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		case Constants.REQ_CODE_SITE://约战选择运动场馆
			if(resultCode==RESULT_OK){
				String siteName = data.getExtras().getString("siteName");
				mDareSiteView.setText(siteName);
			}
			break;
		case Constants.REQ_CODE_CUSTOM_SITE://约战自定义场馆
			if(resultCode==RESULT_OK){
				String siteName = data.getExtras().getString("siteName");
				mDareSiteView.setText(siteName);
			}
			break;
		}
	}
	
	/**
	 * The checks run in the order title, rule, sport type, venue, time, and only the first gap
	 * found is reported; the request is sent only when every check passes.
	 */
	public void onSubmit(View view) {
		Log.d(TAG, "onSubmit");
		String title = mDareTitleView.getText().toString();
		String rule = mDareRuleView.getText().toString();
		String site = mDareSiteView.getText().toString();
		if(TextUtils.isEmpty(title)){
			showError("请填写约战标题");
		} else if(TextUtils.isEmpty(rule)){
			showError("请填写约战描述");
		} else if(mSportType==null){
			showError("请选择运动类型");
		} else if(TextUtils.isEmpty(site)){
			showError("请选择约战场地");
		} else if(mDareDate==null){
			showError("请选择约战时间");
		} else{
			RaceRequest request = new RaceRequest();
			request.setTitle(title);
			request.setSportTypeId(mSportType.getId());
			request.setRule(rule);
			request.setVenue(site);
			request.setDate(mDareDate);
			// The race is created in the name of the member held by App.
			request.setMemberId(App.getMember().getId());
			// Shown while the create call is in progress.
			setStatus("正在发布");
			Server.getRaceAPI().create(request).enqueue(new Callback<CommonResponseBody>() {
				
				@Override
				public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
					if(!response.isSuccess()){
						showError("发布失败，请重试");
					}else{
						// An HTTP failure, a nonzero result code and a network failure all show
						// the same retry message; only result code 0 calls messageDelayWithFinish
						// with the success text.
						if(response.body().getResultCode()!=0){
							showError("发布失败，请重试");
						}else{
							messageDelayWithFinish("发布成功");
						}
					}
				}
				
				@Override
				public void onFailure(Throwable t) {
					showError("发布失败，请重试");
				}
			});
		}
	}
}
