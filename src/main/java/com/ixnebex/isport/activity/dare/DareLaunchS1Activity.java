/*
 * Walks the user through the first step of launching a dare: picking single or team mode, a sport
 * type, a venue, a time, a team and, for team mode, a head count. Sport types and teams are
 * fetched from the server on each tap and shown as pick-lists whose indexes map back into
 * mSportTypes and mTeamList. Venue names come back from one of two site activities through
 * onActivityResult. Order matters: a sport type must be chosen before a venue or team can be
 * picked, and the team query is filtered by the current single/team mode. onNextStep checks every
 * choice and passes them as extras to DareLaunchS2Activity, then finishes this screen.
 */
package com.ixnebex.isport.activity.dare;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.actionsheet.ActionSheet;
import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.dare.Dare;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.api.TeamAPI;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.server.response.team.TeamListResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.DateSelectDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 约战发起
 */
public class DareLaunchS1Activity extends BaseActivity implements ActionSheet.ActionSheetListener {

    private static final String TAG = DareLaunchS1Activity.class.getSimpleName();

    //发起团队战ui
    private LinearLayout mDareCountRow;
    private TextView mSportTypeNameView;
    private TextView mVenueNameView;
    private TextView mDareTimeView;
    EditText mDareCountView;//发起团队战的人员数量
    private TextView mTeamNameView;

    /**
     * Set only from the team pick-list; onNextStep will not continue while this is null.
     */
    private TeamSummary mTeam = null;//约战的队伍
    /**
     * Set together with the type label in showSportType; the venue and team pickers and onNextStep
     * all depend on it.
     */
    private SportType mSportType = null;//运动类型
    /**
     * Starts as single, which matches the count row being hidden in onCreate.
     */
    private Dare.Type mType = Dare.Type.single;//约战类型
    /**
     * Set only after the time dialog confirms a parseable, not-past time, so a null here means no
     * valid time has been chosen.
     */
    private Date mDareDate;//约战时间

    /**
     * Filled from the last team query and indexed by the team dialog's item position.
     */
    private List<TeamSummary> mTeamList;//队伍
    private List<SportType> mSportTypes;//所有的运动

