/*
 * Groups the views of one hot-ad row (images, country, store, goods name, price parts, market
 * price, buy button and layout) with the HotAdAdapter it belongs to. The view fields start null
 * and are assigned from outside.
 */
package com.mivofen.activity;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class HotAdViewHolder {

	final HotAdAdapter adapter;

	ImageView adImage;
	ImageView countryFlag;
	TextView countryName;
	TextView storeName;
	TextView goodsName;
	TextView priceInt;
	TextView priceDot;
	TextView marketPrice;
	Button buyButton;
	RelativeLayout itemLayout;

	HotAdViewHolder(HotAdAdapter adapter) {
		this.adapter = adapter;
	}
}
