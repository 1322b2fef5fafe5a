/*
 * Lets the user rate an order with one to five stars and a text comment, then posts both to the
 * order comment endpoint. onCreate reads the Order from the launching intent's extras under the
 * Order class's simple name and sets the default rating to five. initView binds the five star
 * images, and each star click handler goes through resetStar, which repaints the stars and stores
 * the rating in mStarCount. submit reads that shared rating together with the trimmed text, so the
 * star last tapped is the rating sent. On success the screen closes a second after showing the
 * server's message; on any failure the send button is enabled again.
 */
package com.ixnebex.isport.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.order.Order;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.news.CommentsRequest;
import com.ixnebex.isport.server.response.CommonResponseBody;
import com.squareup.picasso.Picasso;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

public class OrderCommentActivity extends BaseActivity {

    /**
     * Returned by getActivityName as this screen's name.
     */
    private final static String TAG = OrderCommentActivity.class.getSimpleName();

    /**
     * The five star images repainted by resetStar: mStar1 is lit for any rating of one or more,
     * mStar5 only for a rating of five.
     */
    private ImageView mStar1;

    private ImageView mStar2;

    private ImageView mStar3;

    private ImageView mStar4;

    private ImageView mStar5;

    private EditText mContentEditText;

    /**
     * Current rating, 0 to 5, written only by onCreate and resetStar and read by submit. It is a
     * boxed Integer but holds a value from onCreate onward.
     */
    private Integer mStarCount;

    /**
     * Order being commented on; submit passes its id with the request. getExtras() has to return
     * non-null here, so the activity must be started with this extra.
     */
    private Order mOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue_comment_create);
        mContentEditText = (EditText) findViewById(R.id.content);
        mOrder=(Order) getIntent().getExtras().getSerializable(Order.class.getSimpleName());
        // Defaults the rating to five, so a user who never taps a star still submits 5.
        mStarCount=5;
        initView();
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
        // Removes any prompt from the message hub at once, so a success or error message shown by
        // submit does not stay up after this screen is gone.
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
    public void back(View v) {
        super.back(v);
    }

    private void initView() {
        mStar1 = (ImageView) findViewById(R.id.star1);
        mStar2 = (ImageView) findViewById(R.id.star2);
        mStar3 = (ImageView) findViewById(R.id.star3);
        mStar4 = (ImageView) findViewById(R.id.star4);
        mStar5 = (ImageView) findViewById(R.id.star5);
        // Clearing every star and then filling all five leaves each image showing the filled
        // drawable and mStarCount at 5, the same as the default set in onCreate.
        resetStar(0);
        resetStar(5);
    }

    /**
     * Each star handler sets the rating to its own position: tapping the third star lights stars 1
     * to 3 and stores 3.
     */
    public void onStar1Click(View v) {
        resetStar(1);
    }

    public void onStar2Click(View v) {
        resetStar(2);
    }

    public void onStar3Click(View v) {
        resetStar(3);
    }

    public void onStar4Click(View v) {
        resetStar(4);
    }

    public void onStar5Click(View v) {
        resetStar(5);
    }

    /**
     * Lights the first count stars with ico_star_current and the rest with ico_star_normal, then
     * stores count as the rating. For count 2, stars 1 and 2 are filled and 3 to 5 are empty.
     * Values outside 0 to 5 fall to default and change neither the images nor mStarCount; a null
     * argument throws when the switch unboxes it.
     */
    private void resetStar(Integer count) {
        switch (count) {
            case 0:
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
                mStarCount = 0;
                break;
            case 1:
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
                mStarCount = 1;
                break;
            case 2:
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
                mStarCount = 2;
                break;
            case 3:
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
                mStarCount = 3;
                break;
            case 4:
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_normal).into(mStar5);
                mStarCount = 4;
                break;
            case 5:
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar1);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar2);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar3);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar4);
                Picasso.with(this).load(R.drawable.ico_star_current).into(mStar5);
                mStarCount = 5;
                break;
            default:
                break;
        }
    }

    /**
     * Whitespace-only text counts as empty and is rejected before any request is made. The star
     * count is widened to long for the request. The button stays disabled from sending until a
     * failure, so one comment is posted once.
     */
    public void submit(final View v) {
        String content = mContentEditText.getText().toString().trim();
        if (content.length() == 0) {
            TuSdk.messageHub().showError(this,"请输入评论内容");
            return;
        }
        CommentsRequest requestBody = new CommentsRequest();
        // The member id comes from App.getMember(), so this screen relies on a member being logged
        // in.
        requestBody.setMemberId(App.getMember().getId());
        requestBody.setStar((long)mStarCount);
        requestBody.setContent(content);
        v.setEnabled(false);
        // The order id is sent next to the body. enqueue runs the request asynchronously and
        // reports back only through the callback below.
        Call<CommonResponseBody> call = Server.getOrderAPI().comment(mOrder.getId(),requestBody);
        call.enqueue(new retrofit.Callback<CommonResponseBody>() {
            @Override
            public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                // isSuccess covers only the HTTP status. A successful status can still carry a
                // nonzero resultCode, which is treated as a rejection and shows the server's own
                // message.
                if (response.isSuccess()) {
                    CommonResponseBody body = response.body();
                    if (body.getResultCode() == 0) {
                        TuSdk.messageHub().showSuccess(OrderCommentActivity.this,body.getResultMessage());
                        // Finishing waits 1000 ms so the success message is visible for a second
                        // before it is dismissed and the screen closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                TuSdk.messageHub().dismissRightNow();
                                finish();
                            }
                        },1000);

                    } else {
                        v.setEnabled(true);
                        TuSdk.messageHub().showError(OrderCommentActivity.this,body.getResultMessage());
                    }
                } else {
                    v.setEnabled(true);
                    TuSdk.messageHub().showError(OrderCommentActivity.this,"提交评价信息失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Network and conversion failures arrive here instead of in onResponse. The stack
                // trace is only printed, and the user sees the same generic failure text as for a
                // non-success HTTP status.
                t.printStackTrace();
                v.setEnabled(true);
                TuSdk.messageHub().showError(OrderCommentActivity.this,"提交评价信息失败");
            }
        });
    }
}
