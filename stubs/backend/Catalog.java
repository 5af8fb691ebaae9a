// Stand-in for the app's backend server (see Backend): the app config, the home page, regions
// and communities, stores, categories, products, search, store reviews and topic pages, all
// computed from catalog.json and the server's state.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import backend.Backend.Fail;
import backend.Backend.Req;
import backend.Backend.User;

import static backend.Backend.json;
import static backend.Backend.money;
import static backend.Backend.num;
import static backend.Backend.text;

final class Catalog {

	private static final long DAY = 24L * 3600 * 1000;

	private final Backend b;

	Catalog(Backend b) {
		this.b = b;
		b.on("core.config", r -> b.catalog.getAsJsonObject("config").deepCopy());
		b.on("core.home304", this::home);
		b.on("region.all", r -> b.catalog.getAsJsonArray("regions").deepCopy());
		b.on("region.communities", this::communities);
		b.on("catalog.getSubCategories", this::subCategories);
		b.on("catalog.categoryStores", r -> stores(r, "category"));
		b.on("search.search", r -> stores(r, "keyword"));
		b.on("merchant.getStoreDetail", this::storeDetail);
		b.on("merchant.getStoreCategory", r -> storeCategories(store(r)));
		b.on("merchant.storeHome", r -> storeHome(store(r)));
		b.on("catalog.yellowData", this::yellowData);
		b.on("merchant.getStoreCategoryProduct", r -> productPage(r, store(r), r.num("category_id"), ""));
		b.on("search.searchProduct", r -> productPage(r, store(r), 0, r.str("keyword")));
		b.on("merchant.getStoreProductDetail", this::productDetail);
		b.on("search.productPopularity", r -> b.catalog.getAsJsonArray("hot_words").deepCopy());
		b.on("search.productSuggestion", this::suggestions);
		b.on("review.getReviewsList", this::reviewList);
		b.on("topic.getTopicEventInfo", this::topic);
		b.on("banner.getHomeActivityBanner", r -> json("url", text(b.catalog, "activity_banner_url")));
		b.on("banner.loadBannerPageSuccess", r -> json());
	}

	/** The catalog's store reviews, newest first. */
	void seed() {
		for (JsonElement e : b.catalog.getAsJsonArray("reviews")) {
			JsonObject seed = e.getAsJsonObject();
			long created = Backend.now() - (long) num(seed, "days_ago") * DAY;
			b.reviews.add(json("review_id", b.nextId(), "store_id", text(seed, "store_id"), "product_id", "",
					"order_id", "", "rate", text(seed, "rate"), "username", text(seed, "username"),
					"created_at", String.valueOf(created / 1000), "content", text(seed, "content"),
					"images", seed.get("images").deepCopy()));
		}
	}

	// ---- shapes the app reads

	/** A store as entity.Store reads it (home store list, favourites). */
	JsonObject storeItem(JsonObject store, boolean current) {
		return json("store_id", text(store, "store_id"), "store_name", text(store, "store_name"),
				"store_address", text(store, "address"), "store_icon", text(store, "icon"),
				"promote_text", text(store, "promote_text"), "promote", store.get("promote").deepCopy(),
				"current", current ? "1" : "0", "attion", false);
	}

	/** A product in a list, as ShopDetailBean reads it (qty: the stock). */
	static JsonObject listItem(JsonObject p) {
		int stock = (int) num(p, "stock");
		return json("product_id", (int) num(p, "product_id"), "store_id", (int) num(p, "store_id"),
				"name", text(p, "name"), "price", money(num(p, "price")),
				"original_price", money(num(p, "original_price")), "image", text(p, "image"),
				"sold", (int) num(p, "sold"), "sold_out", stock > 0 ? "0" : "1", "corner_img", text(p, "corner_img"),
				"qty", stock);
	}

	/** A product as ProductDetailOtherBean reads it (home lists, topics, product detail). */
	static JsonObject otherItem(JsonObject p) {
		return json("product_id", text(p, "product_id"), "name", text(p, "name"), "image", text(p, "image"),
				"price", money(num(p, "price")), "original_price", money(num(p, "original_price")),
				"sold", text(p, "sold"), "sold_out", num(p, "stock") > 0 ? "0" : "1",
				"corner_img", text(p, "corner_img"), "url", productUrl(p));
	}

