/*
 * Holds one hot-ad row's display strings, all built once in the constructor from raw server
 * fields: relative paths become absolute site URLs, and labels get fixed suffixes.
 */
package com.mivofen.activity;

import app.util.StringUtils;

class HotAdData {

    final HomeFragment fragment;

    public String thumbUrl;
    public String countryFlagUrl;
    public String countryName;
    public String storeName;
    public String goodsName;
    public String priceInt;
    public String priceDot;
    public String marketPrice;
    public String actionUrl;

    public HotAdData(HomeFragment fragment, String goodsThumb, String countryFlag, String countryName, String storeName, String goodsName,
                     String priceInt, String priceDot, String marketPrice, String actionUrl) {
        this.fragment = fragment;
        this.thumbUrl = "http://www.mall.example/mobile/" + goodsThumb;
        this.countryFlagUrl = "http://www.mall.example/themes/checkoo/images/countries/" + countryFlag;
        this.countryName = countryName + "直供";
        // An empty store name falls back to a fixed city label without the shipping suffix; any
        // other name gets the suffix appended.
        this.storeName = StringUtils.isEmpty(storeName) ? "广州" : storeName + "发货";
        this.goodsName = goodsName;
        this.priceInt = priceInt;
        this.priceDot = priceDot;
        // A market price of exactly 0.00 becomes an empty string, so the adapter strikes through
        // nothing; any other value gets a yuan sign prefix. marketPrice must not be null.
        this.marketPrice = marketPrice.equals("0.00")?"":"￥"+marketPrice;
        this.actionUrl = "http://www.mall.example/mobile/" + actionUrl;
    }
}
