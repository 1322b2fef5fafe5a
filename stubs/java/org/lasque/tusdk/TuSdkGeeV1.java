/*
 * Stand-in for the TuSdk image SDK's component factory (closed, not served): makes the avatar and
 * album pickers (see TuSdkComponent for what they hand back here). The method names keep the
 * spelling the app calls. Nothing is shown on the activity, so it is not kept.
 */
package org.lasque.tusdk;

import android.app.Activity;

import org.lasque.tusdk.impl.components.TuAlbumMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuSdkGeeV1 {

    public static TuSdkComponent avatarCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuSdkComponent(delegate);
    }

    public static TuAlbumMultipleComponent albumMultipleCommponent(Activity activity, TuSdkComponent.TuSdkComponentDelegate delegate) {
        return new TuAlbumMultipleComponent(delegate);
    }
}
