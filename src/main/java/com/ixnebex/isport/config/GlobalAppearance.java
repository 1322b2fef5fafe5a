/*
 * Holds one status bar tint color as an int, which reads 0 until it is set.
 */
package com.ixnebex.isport.config;

public class GlobalAppearance {
	
	private int statusBarTintColor;
	
	public void setStatusBarTintColor(int color){
		this.statusBarTintColor = color;
	}
	
	public int getStatusBarTintColor(){
		return this.statusBarTintColor;
	}
}
