/*
 * Stand-in for the TuSdk image SDK's component result (closed, not served): the image a picker
 * component hands back, both as a file and as a stored-image record with its path.
 */
package org.lasque.tusdk.core;

import java.io.File;

public class TuSdkResult {

    public File imageFile;

    public ImageSqlInfo imageSqlInfo;

    public static class ImageSqlInfo {
        public String path;
    }

    @Override
    public String toString() {
        return "TuSdkResult{imageFile=" + imageFile
                + ", imageSqlInfo.path=" + (imageSqlInfo == null ? null : imageSqlInfo.path) + "}";
    }
}
