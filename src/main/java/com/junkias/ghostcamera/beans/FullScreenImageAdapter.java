/*
 * Supplies a pager with one ImageView for each path in the list, at the same index. It decodes a
 * page's file only when the pager asks for that page, and removes the view when the pager drops
 * it. The view itself serves as the page key.
 */
package com.junkias.ghostcamera.beans;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages for FullScreenViewActivity: one full-screen picture a page, in the order of the path list.
 */
public class FullScreenImageAdapter extends PagerAdapter {
	private Activity activity;
	private List<String> imagePaths;

	public FullScreenImageAdapter(Activity activity, List<String> imagePaths) {
		this.activity = activity;
		this.imagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This only works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The file is decoded at full size with no sampling; a file that cannot be decoded gives a
		// null bitmap and an empty page.
		imageView.setImageBitmap(BitmapFactory.decodeFile(imagePaths.get(position)));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
