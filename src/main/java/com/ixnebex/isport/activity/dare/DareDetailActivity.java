/*
 * Shows one challenge match between two teams and lets the signed-in member act on it. onResume
 * fetches the dare by the id from the launching intent and stores it in mDareDetail. resetValues
 * then fills the fields and shows or hides the action panels based on the dare status, on which
 * side the "team" extra names, on online state and on whether the member masters that side. The
 * click handlers send accept, reject, cancel, result, appeal or confirm requests. Most of them
 * read mDareDetail, so they depend on a completed fetch, and each successful request ends in
 * finish().
 */
package com.ixnebex.isport.activity.dare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.dare.Dare.PaymentWay;
import com.ixnebex.isport.model.dare.Dare.Status;
import com.ixnebex.isport.model.dare.Standing;
import com.ixnebex.isport.model.dare.Standing.Result;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.dare.DareOperateRequest;
import com.ixnebex.isport.server.request.dare.StandingDareRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.dare.DareDetailBody;
import com.ixnebex.isport.utils.CallUtil;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DareDetailActivity extends BaseActivity {

	private static final String TAG = DareDetailActivity.class.getSimpleName();

	/**
	 * Dare id from the "dareId" intent extra, 0 when absent; used for the detail fetch and for the
	 * standing and appeal calls.
	 */
	private Long mDareId;
	/**
	 * Latest server copy of the dare; null until the first fetch succeeds and replaced on every
	 * resume.
	 */
	private Dare mDareDetail;
	/**
	 * Side the viewer acts for: "teamA" in any letter case means team A, and any other value is
	 * treated as team B throughout.
	 */
	private String mTeam;
	private Long mTeamId = 0l;

	private RelativeLayout mActionView;
	private LinearLayout mDareAcceptView;
	private LinearLayout mConfirmView;
	private LinearLayout mCancelView;
	private LinearLayout mUploadResultView;
	private LinearLayout mResultFunctionView;
	private LinearLayout mCancelAcceptView;
	private RelativeLayout mCallView;
	/**
	 * Label and value of the chosen result; initViews and the result dialog set them together, and
	 * mResult is what both upload paths send.
	 */
	private TextView mResultTxt;
	private AlertDialog.Builder mResultBuilder;
	private Result mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dare_detail);
		mDareId = getIntent().getLongExtra("dareId", 0l);
		mTeam = getIntent().getStringExtra("team");
		initViews();
	}

	public void initViews() {
		mActionView = (RelativeLayout) findViewById(R.id.action_view);
		mResultFunctionView = (LinearLayout) findViewById(R.id.result_function_view);
		mDareAcceptView = (LinearLayout) findViewById(R.id.dare_accept_view);
		mCancelView = (LinearLayout) findViewById(R.id.cancel_view);
		mUploadResultView = (LinearLayout) findViewById(R.id.result_upload_view);
		mConfirmView = (LinearLayout) findViewById(R.id.confirm_view);
		mCancelAcceptView = (LinearLayout) findViewById(R.id.cancel_accept_view);
		mCallView = (RelativeLayout) findViewById(R.id.tel_view);

		// Default matches the dialog's first item, so label and value agree before the user picks
		// anything.
		mResult = Result.teamAWin;
		mResultTxt = (TextView) findViewById(R.id.result_txt);
		mResultTxt.setText("主队胜");

		// 隐藏操作bar
		mActionView.setVisibility(View.GONE);
		// Panels start hidden so nothing actionable shows before the detail arrives; resetValues
		// decides what to reopen.
		mUploadResultView.setVisibility(View.GONE);

		// 隐藏电话
		mCallView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Fetching on every resume makes the screen reflect server state again after the user
		// returns from another screen.
		getDareDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any message-hub error or status shown for this activity so it does not outlive
		// it.
		TuSdk.messageHub().dismissRightNow();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public String getActivityName() {
		return TAG;
	}

	@Override
	public void back(View view) {
		super.back(view);
	}

	/**
	 * Loads the dare asynchronously; only a successful HTTP response with result code 0 replaces
	 * mDareDetail and rebinds the views, and every other outcome shows an error and leaves the old
	 * values in place.
	 */
	public void getDareDetail() {
		Call<DareDetailBody> call = Server.getDareAPI().dareDetail(mDareId);
		call.enqueue(new Callback<DareDetailBody>() {
			@Override
			public void onResponse(Response<DareDetailBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					DareDetailBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						mDareDetail = rsp.rows;
						resetValues();
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "数据获取失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接失败");
			}
		});
	}

	/**
	 * Binds the dare to the views, then applies three passes in order: per-status panel choices,
	 * then an online and master gate that can only hide, then the call button rule.
	 */
	public void resetValues() {
		CircleImageView teamAIcon = (CircleImageView) findViewById(R.id.teama_cover);
		TextView teamAName = (TextView) findViewById(R.id.teama_name);
		TextView dareName = (TextView) findViewById(R.id.dare_name);
		ImageView sportIcon = (ImageView) findViewById(R.id.sport_type_icon);
		TextView vsText = (TextView) findViewById(R.id.vs_text);
		TextView dareStatus = (TextView) findViewById(R.id.dare_status);
		CircleImageView teamBIcon = (CircleImageView) findViewById(R.id.teamb_cover);
		TextView teamBName = (TextView) findViewById(R.id.teamb_name);
		TextView dareSite = (TextView) findViewById(R.id.dare_site);
		TextView dareTime = (TextView) findViewById(R.id.dare_time);
		TextView dareCount = (TextView) findViewById(R.id.dare_count);
		TextView dareFee = (TextView) findViewById(R.id.dare_fee);
		TextView payMethod = (TextView) findViewById(R.id.pay_way);
		TextView dareRule = (TextView) findViewById(R.id.dare_rule);

		TeamDetail teamA = mDareDetail.getTeamA();
		// A null or empty photo URL falls back to the bundled default image.
		if (teamA.getPhotoUrl() != null && teamA.getPhotoUrl().length() != 0) {
			Picasso.with(this).load(teamA.getPhotoUrl()).into(teamAIcon);
		} else {
			Picasso.with(this).load(R.drawable.pic_yz_default).into(teamAIcon);
		}
		teamAName.setText(teamA.getName());
		dareName.setText(mDareDetail.getDareTitle());
		Picasso.with(this).load(SportType.getIcon(mDareDetail.getSportType())).into(sportIcon);

		// Team B is absent until a team accepts; its views then keep their layout defaults.
		if (mDareDetail.getTeamB() != null) {
			TeamDetail teamB = mDareDetail.getTeamB();

			if (teamB.getPhotoUrl() != null && teamB.getPhotoUrl().length() != 0) {
				Picasso.with(this).load(teamB.getPhotoUrl()).into(teamBIcon);
			} else {
				Picasso.with(this).load(R.drawable.pic_yz_default).into(teamBIcon);
			}
			teamBName.setText(teamB.getName());
		}

		dareSite.setText(mDareDetail.getDareVenues());
		dareTime.setText(DateUtil.formatYMDDate(mDareDetail.getDareTime()));
		dareCount.setText(mDareDetail.getDareCount() + "人");
		dareFee.setText(mDareDetail.getDareCosts() + "元");
		// A null or unrecognised payment way leaves the field's text unchanged.
		if (mDareDetail.getPaymentWay() != null) {
			if (mDareDetail.getPaymentWay() == PaymentWay.AAPay) {
				payMethod.setText("AA制");
			} else if (mDareDetail.getPaymentWay() == PaymentWay.launchPay) {
				payMethod.setText("发起方付");
			} else if (mDareDetail.getPaymentWay() == PaymentWay.losterPay) {
				payMethod.setText("败方付");
			}
		}
		dareRule.setText(mDareDetail.getDareRules());

		// 操作bar
		if (mDareDetail.getDareStatus() == Status.pending) {
			// Pending: only the cancel control is offered, for the side that launched the dare.
			vsText.setText("待应战");
			dareStatus.setText("待应战");

			mActionView.setVisibility(View.VISIBLE);
			mCancelView.setVisibility(View.VISIBLE);
			mResultFunctionView.setVisibility(View.GONE);
			mDareAcceptView.setVisibility(View.GONE);
			mCancelAcceptView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);
		} else if (mDareDetail.getDareStatus() == Status.challenge) {
			// Challenge: team A's side gets the accept view and the other side gets the
			// cancel-accept view.
			vsText.setText("已有应战");
			dareStatus.setText("已有应战");

			mActionView.setVisibility(View.VISIBLE);
			mCancelView.setVisibility(View.GONE);
			mResultFunctionView.setVisibility(View.GONE);
			if (mTeam.equalsIgnoreCase("teamA")) {
				mDareAcceptView.setVisibility(View.VISIBLE);
				mCancelAcceptView.setVisibility(View.GONE);
			} else {
				mDareAcceptView.setVisibility(View.GONE);
				mCancelAcceptView.setVisibility(View.VISIBLE);
			}
			mUploadResultView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);
		} else if (mDareDetail.getDareStatus() == Status.successed) {
			// Successed: the action bar is hidden, and the result upload form depends only on the
			// time check below.
			vsText.setText("VS");
			dareStatus.setText("约战成功");

			mActionView.setVisibility(View.GONE);

			// validateUploadTime is true only while now is earlier than the dare time plus 15
			// minutes.
			if (!validateUploadTime()) {
				mUploadResultView.setVisibility(View.GONE);
			} else {
				mUploadResultView.setVisibility(View.VISIBLE);
			}
		} else if (mDareDetail.getDareStatus() == Status.standingPending) {
			// Standing pending: the uploaded result is shown, and the result functions (confirm or
			// appeal) are offered.
			Standing standing = mDareDetail.getStanding();
			if (standing.getResult() == Result.teamAWin) {
				vsText.setText("主队胜");
			} else if (standing.getResult() == Result.teamBWin) {
				vsText.setText("主队负");
			} else {
				vsText.setText("平局");
			}
			dareStatus.setText("确认赛果");

			mActionView.setVisibility(View.VISIBLE);
			mCancelView.setVisibility(View.GONE);
			mResultFunctionView.setVisibility(View.VISIBLE);
			mDareAcceptView.setVisibility(View.GONE);
			mCancelAcceptView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.GONE);

			// The side that uploaded the result cannot answer it. For example, if team A uploaded
			// and mTeam is "teamA", the bar is hidden, while team B's side keeps it.
			TeamDetail uploadTeam = standing.getUploader();
			if (uploadTeam.getId().equals(mDareDetail.getTeamA().getId())) {
				if (mTeam.equalsIgnoreCase("teamA")) {
					mActionView.setVisibility(View.GONE);
					mUploadResultView.setVisibility(View.GONE);
				}
			} else {
				if (!mTeam.equalsIgnoreCase("teamA")) {
					mActionView.setVisibility(View.GONE);
					mUploadResultView.setVisibility(View.GONE);
				}
			}
		} else if (mDareDetail.getDareStatus() == Status.standingAppeal) {
			// Standing appeal: the appealed result is shown and the confirm view is offered.
			Standing standing = mDareDetail.getStanding();
			if (standing.getResult() == Result.teamAWin) {
				vsText.setText("主队胜");
			} else if (standing.getResult() == Result.teamBWin) {
				vsText.setText("主队负");
			} else {
				vsText.setText("平局");
			}
			dareStatus.setText("申述赛果");

			mActionView.setVisibility(View.VISIBLE);
			mCancelView.setVisibility(View.GONE);
			mResultFunctionView.setVisibility(View.GONE);
			mDareAcceptView.setVisibility(View.GONE);
			mCancelAcceptView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
			mConfirmView.setVisibility(View.VISIBLE);

			// Same rule as above: the uploader's side cannot answer its own submission.
			TeamDetail uploadTeam = standing.getUploader();
			if (uploadTeam.getId().equals(mDareDetail.getTeamA().getId())) {
				if (mTeam.equalsIgnoreCase("teamA")) {
					mActionView.setVisibility(View.GONE);
					mUploadResultView.setVisibility(View.GONE);
				}
			} else {
				if (!mTeam.equalsIgnoreCase("teamA")) {
					mActionView.setVisibility(View.GONE);
					mUploadResultView.setVisibility(View.GONE);
				}
			}
		} else if (mDareDetail.getDareStatus() == Status.expired) {
			// Expired and finished hide every action; finished also shows the final result.
			vsText.setText("已过期");
			dareStatus.setText("已过期");

			mActionView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
		} else if (mDareDetail.getDareStatus() == Status.finished) {
			Standing standing = mDareDetail.getStanding();
			if (standing.getResult() == Result.teamAWin) {
				vsText.setText("主队胜");
			} else if (standing.getResult() == Result.teamBWin) {
				vsText.setText("主队负");
			} else {
				vsText.setText("平局");
			}
			dareStatus.setText("完成");

			mActionView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
		} else {
			// Any other status shows a neutral VS with the same status label as finished, and no
			// actions.
			vsText.setText("VS");
			dareStatus.setText("完成");

			mActionView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
		}

		// This gate runs after the status branches and overrides them. Offline users and
		// non-masters of the selected side never see the action bar or the upload form.
		if (App.isOnline()) {
			if (!isMaster()) {
				mActionView.setVisibility(View.GONE);
				mUploadResultView.setVisibility(View.GONE);
			}
		} else {
			mActionView.setVisibility(View.GONE);
			mUploadResultView.setVisibility(View.GONE);
		}

		// The call button needs an opponent, so it stays hidden while pending or while no team B
		// has accepted (e.g. expired or canceled unaccepted). It also needs the user to belong to
		// one of the two teams.
		if (App.isOnline()) {
			if (mDareDetail.getDareStatus() == Status.pending || mDareDetail.getTeamB() == null) {
				mCallView.setVisibility(View.GONE);
			} else {
				if (getTeamId() == 0) {
					mCallView.setVisibility(View.GONE);
				} else {
					mCallView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			mCallView.setVisibility(View.GONE);
		}
	}

	/**
	 * Checks whether the current user is the master of the side chosen by mTeam. On team B's side
	 * with no team B yet (nobody has accepted), nobody is.
	 */
	public boolean isMaster() {
		boolean master;
		if (mTeam.equalsIgnoreCase("teamA")) {
			TeamDetail teamA = mDareDetail.getTeamA();
			MemberSummary memberSummary = teamA.getMaster();
			// Compares member ids with equals, so matching values in different Long objects still
			// count as the master.
			master = App.getMember().getId().equals(memberSummary.getId()) ? true : false;
		} else if (mDareDetail.getTeamB() == null) {
			master = false;
		} else {
			TeamDetail teamB = mDareDetail.getTeamB();
			MemberSummary memberSummary = teamB.getMaster();
			master = App.getMember().getId().equals(memberSummary.getId()) ? true : false;
		}

		return master;
	}

	// 点击取消应战操作
	public void onCancelAcceptClick(View view) {
		// Cancels this side's acceptance using team B's id. The cancel endpoint is the same one
		// onCancelClick uses, and only the team id differs.
		Log.d(TAG, "取消应战");
		DareOperateRequest request = new DareOperateRequest();
		request.setTeamId(mDareDetail.getTeamB().getId());
		request.setMemberId(App.getMember().getId());

		Call<CommonResponseBody> call = Server.getDareAPI().cancel(mDareDetail.getId(), request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						messageDelayWithRunnable("取消应战成功", 1000, new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
			}
		});
	}

	// 点击拒绝应战
	public void onRejectClick(View view) {
		// Rejects the incoming acceptance on behalf of team A.
		Log.d(TAG, "拒绝应战点击");
		DareOperateRequest request = new DareOperateRequest();
		// The request carries team A's id and the current member.
		request.setTeamId(mDareDetail.getTeamA().getId());
		// On success, the handler passes a message, 1000 and a finish() runnable to
		// messageDelayWithRunnable.
		request.setMemberId(App.getMember().getId());

		Call<CommonResponseBody> call = Server.getDareAPI().reject(mDareDetail.getId(), request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						messageDelayWithRunnable("拒绝应战成功", 1000, new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
			}
		});
	}

	// 接受应战点击
	public void onAcceptClick(View view) {
		// Accepts the incoming challenge response on behalf of team A; the request and reply
		// handling mirror onRejectClick.
		Log.d(TAG, "接受应战点击");

		DareOperateRequest request = new DareOperateRequest();
		request.setTeamId(mDareDetail.getTeamA().getId());
		request.setMemberId(App.getMember().getId());

		Call<CommonResponseBody> call = Server.getDareAPI().accept(mDareDetail.getId(), request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						messageDelayWithRunnable("接受应战成功", 1000, new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
			}
		});
	}

	// 点击取消约战
	public void onCancelClick(View view) {
		// Withdraws a pending dare on behalf of team A, the side whose cancel view is shown in
		// pending state.
		Log.d(TAG, "取消约战点击");

		DareOperateRequest request = new DareOperateRequest();
		request.setTeamId(mDareDetail.getTeamA().getId());
		request.setMemberId(App.getMember().getId());

		Call<CommonResponseBody> call = Server.getDareAPI().cancel(mDareDetail.getId(), request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						messageDelayWithRunnable("取消约战成功", 1000, new Runnable() {
							@Override
							public void run() {
								finish();
							}
						});
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
			}
		});
	}

	// 选择赛果
	public void onResultTypeSelect(View view) {
		Log.d(TAG, "点击选择赛果");
		// Opens a one-choice dialog; the choice updates both the label and mResult but sends
		// nothing until upload is clicked.
		mResultBuilder = new AlertDialog.Builder(this);
		mResultBuilder.setIcon(R.mipmap.ic_launcher);
		mResultBuilder.setTitle("请选择赛果");
		final String[] itemTitles = { "主队胜", "主队负", "平局" };
		mResultBuilder.setItems(itemTitles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				mResultTxt.setText(itemTitles[i]);
				// Item index maps to result: 0 to teamAWin, 1 to teamBWin, 2 to draw; the default
				// branch leaves the previous result.
				switch (i) {
				case 0:
					mResult = Result.teamAWin;
					break;
				case 1:
					mResult = Result.teamBWin;
					break;
				case 2:
					mResult = Result.draw;
					break;
				default:
					break;
				}
			}
		});
		mResultBuilder.setCancelable(true);
		AlertDialog dialog = mResultBuilder.create();
		dialog.show();
	}

	// 点击提交结果
	public void onUploadClick(View view) {
		// Routes a submission by status. In standing pending, the form was opened by
		// onRepresentClick, so the result goes to the appeal endpoint; any other status posts a
		// first result.
		Log.d(TAG, "上传赛果点击");

		Long teamId = getTeamId();
		// A team id of 0 from getTeamId means the member is in neither team, so nothing is sent.
		if (teamId == 0l) {
			TuSdk.messageHub().showError(this, "您不属于战队成员，无法上传赛果");
		} else {
			if (mDareDetail.getDareStatus() == Status.standingPending) {
				uploadAppealResult(teamId);
			} else {
				uploadResult(teamId);
			}
		}
	}

	/**
	 * Trace for a dare at 14:00: the limit is 14:15, so at 14:10 the difference is positive and
	 * the result is true, while at 14:15 or later it is false.
	 */
	private boolean validateUploadTime() {
		Date after = DateUtil.getDateBeforeOrAfterMinutes(mDareDetail.getDareTime(), 15);
		Log.d(TAG, "after-->" + DateUtil.formatFullDate(after));

		Date now = new Date();
		if (after.getTime() - now.getTime() > 0) {
			return true;
		} else {
			return false;
		}
	}

	// 提交结果
	public void uploadResult(Long teamId) {
		// Posts the chosen result and the free-text description for the dare under the member's
		// team.
		EditText option = (EditText) findViewById(R.id.option_txt);
		String desc = option.getText().toString();

		StandingDareRequest request = new StandingDareRequest();
		request.setMemberId(App.getMember().getId());
		request.setTeamId(teamId);
		request.setResult(mResult);
		request.setDescription(desc);

		// A submitting status is shown until the reply replaces it with an error or the activity
		// finishes.
		TuSdk.messageHub().setStatus(this, "正在提交");

		Call<CommonResponseBody> call = Server.getDareAPI().standing(mDareId, request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						// Success closes the screen immediately, without the delayed message used
						// by the other operations.
						finish();
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "数据请求失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接失败");
			}
		});
	}

	// 申诉赛果
	private void uploadAppealResult(Long teamId) {
		// Posts a counter-result against the existing standing; it needs mDareDetail's standing,
		// which is present in the standing-pending state this path is used from.
		EditText option = (EditText) findViewById(R.id.option_txt);
		String desc = option.getText().toString();

		StandingDareRequest request = new StandingDareRequest();
		request.setMemberId(App.getMember().getId());
		request.setTeamId(teamId);
		Log.d(TAG, "appeal result -->" + mResult);
		request.setResult(mResult);
		request.setDescription(desc);

		TuSdk.messageHub().setStatus(this, "正在提交");

		Standing standing = mDareDetail.getStanding();
		// The appeal targets both the dare id and the standing id being disputed.
		Call<CommonResponseBody> call = Server.getDareAPI().appeal(mDareId, standing.getId(), request);
		call.enqueue(new Callback<CommonResponseBody>() {
			@Override
			public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
				if (response.isSuccess()) {
					CommonResponseBody rsp = response.body();
					if (rsp.getResultCode() == 0) {
						finish();
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareDetailActivity.this, "数据请求失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接失败");
			}
		});
	}

	// 申诉赛果点击
	public void onRepresentClick(View view) {
		Log.d(TAG, "申述赛果点击");
		// Opening the upload form is the whole appeal step here; the actual request is sent from
		// onUploadClick.
		mUploadResultView.setVisibility(View.VISIBLE);
	}

	// 确认赛果
	public void onConfirmClick(View view) {
		Log.d(TAG, "确认赛果点击");
		confirmResult();
	}

	/**
	 * Accepts the current standing for the member's own team. The team id finally sent is the one
	 * getTeamId finds, and a member of neither team is refused before any request.
	 */
	private void confirmResult() {
		DareOperateRequest request = new DareOperateRequest();
		request.setTeamId(mDareDetail.getTeamA().getId());
		Long teamId = getTeamId();
		if (teamId == 0l) {
			TuSdk.messageHub().showError(this, "您不属于战队成员，无法确认赛果");
		} else {
			request.setTeamId(teamId);
			request.setMemberId(App.getMember().getId());

			// Confirm addresses the standing by its id, so mDareDetail must carry a standing, as
			// it does in the standing-pending and appeal states.
			Call<CommonResponseBody> call = Server.getDareAPI().confirm(mDareDetail.getId(),
					mDareDetail.getStanding().getId(), request);
			call.enqueue(new Callback<CommonResponseBody>() {
				@Override
				public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
					if (response.isSuccess()) {
						CommonResponseBody rsp = response.body();
						if (rsp.getResultCode() == 0) {
							messageDelayWithRunnable("确认赛果成功", 1000, new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						} else {
							TuSdk.messageHub().showError(DareDetailActivity.this, rsp.getResultMessage());
						}
					} else {
						TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
					}
				}

				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().showError(DareDetailActivity.this, "网络连接异常");
				}
			});
		}
	}

	// 申述后确认赛果点击
	public void onConfirmResultClick(View view) {
		// The post-appeal confirm button shares confirmResult with the first confirm; the server
		// tells the two apart by dare state.
		Log.d(TAG, "申述后确认赛果");
		confirmResult();
	}

	// 拨打电话事件
	public void onCallClick(View view) {
		// Dials the opposing side's master: team A's side calls team B's master, and any other
		// side calls team A's master.
		Log.d(TAG, "拨打电话事件");

		String num;
		if (mTeam.equalsIgnoreCase("teamA")) {
			// The call view is only shown when team B exists, so getTeamB is set whenever this
			// button can be pressed.
			num = mDareDetail.getTeamB().getMaster().getMobile();
		} else {
			num = mDareDetail.getTeamA().getMaster().getMobile();
		}
		CallUtil.onCall(this, num);
	}

	/**
	 * Finds which team the signed-in member belongs to by scanning team A's members and then team
	 * B's. If the member appears in both, team A wins. 0 means no match, including when team B is
	 * absent and the member is not in team A.
	 */
	private Long getTeamId() {
		Long teamId = 0l;
		TeamDetail teamA = mDareDetail.getTeamA();
		List<MemberSummary> teamAMembers = teamA.getMembers();
		for (int i = 0; i < teamAMembers.size(); i++) {
			MemberSummary memberSummary = teamAMembers.get(i);
			if (App.getMember().getId().equals(memberSummary.getId())) {
				teamId = teamA.getId();
				break;
			}
		}

		// Team B is only searched when team A gave no match, and only if it exists.
		if (teamId == 0l) {
			TeamDetail teamB = mDareDetail.getTeamB();
			if (teamB != null) {
				List<MemberSummary> teamBMembers = teamB.getMembers();
				for (int i = 0; i < teamBMembers.size(); i++) {
					MemberSummary memberSummary = teamBMembers.get(i);
					if (App.getMember().getId().equals(memberSummary.getId())) {
						teamId = teamB.getId();
						break;
					}
				}
			}
		}
		return teamId;
	}
}
