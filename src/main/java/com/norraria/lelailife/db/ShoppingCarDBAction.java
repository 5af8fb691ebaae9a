/*
 * Keeps a local shopping cart in SQLite through one shared instance, with one row per product and
 * store pair. The data methods open the database from the static helper, read or write rows keyed
 * by product_id and store_id, and end by calling close(), so the db field only holds a live handle
 * during one call. Each method locks this instance, and the open and query steps also lock the
 * helper, so one call cannot close the handle while another is using it. Rows are mapped back to
 * beans by fixed column position, which must follow the helper's CREATE TABLE order.
 */
package com.norraria.lelailife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norraria.lelailife.entity.ShopDetailBean;
import com.norraria.lelailife.util.StringUtil;

import java.util.ArrayList;

public class ShoppingCarDBAction {
    /**
     * Context from the first getShoppingCarDBAction call; contexts passed to later calls are
     * ignored because the instance is reused.
     */
    private Context context;
    /**
     * Handle shared by every method: set when a method opens the database and released by close().
     */
    private SQLiteDatabase db;
    /**
     * Static, but assigned in the constructor, which runs once, so it is the only helper and also
     * the lock object that guards db.
     */
    private static ShoppingCarDBHelper dbh = null;
    private static ShoppingCarDBAction dba = null;

    /**
     * Placeholders follow this column order: store_id, product_id, name, price, original_price,
     * image, sold, count, sold_out, selectedOnCar; the Object array in insertShoppingCarInfo must
     * match it.
     */
    private static String insertProduct = "INSERT INTO shoppingCar" + "("
	    + ShoppingCarDBHelper.store_id + "," + ShoppingCarDBHelper.product_id + ","
	    + ShoppingCarDBHelper.name + "," + ShoppingCarDBHelper.price + ","
	    + ShoppingCarDBHelper.original_price + "," + ShoppingCarDBHelper.image + ","
	    + ShoppingCarDBHelper.sold + "," + ShoppingCarDBHelper.count + ","
	    + ShoppingCarDBHelper.sold_out + "," + ShoppingCarDBHelper.selectedOnCar + ")"
	    + "values(?,?,?,?,?,?,?,?,?,?)";

    private static String selectProductById = "SELECT * FROM shoppingCar WHERE product_id =? AND store_id =?";
    /**
     * Matches on product_id alone, so a product carted from more than one store yields several
     * rows.
     */
    private static String selectProductNumById = "SELECT * FROM shoppingCar WHERE product_id =?";
    /**
     * Newest rows come first, since _id autoincrements.
     */
    private static String selectProductsByStoreId = "SELECT * FROM shoppingCar WHERE store_id=? ORDER BY _id desc";


    private ShoppingCarDBAction(Context context) {
	super();
	this.context = context;
	dbh = new ShoppingCarDBHelper(this.context);
    }

    /**
     * Lazy singleton; the class lock ensures that two first calls create only one instance and one
     * helper.
     */
    public static synchronized ShoppingCarDBAction getShoppingCarDBAction(Context context) {
	if (dba == null) {
	    dba = new ShoppingCarDBAction(context);
	}
	return dba;
    }

    /**
     * 将商品放入购物车
     */
    public synchronized void insertShoppingCarInfo(ShopDetailBean shopDetailBean) {
	if (shopDetailBean != null) {
	    synchronized (dbh) {
		db = dbh.getWritableDatabase();
		// Upsert keyed by product and store: an existing row is updated, otherwise a full row is
		// inserted.
		Cursor cursor = db.rawQuery(
			selectProductById,
			new String[] { String.valueOf(shopDetailBean.getProduct_id()),
				String.valueOf(shopDetailBean.getStore_id()) });

		if (cursor != null && cursor.getCount() > 0) {
		    ContentValues cv = new ContentValues();
		    // On update, name, price, original_price and image overwrite only when non-empty, so a
		    // partial bean keeps stored text; count, selectedOnCar and sold_out are always
		    // written, and sold is never changed.
		    if (!StringUtil.isEmptyString(shopDetailBean.getName()))
			cv.put(ShoppingCarDBHelper.name, shopDetailBean.getName());
		    if (!StringUtil.isEmptyString(shopDetailBean.getPrice()))
			cv.put(ShoppingCarDBHelper.price, shopDetailBean.getPrice());
		    if (!StringUtil.isEmptyString(shopDetailBean.getOriginal_price()))
			cv.put(ShoppingCarDBHelper.original_price, shopDetailBean.getOriginal_price());
		    if (!StringUtil.isEmptyString(shopDetailBean.getImage()))
			cv.put(ShoppingCarDBHelper.image, shopDetailBean.getImage());
		    cv.put(ShoppingCarDBHelper.count, shopDetailBean.getCount());
		    cv.put(ShoppingCarDBHelper.selectedOnCar, shopDetailBean.getSelectedOnCar());
		    cv.put(ShoppingCarDBHelper.sold_out, shopDetailBean.getSold_out());

		    db.update(ShoppingCarDBHelper.ShoppingCarTableName, cv,
			    ShoppingCarDBHelper.product_id + "=? AND " + ShoppingCarDBHelper.store_id + "=?",
			    new String[] { String.valueOf(shopDetailBean.getProduct_id()),
				    String.valueOf(shopDetailBean.getStore_id()) });
		} else {
		    // A new row takes every bean field, including empty or null strings.
		    db.execSQL(insertProduct,
			    new Object[] { shopDetailBean.getStore_id(), shopDetailBean.getProduct_id(),
				    shopDetailBean.getName(), shopDetailBean.getPrice(),
				    shopDetailBean.getOriginal_price(), shopDetailBean.getImage(),
				    shopDetailBean.getSold(), shopDetailBean.getCount(),
				    shopDetailBean.getSold_out(), shopDetailBean.getSelectedOnCar() });
		}

		if (cursor != null) {
		    cursor.close();
		}

		// Closes the handle opened above; the helper opens it again on the next call.
		close();
	    }
	}
    }

