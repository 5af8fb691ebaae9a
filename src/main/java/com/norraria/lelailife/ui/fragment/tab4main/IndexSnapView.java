/*
 * Shows a flash-sale block on the store home screen. It takes the first activity from the home
 * info and that activity's sale section, then fills in the title, a countdown to the section's end
 * time and two product cards. The block is hidden when the activity list is null or empty, when
 * the section is missing, or when the product list is null or empty. A background thread posts a
 * message every second to a handler, which calls onTimeChanged to count the remaining seconds down
 * and, on every third tick, slide the next product in. The two cards swap roles after each slide,
 * and the isAlive flag, cleared by destroy, stops the thread, the ticks and the slide callbacks.
 */
package com.norraria.lelailife.ui.fragment.tab4main;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraria.lelailife.R;
import com.norraria.lelailife.animation.NorrariaAnimationListener;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.bitmap.BitmapUtil;
import com.norraria.lelailife.entity.HomeActivity;
import com.norraria.lelailife.entity.HomeInfo;
import com.norraria.lelailife.entity.HomeSelection;
import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.entity.Store;
import com.norraria.lelailife.ui.activity.WebViewActivity;
import com.norraria.lelailife.util.DisplayUtil;
import com.norraria.lelailife.util.MathUtil;
import com.norraria.lelailife.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @description：商店首页抢购布局
 */
public class IndexSnapView {
	private View mView;

	private Activity mActivity;

	private View snapsView;
	private TextView text4SnapSubTitle;
	private TextView text4SnapTitle;
	private ImageView image4SpanImage;

	private TextView text4Hour1;
	private TextView text4Hour2;
	private TextView text4Minute1;
	private TextView text4Minute2;
	private TextView text4Second1;
	private TextView text4Second2;

	private View view4Product1;
	private ImageView image4Product1;
	private TextView text4Product1Name;
	private TextView text4Proudct1Price;
	private TextView text4Product1OPrice;
	private TextView text4Product1Offsafe;

	private View view4Product2;
	private ImageView image4Product2;
	private TextView text4Product2Name;
	private TextView text4Proudct2Price;
	private TextView text4Product2OPrice;
	private TextView text4Product2Offsafe;

	private View view4CurrentProduct;
	private View view4NextProduct;

	private Store mStore;

	private HomeInfo mHomeInfo;

	private HomeActivity homeActivity;

	/**
	 * Length of each product slide, passed unchanged to both the hide and the show animation.
	 */
	private int animationTime = 500;

	/**
	 * Seconds left until the section ends. It is decremented once per tick and may go below zero;
	 * the display clamps it at zero.
	 */
	private long marginTime = 0;

	private ArrayList<ShopDetailBean> snapShopDetailBeans;

	private HomeSelection homeSelection;

	private int size = 0;

	/**
	 * Index of the product that the card waiting off screen holds. It is 1 after init (not reduced
	 * by size) and wraps with modulo after each slide.
	 */
	private int currentIndex = 0;

	/**
	 * Ticks since the last slide; it resets to 0 when it reaches 3, so a slide happens every third
	 * second.
	 */
	private int animationCount;

	/**
	 * Set true only when the product cards were filled. The timer thread loops while it is true,
	 * and ticks and slide callbacks return early when it is false.
	 */
	private boolean isAlive;

	private static final int TIME_MSG = 11;

	/**
	 * Static, so it is shared by all instances: each successful init replaces it, and destroy on
	 * any instance clears it, which stops posts from every running TimeThread.
	 */
	private static Handler handler;

	public IndexSnapView(Activity mActivity, View mView, Store mStore, HomeInfo mHomeInfo) {
		this.mActivity = mActivity;
		this.mView = mView;
		this.mStore = mStore;
		this.mHomeInfo = mHomeInfo;

		// When any of these is null nothing is looked up and isAlive stays false, so the tick and
		// animation methods do nothing.
		if (mActivity != null && mView != null && mStore != null) {
			initSnapView(mView, mHomeInfo);
		}
	}

