/*
 * Two boolean checks that a scrollable view implements, one for each pull direction.
 */
package com.ixnebex.isport.view;

public interface Pullable {

	// 判断是否可以往下拉：滑动到了顶部返回true
	boolean canPullDown();

	// 判断是否可以往上拉：滑动到了底部返回true
	boolean canPullUp();
}
