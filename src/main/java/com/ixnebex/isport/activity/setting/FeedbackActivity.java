/*
 * Collects free-text feedback from a signed-in member and posts it to the feedback API, showing
 * every result through the TuSdk message hub. submit is the only entry point. Offline users see a
 * notice and, one second later, are sent to LoginActivity for a result. For online users, the
 * trimmed text is packed with the member id and the current time and sent asynchronously. A
 * response with result code 0 shows a confirmation and closes the screen a second later; any other
 * outcome shows an error and leaves the text in place for another try.
 */
package com.ixnebex.isport.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.auth.LoginActivity;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.feedback.FeedbackRequestBody;
import com.ixnebex.isport.server.response.CommonResponseBody;

import java.util.Date;

import org.lasque.tusdk.core.TuSdk;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FeedbackActivity extends BaseActivity {

    // 调试日志标示
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    /**
     * Feedback text field bound in onCreate; submit reads it on every tap.
     */
    private EditText mContentEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        mContentEditText = (EditText) findViewById(R.id.content);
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

        // Dismisses any hub message still on screen, such as one raised by submit or its
        // callbacks, so it does not stay visible after this screen is gone.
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
        // Returns the class's simple name, the same value used as the log tag.
        return TAG;
    }

    @Override
    public void back(View v) {
        super.back(v);
    }

    public void submit(View v) {
        // Login is checked first because the request body needs App.getMember().getId(), and
        // without a member there is no id to send.
        if (!App.isOnline()) {
            TuSdk.messageHub().showSuccess(this, "请登录后提交反馈信息");
            // The one-second delay lets the notice be read before it is dismissed and the login
            // screen opens; the result returns under Constants.REQ_CODE_LOGIN, and this class has
            // no onActivityResult of its own.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TuSdk.messageHub().dismissRightNow();
                    Intent intent = new Intent(FeedbackActivity.this, LoginActivity.class);
                    startActivityForResult(intent, Constants.REQ_CODE_LOGIN);
                }
            }, 1000);
        } else {
            // Trimming makes whitespace-only input count as empty: "   " becomes length 0 and gets
            // the prompt without any request being sent.
            String content = mContentEditText.getText().toString().trim();
            if (content.length() == 0) {
                TuSdk.messageHub().showError(this, "请输入反馈内容");
            } else {
                FeedbackRequestBody requestBody = new FeedbackRequestBody();
                requestBody.setMemberId(App.getMember().getId());
                requestBody.setDate(new Date());
                requestBody.setContent(content);

                // enqueue returns at once; the outcome arrives later in exactly one of the two
                // callbacks below.
                Call<CommonResponseBody> call = Server.getFeedbackAPI().feedback(requestBody);
                call.enqueue(new Callback<CommonResponseBody>() {
                                 @Override
                                 public void onResponse(Response<CommonResponseBody> response, Retrofit retrofit) {
                                     // isSuccess covers only HTTP-level success; the body's result
                                     // code then carries the server's own verdict, with 0 meaning
                                     // accepted.
                                     if (response.isSuccess()) {
                                         final CommonResponseBody body = response.body();
                                         if (body.getResultCode() == 0) {
                                             TuSdk.messageHub().showSuccess(FeedbackActivity.this, "提交反馈信息成功");
                                             new Handler().postDelayed(new Runnable() {
                                                 @Override
                                                 public void run() {
                                                     TuSdk.messageHub().dismissRightNow();
                                                     // finish runs after the same one-second pause so the
                                                     // confirmation is seen before the screen closes.
                                                     finish();
                                                 }
                                             }, 1000);
                                         } else {
                                             // Shows the server-supplied message as it is, so the
                                             // wording of this error comes from the server.
                                             TuSdk.messageHub().showError(FeedbackActivity.this, body.getResultMessage());
                                         }
                                     } else {
                                         TuSdk.messageHub().showError(FeedbackActivity.this, "提交反馈信息失败");
                                     }
                                 }

                                 @Override
                                 public void onFailure(Throwable t) {
                                     // Called for transport-level errors such as no connection,
                                     // where no response body exists, so only a fixed message can
                                     // be shown.
                                     t.printStackTrace();
                                     TuSdk.messageHub().showError(FeedbackActivity.this, "提交反馈信息失败");
                                 }
                             }
                );
            }
        }
    }
}
