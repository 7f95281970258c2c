/*
 * Lists strings with a check box per row and reuses rows through the ViewHolder kept in each row's
 * tag. Check states live in the static isSelected map, keyed by position. Each new adapter
 * replaces that map with all false, so getIsSelected returns the newest adapter's states. getView
 * sets each row's box from that map.
 */
package com.torverel.installer.adapter;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torverel.installer.R;

/**
 * 带复选框的文件列表适配器，选中状态按位置存放在 isSelected 中
 */
public class ListCheckAdapter extends BaseAdapter {

	private ArrayList<String> list;
	// 记录每一行 CheckBox 的选中状态
	private static HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;

	public ListCheckAdapter(ArrayList<String> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		// 初始时全部不选中
		for (int i = 0; i < list.size(); i++) {
			// Keys run from 0 to size - 1, one for each item at build time.
			isSelected.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_list_item, null);
			holder = new ViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.item_tv);
			holder.cb = (CheckBox) convertView.findViewById(R.id.item_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(list.get(position));
		// The box is set on every bind, so a recycled row does not keep the previous row's check.
		holder.cb.setChecked(isSelected.get(position));
		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static class ViewHolder {
		public TextView tv;
		public CheckBox cb;
	}
}
