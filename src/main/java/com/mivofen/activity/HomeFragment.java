/*
 * Builds the home screen from one index API call: a paging top banner, a column of ad images in
 * several layouts, and a list of hot topics. fetchData starts the request with this fragment as
 * callback. parseResponse clears every list, refills them from the JSON arrays and calls updateUi,
 * which loads banner images, rebuilds the ad column and fills the topic list. isDataFresh lets the
 * base class skip refetching for 15 minutes once anything was loaded, and tapping the banner opens
 * the current ad's link.
 */
package com.mivofen.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.http.HttpResponse;
import image.cache.ImageLoadTask;
import app.util.Logger;
import app.util.ViewUtils;

import com.mivofen.MyApplication;
import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.widget.AdvViewPager;
import com.mivofen.widget.SingleTouchListener;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ResponseCallback, SingleTouchListener {

	/**
	 * Full-width ad image size is the screen width minus both side margins, for example 1080 - 2 ×
	 * 20 = 1040 px. It is computed once when the class loads, from the application context.
	 */
	private static int fullAdWidth = ViewUtils.getScreenWidth(MyApplication.getContext())
			- 2 * MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.home_ad_margin_left_right);

	/**
	 * Width of each image in a twin row is the full width less the two inner margins, halved: with
	 * 1040, 10 and 10 that is 510 px.
	 */
	private static int twinAdWidth = (fullAdWidth
			- MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.home_ad_twins_pic_margin_left)
			- MyApplication.getContext().getResources().getDimensionPixelOffset(R.dimen.home_ad_twins_pic_margin_right)) / 2;

	private static int titleAdMarginBottom = MyApplication.getContext().getResources()
			.getDimensionPixelOffset(R.dimen.home_ad_title_pic_margin_bottom);

	private static int adPicMarginBottom = MyApplication.getContext().getResources()
			.getDimensionPixelOffset(R.dimen.home_ad_pic_margin_bottom);

	private ListView hotAdList;
	private Logger logger = Logger.getLogger(HomeFragment.class);

	// 数据
	private List topAds = new ArrayList();
	/**
	 * Ad lists filled from the adNewPos arrays of the response; fillCenterAds chooses how each is
	 * laid out.
	 */
	private List newAdsPos1 = new ArrayList();
	private List newAdsPos2 = new ArrayList();
	private List newAdsPos3 = new ArrayList();
	private List newAdsPos4 = new ArrayList();
	private List newAdsPos5 = new ArrayList();
	private List newAdsPos6 = new ArrayList();
	/**
	 * Image codes of the banner ads, in the same order as topAds; updateUi gives page j the code
	 * adCodes.get(j).
	 */
	private List adCodes = new ArrayList();
	private List hotTopics = new ArrayList();

	// 控件
	private AdvViewPager topAdPager = null;
	private LinearLayout newAdsContainer = null;

	// 适配器
	private HotAdAdapter hotAdapter = null;

	private android.os.Handler handler = new android.os.Handler();

	public HomeFragment() {
		super(R.layout.frame_home);

		logger.debug("constructor");
	}

	/**
	 * Adds one full-width image row; the images of title lists and the leftover items of mixed
	 * lists use it.
	 */
	private void addSinglePicAd(LinearLayout container, HomeAdItem item) {
		View adContainer = LayoutInflater.from(activity).inflate(R.layout.sub_ad_normal_pic, null);
		ImageView image = (ImageView) adContainer.findViewById(R.id.img_ad_normal_pic);
		new ImageLoadTask(image, item.adCode, 0, false, 0, fullAdWidth, activity).execute();
		image.setClickable(true);
		image.setOnClickListener(new HomeBannerClickListener(this, item));

		container.addView(adContainer);
	}

	/**
	 * When item2 is null, the second image view of the row gets no image and no click handler.
	 */
	private void addTwinPicAd(LinearLayout container, HomeAdItem item1, HomeAdItem item2) {
		View adContainer = LayoutInflater.from(activity).inflate(R.layout.sub_ad_twins_pic, null);
		ImageView image = (ImageView) adContainer.findViewById(R.id.img_ad_twins_pic1);
		new ImageLoadTask(image, item1.adCode, 0, false, 0, twinAdWidth, activity).execute();
		image.setClickable(true);
		image.setOnClickListener(new HomeTopClickListener(this, item1));

		if (item2 != null) {
			ImageView image2 = (ImageView) adContainer.findViewById(R.id.img_ad_twins_pic2);
			new ImageLoadTask(image2, item2.adCode, 0, false, 0, twinAdWidth, activity).execute();
			image2.setClickable(true);
			image2.setOnClickListener(new HomeMenuClickListener(this, item2));
		}

		container.addView(adContainer);
	}

	/**
	 * Pairs items in order and puts an odd last item in a row of its own: 5 items give rows (0,1),
	 * (2,3) and (4).
	 */
	private void addTwinPicAds(LinearLayout container, List source) {
		int adds = source.size() / 2;

		for (int i = 0; i < adds; i++) {
			addTwinPicAd(container, (HomeAdItem) source.get(i * 2), (HomeAdItem) source.get(i * 2 + 1));
		}

		if (adds * 2 < source.size()) {
			addTwinPicAd(container, (HomeAdItem) source.get(source.size() - 1), null);
		}
	}

	private void addTitlePicAd(LinearLayout container, HomeAdItem item) {
		View adContainer = LayoutInflater.from(activity).inflate(R.layout.sub_ad_tile_pic, null);
		ImageView image = (ImageView) adContainer.findViewById(R.id.img_ad_title_pic);
		new ImageLoadTask(image, item.adCode, 0, false, 0, fullAdWidth, activity).execute();
		image.setClickable(true);
		image.setOnClickListener(new HomeFooterClickListener(this, item));

		container.addView(adContainer);
	}

	/**
	 * Each item becomes its own full-width row through addSinglePicAd.
	 */
	private void addTitlePicAds(LinearLayout container, List source) {
		Iterator iterator = source.iterator();

		while (iterator.hasNext()) {
			HomeAdItem item = (HomeAdItem) iterator.next();
			addSinglePicAd(container, item);
		}
	}

	/**
	 * Makes one HomeAdItem per array element from ad_name, ad_code, ad_link, width and height,
	 * where a missing width or height becomes 0. A null or empty array adds nothing.
	 */
	private void parseAdList(JSONArray arr, List target) {
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				target.add(new HomeAdItem(this, arr.optJSONObject(i).optString("ad_name"),
						arr.optJSONObject(i).optString("ad_code"), arr.optJSONObject(i).optString("ad_link"),
						arr.optJSONObject(i).optInt("width"), arr.optJSONObject(i).optInt("height")));
			}
		}
	}

	/**
	 * Every field defaults to an empty string, so HotAdData never receives null text from here.
	 */
	private void parseTopicList(JSONArray arr, List hotTopics) {
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				hotTopics.add(new HotAdData(this,
						// goods_thumb
						arr.optJSONObject(i).optString("goods_thumb", ""),
						// country_logo
						arr.optJSONObject(i).optString("country_logo", ""),
						// country
						arr.optJSONObject(i).optString("country", ""),
						// bondedwh_name
						arr.optJSONObject(i).optString("bondedwh_name", ""),
						// goods_name
						arr.optJSONObject(i).optString("goods_name", ""),
						// shop_priceleft
						arr.optJSONObject(i).optString("shop_priceleft", ""),
						// shop_priceright
						arr.optJSONObject(i).optString("shop_priceright", ""),
						// market_price
						arr.optJSONObject(i).optString("market_price", ""),
						// url
						arr.optJSONObject(i).optString("url", "")));
			}
		}
	}

	// Always collects into the adCodes field; the list argument is not used.
	private void collectAdCodes(JSONArray json, List adCodes) {
		if (json != null && json.length() > 0) {
			for (int i = 0; i < json.length(); i++) {
				this.adCodes.add(json.optJSONObject(i).optString("ad_code"));
			}
		}
	}

	/**
	 * The first item is a title image, then pairs follow from index 1, and a leftover last item
	 * becomes a full-width single. For example, 4 items give title 0, pair (1,2) and single 3,
	 * while 3 items give title 0 and pair (1,2) only.
	 */
	private void addMixedAds(LinearLayout container, List source) {
		if (source.size() == 0)
			return;

		addTitlePicAd(container, (HomeAdItem) source.get(0));
		int adds = (source.size() - 1) / 2;

		for (int i = 0; i < adds; i++) {
			addTwinPicAd(container, (HomeAdItem) source.get(i * 2 + 1), (HomeAdItem) source.get(i * 2 + 2));
		}

		if (source.size() > adds * 2 + 1) {
			addSinglePicAd(container, (HomeAdItem) source.get(source.size() - 1));
		}
	}

	/**
	 * Same layout as addMixedAds, except that a leftover last item goes into a twin row with an
	 * empty second slot.
	 */
	private void addPairedAds(LinearLayout container, List source) {
		if (source.size() == 0)
			return;

		addTitlePicAd(container, (HomeAdItem) source.get(0));
		int adds = (source.size() - 1) / 2;

		for (int i = 0; i < adds; i++) {
			addTwinPicAd(container, (HomeAdItem) source.get(i * 2 + 1), (HomeAdItem) source.get(i * 2 + 2));
		}

		if (source.size() > adds * 2 + 1) {
			addTwinPicAd(container, (HomeAdItem) source.get(source.size() - 1), null);
		}
	}

	/**
	 * The container is cleared first so each updateUi rebuilds the column instead of appending to
	 * it; sections are added for positions 2, 1, 3, 5 and 4, in that order.
	 */
	private void fillCenterAds() {
		newAdsContainer.removeAllViews();
		addTitlePicAds(newAdsContainer, newAdsPos2);
		addTwinPicAds(newAdsContainer, newAdsPos1);
		addMixedAds(newAdsContainer, newAdsPos3);
		addPairedAds(newAdsContainer, newAdsPos5);
		addPairedAds(newAdsContainer, newAdsPos4);
	}

	@Override
	protected void initViews() {
		topAdPager = (AdvViewPager) rootView.findViewById(R.id.adv_pager);
		topAdPager.setSingleTouchListener(this);

		hotAdList = (ListView) rootView.findViewById(R.id.hot_ad_list);
		hotAdList.setFocusable(false);

		newAdsContainer = (LinearLayout) rootView.findViewById(R.id.new_advs_container);
	}

	@Override
	protected void updateUi() {

		logger.debug("begin updateui");
		// Banner pages and size are set only when banner ads arrived.
		if (topAds.size() > 0) {
			topAdPager.setImages(adCodes);
			setTopAdSize();

			// Load images
			for (int j = 0; j < topAds.size(); j++) {
				// topAds and adCodes come from the same JSON array, so index j names the same ad
				// in both; getPageViews must hold a page for every code set just above.
				new ImageLoadTask((ImageView) topAdPager.getPageViews().get(j),
						(String) adCodes.get(j), 0, false, 0, 0, activity).execute();
			}
		}
		logger.debug("begin fillCenterAd");
		fillCenterAds();

		logger.debug("end fillCenterAd");
		if (hotTopics.size() > 0) {
			// The adapter is built once per view around the hotTopics list itself; later updates
			// refresh the existing adapter with notifyDataSetChanged.
			if (hotAdapter == null) {
				hotAdapter = new HotAdAdapter(this, hotTopics, activity);
				hotAdList.setAdapter(hotAdapter);
			}

			setHotListSize();
			if (hotAdapter != null) {
				hotAdapter.notifyDataSetChanged();
			}
		}
		logger.debug("end updateui");
		super.markLoaded();

		logger.debug("end onUiUpdated");
	}

	@Override
	protected boolean isDataFresh() {
		// Data more than 15 minutes old is stale; otherwise it counts as fresh only when the last
		// response filled position 6, the banner or the topic list.
		if (this.minutesSinceLoad() > 15)
			return false;

		return newAdsPos6.size() > 0 || topAds.size() > 0 || hotTopics.size() > 0;

	}

	@Override
	protected void fetchData() {
		// This fragment is passed as the ResponseCallback, whose parseResponse handles the result.
		ApiRequestTask task = new ApiRequestTask("getIndex", this, activity);
		task.execute(new String[] { "http://www.mall.example/mobile/shop/api.php?act=get_index" });
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped along with the view so that the next updateUi builds a new adapter for the new
		// ListView.
		hotAdapter = null;
	}

	@Override
	public void onSingleTouch() {
		// The pager's current index goes straight into topAds, whose order matches the pages.
		int index = topAdPager.getCurrentIndex();
		String url = ((HomeAdItem) topAds.get(index)).linkUrl;

		AppNavigator.openUrl(activity, url, true);
	}

	/**
	 * This method parse response data from server.
	 * 
	 * @param response
	 *            Data from server.
	 */
	@Override
	public void parseResponse(HttpResponse response) {
		logger.debug("httpResponse ok");
		// loadTime is set even when the request fails; with all lists then empty, isDataFresh
		// still reports stale data.
		loadTime = new Date();
		// Every list is cleared before parsing, so a failed or partial response leaves nothing
		// from an earlier load.
		topAds.clear();
		newAdsPos1.clear();
		newAdsPos2.clear();
		newAdsPos3.clear();
		newAdsPos4.clear();
		newAdsPos5.clear();
		newAdsPos6.clear();
		hotTopics.clear();
		adCodes.clear();

		if (response != null && response.getCode() == HttpURLConnection.HTTP_OK) {
			JSONObject obj = AppNavigator.parseJsonObject(response.getText());
			JSONArray topAdsJson = obj.optJSONArray("adList");
			parseAdList(topAdsJson, topAds);
			// Reads the same array a second time to fill adCodes in the same order as topAds.
			collectAdCodes(topAdsJson, topAds);

			parseAdList(obj.optJSONArray("adNewPos1"), newAdsPos1);
			parseAdList(obj.optJSONArray("adNewPos2"), newAdsPos2);
			parseAdList(obj.optJSONArray("adNewPos3"), newAdsPos3);
			parseAdList(obj.optJSONArray("adNewPos4"), newAdsPos4);
			parseAdList(obj.optJSONArray("adNewPos5"), newAdsPos5);
			parseAdList(obj.optJSONArray("adNewPos6"), newAdsPos6);
			parseTopicList(obj.optJSONArray("topic1"), hotTopics);
		}

		updateUi();
	}

	public void setCurrAdIndex(int position) {
		if (topAdPager != null) {
			topAdPager.setCurrentIndex(position);
		}
	}

	public void setHotListSize() {
		// Does nothing until topics exist and the adapter is attached to the list.
		if (hotTopics.size() < 1 || hotAdList == null || hotAdList.getAdapter() == null || hotAdapter == null) {
			return;
		}

		// Sizes the list to its content through ViewUtils, then reveals the list and its title
		// header.
		ViewUtils.fitListViewHeight(hotAdList);
		if (hotAdList.getVisibility() != View.VISIBLE) {
			hotAdList.setVisibility(View.VISIBLE);
		}

		if (rootView.findViewById(R.id.img_hot_ad_title_container).getVisibility() != View.VISIBLE) {
			rootView.findViewById(R.id.img_hot_ad_title_container).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Banner height is the largest ad height scaled by screen width over the largest ad width, and
	 * the two maxima may come from different ads. For example, maxima of 750 wide and 300 high on
	 * a 1080 px screen give 300 × 1.44 = 432 px. Nothing changes if either maximum is 0.
	 */
	public void setTopAdSize() {
		int maxHeight = 0;
		int maxWidth = 0;

		for (HomeAdItem item : (List<HomeAdItem>) topAds) {
			if (maxHeight < item.height) {
				maxHeight = item.height;
			}
			if (maxWidth < item.width) {
				maxWidth = item.width;
			}
		}

		if (maxHeight != 0 && maxWidth != 0) {
			float ratio = maxHeight * (ViewUtils.getScreenWidth(activity) * 1.0f / maxWidth);
			int height = (int) ratio;
			ViewUtils.setViewSize(topAdPager, 0, height);
			if (topAdPager.getVisibility() != View.VISIBLE) {
				topAdPager.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// Each time the page becomes visible to the user, the banner returns to its first page.
		if (topAdPager != null && getUserVisibleHint()) {
			topAdPager.setCurrentIndex(0);
		}
	}
}
