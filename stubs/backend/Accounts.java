// Stand-in for the app's backend server (see Backend): accounts and verification codes,
// sessions, addresses, favourites, the wallet log, coupons and redeem codes, invites, feedback,
// uploads and the small customer cmds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.User;

import static backend.Backend.json;
import static backend.Backend.money;
import static backend.Backend.num;
import static backend.Backend.text;

final class Accounts {

	static final String COUPON_UNUSED = "COUPON_STATE_REDEEMED";
	static final String COUPON_USED = "COUPON_STATE_USED";
	private static final long DAY = 24L * 3600 * 1000;

	private final Backend b;
	/** Codes that can still be used, and the last code sent, by phone. */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> sent = new HashMap<String, String>();
	private final List<JsonObject> feedback = new ArrayList<JsonObject>();

	Accounts(Backend b) {
		this.b = b;
		b.on("customers.sms", this::sms);
		b.on("customers.create", this::create);
		b.on("customers.login", this::login);
		b.on("customers.smsLogin", this::smsLogin);
		b.on("customers.forget", this::forget);
		b.on("customers.reset", this::reset);
		b.on("customers.update", this::update);
		b.on("customers.detail", r -> profile(r.user()));
		b.on("customers.weiXinBinding", this::weiXinBinding);
		b.on("user.logout", this::logout);
		b.on("customers.postDeviceToken", r -> json());
		b.on("customers.subDetail", r -> subDetail(r.user()));
		b.on("contacts.feedback", this::feedback);
		b.on("infocorrection.infoCorrection", this::infoCorrection);
		b.on("contacts.eventReport", r -> json());
		b.on("customers.getAddressBook2", r -> addresses(r.user()));
		b.on("customers.addAddressBook2", r -> saveAddress(r, false));
		b.on("customers.updateAddressBook2", r -> saveAddress(r, true));
		b.on("customers.deleteAddressBook", this::deleteAddress);
		b.on("customers.setDefaultAddress", this::setDefaultAddress);
		b.on("favorites.addFavorites", r -> favorite(r, true));
		b.on("favorites.removeFavorites", r -> favorite(r, false));
		b.on("favorites.getCustomerFavoritesV30", this::favorites);
		b.on("customers.getBalanceLog", this::balanceLog);
		b.on("customers.couponList", this::couponList);
		b.on("customers.couponRedeem", this::couponRedeem);
		b.on("customers.getInviteCustomerList", this::invites);
		b.on("customers.inviteRate", this::inviteRate);
		b.on("customers.saveInviteRate", this::saveInviteRate);
		b.on("customers.getRedpointList", this::redPoints);
		b.on("contacts.getAppVersion", r -> new JsonArray());
		b.on("core.uploader", this::upload);
	}

	/** The catalog's users, their addresses at their communities. */
	void seed() {
		for (JsonElement e : b.catalog.getAsJsonArray("users")) {
			JsonObject seed = e.getAsJsonObject();
			User user = newUser(text(seed, "phone"));
			user.password = Backend.md5(text(seed, "password"));
			user.username = text(seed, "username");
			user.balance = num(seed, "balance");
			for (JsonElement a : seed.getAsJsonArray("addresses")) {
				JsonObject address = a.getAsJsonObject();
				JsonObject community = Backend.find(b.catalog.getAsJsonArray("communities"), "id",
						text(address, "community_id"));
				double[] baidu = Backend.toBaidu(num(community, "lat"), num(community, "lng"));
				JsonObject city = city(text(community, "city_id"));
				user.addresses.add(json("book_id", b.nextId(), "customer_id", String.valueOf(user.id),
						"is_default", user.addresses.isEmpty() ? 1 : 0, "province_name", text(city, "province_name"),
						"city_id", text(community, "city_id"), "city_name", text(city, "city_name"),
						"region_id", text(community, "area_id"), "region_name", areaName(text(community, "area_id")),
						"street", text(community, "name"), "detailed_address", text(address, "detailed_address"),
						"username", text(address, "username"), "phone", text(address, "phone"),
						"lat", String.valueOf(baidu[0]), "lng", String.valueOf(baidu[1]),
						"community_id", text(community, "id"), "community_name", text(community, "name")));
			}
		}
	}

	String sentCode(String phone) {
		return sent.get(phone);
	}

	// ---- accounts

	private User newUser(String phone) {
		User user = new User();
		user.id = b.nextId();
		user.phone = phone;
		user.username = "用户" + phone.substring(phone.length() - 4);
		user.inviteCode = "YQ" + user.id;
		user.balance = num(b.catalog, "new_user_balance");
		user.created = Backend.now();
		b.users.put(phone, user);
		return user;
	}

