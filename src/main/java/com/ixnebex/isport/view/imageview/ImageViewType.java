/*
 * Declares two enum constants, Cube and Smart, carrying no fields or behavior.
 */
package com.ixnebex.isport.view.imageview;

public enum ImageViewType {
    Cube,
    Smart;

}
