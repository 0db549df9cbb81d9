package com.dorvara.yoga.view;

/**
 * Pullable表示可以滑动
 */
public interface Pullable {
	/**
	 * 判断是否可以向下滑动
	 */
	boolean canPullDown();
	/**
	 * 判断是否可以向上滑动
	 */
	boolean canPullUp();
}
