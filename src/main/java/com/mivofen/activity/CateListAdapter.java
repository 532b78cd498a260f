/*
 * Backs a two-level expandable category list. groups holds maps read by the key "cat_name", and
 * children holds, at the same index, a list of maps read by the key "child_cat_name". Each group
 * and child view is inflated afresh on every call and convertView is not reused. A group row hides
 * its arrow when the group has no children; otherwise it shows an up or down arrow that follows
 * the expanded state.
 */
package com.mivofen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivofen.R;

import java.util.List;
import java.util.Map;

public class CateListAdapter extends BaseExpandableListAdapter {
	List groups;
	List children;
	private Context context;

	public CateListAdapter(Context context, List groups,
			List children) {
		this.groups = groups;
		this.children = children;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null instead of throwing when childPosition is past the end of that group's
		// list. For example, a group with 2 children asked for position 2 yields null. An
		// out-of-range groupPosition still throws.
		return ((List) children
				.get(groupPosition)).size() > childPosition ? ((List) children
				.get(groupPosition))
				.get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Map map = (Map) getChild(
				groupPosition, childPosition);
		String childName = (String) map.get("child_cat_name");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.item_cate_list_child, null);
		TextView name = (TextView) layout.findViewById(R.id.chiled_cate_name);
		name.setText(childName);
		return layout;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) children.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	@SuppressLint("InflateParams")
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Map map = (Map) getGroup(groupPosition);
		String groupName = (String) map.get("cat_name");

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.item_cate_list_group, null);
		TextView name = (TextView) layout.findViewById(R.id.cate_name);
		name.setText(groupName);

		ImageView icon_arrow = (ImageView) layout.findViewById(R.id.img_arrow);
		// A childless group shows no arrow at all, whatever isExpanded says. For example, a group
		// whose child list is empty gets GONE.
		if (this.getChildrenCount(groupPosition) == 0) {
			icon_arrow.setVisibility(View.GONE);
		} else if (isExpanded) {
			icon_arrow.setImageResource(R.drawable.icon_arrow_up);
		} else {
			icon_arrow.setImageResource(R.drawable.icon_arrow_down);
		}
		return layout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they don't follow an item when the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
