/*
 * Hosts SwitchMarketFragment and registers itself as the fragment's item listener. When a store is
 * picked, it becomes the current store in two shared static fields, and its id and name are
 * returned to the caller as the activity result.
 */
package com.norraria.lelailife.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.ui.fragment.tab4main.SwitchMarketFragment;

/**
 * 切换超市
 *
 */
public class SwitchMarketActivity extends NorrariaLifeActivity implements
		SwitchMarketFragment.MarketItemOnClickListener {

	SwitchMarketFragment switchMarketFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_norraria);
		setNorrariaTitle("切换超市");
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		switchMarketFragment = new SwitchMarketFragment();
		switchMarketFragment.setMarketItemOnClickListener(this);
		FragmentUtil
				.addFragment(this, R.id.activity_norraria_container, switchMarketFragment);
	}

	// 返回切换成功后的超市 实体
	@Override
	public void setCurrentStore(Store store) {
			// A null store finishes without setting a result, so the caller receives
			// RESULT_CANCELED with no data.
			if(store!=null){
				// Both static fields are set; ShopCarActivity reads the current store id from
				// IndexSupermarketFragment.mStore.
				MainActivity.tempStore = store;
				IndexSupermarketFragment.mStore = store;
                Intent data = new Intent();
                data.putExtra(HttpStringConstant.StoreId, store.getStore_id());
                data.putExtra(HttpStringConstant.StoreName, store.getStore_name());
				this.setResult(RESULT_OK, data);

			}
			this.finish();

	}

}
