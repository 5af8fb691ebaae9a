/*
 * Shows the store list held statically in MainActivity.stores as a selectable list, and reports
 * the tapped store to an optional MarketItemOnClickListener. onCreateView runs initView before
 * initData, because initData needs the ListView that initView finds. refreshData redraws the list
 * only after initData has built an adapter.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.adapter.SwitchMarketAdapter;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

public class SwitchMarketFragment extends NorrariaFragment {

	private View view;
	private ListView listView;
	public MarketItemOnClickListener mListener;
	private SwitchMarketAdapter marketAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_switch_market, null);
		initView();
		initData();
		return view != null ? view : super.onCreateView(inflater, container,
				savedInstanceState);
	}

	@Override
	public void initView() {
		listView = (ListView) view.findViewById(R.id.swtich_market_lv);
	}

	@Override
	public void initData() {
		// With a null or empty store list, no adapter or click listener is set, so the list stays
		// blank and refreshData does nothing.
		if (MainActivity.stores == null || MainActivity.stores.size() <= 0) {
			return;
		}

		marketAdapter = new SwitchMarketAdapter(getActivity(),
				MainActivity.stores);
		listView.setAdapter(marketAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Every store's flag is cleared before the tapped one is set, so one store ends up
				// with "1". For example, tapping position 2 of four stores leaves the flags
				// 0,0,1,0. The position indexes MainActivity.stores directly because the adapter
				// wraps that same list.
				for (int i = 0; i < MainActivity.stores.size(); i++) {
					MainActivity.stores.get(i).setCurrent("0");
				}
				MainActivity.stores.get(position).setCurrent("1");
				marketAdapter.notifyDataSetChanged();

				// The listener is optional; without one, the selection is only shown in the list.
				if (mListener != null) {
					mListener.setCurrentStore(MainActivity.stores
							.get(position));
				}
			}
		});
	}

	public void setMarketItemOnClickListener(MarketItemOnClickListener listener) {
		this.mListener = listener;
	}

	public static interface MarketItemOnClickListener {
		void setCurrentStore(Store store);
	}

	@Override
	public void refreshData() {
		if (marketAdapter != null) {
			marketAdapter.notifyDataSetChanged();
		}
	}
}
