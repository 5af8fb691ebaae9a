/*
 * Holds an order with its shop, products, address, money totals, ratings and display strings. It
 * also provides three parsers for different server JSON shapes. parseOrderInfos reads a list of
 * single-store orders, parseOrderInfo reads a payload whose items are grouped by store, and
 * parseOrderDetail reads one order's detail. Each parser builds Shop, Product and AddressInfo
 * objects and links them. On a JSONException, the first two return null, while parseOrderDetail
 * returns the partly filled order.
 */
package com.norraria.lelailife.entity;

import android.util.Log;

import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfo extends NorrariaInfo {
	private String orderNo;
	private long createTime;
	private String createDate;
	private String orderState; //订单状态
	private int payState;   //支付类型
	private ArrayList<Product> products;//产品列表
	private double ordDeliveryMoney;//配送费用
	private double preferentialInfo;//优惠信息
	private double ordSumMoney;//订单总计
	private AddressInfo address;//地址信息
	private Shop shop;//店铺对象
	
	/**
	 * Both scores are filled only by parseOrderDetail, from the "ratings" object. A rating missing
	 * there becomes NaN.
	 */
	private double serviceScore;
	private double deliveryScore;
	private String status_label;
	
	/**
	 * These hold the raw getString text of payment_methods, time_ranges and comment. Any structure
	 * inside them is not parsed here.
	 */
	private String showPayMethod;
	private String timeString;
	private String requestStr;
	
	

	public double getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(double serviceScore) {
		this.serviceScore = serviceScore;
	}

	public double getDeliveryScore() {
		return deliveryScore;
	}

	public void setDeliveryScore(double deliveryScore) {
		this.deliveryScore = deliveryScore;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public OrderInfo() {
		super();
	}

	public OrderInfo(String orderNo, long createTime, String createDate,
			String orderState, int payState, ArrayList<Product> products,
			double ordDeliveryMoney, double preferentialInfo,
			double ordSumMoney, AddressInfo address, Shop shop) {
		super();
		this.orderNo = orderNo;
		this.createTime = createTime;
		this.createDate = createDate;
		this.orderState = orderState;
		this.payState = payState;
		this.products = products;
		this.ordDeliveryMoney = ordDeliveryMoney;
		this.preferentialInfo = preferentialInfo;
		this.ordSumMoney = ordSumMoney;
		this.address = address;
		this.shop = shop;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

	public int getPayState() {
		return payState;
	}

	public void setPayState(int payState) {
		this.payState = payState;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public double getOrdDeliveryMoney() {
		return ordDeliveryMoney;
	}

	public void setOrdDeliveryMoney(double ordDeliveryMoney) {
		this.ordDeliveryMoney = ordDeliveryMoney;
	}

	public double getPreferentialInfo() {
		return preferentialInfo;
	}

	public void setPreferentialInfo(double preferentialInfo) {
		this.preferentialInfo = preferentialInfo;
	}

	public double getOrdSumMoney() {
		return ordSumMoney;
	}

	public void setOrdSumMoney(double ordSumMoney) {
		this.ordSumMoney = ordSumMoney;
	}

	public AddressInfo getAddress() {
		return address;
	}

	public void setAddress(AddressInfo address) {
		this.address = address;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	/**
	 * Every entry must have store_name, store_id, id, increment_id, grand_total and items. A
	 * single missing key throws, and the whole list is dropped in favour of null.
	 */
	public static ArrayList<OrderInfo> parseOrderInfos(JSONArray jsonArray) {
		JSONArray jsonArrayOrder = jsonArray;
		ArrayList<OrderInfo> orderInfos = new ArrayList<OrderInfo>();
		try {

			JSONArray jsonArrayShop = jsonArrayOrder;
			int lengthShop = jsonArrayShop.length();

			for (int i = 0; i < lengthShop; i++) {

				JSONObject jsonObjectShop = jsonArrayShop.getJSONObject(i);

				OrderInfo orderInfo = new OrderInfo();

				Shop shop = new Shop();
				shop.setTitle(jsonObjectShop.getString("store_name"));
				shop.setId(StringUtil.str2Int(jsonObjectShop
						.getString("store_id")));

				// 订单与店铺相关
				orderInfo.setId(StringUtil.str2Int(jsonObjectShop
						.getString("id")));
				// payment_method and status_label are optional. When absent, payState stays 0 and
				// status_label stays null.
				if(jsonObjectShop.has("payment_method"))
				orderInfo.setPayState(StringUtil.str2Int(jsonObjectShop.getString("payment_method")));
				if(jsonObjectShop.has("status_label"))
				orderInfo.setStatus_label(jsonObjectShop.getString("status_label"));
				
				orderInfo.setOrderNo(jsonObjectShop.getString("increment_id")); //订单号
				orderInfo.setOrdSumMoney(StringUtil.str2Double(jsonObjectShop
						.getString("grand_total"))); //订单总额
				
				// Order and shop point at each other. Products are added to the shop only, and
				// setProducts is never called, so getProducts() is null for orders built here.
				orderInfo.setOrderState(jsonObjectShop.optString("status"));
				orderInfo.setShop(shop);
				shop.setOrderInfo(orderInfo);

				JSONArray jsonArrayProduct = jsonObjectShop
						.getJSONArray("items");
				int lengthProduct = jsonArrayProduct.length();

				for (int j = 0; j < lengthProduct; j++) {

					JSONObject jsonObjectProduct = jsonArrayProduct
							.getJSONObject(j);

					Product product = new Product();
					product.setId(StringUtil.str2Int(jsonObjectProduct
							.getString("id")));
					product.setTitle(jsonObjectProduct.getString("name"));
					product.setImageUrl(jsonObjectProduct.getString("image"));
					// qty is read with getInt and stored as the cart quantity. Ids and prices are
					// strings converted through StringUtil.
					product.setNumOnShoppingCar(jsonObjectProduct.getInt("qty"));
					product.setNewPrice(StringUtil.str2Double(jsonObjectProduct
							.getString("price")));

					product.setShop(shop);

					shop.addProduct(product);
				}

				orderInfos.add(orderInfo);
			}

			return orderInfos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * address_id, grand_total and items are required, and any JSONException returns null. Customer
	 * name, phone, address, comment and payment data are copied only when present. The order's own
	 * shop is never set here.
	 */
	public static OrderInfo parseOrderInfo(String jsonStr) {

		OrderInfo orderInfo = new OrderInfo();
		try {
			JSONObject jsonObjectOuter = new JSONObject(jsonStr);

			AddressInfo addressInfo = new AddressInfo();
			addressInfo.setId(StringUtil.str2Int(jsonObjectOuter
					.getString("address_id")));
			
			if(jsonObjectOuter.has("payment_method"))
				orderInfo.setPayState(StringUtil.str2Int(jsonObjectOuter.getString("payment_method")));	
			
			if(jsonObjectOuter.has("comment"))
				orderInfo.setRequestStr(jsonObjectOuter.getString("comment"));
			if(jsonObjectOuter.has("address"))
				addressInfo.setDetailAddress(jsonObjectOuter.getString("address"));
			if(jsonObjectOuter.has("customer_name"))
				addressInfo.setPersonName(jsonObjectOuter.getString("customer_name")); 
			if(jsonObjectOuter.has("customer_phone"))
				addressInfo.setPhoneNum(jsonObjectOuter.getString("customer_phone")); 
			
			orderInfo.setOrdSumMoney(jsonObjectOuter.getDouble("grand_total"));
			
			if(jsonObjectOuter.has("payment_methods"))
				orderInfo.setShowPayMethod(jsonObjectOuter.getString("payment_methods")); 
			if(jsonObjectOuter.has("time_ranges"))
				orderInfo.setTimeString(jsonObjectOuter.getString("time_ranges")); 
			
			
			// Each element of items is a store whose own items array holds products. Products from
			// all stores go into one flat list, and each product keeps its store. Example: two
			// stores with 2 and 1 items give 3 products and 2 Shop objects.
			JSONArray jsonArrayShop = jsonObjectOuter.getJSONArray("items");
			ArrayList<Product> products = new ArrayList<Product>();

			int lengthShop = jsonArrayShop.length();

			for (int i = 0; i < lengthShop; i++) {

				JSONObject jsonObjectShop = jsonArrayShop.getJSONObject(i);

				Shop shop = new Shop();
				// store_id is read with getInt here, while parseOrderInfos converts it from a
				// string.
				shop.setId(jsonObjectShop.getInt("store_id"));

				shop.setTitle(jsonObjectShop.getString("name"));
				shop.setSaleInfo(jsonObjectShop.getString("promo_info"));
                // shipping_amount is optional. Without it, the shop's transport money is left
                // unset.
                if(jsonObjectShop.has("shipping_amount")){
				String shipping_amount = jsonObjectShop.getString("shipping_amount");
                shop.setTransportMoney(StringUtil.str2Double(shipping_amount));
                }
				JSONArray jsonArrayProduct = jsonObjectShop
						.getJSONArray("items");
				int lengthProduct = jsonArrayProduct.length();

				for (int j = 0; j < lengthProduct; j++) {

					JSONObject jsonObjectProduct = jsonArrayProduct
							.getJSONObject(j);

					Product product = new Product();
					product.setId(StringUtil.str2Int(jsonObjectProduct
							.getString("product_id")));
					product.setTitle(jsonObjectProduct.getString("name"));
					product.setImageUrl(jsonObjectProduct.getString("image"));
					product.setNumOnShoppingCar(jsonObjectProduct.getInt("qty"));
					product.setNewPrice(StringUtil.str2Double(jsonObjectProduct
							.getString("price")));

					product.setShop(shop);

					shop.addProduct(product);
					products.add(product);
				}

			}
			orderInfo.setProducts(products);
			orderInfo.setAddress(addressInfo);

			return orderInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Most scalars use opt* lookups, so absent keys give "", 0 or NaN instead of failing. The
	 * ratings, items and totals objects are required. Because fields are set in order, a missing
	 * one returns an order with everything after it unset. For example, a missing ratings leaves
	 * the shop and products null.
	 */
	public static OrderInfo parseOrderDetail(String jsonStr) {

		OrderInfo order = new OrderInfo();//订单对象
		Shop shop = new Shop(); //商家对象
		AddressInfo addrInfo = new AddressInfo();//订单地址
		ArrayList<Product> proList = new ArrayList<Product>();//订单的产品对象
		
		

		try {
			JSONObject jsObj = new JSONObject(jsonStr);

			order.setOrderNo(jsObj.optString("increment_id")); //订单号
			
			
			addrInfo.setDetailAddress(jsObj.optString("address"));//设置订单详细地址
			addrInfo.setPhoneNum(jsObj.optString("phone")); 	//设置电话号码

			order.setAddress(addrInfo); 	//订单地址
			
			order.setCreateDate(jsObj.optString("created_at")); //创建时间
			
			
		
			order.setImageUrl(jsObj.optString("image")); 		//订单图片
			order.setPayState(jsObj.optInt("payment_method")); //设置支付形式	
			
			order.setOrderState(jsObj.optString("status")); 	//订单状态
			
			if(jsObj.has("status_label"))
			order.setStatus_label(jsObj.getString("status_label")); 	//订单状态
			if(jsObj.has("comment"))
			order.setRequestStr(jsObj.getString("comment"));
			
			JSONObject Jobj= jsObj.getJSONObject("ratings"); 	//评论里面的对象
			order.setDeliveryScore(Jobj.optDouble("shipping_rating")); //设置快递评分
			order.setServiceScore(Jobj.optDouble("service_rating"));		//设置服务评分
		
			
			
			String storePhoneStr=jsObj.optString("store_phone"); //商家电话集合
			// store_phone is read as an array only when optString shows it is present and not JSON
			// null. Otherwise the shop keeps no phone numbers.
			if((storePhoneStr!=null)&&(!storePhoneStr.equals("")&&!storePhoneStr.equals("null")) ){
				
				JSONArray arrayPhone=jsObj.getJSONArray("store_phone");
				String []strs=new String[arrayPhone.length()]; 
				
				for(int i=0;i<arrayPhone.length();i++){
					Log.e("解析解析解析商家详情的电话",String.valueOf((String)arrayPhone.get(i)));
					// Each phone entry must be a JSON string for the cast to succeed.
					strs[i]=(String)arrayPhone.get(i);
				}
				shop.setPhones(strs); //电话集合
			}
			
			shop.setId(jsObj.optInt("store_id")); //商家id
			shop.setTitle(jsObj.optString("store_name"));//商家名称
			
			order.setShop(shop);  //订单中的商家对象
			
			JSONArray array=jsObj.getJSONArray("items");
			
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				
				// Detail products get only a name, a price and qty, which goes into the sold count
				// rather than the cart count. They have no id, image or shop link.
				Product pro=new Product();
				
				pro.setTitle(obj.optString("name"));//产品名称
				pro.setSoldProNum(obj.optInt("qty")); 				//购买产品数量
				
				pro.setNewPrice(obj.optDouble("price")); 	//设置新价格
				
				proList.add(pro);
			}
			 order.setProducts(proList);    //产品对象列表
			
			// Missing totals keys leave the sum, delivery fee or discount as NaN from optDouble.
			JSONObject jsonObj= jsObj.getJSONObject("totals");
			
			order.setOrdSumMoney(jsonObj.optDouble("grand_total"));     //订单总定价
			order.setOrdDeliveryMoney(jsonObj.optDouble("shipping_amount")); //配送费用
			
			order.setPreferentialInfo(jsonObj.optDouble("discount_amount")); //优惠信息
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;
	}

	public String getShowPayMethod() {
		return showPayMethod;
	}

	public void setShowPayMethod(String showPayMethod) {
		this.showPayMethod = showPayMethod;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public String getRequestStr() {
		return requestStr;
	}

	public void setRequestStr(String requestStr) {
		this.requestStr = requestStr;
	}

	public String getStatus_label() {
		return status_label;
	}

	public void setStatus_label(String status_label) {
		this.status_label = status_label;
	}
}
