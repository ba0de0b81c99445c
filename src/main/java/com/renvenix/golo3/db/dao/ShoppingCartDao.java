/*
 * Stores shopping-cart goods in one SQLite table and rebuilds them as a cart grouped by shop, with
 * per-shop and overall totals. queryShoppingCart first calls queryGroup for the distinct shops,
 * then runs one query per shop and sums price times count. Writes go through saveShoppringCart
 * (update if the product/shop pair exists, else insert), updateShopCartCount, deleteGoods and
 * removeShoppCart. All methods share the db field and the static lock, and every public method
 * except queryGoodsCount closes the database and helper before returning, so each call opens its
 * own connection.
 */
package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import com.renvenix.golo3.db.ShoppingCartHelper;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;

/**
 * 购物车数据库操作类
 * 
 */
public class ShoppingCartDao
{
    /**
     * Column names of the shopping_cart table, used both when building the schema and when reading
     * or writing rows.
     */
    public static class Properties
    {
        public static final String ID               = "id";
        public static final String PRO_ID           = "pro_id";
        public static final String PRO_NAME         = "pro_name";
        public static final String PRO_IMG          = "pro_img";
        public static final String PRO_UNIT_PRICE   = "pro_unit_price";
        public static final String PRO_COUNT        = "pro_count";
        public static final String PRO_DESCRIPTION  = "pro_description";
        public static final String PRO_SHOP_ID      = "pro_shop_id";
        public static final String PRO_SHOP_NAME    = "pro_shop_name";
        public static final String PRO_REBATE       = "pro_rebate";
        public static final String FLAG             = "flag";
        /**
         * Alias of FLAG, so the hongbao limit written by toContentValues and the flag read back in
         * queryShoppingCart are the same column.
         */
        public static final String HONG_BAO_LIMIT   = FLAG;
        public static final String USER_ID          = "user_id";
    }

    public static final String            TABLENAME = "shopping_cart";
    /**
     * Static, so the save loop and the deletes are serialized across every ShoppingCartDao
     * instance, not just within one.
     */
    private static final Object           objLock   = new Object();
    private ShoppingCartHelper            helper;
    /**
     * Reassigned by each method when it opens the database; queryGoodsCount reuses it while it is
     * still open, which lets saveShoppringCart's lookups run on the connection holding its
     * transaction.
     */
    private SQLiteDatabase                db;

    public ShoppingCartDao(Context context)
    {
        // Only the helper is created here; no database is opened until a query or write method
        // runs.
        helper = new ShoppingCartHelper(context);
    }

