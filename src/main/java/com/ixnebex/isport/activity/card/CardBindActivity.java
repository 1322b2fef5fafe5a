/*
 * Lets a logged-in member bind a membership card to a venue. The user types a card number and
 * picks a venue in CardBindVenueActivity, which is started for a result. onActivityResult stores
 * the returned Venue in mVenue and shows its name. onBind runs validate() first. Only then does it
 * enqueue a bind request carrying the trimmed card number, the member id and the venue id, and it
 * either shows an error or finishes with a success message.
 */
package com.ixnebex.isport.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.venue.Venue;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.card.CardBindRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.umeng.analytics.MobclickAgent;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class CardBindActivity extends BaseActivity {

    /**
     * Returned by getActivityName().
     */
    private static final String TAG = CardBindActivity.class.getSimpleName();
    private EditText mCardNoEditText;
    private TextView mVenueNameTextView;
    /**
     * Null until a venue comes back from CardBindVenueActivity; validate() blocks binding while it
     * is null.
     */
    private Venue mVenue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_bind);

        mCardNoEditText=(EditText)findViewById(R.id.vip_card_num);
        mVenueNameTextView=(TextView)findViewById(R.id.venue_name);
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
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }
    @Override
    public String getActivityName()
    {
        return TAG;
    }
    /**
     * REQ_CODE_CARD_VENUE must match the case in onActivityResult. That case is the only place
     * mVenue gets set.
     */
    public void onVenueSelect(View view){
        Intent intent = new Intent();
        intent.setClass(this, CardBindVenueActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_CARD_VENUE);

    }
    public void onBind(View view) {
        if (validate()) {
            // validate() has already passed, so mVenue is non-null and the trimmed card number is
            // non-empty here.
            CardBindRequest req = new CardBindRequest(mCardNoEditText.getText().toString().trim(),
                    App.getMember().getId(), mVenue.getId());
            Call<CommonResponseBody> call = Server.getCardAPI().bind(req);
            call.enqueue(new retrofit.Callback<CommonResponseBody>() {
                @Override
                public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                    // An HTTP failure shows a fixed message. A non-zero result code shows the
                    // server's own message. Code 0 shows success and closes the screen through
                    // messageDelayWithFinish.
                    if (!response.isSuccess()) {
                        TuSdk.messageHub().showError(CardBindActivity.this, "添加会员卡失败");
                    } else if (response.body().getResultCode() != 0) {
                        TuSdk.messageHub().showError(CardBindActivity.this,  response.body().getResultMessage());

                    } else {
                        CardBindActivity.this.messageDelayWithFinish("绑定会员卡成功");
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Covers network or conversion errors that produce no response; the error is
                    // also reported to analytics and printed.
                    TuSdk.messageHub().showError(CardBindActivity.this, "添加会员卡失败");
                    MobclickAgent.reportError(CardBindActivity.this, t);
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * Checks run in order: online, then a non-blank card number after trimming, then a chosen
     * venue. The first failing check shows its own message and returns false, so at most one error
     * appears per tap.
     */
    private boolean validate() {
        if (!App.isOnline()) {
            TuSdk.messageHub().showError(this, "未登陆，不可绑定会员卡");
            return false;
        } else if (TextUtils.isEmpty(mCardNoEditText.getText().toString().trim())) {
            TuSdk.messageHub().showError(this, "请输入有效的卡号");
            return false;
        } else if (mVenue == null) {
            TuSdk.messageHub().showError(this, "请选择场馆");
            return false;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_CODE_CARD_VENUE is handled; other request codes are ignored.
        switch (requestCode)
        {
            case Constants.REQ_CODE_CARD_VENUE:
                // A cancelled pick, such as backing out of the venue list, leaves any earlier
                // mVenue and its label unchanged.
                if(resultCode==RESULT_OK){
                    Bundle bundle = data.getExtras();
                    // The key is Venue's simple class name, the same key CardBindVenueActivity
                    // uses when it puts the tapped venue into the result intent.
                    mVenue = (Venue) bundle.getSerializable(Venue.class.getSimpleName());
                    mVenueNameTextView.setText(mVenue.getVenueName());
                }
        }

    }

}
