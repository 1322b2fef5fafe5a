/*
 * Stand-in for the TuSdk image SDK's camera screen (closed, not served): marks a result taken with
 * the camera. There is no camera here, so the stand-in components never hand one out.
 */
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment {
}