    /** 创建表，如果表不存在 */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists)
    {
        // A null database makes this a no-op instead of throwing.
        if (db == null) return;
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS shopping_cart (
        // ... );", so repeating the call on an existing table does not fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuffer builder = new StringBuffer();
        builder.append("CREATE TABLE ").append(constraint).append(TABLENAME).append(" ( ")
        // 主键
        .append(Properties.ID).append(" INTEGER PRIMARY KEY , ")
        // 该商户商品id
        .append(Properties.PRO_ID).append(" TEXT , ")
        // 该商户商品名称
        .append(Properties.PRO_NAME).append(" TEXT , ")
        // 商品图片地址
        .append(Properties.PRO_IMG).append(" TEXT ,")
        // 商品单价
        .append(Properties.PRO_UNIT_PRICE).append(" TEXT ,")
        // 商品数量
        .append(Properties.PRO_COUNT).append(" INTEGER ,")
        // 商品详细描述
        .append(Properties.PRO_DESCRIPTION).append(" TEXT ,")
        // 商品对应的商户id
        .append(Properties.PRO_SHOP_ID).append(" TEXT ,")
        // 商品对应的商户名称
        .append(Properties.PRO_SHOP_NAME).append(" TEXT ,")
        // 返利金额
        .append(Properties.PRO_REBATE).append(" TEXT ,")
        // 表示特殊标志
        .append(Properties.FLAG).append(" TEXT ,")
        // 用户id
        .append(Properties.USER_ID).append(" TEXT")
        // 结束
        .append(");");
        db.execSQL(builder.toString());
    }

    /** 删除表，如果表存在 */
    public static void dropTable(SQLiteDatabase db, boolean ifExists)
    {
        // With ifExists false the statement is plain "DROP TABLE shopping_cart", which fails if
        // the table is absent.
        String constraint = ifExists ? "IF EXISTS " : "";
        String sql = "DROP TABLE " + constraint + TABLENAME;
        db.execSQL(sql);
    }

    /** 查询购物车 */
    public ShoppingCart queryShoppingCart()
    {
        // queryGroup closes the database and helper before returning, so this method reopens a
        // readable database below; an empty or null group list yields null rather than an empty
        // cart.
        SparseArray<String[]> groupArray = queryGroup();
        if (groupArray == null || groupArray.size() <= 0) return null;
        ShoppingCart shoppingCart = null;
        Cursor cursor = null;
        int groupSize = groupArray.size(); // 商户集合
        int totalCount = 0; // 购物车总数量
        float totalFee = 0; // 购物车总金额

        try
        {
            // Created before any parsing, so if an exception is thrown later the catch block lets
            // this object be returned without the group array or totals set.
            shoppingCart = new ShoppingCart();
            SparseArray<Object> goupArray = new SparseArray<>(); // 商品集合
            db = helper.getReadableDatabase();
            for (int i = 0; i < groupSize; i++)
            {
                String[] values = groupArray.valueAt(i);
                // Each entry must be exactly [shopId, shopName] as built by queryGroup; anything
                // else is skipped.
                if (values == null || values.length != 2) continue;
                StringBuffer queryBuffer = new StringBuffer();
                queryBuffer.append("select ").append(Properties.ID).append(",") // 主键
                .append(Properties.PRO_ID).append(",") // 购物车商品Id
                .append(Properties.PRO_NAME).append(",") // 商品名称
                .append(Properties.PRO_IMG).append(",") // 商品的缩略图Uri
                .append(Properties.PRO_UNIT_PRICE).append(",") // 商品的单价
                .append(Properties.PRO_COUNT).append(",") // 商品的数量
                .append(Properties.PRO_DESCRIPTION).append(",") // 商品的详细描述
                .append(Properties.PRO_REBATE).append(",") // 返利金额
                .append(Properties.PRO_SHOP_ID).append(",") // 对应商户的ID
                .append(Properties.PRO_SHOP_NAME).append(",") // 对应商户的名称
                .append(Properties.PRO_REBATE).append(",") // 返利金额
                .append(Properties.FLAG).append(",") // 红包标志
                .append(Properties.USER_ID) // 用户id
                .append(" from ").append(TABLENAME).append(" where ") // 操作的表
                .append(Properties.PRO_SHOP_ID).append("=?") // 请求条件
                .append(" order by ").append(Properties.ID); // 排序条件
                SparseArray<Object> goodsArray = new SparseArray<>(); // 商户所有商品的集合
                cursor = db.rawQuery(queryBuffer.toString(), new String[] { values[0] });
                // A shop with no rows is closed and skipped, so it adds no group and nothing to
                // the totals.
                if (cursor == null || cursor.getCount() <= 0)
                {
                    if (cursor != null) cursor.close();
                    continue;
                }
                GoodsGoup goupGoods = new GoodsGoup();
                int _groupCount = 0;
                float _groupFee = 0;
                // Column indexes are resolved once per shop query and reused for every row of that
                // cursor.
                int pro_id_index = cursor.getColumnIndex(Properties.PRO_ID);
                int pro_name_index = cursor.getColumnIndex(Properties.PRO_NAME);
                int pro_img_index = cursor.getColumnIndex(Properties.PRO_IMG);
                int pro_uPrice_index = cursor.getColumnIndex(Properties.PRO_UNIT_PRICE);
                int pro_count_index = cursor.getColumnIndex(Properties.PRO_COUNT);
                int pro_des_index = cursor.getColumnIndex(Properties.PRO_DESCRIPTION);
                int pro_rebate_index = cursor.getColumnIndex(Properties.PRO_REBATE);
                int pro_shop_id_index = cursor.getColumnIndex(Properties.PRO_SHOP_ID);
                int pro_shop_name_index = cursor.getColumnIndex(Properties.PRO_SHOP_NAME);
                int pro_hong_bao_limit_index = cursor.getColumnIndex(Properties.FLAG);
                while (cursor.moveToNext())
                {
                    String proID = cursor.getString(pro_id_index);
                    String proName = cursor.getString(pro_name_index);
                    String proImag = cursor.getString(pro_img_index);
                    String proUnitPrice = cursor.getString(pro_uPrice_index);
                    int proCount = cursor.getInt(pro_count_index);
                    String proDescription = cursor.getString(pro_des_index);
                    String pro_rebate = cursor.getString(pro_rebate_index);
                    String shopId = cursor.getString(pro_shop_id_index);
                    String shopName = cursor.getString(pro_shop_name_index);
                    String hongbaoLimit = cursor.getString(pro_hong_bao_limit_index);

                    // An empty rebate string becomes 0.0; a non-numeric one throws and ends the
                    // whole read in the catch block.
                    float rebate = StringUtils.isEmpty(pro_rebate) ? 0.0f : Float
                            .valueOf(pro_rebate);
                    // Each row adds unit price times count: for example rows priced "12.5" with
                    // count 2 and "3" with count 1 give a group fee of 28.0 and a group count of
                    // 3.
                    _groupFee += Float.valueOf(proUnitPrice) * proCount;
                    _groupCount += proCount;

                    Goods goods = new Goods();
                    goods.setId(proID);
                    goods.setName(proName);
                    goods.setImg_url(proImag);
                    goods.setPrice(proUnitPrice);
                    goods.setGoodsCount(proCount);
                    goods.setDescrip(proDescription);
                    goods.setRebate(rebate);
                    goods.setPub_id(shopId);
                    goods.setPub_name(shopName);
                    goods.setHongbaoLimit(hongbaoLimit);

                    // Goods are keyed by the product id parsed as an int, so a non-numeric id
                    // throws; a second row with the same id replaces the earlier entry, though
                    // both rows were already added to the sums.
                    goodsArray.put(Integer.parseInt(proID), goods); // 添加该商户的商品到集合中
                }
                cursor.close();
                goupGoods.setShopId(values[0]);
                goupGoods.setShopName(values[1]);
                goupGoods.setGoupTotalFee(StringUtils.num2Format.format(_groupFee));
                goupGoods.setGoodsList(goodsArray);
                // Groups are keyed by the shop id parsed as an int, so the final cart is ordered
                // by numeric shop id rather than by queryGroup's order.
                goupArray.put(Integer.parseInt(values[0]), goupGoods);

                // The overall totals are the sums of the per-shop totals, formatted only once at
                // the end so rounding is not applied per shop.
                totalCount += _groupCount; // 统计购物车商品数量
                totalFee += _groupFee; // 统计购物车商品总价
            }
            shoppingCart.setGroupArray(goupArray);
            shoppingCart.setTotalCount(String.valueOf(totalCount));
            shoppingCart.setTotalFee(StringUtils.num2Format.format(totalFee));
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            // Runs for both normal and exceptional exits; a cursor already closed inside the loop
            // is not closed again.
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
            if (helper != null) helper.close();
        }
        return shoppingCart;
    }

    /** 查询购物车中商户的集合 */
    public SparseArray<String[]> queryGroup()
    {
        StringBuffer queryBuffer = new StringBuffer();
        // Grouping by shop id yields one row per shop; the shop name comes from one of that shop's
        // rows.
        queryBuffer.append("select ").append(Properties.PRO_SHOP_ID).append(",") // 对应商户的ID
        .append(Properties.PRO_SHOP_NAME).append(" from ").append(TABLENAME) // 操作的表
        .append(" group by ").append(Properties.PRO_SHOP_ID); // 分组条件
        // Returned even when empty or on error, so callers get an empty array rather than null.
        SparseArray<String[]> groupArray = new SparseArray<>();
        Cursor cursor = null;
        try
        {
            db = helper.getReadableDatabase();
            cursor = db.rawQuery(queryBuffer.toString(), null);
            if (cursor == null || cursor.getCount() <= 0) return groupArray;
            // Keys start at 1 and increase by one per shop, so they are positions, not shop ids.
            int count = 1;
            while (cursor.moveToNext())
            {
                String[] values = new String[2];
                String shopID = cursor.getString(cursor.getColumnIndex(Properties.PRO_SHOP_ID));
                String shopName = cursor
                        .getString(cursor.getColumnIndex(Properties.PRO_SHOP_NAME));
                values[0] = shopID;
                values[1] = shopName;
                groupArray.put(count++, values);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
            if (db != null) db.close();
            if (helper != null) helper.close();
        }
        return groupArray;
    }

    /**
     * 保存购物车列表中的数据
     * 
     * @param goodsList
     */
    public void saveShoppringCart(ArrayList<Goods> goodsList, String userId)
    {
        // Only a null list returns early; an empty list still opens the database and commits an
        // empty transaction.
        if (goodsList == null) return;
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try
        {
            // The lock covers the whole existence-check-then-write loop so two saves cannot both
            // decide to insert the same product/shop pair.
            synchronized (objLock)
            {
                for (Goods goods : goodsList)
                {
                    ContentValues values = toContentValues(goods, userId);
                    StringBuffer whereClauseBuffer = new StringBuffer();
                    whereClauseBuffer.append(Properties.PRO_ID).append("=? and ")
                    // 条件表达式
                            .append(Properties.PRO_SHOP_ID).append("=?");
                    /* 该商户该商品已经添加过 */
                    if (queryGoodsCount(goods.getPub_id(), goods.getId()) != -1)
                    {
                        db.update(TABLENAME, values, whereClauseBuffer.toString(),
                                new String[] { goods.getId(), goods.getPub_id() });
                    }
                    else
                    {
                        db.insert(TABLENAME, null, values);
                    }
                }
            }
            // Reached only if every goods item was written; an exception skips it, so
            // endTransaction rolls back all rows of this call.
            db.setTransactionSuccessful();
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null) helper.close();
        }
    }

    /**
     * 修改某一时刻的商品的数量
     * 
     * @param count
     *            该商品的数量
     * @param proId
     *            购物车商品id
     * @param shopId
     *            商户Id
     * @return
     */
    public int updateShopCartCount(int count, String proId, String shopId)
    {
        ContentValues values = new ContentValues();
        // Only the count column is changed; every other field of the matched row stays as saved.
        values.put(Properties.PRO_COUNT, count);
        db = helper.getWritableDatabase();
        db.beginTransaction();
        try
        {
            StringBuffer whereClauseBuffer = new StringBuffer();
            whereClauseBuffer.append(Properties.PRO_ID).append("=? and ")
            // 条件表达式
                    .append(Properties.PRO_SHOP_ID).append("=?");
            // Matches on both product id and shop id, so the same product id in another shop is
            // untouched; the result is the number of rows changed, 0 if the pair is absent.
            int result = db.update(TABLENAME, values, whereClauseBuffer.toString(), new String[] {
                    proId, shopId });
            db.setTransactionSuccessful();
            // The finally block still ends the transaction and closes the database before this
            // value reaches the caller; -1 is returned only after an exception.
            return result;
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null)
            {
                db.endTransaction();
                db.close();
            }
            if (helper != null) helper.close();
        }
        return -1;
    }

    /** 清空购物车 */
    public void removeShoppCart()
    {
        try
        {
            db = helper.getWritableDatabase();
            // Deletes every row regardless of user id, without a transaction; the table itself
            // remains.
            db.execSQL("DELETE FROM " + "'" + TABLENAME + "'"); // delete all rows in a table
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null) db.close();
            if (helper != null) helper.close();
        }
    }

    protected int delete(String table, String whereClause, String[] whereArgs)
    {
        int count = 0;
        try
        {
            db = helper.getWritableDatabase();
            // When this thread already holds the database lock the delete runs directly; otherwise
            // it is wrapped in its own transaction that commits only if the delete did not throw.
            if (db.isDbLockedByCurrentThread())
            {
                synchronized (objLock)
                {
                    count = db.delete(table, whereClause, whereArgs);
                }
            }
            else
            {
                db.beginTransaction();
                try
                {
                    synchronized (objLock)
                    {
                        count = db.delete(table, whereClause, whereArgs);
                    }
                    db.setTransactionSuccessful();
                } finally
                {
                    db.endTransaction();
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            if (db != null) db.close();
            if (helper != null) helper.close();
        }
        // The number of deleted rows, or 0 when nothing matched or an exception occurred.
        return count;
    }

    /**
     * Builds the full row for insert or update; the primary key is left out, so inserts get a new
     * id and updates keep the existing one.
     */
    private ContentValues toContentValues(Goods entity, String userId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(Properties.PRO_ID, entity.getId());
        contentValues.put(Properties.PRO_NAME, entity.getName());
        contentValues.put(Properties.PRO_IMG, entity.getImg_url());
        contentValues.put(Properties.PRO_UNIT_PRICE, entity.getPrice());
        contentValues.put(Properties.PRO_COUNT, entity.getGoodsCount());
        contentValues.put(Properties.PRO_DESCRIPTION, entity.getDescrip());
        contentValues.put(Properties.PRO_SHOP_ID, entity.getPub_id());
        contentValues.put(Properties.PRO_SHOP_NAME, entity.getPub_name());
        contentValues.put(Properties.USER_ID, userId);
        // The rebate is stored as a number here but read back as a string and parsed in
        // queryShoppingCart.
        contentValues.put(Properties.PRO_REBATE, entity.getRebate());
        contentValues.put(Properties.HONG_BAO_LIMIT, entity.getHongbaoLimit());
        return contentValues;
    }

    /**
     * 查询购物车中某个商品的数量
     * 
     * @param shopID
     *            商户Id
     * @param proId
     *            商品Id
     * @return -1表示该商品未添加到购物车中
     */
    public int queryGoodsCount(String shopID, String proId)
    {
        int goodsCount = -1;
        // Reuses the shared connection when it is open, which is what keeps calls from
        // saveShoppringCart inside that method's transaction; when called alone it opens a
        // writable database and leaves it open.
        if (db == null || !db.isOpen())
        {
            db = helper.getWritableDatabase();
        }
        StringBuffer queryBuffer = new StringBuffer();
        queryBuffer.append("select ").append(Properties.PRO_COUNT).append(" from ")
                .append(TABLENAME).append(" where ").append(Properties.PRO_ID).append("=?")
                // 商品Id
                .append(" and ").append(Properties.PRO_SHOP_ID).append("=?");
                // 商户号
        Cursor cursor = null;
        try
        {
            // The argument order is product id then shop id, matching the where clause, which is
            // the reverse of this method's parameter order.
            cursor = db.rawQuery(queryBuffer.toString(), new String[] { proId, shopID });
            // Returns -1 both when no row matches and when the cursor is null.
            if (cursor == null || cursor.getCount() <= 0) return goodsCount;
            // Only the first matching row is read; its count can be 0, which is still distinct
            // from the -1 "not in cart" result.
            if (cursor.moveToNext())
            {
                goodsCount = cursor.getInt(cursor.getColumnIndex(Properties.PRO_COUNT));
            }
            else
            {
                cursor.close();
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        } finally
        {
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
        return goodsCount;
    }

    /**
     * 删除商品
     * 
     * @param goodsId
     *            商品id
     * @param shopId
     *            店铺id.
     */
    public void deleteGoods(String goodsId, String shopId)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(Properties.PRO_ID).append("=? and ")
        // 条件表达式
                .append(Properties.PRO_SHOP_ID).append("=?");
        // Delegates to delete, so the call runs under the shared lock and closes the database
        // afterwards; the number of removed rows is not passed back.
        delete(TABLENAME, sb.toString(), new String[] { goodsId, shopId });
    }
}
