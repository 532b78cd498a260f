/*
 * Shows a list of extra links from the get_more_list API and a login/logout button. fetchData
 * starts the request, and parseResponse rebuilds items from the JSON array and calls updateUi,
 * which attaches or refreshes the adapter and sets the button label. Tapping a row opens its url.
 * The button opens login for guests or sends a logout request, whose reply also returns to
 * parseResponse.
 */
package com.mivofen.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mivofen.R;
import com.mivofen.common.AppNavigator;
import com.mivofen.http.ApiRequestTask;
import com.mivofen.http.ResponseCallback;
import com.mivofen.state.UserSession;
import app.http.HttpResponse;
import app.util.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResponseCallback {

	private ListView listView;
	private Button loginButton;
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	/**
	 * Created lazily by refreshList and cleared in onDestroyView, so a recreated view gets a new
	 * adapter bound to its new ListView.
	 */
	private MoreListAdapter adapter = null;

	public MoreFragment() {
		super(R.layout.frame_more);
	}

	private void refreshList() {
		if (null == adapter) {
			adapter = new MoreListAdapter(this, items, activity);
			listView.setAdapter(adapter);
		}
		// Runs on every call, including the first, so the adapter redraws from items as they are
		// now.
		adapter.notifyDataSetChanged();
		listView.invalidate();
	}

	@Override
	protected void initViews() {
		listView = (ListView) rootView.findViewById(R.id.home_more_list);
		loginButton = (Button) rootView.findViewById(R.id.btn_login_or_logout);
		loginButton.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void updateUi() {
		refreshList();
		if (UserSession.getInstance().isGuest()) {
			loginButton.setText("登录");
		} else {
			loginButton.setText("退出登录");
		}
		super.markLoaded();
	}

	@Override
	protected boolean isDataFresh() {
		// Fresh means at least one item; an empty list, for example after a failed fetch, reports
		// false.
		return items.size() > 0;
	}

	@Override
	protected void fetchData() {
		String url = "http://www.shop.example/mobile/imodia/api.php?act=get_more_list";
		new ApiRequestTask("getMoreList", this, activity).execute(new String[] { url });
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login_or_logout) {
			if (UserSession.getInstance().isGuest()) {
				AppNavigator.openLogin(activity);
			} else {
				getHelper().showDialog("");
				new ApiRequestTask("logout", this, activity)
						.execute(new String[] { "http://www.shop.example/mobile/imodia/api.php?act=logout" });
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows whose url is empty, including JSON items with no url field, do nothing when tapped.
		String url = (String) items.get(position).get("url");
		if (!StringUtils.isEmpty(url)) {
			AppNavigator.openUrl(activity, url, true);
		}
	}

	@Override
	public void parseResponse(HttpResponse response) {
		getHelper().dismissDialog();
		// When the helper reports that it handled the response, parsing and updateUi are both
		// skipped.
		if (getHelper().handleResponse(response)) {
			return;
		}
		if ("getMoreList".equals(response.getRequestTid())) {
			// The list is emptied first. On a non-200 status, or an empty or unparsable array, the
			// method returns early without calling updateUi.
			items.clear();
			if (null == response || response.getCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			JSONArray jArray = AppNavigator.parseJsonArray(response.getText());
			if (null == jArray || jArray.length() == 0) {
				return;
			}
			for (int i = 0; i < jArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("type", jArray.optJSONObject(i).optString("type"));
				map.put("icon", jArray.optJSONObject(i).optString("icon"));
				map.put("text", jArray.optJSONObject(i).optString("text"));
				map.put("url", jArray.optJSONObject(i).optString("url"));
				items.add(map);
			}
		} else if ("logout".equals(response.getRequestTid())) {
			JSONObject jResponse = AppNavigator.parseJsonObject(response.getText());
			// Uses the same success rule as the main activity's logout: code "0" resets the user
			// state and session id, and anything else shows a failure toast.
			if (jResponse != null && "0".equals(jResponse.optString("code"))) {
				UserSession.getInstance().setUserState("1");
				UserSession.getInstance().setEcsId("");
				AppNavigator.showToast(activity, "退出登录成功");
			} else {
				AppNavigator.showToast(activity, "操作失败！");
			}
		}
		
		updateUi();
	}
}
