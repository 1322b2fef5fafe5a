/*
 * Empty class with no fields or methods.
 */
package com.ixnebex.isport.model.common;

public class DeviceInfo {
}
