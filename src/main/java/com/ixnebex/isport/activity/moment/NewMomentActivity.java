/*
 * Builds and publishes a new moment. The image grid starts with the path passed in the "image"
 * extra, more images can be added through the TuSdk album/camera component, and a place can be
 * picked in LocationActivity. Posting uploads the grid images one at a time with UploadUtil: each
 * success adds the returned string to the request and starts the next upload, and the moment
 * itself is posted only after the last upload succeeds. One PostRequest lives for the whole
 * activity and collects the member id, text, address and image results before postMoment sends it.
 */
package com.ixnebex.isport.activity.moment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.isport.App;
import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.base.BaseActivity;
import com.ixnebex.isport.adapter.moment.NewMomentImageGridAdapter;
import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.model.common.QMapPlace;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.request.moment.PostRequest;
import com.ixnebex.isport.server.response.moment.PostResponseBody;
import com.ixnebex.isport.utils.UploadUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.TuSdkGeeV1;
import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewMomentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = NewMomentActivity.class.getSimpleName();
    private GridView mImageGridView;
    private NewMomentImageGridAdapter mNewMomentImageGridAdapter;
    private ImageView mLocationIndicate;
    private TextView mLocationName;
    private EditText mContentEditText;
    private QMapPlace mPlace;
    private PostRequest mPostMomentRequest;
    /**
     * Grid position of the image being uploaded; it advances only when an upload succeeds.
     */
    private int uploadIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_moment);
        mImageGridView = (GridView) findViewById(R.id.image_grid_view);
        mImageGridView.setNumColumns(4);

        List<String> images = new ArrayList<>();

        // The grid's first entry is the image path that the caller passes in the "image" extra.
        images.add(this.getIntent().getStringExtra("image"));
        Log.d(TAG, this.getIntent().getStringExtra("image"));
        mNewMomentImageGridAdapter = new NewMomentImageGridAdapter(this, images);
        mImageGridView.setAdapter(mNewMomentImageGridAdapter);

        mLocationIndicate = (ImageView) findViewById(R.id.location_indicate_image_view);
        mLocationName = (TextView) findViewById(R.id.location_name_text_view);

        mContentEditText = (EditText) findViewById(R.id.content_edit_text);

        mImageGridView.setOnItemClickListener(this);
        mPostMomentRequest = new PostRequest();
    }

    @Override
    public String getActivityName() {
        return TAG;
    }

    @Override
    public void back(View view) {
        finish();
    }

    public void onPost(View view) {
        Log.d(TAG, "onPost");
        // The author is the signed-in member from App.getMember(), so a member must be set before
        // posting.
        mPostMomentRequest.setMemberId(App.getMember().getId());
        mPostMomentRequest.setDiaryMsg(mContentEditText.getText().toString());
        // The address is set only when a place has been chosen; without one, the request keeps
        // whatever address it already had.
        if (mPlace != null) {
            mPostMomentRequest.setAddress(mPlace.title);
        }
        TuSdk.messageHub().setStatus(this, "正在发布圈子");
        // With no images, an error is shown and neither an upload nor a post is sent.
        if (mNewMomentImageGridAdapter.getImages().size() > 0) {
            // Restarts the upload chain from the first grid image, dropping the results of an
            // earlier try.
            uploadIndex = 0;
            mPostMomentRequest.getImages().clear();
            uploadPhoto();
        } else {
            TuSdk.messageHub().showError(this, "没有图片，无法分享");
        }
    }

    public void onLocation(View view) {
        Intent intent = new Intent(this, LocationActivity.class);
        startActivityForResult(intent, Constants.REQ_CODE_POST_MOMENT_SELECT_LOCATION);
    }

    /**
     * Uploads the image at uploadIndex, and each success callback starts the next upload. With 3
     * images, the uploads run for indices 0, 1 and 2; after the third succeeds, uploadIndex
     * becomes 3, which is not below 3, so postMoment runs. A failure shows the message and ends
     * the chain, and the results gathered so far stay in the request until the next onPost clears
     * them.
     */
    public void uploadPhoto() {
        Log.d(TAG, "发送第" + (uploadIndex + 1) + "/" + mNewMomentImageGridAdapter.getImages().size() + "张图片");
        UploadUtil.upload(new File(mNewMomentImageGridAdapter.getItem(uploadIndex)), new UploadUtil.UploadCallback() {
            @Override
            public void onSuccess(String result) {
                Log.d(TAG, "第" + (uploadIndex + 1) + "/" +
                        mNewMomentImageGridAdapter.getImages().size() + "张图片发送成功");
                mPostMomentRequest.getImages().add(result);
                uploadIndex++;
                if (uploadIndex < mNewMomentImageGridAdapter.getImages().size()) {
                    uploadPhoto();
                } else {
                    postMoment();
                }
            }

            @Override
            public void onFailure(String message) {
                TuSdk.messageHub().showError(NewMomentActivity.this, message);
            }
        });
    }

    public void postMoment() {
        // Sends the request filled by onPost and the upload chain. On resultCode 0, the success
        // message goes to messageDelayWithFinish; any other outcome shows a failure message and
        // leaves the screen open.
        Call<PostResponseBody> call = Server.getMomentAPI().post(mPostMomentRequest);
        call.enqueue(new Callback<PostResponseBody>() {
            @Override
            public void onResponse(Response<PostResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    PostResponseBody rsp = response.body();
                    if (rsp.getResultCode() == 0) {
                        messageDelayWithFinish("发布成功，请等待审核");
                    } else {
                        TuSdk.messageHub().showError(NewMomentActivity.this, "发布圈子失败");
                    }
                } else {
                    TuSdk.messageHub().showError(NewMomentActivity.this, "发布圈子失败");
                }
            }

            @Override
            public void onFailure(Throwable t) {
                TuSdk.messageHub().showError(NewMomentActivity.this, "发布圈子失败");
                t.printStackTrace();
                // Network failures are also reported to analytics through MobclickAgent with the
                // application context.
                MobclickAgent.reportError(App.getInstance().getApplicationContext(), t);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Constants.REQ_CODE_POST_MOMENT_SELECT_LOCATION:
                // A cancelled pick keeps the previous place and icon.
                if (resultCode == RESULT_OK) {
                    Picasso.with(this).load(R.drawable.user_location_choose).into(mLocationIndicate);
                    // The chosen place arrives as a Serializable under "place", and its title is
                    // used both as the label and as the posted address.
                    mPlace = (QMapPlace) data.getExtras().getSerializable("place");
                    mLocationName.setText(mPlace.title);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, String.format("position ===> %d ", position));
        Log.d(TAG, "item ===> " + mNewMomentImageGridAdapter.getItem(position));
        // Only a tap on the last cell whose item is null opens the picker; taps on image cells do
        // nothing.
        if (position == parent.getCount() - 1 && mNewMomentImageGridAdapter.getItem(position) == null) {
            Log.d(TAG, "添加新图片");
            TuAlbumMultipleComponent comp = TuSdkGeeV1.albumMultipleCommponent(this,
                    new TuSdkComponent.TuSdkComponentDelegate() {
                        @Override
                        public void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment) {
                            // A picker error is printed and nothing is added. A camera shot is
                            // read from result.imageFile, and an album pick from
                            // result.imageSqlInfo.path.
                            if (error != null) {
                                error.printStackTrace();
                            } else if (lastFragment instanceof TuCameraFragment) {
                                mNewMomentImageGridAdapter.addImage(result.imageFile.getAbsolutePath());
                            } else {
                                mNewMomentImageGridAdapter.addImage(result.imageSqlInfo.path);
                            }
                        }
                    });
            // Camera shots are saved to temporary storage with an output compression of 50.
            comp.componentOption().cameraOption().setSaveToTemp(true);
            comp.componentOption().cameraOption().setOutputCompress(50);
            // The component closes itself when it completes, and then control returns to the
            // delegate above.
            comp.setAutoDismissWhenCompleted(true).showComponent();
        }
    }


}
