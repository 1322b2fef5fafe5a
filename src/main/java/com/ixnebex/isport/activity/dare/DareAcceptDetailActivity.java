/*
 * Shows one dare fetched from the server and lets the current member answer it with one of their
 * own teams. Every onResume calls getDareDetail, which stores the result in mDareInfo and calls
 * resetValues to fill the views, putting the team B slot back to a placeholder. Tapping the team B
 * slot runs teamSelect, which fetches teams matching the dare's type and sport, and showTeamList,
 * whose dialog sets mTeamId and the team B views. onChallengeClick needs mTeamId, sends the
 * challenge, and closes the screen on success. The steps must run in this order: detail, then team
 * choice, then challenge.
 */
package com.ixnebex.isport.activity.dare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.team.TeamDetail;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.dare.DareOperateRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.dare.DareDetailBody;
import com.ixnebex.isport.server.response.team.TeamListResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class DareAcceptDetailActivity extends BaseActivity {
	
	/**
	 * Returned by getActivityName.
	 */
	private static final String TAG = DareAcceptDetailActivity.class.getSimpleName();
	public static final String DARE_ID = "DARE_ID";
	
	/**
	 * mDareId comes from the intent extra "dareId". mTeamId stays null until a team is picked in
	 * the dialog, and onChallengeClick refuses to send while it is null.
	 */
	Long mDareId;
	Long mTeamId;
	
	private AlertDialog.Builder mTeamBuilder;
	
	/**
	 * One list instance that is cleared and refilled. The dialog maps its click position straight
	 * into this list, so the list must not change while the dialog is open.
	 */
	private List<TeamSummary> mTeamList;
	
	/**
	 * Null until the first successful detail load. teamSelect returns early while it is null, so a
	 * team can only be picked, and a challenge sent, after the dare is loaded.
	 */
	private Dare mDareInfo;
	
	/**
	 * These are looked up in resetValues, not onCreate, so they stay null until the detail has
	 * loaded. The team dialog writes into them.
	 */
	CircleImageView mTeambLogo;
	TextView mTeambName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dare_accept_detail);
		
		// A missing extra gives 0, which is still sent as the id in the detail request.
		mDareId = getIntent().getLongExtra("dareId", 0);
		mTeamList = new ArrayList<TeamSummary>();
	}
	
	@Override
	public String getActivityName() {
		return TAG;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Fetches again on every resume, so coming back to this screen reloads the dare and resets
		// the team B display.
		getDareDetail();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any message-hub popup still on screen so it does not outlive the activity.
		TuSdk.messageHub().dismissRightNow();
	}
	
	public void getDareDetail() {
		Call<DareDetailBody> call = Server.getDareAPI().dareDetail(mDareId);
		call.enqueue(new Callback<DareDetailBody>() {
			@Override
			public void onResponse(Response<DareDetailBody> response, Retrofit retrofit) {
				// There are four outcomes. HTTP success with result code 0 stores and renders the
				// dare. A non-zero code shows the server's message. An HTTP failure and a network
				// failure each show a fixed error text.
				if(response.isSuccess()) {
					DareDetailBody rsp = response.body();
					if(rsp.getResultCode() == 0) {
						mDareInfo = rsp.rows;
						resetValues();
					} else {
						TuSdk.messageHub().showError(DareAcceptDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "数据获取失败");
				}
			}
			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "网络连接失败");
			}
		});
	}
	
	/**
	 * Looks the views up on each call and fills them from mDareInfo. It assumes mDareInfo and its
	 * team A are non-null, which getDareDetail ensures by calling it only after storing a
	 * successful result.
	 */
	private void resetValues() {
		TextView teamaName = (TextView) findViewById(R.id.teama_name);
		CircleImageView teamaLogo = (CircleImageView) findViewById(R.id.teama_cover);
		TextView dareName = (TextView) findViewById(R.id.dare_name);
		ImageView sportIcon = (ImageView) findViewById(R.id.sport_type_icon);
		TextView vsText = (TextView) findViewById(R.id.vs_text);
		TextView dareStatus = (TextView) findViewById(R.id.dare_status);
		mTeambLogo = (CircleImageView) findViewById(R.id.teamb_cover);
		mTeambName = (TextView) findViewById(R.id.teamb_name);
		TextView dareSite = (TextView) findViewById(R.id.dare_site);
		TextView dareDate = (TextView) findViewById(R.id.dare_time);
		TextView darePersonCount = (TextView) findViewById(R.id.dare_count);
		TextView dareFee = (TextView) findViewById(R.id.dare_fee);
		TextView payWay = (TextView) findViewById(R.id.pay_way);
		TextView dareRule = (TextView) findViewById(R.id.dare_rule);
		
		TeamDetail teamA = mDareInfo.getTeamA();
		teamaName.setText(teamA.getName());
		Picasso.with(this)
		.load(SportType.getIcon(mDareInfo.getSportType()))
		.placeholder(R.drawable.pic_yz_default)
		.into(sportIcon);
		// A null or empty photo URL falls back to the default drawable.
		if(teamA.getPhotoUrl() != null && teamA.getPhotoUrl().length() != 0) {
			Picasso.with(this)
			.load(teamA.getPhotoUrl())
			.into(teamaLogo);
		} else {
			Picasso.with(this)
			.load(R.drawable.pic_yz_default)
			.into(teamaLogo);
		}
		dareName.setText(mDareInfo.getDareTitle());
		
		// A null status clears the text. A status that matches none of the four branches leaves
		// the text unchanged.
		if(mDareInfo.getDareStatus() == null) {
			dareStatus.setText("");
		} else if(mDareInfo.getDareStatus().equals(Dare.Status.successed)) {
			dareStatus.setText("VS");
		} else if(mDareInfo.getDareStatus().equals(Dare.Status.pending)) {
			dareStatus.setText("待应战");
		} else if(mDareInfo.getDareStatus().equals(Dare.Status.finished)) {
			dareStatus.setText("完成");
		} else if(mDareInfo.getDareStatus().equals(Dare.Status.expired)) {
			dareStatus.setText("已过期");
		}

		// The team B slot is always reset to the placeholder image and the prompt text, because
		// the answering team is chosen by the user.
		Picasso.with(this).load(R.drawable.pic_yz_default).into(mTeambLogo);
		mTeambName.setText("点击选择战队");
		
		dareSite.setText(mDareInfo.getDareVenues());
		dareDate.setText(DateUtil.formatFullDate(mDareInfo.getDareTime()));
		// The count and the fee are printed with a unit suffix appended. For example, a count of
		// 10 shows as "10" followed by the suffix.
		darePersonCount.setText(mDareInfo.getDareCount() + "人");
		dareFee.setText(mDareInfo.getDareCosts() + "元");
		// A null or unmatched payment way leaves the text unchanged.
		if(mDareInfo.getPaymentWay() != null) {
			if(mDareInfo.getPaymentWay() == Dare.PaymentWay.AAPay) {
				payWay.setText("AA制");
			} else if(mDareInfo.getPaymentWay() == Dare.PaymentWay.launchPay) {
				payWay.setText("发起方付");
			} else if(mDareInfo.getPaymentWay() == Dare.PaymentWay.losterPay) {
				payWay.setText("败方付");
			}
		}
		dareRule.setText(mDareInfo.getDareRules());
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler. It just starts the team lookup.
	 */
	public void onSelectTeam(View view) {
		teamSelect();
	}
	
	/**
	 * The request carries the chosen team id and the current member id. On result code 0, a
	 * success message is shown and the activity finishes after the 1000 ms passed along with it.
	 */
	public void onChallengeClick(View view) {
		if(mTeamId == null) {
			TuSdk.messageHub().showError(this, "请选择战队");
		} else {
			DareOperateRequest request = new DareOperateRequest();
			request.setTeamId(mTeamId);
			request.setMemberId(App.getMember().getId());
			Call<CommonResponseBody> call = Server.getDareAPI().challenge(mDareInfo.getId(), request);
			call.enqueue(new Callback<CommonResponseBody>() {
				@Override
				public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
					if(response.isSuccess()) {
						CommonResponseBody rsp = response.body();
						if(rsp.getResultCode() == 0) {
							messageDelayWithRunnable("应战成功", 1000, new Runnable() {
								@Override
								public void run() {
									finish();
								}
							});
						} else {
							TuSdk.messageHub().showError(DareAcceptDetailActivity.this, rsp.getResultMessage());
						}
					} else {
						TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "网络连接异常");
					}
				}
				@Override
				public void onFailure(Throwable t) {
					TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "网络连接异常");
				}
			});
		}
	}
	
	public void teamSelect() {
		// dare details not loaded yet
		if(mDareInfo == null)
			return;
		// The team type follows the dare type. A multiple dare asks for multiple teams, and any
		// other type asks for single teams.
		TeamSummary.Type type = TeamSummary.Type.single;
		if(mDareInfo.getDareType().equals(Dare.Type.multiple))
			type = TeamSummary.Type.multiple;
		// Filters teams by the current member id, the team type chosen above and the dare's sport
		// id.
		Call<TeamListResponseBody> call = Server.getTeamAPI().list(null, null, App.getMember().getId(), true, App.getMember().getId(), true, 
				type, mDareInfo.getSportType().getId());
		call.enqueue(new Callback<TeamListResponseBody>() {
			@Override
			public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
				if(response.isSuccess()) {
					TeamListResponseBody rsp = response.body();
					if(rsp.getResultCode() == 0) {
						// Clearing before adding stops repeated taps from duplicating entries. An
						// empty result shows an error instead of an empty dialog.
						mTeamList.clear();
						mTeamList.addAll(rsp.rows);
						if(mTeamList.size() > 0)
							showTeamList();
						else
							TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "没有战队可供选择，请先新建战队");
					} else {
						TuSdk.messageHub().showError(DareAcceptDetailActivity.this, rsp.getResultMessage());
					}
				} else {
					TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "网络请求失败");
				}
			}
			@Override
			public void onFailure(Throwable t) {
				TuSdk.messageHub().showError(DareAcceptDetailActivity.this, "网络请求失败");
				t.printStackTrace();
			}
		});
	}
	
	public void showTeamList() {
		mTeamBuilder = new AlertDialog.Builder(this);
		mTeamBuilder.setIcon(R.mipmap.ic_launcher);
		mTeamBuilder.setTitle("请选择战队");
		// The names array is built in the same order as mTeamList, so the clicked index names the
		// same team in both. For example, which = 1 takes the second team's name, id and photo.
		final String[] typeItems = new String[mTeamList.size()];
		for(int i=0; i<mTeamList.size(); i++) {
			typeItems[i] = mTeamList.get(i).getName();
		}
		mTeamBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mTeambName.setText(typeItems[which]);
				// Storing the id is what allows onChallengeClick to send the request.
				mTeamId = mTeamList.get(which).getId();
				String photoUrl = mTeamList.get(which).getPhotoUrl();
				if(photoUrl != null && photoUrl.length() != 0) {
					Picasso.with(DareAcceptDetailActivity.this)
					.load(photoUrl)
					.into(mTeambLogo);
				} else {
					Picasso.with(DareAcceptDetailActivity.this)
					.load(R.drawable.pic_yz_default)
					.into(mTeambLogo);
				}
			}
		});
		mTeamBuilder.setCancelable(true);
		AlertDialog dialog = mTeamBuilder.create();
		dialog.show();
	}
	
}
