/*
 * Static lookup tables, filled once when the class is first used. schemeUrls holds scheme and host
 * prefixes, checkoutUrls holds checkout page addresses, and flowPatterns and cartPatterns hold
 * compiled expressions for the cart page. The lists are public and mutable, so any code can change
 * them at runtime.
 */
package com.mivofen.state;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class UrlConfig {
 
	/**
	 * 支持处理scheme列表
	 */
	public static List schemeUrls;
	public static List flowPatterns;
	public static List cartPatterns;
	/**
	 * 结算页面地址
	 */
	public static List checkoutUrls;

	static {
		schemeUrls = new ArrayList();
		schemeUrls.clear();
		schemeUrls.add("hs://");
		schemeUrls.add("tel:");
		schemeUrls.add("http://www.google.co.uk/m/products/scan");
		schemeUrls.add("http://www.google.com/m/products/scan");
		schemeUrls.add("http://zxing.appspot.com/scan");
		schemeUrls.add("http://www.shop.example");
		schemeUrls.add("http://m.mall.example");
		schemeUrls.add("http://mall.example");
		
		checkoutUrls = new ArrayList();
		checkoutUrls.clear();
		checkoutUrls.add("http://www.shop.example/mobile/affiche.php");
		checkoutUrls.add("http://www.shop.example/test/mobile/affiche.php");
		checkoutUrls.add("http://www.shop.example/mobile/flow.php?step=done");
		checkoutUrls.add("http://www.shop.example/mobile/flow.php?step=consignee");
		flowPatterns = new ArrayList();
		flowPatterns.clear();
		// The first expression ends with $, so it cannot match flow.php followed by a query
		// string; the step=cart form is covered by the second expression.
		flowPatterns.add(Pattern.compile("http://www\\.shop\\.example/mobile/flow\\.php$"));
		flowPatterns.add(Pattern.compile("http://www\\.shop\\.example/mobile/flow\\.php\\?step=cart"));
		cartPatterns = new ArrayList();
		cartPatterns.clear();
		// Same two expressions as flowPatterns, compiled into separate Pattern objects in a
		// separate list.
		cartPatterns.add(Pattern.compile("http://www\\.shop\\.example/mobile/flow\\.php$"));
		cartPatterns.add(Pattern.compile("http://www\\.shop\\.example/mobile/flow\\.php\\?step=cart"));
	}

}
