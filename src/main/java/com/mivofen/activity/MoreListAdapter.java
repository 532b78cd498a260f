/*
 * Renders the More screen from maps carrying type, text and an optional icon URL. Rows whose type
 * is group use a header layout and are disabled for clicks. Every other row uses the child layout
 * and loads its icon asynchronously. Both layouts must contain the text view that getView fills.
 */
package com.mivofen.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivofen.R;

import image.cache.ImageLoadTask;

import java.util.List;
import java.util.Map;

class MoreListAdapter extends BaseAdapter {

    List items;
    Context context;

    final MoreFragment fragment;

    public MoreListAdapter(MoreFragment fragment, List items, Context context) {
        this.fragment = fragment;
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so the layout
        // always matches this position's type.
        RelativeLayout rowView = null;
        // The type value must be non-null; it is compared ignoring case, so GROUP also counts as a
        // header.
        String type = (String) ((Map) items.get(position)).get("type");
        LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (type.equalsIgnoreCase("group")) {
            rowView = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_more_list_group, null);
        } else {
            rowView = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_more_list_child, null);
            ImageView imageView = (ImageView) rowView.findViewById(R.id.img_icon);
            new ImageLoadTask(imageView, (String) ((Map) items.get(position)).get("icon"), 0, false, 0, 0, context)
                    .execute(new String[0]);
        }
        TextView textView = (TextView) rowView.findViewById(R.id.more_list_item_text);
        textView.setText((CharSequence) ((Map) items.get(position)).get("text"));
        return rowView;
    }

    /**
     * Returning false for group rows makes the list treat headers as unselectable; child rows keep
     * BaseAdapter's default, which is enabled.
     */
    @Override
    public boolean isEnabled(int position) {
        String type = (String) ((Map) items.get(position)).get("type");
        if (type.equalsIgnoreCase("group")) {
            return false;
        } else {
            return super.isEnabled(position);
        }
    }
}