    private AlertDialog.Builder mSportTypeBuilder;
    private AlertDialog.Builder mTeamBuilder;
    private TextView mSingleView;
    private TextView mTeamView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dare_launchs1);

        mSportTypes = new ArrayList<>();
        mTeamList = new ArrayList<>();

        mSportTypeNameView = (TextView) findViewById(R.id.type_name);
        mDareTimeView = (TextView) findViewById(R.id.time_txt);
        mVenueNameView = (TextView) findViewById(R.id.site_name);
        mTeamNameView = (TextView) findViewById(R.id.team_name);

        mSingleView = (TextView) findViewById(R.id.signal_txt);
        mTeamView = (TextView) findViewById(R.id.team_txt);
        mDareCountRow = (LinearLayout) findViewById(R.id.member_count_row);
        // Hidden at start because the default mode is single, where the head count is fixed at 1.
        mDareCountRow.setVisibility(View.GONE);
        mDareCountView = (EditText) findViewById(R.id.member_count_txt);
    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    public void onSingleClick(View view) {
        // Besides changing the mode, this swaps the two toggle backgrounds and text colours so the
        // selected side stands out, and hides the count row.
        mType = Dare.Type.single;
        mSingleView.setBackgroundResource(R.drawable.bg_left_corner);
        mTeamView.setBackgroundResource(R.drawable.bg_right_corner);
        mSingleView.setTextColor(Color.WHITE);
        mTeamView.setTextColor(Color.parseColor("#4784B8"));
        mDareCountRow.setVisibility(View.GONE);
    }

    public void onTeamClick(View view) {
        // Team mode shows the count row; onNextStep then reads the head count from mDareCountView
        // instead of using 1.
        mType = Dare.Type.multiple;
        mSingleView.setBackgroundResource(R.drawable.bg_left_white_corner);
        mTeamView.setBackgroundResource(R.drawable.bg_right_blue_corner);
        mSingleView.setTextColor(Color.parseColor("#4784B8"));
        mTeamView.setTextColor(Color.WHITE);
        mDareCountRow.setVisibility(View.VISIBLE);
    }

    //选择运动类型
    public void onTypeSelect(View view) {
        getSportType();
    }

    //选择场馆
    public void onVenueSelect(View view) {
        // This checks the label rather than mSportType. Within this class only showSportType fills
        // the label, and it sets mSportType at the same moment, so onOtherButtonClick can read
        // mSportType's id.
        String selectType = mSportTypeNameView.getText().toString();
        if (TextUtils.isEmpty(selectType)) {
            TuSdk.messageHub().showError(this, "请选择运动类型");
            return;
        }
        // Item 0 opens the venue list and item 1 opens manual entry; onOtherButtonClick turns each
        // index into the matching activity and request code.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("Cancel")
                .setOtherButtonTitles("选择场馆", "输入场馆")
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    //选择时间
    public void onTimeSelect(final View view) {
        final DateSelectDialog dateDialog = new DateSelectDialog(this);
        // On confirm the dialog is closed first, then the text is parsed. A bad format or a past
        // time shows an error and keeps the previous mDareDate and label.
        dateDialog.setConfirmButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "confirm");
                dateDialog.dismiss();
                String dareDateString = dateDialog.getSelectTime();
                Date dareDate = DateUtil.parseFullDate(dareDateString);
                if (dareDate == null) {
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, "时间格式错误");
                    return;
                }
                Date currentDate = new Date();
                // A negative difference means the chosen time is before now. For example, one
                // minute ago gives about -60000 ms and is rejected, while a time equal to now
                // gives 0 and is accepted.
                if (dareDate.getTime() - currentDate.getTime() < 0) {
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, "请选择正确时间");
                    return;
                }
                mDareDate = dareDate;
                mDareTimeView.setText(dareDateString);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // These request codes match onOtherButtonClick: REQ_CODE_SITE is the venue list
        // (DareSiteActivity) and REQ_CODE_CUSTOM_SITE is manual entry (DareSiteCustomActivity). Both
        // return the name in the "siteName" extra. A cancelled result keeps the current venue.
        switch (requestCode) {
            case Constants.REQ_CODE_CUSTOM_SITE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String siteName = bundle.getString("siteName");
                    mVenueNameView.setText(siteName);
                }
                break;
            case Constants.REQ_CODE_SITE:
                if (resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    String siteName = bundle.getString("siteName");
                    mVenueNameView.setText(siteName);
                }
                break;
        }
    }

    public void getSportType(){
        // The list is fetched again on every tap rather than cached, so the dialog always reflects
        // the server's current sport types.
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true, null, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {

            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode()==0){
                        // The cached list is replaced only on a zero result code, so a failed
                        // request leaves the previous list untouched.
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);
                        if (mSportTypes.size()>0){
                            showSportType();
                        }else {
                            TuSdk.messageHub().showError(DareLaunchS1Activity.this, "无运动类型可选择");
                        }
                    }else {
                        // A non-zero result code shows the server's own message; HTTP and
                        // transport failures show a generic network error.
                        TuSdk.messageHub().showError(DareLaunchS1Activity.this, rsp.getResultMessage());
                    }
                }else {
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, "网络请求失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(DareLaunchS1Activity.this, "网络请求失败");
            }
        });
    }

    public void showSportType() {
        mSportTypeBuilder = new AlertDialog.Builder(this);
        mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        mSportTypeBuilder.setTitle("请选择类型");
        // Labels are built in list order, so the dialog's "which" index is also the index into
        // mSportTypes; the list must not be reordered while the dialog is open.
        final String[] typeItems = new String[mSportTypes.size()];
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i] = mSportTypes.get(i).getTypeName();
        }
        mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSportTypeNameView.setText(typeItems[which]);
                mSportType = mSportTypes.get(which);
            }
        });
        mSportTypeBuilder.setCancelable(true);
        AlertDialog dialog = mSportTypeBuilder.create();
        dialog.show();
    }


    //选择团队
    public void onTeamSelect(View view){
        if (mSportType==null){
            TuSdk.messageHub().showError(this, "请选择运动类型");
            return;
        }
        TeamAPI api = Server.getTeamAPI();
        // The current member's id is passed in two argument positions. The query is narrowed to
        // teams whose type matches the current single/team mode and to the chosen sport's id.
        Call<TeamListResponseBody> call = api.list(null, null, App.getMember().getId(),
                true, App.getMember().getId(), true, mType==Dare.Type.single? TeamSummary.Type.single: TeamSummary.Type.multiple,mSportType.getId());
        call.enqueue(new Callback<TeamListResponseBody>() {
            @Override
            public void onResponse(Response<TeamListResponseBody> response, Retrofit retrofit) {
                if (!response.isSuccess()) {
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, "网络请求失败");
                    return;
                }
                TeamListResponseBody rsp = response.body();
                if (rsp.getResultCode() != 0) {
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, rsp.getResultMessage());
                    return;
                }
                mTeamList.clear();
                mTeamList.addAll(rsp.rows);
                if (mTeamList.size() > 0) {
                    showTeamList();
                } else {
                    // An empty result tells the user to create a team first instead of opening an
                    // empty dialog.
                    TuSdk.messageHub().showError(DareLaunchS1Activity.this, "没有战队可供选择，请先新建战队");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(DareLaunchS1Activity.this, "网络请求失败");
                t.printStackTrace();
            }
        });
    }

    public void showTeamList() {
        mTeamBuilder = new AlertDialog.Builder(this);
        mTeamBuilder.setIcon(R.mipmap.ic_launcher);
        mTeamBuilder.setTitle("请选择战队");
        // Names are laid out in mTeamList order, so the clicked position picks the same team from
        // the list.
        final String[] typeItems = new String[mTeamList.size()];
        for (int i = 0; i < mTeamList.size(); i++) {
            typeItems[i] = mTeamList.get(i).getName();
        }
        mTeamBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mTeamNameView.setText(typeItems[which]);
                mTeam = mTeamList.get(which);
            }
        });
        mTeamBuilder.setCancelable(true);
        AlertDialog dialog = mTeamBuilder.create();
        dialog.show();
    }

    //发起
    public void onNextStep(View view) {
        String venueName = mVenueNameView.getText().toString();
        // Stays 0 if team mode has unparseable text, such as "abc"; the error is reported to
        // analytics, and the zero then fails the head-count check below. For example, "5" gives 5,
        // and single mode always gives 1.
        int dareCount = 0;
        if (mType.equals(Dare.Type.single)) {
            dareCount = 1;
        } else {
            try {
                dareCount = Integer.parseInt(mDareCountView.getText().toString());
            } catch (Exception e) {
                MobclickAgent.reportError(this, e);
            }
        }
        // Checks run in order and only the first missing item is reported: sport type, team,
        // venue, time, then head count.
        if (mSportType==null){
            TuSdk.messageHub().showError(this, "请选择运动类型");
        }else if (mTeam==null){
            TuSdk.messageHub().showError(this, "请选择战队");
        }else if (venueName==null||venueName.length()==0){
            TuSdk.messageHub().showError(this, "请选择场馆或输入地点");
        }else if (mDareDate == null) {
            TuSdk.messageHub().showError(this, "请选择约战时间");
        } else if (dareCount == 0) {
            TuSdk.messageHub().showError(this, "请输入团队约战人数");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, DareLaunchS2Activity.class);
            // Extra keys are class simple names or literal strings, and DareLaunchS2Activity reads
            // the same keys back in its onCreate.
            intent.putExtra(TeamSummary.class.getSimpleName(), mTeam);
            intent.putExtra("venueName", venueName);
            intent.putExtra(Dare.Type.class.getSimpleName(), mType);
            intent.putExtra(SportType.class.getSimpleName(), mSportType);
            intent.putExtra("dareDate", mDareDate);
            intent.putExtra("dareCount", dareCount);
            startActivity(intent);
            // This screen is finished once step two starts, so leaving step two does not return
            // here and the selections made here are dropped.
            finish();
        }

    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if (index==0){
            Intent intent = new Intent();
            // The sport id lets both site screens work with the chosen sport; mSportType is
            // non-null here because onVenueSelect only opens the sheet once a type label is set.
            intent.putExtra("sportId", mSportType.getId());
            intent.setClass(this, DareSiteActivity.class);
            startActivityForResult(intent, Constants.REQ_CODE_SITE);
        }else if (index==1){
            Intent intent = new Intent();
            intent.putExtra("sportId", mSportType.getId());
            intent.setClass(this, DareSiteCustomActivity.class);
            startActivityForResult(intent, Constants.REQ_CODE_CUSTOM_SITE);
        }

    }
}
