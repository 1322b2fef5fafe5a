/*
 * Abstract contract pairing an ImageView accessor with loading an image from a URL string.
 */
package com.ixnebex.isport.view.imageview;

import android.widget.ImageView;

public abstract class ImageViewAdapter {

    public abstract ImageView getImageView();

    public abstract void loadImage(String url);
}
