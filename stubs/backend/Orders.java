// Stand-in for the app's backend server (see Backend): cart prices and stock, the cart check
// (sales.getCartInfo, in the shape src/main/assets/valid_1.html checks again), order review and
// coupons, order creation and payment, the order list and detail, cancel, refund, receipt and
// order reviews. Alipay (2) and WeChat (1) leave an order unpaid, as the billing stand-ins answer;
// the wallet (5) takes the balance the server holds; cash on delivery (3) is accepted unpaid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.User;

import static backend.Backend.json;
import static backend.Backend.money;
import static backend.Backend.num;
import static backend.Backend.plain;
import static backend.Backend.round2;
import static backend.Backend.text;

final class Orders {

	static final String DELIVERY = "LELAIDELIVERY";
	static final String PICKUP = "SELFPICKUP";
	private static final long DAY = 24L * 3600 * 1000;
	private static final Map<String, String> LABELS = new HashMap<String, String>();

	static {
		String[] labels = {"pending", "待付款", "receive", "已接单", "picking", "拣货中", "picking_success", "待配送",
				"shipping", "配送中", "self_pickup", "待自提", "pending_comment", "待评价", "complete", "已完成",
				"canceled", "已取消", "waiting_refund", "退款中", "refund", "已退款"};
		for (int i = 0; i < labels.length; i += 2) {
			LABELS.put(labels[i], labels[i + 1]);
		}
	}

	static class Order {
		int id;
		String incrementId, status, paymentMethod, deliveryMethod;
		String address = "", phone = "", comment = "", reserve = "", receiveCode = "", doneAt = "";
		User user;
		JsonObject store, coupon, ratings;
		long created;
		/** Set by sales.orderShareSuccess: the share pop-up is not offered again. */
		boolean shared;
		/** The lines as OrderProduct reads them, with product_id. */
		final JsonArray items = new JsonArray();
		double baseTotal, shipping, discount, couponDiscount, balanceUsed, grandTotal, walletPaid;
	}

	private final Backend b;
	/** Newest first. */
	private final List<Order> orders = new ArrayList<Order>();

	Orders(Backend b) {
		this.b = b;
		b.on("sales.cartItemsPrice", this::cartItemsPrice);
		b.on("sales.getCartInfo", this::cartInfo);
		b.on("sales.orderReview", r -> submitInfo(r, new Quote(r, "items", false)));
		b.on("sales.orderCouponList", r -> json("coupon_code_list", new Quote(r, "items", false).coupons));
		b.on("sales.createOrders", this::create);
		b.on("sales.pay", this::pay);
		b.on("sales.orderCollection", this::list);
		b.on("sales.orderDetail", r -> orderJson(order(r)));
		b.on("sales.getOrderStatus", r -> status(order(r)));
		b.on("sales.receiptConfirm", this::receiptConfirm);
		b.on("sales.cancel", this::cancel);
		b.on("sales.applyForRefund", this::refund);
		b.on("sales.orderShareSuccess", r -> {
			order(r).shared = true;
			return json();
		});
		b.on("sales.payPull", r -> json());
		b.on("review.createReview", this::review);
	}

	// ---- cart

	/** Current prices, stock and purchase limits of the cart's products. */
	private JsonElement cartItemsPrice(Req r) {
		JsonObject store = b.needStore(r.str("store_id"));
		JsonArray items = new JsonArray();
		JsonArray limits = new JsonArray();
		for (JsonElement id : r.array("items")) {
			JsonObject p = b.product(id.getAsString());
			if (p != null && text(p, "store_id").equals(text(store, "store_id"))) {
				items.add(Catalog.listItem(p));
				if (num(p, "limit") > 0) {
					JsonArray ids = new JsonArray();
					ids.add(text(p, "product_id"));
					limits.add(json("limit", plain(num(p, "limit")), "ids", ids));
				}
			}
		}
		return json("store_name", text(store, "store_name"), "tips", text(store, "tips"), "items", items,
				"limit_list", limits);
	}

