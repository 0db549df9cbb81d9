/*
 * Pages through a list of image URLs, creating one ImageView per page and loading it with the
 * shared ImageLoader and the application's list display options. Each page's ImageView is also the
 * key object the pager tracks.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.valronor.R;
import com.dorvara.yoga.app.YoGaApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MotionPagerAdapter extends PagerAdapter{
	
	private ArrayList<String> viewLists;
	private Context context;
	
	public MotionPagerAdapter(Context context, ArrayList<String> viewLists){
		this.context = context;
		this.viewLists = viewLists;
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero pages.
		if(viewLists == null || viewLists.size() == 0){
			return 0;
		}else{
			return viewLists.size();
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself, so identity comparison matches a page to
		// its view.
		return arg0 == arg1;
	}
	
	/**
	 * Removes the same ImageView that instantiateItem added.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ImageView image = new ImageView(context);
		if(viewLists != null && viewLists.size() != 0){
			ImageLoader.getInstance().displayImage(viewLists.get(position), image, YoGaApplication.getListOptions());
		}else{
			image.setImageResource(R.drawable.info_bg);
		}
		((ViewPager)container).addView(image);
		return image;
	}
	
	

}
