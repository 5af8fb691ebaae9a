/*
 * Names request parameters and response fields as String keys, plus a few values such as VerValue,
 * the two base addresses and two integer type codes. Fields without final are ordinary static
 * variables that any code can reassign at runtime, which changes the key every later reader sees.
 * The final fields are compile-time constants inlined into callers. Several names share one value,
 * so they produce the same key.
 */
package com.norraria.lelailife.constant;

/**
 *  Http通讯常用String
 */
public class HttpStringConstant {

	/**
	 * is_test is final and false; nothing in this class links it to testUrl or apiUrl.
	 */
	public final static boolean is_test = false; 
	
	/**
	 * Both base addresses are non-final, so either one can be replaced at runtime.
	 */
	public static String testUrl = "https://preview.shop.example/api/rest/customer";

	public static String apiUrl = "https://v2.shop.example/api/rest/customer";
	
	public static String Is_environment = "is_environment";
	
	public static String Cmd = "cmd";
	public static String MSG = "msg";
	public static String Params = "params";
	
	public static String app_channel = "app_channel";
	public static String Ver = "ver";
	/**
	 * VerValue holds a value, 3.0, rather than a key name, and pairs by name with Ver.
	 */
	public static String VerValue = "3.0";
	public static String PageIndex = "page_index";
	public static String PageSize = "page_size";
	public static String Id = "id";
	public static String Type = "type";
	public static String Platform = "platform";
	public static String Channel = "channel";
	public static String Phone = "phone";
	public static String Password = "password";
	public static String Code = "code";
	
	public static String Invite_code = "invite_code";
	
	
	/**
	 * auth_token is final while Token is not; they are separate keys, auth_token and token.
	 */
	public final static String auth_token = "auth_token";
	public static String Token = "token";
	public static String Uid = "uid";
	public static String System = "system";
	public static String Device = "device";
	public static String DeviceId = "device_id";
	/**
	 * UserId and CustomerId both equal customer_id, so either name produces the same key.
	 */
	public static String UserId = "customer_id";
	public static String UserName = "username";
	public static String OldPassword = "old_password";
	public static String NewPassword = "new_password";

	public static String Signature = "signature";
	public static String Version = "version";
	public static String Suffix = "suffix";
	public static String FileName = "file_name";
	public static String Source = "source";
	public static String Picture = "picture";
	

	// Address
	public static String CityId = "city_id";
	public static String CityName = "city_name";
	public static String RegionId = "region_id";
	public static String RegionName = "region_name";
	public static String Street = "street";
	public static String DetailAddress = "detailed_address";
	/**
	 * AddressId maps to book_id, while OrderAddressId below uses address_id.
	 */
	public static String AddressId = "book_id";
	public static String DefaultAddress = "default_address";
	public static String Page = "page";
	public static String CustomerId = "customer_id";
	
	// Car
	public static String Products = "products";
	public static String ProductId = "product_id";
	public static String ProductName = "product_name";
	public static String ProductImg = "product_img";
	public static String Cid = "cid";
	public static String Qty = "qty";
	public static String Price = "price";
	public static String SOLD_OUT = "sold_out";


	// Order
	public static String OrderAddressId = "address_id";
	public static String OrderReserveDate = "reserve_date";
	public static String OrderReserveTime = "reserve_time";
	/**
	 * OrderComment and the final Comment field both equal comment, and Type and FEEDBACK_TYPE both
	 * equal type.
	 */
	public static String OrderComment = "comment";
	public static String Cart = "cart";
	public static String CartItem = "items";
	public static String OrderId = "order_id";
	
	public static String ParentId = "parent_id";
	public static String StoreId = "store_id";
	public static String StoreName = "store_name";
	public static String Is_Market = "is_market";
	public static String selected = "selected";
	public static String CategoryId = "category_id";
	public static String SCategoryId = "s_category_id";
	public static String CategoryName = "category_name";
	
	// ordersubmit
	public static String Time = "time";
	public static String AddItems = "add_items";
	public static String PaymentMethod = "payment_method";
	
	public static String Content = "content";
	
	public static String ordEvaluateScore = "ratings";
	public static String ordEvaluateImgUrls = "review_images";
	public static String ReviewType = "review_type";
	public static String Like = "like";
	public static String State = "state";
	public static String FileEvaState = "filter_rating";
	public static String FileEvaImg = "filter_image";
	public static String Data = "data";
	public static String Ret = "ret";
	
	//搜索
	public final static String Keyword = "keyword";
	
	//push
	public final static String Title = "title";
	public final static String Comment = "comment";
	public final static String Url = "url";
	public final static String NAME = "name";
	public final static String Lat = "lat";
	public final static String Lng = "lng";
	public final static String DataLevel = "data_level";

	public final static String Query_id = "query_id";
	public static String is_show_content = "is_show_content";

	/**
	 * TYPE_PRODUCT and Type_Mercharants are int codes 1 and 2, not key names.
	 */
	public final static int TYPE_PRODUCT = 1;
	public final static int Type_Mercharants = 2;
	
	public final static String Keywords = "keywords";
	
	
	public final static String Sort = "sort";
	public final static String SortType = "sort_type";

	public final static String FEEDBACK_TYPE = "type";
	
	public final static String IsScheme = "is_scheme";
	
	public final static String JPUSHID = "jpush_Id";

	public final static String BAIDU_USERID = "baidu_userId";
	public final static String BAIDU_CHANNELID = "baidu_channelId";
	public final static String BAIDU_APPID = "baidu_appId";
	
	public final static String IsPostDevice = "ispostdeivce";
	/**
	 * coupon_code is non-final, unlike the final keys just before it.
	 */
	public static String coupon_code = "coupon_code";
}
