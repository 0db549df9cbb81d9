/*
 * Orders DetailDataEntity.Resources ascending by getOrder(); any other argument type fails the
 * cast.
 */
package com.dorvara.yoga.utils;

import com.dorvara.yoga.bean.DetailDataEntity;

import java.util.Comparator;

public class SortComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		DetailDataEntity.Resources s1 = (DetailDataEntity.Resources) o1;
		DetailDataEntity.Resources s2 = (DetailDataEntity.Resources) o2;
		// For example, 2 - 5 = -3 places o1 first.
		return s1.getOrder() - s2.getOrder();
	}
}