	private static String phone(Req r) {
		String phone = r.need("phone", "请输入手机号码");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("请输入正确的手机号码");
		}
		return phone;
	}

	/** Checks the code sent to phone; it is used up only when the whole request succeeds. */
	private void checkCode(String phone, Req r) {
		String code = r.need("code", "请输入验证码");
		if (!code.equals(codes.get(phone))) {
			throw new Fail("验证码错误");
		}
	}

	/** Signs the user in: a new token, the old one no longer current. */
	private JsonObject signIn(User user) {
		codes.remove(user.phone);
		user.token = Backend.md5(user.id + ":" + b.random.nextLong());
		return profile(user);
	}

	private JsonElement sms(Req r) {
		String phone = phone(r);
		int type = r.num("type");
		// 11, 21 and 31 ask for the same codes by voice.
		type = type >= 10 ? type / 10 : type;
		boolean known = b.users.containsKey(phone);
		if ((type == 1 || type == 5) && known) {
			throw new Fail("该手机号已注册");
		}
		if ((type == 2 || type == 4) && !known) {
			throw new Fail("该手机号尚未注册");
		}
		String code = String.format("%06d", b.random.nextInt(1000000));
		codes.put(phone, code);
		sent.put(phone, code);
		System.out.println("[backend] 验证码 " + phone + ": " + code);
		return json();
	}

	private JsonElement create(Req r) {
		String phone = phone(r);
		String password = r.need("password", "请输入密码");
		checkCode(phone, r);
		if (b.users.containsKey(phone)) {
			throw new Fail("该手机号已注册");
		}
		String inviteCode = r.str("invite_code");
		if (!inviteCode.isEmpty() && inviter(inviteCode) == null) {
			throw new Fail("邀请码不存在");
		}
		User user = newUser(phone);
		user.password = password;
		user.invitedBy = inviteCode;
		return welcome(signIn(user));
	}

	/** A new account's sign-in reply: the new-user page to show, if the catalog names one. */
	private JsonObject welcome(JsonObject profile) {
		profile.addProperty("pop_url", text(b.catalog, "new_user_pop_url"));
		return profile;
	}

	private User inviter(String inviteCode) {
		for (User user : b.users.values()) {
			if (user.inviteCode.equalsIgnoreCase(inviteCode)) {
				return user;
			}
		}
		return null;
	}

	private JsonElement login(Req r) {
		String phone = phone(r);
		String password = r.need("password", "请输入密码");
		User user = b.users.get(phone);
		if (user == null) {
			throw new Fail("该手机号尚未注册");
		}
		if (user.password.isEmpty()) {
			throw new Fail("该账号还未设置密码，请用验证码登录");
		}
		if (!user.password.equalsIgnoreCase(password)) {
			throw new Fail("密码错误");
		}
		return signIn(user);
	}

	/** Signs in with a code; a new phone gets an account. */
	private JsonElement smsLogin(Req r) {
		String phone = phone(r);
		checkCode(phone, r);
		User user = b.users.get(phone);
		return user != null ? signIn(user) : welcome(signIn(newUser(phone)));
	}

	private JsonElement forget(Req r) {
		String phone = phone(r);
		String password = r.need("new_password", "请输入新密码");
		checkCode(phone, r);
		User user = b.users.get(phone);
		if (user == null) {
			throw new Fail("该手机号尚未注册");
		}
		user.password = password;
		return signIn(user);
	}

	private JsonElement reset(Req r) {
		User user = r.user();
		String old = r.need("old_password", "请输入原密码");
		String password = r.need("new_password", "请输入新密码");
		if (!user.password.equalsIgnoreCase(old)) {
			throw new Fail("原密码错误");
		}
		user.password = password;
		return json("auth_token", signIn(user).get("auth_token"));
	}

	private JsonElement update(Req r) {
		User user = r.user();
		if (r.params.has("username")) {
			user.username = r.need("username", "昵称不能为空");
		}
		if (r.params.has("signature")) {
			user.signature = r.str("signature");
		}
		if (r.params.has("picture")) {
			user.picture = r.str("picture");
		}
		return profile(user);
	}

	/** The user object the app reads after sign-in and in the profile cmds. */
	JsonObject profile(User user) {
		JsonObject o = json("customer_id", String.valueOf(user.id), "username", user.username, "phone", user.phone,
				"picture", user.picture, "signature", user.signature, "auth_token", user.token,
				"invite_code", user.inviteCode, "address_list", addresses(user), "pop_url", "");
		for (Map.Entry<String, JsonElement> e : subDetail(user).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		if (!user.openId.isEmpty()) {
			o.addProperty("open_id", user.openId);
			o.addProperty("wx_name", user.wxName);
			o.addProperty("wx_head_portrait", user.wxHead);
		}
		return o;
	}

	private JsonObject subDetail(User user) {
		int coupons = 0;
		for (JsonObject coupon : coupons(user)) {
			if (usable(coupon)) {
				coupons++;
			}
		}
		return json("balance", money(user.balance), "coupon_count", String.valueOf(coupons),
				"favorites_count", String.valueOf(user.favorites.size()));
	}

	private JsonElement weiXinBinding(Req r) {
		User user = r.user();
		user.openId = r.need("open_id", "微信授权失败");
		user.wxName = r.str("wx_name");
		user.wxHead = r.str("head_portrait");
		return json();
	}

	private JsonElement logout(Req r) {
		User user = r.userOrNull();
		if (user != null) {
			user.token = "";
		}
		return json();
	}

	private JsonElement feedback(Req r) {
		String content = r.need("content", "请输入反馈内容");
		User user = r.userOrNull();
		feedback.add(json("type", r.str("type"), "phone", r.str("phone"), "username", r.str("username"),
				"content", content, "customer_id", user == null ? "" : String.valueOf(user.id)));
		return json();
	}

	private JsonElement infoCorrection(Req r) {
		b.needStore(r.str("store_id"));
		// The app sends the ticked items as title and the text as content; either may be empty.
		String content = r.str("content");
		if (content.isEmpty() && r.str("title").isEmpty()) {
			throw new Fail("请填写纠错内容");
		}
		feedback.add(json("type", "correction", "store_id", r.str("store_id"), "title", r.str("title"),
				"content", content));
		return json();
	}

	/** Answers the path of the uploaded picture; nothing reads the picture back. */
	private JsonElement upload(Req r) {
		r.need("source", "上传的图片为空");
		String suffix = r.str("suffix").isEmpty() ? "jpg" : r.str("suffix");
		String path = "upload/" + Backend.date(Backend.now(), "yyyyMMdd") + "/" + b.nextId() + "." + suffix;
		return json("relative_path", path);
	}

	// ---- addresses

	private JsonArray addresses(User user) {
		JsonArray array = new JsonArray();
		for (JsonObject address : user.addresses) {
			array.add(address.deepCopy());
		}
		return array;
	}

	JsonObject address(User user, String bookId) {
		for (JsonObject address : user.addresses) {
			if (text(address, "book_id").equals(bookId)) {
				return address;
			}
		}
		return null;
	}

	/** The user's address of the request's book_id, or the not-found failure. */
	private JsonObject needAddress(User user, Req r) {
		JsonObject address = address(user, r.str("book_id"));
		if (address == null) {
			throw new Fail(Backend.NOT_FOUND, "地址不存在");
		}
		return address;
	}

	private JsonElement saveAddress(Req r, boolean update) {
		User user = r.user();
		JsonObject address = update ? needAddress(user, r) : new JsonObject();
		String name = r.need("username", "请输入收货人姓名");
		String phone = r.need("phone", "请输入联系电话");
		if (!phone.matches("[0-9\\-]{7,13}")) {
			throw new Fail("请输入正确的联系电话");
		}
		String detail = r.need("detailed_address", "请输入详细地址");
		double[] point = Backend.point(r);
		if (point == null) {
			throw new Fail("请选择所在小区");
		}
		String communityId = r.str("community_id");
		JsonObject community = Backend.find(b.catalog.getAsJsonArray("communities"), "id", communityId);
		if (community == null) {
			community = nearestCommunity(point);
		}
		JsonObject city = city(r.str("city_id"));
		if (!update) {
			address.addProperty("book_id", b.nextId());
			address.addProperty("customer_id", String.valueOf(user.id));
			address.addProperty("is_default", user.addresses.isEmpty() ? 1 : 0);
			user.addresses.add(address);
		}
		address.addProperty("province_name", text(city, "province_name"));
		address.addProperty("city_id", r.str("city_id"));
		address.addProperty("city_name", r.str("city_name"));
		address.addProperty("region_id", r.str("region_id"));
		address.addProperty("region_name", r.str("region_name"));
		address.addProperty("street", r.str("street"));
		address.addProperty("detailed_address", detail);
		address.addProperty("username", name);
		address.addProperty("phone", phone);
		address.addProperty("lat", r.str("lat"));
		address.addProperty("lng", r.str("lng"));
		address.addProperty("community_id", community == null ? communityId : text(community, "id"));
		address.addProperty("community_name", community == null ? "" : text(community, "name"));
		return json("book_id", text(address, "book_id"));
	}

	/** The catalog community within 500 m of the point, null when none is. */
	private JsonObject nearestCommunity(double[] point) {
		JsonObject nearest = null;
		double best = 500;
		for (JsonElement e : b.catalog.getAsJsonArray("communities")) {
			JsonObject c = e.getAsJsonObject();
			double d = Backend.distance(num(c, "lat"), num(c, "lng"), point[0], point[1]);
			if (d <= best) {
				best = d;
				nearest = c;
			}
		}
		return nearest;
	}

	private JsonElement deleteAddress(Req r) {
		User user = r.user();
		JsonObject address = needAddress(user, r);
		user.addresses.remove(address);
		if (num(address, "is_default") == 1 && !user.addresses.isEmpty()) {
			user.addresses.get(0).addProperty("is_default", 1);
		}
		return json();
	}

	private JsonElement setDefaultAddress(Req r) {
		User user = r.user();
		JsonObject address = needAddress(user, r);
		for (JsonObject each : user.addresses) {
			each.addProperty("is_default", each == address ? 1 : 0);
		}
		return json();
	}

	/** The city with its province's name added, from the catalog's regions. */
	JsonObject city(String cityId) {
		for (JsonElement p : b.catalog.getAsJsonArray("regions")) {
			JsonObject city = Backend.find(p.getAsJsonObject().getAsJsonArray("cities"), "city_id", cityId);
			if (city != null) {
				JsonObject copy = city.deepCopy();
				copy.addProperty("province_name", text(p.getAsJsonObject(), "province_name"));
				return copy;
			}
		}
		return null;
	}

	String areaName(String areaId) {
		for (JsonElement p : b.catalog.getAsJsonArray("regions")) {
			for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities")) {
				JsonObject area = Backend.find(c.getAsJsonObject().getAsJsonArray("areas"), "area_id", areaId);
				if (area != null) {
					return text(area, "area_name");
				}
			}
		}
		return "";
	}

	// ---- favourites

	private JsonElement favorite(Req r, boolean add) {
		User user = r.user();
		String id = r.need("id", "参数错误");
		if (r.num("type") != 2) {
			throw new Fail("暂不支持收藏该类型");
		}
		b.needStore(id);
		if (add) {
			user.favorites.add(id);
		} else {
			user.favorites.remove(id);
		}
		return json();
	}

	private JsonElement favorites(Req r) {
		User user = r.user();
		String cityId = r.str("city_id");
		JsonArray array = new JsonArray();
		for (String id : user.favorites) {
			JsonObject store = b.store(id);
			if (cityId.isEmpty() || text(store, "city_id").equals(cityId)) {
				JsonObject item = b.shop.storeItem(store, false);
				item.addProperty("attion", true);
				array.add(item);
			}
		}
		return array;
	}

	// ---- wallet and coupons

	private JsonElement balanceLog(Req r) {
		User user = r.user();
		int page = Math.max(1, r.num("page"));
		long time = (long) Math.max(0, r.num("time"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject entry : user.balanceLog) {
			// Later pages stay on the list as it was at the first page's time.
			if (page == 1 || time == 0 || (long) num(entry, "stamp") / 1000 <= time) {
				list.add(entry);
			}
		}
		JsonObject pageNation = Backend.pagination(page, list.size());
		return json("list", Backend.slice(list, page), "pageNation", pageNation);
	}

	/** The user's coupons, their corner (not started, soon expiring, expired) as of today. */
	List<JsonObject> coupons(User user) {
		String today = Backend.date(Backend.now(), "yyyy-MM-dd");
		String soon = Backend.date(Backend.now() + 3 * DAY, "yyyy-MM-dd");
		for (JsonObject coupon : user.coupons) {
			JsonObject rule = coupon.getAsJsonObject("rule_info");
			String from = text(rule, "from_date"), to = text(rule, "to_date");
			String corner = today.compareTo(from) < 0 ? "NOT_STARTED"
					: today.compareTo(to) > 0 ? "EXPIRED" : soon.compareTo(to) >= 0 ? "SOON_EXPIRE" : "";
			rule.addProperty("corner", corner);
			rule.addProperty("is_active", "EXPIRED".equals(corner) ? "0" : "1");
		}
		return user.coupons;
	}

	static boolean usable(JsonObject coupon) {
		String corner = text(coupon.getAsJsonObject("rule_info"), "corner");
		return COUPON_UNUSED.equals(text(coupon, "state")) && !"EXPIRED".equals(corner)
				&& !"NOT_STARTED".equals(corner);
	}

	JsonObject issueCoupon(User user, JsonObject rule) {
		int id = b.nextId();
		long now = Backend.now();
		JsonObject info = rule.deepCopy();
		info.remove("days");
		info.addProperty("from_date", Backend.date(now, "yyyy-MM-dd"));
		info.addProperty("to_date", Backend.date(now + (long) num(rule, "days") * DAY, "yyyy-MM-dd"));
		JsonObject coupon = json("entity_id", String.valueOf(id), "customer_id", String.valueOf(user.id),
				"state", COUPON_UNUSED, "rule_id", text(rule, "rule_id"), "code", "C" + id, "usage_limit", "1",
				"usage_per_customer", "1", "times_used", "0", "expiration_date", text(info, "to_date"),
				"is_primary", "0", "created_at", Backend.date(now, "yyyy-MM-dd HH:mm"), "type", "1",
				"rule_info", info);
		user.coupons.add(0, coupon);
		return coupon;
	}

	private JsonElement couponList(Req r) {
		String state = r.str("state");
		JsonArray array = new JsonArray();
		for (JsonObject coupon : coupons(r.user())) {
			if (state.isEmpty() || state.equals(text(coupon, "state"))) {
				array.add(coupon.deepCopy());
			}
		}
		return array;
	}

	/** The reply carries its own code and msg in data, as CouponFactory reads it. */
	private JsonElement couponRedeem(Req r) {
		User user = r.user();
		String code = r.str("coupon_code");
		if (code.isEmpty()) {
			return json("code", 1, "msg", "请输入兑换码");
		}
		JsonObject redeem = null;
		for (JsonElement e : b.catalog.getAsJsonArray("redeem_codes")) {
			if (text(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) {
				redeem = e.getAsJsonObject();
			}
		}
		if (redeem == null) {
			return json("code", 2, "msg", "兑换码无效");
		}
		String key = text(redeem, "code");
		int times = user.redeemed.containsKey(key) ? user.redeemed.get(key) : 0;
		if (times >= num(redeem, "usage_per_customer")) {
			return json("code", 3, "msg", "您已兑换过该兑换码");
		}
		JsonObject rule = Backend.find(b.catalog.getAsJsonArray("coupon_rules"), "rule_id", text(redeem, "rule_id"));
		user.redeemed.put(key, times + 1);
		issueCoupon(user, rule);
		return json("code", 0, "msg", "兑换成功，" + text(rule, "discount_amount") + "元代金券已放入您的账户");
	}

	// ---- invites and red points

	private JsonElement invites(Req r) {
		User user = r.user();
		JsonArray array = new JsonArray();
		for (User friend : b.users.values()) {
			if (!friend.invitedBy.isEmpty() && friend.invitedBy.equalsIgnoreCase(user.inviteCode)) {
				boolean ordered = b.orders.hasOrdered(friend);
				array.add(json("phone", Backend.maskPhone(friend.phone), "ordered", ordered ? "1" : "0",
						"time", Backend.date(friend.created, "yyyy-MM-dd"),
						"amount", ordered ? num(b.catalog, "invite_reward") : 0));
			}
		}
		return array;
	}

	/** Pays the inviter's reward when an invited user places a first order. */
	void firstOrder(User user) {
		User inviter = user.invitedBy.isEmpty() ? null : inviter(user.invitedBy);
		if (inviter != null) {
			b.wallet(inviter, num(b.catalog, "invite_reward"), "邀请好友奖励");
		}
	}

	private JsonElement inviteRate(Req r) {
		User user = r.userOrNull();
		boolean display = user != null && user.rateCount == 0 && b.orders.hasCompleted(user);
		return json("display", display, "title", "喜欢我们吗？", "content", "给我们一个好评，鼓励一下吧",
				"count", user == null ? 0 : user.rateCount);
	}

	private JsonElement saveInviteRate(Req r) {
		User user = r.userOrNull();
		if (user != null) {
			user.rateCount++;
		}
		return json();
	}

	private JsonElement redPoints(Req r) {
		User user = r.user();
		JsonArray array = new JsonArray();
		int coupons = Integer.parseInt(text(subDetail(user), "coupon_count"));
		if (coupons > 0) {
			array.add(json("type", "COUPON", "count", String.valueOf(coupons)));
		}
		int pending = b.orders.pendingCount(user);
		if (pending > 0) {
			array.add(json("type", "ORDER", "count", String.valueOf(pending)));
		}
		return array;
	}
}
