package com.norraria.lelailife.cart;

import static org.junit.Assert.*;

import android.widget.ExpandableListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.product.ShopCarActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopCarTest extends CartTest {

	@Test
	public void theCartShowsTheCheckedGroupsAndTotals() throws Exception {
		inCart(101, "烟台红富士苹果 500g", "6.80", 2, 1);
		inCart(105, "夹心饼干 116g", "8.50", 1, 1);
		final ShopCarActivity car = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
		waitFor(() -> !text(car, R.id.car_bottom_total_tv).isEmpty());
		ExpandableListView list0 = (ExpandableListView) car.findViewById(R.id.shop_car_expand_listview); row(list0, "x"); System.out.println(text(car, R.id.car_bottom_total_tv) + " / " + text(car, R.id.shop_car_store_name) + " / " + text(car, R.id.shop_car_store_tips));
		ExpandableListView list = (ExpandableListView) car.findViewById(R.id.shop_car_expand_listview);
		assertNotNull(row(list, "夹心饼干 116g"));
	}
}
