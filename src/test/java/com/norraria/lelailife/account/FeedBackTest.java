/*
 * Drives the feedback screen as a signed-in user. It checks the default type and the prefilled
 * phone, then picks another type from the drop-down list. An empty send is refused; a real send
 * ends the screen, and the backend's accounts/feedback store is then read back.
 */
package com.norraria.lelailife.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norraria.lelailife.R;
import com.norraria.lelailife.ui.activity.user.FeedBackActivity;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FeedBackTest extends AccountTest {

	@Test
	public void feedbackIsSentWithTheChosenType() throws Exception {
		signIn(PHONE, PASSWORD);
		final FeedBackActivity feedback = start(FeedBackActivity.class);
		assertEquals("功能意见", text(feedback, R.id.feedback_type));
		assertEquals(PHONE, text(feedback, R.id.feedback_username));
		ListView types = (ListView) feedback.findViewById(R.id.feedback_type_listview);
		click(feedback, R.id.feedback_type);
		assertTrue(types.isShown());
		// Picks position 2 of the type list, which the next check shows reads 操作意见.
		types.performItemClick(null, 2, 2);
		// idleFor advances the main looper's clock by 400 ms, so delayed work queued by the pick
		// runs before the label and list visibility are checked.
		shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
		assertEquals("操作意见", text(feedback, R.id.feedback_type));
		assertFalse(types.isShown());

		// No content has been typed yet, so the empty-content toast is expected at once, without
		// waiting.
		click(feedback, R.id.feedback_button);
		assertEquals("请输入反馈内容", toast());
		type(feedback, R.id.feedback_edittext, "配送很快，希望多些水果");
		click(feedback, R.id.feedback_button);
		waitFor(() -> feedback.isFinishing());
		assertEquals("反馈成功！", toast());
		// Exactly one entry must reach the backend, carrying the chosen type, the typed content
		// and the signed-in phone.
		List<JsonObject> received = read(read(backend, "accounts"), "feedback");
		assertEquals(1, received.size());
		assertEquals("操作意见", received.get(0).get("type").getAsString());
		assertEquals("配送很快，希望多些水果", received.get(0).get("content").getAsString());
		assertEquals(PHONE, received.get(0).get("phone").getAsString());
	}
}