    /**
     * 将商品移出购物车
     */
    public synchronized void removeShoppingCarInfo(ShopDetailBean shopDetailBean) {
	if (shopDetailBean != null) {
	    synchronized (dbh) {
		db = dbh.getWritableDatabase();
		// Delegates to the overload so the batch remover can share one open handle; that overload
		// never closes it.
		removeShoppingCarInfo(db, shopDetailBean);
		close();
	    }

	}
    }

    /**
     * Works on the caller's open handle and leaves closing to the caller. A bean count of 0
     * deletes the row outright, and a bean with no stored row changes nothing.
     */
    private synchronized void removeShoppingCarInfo(SQLiteDatabase db, ShopDetailBean shopDetailBean) {
	if (shopDetailBean != null) {

	    int shopCount = shopDetailBean.getCount();

	    if (shopCount == 0) {
		db.delete(ShoppingCarDBHelper.ShoppingCarTableName,
			ShoppingCarDBHelper.product_id + "=? AND " + ShoppingCarDBHelper.store_id + "=?",
			new String[] { String.valueOf(shopDetailBean.getProduct_id()),
				String.valueOf(shopDetailBean.getStore_id()) });

	    } else {
		Cursor cursor = db.rawQuery(
			selectProductById,
			new String[] { String.valueOf(shopDetailBean.getProduct_id()),
				String.valueOf(shopDetailBean.getStore_id()) });

		if (cursor != null && cursor.getCount() > 0) {
		    cursor.moveToFirst();
		    // column 8 is count
		    int productCountDB = cursor.getInt(8);

		    // The stored count is subtracted from the bean count: bean 5 and stored 3 gives 2, so
		    // the row's count becomes 2; bean 2 and stored 3 gives -1, so the row is deleted.
		    shopCount -= productCountDB;

		    if (shopCount <= 0) {
			db.delete(ShoppingCarDBHelper.ShoppingCarTableName,
				ShoppingCarDBHelper.product_id + "=? AND " + ShoppingCarDBHelper.store_id + "=?",
				new String[] { String.valueOf(shopDetailBean.getProduct_id()),
					String.valueOf(shopDetailBean.getStore_id()) });
		    } else {
			ContentValues cv = new ContentValues();
			cv.put(ShoppingCarDBHelper.count, shopCount);

			db.update(ShoppingCarDBHelper.ShoppingCarTableName, cv,
				ShoppingCarDBHelper.product_id + "=? AND " + ShoppingCarDBHelper.store_id + "=?",
				new String[] { String.valueOf(shopDetailBean.getProduct_id()),
					String.valueOf(shopDetailBean.getStore_id()) });
		    }
		}

		if (cursor != null) {
		    cursor.close();
		}
	    }
	}
    }

    /**
     * 更新商品数量
     */
    public synchronized void updateShoppingCarCount(String storeID, String ProductID, int count) {
	synchronized (dbh) {
	    db = dbh.getWritableDatabase();

	    ContentValues cv = new ContentValues();
	    cv.put(ShoppingCarDBHelper.count, count);

	    // Arguments go product first, then store, to fit the where clause, which is the reverse of
	    // the parameter order; when no row matches, nothing changes.
	    db.update(ShoppingCarDBHelper.ShoppingCarTableName, cv,
		    ShoppingCarDBHelper.product_id + "=? AND " + ShoppingCarDBHelper.store_id + "=?", new String[] {
			    ProductID, storeID });

	    close();
	}
    }

    /**
     * 将多个商品移出购物车
     */
    public synchronized void removeShoppingCarInfos(ArrayList<ShopDetailBean> shopDetailBeans) {
	if (shopDetailBeans != null) {
	    final int length = shopDetailBeans.size();
	    if (length != 0) {
		synchronized (dbh) {
		    db = dbh.getWritableDatabase();
		    // Every bean uses the handle opened above, and close() runs once after the loop rather
		    // than per item; null entries are skipped by the helper's own check.
		    for (int ii = 0; ii < length; ii++) {
			ShopDetailBean shopDetailBean = shopDetailBeans.get(ii);
			removeShoppingCarInfo(db, shopDetailBean);
		    }
		    close();
		}
	    }
	}
    }

