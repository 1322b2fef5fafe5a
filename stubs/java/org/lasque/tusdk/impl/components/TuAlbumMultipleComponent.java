/*
 * Stand-in for the TuSdk image SDK's album component (closed, not served): an album picker that can
 * also take a photo. Picking works as in TuSdkComponent; the camera options are kept but there is
 * no camera here to apply them to.
 */
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuAlbumMultipleComponent extends TuSdkComponent {

    private final ComponentOption mComponentOption = new ComponentOption();

    public TuAlbumMultipleComponent(TuSdkComponentDelegate delegate) {
        super(delegate);
    }

    public ComponentOption componentOption() {
        return mComponentOption;
    }

    public static class ComponentOption {

        private final CameraOption mCameraOption = new CameraOption();

        public CameraOption cameraOption() {
            return mCameraOption;
        }
    }

    public static class CameraOption {

        private boolean mSaveToTemp;

        private int mOutputCompress;

        public void setSaveToTemp(boolean saveToTemp) {
            mSaveToTemp = saveToTemp;
        }

        public void setOutputCompress(int outputCompress) {
            mOutputCompress = outputCompress;
        }
    }
}
