/*
 * Binds the home fragment's hot-ad list from HotAdData rows, reusing row views through a
 * HotAdViewHolder kept as the view tag. Each bind starts two asynchronous image loads and fills
 * the store, goods and price text. It strikes through the market price and attaches new buy and
 * row click listeners. Both listeners open the item's actionUrl through AppNavigator. Every
 * element of items is cast to HotAdData, so the list must hold only that type.
 */
package com.mivofen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivofen.R;

import image.cache.ImageLoadTask;

import java.util.List;

class HotAdAdapter extends BaseAdapter {

    final HomeFragment fragment;
    /**
     * Shared with HotAdBuyListener and HotAdItemListener, which read it by position only when
     * tapped, so the list must still hold the same order at click time.
     */
    List items = null;
    private Context context = null;

    public HotAdAdapter(HomeFragment fragment, List items, Context context) {
        this.fragment = fragment;
        this.items = items;
        this.context = context;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotAdViewHolder holder;
        // A null convertView means there is no recycled row: the layout is inflated, each child is
        // looked up once, and the holder is stored as the tag so later binds skip findViewById.
        if (null == convertView) {
            holder = new HotAdViewHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_ad_list_child, null);
            // 获取组件对象
            holder.adImage = (ImageView) convertView.findViewById(R.id.img_hot_ad_pic);
            holder.countryFlag = (ImageView) convertView.findViewById(R.id.img_hot_ad_pic_country);
            holder.countryName = (TextView) convertView.findViewById(R.id.tv_hot_ad_country);
            holder.storeName = (TextView) convertView.findViewById(R.id.tv_hot_ad_store);

            holder.goodsName = (TextView) convertView.findViewById(R.id.tv_hot_ad_goods_name);
            holder.priceInt = (TextView) convertView.findViewById(R.id.tv_hot_ad_goods_hs_price_int);
            holder.priceDot = (TextView) convertView.findViewById(R.id.tv_hot_ad_goods_hs_price_dot);
            holder.marketPrice = (TextView) convertView.findViewById(R.id.tv_hot_ad_goods_market_price);

            holder.buyButton = (Button) convertView.findViewById(R.id.btn_hot_ad_goods_buy_right_now);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_hot_list);
            convertView.setTag(holder);
        } else {
            holder = (HotAdViewHolder) convertView.getTag();
        }

        // Image loads start on every bind, recycled rows included, so a reused row requests the
        // thumbnail and country flag of the position it now shows.
        new ImageLoadTask(holder.adImage, ((HotAdData) items.get(position)).thumbUrl, 0, false, 0, 0, fragment.activity).execute(new String[0]);
        new ImageLoadTask(holder.countryFlag, ((HotAdData) items.get(position)).countryFlagUrl, 0, false, 0, 0, fragment.activity).execute(new String[0]);

        holder.countryName.setText(((HotAdData) items.get(position)).countryName);
        holder.storeName.setText(((HotAdData) items.get(position)).storeName);

        holder.goodsName.setText(((HotAdData) items.get(position)).goodsName);
        holder.priceInt.setText(((HotAdData) items.get(position)).priceInt);
        holder.priceDot.setText(((HotAdData) items.get(position)).priceDot);
        holder.marketPrice.setText(((HotAdData) items.get(position)).marketPrice);
        // The plain text set just above is replaced by a span over the whole string so the market
        // price appears struck through; when HotAdData turned 0.00 into an empty string, the span
        // covers zero characters.
        String beforePrice = ((HotAdData) items.get(position)).marketPrice;
        SpannableString spanContentBefore = new SpannableString(beforePrice);
        spanContentBefore.setSpan(new StrikethroughSpan(), 0, beforePrice.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.marketPrice.setText(spanContentBefore);

        holder.buyButton.setClickable(true);
        // Listeners are rebuilt on each bind because a recycled row now stands for a different
        // position; each one captures that position and looks the item up in items at tap time.
        holder.buyButton.setOnClickListener(new HotAdBuyListener(this, position));

        holder.itemLayout.setClickable(true);
        holder.itemLayout.setOnClickListener(new HotAdItemListener(this, position));

        return convertView;
    }
}
