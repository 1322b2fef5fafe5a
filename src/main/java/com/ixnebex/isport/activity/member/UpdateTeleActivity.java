/*
 * Lets the signed-in member change their bound mobile number in two steps: getIdentifyClick checks
 * the new number and requests a verification code, storing the returned VCode, and confirm then
 * sends the number, the code and the hashed password to bindMobile. validate ties the two steps
 * together by refusing to submit until a VCode exists and its phone number matches the field.
 * While the screen is in the foreground an SMS content observer is registered, so a code read from
 * an incoming message can be written into the code field through onVerifyCodeRead. After each
 * successful request a 60-second TimeCount blocks the request button.
 */
package com.ixnebex.isport.activity.member;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.LogUtils;
import com.ixnebex.isport.model.member.VCode;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.member.BindMobileRequest;
import com.ixnebex.isport.server.request.member.VCodeRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.user.VCodeResponseBody;
import com.ixnebex.isport.utils.SMSContent;
import com.ixnebex.isport.utils.SecurityUtil;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class UpdateTeleActivity extends BaseActivity implements SMSContent.SMSContentListener{

	private static final String TAG = UpdateTeleActivity.class.getSimpleName();
	
	private EditText mCurrMobile;
	private EditText mVerifyCode;
	private Button mGetVerifyCodeButton;
	private EditText mPassword;
	/**
	 * Started only after a successful code request, and cancelled in onDestroy so its ticks never
	 * touch the button after the activity is gone.
	 */
	private TimeCount time;
	/**
	 * Null until a code request succeeds; it holds the phone number the code was sent for, which
	 * validate compares with the entered number.
	 */
	private VCode mVCode;
	private SMSContent mSMSContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_tele);

		mGetVerifyCodeButton = (Button) findViewById(R.id.get_identify_code);
		mCurrMobile = (EditText) findViewById(R.id.newMobile);
		mVerifyCode = (EditText) findViewById(R.id.verifycode);
		mPassword = (EditText) findViewById(R.id.password);
		// 60000 ms in total with a tick every 1000 ms, so the button label counts down from about
		// 59 seconds.
		time = new TimeCount(60000, 1000);
		// This activity is passed in as the listener, which is how a code read from an SMS reaches
		// onVerifyCodeRead.
		mSMSContent = new SMSContent(this, new Handler(), this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registered in onResume and removed in onPause, so SMS changes are watched only while the
		// screen is visible; the true flag also reports changes under child URIs of the SMS
		// provider.
		getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, mSMSContent);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		getContentResolver().unregisterContentObserver(mSMSContent);
	}

	@Override
	public void onVerifyCodeRead(String verifyCode) {
		mVerifyCode.setText(verifyCode);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		time.cancel();
		TuSdk.messageHub().dismissRightNow();
	}
	
	@Override
	public void back(View view) {
		finish();
	}
	
	/**
	 * 确定
	 */
	public void confirm(View view) {
		final String mobile = mCurrMobile.getText().toString();
		String code = mVerifyCode.getText().toString();
		String passwd = mPassword.getText().toString();
		
		if (validate(mobile, code, passwd)) {
			BindMobileRequest request = new BindMobileRequest();
			request.setMobile(mobile);
			request.setVerifyCode(code);
			// Only the MD5 digest of the password is put into the request.
			request.setPassword(SecurityUtil.MD5(passwd));
			// The member id from App decides which account gets the new number.
			Call<CommonResponseBody> call = Server.getUserAPI().bindMobile(App.getMember().getId(), request);
			TuSdk.messageHub().setStatus(this, R.string.Updating);
			call.enqueue(new Callback<CommonResponseBody>() {

				@Override
				public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
					if (response.isSuccess()) {
						CommonResponseBody rsp = response.body();
						LogUtils.d(TAG, rsp.getResultMessage() + rsp.getResultCode());
						// A successful HTTP response can still carry a non-zero result code, and
						// in that case the server's own message is shown.
						if (rsp.getResultCode() != 0) {
							TuSdk.messageHub().showError(UpdateTeleActivity.this, rsp.getResultMessage());
						} else {
							// The in-memory member is updated and persisted through App.updateUser
							// before RESULT_OK is set, so the caller sees the new number when it
							// resumes.
							App.getMember().setMobile(mobile);
							App.updateUser(App.getMember());
							setResult(RESULT_OK);
							messageDelayWithFinish(R.string.update_success);
						}
					} else {
						TuSdk.messageHub().showError(UpdateTeleActivity.this, "绑定失败，请重新绑定");
					}
				}

				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().dismiss();
					TuSdk.messageHub().showError(UpdateTeleActivity.this, "连接服务器失败");
				}
			});
		}
	}
	
	/**
	 * 验证输入的合法性
	 */
	public boolean validate(String userName, String verifyCode, String password) {
		Log.d(TAG, "username ==> " + userName);
		Log.d(TAG, "mVerifyCode ==> " + verifyCode);
		Log.d(TAG, "mPassword ==> " + (TextUtils.isEmpty(password) ? "" : "******"));
		
		boolean flag = false;
		
		// The checks run in this order and only the first failing one is shown; the last check
		// catches a number that was edited after the code was requested for a different number.
		if (mVCode == null) {
			TuSdk.messageHub().showError(this, "请点击获取验证码");
		} else if (TextUtils.isEmpty(userName)) {
			TuSdk.messageHub().showError(this, "请输入用户名");
		} else if (TextUtils.isEmpty(verifyCode)) {
			TuSdk.messageHub().showError(this, "请输入验证码");
		} else if (TextUtils.isEmpty(password)) {
			TuSdk.messageHub().showError(this, "密码不能为空");
		} else if (!userName.equals(mVCode.getPhoneNumber())) {
			TuSdk.messageHub().showError(this, "你已更换手机号码，请重新获取验证码");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 获取验证码
	 */
	public void getIdentifyClick(View view) {
		
		// Eleven digits: a leading 1, a second digit of 3, 5, 7 or 8, then nine more digits; a
		// number whose second digit is 2 or 4 is rejected.
		String telRegex = "[1][3578]\\d{9}";
		final String mobile = mCurrMobile.getText().toString().trim();
		
		if (TextUtils.isEmpty(mobile)) {
			TuSdk.messageHub().showError(this, "手机号码不能为空");
		} else if (!mobile.matches(telRegex)) {
			TuSdk.messageHub().showError(this, "手机格式不对");
		} else if(TextUtils.equals(App.getMember().getMobile(), mobile)) {
			TuSdk.messageHub().showError(this, "新旧手机号没有变更");
		} else if (mobile.matches(telRegex)) {
			TuSdk.messageHub().setStatus(this, "正在获取验证码");
			// The request carries both the member's current mobile and the new one under the
			// updateMobile action.
			VCodeRequest request = new VCodeRequest(VCode.Action.updateMobile, App.getMember().getMobile(), mobile);
			Call<VCodeResponseBody> call = Server.getUserAPI().requestVCode(request);
			call.enqueue(new Callback<VCodeResponseBody>() {

				@Override
				public void onResponse(Response<VCodeResponseBody> response, Retrofit retrofit) {
					
					if (!response.isSuccess()) {
						TuSdk.messageHub().showError(UpdateTeleActivity.this, "获取验证码失败，请重试");
					} else {
						if (response.body().getResultCode() != 0) {
							TuSdk.messageHub().showError(UpdateTeleActivity.this, response.body().getResultMessage());
						} else {
							TuSdk.messageHub().dismiss();
							// Storing the returned VCode is what lets validate pass, and the
							// countdown starts only on this path, so a failed request leaves the
							// button usable.
							mVCode = response.body().getRows();
							time.start();
						}
					}
				}

				@Override
				public void onFailure(Throwable t) {
					MobclickAgent.reportError(UpdateTeleActivity.this, t);
					t.printStackTrace();
					TuSdk.messageHub().showError(UpdateTeleActivity.this, "获取验证码失败，请重试");
				}
			});
		}
	}

	/**
	 * 用于短信倒计时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval); 
		}

		@Override
		public void onFinish() {
			mGetVerifyCodeButton.setText("重新获取验证码");
			mGetVerifyCodeButton.setClickable(true);
		}

		/**
		 * Each tick keeps the button unclickable and shows the remaining whole seconds, e.g. 42700
		 * ms displays 42; onFinish restores the label and makes the button clickable again.
		 */
		@Override
		public void onTick(long millisUntilFinished) {
			mGetVerifyCodeButton.setClickable(false);
			mGetVerifyCodeButton.setText(millisUntilFinished / 1000 + "秒后可重新发送");
		}
	}
	
}
