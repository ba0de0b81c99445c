package com.renvenix.golo3.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.GoodsGoup;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods of a shopping cart, one row each: name, price and count. Editable, a row has minus,
 * plus and delete buttons; a changed count is written to the local cart when asked
 * (isUpdateShoppingCartCount) and goes down to 0 only when allowed (canZero). Delete is handed to
 * the listener. The totals and the red packet figures follow the counts.
 */
public class OwnGoodsListView extends LinearLayout {

	public interface onDeleteGoodsListener {
		void onDeleteListener(int postion, String goodsId, String shopId);
	}

	private ShoppingCart cart;
	private boolean canZero;
	private boolean updateCount = true;
	private onDeleteGoodsListener deleteListener;
	private final List<Goods> goods = new ArrayList<Goods>();
	private final List<String> shopIds = new ArrayList<String>();

	public OwnGoodsListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void createView(ShoppingCart cart, boolean editable) {
		this.cart = cart;
		removeAllViews();
		goods.clear();
		shopIds.clear();
		SparseArray<Object> groups = cart == null ? null : cart.getGroupArray();
		for (int g = 0; groups != null && g < groups.size(); g++) {
			GoodsGoup group = (GoodsGoup) groups.valueAt(g);
			SparseArray<Object> list = group.getGoodsList();
			for (int i = 0; list != null && i < list.size(); i++) {
				goods.add((Goods) list.valueAt(i));
				shopIds.add(group.getShopId());
			}
		}
		for (int i = 0; i < goods.size(); i++) {
			addView(row(i, editable));
		}
	}

	private View row(final int index, boolean editable) {
		final Goods item = goods.get(index);
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		int pad = WindowUtils.dip2px(10);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(getContext());
		name.setText(item.getName() + "  " + StringUtils.getPriceWithMoneySymbol(item.getPrice()));
		row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		final TextView count = new TextView(getContext());
		count.setText("x" + item.getGoodsCount());
		if (editable) {
			Button minus = new Button(getContext());
			minus.setText("-");
			minus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCount(index, item.getGoodsCount() - 1, count);
				}
			});
			row.addView(minus);
		}
		row.addView(count);
		if (editable) {
			Button plus = new Button(getContext());
			plus.setText("+");
			plus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeCount(index, item.getGoodsCount() + 1, count);
				}
			});
			row.addView(plus);
			Button delete = new Button(getContext());
			delete.setText(R.string.core_delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (deleteListener != null) {
						deleteListener.onDeleteListener(index, item.getId(), shopIds.get(index));
					}
				}
			});
			row.addView(delete);
		}
		return row;
	}

	private void changeCount(int index, int newCount, TextView countView) {
		if (newCount < (canZero ? 0 : 1)) {
			return;
		}
		Goods item = goods.get(index);
		item.setGoodsCount(newCount);
		countView.setText("x" + newCount);
		if (updateCount) {
			new ShoppingCartDao(getContext()).updateShopCartCount(newCount, item.getId(), shopIds.get(index));
		}
		int total = 0;
		for (Goods g : goods) {
			total += g.getGoodsCount();
		}
		cart.setTotalCount(String.valueOf(total));
		cart.setTotalFee(getTotalFee());
	}

	/** Whether a count may go down to 0. */
	public void canZero(boolean canZero) {
		this.canZero = canZero;
	}

	/** Whether count changes are written to the local cart. */
	public void isUpdateShoppingCartCount(boolean update) {
		this.updateCount = update;
	}

	public void setOnDeleteListener(onDeleteGoodsListener listener) {
		this.deleteListener = listener;
	}

	public ShoppingCart getShoppingCart() {
		return cart;
	}

	private static float price(Goods g) {
		try {
			return Float.parseFloat(g.getPrice());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The sum of price x count, two decimals. */
	public String getTotalFee() {
		float total = 0;
		for (Goods g : goods) {
			total += price(g) * g.getGoodsCount();
		}
		return StringUtils.num2Format.format(total);
	}

	/**
	 * How much red packet the goods take: the sum of their limits x count; 0 when none takes red
	 * packets, -1 when one of them has no limit (-1).
	 */
	public float canusHongbaoSum() {
		float sum = 0;
		for (Goods g : goods) {
			float limit;
			try {
				limit = Float.parseFloat(g.getHongbaoLimit());
			} catch (Exception e) {
				limit = 0;
			}
			if (limit < 0) {
				return -1;
			}
			sum += limit * g.getGoodsCount();
		}
		return sum;
	}

	/** The red packet given back for paying the sum: the goods' rebates, in proportion to what is paid. */
	public float backRedPackage(float needPaySum) {
		float total = 0;
		float rebate = 0;
		for (Goods g : goods) {
			float fee = price(g) * g.getGoodsCount();
			total += fee;
			rebate += fee * g.getRebate();
		}
		return total > 0 ? needPaySum * rebate / total : 0;
	}
}
