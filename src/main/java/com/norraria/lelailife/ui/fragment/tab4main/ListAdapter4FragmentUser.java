/*
 * Binds each row of the user-page list: a title, an icon and a fixed 44dp row height, with
 * dividers and spacing chosen by the row's position. The last row is set apart by a 10dp top gap,
 * and the dividers are arranged so the rows above it read as one group.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.UserClickInfo;
import com.norraria.lelailife.util.DisplayUtil;

import java.util.List;

/**
 * 我的 ListAdapter
 */
public class ListAdapter4FragmentUser extends NorrariaBaseAdapter<UserClickInfo> {

	/**
	 * Context and data go to NorrariaBaseAdapter, which supplies getCount and the context used for
	 * dp conversion below.
	 */
	public ListAdapter4FragmentUser(Context context, List<UserClickInfo> datas) {
		super(context, datas);
	}


	@Override
	public int getLayoutId() {
		return R.layout.item_fragment_user_list;
	}


	@Override
    public void bindView(ViewHolder helper, int position, UserClickInfo item) {
		TextView text4Name = (TextView) helper.findViewById(R.id.item_fragment_user_name);
		text4Name.setText(item.getTitle());
		View lineTop = helper.findViewById(R.id.item_fragment_user_line_top);
		View lineBottom = helper.findViewById(R.id.item_fragment_user_line_bottom);
		RelativeLayout.LayoutParams lineTopLayoutParams = (RelativeLayout.LayoutParams) lineTop.getLayoutParams();
		ImageView image4Icon = (ImageView) helper.findViewById(R.id.item_fragment_user_icon);
		image4Icon.setImageResource(item.getIconResId());
		View view = helper.findViewById(R.id.item_fragment_user_view);
		LinearLayout.LayoutParams viewLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		viewLayoutParams.height = DisplayUtil.dip2px(context, 44.0f);
		// Only the last row gets a 10dp gap above it; the others touch.
		if (position < getCount() - 1) {
			viewLayoutParams.topMargin = 0;
		} else {
			viewLayoutParams.topMargin = DisplayUtil.dip2px(context, 10.0f);
		}
		view.setLayoutParams(viewLayoutParams);
		// The first and last rows get a full-width top line; the middle rows start theirs 50dp in.
		// With 4 rows, rows 0 and 3 are full width and rows 1 and 2 are inset.
		if (position == 0 || position == getCount() - 1) {
			lineTopLayoutParams.leftMargin = 0;
		} else {
			lineTopLayoutParams.leftMargin = DisplayUtil.dip2px(context, 50.0f);
		}
		// The bottom line shows only on the last two rows, closing off the group above the gap and
		// the separate last row; with 4 rows, that is rows 2 and 3.
		if (position == getCount() - 1 || position == getCount() - 2) {
			lineBottom.setVisibility(View.VISIBLE);
		} else {
			lineBottom.setVisibility(View.GONE);
		}
		lineTop.setLayoutParams(lineTopLayoutParams);
    }
}
