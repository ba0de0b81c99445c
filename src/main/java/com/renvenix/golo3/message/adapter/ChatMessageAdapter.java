/*
 * Feeds a chat ListView: each ChatMessage in the shared list is sorted into one of twenty row
 * layouts, inflated or recycled, and filled with avatar, nickname, time header, status icons and
 * type-specific content. getView first asks getItemViewType for the row kind, then builds or
 * reuses a view holder, binds the common parts through bindChatView, and then calls the matching
 * bind method. Taps, long presses and news-menu choices are not handled here; they become numbered
 * Message objects sent to the GoloHandler given to the constructor. Paying for an order is the one
 * async path: a pay tap records pay_position and asks OrderLogic for the order details, and the
 * registered listener then opens a payment screen or marks that message read. release() should be
 * called when the screen goes away, so the listener is removed and the member cache is cleared.
 */
package com.renvenix.golo3.message.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.message.db.ChatManager;
import com.renvenix.golo3.business.im.message.event.GoloHandler;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.widget.CornerImage;
import com.renvenix.golo3.business.im.message.widget.DiversifyImageView;
import com.renvenix.golo3.business.im.message.widget.GoloProgress;
import com.renvenix.golo3.business.im.mine.logic.CommonInfoManager;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.vehicle.activity.ExpenseReportActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.friends.activity.QRScanActivity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TransRed;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.OrderBean;
import com.renvenix.golo3.interfaces.o2o.model.orderdetail.OrderDetailBean;
import com.renvenix.golo3.map.activity.TripReportActivity;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.GoloNewsActivity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.o2o.activity.BusiMaintPayActivity;
import com.renvenix.golo3.o2o.activity.IndOrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderPayActivity;
import com.renvenix.golo3.o2o.activity.OrderSumbitActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.RedTransDetailActivity;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.provider.FaceProvider;
import message.tools.LogUtilMsg;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天信息的列表适配器.
 */
public class ChatMessageAdapter extends BaseAdapter{
	/**
	 * 文本 类型 输入.
	 */
	public final int TYPE_IN_TEXT = 0;
	/**
	 * 语音 类型 输入.
	 */
	public final int TYPE_IN_VOICE = 1;
	/**
	 * 媒体 类型 输入.
	 */
	public final int TYPE_IN_MEDIA = 2;
	/**
	 * 名片 类型 输入.
	 */
	public final int TYPE_IN_CARD = 3;
	/**
	 * 地图 类型 输入.
	 */
	public final int TYPE_IN_MAP = 4;
	/**
	 * 文本 类型 输出.
	 */
	public final int TYPE_OUT_TEXT = 5;
	/**
	 * 语音 类型 输出.
	 */
	public final int TYPE_OUT_VOICE = 6;
	/**
	 * 媒体 类型 输出.
	 */
	public final int TYPE_OUT_MEDIA = 7;
	/**
	 * 名片 类型 输出.
	 */
	public final int TYPE_OUT_CARD = 8;
	/**
	 * 地图 类型 输出.
	 */
	public final int TYPE_OUT_MAP = 9;
	/**
	 *  通知 类型.
	 */
	public final int TYPE__NOTIFY = 10;
	/**
	 *  新闻 单条
	 */
	public final int TYPE__NEWS_SINGLE = 11;
	/**
	 *  新闻 多条
	 */
	public final int TYPE__NEWS_MULTI = 12;
	
	/**
	 * Row kind for a received message whose JSON content has a milestone, lanetrack or itinerary
	 * key.
	 */
	public final int TYPE__IN_MILESTONE = 13;
	
	/**
	 * Row kind for the user's own milestone, lanetrack or itinerary message; it shares
	 * MileViewHolder with the received kind.
	 */
	public final int TYPE__OUT_MILESTONE = 14;
	
	/**
	 * Row kind for a received message whose content has a "face" key; bindFaceView draws it as a
	 * single picture.
	 */
	public final int TYPE__IN_FACE = 15;
	
	/**
	 * Row kind for the user's own face-picture message.
	 */
	public final int TYPE__OUT_FACE = 16;
	
	/**
	 * Row kind for a received card-like message (activity, report, order, red_trans and similar
	 * keys), shown with a detail button and a pay button.
	 */
	public final int TYPE__IN_ACTIVITY = 17;
	
	/**
	 * Row kind for the user's own card-like message; bindActivityView fills it the same way as the
	 * received kind.
	 */
	public final int TYPE__OUT_ACTIVITY = 18;
	/**
	 * 历史消息分割线 类型 .
	 */
	public final int TYPE__DIVIDING_LINE_HISTORY = 19;
	
	
	/**
	 * 消息列表
	 */
	private ArrayList<ChatMessage> list;

	/**
	 * handlers
	 */
	private GoloHandler handler;
	/**
	 * context
	 */
	private Context context;
	/**
	 * Text size in sp, read once in the constructor from getUserTextSize; it applies to text,
	 * milestone and activity rows, so a later font change reaches rows only after the adapter is
	 * recreated.
	 */
	private int text_size;
	
	/**
	 * Holds the most recent news menu, so isNewsMenuDialogShowing can report on it; each long
	 * press replaces it with a new dialog.
	 */
	private Dialog newsMenuDialog;
	
	/**
	 * Display config for avatars and card pictures, taken from the application in the constructor.
	 */
	private BitmapDisplayConfig bitmapDisplayConfigHead;
	/**
	 * Display config for pictures and news images; bindMediaView changes its loading drawable, so
	 * the change applies to every later use of this config.
	 */
	private BitmapDisplayConfig bitmapDisplayConfigPic;
	
	
	/**
	 * Cache of group members keyed by speaker id, filled on demand in bindChatView; the head click
	 * handler reads it, so a member missing here makes group avatar taps do nothing.
	 */
	private Map<String, NewMemberEntity> member_list;
	
	/**
	 * Looks up a group member by room id and speaker id when member_list has no entry yet.
	 */
	private ChatInterface chatInterface;
	
	/**
	 * Cache of avatar URLs for one-to-one chats keyed by speaker id; an empty string records a
	 * roster entry that had no avatar, so that entry is not looked up again.
	 */
	private Map<String, String> head_list;
	
	/**
	 * Avatar URL of the current user, read once in the constructor; it stays null when there is no
	 * user info or face, and then group rows show the default head.
	 */
	private String selfHead;
	
	/**
	 * Order lookup used by the pay buttons; its ORDER_DETAIL_GO result comes back through
	 * listener.
	 */
	private OrderLogic logic;
	
