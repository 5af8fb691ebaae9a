/*
 * Keeps on-screen count badges and product beans in step with the per-product cart count. Callers
 * register a TextView and/or a ProductDetailOtherBean under a product id with addNumText. That
 * call at once pushes the count read from ShoppingCarDBAction. Later, numChanged pushes a new
 * count to every live registrant and caches it for getNum. Registrants are held through
 * WeakReference, so dropped views and beans are pruned the next time their product id is updated.
 * changeStore wipes all registrations and cached counts, so badges must be registered again
 * afterwards.
 */
package com.norraria.lelailife.manager;

import android.view.View;
import android.widget.TextView;

import com.norraria.lelailife.NorrariaLifeApplication;
import com.norraria.lelailife.animation.NorrariaScanleAnimationUtil;
import com.norraria.lelailife.animation.NorrariaTranslateAnimationUtil;
import com.norraria.lelailife.db.ShoppingCarDBAction;
import com.norraria.lelailife.entity.ProductDetailOtherBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * NumCornerManager 数量角标管理
 *
 */

public class NumCornerManager {

	/**
	 * Lazy singleton: the holder class, and so the instance, is initialised on the first call,
	 * under the JVM's class-initialisation locking.
	 */
	public static final NumCornerManager getInstance() {
		return NumCornerManagerHolder.INSTANCE;
	}

	private static class NumCornerManagerHolder {
		private static final NumCornerManager INSTANCE = new NumCornerManager();
	}

	private NumCornerManager() {

	}

	/**
	 * Maps a product id to badge views held weakly, so a screen can be collected without
	 * unregistering its views.
	 */
	private HashMap<String, ArrayList<WeakReference<TextView>>> numTextPool = new HashMap<String, ArrayList<WeakReference<TextView>>>();
	private HashMap<String, ArrayList<WeakReference<ProductDetailOtherBean>>> productPool = new HashMap<String, ArrayList<WeakReference<ProductDetailOtherBean>>>();

	private HashMap<String, Integer> productIdNumMap = new HashMap<String, Integer>();

	/**
	 * 切换商店的接口，清空所有角标及数量缓存
	 */
	public void changeStore() {
		numTextPool.clear();
		productPool.clear();
		productIdNumMap.clear();
	}

	/**
	 * 添加到更新角标数字
	 *
	 * @param productId
	 *            商品id，用于查找角标数字范围
	 * @param mTextView
	 *            角标TextView
	 */
	public void addNumText(String productId, TextView mTextView,
			ProductDetailOtherBean productOther) {
		ArrayList<WeakReference<TextView>> textviews = numTextPool
				.get(productId);
		// Both lists are created even when both arguments are null, so the id gets a key in both
		// pools.
		if (textviews == null) {
			textviews = new ArrayList<WeakReference<TextView>>();
			numTextPool.put(productId, textviews);
		}
		if (mTextView != null) {
			textviews.add(new WeakReference<TextView>(mTextView));
		}
		ArrayList<WeakReference<ProductDetailOtherBean>> products = productPool
				.get(productId);
		if (products == null) {
			products = new ArrayList<WeakReference<ProductDetailOtherBean>>();
			productPool.put(productId, products);
		}
		if (productOther != null) {
			products.add(new WeakReference<ProductDetailOtherBean>(
					productOther));
		}

		// Reads the stored count right away, so a newly bound badge shows the current number
		// instead of waiting for the next change.
		numChanged(
				productId,
				ShoppingCarDBAction.getShoppingCarDBAction(
						NorrariaLifeApplication.appContext).getCarProductCount(
						productId));
	}

	/**
	 * Beans are updated before views and the cache last. An id that was never registered still
	 * gets cached, so getNum returns that count.
	 */
	public void numChanged(String productId, int num) {
		setProductNum(productId, num);
		setTextNum(productId, num);
		productIdNumMap.put(productId, num);
	}

	private void setProductNum(String productId, int num) {
		if (productPool.containsKey(productId)) {
			ArrayList<WeakReference<ProductDetailOtherBean>> products = productPool
					.get(productId);
			if (products != null) {
				int size = products.size();
				for (int i = 0; i < size; i++) {
					WeakReference<ProductDetailOtherBean> wrf = products.get(i);
					// Removing at i shifts later items down, so i and size step back to revisit
					// the same slot. For [A, dead, B], i=1 drops the dead ref, i returns to 0 and
					// size becomes 2, and the next pass handles B at i=1.
					if (wrf == null) {
						products.remove(i);
						i--;
						size--;
						continue;
					}
					ProductDetailOtherBean pdo = wrf.get();
					if (pdo == null) {
						products.remove(i);
						i--;
						size--;
						continue;
					}
					pdo.setNum(num);
				}
			}
		}
	}

	private void setTextNum(String productId, int num) {
		if (numTextPool.containsKey(productId)) {
			ArrayList<WeakReference<TextView>> textviews = numTextPool
					.get(productId);
			if (textviews != null) {
				int size = textviews.size();
				for (int i = 0; i < size; i++) {
					WeakReference<TextView> wrf = textviews.get(i);
					if (wrf == null) {
						textviews.remove(i);
						i--;
						size--;
						continue;
					}
					TextView txt = wrf.get();
					if (txt == null) {
						textviews.remove(i);
						i--;
						size--;
						continue;
					}
					// Zero hides the badge; any other number becomes its text. A hidden badge is
					// shown with a slide-up animation and a visible one pulses in scale. These
					// calls touch views, so this must run on the UI thread.
					if (num == 0) {
						txt.setVisibility(View.GONE);
					} else {
						txt.setText("" + num);
						if (txt.getVisibility() == View.GONE) {
							txt.setVisibility(View.VISIBLE);
						NorrariaTranslateAnimationUtil.showFromBottom(txt, 0.3f, 300, null);
						} else {
							NorrariaScanleAnimationUtil.showToNormal(txt, 0.8f,
									1.2f, 0.8f, 1.2f, 300);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns 0 for ids never updated or cleared by changeStore.
	 */
	public int getNum(String productId) {
		if (productIdNumMap != null && productIdNumMap.containsKey(productId)) {
			return productIdNumMap.get(productId);
		}

		return 0;
	}

}