	/**
	 * The cart of one store as entity.ShopCarBean reads it: products grouped by full-reduction rule,
	 * with the store's rules and free-shipping amount that valid_1.html reads when it checks the
	 * cart again after a change. Unknown products and those of another store are left out.
	 */
	private JsonElement cartInfo(Req r) {
		JsonObject store = null;
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		JsonObject rules = new JsonObject();
		for (JsonElement e : r.array("items")) {
			JsonObject item = e.getAsJsonObject();
			JsonObject p = b.product(text(item, "product_id"));
			if (p == null || (store != null && !text(store, "store_id").equals(text(p, "store_id")))) {
				continue;
			}
			store = b.store(text(p, "store_id"));
			JsonObject rule = b.rule(p);
			String ruleId = rule == null ? "0" : text(rule, "rule_id");
			JsonObject group = groups.get(ruleId);
			if (group == null) {
				group = rule == null
						? json("rule_id", "0", "rule_tag", "商品", "rule_type", "0", "rule_title", "", "button_url", "",
								"button_text", "")
						: json("rule_id", ruleId, "rule_tag", text(rule, "tag"), "rule_type", "1",
								"rule_title", text(rule, "title"), "button_url", text(rule, "url"), "button_text", "去凑单");
				group.add("product_list", new JsonArray());
				groups.put(ruleId, group);
				if (rule != null) {
					rules.add(ruleId, json("min", num(rule, "min"), "discount", num(rule, "discount"),
							"title", text(rule, "title")));
				}
			}
			group.getAsJsonArray("product_list").add(json("product_id", text(p, "product_id"),
					"name", text(p, "name"), "image", text(p, "image"), "price", money(num(p, "price")),
					"original_price", money(num(p, "original_price")), "sold_out", num(p, "stock") > 0 ? "0" : "1",
					"corner_img", text(p, "corner_img"), "stock", text(p, "stock"),
					"selected", num(item, "selected") == 1 ? "1" : "0", "qty", Math.max(1, (int) num(item, "qty"))));
		}
		JsonArray flat = new JsonArray();
		for (JsonElement e : b.catalog.getAsJsonArray("rules")) {
			JsonObject rule = e.getAsJsonObject();
			if (store != null && text(rule, "store_id").equals(text(store, "store_id"))) {
				flat.add(json("tag", text(rule, "tag"), "title", text(rule, "title"), "url", text(rule, "url")));
			}
		}
		JsonObject cart = json("store_id", text(store, "store_id"), "store_name", text(store, "store_name"),
				"free_shipping", plain(num(store, "free_shipping")), "rules", rules, "flat_rule", flat,
				"product_group", new ArrayList<JsonObject>(groups.values()));
		return check(cart);
	}

	/**
	 * The cart check, step for step the cartValid handler of src/main/assets/valid_1.html: sold-out
	 * products are unselected, quantities kept within stock, rule discounts applied to the selected
	 * lines, and the prices and free-shipping text worked out. The page gives the same result for
	 * this reply, so both agree.
	 */
	static JsonObject check(JsonObject cart) {
		JsonObject rules = cart.getAsJsonObject("rules");
		double total = 0, original = 0;
		for (JsonElement g : cart.getAsJsonArray("product_group")) {
			JsonObject group = g.getAsJsonObject();
			double sum = 0;
			for (JsonElement e : group.getAsJsonArray("product_list")) {
				JsonObject line = e.getAsJsonObject();
				int stock = (int) num(line, "stock"), qty = (int) num(line, "qty");
				if (stock <= 0) {
					line.addProperty("sold_out", "1");
					line.addProperty("selected", "0");
				} else if (qty > stock) {
					qty = stock;
					line.addProperty("qty", qty);
				}
				if ("1".equals(text(line, "selected"))) {
					sum += num(line, "price") * qty;
					original += num(line, "original_price") * qty;
				}
			}
			JsonObject rule = rules == null ? null : rules.getAsJsonObject(text(group, "rule_id"));
			if (rule != null) {
				double min = num(rule, "min"), discount = num(rule, "discount");
				if (sum >= min) {
					sum -= discount;
					group.addProperty("rule_title", "已满" + plain(min) + "元，已减" + plain(discount) + "元");
				} else {
					group.addProperty("rule_title", text(rule, "title") + "，还差" + money(min - sum) + "元");
				}
			}
			total += sum;
		}
		double free = num(cart, "free_shipping");
		cart.add("price", json("final_price", round2(total), "original_price", round2(original),
				"prom_price", round2(original - total)));
		cart.addProperty("free_shipping_text", total >= free ? "已满" + plain(free) + "元，免配送费"
				: "还差" + money(free - total) + "元免配送费");
		return cart;
	}

