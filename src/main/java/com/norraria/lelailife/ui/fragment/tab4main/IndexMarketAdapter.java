/*
 * Shows each Store as a row with a selected or unselected icon, and a tap makes that store the
 * single current one in MainActivity.stores. The tap also records it as MainActivity.tempStore,
 * redraws the list and reports the choice through MainActivity.indexMarketChangeStore. A current
 * value of "1" marks the selected store; tapping it again passes false, and picking another store
 * passes true.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.NorrariaBaseAdapter;
import com.norraria.lelailife.adapter.ViewHolder;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.util.StringUtil;

import java.util.List;

public class IndexMarketAdapter extends NorrariaBaseAdapter<Store> {

	public IndexMarketAdapter(Context context, List<Store> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.index_market_item;
	}

	@Override
	public void bindView(ViewHolder holder, int position,
			final Store store) {

		ImageView image4State = (ImageView)holder.findViewById(R.id.index_market_item_state);
		
		TextView text4Name = (TextView)holder.findViewById(R.id.index_market_item_name);
		TextView text4Address = (TextView)holder.findViewById(R.id.index_market_item_address);
		View view4Line = holder.findViewById(R.id.index_market_item_line);
		
		// Only the first row hides its divider, so no line sits above the list; rows are recycled,
		// so the else branch must set it visible again.
		if(position == 0){
			view4Line.setVisibility(View.INVISIBLE);
		}else{
			view4Line.setVisibility(View.VISIBLE);
		}
		text4Name.setText(store.getStore_name());  
		text4Address.setText(store.getStore_address());
		String current = store.getCurrent();
		
		// Only the exact string "1" shows the selected icon; any other value shows the unselected
		// one.
		if(StringUtil.equals("1", current)){
			image4State.setImageResource(R.drawable.index_market_selected);
		}else{
			image4State.setImageResource(R.drawable.index_market_not_selected);
		}
		
		View view = (View)holder.findViewById(R.id.index_market_item_view);

		// A new listener on every bind keeps the click tied to this position's store, since a
		// recycled row would otherwise report the store it showed before.
		view.setOnClickListener(new MarketClick(store));
	}
	
	private class MarketClick implements View.OnClickListener{
		
		
		private Store store;
		
		
		public MarketClick(Store store){
			this.store = store;
		}
		
		
		@Override
		public void onClick(View v) {
			// Tapping the store that is already current changes no data and only reports it with
			// false.
			String current = store.getCurrent();
			if(StringUtil.equals("1", current)){
				((MainActivity)context).indexMarketChangeStore(store, false);
				return;
				
			}else{
				
				//清空当前
				for(int i = 0; i < MainActivity.stores.size(); i ++){
					MainActivity.stores.get(i).setCurrent("0");
				}
				MainActivity.tempStore = store;
				store.setCurrent("1");
				// The redraw runs before MainActivity is told, so the icons already follow the new
				// flags.
				IndexMarketAdapter.this.notifyDataSetChanged();
				((MainActivity)context).indexMarketChangeStore(store, true);
			}
		}
	}

}
