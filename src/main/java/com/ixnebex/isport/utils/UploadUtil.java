/*
 * Uploads an image to Constants.UPLOAD_URL and reports the outcome to an UploadCallback on the
 * main thread. The TuSdkResult overload only chooses the file and passes it to the File overload.
 * That overload builds a multipart POST and enqueues it on the single shared OkHttpClient, so the
 * request runs off the calling thread. Every outcome ends in one call to success or failure, which
 * post to the main looper: no file, network error, non-2xx status, unreadable body, non-zero
 * result code, or success.
 */
package com.ixnebex.isport.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixnebex.isport.common.Constants;
import com.ixnebex.isport.server.Server;
import com.ixnebex.isport.server.response.common.UploadResponseBody;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.lasque.tusdk.core.TuSdkResult;

import java.io.File;
import java.io.IOException;

/**
 * 图片上传：以 multipart/form-data 的 uploadFile 字段提交到 Constants.UPLOAD_URL，
 * 服务器在 rows 中返回图片地址。回调在主线程执行。
 */
public class UploadUtil {
    private static final String TAG = UploadUtil.class.getSimpleName();

    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/jpeg");

    /**
     * Shared by all uploads, so they reuse one client's connection pool and dispatcher instead of
     * creating a client per request.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    public interface UploadCallback {
        void onSuccess(String url);

        void onFailure(String message);
    }

    /**
     * 上传组件返回的图片：优先使用 imageFile，没有时使用 imageSqlInfo.path
     */
    public static void upload(TuSdkResult result, UploadCallback callback) {
        File file = result.imageFile;
        // The stored path is used only when imageFile is null, and it is not checked for existence
        // here.
        if (file == null && result.imageSqlInfo != null && result.imageSqlInfo.path != null) {
            file = new File(result.imageSqlInfo.path);
        }
        if (file == null) {
            // Even this immediate failure goes through the main-thread post, so callers always get
            // the callback asynchronously, never inside this call.
            failure(callback, "没有可上传的图片");
            return;
        }
        upload(file, callback);
    }

    public static void upload(File file, final UploadCallback callback) {
        Log.d(TAG, "upload " + file.getAbsolutePath());

        RequestBody body = new MultipartBuilder()
                .type(MultipartBuilder.FORM)
                .addFormDataPart("uploadFile", file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file))
                .build();
        Request request = new Request.Builder()
                .url(Constants.UPLOAD_URL)
                .post(body)
                .build();

        // enqueue returns at once, and the callbacks below run on an OkHttp worker thread. That is
        // why success and failure hand off to the main thread.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "upload failure " + e.getMessage());
                failure(callback, "上传图片失败，请检查网络");
            }

            @Override
            public void onResponse(Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Closed before returning so the connection is released even though the body
                    // is never read.
                    response.body().close();
                    failure(callback, "上传图片失败");
                    return;
                }
                UploadResponseBody rsp;
                try {
                    // A malformed body makes Gson throw a RuntimeException, which is caught below.
                    // An empty body yields null, which is handled after the try.
                    rsp = Server.getGson().fromJson(response.body().charStream(), UploadResponseBody.class);
                } catch (RuntimeException e) {
                    Log.d(TAG, "upload response unreadable " + e.getMessage());
                    failure(callback, "上传图片失败");
                    return;
                } finally {
                    // Runs on every path through the try, including the early return, so the body
                    // read by Gson is always closed.
                    response.body().close();
                }
                if (rsp == null) {
                    failure(callback, "上传图片失败");
                } else if (rsp.getResultCode() != 0) {
                    failure(callback, rsp.getResultMessage());
                } else {
                    // On result code 0, the value from getRows is handed to onSuccess as the
                    // uploaded image's URL.
                    success(callback, rsp.getRows());
                }
            }
        });
    }

    private static void success(final UploadCallback callback, final String url) {
        // Posting to the main looper makes onSuccess run on the UI thread, whichever thread called
        // success.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(url);
            }
        });
    }

    private static void failure(final UploadCallback callback, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }
}
