/*
 * Collects the fields for a new team and sends them to the server. Sport types are fetched each
 * time the type button is tapped and shown in a dialog. The chosen position is kept in
 * mSportIndex, the single or multiple choice in mTeamIndex, and the URL of an uploaded logo in
 * mTeamLogo. onCreateTeam combines these three pieces of state with the name and introduction
 * fields, builds a CreateTeamRequest, and closes the screen once the server returns result code 0.
 * Errors at every step are shown through the TuSdk message hub.
 */
package com.ixnebex.isport.activity.team;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.common.SportType;
import com.ixnebex.isport.model.team.TeamSummary;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.team.CreateTeamRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.ixnebex.isport.server.response.common.SportTypesListResponseBody;
import com.ixnebex.isport.utils.UploadUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CreateTeamActivity extends BaseActivity {
    private static final String TAG = CreateTeamActivity.class.getSimpleName();

    //球类型
    private AlertDialog.Builder mSportTypeBuilder;

    /**
     * Sport types from the latest fetch. mSportIndex is a position in this list, and the dialog
     * items are built from it in the same order.
     */
    private List<SportType> mSportTypes;

    //个人多人
    private AlertDialog.Builder mTeamBuilder;

    private AlertDialog.Builder mTypeBuilder;

    /**
     * Position of the chosen sport type in mSportTypes, or -1 while none has been picked;
     * onCreateTeam refuses to submit at -1.
     */
    private int mSportIndex = -1;

    /**
     * Position picked in the team dialog, or -1 until one is chosen; 0 maps to
     * TeamSummary.Type.single and any other value to multiple.
     */
    private int mTeamIndex = -1;

    private Button mTypeView;

    private Button mTeamView;

    private ImageView mTeamLogoView;

    /**
     * URL of the uploaded logo. It stays empty until an upload succeeds, and only a non-empty
     * value is sent as the photo URL.
     */
    private String mTeamLogo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team);
        mTypeView = (Button) findViewById(R.id.type_btn);
        mTeamView = (Button) findViewById(R.id.team_btn);
        mTeamLogoView = (ImageView) findViewById(R.id.team_logo);
        mSportTypes = new ArrayList<>();
        mTeamLogo = "";
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any message hub status or toast right away so it is not left showing after this
        // screen is destroyed.
        TuSdk.messageHub().dismissRightNow();
    }

    public void onTypeSelect(View view) {
        Log.d(TAG, "类型选择");
        // The list is fetched again on every tap rather than cached, so the dialog opens only
        // after the request returns.
        getSportType();
    }

    public void onTeamSelect(View view) {
        Log.d(TAG, "战队选择");
        this.mTeamBuilder = new AlertDialog.Builder(this);
        this.mTeamBuilder.setIcon(R.mipmap.ic_launcher);
        this.mTeamBuilder.setTitle("请选择运动类型");

        // Item order matters, because onCreateTeam treats position 0 as single and position 1 as
        // multiple.
        final String[] teamItems = new String[]{"个人", "多人"};
        this.mTeamBuilder.setItems(teamItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int position) {
                mTeamView.setText(teamItems[position]);
                mTeamIndex = position;
            }
        });
        this.mTeamBuilder.setCancelable(true);
        AlertDialog dialog = this.mTeamBuilder.create();
        dialog.show();
    }

    public void getSportType() {
        Call<SportTypesListResponseBody> call = Server.getCommonAPI().sportTypes(true, true, null);
        call.enqueue(new Callback<SportTypesListResponseBody>() {
            @Override
            public void onResponse(Response<SportTypesListResponseBody> response, Retrofit retrofit) {
                // There are three outcomes: HTTP success with result code 0 refills the list and
                // opens the dialog, a non-zero code shows the server's own message, and an HTTP
                // error or transport failure shows a generic network error.
                if (response.isSuccess()) {
                    SportTypesListResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        mSportTypes.clear();
                        mSportTypes.addAll(rsp.rows);
                        showSportType();
                    } else {
                        TuSdk.messageHub().showError(CreateTeamActivity.this, rsp.getResultMessage());
                    }
                } else {
                    TuSdk.messageHub().showError(CreateTeamActivity.this, "网络请求失败");
                }

            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(CreateTeamActivity.this, "网络请求失败");
            }
        });
    }

    public void showSportType() {
        this.mSportTypeBuilder = new AlertDialog.Builder(this);
        this.mSportTypeBuilder.setIcon(R.mipmap.ic_launcher);
        this.mSportTypeBuilder.setTitle("请选择类型");

        // Names are copied in list order, so dialog position i matches mSportTypes index i; with
        // an empty list no dialog appears and mSportIndex keeps its previous value.
        String[] typeItems = new String[this.mSportTypes.size()];
        for (int i = 0; i < mSportTypes.size(); i++) {
            typeItems[i] = mSportTypes.get(i).getTypeName();
        }
        if (typeItems.length <= 0) {
            TuSdk.messageHub().showError(this, "没有类型可选择");
        } else {

            this.mSportTypeBuilder.setItems(typeItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int position) {
                    mSportIndex = position;
                    mTypeView.setText(typeItems[mSportIndex]);
                }
            });
            this.mSportTypeBuilder.setCancelable(true);
            AlertDialog dialog = this.mSportTypeBuilder.create();
            dialog.show();
        }

    }

    public void onTakePhoto(View view) {
        Log.d(TAG, "拍照点击");
        // Opens the TuSdk avatar component. When it finishes, the result is uploaded, and only a
        // successful upload changes mTeamLogo and the preview image.
        TuSdkGeeV1.avatarCommponent(this,
                new TuSdkComponent.TuSdkComponentDelegate() {
                    @Override
                    public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                        Log.d(TAG, "result " + result.toString());
                        Log.d(TAG, "error " + error);
                        TuSdk.messageHub().setStatus(CreateTeamActivity.this, "正在上传图像");
                        UploadUtil.upload(result, new UploadUtil.UploadCallback() {
                            @Override
                            public void onSuccess(String url) {
                                mTeamLogo = url;
                                Log.d(TAG, "iconPhoto -->" + mTeamLogo);
                                // Picasso shows the default picture until the remote image has
                                // loaded.
                                Picasso.with(CreateTeamActivity.this).load(mTeamLogo).placeholder(R.drawable.pic_yz_default).into(mTeamLogoView);
                                TuSdk.messageHub().showSuccess(CreateTeamActivity.this, "上传图像成功");
                            }

                            @Override
                            public void onFailure(String message) {
                                TuSdk.messageHub().showError(CreateTeamActivity.this, message);
                            }
                        });

                    }
                })
                .setAutoDismissWhenCompleted(true)
                .showComponent();
    }

    public void onCreateTeam(View view) {
        EditText nameText = (EditText) findViewById(R.id.team_name);
        String name = nameText.getText().toString();
        // Checks run in the order name, sport type, team type, and only the first failing one is
        // reported; for example, an empty name with nothing selected shows just the name error.
        if (name == null || name.length() == 0) {
            TuSdk.messageHub().showError(this, "请输入战队名称");
        } else {
            if (this.mSportIndex == -1) {
                TuSdk.messageHub().showError(this, "请选择运动类型");
            } else if (this.mTeamIndex == -1) {
                TuSdk.messageHub().showError(this, "请选择战队类型");
            } else {
                EditText introduceText = (EditText) findViewById(R.id.team_introduce);
                String introduce = introduceText.getText().toString();
                // With mTeamIndex 1 (the second dialog item) the type becomes multiple, while 0
                // keeps single.
                TeamSummary.Type type = TeamSummary.Type.single;
                if (mTeamIndex != 0) {
                    type = TeamSummary.Type.multiple;
                }
                // mSportIndex was checked above, so here it is a position in the list shown by the
                // last sport type dialog.
                Long sportTypeId = this.mSportTypes.get(mSportIndex).getId();
                CreateTeamRequest request = new CreateTeamRequest();
                request.setName(name);
                request.setIntroduce(introduce);
                request.setType(type);
                request.setSportTypeId(sportTypeId);
                // The creator is the logged-in member taken from App.
                request.setMemberId(App.getMember().getId());
                if (mTeamLogo != null && mTeamLogo.length() > 0) {
                    request.setPhotoUrl(mTeamLogo);
                }
                Log.d(TAG, "memberId==>" + App.getMember().getId());
                Call<CommonResponseBody> call = Server.getTeamAPI().create(request);
                call.enqueue(new Callback<CommonResponseBody>() {
                    @Override
                    public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                        if (response.isSuccess()) {
                            CommonResponseBody rsp = response.body();
                            // Only result code 0 counts as created, and then the screen closes;
                            // otherwise the server's message is shown and the form stays filled
                            // for another try.
                            if (rsp.getResultCode() == 0) {
                                TuSdk.messageHub().showSuccess(CreateTeamActivity.this, "创建成功");
                                finish();
                            } else {
                                TuSdk.messageHub().showError(CreateTeamActivity.this, rsp.getResultMessage());
                            }

                        } else {
                            TuSdk.messageHub().showError(CreateTeamActivity.this, "网络请求失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        TuSdk.messageHub().showError(CreateTeamActivity.this, "网络请求失败1");
                    }
                });
            }
        }
    }
}
