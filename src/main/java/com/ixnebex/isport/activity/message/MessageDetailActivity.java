/*
 * Shows one message fetched from the server, using the id passed in the "messageId" extra.
 * loadDetail runs on every resume. On a zero result code it stores the message, and resetData then
 * fills in the subject, body, sender icon and creation time. A non-zero result code shows the
 * server's message and closes the screen after one second.
 */
package com.ixnebex.isport.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.model.member.MemberSummary;
import com.ixnebex.isport.model.message.Message;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.message.MessageDetailResponseBody;
import com.ixnebex.isport.utils.DateUtil;
import com.ixnebex.isport.view.CircleImageView;
import com.squareup.picasso.Picasso;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 消息详情
 */
public class MessageDetailActivity extends BaseActivity {

    private static final String TAG = MessageDetailActivity.class.getSimpleName();

    private Message mMessage;

    private TextView mTitleTv;

    private Long mMessageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);

        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mTitleTv.setText(R.string.message_detail);

        // Defaults to 0 when the extra is absent, and that id is still sent to the server as it
        // is.
        mMessageId = getIntent().getLongExtra("messageId", 0L);

    }

    @Override
    public void back(View view) {
        finish();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading here rather than in onCreate fetches the message again each time the screen
        // comes back to the foreground.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从服务器加载消息详情
     */
    private void loadDetail() {
        Call<MessageDetailResponseBody> call = Server.getMessageAPI().detail(mMessageId);
        call.enqueue(new Callback<MessageDetailResponseBody>() {
            @Override
            public void onResponse(Response<MessageDetailResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    MessageDetailResponseBody responseBody = response.body();
                    if (responseBody.getResultCode() == 0) {
                        mMessage = responseBody.rows;
                        resetData();
                    } else {
                        // 1 * 1000 ms gives one second between showing the server's message and
                        // finishing the activity.
                        messageDelayWithRunnable(responseBody.getResultMessage(), 1 * 1000, new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * 初始化界面展示
     */
    private void resetData() {
        // The views are looked up on each call; resetData needs mMessage, which loadDetail sets
        // just before calling it.
        TextView subject = (TextView) findViewById(R.id.subject_txt);
        TextView messageContent = (TextView) findViewById(R.id.message_content);
        CircleImageView sendIcon = (CircleImageView) findViewById(R.id.send_icon_view);
        TextView createTime = (TextView) findViewById(R.id.create_time_txt);

        subject.setText(mMessage.getSubject());
        messageContent.setText(mMessage.getBody());

        if (mMessage.getSender() != null) {
            MemberSummary memberSummary = mMessage.getSender();
            // A null or empty icon path falls back to the bundled default picture; when there is
            // no sender, the icon view is left unchanged.
            if (memberSummary.getIconPhoto() == null || memberSummary.getIconPhoto().length() == 0) {
                Picasso.with(this).load(R.drawable.pic_yz_default).into(sendIcon);
            } else {
                Picasso.with(this).load(memberSummary.getIconPhoto()).into(sendIcon);
            }
        }
        createTime.setText(DateUtil.formatFullDate(mMessage.getCreateDate()));
    }

}
