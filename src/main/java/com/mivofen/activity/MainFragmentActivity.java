/*
 * Hosts the main screen: a CustomViewPager of six pages under a title bar and a bottom button bar.
 * Bottom-bar clicks and the back key move the pager, and page changes are handed to
 * MainPageChangeListener. selectTab updates the chrome for an index by sliding the cursor image,
 * swapping button images and the title, and restyling the header. A static instance lets start()
 * reach a live activity. onResume applies a FRAGMENT_INDEX extra and a stored outer url, and the
 * logout request's reply comes back through parseResponse.
 */
package com.mivofen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivofen.MyPushService;
import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.common.PromptDialog;
import com.mivofen.common.PromptListener;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.state.UserSession;
import com.mivofen.widget.CustomViewPager;
import app.http.HttpResponse;
import app.util.Logger;
import app.util.PrefsUtils;
import app.util.StringUtils;
import app.util.ViewUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 主页面Activity，下方按钮的点击事件，改变当前的Fragment内容
 * 
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener, ResponseCallback, PromptListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so it is non-null only while an instance exists.
	 * start() uses it to choose intent flags and to switch tabs directly.
	 */
	public static MainFragmentActivity instance = null;

	private View headBar;

	private ImageButton homeButton, cateButton, cartButton, myButton, brandButton;

	private Button logonOutButton;

	private ImageView cursorView;

	/**
	 * Opens the main screen on tab fragmentIndex. With a live instance, the flags close the
	 * activities above it and reuse that instance, and the tab is also switched straight away
	 * through selectTabOnUiThread. Without one, only CLEAR_TOP is set.
	 */
	public static void start(Activity context, int fragmentIndex) {
		Bundle bundle = new Bundle();
		bundle.putInt("FRAGMENT_INDEX", fragmentIndex);
		Logger.getLogger(MainFragmentActivity.class).debug("fragmentIndex is :" + fragmentIndex);
		Intent intent = new Intent(context, MainFragmentActivity.class);
		intent.putExtras(bundle);
		if (null != instance) {
			// 栈中有本activity的实例,将本实例之前的都关闭,实例的生命周期触发onNewIntent()而不重新生成
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(intent);
		if (null != instance) {
			instance.selectTabOnUiThread(fragmentIndex);
		}
	}

	private int defaultWidth; // 图标的默认宽度

	private int cursorOffset; // 动画图片偏移量

	private int currentIndex;// 当前页卡编号

	private ArrayList fragmentList;

	CustomViewPager viewPager;

	private TextView titleText;

	BaseFragment homeFragment;
	BaseFragment cateFragment;
	BaseFragment cartFragment;
	BaseFragment brandsFragment;
	BaseFragment myFragment;

	final void selectTab(final int currIndex) {
		// A tab slot is the icon width plus the offset on both sides, which is a fifth of the
		// screen. For example, a 1080 px screen with a 150 px icon gives an offset of 33 and a
		// slot of 216.
		int oneTabWidth = cursorOffset * 2 + defaultWidth;
		// Slides from the old tab's slot to the new one, so it is built before currentIndex is
		// overwritten. fillAfter keeps the cursor at its end position.
		Animation animation = new TranslateAnimation(currentIndex * oneTabWidth, currIndex * oneTabWidth, 0, 0);
		currentIndex = currIndex;
		animation.setFillAfter(true);
		animation.setDuration(200);
		cursorView.startAnimation(animation);
		// Every button is reset to its up image, then only the selected one gets its down image.
		// Index 5 has no bottom button, so all buttons stay up.
		homeButton.setImageResource(R.drawable.btn_home_up);
		cateButton.setImageResource(R.drawable.btn_cate_up);
		cartButton.setImageResource(R.drawable.btn_cart_up);
		myButton.setImageResource(R.drawable.btn_my_up);
		brandButton.setImageResource(R.drawable.btn_brand_up);
		switch (currIndex) {
		case 0:
			homeButton.setImageResource(R.drawable.btn_home_dw);
			titleText.setText(getResources().getString(R.string.app_av));
			break;
		case 1:
			cateButton.setImageResource(R.drawable.btn_cate_dw);
			titleText.setText(getResources().getString(R.string.app_cate));
			break;
		case 2:
			brandButton.setImageResource(R.drawable.btn_brand_dw);
			titleText.setText(getResources().getString(R.string.app_brand));
			break;
		case 3:
			cartButton.setImageResource(R.drawable.btn_cart_dw);
			titleText.setText(getResources().getString(R.string.app_cart));
			break;
		case 4:
			myButton.setImageResource(R.drawable.btn_my_dw);
			titleText.setText(getResources().getString(R.string.app_my));
			break;
		case 5:
			titleText.setText(getResources().getString(R.string.app_more));
			break;
		}
		if (currIndex == 0) {
			// 首页标题栏样式
			headBar.setBackgroundColor(getResources().getColor(R.color.title_color_home));
			findViewById(R.id.icon_search).setVisibility(View.VISIBLE);
			findViewById(R.id.icon_scan_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.logo).setVisibility(View.VISIBLE);
		} else {
			// 其他页面标题栏样式
			headBar.setBackgroundColor(getResources().getColor(R.color.title_color_normal));
			findViewById(R.id.icon_search).setVisibility(View.GONE);
			findViewById(R.id.icon_scan_bar).setVisibility(View.GONE);
			findViewById(R.id.logo).setVisibility(View.GONE);
		}
		// The cart page (index 3) gets the whole screen: header and bottom bar are hidden there
		// and restored for every other index.
		if (currIndex == 3) {
			headBar.setVisibility(View.GONE);
			findViewById(R.id.bottom_btns).setVisibility(View.GONE);
		} else {
			headBar.setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_btns).setVisibility(View.VISIBLE);
		}
		updateLogonButton();
	}

	/**
	 * Confirming the exit prompt raised in onKeyDown sends the user to the launcher home screen
	 * rather than finishing this activity.
	 */
	@Override
	public void onOk() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onCancel() {
	}

	public void selectTabOnUiThread(int index) {
		runOnUiThread(new TabSwitchTask(this, index));
	}

	/**
	 * 初始化view的控件
	 */
	@Override
	protected void initViews() {
		headBar = findViewById(R.id.head_bar);
		homeButton = (ImageButton) findViewById(R.id.btn_home);
		cateButton = (ImageButton) findViewById(R.id.btn_cate);
		cartButton = (ImageButton) findViewById(R.id.btn_cart);
		myButton = (ImageButton) findViewById(R.id.btn_my);
		brandButton = (ImageButton) findViewById(R.id.btn_brand);
		logonOutButton = (Button) findViewById(R.id.logon_out);
		homeButton.setOnClickListener(this);
		cateButton.setOnClickListener(this);
		cartButton.setOnClickListener(this);
		myButton.setOnClickListener(this);
		brandButton.setOnClickListener(this);
		logonOutButton.setOnClickListener(this);
		findViewById(R.id.logo).setClickable(true);
		findViewById(R.id.logo).setOnClickListener(this);
		findViewById(R.id.icon_scan_bar).setClickable(true);
		findViewById(R.id.icon_scan_bar).setOnClickListener(this);
		findViewById(R.id.icon_search).setClickable(true);
		findViewById(R.id.icon_search).setOnClickListener(this);
		// 页卡动画图片
		cursorView = (ImageView) findViewById(R.id.cursor);
		// Starts from the width of the focus drawable and is capped at a fifth of the screen, so
		// five slots always fit.
		defaultWidth = BitmapFactory.decodeResource(getResources(), R.drawable.btn_main_focus).getWidth();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;

		if (screenWidth / 5 < defaultWidth) {
			defaultWidth = screenWidth / 5;
		}

		ViewUtils.setViewSize(cursorView, defaultWidth, 0);

		// 计算出需要偏移的量
		cursorOffset = ((screenWidth / 5) - defaultWidth) / 2;
		// 偏移量
		Matrix matrix = new Matrix();
		// cursorOffset centres the cursor within the first fifth. For example, a 720 px screen
		// with a 200 px icon gives a 144 px slot, caps the icon to 144 and leaves an offset of 0.
		matrix.postTranslate(cursorOffset, 0);
		cursorView.setImageMatrix(matrix);

		// 下方5个固定的ViewPager
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);

		// 初始化标题控件
		titleText = (TextView) findViewById(R.id.title_bar_text);
		fragmentList = new ArrayList();
	}

	@Override
	protected void initData() {
	}

	/**
	 * The order of pages here fixes the tab indices used throughout: 0 home, 1 category, 2 brands,
	 * 3 cart, 4 my, 5 more. Only one page on each side is kept alive off screen.
	 */
	public void initFragments() {
		homeFragment = new HomeFragment();
		brandsFragment = new BrandsFragment();
		cateFragment = new CateFragment();
		cartFragment = new CartFragment();
		myFragment = new MyFragment();
		fragmentList.add(homeFragment);
		fragmentList.add(cateFragment);
		fragmentList.add(brandsFragment);
		fragmentList.add(cartFragment);
		fragmentList.add(myFragment);
		fragmentList.add(new MoreFragment());
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new MainPagerAdapter(getSupportFragmentManager(), fragmentList, this));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}

	public void updateLogonButton() {
		if (currentIndex == 4) {
			logonOutButton.setVisibility(View.VISIBLE);
		} else {
			logonOutButton.setVisibility(View.GONE);
		}
		if (UserSession.getInstance().isGuest()) {
			logonOutButton.setText("登录");
		} else {
			logonOutButton.setText("退出");
		}
	}

	/**
	 * When any item in bottom bar clicked. switch the pages
	 * 
	 * @param v
	 *            The view clicked
	 */
	@Override
	public void onClick(View v) {
		// i defaults to 0, so the logo targets the home page. The scan, search and logout ids are
		// excluded at the end so that they never move the pager.
		int i = 0;
		switch (v.getId()) {
		case R.id.btn_cate:
			i = 1;
			break;
		case R.id.btn_brand:
			i = 2;
			break;
		case R.id.btn_cart:
			i = 3;
			break;
		case R.id.btn_my:
			i = 4;
			break;
		case R.id.logo:
			// Tapping the logo while home is shown scrolls the home page back to the top. The null
			// checks cover a fragment whose view hasn't been created yet.
			if (currentIndex == 0) {
				if (null != homeFragment && null != homeFragment.rootView) {
					homeFragment.rootView.findViewById(R.id.home_scroll_view).scrollTo(0, 0);
				}
			}
			break;
		case R.id.icon_scan_bar:
			// 扫描条码按钮
			Intent intent = new Intent("com.google.zxing.client.android.SCAN.checkoo");
			intent.putExtra("SCAN_INFO", getString(R.string.barcode_scan_d_info));
			startActivityForResult(intent, 1009);
			break;
		case R.id.icon_search:
			// 搜索
			AppNavigator.openUrl(this, "http://www.shop.example/mobile/search.php", true);
			break;
		case R.id.logon_out:
			// 退出登录或者登录
			if (UserSession.getInstance().isLoggedIn()) {
				helper.showDialog("");
				new ApiRequestTask("logout", this, this)
						.execute(new String[] { "http://www.shop.example/mobile/imodia/api.php?act=logout" });
			} else {
				AppNavigator.openLoginForResult(this);
			}
			break;
		}
		if (currentIndex != i && R.id.icon_scan_bar != v.getId() && R.id.icon_search != v.getId() && R.id.logon_out != v.getId()) {
			viewPager.setCurrentItem(i, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymain);
		instance = this;
		Intent pushService = new Intent(this, MyPushService.class);
		startService(pushService);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a non-home tab returns to home, and back on home asks before leaving. Other keys
		// and non-down actions go to the default handling.
		boolean consumed = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (currentIndex == 0) {
					PromptDialog.show(this, "确实要退出示例商城吗？", this);
				} else {
					viewPager.setCurrentItem(0, true);
				}
			} else {
				consumed = super.onKeyDown(keyCode, event);
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (null != getIntent()) {
			// -1 means no target tab. The extra is removed once it is applied, so a later resume
			// with the same intent doesn't jump again. If the target already equals currentIndex,
			// the extra stays.
			int targetIndex = getIntent().getIntExtra("FRAGMENT_INDEX", -1);
			if (targetIndex != currentIndex && targetIndex >= 0) {
				viewPager.setCurrentItem(targetIndex);
				getIntent().removeExtra("FRAGMENT_INDEX");
			}
		}
		// Resets the home page's ad position to 0 on every resume. Index 0 must stay a
		// HomeFragment or this cast fails.
		if (null != fragmentList && fragmentList.size() > 0) {
			((HomeFragment) fragmentList.get(0)).setCurrAdIndex(0);
		}
		updateLogonButton();
		// 检查是否有待跳转的外部url，有则清除记录并打开
		String outerJumpUrl = PrefsUtils.getString(this, "out_url_need_to_jump", "");
		// The stored url is cleared before it is opened, so it opens only once even if the
		// activity resumes again.
		if (!StringUtils.isEmpty(outerJumpUrl)) {
			PrefsUtils.putString(this, "out_url_need_to_jump", "");
			AppNavigator.openUrl(this, outerJumpUrl, true);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Fragments are created on the first start only; later starts find the list already
		// filled.
		if (fragmentList.size() == 0) {
			initFragments();
		}
	}

	@Override
	public void parseResponse(HttpResponse response) {
		if ("logout".equals(response.getRequestTid())) {
			JSONObject jResponse = AppNavigator.parseJsonObject(response.getText());
			// Success is a JSON object with code "0". The user state and session id are then reset
			// and the pager returns home. Any other reply, including unparsable text, only shows a
			// failure toast.
			if (jResponse != null && "0".equals(jResponse.optString("code"))) {
				UserSession.getInstance().setUserState("1");
				UserSession.getInstance().setEcsId("");
				AppNavigator.showToast(this, "退出登录成功");
				viewPager.setCurrentItem(0, true);
			} else {
				AppNavigator.showToast(this, "操作失败！");
			}
		}
		// Closes the progress dialog opened in onClick, whatever the request tag.
		helper.dismissDialog();
	}
}
