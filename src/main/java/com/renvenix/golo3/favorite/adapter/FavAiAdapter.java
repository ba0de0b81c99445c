/*
 * Binds a list of FavorParent favorites to ListView rows of seven kinds: diagnostic reports,
 * travel tracks, service providers, shop orders, user events, goods and forum posts.
 * getItemViewType turns each item's trimmed type string into a TYPE_ constant. getView then
 * inflates or recycles a holder for that type and fills it from the matching sub-object of the
 * FavorParent. A FinalBitmap loader made in the constructor loads remote images for provider,
 * order, event and goods rows; onPause, onResume and clear forward to it. updataAdapter swaps in a
 * new list and asks the view to redraw.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.Posts;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavPath;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏-精彩人生 <br>
 *
 */
public class FavAiAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the list reference it was given rather than a copy, so clear() and outside changes act
	 * on the same object.
	 */
	private List<FavorParent> favorParentsList;
	/**
	 * Shared by every row that shows a remote image; it becomes null after clear().
	 */
	private FinalBitmap bitmapUtils;

	/**
	 * View-type values run from 1 to 7, and 0 is kept for unmatched type strings; all of them must
	 * stay below the count returned by getViewTypeCount.
	 */
	private static final int TYPE_REPORT = 1;// 诊断报告
	private static final int TYPE_TRAVEL = 2;// 巡迹真情
	private static final int TYPE_PRODUCT = 3;// 服务商
	private static final int TYPE_ORDER = 4;// 商城订单
	private static final int TYPE_EVENT = 5;// 用户活动
	private static final int TYPE_SHANGPIN = 6;// 精彩人生-商品
	private static final int TYPE_POSTS = 7;// 车联网-论坛

	/**
	 * Routes the list through setFavorParentList, so a null argument becomes an empty list and
	 * getCount returns 0 instead of throwing. It also creates the image loader with disk cache
	 * size 100 and a 0.2 memory cache fraction.
	 */
	public FavAiAdapter(Context mContext, List<FavorParent> favorParentsList) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		setFavorParentList(favorParentsList);
		if (null == bitmapUtils) {
			bitmapUtils = new FinalBitmap(mContext);
			bitmapUtils.configDiskCacheSize(
					100);
			bitmapUtils.configMemoryCachePercent(
					0.2f);
		}
	}

	/**
	 * Empties the loader's memory cache, tells its pending tasks to exit early and drops the
	 * reference. It then empties the list in place, which also empties the caller's list when one
	 * was passed in, since setFavorParentList keeps that same reference.
	 */
	public void clear() {
		if (null != bitmapUtils) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (null != favorParentsList) {
			favorParentsList.clear();
		}
	}

	/**
	 * Forwards the pause to the image loader; after clear() has nulled the loader this does
	 * nothing.
	 */
	public void onPause() {
		if (null != bitmapUtils) {
			bitmapUtils.onPause();
		}
	}

	/**
	 * Forwards the resume to the image loader; after clear() this is likewise a no-op.
	 */
	public void onResume() {
		if (null != bitmapUtils) {
			bitmapUtils.onResume();
		}
	}

	/**
	 * Replaces the list reference, with null turned into an empty list, then notifies observers so
	 * the ListView asks getCount and getView again.
	 */
	public void updataAdapter(List<FavorParent> favorParentsList) {
		setFavorParentList(favorParentsList);
		notifyDataSetChanged();
	}

	public void setFavorParentList(List<FavorParent> favorParentsList) {
		if (favorParentsList == null) {
			this.favorParentsList = new ArrayList<FavorParent>();
		} else {
			this.favorParentsList = favorParentsList;
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Compares the trimmed type string case-sensitively against seven fixed words. For
		// example, " goods " maps to TYPE_SHANGPIN (6) and "posts" maps to TYPE_POSTS (7). A null,
		// empty or unmatched string such as "Report" falls through to 0.
		FavorParent fp = favorParentsList.get(position);
		String type = fp.getType();
		if (!TextUtils.isEmpty(type) && "report".equals(type.trim()))
			return TYPE_REPORT;
		else if (!TextUtils.isEmpty(type) && "travel".equals(type.trim()))
			return TYPE_TRAVEL;
		else if (!TextUtils.isEmpty(type) && "product".equals(type.trim()))
			return TYPE_PRODUCT;
		else if (!TextUtils.isEmpty(type) && "order".equals(type.trim()))
			return TYPE_ORDER;
		else if (!TextUtils.isEmpty(type) && "event".equals(type.trim()))
			return TYPE_EVENT;
		else if (!TextUtils.isEmpty(type) && "goods".equals(type.trim()))
			return TYPE_SHANGPIN;
		else if (!TextUtils.isEmpty(type) && "posts".equals(type.trim()))
			return TYPE_POSTS;
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Eight covers every value getItemViewType can return, 0 through 7, including the 0 for
		// unmatched types. ListView needs each type to be below this count, so adding a TYPE_
		// value of 8 means raising this number.
		return 8;
	}

	@Override
	public int getCount() {
		return favorParentsList.size();
	}

	@Override
	public FavorParent getItem(int position) {
		return favorParentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Works in two phases. First it gets a holder, either by inflating this type's layout and
		// storing a new holder in the view's tag, or by reading the holder back from a recycled
		// convertView. It then fills that holder from the FavorParent sub-object that belongs to
		// the type.
		FavorParent parents = favorParentsList.get(position);
		final int type = getItemViewType(position);
		ReportView reportView = null;
		TravelView travelView = null;
		ProductView productView = null;
		OrderView orderView = null;
		EventView eventView = null;
		GoodsView goodsView = null;
		PostsView postsView = null;
		// Holders and divider lookups are created only when inflating; recycled rows reuse them
		// through the tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_REPORT:
				reportView = new ReportView();
				convertView = mInflater.inflate(R.layout.fav_ai_report_item, null);
				// The dividers are configured only here, at inflation. Since setLines always
				// applies the same visibility, recycled rows need no reset.
				initLines(reportView, convertView, position);
				reportView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				reportView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
				reportView.fav_text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
				reportView.fav_text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
				convertView.setTag(reportView);
				break;
			case TYPE_TRAVEL:
				travelView = new TravelView();
				convertView = mInflater.inflate(R.layout.fav_ai_travel_item, null);
				initLines(travelView, convertView, position);
				travelView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				travelView.start_time = (TextView) convertView.findViewById(R.id.start_time);
				travelView.start_add = (TextView) convertView.findViewById(R.id.start_add);
				travelView.end_time = (TextView) convertView.findViewById(R.id.end_time);
				travelView.end_add = (TextView) convertView.findViewById(R.id.end_add);
				// The plate text view is looked up under the start_a id.
				travelView.car_num = (TextView) convertView.findViewById(R.id.start_a);
				convertView.setTag(travelView);
				break;
			case TYPE_PRODUCT:
				productView = new ProductView();
				convertView = mInflater.inflate(R.layout.fav_ai_fuwu_item, null);
				initLines(productView, convertView, position);
				productView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				productView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
				productView.fav_text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
				productView.fav_text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
				convertView.setTag(productView);
				break;
			case TYPE_ORDER:
				orderView = new OrderView();
				convertView = mInflater.inflate(R.layout.fav_ai_shoop_item, null);
				initLines(orderView, convertView, position);
				orderView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				orderView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
				orderView.fav_text_1 = (TextView) convertView.findViewById(R.id.fav_text_1);
				orderView.fav_text_2 = (TextView) convertView.findViewById(R.id.fav_text_2);
				convertView.setTag(orderView);
				break;
			case TYPE_EVENT:
				eventView = new EventView();
				convertView = mInflater.inflate(R.layout.fav_ai_event_item, null);
				initLines(eventView, convertView, position);
				eventView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				eventView.event_title = (TextView) convertView.findViewById(R.id.event_title);
				eventView.activity_tag = (TextView) convertView.findViewById(R.id.activity_tag);
				eventView.activity_group_name = (TextView) convertView.findViewById(R.id.activity_group_name);
				eventView.event_content = (TextView) convertView.findViewById(R.id.event_content);
				convertView.setTag(eventView);
				break;
			case TYPE_SHANGPIN:
				goodsView = new GoodsView();
				convertView = mInflater.inflate(R.layout.fav_ai_new_shangpin_item, null);
				initLines(goodsView, convertView, position);
				goodsView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				goodsView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
				convertView.setTag(goodsView);
				break;
			case TYPE_POSTS:
				postsView = new PostsView();
				// Posts use the same layout as goods, and only the image and the title are bound.
				convertView = mInflater.inflate(R.layout.fav_ai_new_shangpin_item, null);
				initLines(postsView, convertView, position);
				postsView.fav_ai_img = (ImageView) convertView.findViewById(R.id.fav_ai_img);
				postsView.fav_title = (TextView) convertView.findViewById(R.id.fav_title);
				convertView.setTag(postsView);
				break;
			default:
				convertView = new View(mContext);
				break;
			}
		} else {
			// The casts rely on ListView handing back only convertViews that were built for the
			// same view type. A holder class therefore has to stay paired with exactly one TYPE_
			// value.
			switch (type) {
			case TYPE_REPORT:
				reportView = (ReportView) convertView.getTag();
				break;
			case TYPE_TRAVEL:
				travelView = (TravelView) convertView.getTag();
				break;
			case TYPE_PRODUCT:
				productView = (ProductView) convertView.getTag();
				break;
			case TYPE_ORDER:
				orderView = (OrderView) convertView.getTag();
				break;
			case TYPE_EVENT:
				eventView = (EventView) convertView.getTag();
				break;
			case TYPE_SHANGPIN:
				goodsView = (GoodsView) convertView.getTag();
				break;
			case TYPE_POSTS:
				postsView = (PostsView) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_REPORT:// 诊断报告
			// The report's numeric type picks the icon: 1, 2 and 3 each get their own drawable,
			// and any other value gets the inspection icon. When item is null, no icon is set at
			// all.
			ReportItem item = parents.getReportItem();
			if (item != null) {
				switch (item.getType()) {
				case 1: // 车辆巡检
					mContext.getResources().getString(R.string.report_self_inspection);
					reportView.fav_ai_img.setImageResource(R.drawable.fav_inspect);
					break;
				case 2: // 专家诊断
					mContext.getResources().getString(R.string.report_the_expert_diagnostic);
					reportView.fav_ai_img.setImageResource(R.drawable.fav_diagnose);
					break;
				case 3: // 一键读码
					mContext.getResources().getString(R.string.report_a_key_code_clearly);
					reportView.fav_ai_img.setImageResource(R.drawable.fav_one_key);
					break;

				default:
					reportView.fav_ai_img.setImageResource(R.drawable.fav_inspect);
					break;
				}
			}

			if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getText())) {
				reportView.fav_title.setText(item.getText());
			} else {
				reportView.fav_title.setText("");
			}
			// fav_text_2 prefers the plate number with the R.string.report text appended, for
			// example "AB123" followed by that string. Without a plate it repeats the report text,
			// and otherwise it is blank.
			if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getMine_car_plate_num())) {
				reportView.fav_text_2.setText(item.getMine_car_plate_num() + mContext.getResources().getString(R.string.report));
			} else if (item != null && FavoriteLogic.getInstance(mContext).strNotNull(item.getText())) {
				reportView.fav_text_2.setText(item.getText());
			} else {
				reportView.fav_text_2.setText("");
			}
			// The first text line is always hidden on report rows.
			reportView.fav_text_1.setVisibility(View.GONE);
			break;
		case TYPE_TRAVEL:// 巡迹真情
			FavPath favPath = parents.getFavPath();// 巡迹真情
			// The remark carries the trip details as tagged values. Each one is looked up with its
			// tag pair through getDesString: [from] gives the start place, [to] the end place, and
			// [start] and [end] the times, which are then formatted as HH:mm. When the remark is
			// empty, the travel texts are blanked and the plate view is hidden.
			if (FavoriteLogic.getInstance(mContext).strNotNull(parents.getRemark())) {
				String tmpStart = FavoriteLogic.getInstance(mContext).getDesString("[from]", "[/from]", parents.getRemark());
				String tmpEnd = FavoriteLogic.getInstance(mContext).getDesString("[to]", "[/to]", parents.getRemark());
				String tmpStartTime = FavoriteLogic.getInstance(mContext).getDesString("[start]", "[/start]", parents.getRemark());
				String tmpEndTime = FavoriteLogic.getInstance(mContext).getDesString("[end]", "[/end]", parents.getRemark());
				travelView.start_time.setText("" + FavoriteLogic.formatTimeCustom(tmpStartTime, "HH:mm"));
				travelView.end_time.setText("" + FavoriteLogic.formatTimeCustom(tmpEndTime, "HH:mm"));
				// A missing place shows the R.string.load_data_null text instead of an empty
				// label.
				if (StringUtils.isEmpty(tmpStart)) {
					travelView.start_add.setText(R.string.load_data_null);
				} else {
					travelView.start_add.setText(tmpStart + "");
				}
				if (StringUtils.isEmpty(tmpEnd)) {
					travelView.end_add.setText(R.string.load_data_null);
				} else {
					travelView.end_add.setText(tmpEnd + "");
				}
				// 车牌号码
				if (favPath != null && !StringUtils.isEmpty(favPath.getCarnums())) {
					// Shows the plate numbers followed by the R.string.map_trip_titile text;
					// without plates the view is hidden.
					travelView.car_num.setVisibility(View.VISIBLE);
					travelView.car_num.setText(favPath.getCarnums() + mContext.getResources().getString(R.string.map_trip_titile));
				} else {
					travelView.car_num.setVisibility(View.GONE);
				}
			} else {
				travelView.start_time.setText("");
				travelView.end_time.setText("");
				travelView.start_add.setText("");
				travelView.end_add.setText("");
				travelView.car_num.setVisibility(View.GONE);
			}
			break;
		case TYPE_PRODUCT:// 服务商
			BusinessBean bean = parents.getBusinessBean();
			// A goodType of 3 shows only the goods name and the logo, with both text lines hidden.
			// Any other goodType also shows the vendor name and address. A null bean leaves the
			// row as it was.
			if (bean != null && bean.goodType == 3) {// 团购
				// 商品名称
				if (bean != null && !StringUtils.isEmpty(bean.getGoodsName())) {
					productView.fav_title.setVisibility(View.VISIBLE);
					productView.fav_title.setText(bean.getGoodsName());
				} else {
					productView.fav_title.setVisibility(View.GONE);
				}

				productView.fav_text_1.setVisibility(View.GONE);
				productView.fav_text_2.setVisibility(View.GONE);

				// 商户logo
				if (bean != null && !StringUtils.isEmpty(bean.getFacThumbIcoPath())) {
					productView.fav_ai_img.setVisibility(View.VISIBLE);
					// Each remote image in this adapter is requested from the loader at 320 by
					// 320.
					bitmapUtils.display(productView.fav_ai_img, bean.getFacThumbIcoPath(), 320, 320);
				} else {
					productView.fav_ai_img.setVisibility(View.GONE);
				}
			} else if (bean != null && bean.goodType != 3) {// 团购以外
				// 商品名称
				if (bean != null && !StringUtils.isEmpty(bean.getGoodsName())) {
					productView.fav_title.setVisibility(View.VISIBLE);
					productView.fav_title.setText(bean.getGoodsName());
				} else {
					productView.fav_title.setVisibility(View.GONE);
				}
				// 厂商名称
				if (bean != null && !StringUtils.isEmpty(bean.getFacName())) {
					productView.fav_text_1.setVisibility(View.VISIBLE);
					productView.fav_text_1.setText(bean.getFacName());
				} else {
					productView.fav_text_1.setVisibility(View.GONE);
				}
				// 商户地址
				if (bean != null && !StringUtils.isEmpty(bean.getFacAddress())) {
					productView.fav_text_2.setVisibility(View.VISIBLE);
					productView.fav_text_2.setText(bean.getFacAddress());
				} else {
					productView.fav_text_2.setVisibility(View.GONE);
				}

				// 商户logo
				if (bean != null && !StringUtils.isEmpty(bean.getFacThumbIcoPath())) {
					productView.fav_ai_img.setVisibility(View.VISIBLE);
					bitmapUtils.display(productView.fav_ai_img, bean.getFacThumbIcoPath(), 320, 320);
				} else {
					productView.fav_ai_img.setVisibility(View.GONE);
				}
			}
			break;
		case TYPE_ORDER:// 商城订单
			// The price and market price are shown with the R.string.dollar_sign text in front.
			// Each field hides its own view when it is missing, so a row can show any subset of
			// them.
			OrderDetailBean order = parents.getOrderDetailBean();
			// 商品名称
			if (order != null && !StringUtils.isEmpty(order.getProduct_name())) {
				orderView.fav_title.setVisibility(View.VISIBLE);
				orderView.fav_title.setText(order.getProduct_name());
			} else {
				orderView.fav_title.setVisibility(View.GONE);
			}
			// 商品价格
			if (order != null && !StringUtils.isEmpty(order.getPrice())) {
				orderView.fav_text_1.setVisibility(View.VISIBLE);
				orderView.fav_text_1.setText(mContext.getResources().getString(R.string.dollar_sign) + order.getPrice());
			} else {
				orderView.fav_text_1.setVisibility(View.GONE);
			}
			// 市场价格
			if (order != null && !StringUtils.isEmpty(order.getMarket_price())) {
				orderView.fav_text_2.setVisibility(View.VISIBLE);
				orderView.fav_text_2.setText(mContext.getResources().getString(R.string.dollar_sign) + order.getMarket_price());
				// Only the market price gets the strike-through paint flag; the current price
				// keeps the paint it was inflated with.
				orderView.fav_text_2.getPaint().setFlags(orderView.fav_text_2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 市场价格中线
			} else {
				orderView.fav_text_2.setVisibility(View.GONE);
			}
			// 商品图片
			if (order != null && !StringUtils.isEmpty(order.getImg())) {
				orderView.fav_ai_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(orderView.fav_ai_img, order.getImg(), 320, 320);
			} else {
				orderView.fav_ai_img.setVisibility(View.GONE);
			}
			break;
		case TYPE_EVENT:// 用户活动
			// Missing event texts are set to blank rather than hidden, while the image view is
			// hidden when no URL is found.
			EventInfo event = parents.getEventInfo();
			// 活动标签
			if (event != null && !StringUtils.isEmpty(event.getLabel())) {
				eventView.activity_tag.setText(event.getLabel());
			} else {
				eventView.activity_tag.setText("");
			}
			// 活动标题
			if (event != null && !StringUtils.isEmpty(event.getSubject())) {
				eventView.event_title.setText(event.getSubject());
			} else {
				eventView.event_title.setText("");
			}
			// 活动内容
			if (event != null && !StringUtils.isEmpty(event.getDescription())) {
				eventView.event_content.setText(event.getDescription());
			} else {
				eventView.event_content.setText("");
			}
			// 活动所属群组
			if (event != null && !StringUtils.isEmpty(event.getGroup_name())) {
				eventView.activity_group_name.setText(event.getGroup_name());
			} else {
				eventView.activity_group_name.setText("");
			}
			// 活动图片
			if (event != null && event.getImages() != null && !event.getImages().isEmpty() && event.getImages().get(0) != null
					&& !event.getImages().get(0).isEmpty() && !StringUtils.isEmpty(event.getImages().get(0).get(0))) {
				// The image URL is the first entry of the first inner list from getImages(); for
				// example, images [[u1, u2], [u3]] display u1.
				eventView.fav_ai_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(eventView.fav_ai_img, event.getImages().get(0).get(0), 320, 320);
			} else {
				eventView.fav_ai_img.setVisibility(View.GONE);
			}
			break;
		case TYPE_SHANGPIN:// 精彩人生-商品
			// The title and the image each hide their own view when the value is missing.
			Goods goods = parents.getGoods();
			// 商品标题
			if (goods != null && !StringUtils.isEmpty(goods.getName())) {
				goodsView.fav_title.setVisibility(View.VISIBLE);
				goodsView.fav_title.setText(goods.getName());
			} else {
				goodsView.fav_title.setVisibility(View.GONE);
			}

			if (goods != null && !StringUtils.isEmpty(goods.getImg_url())) {
				goodsView.fav_ai_img.setVisibility(View.VISIBLE);
				bitmapUtils.display(goodsView.fav_ai_img, goods.getImg_url(), 320, 320);
			} else {
				goodsView.fav_ai_img.setVisibility(View.GONE);
			}
			break;
		case TYPE_POSTS:// 车联网-论坛
			Posts postInfo = parents.getPostInfo();
			// A post counts as present only when its tid is non-empty. In that case the fixed
			// posts_icon drawable and the subject are shown; otherwise the title is blanked and
			// the image is left unchanged.
			if (postInfo != null && !StringUtils.isEmpty(postInfo.tid)) {
				postsView.fav_ai_img.setImageResource(R.drawable.posts_icon);
				postsView.fav_title.setText(postInfo.subject);
			} else {
				postsView.fav_title.setText("");
			}
			break;
		}

		return convertView;
	}

	/**
	 * Base holder for the three divider views that every item layout must contain; initLines fills
	 * these fields by id.
	 */
	class ViewHolder {
		View topLine;
		View marginLine;
		View bottomLine;
	}

	/**
	 * Each subclass adds the views for one TYPE_ value, and getView's tag casts depend on that
	 * one-to-one pairing.
	 */
	class ReportView extends ViewHolder {
		ImageView fav_ai_img;
		TextView fav_title;
		TextView fav_text_1;
		TextView fav_text_2;
	}

	class TravelView extends ViewHolder {
		ImageView fav_ai_img;
		TextView start_time;
		TextView start_add;
		TextView end_time;
		TextView end_add;
		TextView car_num;
	}

	class ProductView extends ViewHolder {
		ImageView fav_ai_img;
		TextView fav_title;
		TextView fav_text_1;
		TextView fav_text_2;
	}

	class OrderView extends ViewHolder {
		ImageView fav_ai_img;
		TextView fav_title;
		TextView fav_text_1;
		TextView fav_text_2;
	}

	/**
	 * Unlike the other holders, its text fields are blanked rather than hidden in getView.
	 */
	class EventView extends ViewHolder {
		ImageView fav_ai_img;
		TextView event_title;// 活动名称
		TextView activity_tag;// 活动标签
		TextView activity_group_name;// 活动群组
		TextView event_content;// 活动内容
	}

	class GoodsView extends ViewHolder {
		ImageView fav_ai_img;
		TextView fav_title;
	}

	/**
	 * Has the same fields as GoodsView but is a separate class, so a recycled goods row is never
	 * cast as a posts row.
	 */
	class PostsView extends ViewHolder {
		ImageView fav_ai_img;
		TextView fav_title;
	}

	/**
	 * Every layout inflated in getView must define divider_line_top, divider_line_margin and
	 * divider_line_bottom, because setLines calls setVisibility on all three lookups.
	 */
	private void initLines(ViewHolder vh, View v, int position) {
		vh.topLine = v.findViewById(R.id.divider_line_top);
		vh.marginLine = v.findViewById(R.id.divider_line_margin);
		vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
		setLines(vh, position);
	}

	/**
	 * Every row gets the same result: the top and bottom dividers shown and the margin divider
	 * hidden.
	 */
	private void setLines(ViewHolder vh, int position) {
		vh.topLine.setVisibility(View.VISIBLE);
		vh.marginLine.setVisibility(View.GONE);
		vh.bottomLine.setVisibility(View.VISIBLE);
	}

}
