/*
 * Stand-in for the TuSdk image SDK's fragment type (closed, not served): tells a component's
 * delegate which screen of the picker produced the result. This stand-in has no screens of its own.
 */
package org.lasque.tusdk.impl.activity;

public class TuFragment {
}
