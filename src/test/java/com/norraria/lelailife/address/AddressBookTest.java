/*
 * Tests the address book after signing in. Tapping a row returns that address to the caller. A
 * long press opens a dialog whose edit item starts AddAddressActivity for the row and whose delete
 * item removes it. longPress calls the list's long-click listener directly, and delete then taps
 * the delete item of the latest dialog. Deletes are refused for the last remaining address and for
 * the address in use as the place, and the server's book is checked after each step.
 */
package com.norraria.lelailife.address;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonObject;
import com.norraria.lelailife.R;
import com.norraria.lelailife.entity.AddressInfo;
import com.norraria.lelailife.factory.UserFactory;
import com.norraria.lelailife.map.LBSUtil;
import com.norraria.lelailife.ui.activity.address.AddAddressActivity;
import com.norraria.lelailife.ui.activity.address.SelectAddressActivity;
import com.norraria.lelailife.util.IntentUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book (SelectAddressActivity): pick, and the long press's edit and delete. */
public class AddressBookTest extends AddressBase {

	@Test
	public void pickReturnsTheAddress() throws Exception {
		signIn();
		SelectAddressActivity book = Robolectric.buildActivity(SelectAddressActivity.class, new Intent())
				.setup().get();
		final ListView list = (ListView) book.findViewById(R.id.select_address_listview);
		// The addresses kept on the user show at once; the server's list then replaces them.
		assertEquals(1, list.getAdapter().getCount());
		// The test waits until the hint shows and a row with the receiver's name has rendered. The
		// tap then goes to the row whose text holds the street and house number.
		waitFor(() -> shown(book.findViewById(R.id.select_address_hint)) && row(list, "张三") != null);
		clickRow(list, "团结湖小区3号楼2单元201");

		assertTrue(book.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Intent data = shadowOf(book).getResultIntent();
		AddressInfo address = (AddressInfo) data.getSerializableExtra("addressInfo");
		// The returned id must equal the book_id of the server's first and only entry.
		int bookId = serverAddresses().get(0).getAsJsonObject().get("book_id").getAsInt();
		assertEquals(bookId, data.getIntExtra("addressInfoId", 0));
		assertEquals("张三", address.getPersonName());
		assertEquals("1101", address.getRegionId());
	}

	/**
	 * Invokes the long-click listener with the row, its adapter position and its item id, which
	 * opens the edit/delete dialog.
	 */
	private static void longPress(ListView list, String text) {
		View row = row(list, text);
		int position = list.getPositionForView(row);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
	}

	private static void delete(ListView list, String text) {
		longPress(list, text);
		ShadowDialog.getLatestDialog().findViewById(R.id.del_address_layout).performClick();
	}

	@Test
	public void longPressEditsOrDeletesWithinTheRules() throws Exception {
		locate();
		signIn();
		// A second address, added on another device.
		LatLng baidu = LBSUtil.gaoDeToBaidu(39.8937, 116.4612);
		JsonObject add = new JsonObject();
		add.addProperty("username", "李四");
		add.addProperty("phone", "13900000000");
		add.addProperty("detailed_address", "1号楼101");
		add.addProperty("street", "双井小区");
		add.addProperty("city_id", "11");
		add.addProperty("region_id", "1101");
		add.addProperty("lat", baidu.latitude);
		add.addProperty("lng", baidu.longitude);
		// The test treats code 0 in the reply as the add having been accepted.
		assertEquals(0, call("customers.addAddressBook2", add).get("code").getAsInt());

		Intent fromUser = new Intent().putExtra("from_user", true);
		final SelectAddressActivity book = Robolectric.buildActivity(SelectAddressActivity.class, fromUser)
				.setup().get();
		final ListView list = (ListView) book.findViewById(R.id.select_address_listview);
		waitFor(() -> row(list, "双井小区1号楼101") != null);

		longPress(list, "双井小区");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Tapping edit dismisses the dialog and starts AddAddressActivity for a result. Its extras
		// carry the address, its server id and a default flag of 0.
		dialog.findViewById(R.id.update_address_layout).performClick();
		assertFalse(dialog.isShowing());
		ShadowActivity.IntentForResult edit = shadowOf(book).getNextStartedActivityForResult();
		assertEquals(AddAddressActivity.class.getName(), edit.intent.getComponent().getClassName());
		AddressInfo editing = (AddressInfo) edit.intent.getSerializableExtra("addressInfo");
		assertEquals("李四", editing.getPersonName());
		// The edited entry is the server's second one, the address added above.
		assertEquals(serverAddresses().get(1).getAsJsonObject().get("book_id").getAsInt(),
				edit.intent.getIntExtra("addressInfoId", 0));
		assertEquals(0, edit.intent.getIntExtra("addressDefault", -1));

		delete(list, "双井小区");
		// Deletion goes through the server first, so the test waits until the row is gone and the
		// other row still shows.
		waitFor(() -> row(list, "双井小区") == null && row(list, "团结湖小区") != null);
		assertEquals(1, serverAddresses().size());
		assertEquals(1, UserFactory.currentUser.getAddressInfos().size());

		delete(list, "团结湖小区");
		// Only one address is left, so this delete is refused.
		assertEquals("请至少保留1个常用地址", ShadowToast.getTextOfLatestToast());
		// The address in use (chosen as the place) is never deleted.
		IntentUtil.selectAddressCommunity(UserFactory.currentUser.getAddressInfos().get(0));
		// With the same single address now in use, the refusal switches to the in-use message. The
		// in-use check therefore runs before the count check.
		delete(list, "团结湖小区");
		assertEquals("当前使用地址不可删除", ShadowToast.getTextOfLatestToast());
		assertEquals(1, serverAddresses().size());
	}
}
