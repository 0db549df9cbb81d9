/*
 * Orders PlayerDataEntity.PlayerVideo ascending by getOrder(); any other argument type fails the
 * cast.
 */
package com.dorvara.yoga.utils;

import com.dorvara.yoga.bean.PlayerDataEntity;

import java.util.Comparator;

public class SortComparator2 implements Comparator<Object> {

	@Override
	public int compare(Object o1, Object o2) {
		PlayerDataEntity.PlayerVideo p1 = (PlayerDataEntity.PlayerVideo) o1;
		PlayerDataEntity.PlayerVideo p2 = (PlayerDataEntity.PlayerVideo) o2;
		// For example, 7 - 3 = 4 places o2 first.
		return p1.getOrder() - p2.getOrder();
	}


}
