/*
 * Plain brand record for BrandAdapter; its text fields start empty, not null.
 */
package com.mivofen.activity;

public class BrandItem {
	public String brandId;
	public String brandName;
	public String iconUrl;
	final BrandsFragment fragment;

	public BrandItem(BrandsFragment fragment) {
		this.fragment = fragment;
		brandId = "";
		brandName = "";
		iconUrl = "";
	}

}