	// ---- order review and creation

	/** The priced order of the items sent under key, as orderReview shows it and createOrders books it. */
	private class Quote {
		final User user;
		JsonObject store, address, coupon;
		final List<JsonObject> products = new ArrayList<JsonObject>();
		final List<Integer> quantities = new ArrayList<Integer>();
		final List<JsonObject> coupons = new ArrayList<JsonObject>();
		final String method;
		final boolean useBalance;
		boolean inRange = true;
		double subtotal, ruleDiscount, couponDiscount, shipping, balanceUsed, grandTotal;

		Quote(Req r, String key, boolean cashOnDelivery) {
			user = r.user();
			JsonArray items = r.array(key);
			if (items.size() == 0) {
				throw new Fail("购物车是空的");
			}
			Map<String, Double> ruleSums = new LinkedHashMap<String, Double>();
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				JsonObject p = b.product(text(item, "product_id"));
				if (p == null) {
					throw new Fail(Backend.CART_CHANGED, "部分商品已下架，请重新确认购物车");
				}
				if (store == null) {
					store = b.store(text(p, "store_id"));
				} else if (!text(store, "store_id").equals(text(p, "store_id"))) {
					throw new Fail("一次只能结算一家店铺的商品");
				}
				int qty = Math.max(1, (int) num(item, "qty"));
				int stock = (int) num(p, "stock");
				double limit = num(p, "limit");
				if (stock <= 0) {
					throw new Fail(Backend.CART_CHANGED, text(p, "name") + "已售罄，请重新确认购物车");
				} else if (qty > stock) {
					throw new Fail(Backend.CART_CHANGED, text(p, "name") + "库存不足，仅剩" + stock + "件");
				} else if (limit > 0 && qty > limit) {
					throw new Fail(Backend.CART_CHANGED, text(p, "name") + "每单限购" + plain(limit) + "件");
				}
				products.add(p);
				quantities.add(qty);
				double line = num(p, "price") * qty;
				subtotal += line;
				if (b.rule(p) != null) {
					String ruleId = text(p, "rule_id");
					ruleSums.put(ruleId, line + (ruleSums.containsKey(ruleId) ? ruleSums.get(ruleId) : 0));
				}
			}
			for (Map.Entry<String, Double> e : ruleSums.entrySet()) {
				JsonObject rule = Backend.find(b.catalog.getAsJsonArray("rules"), "rule_id", e.getKey());
				if (e.getValue() >= num(rule, "min")) {
					ruleDiscount += num(rule, "discount");
				}
			}
			method = PICKUP.equals(r.str("delivery_method")) ? PICKUP : DELIVERY;
			address = b.accounts.address(user, r.str("address_id"));
			if (address != null) {
				inRange = delivers(address);
				if (!inRange && DELIVERY.equals(method)) {
					r.message = "该地址不在配送范围内，请更换收货地址";
				}
			} else {
				// No address chosen: the default one, else the first one, the store delivers to.
				for (JsonObject each : user.addresses) {
					if (delivers(each) && (address == null || num(each, "is_default") == 1)) {
						address = each;
					}
				}
			}
			double goods = subtotal - ruleDiscount;
			shipping = PICKUP.equals(method) || goods >= num(store, "free_shipping") ? 0 : num(store, "shipping_fee");
			String code = r.str("coupon_code");
			for (JsonObject each : b.accounts.coupons(user)) {
				JsonObject rule = each.getAsJsonObject("rule_info");
				String storeId = text(rule, "store_id");
				if (Accounts.usable(each) && goods >= num(rule, "promote_min_amount")
						&& ("0".equals(storeId) || storeId.equals(text(store, "store_id")))) {
					coupons.add(each);
					if (!cashOnDelivery && text(each, "code").equals(code)) {
						coupon = each;
					}
				}
			}
			if (!code.isEmpty() && coupon == null) {
				r.message = "该代金券不可用";
			}
			couponDiscount = coupon == null ? 0 : Math.min(goods, num(coupon.getAsJsonObject("rule_info"), "discount_amount"));
			double due = round2(Math.max(0, goods - couponDiscount + shipping));
			useBalance = "1".equals(r.str("balance_is_use"));
			balanceUsed = useBalance ? round2(Math.min(user.balance, due)) : 0;
			grandTotal = round2(due - balanceUsed);
		}

