/*
 * Fills merchant review rows from Review objects: a star rating, the user name, a date formatted
 * from a seconds timestamp, and the text, with a gray placeholder when it is empty. It also shows
 * up to five thumbnails. Each thumbnail gets a click handler that starts SpaceImageDetailActivity
 * with the image URL and the thumbnail's screen position and size. getEvaluateDate is public and
 * does the date formatting on its own.
 */
package com.norraria.lelailife.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.review.Review;
import com.norraria.lelailife.ui.activity.SpaceImageDetailActivity;
import com.norraria.lelailife.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MerchantDetailEvaluateAdapter extends
		NorrariaBaseAdapter<Review> {

	public MerchantDetailEvaluateAdapter(Context context,
			List<Review> datas) {
		super(context, datas);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_merchant_detail_evaluate;
	}

	@Override
	public void bindView(ViewHolder viewHolder, int position,
			final Review evaluate) {
		RatingBar rb = (RatingBar) viewHolder
				.findViewById(R.id.ratingbar_star_merchant_details_evaluate);
		TextView tv_user_name = (TextView) viewHolder
				.findViewById(R.id.tv_merchant_details_evaluate_user_name);
		TextView tv_evaulate_date = (TextView) viewHolder
				.findViewById(R.id.tv_merchant_details_evaluate_date);
		TextView tv_evaluate_content = (TextView) viewHolder
				.findViewById(R.id.tv_merchant_details_evaluate_content);
		LinearLayout ll_imgs = (LinearLayout) viewHolder
				.findViewById(R.id.ll_merchant_details_evaluate_imgs);
		ImageView img_1 = (ImageView) viewHolder
				.findViewById(R.id.img_merchant_details_evaluate_1);
		ImageView img_2 = (ImageView) viewHolder
				.findViewById(R.id.img_merchant_details_evaluate_2);
		ImageView img_3 = (ImageView) viewHolder
				.findViewById(R.id.img_merchant_details_evaluate_3);
		ImageView img_4 = (ImageView) viewHolder
				.findViewById(R.id.img_merchant_details_evaluate_4);
		ImageView img_5 = (ImageView) viewHolder
				.findViewById(R.id.img_merchant_details_evaluate_5);

		// The rate string is parsed to a float by StringUtil before it reaches the RatingBar.
		rb.setRating(StringUtil.str2Float(evaluate.getRate()));
		tv_user_name.setText(evaluate.getUsername());
		tv_evaulate_date.setText(getEvaluateDate(Long.valueOf(evaluate.getCreated_at())));
		// Both text and color are set in each branch, because a reused row could otherwise keep
		// the previous review's color.
		if (!TextUtils.isEmpty(evaluate.getContent())) {
			tv_evaluate_content.setText(evaluate.getContent());
			tv_evaluate_content.setTextColor(Color.parseColor("#666666"));
		}else{
			tv_evaluate_content.setText("买家没有填写评论内容哦~");
			tv_evaluate_content.setTextColor(Color.parseColor("#cecece"));
		}
		String[] images = evaluate.getImages();
		if (null != images && images.length > 0) {
			ll_imgs.setVisibility(View.VISIBLE);
			// All five images are hidden first, so that a reused row shows none of the previous
			// review's pictures. The switch then reveals only as many as there are URLs.
			img_5.setVisibility(View.INVISIBLE);
			img_4.setVisibility(View.INVISIBLE);
			img_3.setVisibility(View.INVISIBLE);
			img_2.setVisibility(View.INVISIBLE);
			img_1.setVisibility(View.INVISIBLE);
			// The cases fall through on purpose: case n shows images n down to 1. For example, 3
			// URLs enter at case 3, then run cases 2 and 1, so img_4 and img_5 stay invisible.
			// Counts above five hit default, which returns with the container shown and every
			// image hidden.
			switch (images.length) {
				default:
					return;
				case 5:
					img_5.setVisibility(View.VISIBLE);
					BitmapUtil.setImageBitmap(img_5, images[4]);
					smoothImg(img_5, images[4]);
				case 4:
					img_4.setVisibility(View.VISIBLE);
					BitmapUtil.setImageBitmap(img_4, images[3]);
					smoothImg(img_4, images[3]);
				case 3:
					img_3.setVisibility(View.VISIBLE);
					BitmapUtil.setImageBitmap(img_3, images[2]);
					smoothImg(img_3, images[2]);
				case 2:
					img_2.setVisibility(View.VISIBLE);
					BitmapUtil.setImageBitmap(img_2, images[1]);
					smoothImg(img_2, images[1]);
				case 1:
					img_1.setVisibility(View.VISIBLE);
					BitmapUtil.setImageBitmap(img_1, images[0]);
					smoothImg(img_1, images[0]);
			}
		} else {
			ll_imgs.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getEvaluateDate(Long date) {
		// The stored value counts seconds, and Date takes milliseconds, hence the factor of 1000.
		// The long multiply happens after unboxing the Long argument.
		Date dat = new Date(date*1000);
		// A new formatter is made on each call and uses the device's default time zone and locale,
		// so the same timestamp can print as a different day on other devices.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String str = format.format(dat);
		return str;
	}
	
	
	/**
	 * The click handler is replaced on every bind, so it always captures the URL of the review now
	 * shown in this row.
	 */
	private void smoothImg(final ImageView imageView,final String url) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// context here is the one held by the base adapter, since this class declares
				// none.
				Intent intent = new Intent(context, SpaceImageDetailActivity.class);
				intent.putExtra("url", url);
				int[] location = new int[2];
				// The position is read at click time, so it matches where the thumbnail sits after
				// any scrolling.
				imageView.getLocationOnScreen(location);
				intent.putExtra("locationX", location[0]);// 横坐标
				intent.putExtra("locationY", location[1]);// 纵坐标
				intent.putExtra("width", imageView.getWidth());// 宽度
				intent.putExtra("height", imageView.getHeight());
				context.startActivity(intent);
			}
		});
	}

}
