/*
 * Reviews a confirmed order from its details screen. The order is shipped and confirmed so its
 * details show 待评价, and the review opens from slot 1. Stars are required first, then text, and a
 * photo picked from the album fills the first upload slot. Choosing the photo goes through
 * PhotoGraphDialog, after which the review screen starts an ACTION_PICK that the test answers with
 * a 40x30 PNG written by photo. After submitting, the test checks the refresh broadcast and the
 * stored review, then reloads details through its controller.
 */
package com.norraria.lelailife.orders;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.CaremTools;
import com.norraria.lelailife.ui.activity.order.OrderDetailsActivity;
import com.norraria.lelailife.ui.activity.order.OrderEvaluateActivity;
import com.norraria.lelailife.ui.customview.PhotoGraphDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class OrderEvaluateTest extends OrdersBase {

	@Test
	public void starsTextAndAnAlbumPhotoReviewTheOrder() throws Exception {
		signIn();
		String id = order(5);
		backend.shipOrders();
		confirm(id);
		ActivityController<OrderDetailsActivity> controller = Robolectric
				.buildActivity(OrderDetailsActivity.class, new Intent().putExtra("order_id", id)).setup();
		final OrderDetailsActivity details = controller.get();
		waitFor(() -> "待评价".equals(state(details)));
		header(details).findViewById(R.id.tv_btn_order_details_1).performClick();
		final OrderEvaluateActivity evaluate = follow(details);
		RatingBar stars = (RatingBar) evaluate.findViewById(R.id.order_evaluate_ratingbar_star);
		EditText text = (EditText) evaluate.findViewById(R.id.et_order_evaluate_feedback);

		// The rating is checked before the text, so a rating is set first to reach the second
		// message.
		evaluate.findViewById(R.id.tv_btn_evaluate_details_submit).performClick();
		assertEquals("亲，请给服务评分", toast());
		stars.setRating(4);
		evaluate.findViewById(R.id.tv_btn_evaluate_details_submit).performClick();
		assertEquals("亲，请填写评论内容哦", toast());

		evaluate.findViewById(R.id.img_uploding_1).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(evaluate).getNextStartedActivityForResult();
		PhotoGraphDialog chooser = Robolectric.buildActivity(PhotoGraphDialog.class, choose.intent).setup().get();
		chooser.findViewById(R.id.album_btn).performClick();
		// Only the chooser's result code is passed back, with no data, and the review screen then
		// starts the album pick itself.
		shadowOf(evaluate).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), null);
		ShadowActivity.IntentForResult album = shadowOf(evaluate).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(CaremTools.REQUEST_PICK_PHOTO, album.requestCode);
		shadowOf(evaluate).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
		final ImageView slot = (ImageView) evaluate.findViewById(R.id.img_uploding_1);
		// The width check ties the slot's bitmap to the 40-pixel-wide picked photo.
		waitFor(() -> slot.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) slot.getDrawable()).getBitmap().getWidth() == 40);

		text.setText("水果很新鲜");
		evaluate.findViewById(R.id.tv_btn_evaluate_details_submit).performClick();
		waitFor(() -> evaluate.isFinishing());
		assertEquals("谢谢您的评价!", toast());
		assertFalse(broadcasts("REFRESH_ORDER_LIST").isEmpty());
		List<JsonObject> reviews = read(backend, "reviews");
		JsonObject review = reviews.get(0);
		assertEquals("水果很新鲜", review.get("content").getAsString());
		assertEquals("4", review.get("rate").getAsString());
		// The uploaded image is stored as a path under upload/.
		assertTrue(review.getAsJsonArray("images").get(0).getAsString().startsWith("upload/"));

		// Resuming reloads the details, which then show the order as completed with the 4-star
		// rating as 4.0分.
		controller.pause().resume();
		waitFor(() -> "已完成".equals(state(details)));
		assertEquals("4.0分", text(footer(details), R.id.tv_order_details_service_score));
	}

	/** A picture file as the album hands it. */
	private static File photo() throws Exception {
		File file = File.createTempFile("album", ".png");
		// The temporary file is removed when the JVM exits.
		file.deleteOnExit();
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// A solid colour is enough, since only the 40-pixel width is checked later.
		bitmap.eraseColor(0xff88cc44);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
