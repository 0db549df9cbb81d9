/*
 * Wraps a single Android View reference behind a getter and setter.
 */
package com.dorvara.yoga.bean;

import android.view.View;

import java.io.Serializable;

public class YogaDripEntity implements Serializable{

	View layoutView;
	
	public View getLayoutView() {
		return layoutView;
	}

	public void setLayoutView(View layoutView) {
		this.layoutView = layoutView;
	}
}
