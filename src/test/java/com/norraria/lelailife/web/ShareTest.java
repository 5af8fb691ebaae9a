/*
 * Checks the share panel from the user tab and from a product page. Neither WeChat nor QQ is
 * installed here. shareRow taps position 2 of the user list and returns the panel that opens. A
 * WeChat share closes the panel silently, and QQ reports that it is missing. Cancel, the
 * background and the back key each close the panel without setting shareBack or finishing the
 * screen. On a product page the panel carries the product name and an info url, and back closes
 * the panel before the screen.
 */
package com.norraria.lelailife.web;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.constant.HttpStringConstant;
import com.norraria.lelailife.ui.activity.MainActivity;
import com.norraria.lelailife.ui.activity.ProductDetailsActivity;
import com.norraria.lelailife.ui.fragment.tab4main.IndexSupermarketFragment;
import com.norraria.lelailife.util.ValueStorage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share panel (ShareView): WeChat friends, Moments and QQ, none of them installed here. */
public class ShareTest extends WebBase {

	/**
	 * The tap passes a null view with position and id both 2, and the panel must be showing
	 * afterwards.
	 */
	private static View shareRow(MainActivity main) {
		((ListView) main.findViewById(R.id.fragment_user_listview)).performItemClick(null, 2, 2);
		View panel = main.shareView.getView();
		assertTrue(shown(panel));
		return panel;
	}

	@Test
	public void theUserTabSharesTheAppAndShowsWhatAMissingClientGives() throws Exception {
		// A returning user: the store switcher no longer opens by itself over the home.
		ValueStorage.put(IndexSupermarketFragment.FIRST_VISABLE_MARKET_ADDRESS, false);
		MainActivity main = startMain().get();
		tab(main, 4);
		View panel = shareRow(main);
		assertTrue(shown(panel.findViewById(R.id.share_wechat_view)));
		assertTrue(shown(panel.findViewById(R.id.share_wechatmoments_view)));
		// WeChat is not installed: the share goes nowhere and nothing is said; the panel closes.
		ShadowToast.reset();
		panel.findViewById(R.id.share_wechatmoments_view).performClick();
		idle();
		assertFalse(shown(panel));
		assertNull(ShadowToast.getLatestToast());
		// QQ reports that it is missing.
		panel = shareRow(main);
		panel.findViewById(R.id.share_qq_view).performClick();
		idle();
		assertEquals("分享失败: 未安装QQ", ShadowToast.getTextOfLatestToast());
		assertFalse(shown(panel));
		// Cancel, the dimmed background and the back key each just close it.
		int[] closers = { R.id.share_cancel, R.id.share_bg, 0 };
		// The 0 entry stands for the back key, which has no view to click.
		for (int closer : closers) {
			panel = shareRow(main);
			if (closer == 0) {
				main.onBackPressed();
			} else {
				panel.findViewById(closer).performClick();
			}
			assertFalse(shown(panel));
			// Closing through any of the three leaves shareBack false and MainActivity open.
			assertFalse(main.shareBack);
		}
		assertFalse(main.isFinishing());
	}

	@Test
	public void aProductIsSharedFromItsPageAndBackClosesThePanelFirst() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class)
				.putExtra(HttpStringConstant.StoreId, 1).putExtra(HttpStringConstant.ProductId, 104)
				.putExtra(HttpStringConstant.ProductName, "智利车厘子 500g");
		final ProductDetailsActivity product = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup()
				.get();
		// The share button is tapped only after the product has loaded, so the panel gets its name
		// and url.
		waitFor(() -> shown(product.findViewById(R.id.store_distribution_view)));
		product.findViewById(R.id.rl_title_pro_detail_right).performClick();
		View panel = product.shareView.getView();
		assertTrue(shown(panel));
		assertEquals("智利车厘子 500g", product.shareView.getMsg());
		// The url is built from store id 1 as lsid and product id 104 as pid.
		assertEquals("http://www.shop.example/app/cmd/prod/info?lsid=1&pid=104", product.shareView.getUrl());
		// The first back press only closes the panel, and the second one finishes the screen.
		product.onBackPressed();
		assertFalse(shown(panel));
		assertFalse(product.isFinishing());
		product.onBackPressed();
		assertTrue(product.isFinishing());
	}
}