	/**
	 * Receives OrderLogic results once a pay tap has asked for order details. Dismissing the
	 * progress dialog comes first, so the spinner closes whatever the result is.
	 */
	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int messageID,
				Object... args) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (messageID) {

				case OrderLogic.ORDER_DETAIL_GO://订单详情
					// The listener expects the order bean, the detail bean and the goods in args;
					// with fewer entries nothing else happens.
					if (args != null && args.length >= 3) {
						OrderBean orderBean = (OrderBean) args[0];
						OrderDetailBean detail = (OrderDetailBean) args[1];
						// A detail status of "1" leads to a payment screen; any other status is
						// treated as already settled, and the message is marked read.
						if ("1".equals(detail.getStatus())) {
							Goods goods = (Goods) args[2];// 商品相关信息
							Boolean isUsedHongbao = (Boolean) args[3];
							if (orderBean != null && detail != null) {
								// The goods type picks the screen: 1 opens IndOrderPayActivity, 4
								// opens OrderPayActivity, 7 opens BusiMaintPayActivity, and 2, 3,
								// 5 and 6 also depend on red-packet use.
								switch (detail.getGoodsType()) {
									case 1:
										Intent intent = new Intent(context, IndOrderPayActivity.class);
										intent.putExtra("order_bean", orderBean);
										context.startActivity(intent);
										break;
									case 2:
									case 3:
									case 5:
									case 6:
										// When a red packet has already been applied, the order
										// goes straight to payment and the hongbao limit is not
										// checked.
										if (isUsedHongbao) {
											Intent intent2 = new Intent(context,
													OrderPayActivity.class);
											intent2.putExtra("order_bean",
													orderBean);
											context.startActivity(intent2);
										} else if (StringUtils.isEmpty(detail
												.getHongbaoLimit())
												|| "0"
														.equals(detail
																.getHongbaoLimit())) {
											// 不能使用红包的订单
											Intent intent2 = new Intent(context,
													OrderPayActivity.class);
											intent2.putExtra("order_bean",
													orderBean);
											context.startActivity(intent2);
										} else {// 支持使用红包的订单，跳到确认订单界面
											Intent intent2 = new Intent(context,
													OrderSumbitActivity.class);
											intent2.putExtra("order_bean",
													orderBean);
											intent2.putExtra("goods", goods);
											context.startActivity(intent2);
										}
										break;
									case 4:
										Intent intent2 = new Intent(context,
												OrderPayActivity.class);
										intent2.putExtra("order_bean", orderBean);
										context.startActivity(intent2);
										break;
									case 7:
										Intent intent3 = new Intent(context,
												BusiMaintPayActivity.class);
										intent3.putExtra("order_bean", orderBean);
										context.startActivity(intent3);
										break;
									default:
										Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
										break;
								}
							}
						} else {
							// pay_position was set by the pay tap that started this request; the
							// message at that row gets "isRead" inside its "order" object, so
							// bindActivityView hides the pay button.
							ChatMessage item = getItem(pay_position);
							try {
								JSONObject jsonOrder = item
										.getContentJsonObject().getJSONObject(
												"order");
								jsonOrder.put("isRead", true);

								item.putContentJsonObject("order", jsonOrder);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The changed message is written back to the database first, and the
							// list is then redrawn, so the flag survives a reload as well as a
							// redraw.
							ChatManager.getInstance(context).updateDB(item);
							notifyDataSetChanged();
							
							Toast.makeText(context, R.string.order_paid,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
			}
		}
	};
	
	/**
	 * Row index of the last pay tap, written by the pay button handlers and read when the order
	 * result arrives; a second tap before the reply comes overwrites it.
	 */
	private int pay_position;
	

	
	
	/**
	 * Keeps the given list by reference, so the owner adds or removes items in that list and then
	 * calls notifyDataSetChanged. The finalBitmap argument is not stored; images load through
	 * GoloApplication.getFinalBitmap().
	 */
	public ChatMessageAdapter(Context context,
			ArrayList<ChatMessage> list, GoloHandler hanlder, FinalBitmap finalBitmap) {
		bitmapDisplayConfigHead = GoloApplication.getHeadBitmapDisplayConfig();
		bitmapDisplayConfigPic = GoloApplication.getPicBitmapDisplayConfig();
		
		this.list = list;
		this.handler = hanlder;
		this.context = context;
		this.text_size = getUserTextSize();
		
		member_list = new HashMap<String, NewMemberEntity>();
		head_list = new HashMap<String, String>();
		
		// getUserInfo is called up to three times here, and each call goes to the UserInfoManager
		// singleton.
		if (getUserInfo() != null&&getUserInfo().getUserFace()!=null) {
			selfHead = getUserInfo().getUserFace().getFace_url();
		}
		
		chatInterface = new ChatInterface(context);
	
		logic = new OrderLogic(context);
		// The listener is registered only when OrderLogic has none for ORDER_DETAIL_GO; if another
		// listener is already there, this adapter's pay results go to that one.
		if(!logic.hasListener(OrderLogic.ORDER_DETAIL_GO)) {
			logic.setListener(OrderLogic.ORDER_DETAIL_GO, listener);
		}
	}

	/**
	 * 回收空间
	 */
	public void release() {
		// Removes the order listener so a late result cannot touch this adapter, then clears the
		// member cache; head_list is kept.
		if(logic != null) {
			logic.removeListener(listener);
		}
		member_list.clear();
	}

	@Override
	public int getCount() {
		// Row count is the size of the shared list, so the list and notifyDataSetChanged must
		// change together.
		return list.size();
	}

	@Override
	public ChatMessage getItem(int position) {
		// No bounds check: a position outside the list throws IndexOutOfBoundsException.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when messages are inserted above.
		return position;
	}
	/**
	 * Returns the live member cache itself, not a copy, so callers that change it change what
	 * bindChatView uses.
	 */
	public Map<String, NewMemberEntity> getMember(){
		return this.member_list;
	}
	
	/**
	 * Adds or replaces a cached member under its id; a later bindChatView for that speaker uses it
	 * without a new lookup.
	 */
	public void setMember(NewMemberEntity  member){
		this.member_list.put(member.getId(), member);
	}
	
	/**
	 * Maps a message to one of the twenty row kinds, first by who spoke (the current user or
	 * someone else) and then by the message type number and, for type 1, by the keys in its JSON
	 * content.
	 */
	@Override
	public int getItemViewType(int position) {
		// getItem never returns null for a valid index, so the msg null check below only guards a
		// list that holds null entries; the JSON is read before that check.
		ChatMessage msg = getItem(position);
		
		JSONObject jObject = msg.getContentJsonObject();
		
		if (msg != null) {
			String speaker_id = msg.getSpeakerId();
			// A message counts as the user's own when its speaker id equals the id from
			// UserInfoManager; a null speaker id always falls into the others' branch.
			if (speaker_id != null
					&& speaker_id.equals(Singlton.getInstance(
							UserInfoManager.class).getUserId())) {
				// own message
				int type = msg.getType();
				switch (type) {
				case 1:
					// Keys are tested in a fixed order, so content carrying both "milestone" and
					// "order" becomes a milestone row; moving a test changes how such messages
					// look.
					if (jObject.has("milestone") || jObject.has("lanetrack") || jObject.has("itinerary")) {
						return TYPE__OUT_MILESTONE;
					} else if (msg.getContentJsonObject().has("face")) {
						return TYPE__OUT_FACE;
					} else if (jObject.has("activity") || jObject.has("check_report") || jObject.has("check_appraisal") || jObject.has("package_services") 
							|| jObject.has("group_id")|| jObject.has("upgrade") || jObject.has("reservation_diag")|| jObject.has("trip_report") ||jObject.has("remind_share")
					|| jObject.has("")|| jObject.has("posts")|| jObject.has("order")|| jObject.has("red_trans")) {
						return TYPE__OUT_ACTIVITY;
					} else if (jObject.has("news")) {
						try {
							// The "news" value is parsed as a JSON array; more than one entry
							// picks the multi-news layout, and one entry, zero entries or a parse
							// error give the single layout.
							JSONArray array = new JSONArray(jObject.getString("news"));
							if (array.length() > 1) {
								return TYPE__NEWS_MULTI;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return TYPE__NEWS_SINGLE;
					} else
					return TYPE_OUT_TEXT;
				// Type 12 always shows as news, whoever sent it, using the same count rule as type
				// 1 content with a "news" key.
				case 12:
					try {
						JSONArray array = new JSONArray(jObject
								.getString("news"));
						if (array.length() > 1) {
							return TYPE__NEWS_MULTI;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return TYPE__NEWS_SINGLE;
					
				case 2:
					return TYPE_OUT_VOICE;
				// Types 3, 6 and 7 share the media layout; bindMediaView then draws type 6 as a
				// file and the others as a picture.
				case 3:
				case 6:
				case 7:
					return TYPE_OUT_MEDIA;
				case 5:
					return TYPE_OUT_CARD;
				case 4:
					return TYPE_OUT_MAP;
				case 8:
					return TYPE__NOTIFY;
				// Types 10 and 13 from the user are drawn as outgoing text.
				case 10:
				case 13:
					return TYPE_OUT_TEXT;
				// Any other own type falls back to the received text layout, so such a message
				// appears on the incoming side.
				default:
					return TYPE_IN_TEXT;
				}
			} else {
				// others' message
				int type = msg.getType();
				switch (type) {
				case 1:
					if (jObject.has("milestone") || jObject.has("lanetrack") || jObject.has("itinerary")) {
						return TYPE__IN_MILESTONE;
					} else if (jObject.has("face")) {
						return TYPE__IN_FACE;
					} else if (jObject.has("activity") || jObject.has("check_report") || jObject.has("check_appraisal") || jObject.has("package_services") 
							|| jObject.has("group_id")|| jObject.has("upgrade") || jObject.has("reservation_diag")|| jObject.has("trip_report") ||jObject.has("remind_share")
					|| jObject.has("")|| jObject.has("posts")|| jObject.has("order") || jObject.has("red_trans")) {
						return TYPE__IN_ACTIVITY;
					} else if (jObject.has("news")) {
						try {
							JSONArray array = new JSONArray(jObject.getString("news"));
							if (array.length() > 1) {
								return TYPE__NEWS_MULTI;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return TYPE__NEWS_SINGLE;
					} else
						return TYPE_IN_TEXT;
				case 12:
					try {
						JSONArray array = new JSONArray(jObject
								.getString("news"));
						if (array.length() > 1) {
							return TYPE__NEWS_MULTI;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return TYPE__NEWS_SINGLE;
				case 2:
					return TYPE_IN_VOICE;
				case 3:
				case 6:
				case 7:
					return TYPE_IN_MEDIA;
				case 5:
					return TYPE_IN_CARD;
				case 4:
					return TYPE_IN_MAP;
				case 8:
					return TYPE__NOTIFY;
					
				// Type 9999 marks the history divider; only the others' branch checks for it, so a
				// divider whose speaker is the current user becomes a text row.
				case 9999:
					return TYPE__DIVIDING_LINE_HISTORY;
				}
				return TYPE_IN_TEXT;
			}
		}
		// Reached only when the list holds a null entry; 0 is TYPE_IN_TEXT.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of row kinds (constants 0 through 19); ListView sizes its recycle
		// pools from this value and breaks if a returned type reaches it.
		return 20;
	}

	/**
	 * Returns the row view for a position in three passes: get a view of the right layout, get its
	 * holder, then bind the message. Only one of the holder locals is set on each call, the one
	 * for this row kind.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextViewHolder text_holder = null;
		VoiceViewHolder voice_holder = null;
		MediaViewHolder media_holder = null;
		CardViewHolder card_holder = null;
		MapViewHolder map_holder = null;
		MileViewHolder mile_holder = null;
		FaceViewHolder face_holder = null;
		NotiViewHolder noti_holder = null;
		ActivityViewHolder activity_holder = null;
		
		// The type is worked out before the holder is chosen, and getItemViewType runs again
		// inside bindTextView, so type rules must depend only on the message.
		int itemViewType = getItemViewType(position);
		ChatMessage message = getItem(position);
		// Fresh inflation: the first switch picks the layout, and the second finds the child views
		// and stores the holder as the tag. News, history divider and notify rows get no chat
		// holder, so bindChatHolder never runs for them.
		if (convertView == null) {
			switch (itemViewType) {
			case TYPE_IN_TEXT:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_text_in, null);
				break;
			case TYPE_IN_VOICE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_voice_in, null);
				break;
			case TYPE_IN_MEDIA:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_media_in, null);
				break;
			case TYPE_IN_CARD:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_card_in, null);
				break;
			case TYPE_IN_MAP:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_map_in, null);
				break;
			case TYPE_OUT_TEXT:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_text_out, null);

				break;
			case TYPE_OUT_VOICE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_voice_out, null);
				break;
			case TYPE_OUT_MEDIA:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_media_out, null);
				break;
			case TYPE_OUT_CARD:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_card_out, null);
				break;
			case TYPE_OUT_MAP:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_map_out, null);
				break;
			case TYPE__NOTIFY:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_view_item_notify, null);
				break;
			case TYPE__NEWS_SINGLE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_item_public_single_news, null);
				break;
			case TYPE__NEWS_MULTI:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_list_item_public_multi_news, null);
				break;
			case TYPE__IN_MILESTONE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_milestone_in, null);
				break;
			case TYPE__OUT_MILESTONE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_milestone_out, null);
				break;
			case TYPE__IN_FACE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_face_in, null);
				break;
			case TYPE__OUT_FACE:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_face_out, null);
				break;
			case TYPE__IN_ACTIVITY:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_match_in, null);
				break;
			case TYPE__OUT_ACTIVITY:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_chat_item_match_out, null);
				break;
			case TYPE__DIVIDING_LINE_HISTORY:
				convertView = LayoutInflater.from(context).inflate(
						R.layout.aamsg_dividing_line_history, null);
				break;
			}
			switch (itemViewType) {
			case TYPE_IN_TEXT:
			case TYPE_OUT_TEXT:
				text_holder = new TextViewHolder();
				text_holder.text = (TextView) convertView
						.findViewById(R.id.chat_item_text_text);
				// bindChatHolder fills the shared avatar, time and status fields; every row kind
				// with a holder subclass other than NotiViewHolder relies on it.
				bindChatHolder(text_holder, convertView);
				convertView.setTag(text_holder);

				break;
			case TYPE_IN_VOICE:
			case TYPE_OUT_VOICE:
				voice_holder = new VoiceViewHolder();
				voice_holder.text = (TextView) convertView
						.findViewById(R.id.chat_item_voice_text);
				voice_holder.flag = (ImageView) convertView
						.findViewById(R.id.chat_item_voice_logo);
				voice_holder.image = (ImageView) convertView
						.findViewById(R.id.chat_item_voice_image);
				bindChatHolder(voice_holder, convertView);
				convertView.setTag(voice_holder);
				break;
			case TYPE_IN_MEDIA:
			case TYPE_OUT_MEDIA:
				media_holder = new MediaViewHolder();
				media_holder.file_name = (TextView) convertView.findViewById(R.id.chat_item_other_image_name);
				media_holder.image = (ImageView) convertView
						.findViewById(R.id.chat_item_other_image);
				media_holder.mediaLayout = convertView.findViewById(R.id.chat_item_media);
				bindChatHolder(media_holder, convertView);
				convertView.setTag(media_holder);
				break;
			case TYPE_IN_CARD:
			case TYPE_OUT_CARD:
				card_holder = new CardViewHolder();
				card_holder.cardImage = (DiversifyImageView) convertView
						.findViewById(R.id.chat_item_card_image);
				card_holder.text = (TextView) convertView
						.findViewById(R.id.chat_item_card_text);
				bindChatHolder(card_holder, convertView);
				convertView.setTag(card_holder);
				break;
			case TYPE_IN_MAP:
			case TYPE_OUT_MAP:
				map_holder = new MapViewHolder();
				map_holder.text = (TextView) convertView
						.findViewById(R.id.chat_item_map_text);
				bindChatHolder(map_holder, convertView);
				convertView.setTag(map_holder);
				break;
			case TYPE__NOTIFY:
				noti_holder = new NotiViewHolder();
				noti_holder.text = (TextView) convertView
						.findViewById(R.id.chat_notify_text);
				convertView.setTag(noti_holder);
				break;
			case TYPE__IN_MILESTONE:
			case TYPE__OUT_MILESTONE:
				mile_holder = new MileViewHolder();
				mile_holder.text = (TextView) convertView
						.findViewById(R.id.chat_item_milestone_text);
				mile_holder.btnDetail = (Button) convertView
						.findViewById(R.id.chat_item_milestone_button);
				bindChatHolder(mile_holder, convertView);
				convertView.setTag(mile_holder);
				break;
			case TYPE__IN_FACE:
			case TYPE__OUT_FACE:
				face_holder = new FaceViewHolder();
				face_holder.image = (ImageView) convertView
						.findViewById(R.id.chat_item_face_image);
				bindChatHolder(face_holder, convertView);
				convertView.setTag(face_holder);
				break;
			case TYPE__IN_ACTIVITY:
			case TYPE__OUT_ACTIVITY:
				activity_holder = new ActivityViewHolder();
				activity_holder.text = (TextView) convertView.findViewById(R.id.chat_item_match_text);
				activity_holder.btnDetail = (Button) convertView.findViewById(R.id.chat_item_match_button);
				activity_holder.pay = (Button) convertView.findViewById(R.id.chat_pay_button);
				bindChatHolder(activity_holder, convertView);
				convertView.setTag(activity_holder);
				break;
			}
		} else {
			// Recycled views: a view is reused only when its tag is the holder class this kind
			// needs. In and out kinds share a holder class, so an incoming text row can get a
			// recycled outgoing text layout; the type-count contract is what keeps them apart.
			switch (itemViewType) {
			case TYPE_IN_TEXT:
				if (!(convertView.getTag() instanceof TextViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_text_in, null);
					text_holder = new TextViewHolder();
					text_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_text_text);
					bindChatHolder(text_holder, convertView);
					convertView.setTag(text_holder);
				}else{
					text_holder = (TextViewHolder) convertView.getTag();
				}
				break;
			case TYPE_OUT_TEXT:
				if (!(convertView.getTag() instanceof TextViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_text_out, null);
					text_holder = new TextViewHolder();
					text_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_text_text);
					bindChatHolder(text_holder, convertView);
					convertView.setTag(text_holder);
				}else{
					text_holder = (TextViewHolder) convertView.getTag();
				}
				break;
			case TYPE_IN_VOICE:
				if (!(convertView.getTag() instanceof VoiceViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_voice_in, null);
					voice_holder = new VoiceViewHolder();
					voice_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_voice_text);
					voice_holder.flag = (ImageView) convertView
							.findViewById(R.id.chat_item_voice_logo);
					voice_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_voice_image);
					bindChatHolder(voice_holder, convertView);
					convertView.setTag(voice_holder);
				}else{
					voice_holder = (VoiceViewHolder) convertView.getTag();
				}

				break;
			case TYPE_OUT_VOICE:
				if (!(convertView.getTag() instanceof VoiceViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_voice_out, null);
					voice_holder = new VoiceViewHolder();
					voice_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_voice_text);
					voice_holder.flag = (ImageView) convertView
							.findViewById(R.id.chat_item_voice_logo);
					voice_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_voice_image);
					bindChatHolder(voice_holder, convertView);
					convertView.setTag(voice_holder);
				}else{
					voice_holder = (VoiceViewHolder) convertView.getTag();
				}

				break;
			case TYPE_IN_MEDIA:
				if (!(convertView.getTag() instanceof MediaViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_media_in, null);
					media_holder = new MediaViewHolder();
					media_holder.file_name = (TextView) convertView.findViewById(R.id.chat_item_other_image_name);
					media_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_other_image);
					media_holder.mediaLayout = convertView.findViewById(R.id.chat_item_media);
					bindChatHolder(media_holder, convertView);
					convertView.setTag(media_holder);
				}else{
					media_holder = (MediaViewHolder) convertView.getTag();
				}
				break;
			case TYPE_IN_CARD:
				if (!(convertView.getTag() instanceof CardViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_card_in, null);
					card_holder = new CardViewHolder();
					card_holder.cardImage = (DiversifyImageView) convertView
							.findViewById(R.id.chat_item_card_image);
					card_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_card_text);
					bindChatHolder(card_holder, convertView);
					convertView.setTag(card_holder);
				}else{
					card_holder = (CardViewHolder) convertView.getTag();
				}
				break;
			case TYPE_IN_MAP:
				if (!(convertView.getTag() instanceof MapViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_map_in, null);
					map_holder = new MapViewHolder();
					map_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_map_text);
					bindChatHolder(map_holder, convertView);
					convertView.setTag(map_holder);
				}else{
					map_holder = (MapViewHolder) convertView.getTag();
				}
				break;
			case TYPE_OUT_MAP:
				if (!(convertView.getTag() instanceof MapViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_map_out, null);
					map_holder = new MapViewHolder();
					map_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_map_text);
					bindChatHolder(map_holder, convertView);
					convertView.setTag(map_holder);
				}else{
					map_holder = (MapViewHolder) convertView.getTag();
				}
				break;
			case TYPE_OUT_MEDIA:
				if (!(convertView.getTag() instanceof MediaViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_media_out, null);
					media_holder = new MediaViewHolder();
					media_holder.file_name = (TextView) convertView.findViewById(R.id.chat_item_other_image_name);
					media_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_other_image);
					media_holder.mediaLayout = convertView.findViewById(R.id.chat_item_media);
					bindChatHolder(media_holder, convertView);
					convertView.setTag(media_holder);
				}else{
					media_holder = (MediaViewHolder) convertView.getTag();
				}

				break;
			case TYPE_OUT_CARD:
				if (!(convertView.getTag() instanceof CardViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_card_out, null);
					card_holder = new CardViewHolder();
					card_holder.cardImage = (DiversifyImageView) convertView
							.findViewById(R.id.chat_item_card_image);
					card_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_card_text);
					bindChatHolder(card_holder, convertView);
					convertView.setTag(card_holder);
				}else{
					card_holder = (CardViewHolder) convertView.getTag();
				}
				break;
			case TYPE__NOTIFY:
				if (!(convertView.getTag() instanceof NotiViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_list_view_item_notify, null);
					noti_holder = new NotiViewHolder();
					noti_holder.text = (TextView) convertView
							.findViewById(R.id.chat_notify_text);
					convertView.setTag(noti_holder);
				}else{
					noti_holder = (NotiViewHolder) convertView.getTag();
				}
				break;
			case TYPE__IN_MILESTONE:
				if (!(convertView.getTag() instanceof MileViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_milestone_in, null);
					mile_holder = new MileViewHolder();
					mile_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_milestone_text);
					mile_holder.btnDetail = (Button) convertView
							.findViewById(R.id.chat_item_milestone_button);
					bindChatHolder(mile_holder, convertView);
					convertView.setTag(mile_holder);
				}else{
					mile_holder = (MileViewHolder) convertView.getTag();
				}
				// Milestone rows hide the detail button for lanetrack content; the same test runs
				// again in the bind pass.
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder.btnDetail.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE__OUT_MILESTONE:
				if (!(convertView.getTag() instanceof MileViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_milestone_out, null);
					mile_holder = new MileViewHolder();
					mile_holder.text = (TextView) convertView
							.findViewById(R.id.chat_item_milestone_text);
					mile_holder.btnDetail = (Button) convertView
							.findViewById(R.id.chat_item_milestone_button);
					bindChatHolder(mile_holder, convertView);
					convertView.setTag(mile_holder);
				}else{
					mile_holder = (MileViewHolder) convertView.getTag();
				}
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder.btnDetail.setVisibility(View.VISIBLE);
				}
				break;
			case TYPE__IN_FACE:
				if (!(convertView.getTag() instanceof FaceViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_face_in, null);
					face_holder = new FaceViewHolder();
					face_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_face_image);
					bindChatHolder(face_holder, convertView);
					convertView.setTag(face_holder);
				}else{
					face_holder = (FaceViewHolder) convertView.getTag();
				}
				break;
			case TYPE__OUT_FACE:
				if (!(convertView.getTag() instanceof FaceViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_face_out, null);
					face_holder = new FaceViewHolder();
					face_holder.image = (ImageView) convertView
							.findViewById(R.id.chat_item_face_image);
					bindChatHolder(face_holder, convertView);
					convertView.setTag(face_holder);
				}else{
					face_holder = (FaceViewHolder) convertView.getTag();
				}
				break;
			case TYPE__IN_ACTIVITY:
				if (!(convertView.getTag() instanceof ActivityViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_match_in, null);
					activity_holder = new ActivityViewHolder();
					activity_holder.text = (TextView) convertView.findViewById(R.id.chat_item_match_text);
					activity_holder.btnDetail = (Button) convertView.findViewById(R.id.chat_item_match_button);
					activity_holder.pay = (Button) convertView.findViewById(R.id.chat_pay_button);
					bindChatHolder(activity_holder, convertView);
					convertView.setTag(activity_holder);
				}else{
					activity_holder = (ActivityViewHolder) convertView.getTag();
				}
				break;
			case TYPE__OUT_ACTIVITY:
				if (!(convertView.getTag() instanceof ActivityViewHolder)) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.aamsg_chat_item_match_out, null);
					activity_holder = new ActivityViewHolder();
					activity_holder.text = (TextView) convertView.findViewById(R.id.chat_item_match_text);
					activity_holder.btnDetail = (Button) convertView.findViewById(R.id.chat_item_match_button);
					activity_holder.pay = (Button) convertView.findViewById(R.id.chat_pay_button);
					bindChatHolder(activity_holder, convertView);
					convertView.setTag(activity_holder);
				}else{
					activity_holder = (ActivityViewHolder) convertView.getTag();
				}
				break;
			}
		}

		// Bind pass. Each case is wrapped in try/catch, so a bad message leaves its row partly
		// filled rather than crashing the list.
		switch (itemViewType) {
		case TYPE__OUT_MILESTONE:
		case TYPE__IN_MILESTONE:
			try {
				if (message.getContentJsonObject().has("lanetrack")) {
					mile_holder.btnDetail.setVisibility(View.GONE);
				} else {
					mile_holder.btnDetail.setVisibility(View.VISIBLE);
				}
				bindChatView(mile_holder, message, position);
				bindMilestoneView(mile_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OUT_VOICE:
		case TYPE_IN_VOICE:
			try {
				bindChatView(voice_holder, message, position);
				bindVoiceView(voice_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case TYPE_OUT_MEDIA:
		case TYPE_IN_MEDIA:
			try {
				bindChatView(media_holder, message, position);
				bindMediaView(media_holder, message, position, (itemViewType == TYPE_OUT_MEDIA));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE__NOTIFY:
			try {
				noti_holder.text.setText(message.getText());
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE__NEWS_SINGLE:
			try {
			
			// Defaults used when the news entry or the path field lack values; "path" stays as the
			// image address when the message has no path.
			String pic_path = "path";
			String news_title = "";
			long created = 0;
			String news_note = "";
			
			JSONArray newsArray;
			try {
				// Only the first entry of the news array is shown; title is required, note is
				// optional.
				newsArray = new JSONArray(message.getContentJsonObject().getString("news"));
				news_title = newsArray.getJSONObject(0).getString("title");
				if (newsArray.getJSONObject(0).has("note")) {
					news_note = newsArray.getJSONObject(0).getString("note");
				}
				if (message.getPath() != null) {
					JSONArray pathArray = new JSONArray(message.getPath());
					pic_path = pathArray.getString(0);
				}
				// A created value of 0 is replaced by the current time in seconds, so the date
				// line shows today.
				if (newsArray.getJSONObject(0).getLong("created") == 0) {
					created = System.currentTimeMillis() / 1000;
				} else {
					created = newsArray.getJSONObject(0).getLong("created");
				}
				TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
				// The time header shows for the first row and whenever this message is more than 5
				// * 60 * 1000 = 300000 ms from the row above; for example, messages 4 minutes
				// apart (240000 ms) share one header.
				if (position == 0 || Math.abs(message.getTime() - list.get(position - 1).getTime()) > 5 * 60 * 1000)
					setVisibility(time, true);
				else
					setVisibility(time, false);
				time.setText(DateUtil.formatTime(message.getTime()));
				
				TextView title = (TextView) convertView.findViewById(R.id.single_news_title);
				TextView date = (TextView) convertView.findViewById(R.id.single_news_date);
				ImageView image = (ImageView) convertView.findViewById(R.id.single_news_image);
				TextView note = (TextView) convertView.findViewById(R.id.single_news_note);
				
				title.setText(news_title);
				// created is in seconds, so it is multiplied by 1000 for Date and shown as
				// year-month-day in the default locale.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Date content_time = new Date(created * 1000);
				date.setText(formatter.format(content_time));
				GoloApplication.getFinalBitmap().display(image, pic_path, bitmapDisplayConfigPic);
				note.setText(news_note);
				
				View same_content = convertView.findViewById(R.id.single_news_content);
				// A long press opens the share, store and delete menu with index -1, which the
				// menu passes on as arg1 for a single news item.
				same_content.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showNewsMenuDialog(context, position, -1);
						return true;
					}
				});
				
				// A tap opens GoloNewsActivity with the whole raw "news" array string.
				same_content.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							Intent intent = new Intent(context, GoloNewsActivity.class);
							intent.putExtra("news", message.getContentJsonObject().getString("news"));
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				});
				
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE__NEWS_MULTI:
			// Multi-news rows have five fixed slots, and a slot is filled only when both the news
			// array and the path array reach its index. For example, 3 news entries with 2 paths
			// show slots 0 and 1 and hide slots 2 to 4.
			JSONArray newsArray;
			try {
				JSONArray pathArray;
				try {
					TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
					if (position == 0 || Math.abs(message.getTime() - list.get(position - 1).getTime()) > 5 * 60 * 1000)
						setVisibility(time, true);
					else
						setVisibility(time, false);
					time.setText(DateUtil.formatTime(message.getTime()));
					
					newsArray = new JSONArray(message.getContentJsonObject().getString("news"));
					// The picture addresses come from the message path, parsed as a JSON array
					// whose order matches the news array.
					pathArray = new JSONArray(message.getPath());
					final ArrayList<View> item = new ArrayList<View>();
					item.add(convertView.findViewById(R.id.news_item_0));
					item.add(convertView.findViewById(R.id.news_item_1));
					item.add(convertView.findViewById(R.id.news_item_2));
					item.add(convertView.findViewById(R.id.news_item_3));
					item.add(convertView.findViewById(R.id.news_item_4));
					for (int i = 0; i < item.size(); i++) {
						if (i < newsArray.length() && i < pathArray.length()) {
							final JSONObject jsonObject = newsArray.getJSONObject(i);
							final int index = i;
							
							ImageView image = (ImageView) item.get(i).findViewById(R.id.news_content_image);
							TextView title = (TextView) item.get(i).findViewById(R.id.news_content_title);
							String news_title = jsonObject.getString("title");
							GoloApplication.getFinalBitmap().display(image, pathArray.getString(i), bitmapDisplayConfigPic);
							title.setText(news_title);
							// Visibility is set on both branches, so a recycled row that once
							// showed more entries hides its extra slots.
							item.get(i).setVisibility(View.VISIBLE);
							item.get(i).setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent(context, GoloNewsActivity.class);
										// A tap opens the news screen with a one-entry array
										// rebuilt from this slot's fields, not the whole list; a
										// missing field throws JSONException and the screen does
										// not open.
										JSONArray news = new JSONArray();
										JSONObject news_obj = new JSONObject();
										news_obj.put("news_id", "");
										news_obj.put("title", jsonObject.getString("title"));
										news_obj.put("note", jsonObject.getString("note"));
										news_obj.put("content_url", jsonObject.getString("content_url"));
										news_obj.put("", jsonObject.getString(""));
										news_obj.put("article_url", jsonObject.getString("article_url"));
										news_obj.put("created", jsonObject.getLong("created"));
										news_obj.put("news_group_id", "");
										// public_id falls back to the room id when the entry has
										// none.
										news_obj.put("public_id", jsonObject.has("public_id") ? jsonObject.getString("public_id")
												: message.getRoomId());
										news.put(news_obj);
										intent.putExtra("news", news.toString());
										context.startActivity(intent);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							});
							// A long press sends this slot's index to the menu so the handler
							// knows which of the news entries was chosen.
							item.get(i).setOnLongClickListener(new OnLongClickListener() {
								@Override
								public boolean onLongClick(View v) {
									showNewsMenuDialog(context, position, index);
									return true;
								}
							});
							
						} else
							item.get(i).setVisibility(View.GONE);
						
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OUT_CARD:
		case TYPE_IN_CARD:
			try {
				bindChatView(card_holder, message, position);
				bindCardView(card_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OUT_MAP:
		case TYPE_IN_MAP:
			try {
				bindChatView(map_holder, message, position);
				bindMapView(map_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE_OUT_TEXT:
		case TYPE_IN_TEXT:
			try {
				bindChatView(text_holder, message, position);
				bindTextView(text_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE__IN_FACE:
		case TYPE__OUT_FACE:
			try {
				bindChatView(face_holder, message, position);
				bindFaceView(face_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case TYPE__IN_ACTIVITY:
		case TYPE__OUT_ACTIVITY:
			try {
				bindChatView(activity_holder, message, position);
				bindActivityView(activity_holder, message, position);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return convertView;
	}

	/**
	 * Finds the views every chat layout shares and stores them on the holder; run once per new
	 * view, before bindChatView, which uses these fields.
	 */
	protected void bindChatHolder(ViewHolder holder, View convertView) {
		holder.head = (DiversifyImageView) convertView
				.findViewById(R.id.chat_item_head);
		holder.leader = (ImageView) convertView
				.findViewById(R.id.chat_item_head_leader);
		holder.time = (TextView) convertView.findViewById(R.id.chat_item_time);

		holder.nickname = (TextView) convertView
				.findViewById(R.id.chat_item_nickname);
		holder.carLogo = (ImageView) convertView
				.findViewById(R.id.chat_item_carlogo);
		holder.chat_item_carlogo_text = (TextView) convertView
				.findViewById(R.id.chat_item_carlogo_text);
		holder.progress = (GoloProgress) convertView
				.findViewById(R.id.chat_item_progress);
		holder.error = (ImageView) convertView.findViewById(R.id.chat_item_error);
		holder.content = convertView.findViewById(R.id.chat_content);
	}

	/**
	 * Fills the shared parts of a chat row: time header, sending progress, failure icon, avatar,
	 * nickname, car logo, role badge, leader mark and the click handlers. In group rooms the
	 * member cache supplies names and faces; in other rooms the avatar comes from the user profile
	 * or the roster.
	 */
	protected void bindChatView(final ViewHolder holder, final ChatMessage message,
			final int position) {
		if (position == 0 || Math.abs(message.getTime() - list.get(position - 1).getTime()) > 5 * 60 * 1000)
			setVisibility(holder.time, true);
		else
			setVisibility(holder.time, false);
		
		// The spinner shows while the status is "init" and the error icon while it is "failed";
		// getStatus must not be null here.
		setVisibility(holder.progress, message.getStatus().equals(ChatMessage.STATUS.init.name()));
		
		setVisibility(holder.error, message.getStatus().equals(ChatMessage.STATUS.failed.name()));
		
		
		/**
		 * 设置信息头像
		 */
		final String id = message.getSpeakerId();
		// The two system speaker ids get a fixed background picture, and the image is cleared so a
		// recycled avatar does not show over it.
		if(MessageParameters.GOLO_GROUP.equals(id)){
			holder.head.getHead().setImageDrawable(null);
			holder.head.getHead().setBackgroundResource(R.drawable.golo_group);
		}else if(MessageParameters.GOLO_NEWS.equals(id)){
			holder.head.getHead().setImageDrawable(null);
			holder.head.getHead().setBackgroundResource(R.drawable.golo_news);
		}else{
			
			if(holder.head != null){
				// The default head is set before any lookup, so a recycled row never keeps the
				// previous speaker's picture while a new one loads.
				holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
			
			if (message.getRoomType().equals(MessageParameters.Type.group.name())) {
				
	        	// Members are looked up once and then cached; a null result is stored too, but get
	        	// still returns null, so an unknown speaker is queried again on every bind.
	        	NewMemberEntity member = member_list.get(message.getSpeakerId());
	        	if(member == null){
	        		member = chatInterface.queryMemberWithDelete(message.getRoomId(), message.getSpeakerId());
	        		member_list.put(message.getSpeakerId(), member);
	        	}
	        	
				if (member != null) {
					
					// Role is a decimal string read as bit flags; the first match wins. For
					// example, role "3" has bit 1 set and gets the technician sign, and role "2"
					// has only bit 2 and gets the shop sign.
					if((Integer.parseInt(member.getRole()) & 1) == 1){
						holder.head.setStatusImageResource(R.drawable.im_tech_sign);
					}else if((Integer.parseInt(member.getRole()) & 2) == 2){
						holder.head.setStatusImageResource(R.drawable.shop_sign);
					} else if((Integer.parseInt(member.getRole()) & 22) == 22){
						holder.head.setStatusImageResource(R.drawable.expert_artificer_logo);
					}else{
						if(holder.head != null){
							holder.head.setStatusGone();
						}
					}
					// Null, empty, a single space or the text "null" all count as no name, and
					// then the nickname view is hidden.
					if(member.getName() == null ||"".equals(member.getName())||" ".equals(member.getName())||"null".equals(member.getName())){
						if(holder.nickname != null)	
							holder.nickname.setVisibility(View.GONE);
					}else{
						if(holder.nickname != null)	
							holder.nickname.setVisibility(View.VISIBLE);
					
					// Groups of type 2 show the leader mark for the group leader; in other groups
					// the current user's own nickname comes from UserInfoManager instead of the
					// member record.
					if (MessageContent.getGroup(message.getRoomId()) != null  && MessageContent.getGroup(message.getRoomId()).getType()!= 2) {
						if( message.getSpeakerId().equals(ApplicationConfig.getUserId())){
							if(holder.nickname != null)	
								holder.nickname.setText(Singlton.getInstance(
										UserInfoManager.class)
								.getNickname());
						}else{
							if(holder.nickname != null)	
								holder.nickname.setText(member.getName());
						}
						holder.leader.setVisibility(View.GONE);
						
					}else if(MessageContent.getGroup(message.getRoomId()) != null  && MessageContent.getGroup(message.getRoomId()).getType()== 2){
						if(message.getSpeakerId().equals(MessageContent.getGroup(message.getRoomId()).getLeader())){
							holder.leader.setVisibility(View.VISIBLE);
						}else{
							holder.leader.setVisibility(View.GONE);
						}
						if(holder.nickname != null)	
							holder.nickname.setText(member.getName());
					}
				 // A long press on the avatar inserts "@name " into the input box through the
				 // handler, with the member's name as it is.
				 setHeadLongClick(holder.head.getHead(), member.getName());
				}
					// The car logo is hidden when the member has no usable car URL, using the same
					// blank tests as the name.
					if(member.getCar_url() == null || "".equals(member.getCar_url()) || " ".equals(member.getCar_url()) || "null".equals(member.getCar_url())){
						holder.carLogo.setVisibility(View.GONE);
						holder.chat_item_carlogo_text.setVisibility(View.GONE);
					}else{
						holder.carLogo.setVisibility(View.VISIBLE);
						GoloApplication.getFinalBitmap().display(holder.carLogo, member.getCar_url());
					}
					
					// The current user's own avatar in a group comes from selfHead, read once in
					// the constructor, not from the member record.
					if(id.equals(ApplicationConfig.getUserId())){
						holder.head.getHead().setImageDrawable(null);
						if(selfHead == null){
							holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
						}else{
							GoloApplication.getFinalBitmap().display(holder.head.getHead(), selfHead, bitmapDisplayConfigHead);
						}
					}else{
						if (member.getFace() == null || " ".equals(member.getFace())) {
							holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
						} else {
							GoloApplication.getFinalBitmap().display(holder.head.getHead(), member.getFace(), bitmapDisplayConfigHead);
						}						
					}
				}else {
					if(holder.nickname != null)	
						holder.nickname.setVisibility(View.GONE);
					holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
				}
			
			
			}else{
				// One-to-one rooms hide the nickname and car logo, because the room itself names
				// the partner.
				if(holder.nickname != null)	
					holder.nickname.setVisibility(View.GONE);
				holder.carLogo.setVisibility(View.GONE);
				holder.chat_item_carlogo_text.setVisibility(View.GONE);
				if(id.equals(ApplicationConfig.getUserId())){
					// The user's own avatar is read from UserInfoManager on each bind, not from
					// selfHead.
					String user_head = Singlton.getInstance(UserInfoManager.class).getUserFace(1);
					if(user_head == null || "".equals(user_head) || "null".equals(user_head)){
						holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
					}else{
						GoloApplication.getFinalBitmap().display(holder.head.getHead(), user_head, bitmapDisplayConfigHead);
					}
				}else{
					// First bind for this speaker: the roster is asked once and the result is
					// cached. With no roster entry nothing is cached, so the lookup repeats on the
					// next bind.
					if(head_list.get(id) == null){
						RosterEntity entity = MessageContent.getRoster(id);
						if(entity != null){
							if(entity.getFace_url() == null || "".equals(entity.getFace_url())){
								holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
								head_list.put(id, "");
							}else{
								head_list.put(id, entity.getFace_url());
								GoloApplication.getFinalBitmap().display(holder.head.getHead(), head_list.get(id), bitmapDisplayConfigHead);
								
							}
						}
						
					}else{
						if(head_list.get(id) == null || "".equals(head_list.get(id)) || "null".equals(head_list.get(id))){
							holder.head.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
						}else{
							GoloApplication.getFinalBitmap().display(holder.head.getHead(), head_list.get(id), bitmapDisplayConfigHead);
						}
					}
				}
			}
			
		}
		/**
		 * 设置信息头像点击事件
		 */	
		holder.head.getHead().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				  // The click reads list.get(position) at tap time, so it acts on whatever message
				  // sits at that index by then.
				  if (list.get(position).getSpeakerId().equals(MessageParameters.GOLO_GROUP)) {
					  return;
				  }
				  // Group taps need the speaker in member_list; without a cached member the tap
				  // does nothing.
				  if(list.get(position).getRoomType().equals(MessageParameters.Type.group.name())){
		 	        	if(member_list.get(list.get(position).getSpeakerId()) != null){
		 	        		Intent intent = new Intent();
		 	        		
		 	        		String targerRole = Singlton.getInstance(
								UserInfoManager.class)
								.getRole();
		 	        		int target_role = Integer.parseInt(targerRole);
		 	        		// The technician profile screen is chosen only when the app id is not
		 	        		// "121" and the current user's role has bit 1 set.
		 	        		boolean technician_choice_entity = !"121".equals(ApplicationConfig.APP_ID);
		 	        		 if( technician_choice_entity && ((target_role & 1) == 1)){
		 	        			 intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getTechnician_Self_Info());
		 	        		 }else{
		 	        			 intent.setClass(context, InformationAty.class);
		 	        		 }
		 	        		
		 	                if(list.get(position).getSpeakerId().equals(ApplicationConfig.getUserId())){
		 	                	
		 	                	// Tapping one's own avatar in the seller app opens the shop detail
		 	                	// screen rather than the personal profile.
		 	                	if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
		 	                		GoloIntentManager.startShopDetailActivity(context);
		 	                	}else{
		 	                		
		 	                		intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
		 	                		intent.putExtra("INFOMATION_SKIP_TARGET_KEY", list.get(position).getSpeakerId());
		 	                		context.startActivity(intent);
		 	                	}
		 	                }else{
		 	                	// The tapped member's role bits decide how the chat is opened: bit
		 	                	// 1 gives ROSTER_VMT, bit 2 gives ROSTER_PUBLIC, anything else
		 	                	// gives ROSTER_STRANGER.
		 	                	String roles = MessageContent.ROSTER_STRANGER;
		 	        	        final int role_int = Integer
		 	                            .parseInt(member_list.get(list.get(position).getSpeakerId()).getRole());
		 	                     if ((role_int & 1) == 1) {
		 	                         roles = MessageContent.ROSTER_VMT;
		 	                     } else if ((role_int & 2) == 2) {
		 	                         roles = MessageContent.ROSTER_PUBLIC;
		 	                     } else {
		 	                         roles = MessageContent.ROSTER_STRANGER;
		 	                     }
		 	                new MessageTool().StartStrangerChat(
		 	                		context, list.get(position).getSpeakerId(),
		 	                                member_list.get(list.get(position)
		 	                                        .getSpeakerId()).getName(), member_list.get(list
		 	                                        .get(position).getSpeakerId()).getFace(), roles);
		 	                }
		 	        	}	
		 	        }else{
		 	        	
		 	        	if(Singlton.getInstance(
		 	        			UserInfoManager.class) != null){
		 	        		String targerRole = Singlton.getInstance(
		 								UserInfoManager.class)
		 								.getRole();
		 	        		int target_role = Integer.parseInt(targerRole);
		 	        		boolean technician_choice_entity = !"121".equals(ApplicationConfig.APP_ID);
		 	        		// Outside groups, the technician profile opens only for the user's own
		 	        		// avatar; other speakers' avatars do nothing on this path.
		 	        		if( technician_choice_entity && ((target_role & 1) == 1)){
		 	        			Intent intent_new = new Intent();
		 	        			if(list.get(position).getSpeakerId().equals(ApplicationConfig.getUserId())){
		 	        				intent_new.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
		 	        				intent_new.putExtra("INFOMATION_SKIP_TARGET_KEY", list.get(position).getSpeakerId());
		 	        				intent_new.setClassName(ApplicationConfig.packageName,ApplicationConfig.getTechnician_Self_Info());
		 	        				context.startActivity(intent_new);
		 	        			}
		 	        			
		 	        		}else{
		 	        			Intent intent_new = new Intent(context, InformationAty.class);
		 	        			if(list.get(position).getSpeakerId().equals(ApplicationConfig.getUserId())){
		 	        				if(ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
		 	        					GoloIntentManager.startShopDetailActivity(context);
		 	        				}else{
		 	        					intent_new.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
		 	        					intent_new.putExtra("INFOMATION_SKIP_TARGET_KEY", list.get(position).getSpeakerId());
		 	        					context.startActivity(intent_new);
		 	        				}
		 	        			}
		 	        		}
		 	        	}
		 
		 	        }
			}
		});
		
		holder.time.setText(DateUtil.formatTime(message.getTime()));
		
		
		// A tap on the content bubble sends message code 10001 with the row position; a long press
		// sends code 10002 with the position in arg1, which the host handler turns into its
		// message menu.
		holder.content.setOnClickListener(new ClickListener(position));
		holder.content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (handler != null) {
					handler.obtainMessage(10002, position, 0).sendToTarget();
				}
				return true;
			}
		});
	}
	
	protected void setHeadLongClick(ImageView head,final String nickname){
		head.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				handler.obtainMessage(10017, "@" + nickname + " ").sendToTarget();
				return true;
				
			}
		});
	}

	/**
	 * Fills a text row: face codes become inline images at the view's text size, the system group
	 * hint gets link spans, and other messages get link detection or report styling. Any
	 * NullPointerException here is caught, leaving the row partly bound.
	 */
	protected void bindTextView(final TextViewHolder holder, final ChatMessage message,
			final int position) {
		try {
			// The long-press handler is set on the text view itself, because a TextView that
			// handles touches can consume the press before the content bubble's handler sees it.
			if ((getItemViewType(position) == TYPE_IN_TEXT || getItemViewType(position) == TYPE_OUT_TEXT)
					&& holder.text != null) {
				holder.text.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						if (handler != null) {
							try {
								handler.obtainMessage(10002, position, 0).sendToTarget();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
						}
						return true;
					}
				});
				
			}
			
			// The span builder is sized from the current text size, before the user's size is
			// applied, so the face images follow the size the layout gave.
			SpannableStringBuilder sb = FaceProvider.toSpannableString(context, message.getText(), holder.text.getTextSize());
			
			if (MessageParameters.GOLO_GROUP.equals(message.getSpeakerId())) {
				String text = context.getString(R.string.golo_group_hint2);
				String locale = null;
					locale = Locale.getDefault().getLanguage() ==null?null:Locale.getDefault().getLanguage();
				// groupFlag "1" marks the system group hint; it must not be null, or the
				// NullPointerException ends the binding.
				if(message.groupFlag.equals("1")){
					if (locale != null && locale.equals("")) {
						int spanstartIndex = text.indexOf("http://shop-one.example");
						int spanstartIndex1 = text.indexOf("http://shop2.example");
						sb.setSpan(new URLSpan("http://shop-one.example"), spanstartIndex, spanstartIndex + 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(new URLSpan("http://shop2.example"), spanstartIndex1, spanstartIndex1 + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						OnClickListener listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						int spanstartIndex2 = text.lastIndexOf("");
						int spanlastIndex2 = spanstartIndex2 + 4;
						sb.setSpan(new Clickable(listener), spanstartIndex2, spanlastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						int spanstartIndex = text.indexOf("http://shop-one.example");
						int spanstartIndex1 = text.indexOf("http://shop2.example");
						sb.setSpan(new URLSpan("http://shop-one.example"), spanstartIndex, spanstartIndex + 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						sb.setSpan(new URLSpan("http://shop2.example"), spanstartIndex1, spanstartIndex1 + 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

						OnClickListener listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						};
						// 18 is the length of the phrase searched for, so the span covers exactly
						// that phrase in the hint text.
						int spanstartIndex2 = text.indexOf("activate connector");
						int spanlastIndex2 = spanstartIndex2 + 18;
						sb.setSpan(new Clickable(listener), spanstartIndex2, spanlastIndex2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					// LinkMovementMethod is what passes touches on to URLSpan and ClickableSpan;
					// without it the spans are drawn but cannot be tapped.
					holder.text.setMovementMethod(LinkMovementMethod.getInstance());
				}
				
			}

			
			// The user's font size is applied before the text is set, so the text wraps at the
			// final size.
			holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
			holder.text.setText(sb);
			// Hint messages skip this block, so they keep their spans and do not get Linkify or
			// report styling.
			if(!message.groupFlag.equals("1")){
				Resources resource=context.getResources();
				if(message.getContentJsonObject().has("report")){
					ColorStateList csl=resource.getColorStateList(R.color.report_text);
					// Report messages are underlined and use the report color; setFlags replaces
					// all paint flags, not only the underline bit.
					holder.text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
					holder.text.getPaint().setAntiAlias(true);//抗锯齿
					holder.text.setTextColor(csl);
					holder.text.setOnClickListener(new ClickListener(position));
				}else{
					ColorStateList csl=resource.getColorStateList(R.color.black_font_color);
					// Setting only the kerning flag clears the underline a recycled report row may
					// have left on this paint.
					holder.text.getPaint().setFlags(Paint.DEV_KERN_TEXT_FLAG);
					holder.text.getPaint().setAntiAlias(true);//抗锯齿
					holder.text.setTextColor(csl);
					Linkify.addLinks(holder.text, Linkify.ALL);
					Pattern p = Pattern.compile("");  
					Linkify.addLinks(holder.text, p, "active://");
					holder.text.setOnClickListener(new ClickListener(position));
				}
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Shows the voice length text, an unplayed dot until the message has been played, and runs the
	 * frame animation only while the message is playing.
	 */
	protected void bindVoiceView(VoiceViewHolder holder, ChatMessage message,
			int position) {
		try {
			holder.text.setText(message.getText());
			setVisibility(holder.flag, !message.getHasPlayed());
			// The image's drawable must be an AnimationDrawable; anything else throws
			// ClassCastException, which the catch swallows.
			AnimationDrawable anim = (AnimationDrawable) holder.image
					.getDrawable();
			if (anim != null) {
				if (message.isPlaying()) {
					// A playing message loops the animation; a stopped one goes back to frame 0,
					// so a recycled row does not freeze mid-animation.
					anim.setOneShot(false);
					anim.start();
				} else {
					anim.stop();
					anim.selectDrawable(0);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws media rows: type 6 as a file box with name and bubble background, every other media
	 * type as a rounded picture.
	 */
	protected void bindMediaView(MediaViewHolder holder, ChatMessage message,
			int position, boolean isOutput) {
		
		switch (message.getType()) {
			case 6:{
				holder.image.setVisibility(View.GONE);
				
				ImageView file = (ImageView) holder.mediaLayout.findViewById(R.id.chat_item_other_file);  
				file.setVisibility(View.VISIBLE);
				
				// The file box is fixed at 68 dp high, converted to pixels by WindowUtils.
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, WindowUtils.dip2px(68));
				holder.mediaLayout.setLayoutParams(layoutParams);
				
				// Null, empty and the text "null" all show no file name.
				if (message.getName() == null || "".equals(message.getName()) || "null".equals(message.getName())) {
					holder.file_name.setText("");
				} else {
					holder.file_name.setText(message.getName());
				}
				
				if (isOutput) {
					holder.mediaLayout.setBackgroundResource(R.drawable.chat_activity_list_item_out);
				} else {
					holder.mediaLayout.setBackgroundResource(R.drawable.chat_activity_list_item_in);
				}
				
				break;
			}
		
			// Picture rows undo what a recycled file row set: file icon hidden, name cleared,
			// wrap-content size, no background.
			default:
				try {
					ImageView file = (ImageView) holder.mediaLayout.findViewById(R.id.chat_item_other_file);
					file.setVisibility(View.GONE);
					holder.file_name.setText("");
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					holder.mediaLayout.setLayoutParams(layoutParams);
					holder.mediaLayout.setBackgroundResource(0);
					
					if (holder.image != null) {
						holder.image.setVisibility(View.VISIBLE);
						float height = 0.3F;
						float width = 0.3F;
						((CornerImage)holder.image).setLimitLength(height, width);
						// The loading drawable is set on the shared picture config, so news images
						// shown later also use this placeholder.
						bitmapDisplayConfigPic.setLoadingDrawable(context
									.getResources().getDrawable(
											R.drawable.share_none_image));
						// Outgoing pictures use the local thumbnail, or the path when there is
						// none; incoming ones use the thumbnail, except that text "face" selects
						// the URL.
						if (isOutput) {
							if (message.getThumb() != null) {
								GoloApplication.getFinalBitmap().display(holder.image, message.getThumb(), bitmapDisplayConfigPic);
							} else {
								GoloApplication.getFinalBitmap().display(holder.image, message.getPath(), bitmapDisplayConfigPic);
							}
						} else {
							if(message.getText() != null&&"face".equals(message.getText())){
								GoloApplication.getFinalBitmap().display(holder.image, message.getURL(), bitmapDisplayConfigPic);
							}else{
								GoloApplication.getFinalBitmap().display(holder.image, message.getThumb(), bitmapDisplayConfigPic);								
							}
						}
						holder.image.requestLayout();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
						
				
				break;
		}

	}

	/**
	 * Fills a contact card: thumbnail or default head, nickname, and a role badge when the content
	 * has a "roles" key.
	 */
	protected void bindCardView(CardViewHolder holder, ChatMessage message,
			int position) {
		if(message.getThumbPath()==null || "".equals(message.getThumbPath())){
			holder.cardImage.getHead().setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}else{
			GoloApplication.getFinalBitmap().display(holder.cardImage.getHead(),
					message.getThumbPath(), bitmapDisplayConfigHead);
				
			
		}
		holder.text.setText(message.getNickName());
		if(!message.getContentJsonObject().has("roles")){
			holder.cardImage.setStatusGone();
		}else{
			// The role string is read as bit flags; for example "1" or "3" gives the technician
			// sign. A role that is not a number throws NumberFormatException, which getView
			// catches.
			if((Integer.parseInt(message.getRoles()) & 1) == 1)
			{
				holder.cardImage.setStatusImageResource(R.drawable.im_tech_sign);
			}else if((Integer.parseInt(message.getRoles()) & 22) == 22){
				holder.cardImage.setStatusImageResource(R.drawable.expert_artificer_logo);
			}else{
				holder.cardImage.setStatusGone();
			}
		}
	}

	/**
	 * Shows the location text cut with an ellipsis to a width set by the screen: 0.2969 * 1.9 of
	 * the width in pixels. For example, 1080 px * 0.2969 * 1.9 ≈ 609 px.
	 */
	protected void bindMapView(MapViewHolder holder, ChatMessage message,
			int position) {
		String title="";
        if (message.getText() != null&&!message.getText().equals("")) {
            CharSequence ellipsize = TextUtils.ellipsize(
                    message.getText(),
                    holder.text.getPaint(),
                     context.getResources().getDisplayMetrics().widthPixels * 0.2969f*1.9f,
                    TextUtils.TruncateAt.END);
            title=ellipsize.toString();
        }
		holder.text.setText(title);
	}
	
	/**
	 * Milestone rows show the message text at the user's size; itinerary type "2" labels the
	 * button for footprints, and any other itinerary type gets the details label.
	 */
	protected void bindMilestoneView(MileViewHolder holder, ChatMessage message,
			int position) {
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		holder.text.setText(message.getText());
		if (message.getContentJsonObject().has("itinerary")) {
			try {
				JSONObject jsonObject = message.getContentJsonObject().getJSONObject("itinerary");
				// Rows without itinerary content keep whatever label the button already had, which
				// can be a recycled row's label.
				if (jsonObject.getString("type").equals("2")) {
					holder.btnDetail.setText(context.getString(R.string.check_footprints));
				} else {
					holder.btnDetail.setText(context.getString(R.string.see_details));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Picks the detail button label and tap action, and for orders the pay button, from the first
	 * known key in the content, tested in a fixed order. Keys whose branch sets no click keep the
	 * default ClickListener, which sends code 10001 with the position to the handler.
	 */
	protected void bindActivityView(ActivityViewHolder holder, final ChatMessage message,
			final int position) {
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, text_size);
		holder.text.setText(message.getText());
		// a recycled row may still carry the button states and click of the message it showed
		holder.btnDetail.setVisibility(View.VISIBLE);
		holder.pay.setVisibility(View.GONE);
		// The default click is set before the branches, and several branches then replace it with
		// their own screen launch.
		holder.btnDetail.setOnClickListener(new ClickListener(position));
		final JSONObject object = message.getContentJsonObject();
		if (object.has("activity")) {
			holder.btnDetail.setText(context.getString(R.string.check_activity));
		} else if (object.has("check_appraisal")) {
			holder.btnDetail.setText(context.getString(R.string.check_appraisal));
		} else if (object.has("check_report")) {
			holder.btnDetail.setText(context.getString(R.string.look_diag_report));
		} else if (object.has("package_services")) {
			try {
				String type = object.getJSONObject("package_services").getString("type");
				if (type.equals("1")) {
					holder.btnDetail.setText(context.getString(R.string.check_sell));
				} else if (type.equals("2")) {
					holder.btnDetail.setText(context.getString(R.string.check_service));
				} else {
					holder.btnDetail.setText(context.getString(R.string.check_package));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (object.has("group_id")) {
			holder.btnDetail.setText(context.getString(R.string.check_car_group));
		} else if (object.has("upgrade")) {
			holder.btnDetail.setText(context.getString(R.string.upgrade_now));
		}else if (object.has("reservation_diag")) {
			holder.btnDetail.setText(context.getString(R.string.launch_now));
			// The launch button hides once the message is older than 3600000 ms (one hour) or was
			// sent by the current user; for example, a message from 61 minutes ago shows no
			// button.
			if (System.currentTimeMillis() - message.getTime() > 3600000L || message.getSpeakerId().equals(ApplicationConfig.getUserId())) {
				holder.btnDetail.setVisibility(View.GONE);
			}
			try {
				// An "isRead" flag in the reservation object also hides the button, whatever the
				// age.
				if (object.getJSONObject("reservation_diag").has("isRead")) {
					holder.btnDetail.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (object.has("trip_report")) {
			holder.btnDetail.setText(context.getString(R.string.look_diag_report));
			// Trip report taps open TripReportActivity with the month, group and page taken from
			// the content, type 5, and sharing on; optString and optInt give "" and 0 when keys
			// are missing.
			holder.btnDetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = message.getContentJsonObject().getJSONObject("trip_report");
						Intent intent = new Intent(context, TripReportActivity.class);
						intent.putExtra("date", jsonObject.optString("month"));
						intent.putExtra("", jsonObject.optString("serialNo"));
						intent.putExtra("group_id", jsonObject.optString("group_id"));
						intent.putExtra("pageIndex",jsonObject.optInt("pageIndex"));
						intent.putExtra("text", message.getText());
						intent.putExtra("type", 5);
						intent.putExtra("share", true);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}else if (object.has("remind_share")) {
			holder.btnDetail.setText(context.getString(R.string.look_diag_report));
			// Reminder shares open the same report screen with type 4 and without a serial number.
			holder.btnDetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = message.getContentJsonObject().getJSONObject("remind_share");
						Intent intent = new Intent(context, TripReportActivity.class);
						intent.putExtra("date", jsonObject.optString("month"));
						intent.putExtra("group_id", jsonObject.optString("group_id"));
						intent.putExtra("pageIndex",jsonObject.optInt("pageIndex"));
						intent.putExtra("text", message.getText());
						intent.putExtra("type", 4);
						intent.putExtra("share", true);
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else if (object.has("")) {
			holder.btnDetail.setText(context.getString(R.string.look_diag_report));
			holder.btnDetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = message.getContentJsonObject().getJSONObject("");
						Intent expense = new Intent(context, ExpenseReportActivity.class);
						expense.putExtra("", jsonObject.getString(""));
						expense.putExtra("rportid", jsonObject.getString("report_id"));
						expense.putExtra("text", message.getText());
						expense.putExtra("userId", jsonObject.getString("userId"));
						expense.putExtra("report_year", jsonObject.getString("report_year"));
						expense.putExtra("report_month", jsonObject.getString("report_month"));
						expense.putExtra("share", true);
						context.startActivity(expense);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else if (object.has("posts")) {
			holder.btnDetail.setText(context.getString(R.string.check_posts));
			// Post taps open a web view for the post URL with share and favorite on, and set
			// MessageActivity.isJumpToSeeReport so the chat screen knows it was left for a web
			// page.
			holder.btnDetail.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObject = message.getContentJsonObject().getJSONObject("posts");
						WebViewEntity entity = new WebViewEntity();
						entity.setUrl(jsonObject.getString("url"));
						entity.setTitle(message.getText());
						entity.setShare(true);
						entity.setFavorite(true);
						GoloIntentManager.startWebView(context, entity);
						MessageActivity.isJumpToSeeReport = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (object.has("order")) {
			try {
				// The order "type" string is read as an integer: 2 is a pay-only card, 6 has
				// details and pay, 7 has details only, and any other value hides both buttons.
				switch (Integer.valueOf(object.getJSONObject("order").getString("type"))) {
				case 2:
					// Pay shows until the listener stores "isRead" in the order object after a
					// settled status comes back.
					if (object.getJSONObject("order").has("isRead")) {
						holder.pay.setVisibility(View.GONE);
					} else {
						holder.pay.setVisibility(View.VISIBLE);
					}
					holder.btnDetail.setVisibility(View.GONE);
					holder.pay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// pay_position is stored before the request starts, because the
								// reply reaches listener without the row index.
								pay_position = position;
								GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
								logic.getDetailAndGoSomeWhere(object.getJSONObject("order").getString(""), null, null);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
					break;
				case 6:
					holder.btnDetail.setVisibility(View.VISIBLE);
					holder.btnDetail.setText(context.getString(R.string.check_detail));
					holder.pay.setVisibility(View.GONE);
					if (object.getJSONObject("order").has("isRead")) {
						holder.pay.setVisibility(View.GONE);
					} else {
						// The technician app never shows the pay button for type 6 orders.
						if (!ApplicationConfig.TECHNICIAN_APP_ID.equals(ApplicationConfig.APP_ID)) {
							holder.pay.setVisibility(View.VISIBLE);
						} 
					}
					holder.btnDetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								if (!ApplicationConfig.TECHNICIAN_APP_ID.equals(ApplicationConfig.APP_ID)) {
									// In other apps the type 6 detail button opens a chat with the
									// order's technician; in the technician app it opens the
									// fast-help screen with the order id and type.
									MessageTool.StartChat(context, object.getJSONObject("order").getString("tech_id"), object.getJSONObject("order").getString("tech_id"), MessageContent.ROSTER_VMT, false, 1);
								} else {
									Intent intent = new Intent();
									intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getGoloTechnicianFastHelp());
									intent.putExtra("order_id", object.getJSONObject("order").getString(""));
									intent.putExtra("type", object.getJSONObject("order").getString("type"));
									context.startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					holder.pay.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
								try {
									pay_position = position;
									GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
									logic.getDetailAndGoSomeWhere(object.getJSONObject("order").getString(""), null, null);
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
					break;
				case 7:
					holder.btnDetail.setVisibility(View.VISIBLE);
					holder.btnDetail.setText(context.getString(R.string.check_detail));
					holder.pay.setVisibility(View.GONE);
					holder.btnDetail.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Type 7 details open the QR scan screen in check mode with the order
							// id and technician id in a bundle; a JSONException there still starts
							// the screen with a partial bundle.
							if (!ApplicationConfig.TECHNICIAN_APP_ID.equals(ApplicationConfig.APP_ID)) {
								Bundle bundle = new Bundle();
								try {
									bundle.putString("id", object.getJSONObject("order").getString(""));
									bundle.putString("tech_id", object.getJSONObject("order").getString("tech_id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Intent intent = new Intent(context, QRScanActivity.class);
								intent.putExtra("CHECK_VMT","CHECK_VMT");
								intent.putExtra("bundle", bundle);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							} else {
								try {
									Intent intent = new Intent();
									intent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getGoloTechnicianFastHelp());
									intent.putExtra("order_id", object.getJSONObject("order").getString(""));
									intent.putExtra("type", object.getJSONObject("order").getString("type"));
									context.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
					break;
				default:
					holder.btnDetail.setVisibility(View.GONE);
					holder.pay.setVisibility(View.GONE);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (object.has("red_trans")) {
			// Transfer messages copy the remark, trade number, date, other account and amount into
			// a TransRed for the detail screen; a missing key throws JSONException, and the screen
			// does not open.
			holder.btnDetail.setVisibility(View.VISIBLE);
			holder.btnDetail.setText(context.getString(R.string.look_detail));
			holder.btnDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						JSONObject object_red = object.getJSONObject("red_trans");
						Intent intent=new Intent();
						intent=new Intent(context, RedTransDetailActivity.class);
						TransRed transRed = new TransRed();
						if (!StringUtils.isEmpty(object_red.getString("remark"))) {
							transRed.setComment(object_red.getString("remark"));
						}
						if (object_red.getString("trade_no")!=null) {
							transRed.setTranscode(object_red.getString("trade_no"));
						}
						if (object_red.getString("created")!=null) {
							transRed.setTansDate(object_red.getString("created"));
						}
						if (object_red.getString("other_accounts")!=null) {
							transRed.setTargetName(object_red.getString("other_accounts"));
						}
						if (object_red.getString("amount")!=null) {
							transRed.setAmount(object_red.getString("amount"));
						}
						intent.putExtra("transred", transRed);
						intent.putExtra("from_message", "RedTransferAccountsRealActivity");
						// Transfers sent by the current user also carry a "from" extra, so the
						// detail screen can tell them apart from other ways of reaching it.
						if (message.getSpeakerId().equals(ApplicationConfig.getUserId())) {
							//聊天窗口，自己发出的转账跳转，区分其他跳转
							intent.putExtra("from", "RedTransferAccountsRealActivity");
						}

						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
		}
	}
	
	/**
	 * Draws a face picture chosen by the "face" key of the content; any failure is logged and
	 * leaves the image as it was.
	 */
	@SuppressLint("NewApi")
	protected void bindFaceView(FaceViewHolder holder, ChatMessage message,
			int position) {
		try {
			String faceText = message.getContentJsonObject().getString("face");
			if (faceText != null) {
				
				int resId = FaceProvider.getPicFaceId(faceText);
				// Before API 15 the resource is set directly; from API 15 on, the high-density
				// version is loaded, so the picture has the same pixel size on every screen.
				if (Build.VERSION.SDK_INT < 15) {
					holder.image.setImageResource(resId);
				} else {
					Drawable drawable = context.getResources().getDrawableForDensity(resId, DisplayMetrics.DENSITY_HIGH);
					holder.image.setImageDrawable(drawable);
				}
				
			}
		} catch (Exception e) {
			LogUtilMsg.e("ChatMessageAdapter", "bind face view failed");
		}
	}
	

	/**
	 * Maps true to VISIBLE and false to GONE, so hidden views take no space; a null view is
	 * ignored, which lets layouts without a given child share the binding code.
	 */
	protected void setVisibility(View view, boolean visit) {
		if (view != null) {
			if (visit == true) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}
	}
	

	
	/**
	 * @return 获取字体的大小
	 */
	public int getUserTextSize() {
		// Reads the stored font size as a decimal string; with no stored value the size is 16 sp,
		// and a value that is not a number throws NumberFormatException from the constructor.
		CommonInfoManager info = new CommonInfoManager();
		if (info != null && info.getFontsize() != null) {
			return Integer.parseInt(info.getFontsize());
		} else {
			return 16;
		}
	}

	/**
	 * Child views every chat layout shares; fields stay null when a layout lacks that child, so
	 * binding code checks the optional ones.
	 */
	class ViewHolder {
		DiversifyImageView head;
		ImageView leader;
		TextView time;
		TextView nickname;
		ImageView carLogo;
		TextView chat_item_carlogo_text;
		GoloProgress progress;
		ImageView error;
		View content;
	}

	class TextViewHolder extends ViewHolder {
		TextView text;
	}

	/**
	 * Voice rows add the length text, the unplayed dot and the animated speaker image.
	 */
	class VoiceViewHolder extends ViewHolder {
		TextView text;
		ImageView flag;
		ImageView image;
	}

	/**
	 * mediaLayout is the container whose size and background bindMediaView switches between the
	 * file and picture forms.
	 */
	class MediaViewHolder extends ViewHolder {
		TextView file_name;
		ImageView image;
		View mediaLayout;
	}

	class CardViewHolder extends ViewHolder {
		TextView text;
		DiversifyImageView cardImage;
	}

	class MapViewHolder extends ViewHolder {
		TextView text;
	}
	
	/**
	 * Milestone rows add the text and a detail button that lanetrack content hides.
	 */
	class MileViewHolder extends ViewHolder {
		TextView text;
		Button btnDetail;
	}
	
	class FaceViewHolder extends ViewHolder {
		ImageView image;
	}
	
	class NotiViewHolder extends ViewHolder {
		TextView text;
	}
	
	class MutiViewHolder extends ViewHolder {
	}

	class SingleViewHolder extends ViewHolder {
	}
	
	/**
	 * Activity rows have the text and two buttons; bindActivityView resets both buttons'
	 * visibility on every bind.
	 */
	class ActivityViewHolder extends ViewHolder {
		TextView text;
		Button btnDetail;
		Button pay;
	}
	
	class HistoryViewHolder extends ViewHolder {
		
	}

	/**
	 * Sends message code 10001 with the row position boxed in obj; the handler must be set, since
	 * no null check is made.
	 */
	class ClickListener implements OnClickListener {
		private int position;

		ClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = Message.obtain();
			v.getId();
			msg.what = 10001;
			msg.obj = position;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Lets a plain OnClickListener act as a text span: ClickableSpan's onClick(View) is the method
	 * this class supplies, so a tap on the span calls the wrapped listener.
	 */
	class Clickable extends ClickableSpan implements OnClickListener{
	    private final OnClickListener mListener;
	    public Clickable(OnClickListener l) {
	        mListener = l;
	    }
	    public void onClick(View v) {
	    	
	        mListener.onClick(v);
	    }
	}
	
	
	/**
	 * 普通按钮式 Dialog,分享转发、收藏、删除的操作列表
	 *
	 */
	class NewsMenuDialog extends Dialog{
		private ListView listView;
		private ShareDialogAdapter adapter;
		/**
		 * Builds a three-entry menu (share, store, delete) in a list inside a dialog that a touch
		 * outside closes. position is the message row and index is the news slot, or -1 for a
		 * single news row.
		 */
		public NewsMenuDialog(final Context context,final int position,final int index) {
			super(context, R.style.shareOperateDialog);
			String[] strings = new String[]{
					context.getString(R.string.share_transmit),
					context.getString(R.string.store_string),
					context.getString(R.string.deleteF)};
					listView = (ListView) LayoutInflater.from(getContext()).inflate(R.layout.aamsg_operate_dialogs_listview, null);
					adapter = new ShareDialogAdapter(getContext(), strings);
					listView.setAdapter(adapter);
					this.setContentView(listView);
					this.setCanceledOnTouchOutside(true);
					this.setCancelable(true);
					getWindow().setBackgroundDrawableResource(android.R.color.black);
					final Window window = getWindow();
					WindowManager.LayoutParams params = window.getAttributes();
					// The dialog is 80% of the screen width, for example 1080 * 8 / 10 = 864 px,
					// and as tall as its content.
					params.width = WindowUtils.getScreenWidthAndHeight()[0] * 8/10;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					getWindow().setAttributes(params);
					
					listView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int which,
								long id) {
							// The dialog closes first, then the choice goes to the handler as code
							// 11000 with the row in obj, the slot in arg1 and the action in arg2:
							// 3 share, 4 store, 5 delete.
							dismiss();
							Message msg = Message.obtain();
							switch (which) {

							case 0:
								msg.obj = position;
								msg.what = 11000;
								msg.arg1 = index;
								msg.arg2 = 3;
								break;
							case 1:
								msg.obj = position;//点击的位置
								msg.what = 11000;
								msg.arg1 = index;
								msg.arg2 = 4;
								break;
							case 2:
								msg.obj = position;
								msg.what = 11000;
								msg.arg1 = index;
								msg.arg2 = 5;
								break;
							default:
								break;
							}
							// The message is sent even for an entry outside 0 to 2, with what left
							// at 0.
							handler.sendMessage(msg);
						}
					});
		}

	}
	
	/**
	 * Each call makes a new dialog and keeps a reference to it; an older dialog still showing is
	 * not closed.
	 */
	private void showNewsMenuDialog(Context context,final int position,final int index){
		newsMenuDialog = new NewsMenuDialog(context,position,index);
		newsMenuDialog.show();
	}
	
	public boolean isNewsMenuDialogShowing(){
		// False until a menu has been shown, then it tracks the latest dialog.
		return newsMenuDialog == null ? false : newsMenuDialog.isShowing();
	}

	/**
	 * 返回当前用户信息
	 */
	public UserInfo getUserInfo() {
		// Reads the current user from the UserInfoManager singleton on each call; the constructor
		// relies on it possibly being null.
		return Singlton.getInstance(UserInfoManager.class).getUserInfo();
	}
	
	
}
