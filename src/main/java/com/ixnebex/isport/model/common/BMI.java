/*
 * Names three BMI levels; it holds no value or calculation.
 */
package com.ixnebex.isport.model.common;

public class BMI {
	public enum Status {
		high, low, normal
	}
}
