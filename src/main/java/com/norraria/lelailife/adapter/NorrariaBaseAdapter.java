package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the app's list and grid adapters. A row is inflated from getLayoutId() once per
 * convertView, keeps its ViewHolder in its tag, and is filled by bindView with the item at its
 * position. A null list counts as empty.
 */
public abstract class NorrariaBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> datas;

	public NorrariaBaseAdapter(Context context, List<T> datas) {
		this.context = context;
		this.datas = datas;
	}

	/**
	 * The row layout inflated for each new convertView.
	 */
	public abstract int getLayoutId();

	/**
	 * Fills the row held by holder with item, the value of getItem(position).
	 */
	public abstract void bindView(ViewHolder holder, int position, T item);

	/**
	 * Replaces the list; callers refresh the view with notifyDataSetChanged.
	 */
	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Returns null for a position past the list, which subclasses that add rows of their own
	 * (a larger getCount) may ask for.
	 */
	@Override
	public T getItem(int position) {
		if (datas == null || position < 0 || position >= datas.size()) {
			return null;
		}
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bindView(holder, position, getItem(position));
		return convertView;
	}
}
