/*
 * Supplies a list view with one row per BrandItem, reusing inflated item_brand rows through a
 * BrandViewHolder kept in the view tag. Each row shows the brand name, starts an ImageLoadTask for
 * the icon, and sizes the icon from the owning BrandsFragment's defaultWidth and itemHeight, so
 * those values must be set before rows are drawn.
 */
package com.mivofen.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivofen.R;
import image.cache.ImageLoadTask;
import app.util.ViewUtils;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	final BrandsFragment fragment;
	private Context context;
	/**
	 * Raw list: getView casts every element to BrandItem, so any other element type throws
	 * ClassCastException.
	 */
	private List items;

	private LayoutInflater inflater;

	public BrandAdapter(BrandsFragment fragment, Context context, List items) {
		super();
		this.fragment = fragment;
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BrandViewHolder holder = null;
		// A recycled row already carries its holder in the tag, so only new rows pay for inflation
		// and the two view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_brand, null);
			holder = new BrandViewHolder(fragment, (ImageView) convertView
					.findViewById(R.id.brand_icon), (TextView) convertView
					.findViewById(R.id.brand_name));
			convertView.setTag(holder);
		} else {
			holder = (BrandViewHolder) convertView.getTag();
		}
		holder.name.setText(((BrandItem) items
				.get(position)).brandName);
		new ImageLoadTask(holder.icon, ((BrandItem) items.get(position)).iconUrl,
				0, false, 0, 0, context).execute(new String[0]);

		ViewUtils.setViewSize(holder.icon, fragment.defaultWidth, fragment.itemHeight);
		return convertView;
	}
}
