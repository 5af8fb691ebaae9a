/*
 * Shows nearby stores as rows with an image, name and address, plus a call area. Tapping the call
 * area shows a toast when the store has no phone numbers. Otherwise it opens a list dialog of the
 * numbers through DialogUtil.
 */
package com.norraria.lelailife.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.NearCategoryBean;
import com.norraria.lelailife.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class NearCategoryAdapter extends NorrariaBaseAdapter<NearCategoryBean> {

	/**
	 * Its own copy of the constructor's context, used by the click listener for the toast and the
	 * dialog.
	 */
	private Context context;

	public NearCategoryAdapter(Context context, List<NearCategoryBean> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_near_category;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			final NearCategoryBean item) {
		ImageView img = (ImageView) viewHolder
				.findViewById(R.id.near_category_img);
		TextView name = (TextView) viewHolder
				.findViewById(R.id.near_category_name);
		TextView addres = (TextView) viewHolder
				.findViewById(R.id.near_category_address);
		LinearLayout calls = (LinearLayout) viewHolder
				.findViewById(R.id.near_category_calls);

		BitmapUtil.setImageBitmap(img, item.getShop_image());
		name.setText(item.getStore_name());
		addres.setText(item.getStore_address());

		// The listener is set again on each bind. It captures the final item, so a reused row acts
		// on the store it now shows.
		calls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A null list and an empty list are handled alike: both lead to the toast.
				if (null == item.getPhone() || item.getPhone().size() <= 0) {
					Toast.makeText(context, "暂无商家联系方式", Toast.LENGTH_LONG).show();
				} else {
					ArrayList<String> calls = item.getPhone();
					// The dialog helper takes an array, so the phone list is copied into one of
					// exactly its size.
					String[] array = calls.toArray(new String[calls.size()]);
					DialogUtil.listViewDialog(context, array);
				}

			}
		});
	}
}
