/*
 * Declares a public class in the view package that has no members.
 */
package com.ixnebex.isport.view;

public class AutoViewPager {

}
