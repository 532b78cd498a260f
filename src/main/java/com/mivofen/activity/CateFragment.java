/*
 * Shows product categories in an expandable list fetched from the shop API. On HTTP 200,
 * parseResponse stamps loadTime and parseCategories builds two index-aligned lists: groups holds
 * one map per top-level category, and children holds that category's sub-category maps at the same
 * index. Clicks turn the stored ids into category page URLs opened in a web view, and the data is
 * reused for a day.
 */
package com.mivofen.activity;

import android.view.View;
import android.widget.ExpandableListView;

import app.util.Logger;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import app.http.HttpResponse;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CateFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
		ExpandableListView.OnGroupClickListener, ResponseCallback {

	private ExpandableListView expandList;
	private Logger logger = Logger.getLogger(CateFragment.class);
	private CateListAdapter adapter = null;
	/**
	 * children.get(i) belongs to groups.get(i); both lists are handed to the adapter.
	 */
	List groups = new ArrayList();
	List children = new ArrayList();

	public CateFragment() {
		super(R.layout.frame_cate);
	}

	private void parseCategories(String responseText) {
		// Cleared in place and never reassigned, so the adapter keeps the same list objects it was
		// given.
		groups.clear();
		children.clear();
		JSONArray cateArray = AppNavigator.parseJsonArray(responseText);
		if (null == cateArray) {
			return;
		}

		for (int i = 0; i < cateArray.length(); i++) {
			Map group = new HashMap();
			group.put("cat_id", cateArray.optJSONObject(i).optString("cat_id"));
			group.put("cat_name",
					cateArray.optJSONObject(i).optString("cat_name"));
			groups.add(group);
		}

		for (int i = 0; i < cateArray.length(); i++) {
			List childList = new ArrayList();
			// Each category object is expected to carry a "list" array of sub-categories with
			// cat_id and cat_name.
			for (int j = 0; j < cateArray.optJSONObject(i).optJSONArray("list")
					.length(); j++) {
				JSONObject child = cateArray.optJSONObject(i)
						.optJSONArray("list").optJSONObject(j);
				Map childMap = new HashMap();
				childMap.put("child_cat_id", child.optString("cat_id"));
				childMap.put("child_cat_name", child.optString("cat_name"));
				childList.add(childMap);
			}
			children.add(childList);
		}
		// two extra empty child lists after the real groups
		children.add(new ArrayList());
		children.add(new ArrayList());

		// updateUi binds the adapter only the first time; on later calls it just marks the page
		// loaded.
		this.updateUi();
	}

	@Override
	protected void initViews() {
		expandList = (ExpandableListView) rootView.findViewById(R.id.list);
		expandList.setOnGroupClickListener(this);
		expandList.setOnChildClickListener(this);
	}

	@Override
	protected void updateUi() {
		if (this.adapter == null) {
			this.adapter = new CateListAdapter(activity, groups, children);
			expandList.setAdapter(adapter);
		}
		super.markLoaded();
	}

	@Override
	protected boolean isDataFresh() {
		// Fresh for 24 hours after the last successful load, and only when at least one group was
		// parsed.
		if (minutesSinceLoad() <= 24 * 60 && groups.size() > 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void fetchData() {
		ApiRequestTask cateTask = new ApiRequestTask("getCate", this, activity);
		cateTask.execute(new String[] { "http://www.shop.example/mobile/imodia/api.php?act=get_cate_list" });
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this.adapter = null;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// A click on an expanded group opens its page with false, for example category.php?id=15
		// for cat_id "15". Returning true consumes the click, so the group does not collapse.
		if (parent.isGroupExpanded(groupPosition)) {
			AppNavigator
					.openWebView(
							activity,
							"http://www.shop.example/mobile/category.php?id="
									+ ((Map) groups.get(groupPosition))
											.get("cat_id"), false);
			return true;
		} else {
			logger.debug("NO. " + groupPosition + " be click!");
			// A collapsed group with no sub-categories opens its page with true. The method still
			// returns false, so the list keeps its default expand handling.
			if (((List) children.get(groupPosition)).size() == 0) {
				AppNavigator
						.openWebView(
								activity,
								"http://www.shop.example/mobile/category.php?id="
										+ ((Map) groups.get(groupPosition))
												.get("cat_id"), true);
			}
		}
		return false;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		AppNavigator
				.openWebView(
						activity,
						"http://www.shop.example/mobile/category.php?id="
								+ ((Map) ((List) children.get(groupPosition))
										.get(childPosition)).get("child_cat_id"),
						false);

		logger.debug("NO. " + groupPosition + "." + childPosition + " be click!");
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	@Override
	public void parseResponse(HttpResponse response) {
		if (response.getCode() == HttpURLConnection.HTTP_OK) {
			loadTime = new Date();
			this.parseCategories(response.getText());
		}
	}

}
