/*
 * Plain holder for one home-page ad: its name, code, link, width and height, plus the home
 * fragment it belongs to. All fields are set once in the constructor.
 */
package com.mivofen.activity;

class HomeAdItem {

	final HomeFragment fragment;

	public String adName;
	public String adCode;
	public String linkUrl;
	public int width;
	public int height;

	public HomeAdItem(HomeFragment fragment, String adName, String adCode, String linkUrl, int width, int height) {
		this.fragment = fragment;
		this.adName = adName;
		this.adCode = adCode;
		this.linkUrl = linkUrl;
		this.width = width;
		this.height = height;
	}
}
