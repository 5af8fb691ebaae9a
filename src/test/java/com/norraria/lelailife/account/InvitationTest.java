/*
 * Checks that the invitation screen lists friends who registered with the signed-in user's invite
 * code. It signs in, opens the screen while no one is invited, then registers a second phone
 * through backend cmds as another device would, and opens a fresh screen to read the count, the
 * reward and the friend's row.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.security.MD5Util;
import com.norraria.lelailife.ui.activity.InvitaionActivity;

import org.junit.Test;

public class InvitationTest extends AccountTest {

	@Test
	public void invitedFriendsAreListed() throws Exception {
		signIn(PHONE, PASSWORD);
		final InvitaionActivity none = start(InvitaionActivity.class);
		waitFor(() -> shown(none.findViewById(R.id.no_invitaion)));
		assertEquals("0", text(none, R.id.invitation_count));
		assertEquals("￥0.00", text(none, R.id.count_num));
		assertFalse(shown(none.findViewById(R.id.invitaion_layout)));

		// A friend registers on their own phone with the user's invite code.
		String friend = "13955556666";
		// The sms cmd comes first so the backend holds a code for the friend's phone, which the
		// create call must send back.
		call("customers.sms", params("phone", friend, "type", "1"));
		assertEquals(0, call("customers.create", params("phone", friend, "password", MD5Util.MD5String("abcdef"),
				"code", backend.smsCode(friend), "invite_code", "YQ1001")).get("code").getAsInt());
		final InvitaionActivity invites = start(InvitaionActivity.class);
		waitFor(() -> "1".equals(text(invites, R.id.invitation_count)));
		assertEquals("￥0.00", text(invites, R.id.count_num));
		ListView list = (ListView) invites.findViewById(R.id.invitaion_layout);
		// Row 0 is built straight from the adapter, so no layout pass is needed to read it.
		View row = list.getAdapter().getView(0, null, list);
		// The number 13955556666 shows with only its first three and last four digits kept.
		assertEquals("139****6666", ((TextView) row.findViewById(R.id.invtaion_phone)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.invtaion_msg).getVisibility());
		assertFalse(shown(invites.findViewById(R.id.no_invitaion)));
	}
}
