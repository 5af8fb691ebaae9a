/*
 * A shop entity, plus static parsers that turn server JSON into Shop objects with their products,
 * phones, images and reviews. A Shop owns a lazily created list of Product objects, and the cart
 * selection flag is kept in step in both directions. setSelectedOnShoppingCar pushes the flag down
 * to the products, skipping sold-out ones. setSelectedOnShoppingCarByProducts pulls it back up,
 * giving true only when every product is selected. parseShopProducts and parseShops build lists of
 * shops, and parseShopDetail fills a single shop. Each parser catches JSONException, prints it and
 * returns whatever it had built up to the failure point.
 */
package com.norraria.lelailife.entity;

import android.text.TextUtils;
import android.util.Log;

import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 商家类 **/
public class Shop extends NorrariaInfo
{
    private boolean selectedOnShoppingCar;//判断该商家是否在购物车列表中被选中
    /**
     * parseShops stores an integer-truncated rating here, while parseShopDetail keeps the decimals
     * from "review_rating".
     */
    private double startNum;//商家被用户打分
    private int commentNum;//商家被用户评论的数量
    private double transportMoney;//配送费
    private int is_attention;//商家是否被定义为热门商家
    private int isNew;//是否是新加入商家
    private int soldOrdersNum;//商家售出的订单数量
    private int vipGrade;//该店是否属于会员店
    private int saleGrade;//该店是否有活动，有几种活动
    private String[] phones;//商家绑定的电话号码
    private String saleInfo;//商品促销信息
    private String shopFeature;//商家的特色
    private String shopAddress;//商家的地址
    private String shopDesc;//描述
    /**
     * Set only by parseShops, and only when the key exists with non-empty text; otherwise it stays
     * null.
     */
    private String distance;
    private String closing_time;//营业时间
    private ArrayList<String> shopImgs;//商家图片
    /**
     * Null until addProduct, addProducts or setProducts runs, which is why both selection methods
     * check for null first.
     */
    private ArrayList<Product> products;//该商家下面的商品;
    private ArrayList<Shop> otherShop;//看过该商家的人还看过其他商家
    private ArrayList<Evaluate> evaluateList;//该店所获得的评论
    private OrderInfo orderInfo;//此商家所在的订单

    public Shop(){}

    public Shop(boolean selectedOnShoppingCar, double startNum, int commentNum,
            String shopFeature, int soldOrdersNum, int isNew,
            int saleGrade, String saleInfo, int vipGrade,
            double transportMoney, ArrayList<Product> products,
            int is_attention, String[] phones, String shopAddress,
            String shopDesc, ArrayList<Shop> otherShop,
            ArrayList<Evaluate> evaluateList, OrderInfo orderInfo)
    {
        super();
        this.selectedOnShoppingCar = selectedOnShoppingCar;
        this.startNum = startNum;
        this.commentNum = commentNum;
        this.shopFeature = shopFeature;
        this.soldOrdersNum = soldOrdersNum;
        this.isNew = isNew;
        this.saleGrade = saleGrade;
        this.saleInfo = saleInfo;
        this.vipGrade = vipGrade;
        this.transportMoney = transportMoney;
        this.products = products;
        this.is_attention = is_attention;
        this.phones = phones;
        this.shopAddress = shopAddress;
        this.shopDesc = shopDesc;
        this.otherShop = otherShop;
        this.evaluateList = evaluateList;
        this.orderInfo = orderInfo;
        
    }
    
    public ArrayList<String> getShopImgs() {
		return shopImgs;
	}

