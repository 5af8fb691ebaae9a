/*
 * Shows the order-management screen: a grid of order types, a grid of order states, and beneath
 * them a list fragment for the selected state. Tapping a state stores its index and calls
 * selectOrderState. That method builds one OrderListFragment per state only when first needed,
 * caches it on the OrderState, and hides the previous fragment while showing the new one. The
 * starting state index comes from the SelectPosition intent extra. initData uses the grid views
 * found in initView, so initView has to run first.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.OrderState;
import com.norraria.lelailife.entity.OrderType;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

public class OrderManagerActivity extends NorrariaLifeActivity {
	public final static String SelectPosition = "SelectPosition";
	GridView gridView4OrderType,gridView4OrderState;
	ArrayList<OrderType> orderTypes;
	ArrayList<OrderState> orderStates;
	GridAdapter4OrderType gridAdapter4OrderType;
	GridAdapter4OrderState gridAdapter4OrderState;
	/**
	 * Index into orderStates of the state being shown; it is 0 when the extra is absent and must
	 * stay below orderStates' size.
	 */
	private int selectPosition;
	/**
	 * Compared by reference with the selected state's fragment, so selecting the state already
	 * shown only refreshes it.
	 */
	private NorrariaFragment lastNorrariaFragment;
	boolean firstOnResume = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		if (intent != null) {
			selectPosition = intent.getIntExtra(SelectPosition, 0);
		}
		setContentView(R.layout.activity_order_manager);
	}

	@Override
	public void initData() {
		
		orderTypes = OrderType.getOrderTtpes();
		// One column per entry keeps each grid on a single row.
		gridView4OrderType.setNumColumns(orderTypes.size());
		gridAdapter4OrderType = new GridAdapter4OrderType(this, orderTypes);
		gridView4OrderType.setAdapter(gridAdapter4OrderType);
		gridView4OrderType
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Type taps only move the adapter's highlight; they do not change which
						// list fragment is shown.
						gridAdapter4OrderType
								.selectOrderType(orderTypes.get(position));
					}
				});
		orderStates = OrderState.getOrderStates();
		gridView4OrderState.setNumColumns(orderStates.size());
		gridAdapter4OrderState = new GridAdapter4OrderState(this, orderStates);
		gridAdapter4OrderState.setShowNum(false);
		gridView4OrderState.setAdapter(gridAdapter4OrderState);
		gridView4OrderState
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						selectPosition = position;
						selectOrderState();
					}
				});
		selectOrderState();
	}
	
	/**
	 * On the first call lastNorrariaFragment is null, so the newly added fragment just becomes the
	 * current one with no hide or show. Picking another state later adds or refreshes that state's
	 * fragment, hides the old one and shows the new one. Tapping the current state again only
	 * reaches refreshData.
	 */
	public void selectOrderState(){
		gridAdapter4OrderState.selectOrderState(orderStates.get(selectPosition));
		OrderState orderState = orderStates.get(selectPosition);
		NorrariaFragment norrariaFragment = orderState.getNorrariaFragment();
		if (norrariaFragment == null) {
			norrariaFragment = OrderListFragment.newOrderListFragment(orderState);
			orderState.setNorrariaFragment(norrariaFragment);
			FragmentUtil.addFragment(this, R.id.order_list_container, norrariaFragment);
		}else {
			norrariaFragment.refreshData();
		}
		if (lastNorrariaFragment != norrariaFragment) {
			if (lastNorrariaFragment!=null) {
				FragmentUtil.hideFragment(this, lastNorrariaFragment);
				FragmentUtil.showFragment(this, norrariaFragment);
			}
			lastNorrariaFragment = norrariaFragment;
		}
	}

	@Override
	public void initView() {
		setNorrariaTitle(getString(R.string.order_manager));
		setRightViewState(View.GONE);
		gridView4OrderType = (GridView) findViewById(R.id.order_type_gridview);
		gridView4OrderState = (GridView) findViewById(R.id.order_state_gridview);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped. Later resumes re-run selectOrderState, which finds the
		// cached fragment and calls refreshData, so the list reloads when the user comes back to
		// this screen.
		if (!firstOnResume) {
			selectOrderState();
		}
		firstOnResume = false;
	}
	
	
}