		boolean delivers(JsonObject address) {
			double[] point = Backend.fromBaidu(num(address, "lat"), num(address, "lng"));
			return Backend.delivers(store, point[0], point[1]);
		}
	}

	/** The Order4Submit the order screen reads. */
	private JsonObject submitInfo(Req r, Quote q) {
		JsonArray lines = new JsonArray();
		for (int i = 0; i < q.products.size(); i++) {
			JsonObject line = Catalog.listItem(q.products.get(i));
			line.addProperty("qty", q.quantities.get(i));
			lines.add(line);
		}
		JsonObject store = q.store;
		String hours = text(store, "open") + "-" + text(store, "close");
		JsonObject a = q.address;
		JsonArray methods = new JsonArray();
		methods.add(json("method", DELIVERY, "title", "送货上门", "sub", "预计1小时内送达", "address", addressText(a),
				"name", text(a, "username"), "phone", text(a, "phone")));
		methods.add(json("method", PICKUP, "title", "到店自提", "sub", "营业时间 " + hours,
				"address", text(store, "address"), "name", text(store, "store_name"),
				"phone", store.getAsJsonArray("phone").get(0).getAsString()));
		double goods = q.subtotal - q.ruleDiscount;
		String note = PICKUP.equals(q.method) ? "到店自提，无需配送费"
				: q.shipping > 0 ? "再买" + money(num(store, "free_shipping") - goods) + "元免配送费" : "已免配送费";
		return json("grand_total", money(q.grandTotal), "shipping_amount", money(q.shipping),
				"discount_amount", money(q.ruleDiscount + q.couponDiscount), "customer_id", String.valueOf(q.user.id),
				"address", addressText(a), "customer_name", text(a, "username"), "customer_phone", text(a, "phone"),
				"address_id", text(a, "book_id"), "time_ranges", timeRanges(store),
				"payment_methods", paymentMethods(q.user, q.grandTotal, q.balanceUsed),
				"items", Collections.singletonList(json("store_id", (int) num(store, "store_id"),
						"store_name", text(store, "store_name"), "tips", text(store, "tips"), "items", lines)),
				"delivery_method", q.method, "delivery_method_list", methods,
				"coupon_code", text(q.coupon, "code"), "balance", money(q.user.balance),
				"balance_is_use", q.useBalance ? "1" : "0", "balance_used", money(q.balanceUsed),
				"coupon_discount_amount", money(q.couponDiscount), "shipping_note_text", note, "delivery_pop", "",
				"operate_time", hours, "is_display_time_ranges", PICKUP.equals(q.method) ? "0" : "1",
				"coupon_tips", q.coupon == null && !q.coupons.isEmpty() ? q.coupons.size() + "张可用" : "");
	}

	private static String addressText(JsonObject a) {
		return a == null ? "" : text(a, "city_name") + text(a, "region_name") + text(a, "street") + text(a, "detailed_address");
	}

	/** Alipay, WeChat, the wallet when its balance covers what is left, cash on delivery. */
	private static JsonArray paymentMethods(User user, double due, double balanceUsed) {
		JsonArray methods = new JsonArray();
		methods.add(2);
		methods.add(1);
		if (user.balance - balanceUsed >= due && due > 0) {
			methods.add(5);
		}
		methods.add(3);
		return methods;
	}

	/** Hourly slots of today (from the next hour) and tomorrow within the store's hours. */
	private static JsonArray timeRanges(JsonObject store) {
		int open = Integer.parseInt(text(store, "open").substring(0, 2));
		int close = Integer.parseInt(text(store, "close").substring(0, 2));
		long now = Backend.now();
		int hour = Integer.parseInt(Backend.date(now, "HH"));
		JsonArray ranges = new JsonArray();
		for (int day = 0; day < 2; day++) {
			JsonArray times = new JsonArray();
			for (int h = day == 0 ? Math.max(open, hour + 1) : open; h < close; h++) {
				times.add(String.format("%02d:00-%02d:00", h, h + 1));
			}
			if (times.size() > 0) {
				ranges.add(json("date", Backend.date(now + day * DAY, "yyyy-MM-dd"), "time", times));
			}
		}
		return ranges;
	}

	private JsonElement create(Req r) {
		int method = r.num("payment_method");
		if (method != 1 && method != 2 && method != 3 && method != 5) {
			throw new Fail("请选择支付方式");
		}
		// Coupons are for online payment only.
		Quote q = new Quote(r, "add_items", method == 3);
		if (!r.str("coupon_code").isEmpty() && q.coupon == null && method != 3) {
			throw new Fail("代金券不可用，请重新选择");
		}
		if (DELIVERY.equals(q.method) && q.address == null) {
			throw new Fail("请设置收货地址");
		}
		if (DELIVERY.equals(q.method) && !q.inRange) {
			throw new Fail(Backend.NOT_IN_REGION, "收货地址不在配送范围内，请更换地址");
		}
		String reserve = (r.str("reserve_date") + " " + r.str("reserve_time")).trim();
		if (reserve.isEmpty()) {
			throw new Fail("请选择送达时间");
		}
		User user = q.user;
		if (method == 5 && user.balance - q.balanceUsed < q.grandTotal - 0.001) {
			throw new Fail(Backend.NO_BALANCE, "余额不足，请选择其他支付方式");
		}
		boolean first = !hasOrdered(user);
		Order o = new Order();
		o.id = b.nextId();
		o.created = Backend.now();
		o.incrementId = Backend.date(o.created, "yyyyMMdd") + o.id;
		o.user = user;
		o.store = q.store;
		o.deliveryMethod = q.method;
		o.reserve = reserve;
		o.comment = r.str("comment");
		if (DELIVERY.equals(q.method)) {
			o.address = addressText(q.address);
			o.phone = text(q.address, "phone");
		} else {
			o.address = text(q.store, "address");
			o.phone = user.phone;
			o.receiveCode = String.format("%06d", b.random.nextInt(1000000));
		}
		for (int i = 0; i < q.products.size(); i++) {
			JsonObject p = q.products.get(i);
			int qty = q.quantities.get(i);
			p.addProperty("stock", (int) num(p, "stock") - qty);
			p.addProperty("sold", (int) num(p, "sold") + qty);
			o.items.add(json("product_id", text(p, "product_id"), "name", text(p, "name"),
					"price", money(num(p, "price")), "image", text(p, "image"), "qty", qty));
		}
		o.coupon = q.coupon;
		if (o.coupon != null) {
			o.coupon.addProperty("state", Accounts.COUPON_USED);
			o.coupon.addProperty("times_used", "1");
		}
		o.baseTotal = round2(q.subtotal);
		o.shipping = q.shipping;
		o.couponDiscount = q.couponDiscount;
		o.discount = round2(q.ruleDiscount + q.couponDiscount);
		o.balanceUsed = q.balanceUsed;
		o.grandTotal = q.grandTotal;
		o.walletPaid = q.balanceUsed + (method == 5 ? q.grandTotal : 0);
		b.wallet(user, -o.walletPaid, "订单支付 " + o.incrementId);
		boolean settled = method == 5 || o.grandTotal < 0.005;
		o.paymentMethod = settled ? "5" : String.valueOf(method);
		o.status = settled || method == 3 ? "receive" : "pending";
		orders.add(0, o);
		if (first) {
			b.accounts.firstOrder(user);
		}
		return payReply(o);
	}

	/** What the app pays with: Alipay order info, a WeChat prepay, or the settled order's id. */
	private JsonObject payReply(Order o) {
		String id = String.valueOf(o.id);
		if ("pending".equals(o.status) && "2".equals(o.paymentMethod)) {
			// In this stub the Alipay order info holds only out_trade_no, subject and total_fee
			// and carries no signature. Alipay's mobile payment string also needs the merchant's
			// partner and seller fields, plus a sign and its sign type.
			String info = "out_trade_no=\"" + o.incrementId + "\"&subject=\"" + text(o.store, "store_name")
					+ "订单\"&total_fee=\"" + money(o.grandTotal) + "\"";
			return json("order_str", info, "orderIds", id);
		}
		if ("pending".equals(o.status) && "1".equals(o.paymentMethod)) {
			// In this stub the prepay id is built from the order number, and the sign is an
			// uppercased MD5 of only the prepay id, nonce and time stamp. In WeChat Pay, the
			// prepay id comes back from its unified order call, and the app payment sign covers
			// all the request fields, sorted, with the merchant key appended.
			String prepay = "wx" + o.incrementId;
			String nonce = Backend.md5(id + b.random.nextLong()).substring(0, 16);
			String stamp = String.valueOf(Backend.now() / 1000);
			return json("prepay_id", prepay, "package", "Sign=WXPay", "nonce_str", nonce, "time_stamp", stamp,
					"sign", Backend.md5(prepay + nonce + stamp).toUpperCase(), "orderIds", id);
		}
		return json("order_id", id, "orderIds", id);
	}

	private JsonElement pay(Req r) {
		Order o = order(r);
		if (!"pending".equals(o.status)) {
			throw new Fail("订单已支付或已关闭");
		}
		int method = r.num("payment_method");
		if (method != 1 && method != 2 && method != 3 && method != 5) {
			throw new Fail("请选择支付方式");
		}
		if (method == 5) {
			if (o.user.balance < o.grandTotal - 0.001) {
				throw new Fail(Backend.NO_BALANCE, "余额不足，请选择其他支付方式");
			}
			b.wallet(o.user, -o.grandTotal, "订单支付 " + o.incrementId);
			o.walletPaid += o.grandTotal;
		}
		o.paymentMethod = String.valueOf(method);
		if (method == 3 || method == 5) {
			o.status = "receive";
		}
		return payReply(o);
	}

	// ---- orders after creation

	private Order order(Req r) {
		User user = r.user();
		String id = r.str("order_id");
		for (Order o : orders) {
			if (o.user == user && (String.valueOf(o.id).equals(id) || o.incrementId.equals(id))) {
				return o;
			}
		}
		throw new Fail(Backend.NOT_FOUND, "订单不存在");
	}

	private static JsonObject status(Order o) {
		return json("status", o.status, "status_label", LABELS.get(o.status));
	}

	/** The Order the list and the detail screens read. */
	private JsonObject orderJson(Order o) {
		boolean pickup = PICKUP.equals(o.deliveryMethod);
		boolean toConfirm = inTab(o.status, "shipping");
		// Accepted orders can be shared (flag "0" = pop-up / icon shown): the pop-up until shared.
		boolean shareable = !"pending".equals(o.status) && !"canceled".equals(o.status)
				&& !"refund".equals(o.status) && !"waiting_refund".equals(o.status);
		JsonObject config = b.catalog.getAsJsonObject("config");
		JsonObject json = json("id", String.valueOf(o.id), "increment_id", o.incrementId, "status", o.status,
				"status_label", LABELS.get(o.status), "store_id", text(o.store, "store_id"),
				"store_name", text(o.store, "store_name"), "created_at", Backend.date(o.created, "yyyy-MM-dd HH:mm"),
				"grand_total", money(o.grandTotal), "payment_method", o.paymentMethod,
				"payment_methods", paymentMethods(o.user, o.grandTotal, 0),
				"delivery_method", pickup ? "到店自提" : "送货上门", "address", o.address, "phone", o.phone,
				"comment", o.comment, "items", o.items.deepCopy(),
				"buttons", json("receipt_confirm", json("label", pickup ? "确认自提" : "确认收货", "show", toConfirm ? "1" : "0")),
				"totals", json("base_total", money(o.baseTotal), "grand_total", money(o.grandTotal),
						"shipping_amount", money(o.shipping), "discount_amount", money(o.discount),
						"coupon_discount_amount", money(o.couponDiscount), "balance", money(o.balanceUsed)),
				"delivery_info", json("delivery_time", o.doneAt.isEmpty() ? o.reserve : o.doneAt,
						"courier_phone", pickup ? "" : o.store.getAsJsonArray("phone").get(0).getAsString(),
						"receive_code", o.receiveCode),
				"share_box", json("title", "分享订单", "content", "把好店分享给好友吧", "left_button", "取消",
						"right_button", "去分享", "share_title", text(o.store, "store_name"),
						"share_content", text(config, "share_text"), "share_url", text(config, "share_url")),
				"share_flag", shareable && !o.shared ? "0" : "1", "share_icon_flag", shareable ? "0" : "1");
		if (o.ratings != null) {
			json.add("ratings", o.ratings.deepCopy());
		}
		return json;
	}

	/** The status groups of the order list's tabs (all, pending, delivery, shipping, trade), which the handlers also test. */
	private static boolean inTab(String status, String tab) {
		if ("pending".equals(tab)) {
			return "pending".equals(status);
		} else if ("delivery".equals(tab)) {
			return "receive".equals(status) || "picking".equals(status) || "picking_success".equals(status);
		} else if ("shipping".equals(tab)) {
			return "shipping".equals(status) || "self_pickup".equals(status);
		} else if ("trade".equals(tab)) {
			return "pending_comment".equals(status) || "complete".equals(status);
		}
		return true;
	}

	private JsonElement list(Req r) {
		User user = r.user();
		int page = Math.max(1, r.num("page"));
		long time = (long) Math.max(0, r.num("time"));
		List<Order> list = new ArrayList<Order>();
		for (Order o : orders) {
			// Later pages stay on the list as it was at the first page's time.
			if (o.user == user && inTab(o.status, r.str("state"))
					&& (page == 1 || time == 0 || o.created / 1000 <= time)) {
				list.add(o);
			}
		}
		JsonArray items = new JsonArray();
		for (Order o : Backend.slice(list, page)) {
			items.add(orderJson(o));
		}
		return json("pagination", Backend.pagination(page, list.size()), "items", items);
	}

	private JsonElement receiptConfirm(Req r) {
		Order o = order(r);
		if (!inTab(o.status, "shipping")) {
			throw new Fail("订单当前状态不能确认收货");
		}
		o.status = "pending_comment";
		o.doneAt = Backend.date(Backend.now(), "yyyy-MM-dd HH:mm");
		return status(o);
	}

	/** Unpaid orders, and cash-on-delivery orders not yet sent, can be cancelled. */
	private JsonElement cancel(Req r) {
		Order o = order(r);
		boolean cod = "3".equals(o.paymentMethod);
		if (!"pending".equals(o.status) && !(cod && ("receive".equals(o.status) || "picking".equals(o.status)))) {
			throw new Fail("订单当前状态不能取消");
		}
		close(o, "canceled", "订单取消退款 ");
		return status(o);
	}

	/** Paid orders not yet sent are refunded: what the wallet paid goes back to it. */
	private JsonElement refund(Req r) {
		Order o = order(r);
		if (!inTab(o.status, "delivery") || "3".equals(o.paymentMethod)) {
			throw new Fail("订单当前状态不能申请退款");
		}
		close(o, "refund", "订单退款 ");
		return status(o);
	}

	/** Ends the order: stock and coupon back, the wallet's part refunded. */
	private void close(Order o, String status, String title) {
		for (JsonElement e : o.items) {
			JsonObject p = b.product(text(e.getAsJsonObject(), "product_id"));
			int qty = (int) num(e.getAsJsonObject(), "qty");
			p.addProperty("stock", (int) num(p, "stock") + qty);
			p.addProperty("sold", (int) num(p, "sold") - qty);
		}
		if (o.coupon != null) {
			o.coupon.addProperty("state", Accounts.COUPON_UNUSED);
			o.coupon.addProperty("times_used", "0");
		}
		b.wallet(o.user, o.walletPaid, title + o.incrementId);
		o.walletPaid = 0;
		o.status = status;
	}

	/** review.createReview: the store review of a received order, which completes it. */
	private JsonElement review(Req r) {
		Order o = order(r);
		if (!"pending_comment".equals(o.status)) {
			throw new Fail("该订单暂不能评价");
		}
		// The score map {"4": 1 to 5} comes as an object or as its text.
		JsonElement ratings = r.params.get("ratings");
		if (ratings != null && ratings.isJsonPrimitive()) {
			ratings = JsonParser.parseString(ratings.getAsString());
		}
		int score = ratings != null && ratings.isJsonObject() ? (int) num(ratings.getAsJsonObject(), "4") : 0;
		if (score < 1 || score > 5) {
			throw new Fail("请为本次服务打分");
		}
		String rate = String.valueOf(score);
		JsonArray images = new JsonArray();
		for (JsonElement image : r.array("review_images")) {
			images.add(image.getAsString());
		}
		int id = b.nextId();
		b.reviews.add(0, json("review_id", id, "store_id", text(o.store, "store_id"), "product_id", "",
				"order_id", String.valueOf(o.id), "rate", rate, "username", o.user.username,
				"created_at", String.valueOf(Backend.now() / 1000), "content", r.str("content"), "images", images));
		o.ratings = json("service_rating", rate, "shipping_rating", rate);
		o.status = "complete";
		return json("review_id", String.valueOf(id));
	}

	/** The stores send accepted orders out: to the courier, or ready for pickup. */
	void ship() {
		for (Order o : orders) {
			if (inTab(o.status, "delivery")) {
				o.status = PICKUP.equals(o.deliveryMethod) ? "self_pickup" : "shipping";
			}
		}
	}

	boolean hasOrdered(User user) {
		for (Order o : orders) {
			if (o.user == user) {
				return true;
			}
		}
		return false;
	}

	boolean hasCompleted(User user) {
		for (Order o : orders) {
			if (o.user == user && inTab(o.status, "trade")) {
				return true;
			}
		}
		return false;
	}

	int pendingCount(User user) {
		int count = 0;
		for (Order o : orders) {
			if (o.user == user && "pending".equals(o.status)) {
				count++;
			}
		}
		return count;
	}
}
