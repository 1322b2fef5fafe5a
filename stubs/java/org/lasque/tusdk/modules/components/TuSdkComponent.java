/*
 * Stand-in for the TuSdk image SDK's picker component (closed, not served), which would show the
 * camera or the photo album (a device). Here showComponent() hands the delegate the newest image
 * file in the device's Pictures directory instead, on the main looper; when there is none the
 * delegate gets an Error and an empty result.
 */
package org.lasque.tusdk.modules.components;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import java.io.File;

public class TuSdkComponent {

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }

    private final TuSdkComponentDelegate mDelegate;

    // No screen is shown here, so there is nothing to close when the result is handed over.
    private boolean mAutoDismissWhenCompleted;

    public TuSdkComponent(TuSdkComponentDelegate delegate) {
        mDelegate = delegate;
    }

    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        mAutoDismissWhenCompleted = autoDismiss;
        return this;
    }

    public void showComponent() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                File image = newestPicture();
                TuSdkResult result = new TuSdkResult();
                if (image == null) {
                    mDelegate.onComponentFinished(result, new Error("没有找到图片"), new TuFragment());
                    return;
                }
                result.imageFile = image;
                result.imageSqlInfo = new TuSdkResult.ImageSqlInfo();
                result.imageSqlInfo.path = image.getAbsolutePath();
                mDelegate.onComponentFinished(result, null, new TuFragment());
            }
        });
    }

    private static File newestPicture() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        File newest = null;
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (!file.isFile() || !(name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                continue;
            }
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }
}