	public void setShopImgs(ArrayList<String> shopImgs) {
		this.shopImgs = shopImgs;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public void setShopDesc(String shopDesc) {
		this.shopDesc = shopDesc;
	}

	public String[] getPhones() {
		return phones;
	}

	public void setPhones(String[] phones) {
		this.phones = phones;
	}

	public int getIs_attention() {
		return is_attention;
	}

	public void setIs_attention(int is_attention) {
		this.is_attention = is_attention;
	}

	public ArrayList<Shop> getOtherShop() {
		return otherShop;
	}

	public void setOtherShop(ArrayList<Shop> otherShop) {
		this.otherShop = otherShop;
	}

	public boolean isSelectedOnShoppingCar()
    {
        return selectedOnShoppingCar;
    }

    /**
     * Sets this shop's flag first, then copies it onto every product, except that sold-out
     * products are always set to false. For example, selecting true on products A (sold_out "1")
     * and B leaves A false and B true while the shop stays true. A later call to
     * setSelectedOnShoppingCarByProducts would then compute false for the shop because of A.
     */
    public void setSelectedOnShoppingCar(boolean selectedOnShoppingCar)
    {
        this.selectedOnShoppingCar = selectedOnShoppingCar;
        if(null != products){
            int len = products.size();
            Product pro = null;
            for(int i = 0;i < len;i++){
                pro = products.get(i);
                if(pro.isSoldOut()){//售完的商品不能被选中
                    pro.setSelectedOnShoppingCar(false);
                }else{
                    pro.setSelectedOnShoppingCar(selectedOnShoppingCar);                    
                }
            }
        }
    }

    public double getStartNum()
    {
        return startNum;
    }

    public void setStartNum(double startNum)
    {
        this.startNum = startNum;
    }

    public int getCommentNum()
    {
        return commentNum;
    }

    public void setCommentNum(int commentNum)
    {
        this.commentNum = commentNum;
    }

    public String getShopFeature()
    {
        return shopFeature;
    }

    public void setShopFeature(String shopFeature)
    {
        this.shopFeature = shopFeature;
    }

    public int getSoldOrdersNum()
    {
        return soldOrdersNum;
    }

    public void setSoldOrdersNum(int soldOrdersNum)
    {
        this.soldOrdersNum = soldOrdersNum;
    }

    public ArrayList<Product> getProducts()
    {
        return products;
    }

    public void setProducts(ArrayList<Product> products)
    {
        this.products = products;
    }

    public int getIsNew()
    {
        return isNew;
    }

    public void setIsNew(int isNew)
    {
        this.isNew = isNew;
    }

    public int getSaleGrade()
    {
        return saleGrade;
    }

    public void setSaleGrade(int saleGrade)
    {
        this.saleGrade = saleGrade;
    }

    public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getSaleInfo()
    {
        return saleInfo;
    }

    public void setSaleInfo(String saleInfo)
    {
        this.saleInfo = saleInfo;
    }

    public String getClosing_time() {
		return closing_time;
	}

	public void setClosing_time(String closing_time) {
		this.closing_time = closing_time;
	}

	public int getVipGrade()
    {
        return vipGrade;
    }

    public void setVipGrade(int vipGrade)
    {
        this.vipGrade = vipGrade;
    }

    public double getTransportMoney()
    {
        return transportMoney;
    }

    public void setTransportMoney(double transportMoney)
    {
        this.transportMoney = transportMoney;
    }
    
    /**
     * A null product is ignored. The list is created on the first add, so an empty shop keeps
     * products null until then.
     */
    public void addProduct(Product product){
        if(null == product) return ;
        if(null == products)products = new ArrayList<Product>();
        products.add(product);
    }
    
    /**
     * Appends in the given order without checking for duplicates; a null array changes nothing.
     */
    public void addProducts(ArrayList<Product> array){
        if(null == array) return ;
        if(null == products)products = new ArrayList<Product>();
        products.addAll(array);
    }

    public OrderInfo getOrderInfo()
    {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo)
    {
        this.orderInfo = orderInfo;
    }
    
    /**
     * Recomputes the shop flag from its products. With a null or empty list it returns early and
     * keeps the previous value. Otherwise it starts at true and drops to false at the first
     * unselected product, stopping there. For example, [true, false, true] ends as false after the
     * second item.
     */
    public void setSelectedOnShoppingCarByProducts(){
        if(products == null) return ;
        int len = products.size();
        if(len < 1) return ;
        selectedOnShoppingCar = true;
        for(int i = 0;i < len;i++){
            boolean isSelected = products.get(i).isSelectedOnShoppingCar();
            if(!isSelected){
                selectedOnShoppingCar = isSelected;
                return ;
            }
        }
    }

    public ArrayList<Evaluate> getEvaluateList() {
        return evaluateList;
    }

    public void setEvaluateList(ArrayList<Evaluate> evaluateList) {
        this.evaluateList = evaluateList;
    }
    
    /**
     * Expects a JSON array of shops, each with "id", "name" and an "items" array of products. Ids
     * pass through StringUtil.str2Int. Each shop is added to the result before its items are read.
     * If an item fails, that shop stays in the result with only the products read so far, and
     * later shops are never reached.
     */
    public static ArrayList<Shop> parseShopProducts(String json){
        ArrayList<Shop> shops = new ArrayList<Shop >();
        try
        {        
            JSONArray array=new JSONArray(json);          
            int len=array.length();
            JSONObject eachObject=null;
            
            for (int i=0;i<len;i++){
                
                    eachObject=array.getJSONObject(i);                  
                    Shop shop = new Shop();
                    shop.setId(StringUtil.str2Int(eachObject.getString("id")));
                    shop.setTitle(eachObject.getString("name"));
                    shops.add(shop);
                    //遍历商品
                    JSONArray data=eachObject.getJSONArray("items");
                    int datalen=data.length();
                    for (int j=0;j<datalen;j++){
                        // The shop object variable is reused for each item; the outer loop fetches
                        // the next shop afresh, so this is harmless.
                        eachObject=data.getJSONObject(j);
                        Product pt = new Product();
                        pt.setId(StringUtil.str2Int(eachObject.getString("id")));
                        pt.setTitle(eachObject.getString("name"));
                        pt.setImageUrl(eachObject.getString("image"));
                        // Prices are read here as JSON numbers through getDouble. The cart parser
                        // instead reads "price" as text through str2Double.
                        pt.setOldPrice(eachObject.getDouble("price"));
                        pt.setNewPrice(eachObject.getDouble("special_price"));
                        shop.addProduct(pt);                        
                    }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return shops;
    }
    
    
/**
 * Takes an already parsed array, which must not be null, because array.length() would then throw
 * an exception the catch does not handle. Each entry yields a summary shop without products.
 */
public static ArrayList<Shop> parseShops(JSONArray array){
    
    
    ArrayList<Shop> arrayist = new ArrayList<Shop > ();
    try
    {
        int len = array.length();
        JSONObject eachObject = null;
        for(int i = 0;i < len;i++)
        {
            eachObject = array.getJSONObject(i);

            Shop sp = new Shop();
            sp.setId(StringUtil.str2Int(eachObject.getString("store_id"))); 
            sp.setImageUrl(eachObject.getString("shop_image")); 
            sp.setTitle(eachObject.getString("store_name")); 
            // The int cast drops the fraction before the value is stored back as a double, so 4.7
            // becomes 4.0.
            sp.setStartNum((int)eachObject.getDouble("rating")); 
            sp.setIsNew(eachObject.getInt("is_new"));
            sp.setSaleInfo(eachObject.getString("promo_info"));
            sp.setVipGrade(eachObject.getInt("vip"));
            sp.setSaleGrade(eachObject.getInt("is_promote"));
            // The has check keeps getString from throwing on a missing key, and empty text is
            // skipped, so distance stays null in both cases.
            if (eachObject.has("distance")&&!TextUtils.isEmpty(eachObject.getString("distance"))) {
            	
            	sp.setDistance(eachObject.getString("distance"));
            	
            }
            
            arrayist.add(sp);
            
        }
        
    }catch (JSONException e){
        e.printStackTrace();
    }
    return arrayist;
}

/**
 * Most fields are read with optInt or optString, so a missing key yields 0 or "". "description",
 * "review" and "other_store" use get calls, and a missing one throws. That ends the parse, and the
 * returned shop keeps only the fields set before that point.
 */
public static Shop parseShopDetail(String json)
{
    Shop shop= new Shop();
    ArrayList<String> imgs= new ArrayList<String>();
    ArrayList<Shop> otherShopList=new ArrayList<Shop>();
    ArrayList<Evaluate> evaList=new ArrayList<Evaluate>();
    
    try {
        JSONObject shopObj = new JSONObject(json);
        shop.setId(shopObj.optInt("id"));
        shop.setTitle(shopObj.optString("name"));
        shop.setIs_attention(shopObj.optInt("is_attention"));
        shop.setStartNum(StringUtil.str2Double(shopObj.optString("review_rating")));
        
       String storePhoneStr=shopObj.optString("phone");
       // The text test skips a missing key (optString gives "") and a value whose text is "null".
       // Past it, "phone" must be a JSON array, since getJSONArray throws on a plain string.
       if (storePhoneStr!=null&&!storePhoneStr.equals("")&&!storePhoneStr.equals("null")) {
		
    	   
    	   JSONArray phones=shopObj.getJSONArray("phone");
    	   String[] phone=new String[phones.length()];
           for (int i = 0; i <phones.length(); i++) {
        	   Log.e("解析解析解析商家详情的电话", phones.get(i)+"");
        	   // The cast assumes every element is a string; any other type throws
        	   // ClassCastException, which the JSONException catch does not handle.
        	   phone[i]=(String) phones.get(i);
               
           }
           
           
           shop.setPhones(phone);
       }
       String imgStr=shopObj.optString("image");
       // Uses the same text test as the phone key. When the key is skipped, setShopImgs is never
       // called, so shopImgs stays null rather than empty.
       if (imgStr!=null&&!imgStr.equals("")&&!imgStr.equals("null")) {
   		
    	   
    	   JSONArray imgsArray=shopObj.getJSONArray("image");
           for (int i = 0; i <imgsArray.length(); i++) {
			imgs.add((String) imgsArray.get(i));
			
           }
           
           
           shop.setShopImgs(imgs);
          }
        shop.setShopAddress(shopObj.optString("address"));
        shop.setShopDesc(shopObj.getString("description"));
        Log.e("解析解析解析商家详情", shopObj.optString("address")+"");
        if (shopObj.has("closing_time")) {
			shop.setClosing_time(shopObj.getString("closing_time"));
		}
        
        JSONObject obj=shopObj.getJSONObject("review");
        // A missing or JSON-null "review_list" leaves evaList empty but still assigned below.
        if (obj.has("review_list")&&!obj.isNull("review_list")) {
        	
        	JSONArray arr=obj.getJSONArray("review_list");
        	if (!TextUtils.isEmpty(arr.toString())) {
            	
            	
            	for (int j=0;j<arr.length();j++) {
    				JSONObject jsonObj=(JSONObject) arr.getJSONObject(j);
    				Evaluate eva=new Evaluate();
    				eva.seteContent(jsonObj.optString("content"));
    				eva.seteDate(jsonObj.optString("created_at"));
    				eva.setUserName(jsonObj.optString("username"));
    				// Missing keys fall back to optDouble's NaN and optInt's 0.
    				eva.seteStart(jsonObj.optDouble("ratings"));
    				eva.setBuyNum(jsonObj.optInt("buyNum"));
    				evaList.add(eva);
    				
    			}
    		}
		}
        
        shop.setEvaluateList(evaList);
        JSONObject otherObjecr=shopObj.getJSONObject("other_store");
        
        JSONArray otherArr=otherObjecr.getJSONArray("items");
        
        // otherShop ends up with one new Shop per entry in other_store.items.
        for (int i = 0; i <otherArr.length(); i++) {
        	otherArr.getJSONObject(i);
			Shop sp=new Shop();
			otherShopList.add(sp);
			
        }
        shop.setOtherShop(otherShopList);
    }catch (JSONException e){
        e.printStackTrace();
    }
    return shop;    
}
    

}