	static String productUrl(JsonObject p) {
		return "norraria://prod/info?sid=" + text(p, "store_id") + "&pid=" + text(p, "product_id");
	}

	private JsonObject store(Req r) {
		return b.needStore(r.str("store_id"));
	}

	/** The average review rate of the store, 5.0 when it has none. */
	double rating(JsonObject store) {
		double sum = 0;
		int count = 0;
		for (JsonObject review : b.reviews) {
			if (text(review, "store_id").equals(text(store, "store_id"))) {
				sum += num(review, "rate");
				count++;
			}
		}
		return count == 0 ? 5.0 : Math.round(sum / count * 10) / 10.0;
	}

	/** The top category (id) a category belongs to. */
	private int top(int categoryId) {
		for (JsonElement e : b.catalog.getAsJsonArray("categories")) {
			JsonObject top = e.getAsJsonObject();
			if (Backend.find(top.getAsJsonArray("children"), "id", String.valueOf(categoryId)) != null) {
				return (int) num(top, "id");
			}
		}
		return categoryId;
	}

	private boolean inCategory(JsonObject product, int categoryId) {
		int own = (int) num(product, "category_id");
		return categoryId == 0 || own == categoryId || top(own) == categoryId;
	}

	private List<JsonObject> bestSelling(String storeId, int count) {
		List<JsonObject> list = b.products(storeId);
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return Double.compare(num(c, "sold"), num(a, "sold"));
			}
		});
		return list.subList(0, Math.min(count, list.size()));
	}

	// ---- home

	/**
	 * The home page of the chosen store, or of the nearest store that delivers to the position.
	 * No such store: 404.
	 */
	private JsonElement home(Req r) {
		double[] point = Backend.point(r);
		final List<JsonObject> near = new ArrayList<JsonObject>();
		if (point != null) {
			for (JsonElement e : b.catalog.getAsJsonArray("stores")) {
				if (Backend.delivers(e.getAsJsonObject(), point[0], point[1])) {
					near.add(e.getAsJsonObject());
				}
			}
			final double[] at = point;
			Collections.sort(near, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject c) {
					return Double.compare(Backend.distance(a, at[0], at[1]), Backend.distance(c, at[0], at[1]));
				}
			});
		}
		JsonObject store = b.store(r.str("store_id"));
		if (store == null) {
			if (near.isEmpty()) {
				throw new Fail(Backend.NO_STORE, "您所在的区域暂未开通服务，敬请期待");
			}
			store = near.get(0);
		} else if (!near.contains(store)) {
			near.add(0, store);
		}
		String sid = text(store, "store_id");
		JsonArray stores = new JsonArray();
		for (JsonObject each : near) {
			stores.add(storeItem(each, each == store));
		}
		JsonArray gallery = new JsonArray();
		for (JsonElement e : b.catalog.getAsJsonArray("banners")) {
			if (text(e.getAsJsonObject(), "store_id").equals(sid)) {
				JsonObject banner = e.getAsJsonObject().deepCopy();
				banner.remove("store_id");
				gallery.add(banner);
			}
		}
		JsonArray categories = new JsonArray();
		JsonArray feature = new JsonArray();
		List<JsonObject> storeProducts = b.products(sid);
		for (JsonElement e : b.catalog.getAsJsonArray("categories")) {
			JsonObject category = e.getAsJsonObject();
			int id = (int) num(category, "id");
			JsonArray list = new JsonArray();
			for (JsonObject p : storeProducts) {
				if (inCategory(p, id)) {
					list.add(otherItem(p));
				}
			}
			if (list.size() > 0) {
				categories.add(json("id", id, "title", text(category, "name"), "image", text(category, "icon"),
						"url", "norraria://prod/list?sid=" + sid + "&cid=" + id, "category_desc", ""));
				feature.add(json("category_id", String.valueOf(id), "title", text(category, "name"),
						"icon", text(category, "icon"), "icon_sel", text(category, "icon_sel"), "list", list));
			}
		}
		JsonArray hot = new JsonArray();
		for (JsonObject p : bestSelling(sid, 6)) {
			hot.add(otherItem(p));
		}
		// The store's blocks and those of every store ("0", {sid} standing for the store's id).
		JsonArray blocks = new JsonArray();
		for (JsonElement e : JsonParser.parseString(b.catalog.getAsJsonArray("blocks").toString().replace("{sid}", sid))
				.getAsJsonArray()) {
			JsonObject block = e.getAsJsonObject();
			if ("0".equals(text(block, "store_id")) || sid.equals(text(block, "store_id"))) {
				for (JsonElement topic : block.getAsJsonArray("data")) {
					if ("hot".equals(text(topic.getAsJsonObject(), "list"))) {
						topic.getAsJsonObject().add("list", hot.deepCopy());
					}
				}
				block.remove("store_id");
				blocks.add(block);
			}
		}
		JsonArray products = new JsonArray();
		for (int i = 0; i < Math.min(4, hot.size()); i++) {
			products.add(hot.get(i).deepCopy());
		}
		return json("gallery", gallery, "categories", categories, "stores", stores, "products", products,
				"activities", snap(sid), "block", blocks, "feature", feature);
	}

	/** The flash sale: the store's most reduced products, ending some hours from now. */
	private JsonArray snap(String storeId) {
		List<JsonObject> reduced = new ArrayList<JsonObject>();
		for (JsonObject p : b.products(storeId)) {
			if (num(p, "price") < num(p, "original_price") && num(p, "stock") > 0) {
				reduced.add(p);
			}
		}
		Collections.sort(reduced, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject c) {
				return Double.compare(num(a, "price") / num(a, "original_price"), num(c, "price") / num(c, "original_price"));
			}
		});
		JsonArray activities = new JsonArray();
		if (!reduced.isEmpty()) {
			JsonObject snap = b.catalog.getAsJsonObject("snap");
			long now = Backend.now() / 1000;
			JsonArray products = new JsonArray();
			for (JsonObject p : reduced.subList(0, Math.min(3, reduced.size()))) {
				products.add(listItem(p));
			}
			activities.add(json("title", text(snap, "title"), "subtitle", text(snap, "subtitle"),
					"title_img", text(snap, "title_img"), "url", text(snap, "url"),
					"sections", json("section_id", storeId, "start_time", String.valueOf(now - 3600),
							"end_time", String.valueOf(now + (long) num(snap, "hours") * 3600), "products", products)));
		}
		return activities;
	}

	// ---- regions, communities, store lists

	private JsonElement communities(Req r) {
		String cityId = r.str("city_id"), keyword = r.str("keyword");
		final double lat = r.dbl("lat"), lng = r.dbl("lng");
		final boolean located = !Double.isNaN(lat) && !Double.isNaN(lng);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.catalog.getAsJsonArray("communities")) {
			JsonObject c = e.getAsJsonObject();
			if ((cityId.isEmpty() || text(c, "city_id").equals(cityId))
					&& (keyword.isEmpty() || text(c, "name").contains(keyword) || text(c, "street").contains(keyword))) {
				list.add(c);
			}
		}
		if (located) {
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject c) {
					return Double.compare(Backend.distance(num(a, "lat"), num(a, "lng"), lat, lng),
							Backend.distance(num(c, "lat"), num(c, "lng"), lat, lng));
				}
			});
		}
		int size = r.num("page_size") > 0 ? r.num("page_size") : Backend.PAGE_SIZE;
		JsonArray items = new JsonArray();
		for (JsonObject c : Backend.slice(list, r.num("page_index"), size)) {
			JsonObject city = b.accounts.city(text(c, "city_id"));
			String distance = located
					? String.valueOf((int) Backend.distance(num(c, "lat"), num(c, "lng"), lat, lng)) : "";
			items.add(json("id", text(c, "id"), "name", text(c, "name"), "city_id", text(c, "city_id"),
					"city_name", text(city, "city_name"), "region", b.accounts.areaName(text(c, "area_id")),
					"regionId", text(c, "area_id"), "street", text(c, "street"), "address", text(c, "street"),
					"lat", text(c, "lat"), "lng", text(c, "lng"), "distance", distance));
		}
		return json("list", items, "total", list.size());
	}

	private JsonElement subCategories(Req r) {
		JsonArray array = new JsonArray();
		for (JsonElement e : b.catalog.getAsJsonArray("store_categories")) {
			if (num(e.getAsJsonObject(), "parent_id") == r.num("parent_id")) {
				array.add(json("entity_id", (int) num(e.getAsJsonObject(), "entity_id"), "name",
						text(e.getAsJsonObject(), "name")));
			}
		}
		return array;
	}

	/** Stores of a city by store category (and its children) or by a keyword, nearest first. */
	private JsonElement stores(Req r, String by) {
		String cityId = r.str("city_id");
		int categoryId = r.num("category_id");
		String keyword = r.str("keyword");
		final double[] point = "keyword".equals(by) ? Backend.point(r) : located(r);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.catalog.getAsJsonArray("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (!cityId.isEmpty() && !"0".equals(cityId) && !text(store, "city_id").equals(cityId)) {
				continue;
			}
			boolean match;
			if ("keyword".equals(by)) {
				match = text(store, "store_name").contains(keyword);
				for (JsonObject p : b.products(text(store, "store_id"))) {
					match |= text(p, "name").contains(keyword);
				}
			} else {
				JsonObject type = Backend.find(b.catalog.getAsJsonArray("store_categories"), "entity_id",
						text(store, "category_id"));
				match = (int) num(type, "entity_id") == categoryId || (int) num(type, "parent_id") == categoryId;
			}
			if (match) {
				list.add(store);
			}
		}
		if (point != null) {
			Collections.sort(list, new Comparator<JsonObject>() {
				public int compare(JsonObject a, JsonObject c) {
					return Double.compare(Backend.distance(a, point[0], point[1]), Backend.distance(c, point[0], point[1]));
				}
			});
		}
		int page = Math.max(1, r.num("page"));
		JsonArray items = new JsonArray();
		for (JsonObject store : Backend.slice(list, page)) {
			items.add(json("store_id", text(store, "store_id"), "shop_image", text(store, "icon"),
					"store_name", text(store, "store_name"), "rating", rating(store),
					"is_new", (int) num(store, "is_new"), "promo_info", text(store, "promote_text"),
					"vip", (int) num(store, "vip"), "is_promote", (int) num(store, "is_promote"),
					"distance", point == null ? "" : String.valueOf((int) Backend.distance(store, point[0], point[1]))));
		}
		return json("pagination", Backend.pagination(page, list.size()),
				"list", json("items", items));
	}

	/** The position as the category screens send it (AMap), null when none. */
	private static double[] located(Req r) {
		double lat = r.dbl("lat"), lng = r.dbl("lng");
		return Double.isNaN(lat) || Double.isNaN(lng) || (lat == 0 && lng == 0) ? null : new double[] {lat, lng};
	}

	// ---- stores and products

	private JsonElement storeDetail(Req r) {
		JsonObject store = store(r);
		User user = r.userOrNull();
		JsonArray latest = new JsonArray();
		for (JsonObject review : b.reviews) {
			if (text(review, "store_id").equals(text(store, "store_id")) && latest.size() < 3) {
				latest.add(reviewItem(review));
			}
		}
		return json("id", (int) num(store, "store_id"), "name", text(store, "store_name"),
				"image", store.get("images").deepCopy(), "address", text(store, "address"),
				"phone", store.get("phone").deepCopy(), "description", text(store, "description"),
				"review_rating", String.valueOf(rating(store)), "review", json("review_list", latest),
				"is_attention", user != null && user.favorites.contains(text(store, "store_id")) ? 1 : 0,
				"delivery_time", text(store, "open") + "-" + text(store, "close"),
				"delivery_object", text(store, "delivery_object"), "free_shipping", freeShipping(store));
	}

	static String freeShipping(JsonObject store) {
		return "满" + Backend.plain(num(store, "free_shipping")) + "元免配送费，不满收"
				+ Backend.plain(num(store, "shipping_fee")) + "元";
	}

	/** The store's two-level categories that hold products. */
	private JsonElement storeCategories(JsonObject store) {
		List<JsonObject> products = b.products(text(store, "store_id"));
		JsonArray array = new JsonArray();
		for (JsonElement e : b.catalog.getAsJsonArray("categories")) {
			JsonObject top = e.getAsJsonObject();
			JsonArray children = new JsonArray();
			for (JsonElement c : top.getAsJsonArray("children")) {
				for (JsonObject p : products) {
					if (num(p, "category_id") == num(c.getAsJsonObject(), "id")) {
						children.add(json("id", (int) num(c.getAsJsonObject(), "id"), "name",
								text(c.getAsJsonObject(), "name")));
						break;
					}
				}
			}
			if (children.size() > 0) {
				array.add(json("id", (int) num(top, "id"), "name", text(top, "name"), "child_category", children));
			}
		}
		return array;
	}

	/** The store's top categories, each with its products (entity.CategoryProduct reads it). */
	private JsonElement storeHome(JsonObject store) {
		List<JsonObject> products = b.products(text(store, "store_id"));
		JsonArray array = new JsonArray();
		for (JsonElement e : b.catalog.getAsJsonArray("categories")) {
			JsonObject top = e.getAsJsonObject();
			JsonArray items = new JsonArray();
			for (JsonObject p : products) {
				if (inCategory(p, (int) num(top, "id"))) {
					items.add(json("id", text(p, "product_id"), "name", text(p, "name"), "image", text(p, "image"),
							"original_price", num(p, "original_price"), "price", num(p, "price")));
				}
			}
			if (items.size() > 0) {
				array.add(json("id", text(top, "id"), "name", text(top, "name"), "items", items));
			}
		}
		return array;
	}

	/** A page of the city's stores of a store category, as NearCategoryBean reads them. */
	private JsonElement yellowData(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : b.catalog.getAsJsonArray("stores")) {
			JsonObject store = e.getAsJsonObject();
			if (text(store, "city_id").equals(r.str("city_id")) && text(store, "category_id").equals(r.str("cid"))) {
				list.add(store);
			}
		}
		int page = Math.max(1, r.num("page"));
		JsonArray items = new JsonArray();
		for (JsonObject store : Backend.slice(list, page)) {
			items.add(json("shop_image", text(store, "icon"), "store_name", text(store, "store_name"),
					"store_address", text(store, "address"), "phone", store.get("phone").deepCopy()));
		}
		return json("pagination", Backend.pagination(page, list.size()), "items", items);
	}

	/** A page of the store's products of a category, or matching a keyword. */
	private JsonElement productPage(Req r, JsonObject store, int categoryId, String keyword) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject p : b.products(text(store, "store_id"))) {
			if (inCategory(p, categoryId) && (keyword.isEmpty() || text(p, "name").contains(keyword))) {
				list.add(p);
			}
		}
		int page = Math.max(1, r.num("page"));
		JsonArray items = new JsonArray();
		for (JsonObject p : Backend.slice(list, page)) {
			items.add(listItem(p));
		}
		return json("pagination", Backend.pagination(page, list.size()),
				"store_id", (int) num(store, "store_id"), "store_name", text(store, "store_name"),
				"tips", text(store, "tips"), "product", items);
	}

	private JsonElement productDetail(Req r) {
		JsonObject p = b.product(r.str("product_id"));
		if (p == null || !text(p, "store_id").equals(r.str("store_id"))) {
			throw new Fail(Backend.NOT_FOUND, "商品不存在或已下架");
		}
		JsonObject store = b.store(text(p, "store_id"));
		JsonArray activities = new JsonArray();
		JsonObject rule = b.rule(p);
		if (rule != null) {
			activities.add(json("tag_bg_color", "ff5555", "tag_font_color", "ffffff", "name", text(rule, "tag"),
					"title", text(rule, "title"), "url", text(rule, "url")));
		}
		JsonArray others = new JsonArray();
		for (JsonObject other : bestSelling(text(p, "store_id"), 7)) {
			if (other != p && others.size() < 6) {
				others.add(otherItem(other));
			}
		}
		int stock = (int) num(p, "stock");
		JsonArray images = new JsonArray();
		images.add(text(p, "image"));
		return json("entity_id", text(p, "product_id"), "name", text(p, "name"), "price", money(num(p, "price")),
				"original_price", money(num(p, "original_price")), "images", images,
				"description", text(p, "description"), "sold_out", stock > 0 ? "0" : "1",
				"qty", String.valueOf(stock), "specification", text(p, "specification"),
				"tags", p.has("tags") ? p.get("tags").deepCopy() : new JsonArray(), "activities", activities,
				"promo_text", text(p, "promo_text"), "delivery_time", text(store, "open") + "-" + text(store, "close"),
				"delivery_object", text(store, "delivery_object"), "free_shipping", freeShipping(store),
				"store_other_product", others);
	}

	private JsonElement suggestions(Req r) {
		String keyword = r.str("keyword");
		JsonArray array = new JsonArray();
		if (keyword.isEmpty()) {
			return array;
		}
		List<JsonObject> products = r.str("store_id").isEmpty() ? new ArrayList<JsonObject>()
				: b.products(r.str("store_id"));
		if (products.isEmpty()) {
			for (JsonElement e : b.catalog.getAsJsonArray("products")) {
				products.add(e.getAsJsonObject());
			}
		}
		for (JsonObject p : products) {
			if (text(p, "name").contains(keyword)) {
				array.add(json("query_text", text(p, "name"), "num_results", "1"));
			}
		}
		return array;
	}

	// ---- reviews and topics

	static JsonObject reviewItem(JsonObject review) {
		return json("rate", text(review, "rate"), "username", text(review, "username"),
				"created_at", text(review, "created_at"), "content", text(review, "content"),
				"images", review.get("images").deepCopy());
	}

	/** filter_rating 1 good (4-5), 2 middling (3), 3 bad (1-2); filter_image 1: with pictures. */
	private JsonElement reviewList(Req r) {
		String storeId = r.str("store_id");
		int productId = r.num("product_id"), filter = r.num("filter_rating");
		boolean withImages = r.num("filter_image") == 1;
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject review : b.reviews) {
			double rate = num(review, "rate");
			if (text(review, "store_id").equals(storeId)
					&& (productId == 0 || text(review, "product_id").equals(String.valueOf(productId)))
					&& (filter != 1 || rate >= 4) && (filter != 2 || rate == 3) && (filter != 3 || rate <= 2)
					&& (!withImages || review.getAsJsonArray("images").size() > 0)) {
				list.add(review);
			}
		}
		int page = Math.max(1, r.num("page"));
		JsonArray items = new JsonArray();
		for (JsonObject review : Backend.slice(list, page)) {
			items.add(reviewItem(review));
		}
		return json("pagination", Backend.pagination(page, list.size()),
				"reviews_list", items);
	}

	/** The topic holding event_id (the store's first topic when none is given). */
	private JsonElement topic(Req r) {
		String eventId = r.str("event_id"), storeId = r.str("store_id");
		JsonObject topic = null;
		for (JsonElement e : b.catalog.getAsJsonArray("topics")) {
			JsonObject t = e.getAsJsonObject();
			if (topic == null && (eventId.isEmpty() ? text(t, "store_id").equals(storeId)
					: Backend.find(t.getAsJsonArray("events"), "event_id", eventId) != null)) {
				topic = t;
			}
		}
		if (topic == null) {
			throw new Fail(Backend.NOT_FOUND, "活动已结束");
		}
		JsonObject reply = topic.deepCopy();
		reply.remove("store_id");
		JsonArray events = new JsonArray();
		for (JsonElement e : topic.getAsJsonArray("events")) {
			JsonObject event = e.getAsJsonObject().deepCopy();
			JsonArray products = new JsonArray();
			for (JsonElement id : event.getAsJsonArray("product_ids")) {
				products.add(otherItem(b.product(id.getAsString())));
			}
			event.remove("product_ids");
			event.add("products", products);
			events.add(event);
		}
		reply.add("events", events);
		reply.add("sections", events.deepCopy());
		return reply;
	}
}
