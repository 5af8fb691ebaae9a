/*
 * Tests the add/edit-address screen against the backend: a new address at the located community,
 * the checks that stop an incomplete form, and an edit of the existing address. Each saving test
 * waits for the screen to close, takes the AddressInfo it hands back through returned, and
 * compares it with the server's address book from serverAddresses and with the signed-in user's
 * list. The add test also counts the rows in the local addressinfo table, but only after the
 * background writers that writing looks for have ended.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.R;
import com.norraria.lelailife.db.AddressDBAction;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.ui.activity.CommunityActivity;
import com.norraria.lelailife.ui.activity.address.AddAddressActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** AddAddressActivity: a new address at the chosen community, its checks, and an edit. */
public class AddAddressTest extends AddressBase {

	/**
	 * Asserts that the screen closed with RESULT_OK and that the id extra matches the id inside
	 * the AddressInfo extra. With the -1 default, a missing id extra fails unless the address id
	 * is also -1. Returns that address.
	 */
	private static AddressInfo returned(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		AddressInfo address = (AddressInfo) data.getSerializableExtra("addressInfo");
		assertEquals(address.getId(), data.getIntExtra("addressInfoId", -1));
		return address;
	}

	@Test
	public void addsAnAddressAtTheLocatedCommunity() throws Exception {
		locate();
		signIn();
		// The screen is opened with the extra the address book sends. The located community and
		// the user's phone then prefill the form, so only the house number and receiver remain to
		// be typed.
		Intent intent = new Intent().putExtra(SelectAddressActivity.FromAddress, SelectAddressActivity.FromSelectAddress);
		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		assertEquals("北京市朝阳区", text(add, R.id.add_address_citycounty));
		assertEquals("光华里小区", text(add, R.id.add_address_detail_address));
		assertEquals("13800000000", text(add, R.id.add_address_phonenum));
		type(add, R.id.add_address_home_num, "5号楼101");
		type(add, R.id.add_address_person_name, "李四");
		add.findViewById(R.id.add_address_confirm).performClick();
		// Saving does not finish the screen on the click itself, so the test polls until it does.
		waitFor(() -> add.isFinishing());

		AddressInfo address = returned(add);
		// Index 1 is the new entry: the book held one address before, and the count of 2 below
		// confirms it was appended.
		JsonObject kept = serverAddresses().get(1).getAsJsonObject();
		assertEquals(kept.get("book_id").getAsInt(), address.getId());
		assertEquals("11", kept.get("city_id").getAsString());
		assertEquals("1101", kept.get("region_id").getAsString());
		assertEquals("朝阳区", kept.get("region_name").getAsString());
		assertEquals("光华里小区", kept.get("street").getAsString());
		assertEquals("5号楼101", kept.get("detailed_address").getAsString());
		assertEquals("李四", kept.get("username").getAsString());
		assertEquals(2, UserFactory.currentUser.getAddressInfos().size());
		// The addressinfo table is written by a thread of its own; it is read once that is done (a
		// read meanwhile would take AddressDBAction's two locks in the other order).
		for (int i = 0; i < 250 && writing(); i++) {
			Thread.sleep(20);
		}
		// The local table holds both the kept address and the new one.
		assertEquals(2, AddressDBAction.getAddressDBAction(NorrariaLifeApplication.appContext)
				.getAllAddressInfos(UserFactory.currentUser.getId()).size());
	}

	@Test
	public void checksStopAnIncompleteAddress() throws Exception {
		signIn();
		// No locate has run and the intent is plain, so no community is chosen and the first
		// confirm is refused for want of an address.
		final AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, new Intent())
				.setup().get();
		add.findViewById(R.id.add_address_confirm).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		// The community from the community search (request 88).
		locate();
		// Robolectric only records the activity that was started for a result, so the test builds
		// CommunityActivity from that intent and later feeds its result back to the form by hand.
		add.findViewById(R.id.add_address_get_city).performClick();
		ShadowActivity.IntentForResult toCommunity = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(CommunityActivity.class.getName(), toCommunity.intent.getComponent().getClassName());
		assertEquals(88, toCommunity.requestCode);
		CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class, toCommunity.intent)
				.setup().get();
		final ListView list = ((PullToRefreshListView) community.findViewById(R.id.listview)).getRefreshableView();
		// The POI rows arrive asynchronously, so the test waits for the wanted row before tapping
		// it.
		waitFor(() -> row(list, "团结湖小区") != null);
		clickRow(list, "团结湖小区");
		shadowOf(add).receiveResult(toCommunity.intent, Activity.RESULT_OK, shadowOf(community).getResultIntent());
		assertEquals("北京市", text(add, R.id.add_address_citycounty));
		assertEquals("团结湖小区", text(add, R.id.add_address_detail_address));

		// Each confirm stops at the first missing or bad field, in this order: house number,
		// receiver name, phone. A seven-digit phone fails the last check.
		add.findViewById(R.id.add_address_confirm).performClick();
		assertEquals("请填写您的楼层门牌号", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_home_num, "5号楼101");
		add.findViewById(R.id.add_address_confirm).performClick();
		assertEquals("请输入收货人名称", ShadowToast.getTextOfLatestToast());
		type(add, R.id.add_address_person_name, "李四");
		type(add, R.id.add_address_phonenum, "1380000");
		add.findViewById(R.id.add_address_confirm).performClick();
		assertEquals("请输入正确的收货人手机号码", ShadowToast.getTextOfLatestToast());
		// None of the refusals saved anything: the screen is still open and the server still holds
		// only the original address.
		assertFalse(add.isFinishing());
		assertEquals(1, serverAddresses().size());
	}

	@Test
	public void editUpdatesTheAddress() throws Exception {
		signIn();
		// The single address the account starts with, which the edit below changes.
		AddressInfo kept = UserFactory.currentUser.getAddressInfos().get(0);
		// As the address book's long press → 修改 opens it.
		Intent intent = new Intent().putExtra("addressInfo", kept).putExtra("addressInfoId", kept.getId())
				.putExtra("addressDefault", kept.getDefaultAddress());
		final AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
		assertEquals("北京市朝阳区", text(edit, R.id.add_address_citycounty));
		assertEquals("3号楼2单元201", text(edit, R.id.add_address_home_num));
		assertEquals("张三", text(edit, R.id.add_address_person_name));
		type(edit, R.id.add_address_person_name, "王五");
		type(edit, R.id.add_address_home_num, "3号楼2单元202");
		edit.findViewById(R.id.add_address_confirm).performClick();
		waitFor(() -> edit.isFinishing());

		AddressInfo address = returned(edit);
		assertEquals(kept.getId(), address.getId());
		assertEquals("王五", address.getPersonName());
		// The server still holds one address, so the edit replaced the entry under the same id
		// instead of adding a new one.
		assertEquals(1, serverAddresses().size());
		JsonObject server = serverAddresses().get(0).getAsJsonObject();
		assertEquals("王五", server.get("username").getAsString());
		assertEquals("3号楼2单元202", server.get("detailed_address").getAsString());
		// The region id survives the edit even though only the name and house number were retyped.
		assertEquals("1101", server.get("region_id").getAsString());
	}

	/**
	 * Returns true while any live thread's class name begins with AddressDBAction's name, which
	 * matches its anonymous nested classes (named with a $ suffix).
	 */
	private static boolean writing() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// AddressDBAction's writers are threads of its own anonymous classes.
			if (thread.getClass().getName().startsWith(AddressDBAction.class.getName()) && thread.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
