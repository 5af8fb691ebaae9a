/*
 * Hosts the order screen: a row of state tabs built by OrderTabView and one OrderListFragment per
 * OrderState. Each list fragment is created on the first visit to its state and is afterwards only
 * hidden and shown. selectPosition is the shared index read by selectOrderState, which tab clicks,
 * refreshData, a REFRESH_ORDER_LIST broadcast and refreshNewOrder all call. The receiver is
 * registered in onCreateView and removed in onDestroyView, and payment and state updates are
 * forwarded to whichever list was shown last.
 */
package com.norraria.lelailife.ui.activity.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norraria.lelailife.R;
import com.norraria.lelailife.broadcastreceiver.NorrariaBaseBroadcastReceiver;
import com.norraria.lelailife.entity.OrderState;
import com.norraria.lelailife.ui.activity.NorrariaLifeActivity;
import com.norraria.lelailife.ui.fragment.FragmentUtil;
import com.norraria.lelailife.ui.fragment.NorrariaFragment;

import java.util.ArrayList;

public class OrderManagerFragment extends NorrariaFragment implements OrderTabView.OrderTabOnClick {

    /**
     * Tab order; its indexes match selectPosition and the OrderTabView positions, and each state
     * caches its own list fragment.
     */
    ArrayList<OrderState> orderStates;
    private int selectPosition;
    private OrderTabView tabView;
    private LinearLayout tabLinearLayout;
    /**
     * The list fragment currently shown; null until the first selection.
     */
    private OrderListFragment lastNorrariaFragment;
    private NorrariaLifeActivity mActivity;
    private BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The host must be a NorrariaLifeActivity, or this cast throws.
        mActivity = (NorrariaLifeActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_order_manager, null);

        // initView runs first because initData builds the tabs into the layout that initView
        // finds.
        initView();
        setNorrariaTitle("订单");
        setBackViewState(View.GONE);
        initData();
        registerReceiver();

        return mView;
    }

    private void registerReceiver() {
        mReceiver = new NorrariaBaseBroadcastReceiver() {

            @Override
            public void customAction(Context context, Intent intent) {
                super.customAction(context, intent);
                // The broadcast reloads the selected state's list even when its fragment already
                // exists.
                if (intent.getAction().equals("REFRESH_ORDER_LIST")) {
                    selectOrderState(true);
                }
            }

            @Override
            public void noNetworkAction() {
                super.noNetworkAction();
            }

            @Override
            public void hadNetworkAction() {
                super.hadNetworkAction();
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("REFRESH_ORDER_LIST");
        // Registered on the activity, not the fragment, so onDestroyView has to unregister it.
        mActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void refreshData() {
        // Passes false, so an existing list is only shown, not reloaded.
        selectOrderState(false);
    }

    @Override
    public void initData() {
        orderStates = OrderState.getOrderStates();
        tabView = new OrderTabView(orderStates, tabLinearLayout, mActivity, this);
        selectOrderState(false);
    }

    public void selectOrderState(boolean refreshNewOrder) {
        if (orderStates != null) {
            OrderState orderState = orderStates.get(selectPosition);
            if (orderState != null) {
                OrderListFragment norrariaFragment = (OrderListFragment) orderState.getNorrariaFragment();
                // On a first visit the fragment is created, cached on the state and added; it
                // loads its own first page when its view is built, so the reload flag only matters
                // for existing fragments.
                if (norrariaFragment == null) {
                    norrariaFragment = OrderListFragment.newOrderListFragment(orderState);
                    orderState.setNorrariaFragment(norrariaFragment);
                    FragmentUtil.addFragment(mActivity, R.id.fragment_order_list_container, norrariaFragment);
                } else if (refreshNewOrder) {
                    norrariaFragment.refreshData();
                }

                // Swaps visibility only when the target differs; on the very first selection there
                // is nothing to hide, and the newly added fragment is already visible.
                if (!(lastNorrariaFragment == norrariaFragment)) {
                    if (lastNorrariaFragment != null) {
                        FragmentUtil.hideFragment(mActivity, lastNorrariaFragment);
                        FragmentUtil.showFragment(mActivity, norrariaFragment);
                    }
                    lastNorrariaFragment = norrariaFragment;
                }
            }
        }
    }

    @Override
    public void initView() {
        tabLinearLayout = (LinearLayout) mView.findViewById(R.id.linearlayout_order_tab);
    }

    @Override
    public boolean tabClick(int position) {
        // Returning true tells OrderTabView to move its highlight to the clicked tab.
        selectPosition = position;
        selectOrderState(false);
        return true;
    }

    @Override
    public void onDestroyView() {
        if (mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
            // Cleared so that a second call does not unregister it twice.
            mReceiver = null;
        }
        super.onDestroyView();
    }

    public void payOrder(Object paymethod) {
        if (lastNorrariaFragment != null) {
            lastNorrariaFragment.payOrder(paymethod);
        }
    }

    public void setCurrentOrderState(Intent intent) {
        if (lastNorrariaFragment != null) {
            lastNorrariaFragment.setCurrentOrderState(intent);
        }
    }

    public void refreshNewOrder() {
        // Jumps back to the first state, with its tab highlighted, and reloads its list.
        selectPosition = 0;
        tabView.selectTab(selectPosition);
        selectOrderState(true);
    }
}
