/*
 * Binds invited buddies: the phone number, the invitation time and a message that appears only for
 * buddies whose ordered value is not "0".
 */
package com.norraria.lelailife.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.BuddyBean;

import java.util.List;

public class InvtaionBuddyAdapter extends NorrariaBaseAdapter<BuddyBean> {

	public InvtaionBuddyAdapter(Context context, List<BuddyBean> datas) {
		super(context, datas);
		// The cast requires an Activity; any other Context throws here.
		this.context = (Activity)context;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.item_invitaion_layout;
	}

	@Override
	public void bindView(ViewHolder holder, int index, BuddyBean data) {
		TextView phoneView = (TextView) holder.findViewById(R.id.invtaion_phone);
		TextView msgView = (TextView) holder.findViewById(R.id.invtaion_msg);
		TextView timeView = (TextView) holder.findViewById(R.id.invtaion_time);
		
		phoneView.setText(data.getPhone());
		// "0" hides the message and any other value shows it; getOrdered must be non-null.
		if(data.getOrdered().equals("0")){//已注册，未订单
			msgView.setVisibility(View.GONE);
		}else{//已订单
			msgView.setVisibility(View.VISIBLE);
		}
		timeView.setText(data.getTime());
	}
}