	private void initSnapView(View mView, HomeInfo mHomeInfo) {
		// 秒杀view
		snapsView = mView.findViewById(R.id.index_snaps_view);

		ArrayList<HomeActivity> homeActivities = mHomeInfo.getActivities();
		if (homeActivities == null || homeActivities.size() == 0) {
			snapsView.setVisibility(View.GONE);
			return;
		}

		// 取第一个活动
		this.homeActivity = homeActivities.get(0);

		// 取其中的一场抢购
		this.homeSelection = homeActivity.getSections();
		if (this.homeSelection == null) {
			snapsView.setVisibility(View.GONE);
			return;
		}

		initSnapView(mHomeInfo);

		initTimeText();

		// 设置初始化时间
		marginTime = StringUtil.str2Long(homeSelection.getEnd_time()) - mHomeInfo.getServiceTime();
		setTimeText(marginTime);

		// 初始化产品布局
		isAlive = initProductView();
		// The timer thread and handler start only when there are products to cycle through.
		if (isAlive) {
			snapsView.setVisibility(View.VISIBLE);
			handler = new TimeHandler(this);
			new TimeThread().start();
		} else {
			snapsView.setVisibility(View.GONE);
		}

	}

	private void initSnapView(HomeInfo mHomeInfo) {
		// 添加点击逻辑
		snapsView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转到抢购页面
				Intent intent = new Intent(mActivity, WebViewActivity.class);
				// The url is read from homeActivity when the click happens, not when the listener
				// is built.
				intent.putExtra("url", homeActivity.getUrl());
				mActivity.startActivity(intent);
			}
		});

		text4SnapSubTitle = (TextView) mView.findViewById(R.id.item_index_market_snaps_subtitle);
		text4SnapTitle = (TextView) mView.findViewById(R.id.item_index_market_snaps_title);
		image4SpanImage = (ImageView) mView.findViewById(R.id.item_index_market_snaps_icon);

		// 设置标题信息
		text4SnapTitle.setText(homeActivity.getTitle());
		text4SnapSubTitle.setText(homeActivity.getSubtitle());
		BitmapUtil.setImageBitmap(image4SpanImage, homeActivity.getTitle_img(), R.drawable.index_snaps_img);
	}

	public void onTimeChanged() {
		if (!isAlive) {
			return;
		}

		animationCount++;
		if (animationCount == 3) {
			productAnimation();
			animationCount = 0;
		}

		marginTime--;
		if (marginTime >= 0) {
			setTimeText(marginTime);
		}
	}

	/**
	 * 初始化时间的文本域
	 */
	private void initTimeText() {
		text4Hour1 = (TextView) mView.findViewById(R.id.item_index_snaps_hour_1);
		text4Hour2 = (TextView) mView.findViewById(R.id.item_index_snaps_hour_2);

		text4Minute1 = (TextView) mView.findViewById(R.id.item_index_snaps_minute_1);
		text4Minute2 = (TextView) mView.findViewById(R.id.item_index_snaps_minute_2);

		text4Second1 = (TextView) mView.findViewById(R.id.item_index_snaps_second_1);
		text4Second2 = (TextView) mView.findViewById(R.id.item_index_snaps_second_2);
	}

	/**
	 * Example: 7265 seconds gives seco 5, minutes 121, hours 2, minutes 1, shown as 02:01:05.
	 * Negative input shows 00:00:00, and hours are capped at 99 so they fit two digits.
	 */
	private void setTimeText(long second) {
		second = second < 0 ? 0L : second;

		long seco = second % 60;
		long minutes = second / 60;
		long hours = minutes / 60;
		minutes = minutes % 60;
		if (hours > 99) {
			hours = 99;
		}

		set2TimeText(hours, text4Hour1, text4Hour2);
		set2TimeText(minutes, text4Minute1, text4Minute2);
		set2TimeText(seco, text4Second1, text4Second2);
	}

	/**
	 * Writes the tens digit to the first view and the units digit to the second; the value is
	 * expected to be 0 to 99.
	 */
	private void set2TimeText(long max, TextView text1, TextView text2) {
		text1.setText(max / 10 + "");
		text2.setText(max % 10 + "");
	}

	/**
	 * 初始化产品信息
	 */
	private boolean initProductView() {
		snapShopDetailBeans = homeSelection.getProducts();
		if (snapShopDetailBeans == null) {
			return false;
		}
		size = snapShopDetailBeans.size();
		if (size == 0) {
			return false;
		}
		currentIndex = 0;

		view4Product1 = mView.findViewById(R.id.index_snaps_product_1);
		image4Product1 = (ImageView) mView.findViewById(R.id.index_snaps_product_1_icon);
		// Each product image is made a square of 70dp plus 16dp per side (102dp), with -16dp
		// margins, so it spills 16dp past its slot on every side.
		RelativeLayout.LayoutParams image1LayoutParams = (RelativeLayout.LayoutParams) image4Product1.getLayoutParams();
		// 重新设置图片的长宽
		int _space = DisplayUtil.dip2px(mActivity, 16.0f);
		int _width = DisplayUtil.dip2px(mActivity, 70.0f);
		image1LayoutParams.width = 2 * _space + _width;
		image1LayoutParams.height = image1LayoutParams.width;
		image1LayoutParams.setMargins(-_space, -_space, -_space, -_space);
		image4Product1.setLayoutParams(image1LayoutParams);

		text4Product1Name = (TextView) mView.findViewById(R.id.index_snaps_product_1_name);
		text4Proudct1Price = (TextView) mView.findViewById(R.id.index_snaps_product_1_price);
		text4Product1OPrice = (TextView) mView.findViewById(R.id.index_snaps_product_1_orig_price);
		text4Product1Offsafe = (TextView) mView.findViewById(R.id.index_snaps_product_1_offsafe);

		view4Product2 = mView.findViewById(R.id.index_snaps_product_2);
		image4Product2 = (ImageView) mView.findViewById(R.id.index_snaps_product_2_icon);
		RelativeLayout.LayoutParams image2LayoutParams = (RelativeLayout.LayoutParams) image4Product2.getLayoutParams();
		image2LayoutParams.width = 2 * _space + _width;
		image2LayoutParams.height = image2LayoutParams.width;
		image2LayoutParams.setMargins(-_space, -_space, -_space, -_space);
		image4Product2.setLayoutParams(image2LayoutParams);

		text4Product2Name = (TextView) mView.findViewById(R.id.index_snaps_product_2_name);
		text4Proudct2Price = (TextView) mView.findViewById(R.id.index_snaps_product_2_price);
		text4Product2OPrice = (TextView) mView.findViewById(R.id.index_snaps_product_2_orig_price);
		text4Product2Offsafe = (TextView) mView.findViewById(R.id.index_snaps_product_2_offsafe);

		// Card 1 starts on screen and card 2 waits off screen.
		view4CurrentProduct = view4Product1;
		view4NextProduct = view4Product2;
		// 预先填好当前和下一个产品的内容
		setProductView1(snapShopDetailBeans.get(currentIndex));
		currentIndex++;
		// The modulo makes a single product fill both cards.
		setProductView2(snapShopDetailBeans.get(currentIndex % size));
		return true;
	}

	private void setProductView(ShopDetailBean shopDetailBean, ImageView image4Product, TextView text4ProductName,
			TextView text4ProudctPrice, TextView text4ProductOPrice, TextView text4ProductOffsafe) {
		// A null bean leaves the card's previous content as it was.
		if (shopDetailBean != null) {
			text4ProductName.setText(shopDetailBean.getName());
			double usedPrice = StringUtil.str2Double(shopDetailBean.getPrice());
			text4ProudctPrice.setText("￥" + MathUtil.dot2(usedPrice));

			double originPrice = StringUtil.str2Double(shopDetailBean.getOriginal_price());
			// The original price is shown only when it is higher than the sale price.
			if (usedPrice >= originPrice) {
				text4ProductOPrice.setText("");
			} else {
				text4ProductOPrice.setText("￥" + MathUtil.dot2(originPrice));
			}

			// 计算折扣
			double offsafe = 9.9;
			if (originPrice > 0) {
				offsafe = 10 * usedPrice / originPrice;
			}
			text4ProductOffsafe.setText(MathUtil.dot1(offsafe) + "折");
			BitmapUtil.setImageBitmap(image4Product, shopDetailBean.getImage(), -1);
		}
	}

	private void setProductView1(ShopDetailBean shopDetailBean) {
		setProductView(shopDetailBean, image4Product1, text4Product1Name, text4Proudct1Price, text4Product1OPrice,
				text4Product1Offsafe);
	}

	private void setProductView2(ShopDetailBean shopDetailBean) {
		setProductView(shopDetailBean, image4Product2, text4Product2Name, text4Proudct2Price, text4Product2OPrice,
				text4Product2Offsafe);
	}

	/**
	 * 开始商品切换动画
	 */
	public void productAnimation() {
		if (!isAlive) {
			// 没有必要动画
			return;
		}

		// The current card slides up out of view (y 0 to -1) while the next slides in from below
		// (y 1 to 0). Only the incoming animation has an end listener.
		if (view4CurrentProduct != null && view4NextProduct != null) {
			// 隐藏和衰减
			NorrariaTranslateAnimationUtil.hide(view4CurrentProduct, 0.0f, 0.0f, 0.0f, -1.0f, animationTime, null);
			// 显示
			NorrariaTranslateAnimationUtil.show(view4NextProduct, 0.0f, 0.0f, 1.0f, 0.0f, animationTime,
					new NorrariaAnimationListener() {

						@Override
						public void animaitonEnd(Animation animation) {
							// 切换位置
							if (!isAlive) {
								// 没有必要动画
								return;
							}
							// After the swap, view4NextProduct is the card that just slid out. It
							// is refilled with the following product so it is ready for the next
							// slide. For example, with 3 products the cards cycle through 0, 1, 2,
							// 0.
							View _change = view4CurrentProduct;
							view4CurrentProduct = view4NextProduct;
							view4NextProduct = _change;

							currentIndex++;
							currentIndex = currentIndex % size;
							if (view4NextProduct == view4Product1) {
								setProductView1(snapShopDetailBeans.get(currentIndex));
							} else {
								setProductView2(snapShopDetailBeans.get(currentIndex));
							}
						}
					});
		}
	}

	/**
	 * @description：处理信息的handler，使用弱引用防止内存泄露
	 */
	static class TimeHandler extends Handler {
		WeakReference<IndexSnapView> weakReference;

		public TimeHandler(IndexSnapView in) {
			weakReference = new WeakReference<IndexSnapView>(in);
		}

		/**
		 * Every message counts as a tick, whatever its what value. Nothing happens once the
		 * IndexSnapView has been collected.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (weakReference != null) {
				IndexSnapView indexSnapView = weakReference.get();
				if (indexSnapView != null) {
					indexSnapView.onTimeChanged();
				} else {
					return;
				}
			} else {
				return;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * @description：时间线程
	 */
	private class TimeThread extends Thread {
		@Override
		public void run() {
			// It sleeps before each post, so the first tick comes about one second after start. An
			// interrupt is logged and the loop carries on while isAlive holds.
			while (isAlive) {
				try {
					Thread.sleep(1000);
					// Checked again after the sleep because destroy may have run during it. The
					// handler is read from the shared static field at post time.
					if (isAlive && handler != null) {
						handler.sendEmptyMessage(IndexSnapView.TIME_MSG);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The thread exits within about one second of this call, and any pending ticks or slide
	 * callbacks then return early.
	 */
	public void destroy() {
		isAlive = false;
		handler = null;
	}
}
