/*
 * Second step of launching a dare: it takes the team, sport, venue, time, mode and head count
 * passed in by DareLaunchS1Activity and collects a title, fee, payment way and rules. The title is
 * prefilled from the member's real name, the sport name and the mode. onInitiate validates the
 * text fields, builds a LaunchDareRequest from the extras and the form, and sends it. The result
 * is shown through the TuSdk message hub.
 */
package com.ixnebex.isport.activity.dare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.dare.LaunchDareRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 约战发起
 */
public class DareLaunchS2Activity extends BaseActivity {

    /**
     * These keys match the literal extra names used by DareLaunchS1Activity; the team, sport and
     * mode extras are keyed by class simple name instead.
     */
    public static final String VENUE_NAME = "venueName";
    public static final String DARE_COUNT = "dareCount";
    public static final String DARE_DATE = "dareDate";

    private static final String TAG = DareLaunchS2Activity.class.getSimpleName();

    private EditText mDareTitleView;//标题Id
    private EditText mDareFeeView;//约战费用id
    private EditText mDareRegularView;//约战规则Id
    private TextView mPayTypeView;
    private TeamSummary mTeam = null;//约战的队伍
    private SportType mSportType = null;//运动类型
    private Dare.Type mType = Dare.Type.single;//约战类型

    private String mVenueName;
    private Integer mDareCount;
    private Date mDareDate;

    private AlertDialog.Builder mPayTypeBuilder;
    /**
     * The fee actually sent is parsed fresh in onInitiate rather than read from this field.
     */
    private float mDareMoney;
    private String mRegular;
    private Dare.PaymentWay mPaymentWay;
    private String mDareTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare_launchs2);

        mDareTitleView = (EditText) findViewById(R.id.yuezhan_title);
        mDareFeeView = (EditText) findViewById(R.id.dare_fee);
        mPayTypeView = (TextView) findViewById(R.id.pay_type);
        mDareRegularView = (EditText) findViewById(R.id.regular_txt);

        mTeam = (TeamSummary) getIntent().getExtras().getSerializable(TeamSummary.class.getSimpleName());
        mSportType = (SportType) getIntent().getExtras().getSerializable(SportType.class.getSimpleName());
        mVenueName = getIntent().getStringExtra(VENUE_NAME);
        // Defaults to 1 if the extra is absent; step one always sends a positive count for single
        // mode.
        mDareCount = getIntent().getIntExtra(DARE_COUNT,1);//发起人数
        mDareDate = (Date) getIntent().getExtras().getSerializable(DARE_DATE);
        mType = (Dare.Type) getIntent().getExtras().getSerializable(Dare.Type.class.getSimpleName());

        // Builds a prefilled title such as "<real name>的<sport>个人约战", using 团队 instead of 个人 for
        // team mode; the user can still edit it.
        mDareTitleView.setText(String.format("%s的%s%s约战", App.getMember().getRealName(), mSportType.getTypeName(), mType.equals(Dare.Type.single)?"个人":"团队"));
        mDareTitle = mDareTitleView.getText().toString();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any message still on screen right away so it does not outlive this activity.
        TuSdk.messageHub().dismissRightNow();
    }

    public void onPaySelect(View view) {
        mPayTypeBuilder = new AlertDialog.Builder(this);
        mPayTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mPayTypeBuilder.setTitle("请选择付费方式");
        final String[] typeItems = {"发起方付", "AA制", "败方付"};
        mPayTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPayTypeView.setText(typeItems[which]);
                // The label's index is used as the enum ordinal, so the three labels must stay in
                // the same order as Dare.PaymentWay's constants; for example, "AA制" at index 1
                // maps to values()[1].
                mPaymentWay = Dare.PaymentWay.values()[which];
            }
        });
        mPayTypeBuilder.setCancelable(true);
        AlertDialog dialog = mPayTypeBuilder.create();
        dialog.show();
    }

    public void onPreStep(View view) {
        finish();
    }

    public void onInitiate(View view) {
        String dareTitle = mDareTitleView.getText().toString();
        String dareFee = mDareFeeView.getText().toString();
        String payType = mPayTypeView.getText().toString();
        String dareRegular = mDareRegularView.getText().toString();

        // Only non-emptiness of title, fee and payment label is checked. The payment label is set
        // only by onPaySelect, together with mPaymentWay, so passing this check means a payment
        // way was chosen.
        if(!validate(dareTitle, dareFee, payType)){
            return;
        }

        float fee = Float.parseFloat(dareFee);

        LaunchDareRequest launchDareRequest = new LaunchDareRequest();
        // Combines values carried over from step one (team, sport, venue, time, count, mode) with
        // the form fields and the current time as the launch date.
        launchDareRequest.setMemberId(App.getMember().getId());
        launchDareRequest.setDareTeamId(mTeam.getId());
        launchDareRequest.setSportTypeId(mSportType.getId());
        launchDareRequest.setDareCosts(mDareCount);
        launchDareRequest.setDareTime(mDareDate);
        launchDareRequest.setDareVenues(mVenueName);
        launchDareRequest.setDareCount(mDareCount);
        launchDareRequest.setDareType(mType);
        launchDareRequest.setLaunchDate(new Date());
        launchDareRequest.setDareCosts(fee);//约战费用
        launchDareRequest.setPaymentWay(mPaymentWay);
        launchDareRequest.setDareRules(dareRegular);
        launchDareRequest.setDareTitle(dareTitle);

        Call<CommonResponseBody> call = Server.getDareAPI().launch(launchDareRequest);
        call.enqueue(new Callback<CommonResponseBody>() {

            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(DareLaunchS2Activity.this, "约战失败，请重试");
                    return;
                }
                CommonResponseBody rsp = response.body();
                if (rsp.getResultCode() != 0) {
                    TuSdk.messageHub().showError(DareLaunchS2Activity.this, rsp.getResultMessage());
                } else {
                    // Success hands the confirmation text to messageDelayWithFinish; both error
                    // branches leave the form open so the user can retry.
                    DareLaunchS2Activity.this.messageDelayWithFinish("约战成功，请等待应战");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                MobclickAgent.reportError(DareLaunchS2Activity.this, t);
                TuSdk.messageHub().showError(DareLaunchS2Activity.this, "约战失败，请重试");
            }
        });
    }

    /**
     * Returns at the first empty field with one shared toast, so the user is not told which field
     * is missing; the values are logged first for debugging.
     */
    public boolean validate(String dareTitle, String dareFee, String payType){
        Log.d(TAG, "dareTitle ==> "+dareTitle);
        Log.d(TAG, "dareFee ==> " + dareFee);
        Log.d(TAG, "payType ==> " + payType);

        if(dareTitle==null || dareTitle.equals("")){
            Toast.makeText(this, "请正确填写信息",Toast.LENGTH_LONG).show();
            return false;
        }
        if(dareFee==null || dareFee.equals("")){
            Toast.makeText(this, "请正确填写信息",Toast.LENGTH_LONG).show();
            return false;
        }
        if(payType==null || payType.equals("")){
            Toast.makeText(this, "请正确填写信息",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
