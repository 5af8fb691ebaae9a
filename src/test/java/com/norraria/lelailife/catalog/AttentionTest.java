/*
 * Exercises the followed-stores screen: its entry from the user tab, which needs sign-in, the list
 * and its count, unfollowing through a confirm dialog, the empty state, and pull-to-refresh.
 * Follows are made directly through AttentionFactory rather than from the store screens. Each test
 * waits for the server's answer before opening or refreshing the list, since the list shows what
 * the server holds when it loads.
 */
package com.norraria.lelailife.catalog;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.R;
import com.norraria.lelailife.factory.AttentionFactory;
import com.norraria.lelailife.factory.UIRequestDataCallBack;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.AttentionActivity;
import com.norraria.lelailife.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The followed stores (我关注的店铺), opened from the user tab. */
public class AttentionTest extends CatalogTest {

	/** Follows the store as the store rows do (favorites.addFavorites). */
	private static void follow(String storeId) throws Exception {
		// A one-element array, so that the anonymous callback can set a flag that the enclosing
		// method then polls.
		final boolean[] done = { false };
		AttentionFactory factory = new AttentionFactory(new UIRequestDataCallBack() {
			public void onHttpSuccess(int requestId, Object object) {
				done[0] = true;
			}

			public void onHttpFailed(int requestId, int errorCode, Object object) {
			}

			public void onDBSuccess(int requestId, Object object) {
			}
		});
		// Only onHttpSuccess sets the flag; a failed request leaves it false, and the wait below
		// does not end in success.
		factory.addAttention(UserFactory.currentUser.getId(), 2, storeId);
		waitFor(() -> done[0]);
	}

	private static String count(AttentionActivity attention) {
		return ((TextView) attention.findViewById(R.id.attion_count)).getText().toString();
	}

	@Test
	public void theUserTabOpensTheFollowedStores() throws Exception {
		final MainActivity main = startHome();
		// Tab index 4 holds the followed-stores entry, and that view appears only once the tab is
		// built.
		selectTab(main, 4);
		waitFor(() -> main.findViewById(R.id.attion_layout) != null);
		main.findViewById(R.id.attion_layout).performClick();
		// Before sign-in, the entry leads to the login screen.
		assertEquals("LoginActivity", target(next(main)));

		signIn();
		follow("1");
		main.findViewById(R.id.attion_layout).performClick();
		final AttentionActivity attention = follow(main);
		waitFor(() -> "共关注了1个店铺".equals(count(attention)));
		PullToRefreshListView list = (PullToRefreshListView) attention.findViewById(R.id.atttion_store_listview);
		assertEquals(Arrays.asList("社区优选超市(光华里店)"), texts(list, R.id.market_name));
		// Tapping 已关注 asks for confirmation before the follow is removed; after the confirm the
		// row shows 关注.
		click(list, "已关注");
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotNull(withText(confirm.getWindow().getDecorView(), "确定取消关注店铺"));
		confirm.findViewById(R.id.dialog_confirm).performClick();
		assertEquals(Arrays.asList("关注"), texts(list, R.id.market_checked));

		// A fresh screen asks the server again, so the removal shows as the empty view with the
		// count hidden.
		final AttentionActivity again = start(AttentionActivity.class, new Intent());
		waitFor(() -> shown(again.findViewById(R.id.activity_attion_empty)));
		assertFalse(shown(again.findViewById(R.id.attion_count)));
	}

	@Test
	public void pullingDownReloadsTheList() throws Exception {
		signIn();
		follow("1");
		final AttentionActivity attention = start(AttentionActivity.class, new Intent());
		waitFor(() -> "共关注了1个店铺".equals(count(attention)));
		// Followed after the list loaded, so only the pull can bring in the second store.
		follow("2");
		final PullToRefreshListView list = (PullToRefreshListView) attention.findViewById(R.id.atttion_store_listview);
		pull(list, true);
		waitFor(() -> "共关注了2个店铺".equals(count(attention)));
		// The pull's header must slide back before the rows are read.
		waitFor(() -> list.getScrollY() == 0);
		assertEquals(Arrays.asList("社区优选超市(光华里店)", "邻里便利店(团结湖店)"), texts(list, R.id.market_name));
	}
}
