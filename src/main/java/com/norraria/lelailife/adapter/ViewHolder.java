package com.norraria.lelailife.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * The views of one adapter row, looked up once per id and kept.
 */
public class ViewHolder {

	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		this.convertView = convertView;
	}

	/**
	 * The view with the given id inside the row, typed as the caller assigns it.
	 */
	@SuppressWarnings("unchecked")
	public <V extends View> V findViewById(int id) {
		View view = views.get(id);
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return (V) view;
	}

	public View getConvertView() {
		return convertView;
	}
}
