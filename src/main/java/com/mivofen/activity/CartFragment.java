/*
 * Web-view tab that shows the shop's cart page with the title bar hidden. onResume calls updateUi
 * whenever the tab is visible, so the cart reloads with freshly built headers on every resume and
 * not only when the base class finds the data stale.
 */
package com.mivofen.activity;

import app.util.Logger;

import com.mivofen.common.AppNavigator;

public class CartFragment extends CustomWebViewFragment {
	
	@Override
	protected void updateUi() {

		super.updateUi();
		super.showTitleBar(false);
		super.setHomePageWebKit(true);
		super.addToCurrServeUrls("http://www.shop.example/mobile/flow.php");
		super.loadUrl("http://www.shop.example/mobile/flow.php", AppNavigator.buildHeaders(activity));
		Logger.getLogger(CartFragment.class).error("CartFragment updateUi");
	} 
	
	@Override
	public void onResume() {
		super.onResume();
		if(getUserVisibleHint()){
			updateUi();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
	}
	

	
}
