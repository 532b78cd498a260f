/*
 * Caches a brand row's icon and name views so that BrandAdapter can reuse recycled rows without
 * looking them up again.
 */
package com.mivofen.activity;

import android.widget.ImageView;
import android.widget.TextView;

public class BrandViewHolder {
	ImageView icon;
	TextView name;
	final BrandsFragment fragment;

	public BrandViewHolder(BrandsFragment fragment, ImageView img_icon, TextView txt_name) {
		this.fragment = fragment;
		icon = img_icon;
		name = txt_name;
	}
}
