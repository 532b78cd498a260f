/*
 * Web page fragment for the "my" tab. It hides the title bar, marks itself as the home page kit
 * and, for logged-in users only, loads the user page with AppNavigator headers, repeating this on
 * each visible resume. Becoming visible as a guest opens the login fragment.
 */
package com.mivofen.activity;

import com.mivofen.common.AppNavigator;
import com.mivofen.state.UserSession;

public class MyFragment extends CustomWebViewFragment {

	@Override
	protected void updateUi() {

		super.updateUi();
		showTitleBar(false);
		setHomePageWebKit(true);
		if (UserSession.getInstance().isLoggedIn()) {
			loadUrl("http://www.shop.example/mobile/user.php",
					AppNavigator.buildHeaders(activity));
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		if (getUserVisibleHint()) {
			updateUi();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (getUserVisibleHint() && UserSession.getInstance().isGuest()) {
			AppNavigator.openLoginFragment(activity, this);
		}
	}

}