    /**
     * 更新多个商品信息
     */
    public synchronized void updateShoppingCarInfos(ArrayList<ShopDetailBean> shopDetailBeans) {
	if (shopDetailBeans != null) {
	    final int length = shopDetailBeans.size();
	    if (length != 0) {
		synchronized (dbh) {
		    db = dbh.getWritableDatabase();
		    for (int ii = 0; ii < length; ii++) {
			ShopDetailBean shopDetailBean = shopDetailBeans.get(ii);
			// Refresh only: beans with no stored row are skipped, never inserted.
			Cursor cursor = db.rawQuery(
				selectProductById,
				new String[] { String.valueOf(shopDetailBean.getProduct_id()),
					String.valueOf(shopDetailBean.getStore_id()) });

			if (cursor != null && cursor.getCount() > 0) {
			    ContentValues cv = new ContentValues();
			    // Only price, original_price and image are refreshed, each only when non-empty;
			    // count and selection stay as stored.
			    if (!StringUtil.isEmptyString(shopDetailBean.getPrice()))
				cv.put(ShoppingCarDBHelper.price, shopDetailBean.getPrice());
			    if (!StringUtil.isEmptyString(shopDetailBean.getOriginal_price()))
				cv.put(ShoppingCarDBHelper.original_price, shopDetailBean.getOriginal_price());
			    if (!StringUtil.isEmptyString(shopDetailBean.getImage()))
				cv.put(ShoppingCarDBHelper.image, shopDetailBean.getImage());

			    db.update(ShoppingCarDBHelper.ShoppingCarTableName, cv,
				    ShoppingCarDBHelper.product_id + "=? AND "
					    + ShoppingCarDBHelper.store_id + "=?",
				    new String[] { String.valueOf(shopDetailBean.getProduct_id()),
					    String.valueOf(shopDetailBean.getStore_id()) });
			}

			if (cursor != null) {
			    cursor.close();
			}
		    }

		    close();
		}
	    }
	}
    }
    
    /**
     * 根据店铺id获取用户的购物车商品信息
     */
    public synchronized ArrayList<ShopDetailBean> getShoppingCarProducts(Object storeId) {
	// A null storeId returns null, while a store with no rows returns an empty list.
	ArrayList<ShopDetailBean> ProductsBeans = null;
	if (storeId != null) {
	    ProductsBeans = new ArrayList<ShopDetailBean>();
	    Cursor cursor = null;

	    // Only the query runs under the helper lock; the cursor is read afterwards while this
	    // instance's lock is still held, so close() from another thread waits.
	    synchronized (dbh) {
		db = dbh.getReadableDatabase();
		cursor = db.rawQuery(selectProductsByStoreId, new String[] { storeId.toString() });
	    }

	    if (cursor != null && cursor.getCount() >= 1) {
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
		    ShopDetailBean shopProduct = new ShopDetailBean();
		    // Indexes follow the CREATE TABLE order: 0 is _id, column 7 (sold) is not read back,
		    // and 11 to 14 are the extra columns.
		    shopProduct.setStore_id(cursor.getInt(1));
		    shopProduct.setProduct_id(cursor.getInt(2));
		    shopProduct.setName(cursor.getString(3));
		    shopProduct.setPrice(cursor.getString(4));
		    shopProduct.setOriginal_price(cursor.getString(5));
		    shopProduct.setCount(cursor.getInt(8));
		    shopProduct.setSold_out(cursor.getString(9));
		    shopProduct.setSelectedOnCar(cursor.getInt(10));
		    shopProduct.setImage(cursor.getString(6));
		    ProductsBeans.add(shopProduct);
		    cursor.moveToNext();
		}
	    }
	    if (cursor != null) {
		cursor.close();
	    }
	    close();
	}
	return ProductsBeans;
    }
    
    /**
     * 根据商品id获取该商品的购物车数量
     */
    public synchronized int getCarProductCount(Object productId) {
	// Returns the count of the first row the query yields, or 0 for a null id or when no row
	// matches; rows from other stores with the same product are not summed.
	int count = 0;
	if (productId != null) {
	    Cursor cursor = null;

	    synchronized (dbh) {
		db = dbh.getReadableDatabase();
		cursor = db.rawQuery(selectProductNumById, new String[] { productId.toString() });
	    }

	    if (cursor != null && cursor.getCount() >= 1) {
                cursor.moveToFirst();
                count = cursor.getInt(8);
	    }
	    if (cursor != null) {
		cursor.close();
	    }
	    close();
	}
	return count;
    }
    
    /**
     * A second call does nothing, because isOpen is then false.
     */
    public synchronized void close() {
	synchronized (dbh) {
	    if (db != null && db.isOpen()) {
		db.close();
	    }
	}
    }
}
