/*
 * Names three WHR levels; it holds no value or calculation.
 */
package com.ixnebex.isport.model.common;

public class WHR {
	public enum Status {
		high, low, normal
	}
}
