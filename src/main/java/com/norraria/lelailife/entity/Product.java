/*
 * A plain data holder for one product, extending NorrariaInfo, whose inherited id, title and image
 * URL setters are what the parsers in Shop and ShoppingCar call. It keeps two prices, the cart
 * quantity, the cart selection and edit flags, sales and review counters, and links to its owning
 * Shop and a category. The only logic is isSoldOut, which reads the raw sold_out string.
 * Shop.setSelectedOnShoppingCar relies on isSoldOut to keep sold-out items unselected.
 */
package com.norraria.lelailife.entity;

/** 食品类 **/
public class Product extends NorrariaInfo
{
    private double oldPrice;//原价
    private double newPrice;//新价
    private int numOnShoppingCar;//该商品购物车数量
    private boolean selectedOnShoppingCar;//该商品有没有在购物车被选中
    private boolean editingOnShoppingCar;//该商品在购物车是否处于编辑状态
    private int soldProNum;//商品已被销售的数量
    private int proEvaluateNum;//商品收到的评论条数
    private int proStarNum;//商品用户打的星数
    private int proIsPraise;//商品是否被你赞过
    /**
     * Holds the cart line's own id, which ShoppingCar.parseShoppingCar reads from the item's "id"
     * key; the product id comes from "product_id" instead.
     */
    private String cartId;//购物车ID
	/**
	 * Kept as the raw server text. ShoppingCar.parseShoppingCar sets it only when the "sold_out"
	 * key exists, so it is often null, and isSoldOut reads null as not sold out.
	 */
	private String sold_out;
    /**
     * Stays null unless setCategory is called; neither constructor fills it.
     */
    private CategoryInShop category;//当商品作为首页推荐，所拥有的分类
    /**
     * The cart parser sets this back to the same Shop whose products list holds this product, so
     * the two objects point at each other.
     */
    private Shop shop;//商品所属商家    

    public Product(){}

    /**
     * This leaves cartId, sold_out and category at null; callers set them through their setters.
     */
    public Product(double oldPrice, double newPrice, int numOnShoppingCar,
            boolean selectedOnShoppingCar, boolean editingOnShoppingCar,
            int soldProNum, int proEvaluateNum, int proStarNum,
            int proIsPraise, Shop shop)
    {
        super();
        this.oldPrice = oldPrice;
        this.newPrice = newPrice;
        this.numOnShoppingCar = numOnShoppingCar;
        this.selectedOnShoppingCar = selectedOnShoppingCar;
        this.editingOnShoppingCar = editingOnShoppingCar;
        this.soldProNum = soldProNum;
        this.proEvaluateNum = proEvaluateNum;
        this.proStarNum = proStarNum;
        this.proIsPraise = proIsPraise;
        this.shop = shop;
    }

    public double getOldPrice()
    {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice)
    {
        this.oldPrice = oldPrice;
    }

    public double getNewPrice()
    {
        return newPrice;
    }

    public void setNewPrice(double newPrice)
    {
        this.newPrice = newPrice;
    }

    public int getNumOnShoppingCar()
    {
        return numOnShoppingCar;
    }

    public void setNumOnShoppingCar(int numOnShoppingCar)
    {
        this.numOnShoppingCar = numOnShoppingCar;
    }

    public boolean isSelectedOnShoppingCar()
    {
        return selectedOnShoppingCar;
    }

    /**
     * This only stores the flag and does not check isSoldOut; Shop.setSelectedOnShoppingCar is the
     * path that forces sold-out items to false.
     */
    public void setSelectedOnShoppingCar(boolean selectedOnShoppingCar)
    {
        this.selectedOnShoppingCar = selectedOnShoppingCar;
    }

    public boolean isEditingOnShoppingCar()
    {
        return editingOnShoppingCar;
    }

    public void setEditingOnShoppingCar(boolean editingOnShoppingCar)
    {
        this.editingOnShoppingCar = editingOnShoppingCar;
    }

    public int getSoldProNum()
    {
        return soldProNum;
    }

    public void setSoldProNum(int soldProNum)
    {
        this.soldProNum = soldProNum;
    }

    public int getProEvaluateNum()
    {
        return proEvaluateNum;
    }

    public void setProEvaluateNum(int proEvaluateNum)
    {
        this.proEvaluateNum = proEvaluateNum;
    }

    public int getProStarNum()
    {
        return proStarNum;
    }

    public void setProStarNum(int proStarNum)
    {
        this.proStarNum = proStarNum;
    }

    public int getProIsPraise()
    {
        return proIsPraise;
    }

    public void setProIsPraise(int proIsPraise)
    {
        this.proIsPraise = proIsPraise;
    }

    public Shop getShop()
    {
        return shop;
    }

    public void setShop(Shop shop)
    {
        this.shop = shop;
    }

    public CategoryInShop getCategory()
    {
        return category;
    }

    public void setCategory(CategoryInShop category)
    {
        this.category = category;
    }

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

	public String getSold_out() {
		return sold_out;
	}

	public void setSold_out(String sold_out) {
		this.sold_out = sold_out;
	}

	public boolean isSoldOut() {
		// Calling equals on the literal keeps a null sold_out from throwing. Only the exact text
		// "1" counts: "1" gives true, while null, "0" or "" give false.
		if("1".equals(sold_out)){ return true	;}
		return false;
	}
}
