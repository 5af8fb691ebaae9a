/*
 * A shopping cart model built only by parseShoppingCar from a JSON array of shops, each with an
 * "items" array. Every parsed Product is stored twice, once under its Shop and once in the cart's
 * flat list, and also points back to its Shop. Since all three refer to the same objects, a change
 * to a product's selection or quantity shows through every path. Unlike the Shop parsers, this one
 * returns null on any JSON error.
 */
package com.norraria.lelailife.entity;

import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**购物车**/
public class ShoppingCar
{
    private ArrayList<Shop> shops;//该购物车下面的店铺
    /**
     * The same Product objects held under shops, ordered by shop and then by item within each
     * shop.
     */
    private ArrayList<Product> products;

    public ArrayList<Shop> getShops()
    {
        return shops;
    }

    public void setShops(ArrayList<Shop> shops)
    {
        this.shops = shops;
    }

    public ArrayList<Product> getProducts()
    {
        return products;
    }

    public void setProducts(ArrayList<Product> products)
    {
        this.products = products;
    }
    
    public static ShoppingCar parseShoppingCar(String json){
        ShoppingCar car = new ShoppingCar();
        try
        {
            JSONArray array=new JSONArray(json);          
            int len=array.length();
            JSONObject eachObject=null;
            
            ArrayList<Product> carProducts = new ArrayList<Product >();
            ArrayList<Shop> shops = new ArrayList<Shop >();
            car.setShops(shops);
            car.setProducts(carProducts);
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
                        eachObject=data.getJSONObject(j);
                        Product pt = new Product();
                        // The item's "id" is the cart line id and stays a string, while
                        // "product_id" becomes the numeric product id.
                        pt.setCartId(eachObject.getString("id"));
                        pt.setId(StringUtil.str2Int(eachObject.getString("product_id")));
                        pt.setTitle(eachObject.getString("name"));
                        pt.setImageUrl(eachObject.getString("image"));
                        pt.setOldPrice(StringUtil.str2Double(eachObject.getString("price")));
                        // A cart item carries a single price, so newPrice simply copies oldPrice.
                        pt.setNewPrice(pt.getOldPrice());
                        pt.setNumOnShoppingCar(eachObject.getInt("qty"));
                        // When the key is absent, sold_out stays null, and Product.isSoldOut then
                        // reports false.
                        if(eachObject.has("sold_out")){                        	
                        	pt.setSold_out(eachObject.getString("sold_out"));
                        }
                        pt.setShop(shop);
                        shop.addProduct(pt);//商品添加到商家中去
                        carProducts.add(pt);//商品添加到购物车中去
                    }
            }
            return car;
        }catch (JSONException e){
            e.printStackTrace();
        }
        
        // Reached only after a JSONException. Any parse error discards the partly built cart, so
        // callers must check for null.
        return null;
    }

}
