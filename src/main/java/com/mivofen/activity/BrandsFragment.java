/*
 * Shows a grid of brands fetched from the shop API. fetchData starts an ApiRequestTask whose
 * callback, parseResponse, stamps loadTime on HTTP 200 and hands the body to parseBrands.
 * parseBrands builds BrandItem objects and calls updateUi, which binds the adapter once and
 * notifies it. The brands are reused for six hours, and tapping an item opens that brand's page by
 * id.
 */
package com.mivofen.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import app.http.HttpResponse;
import app.util.Logger;
import app.util.ViewUtils;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandsFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		ResponseCallback {

	private Logger logger = Logger.getLogger(BrandsFragment.class);

	private List brands = new ArrayList();
	private GridView brandGrid = null;
	/**
	 * Item size in pixels at the 138:46 ratio; initViews recomputes both values from the screen
	 * width.
	 */
	int itemHeight = 46;
	int defaultWidth = 138;
	
	private int columnWidth = 138 + 2;



	private BrandAdapter adapter = null;

	public BrandsFragment() {
		super(R.layout.frame_brands);
	}

	private void parseBrands(String responseText) {
		// Clearing first means a body that does not parse leaves the list empty, and updateUi is
		// then never called.
		brands.clear();
		JSONObject responseObject = AppNavigator.parseJsonObject(responseText);
		if (null == responseObject) {
			return;
		} else {
			int totalCount = responseObject.optInt("totalCount");
			JSONArray dataArray = responseObject.optJSONArray("data");
			if (null == dataArray) {
				return;
			} else {
				for (int i = 0; i < dataArray.length(); i++) {
					BrandItem brand = new BrandItem(this);
					brand.brandId = dataArray.optJSONObject(i).optString("id");
					brand.brandName = dataArray.optJSONObject(i).optString(
							"name");
					brand.iconUrl = dataArray.optJSONObject(i).optString("icon");
					brands.add(brand);
				}
			}
			this.updateUi();
		}
	}

	@Override
	protected void initViews() {
		brandGrid = (GridView) rootView.findViewById(R.id.grid_brands);
		brandGrid.setOnItemClickListener(this);
		int dpValue = ViewUtils.dpToPx(activity, 10.0F);
      	// Three columns share 95% of the screen width after two 10dp gaps. For example, a 1080 px
      	// screen where 10dp is 30 px gives (1026 - 60) / 3 = 322 px.
      	int screenWidth = (int) ((0.95 *ViewUtils.getScreenWidth(activity) - (2 * dpValue)) / 3d);

      	brandGrid.setColumnWidth(screenWidth);
      	
      	// Items are 3 px narrower than the column, so 322 becomes 319.
      	columnWidth = screenWidth - 3;
      	defaultWidth = columnWidth;
      	
      	// Keeps the 138:46 ratio: 319 / 138 * 46 = 106.33, truncated to 106.
      	itemHeight = (int) (1.0d * columnWidth / 138 * 46);

	}

	@Override
	protected void updateUi() {
		// The adapter is made once per view. onDestroyView nulls it, so a recreated grid gets a
		// new adapter bound to it.
		if (this.adapter == null) {
			this.adapter = new BrandAdapter(this, activity, brands);
			brandGrid.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
		super.markLoaded();
	}

	@Override
	protected boolean isDataFresh() {
		// Fresh for up to six hours after the last successful load, and only when at least one
		// brand was parsed; an empty result forces a refetch on the next start.
		if (minutesSinceLoad() <= 6 * 60 && brands.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void fetchData() {
		ApiRequestTask brandTask = new ApiRequestTask("getBrandList", this,
				activity);
		brandTask
				.execute(new String[] { "http://www.shop.example/mobile/imodia/api.php?act=get_brand_list" });
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.adapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	       // Ignores positions outside the current list, for example after a new response has
	       // cleared it.
	       if (position < brands.size() && position >= 0) {
			AppNavigator
					.openUrl(
							activity,
							"http://www.shop.example/mobile/brand.php?id="+ (((BrandItem) brands.get(position)).brandId),
							true);
		}
	}

	@Override
	public void parseResponse(HttpResponse response) {
		// Any other status is ignored: loadTime and the list stay as they were, and markLoaded is
		// not reached, so the dialog stays open.
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			loadTime = new Date();
			this.parseBrands(response.getText());
		}
	}

}
