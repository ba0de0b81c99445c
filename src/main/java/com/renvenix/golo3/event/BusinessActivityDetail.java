/*
 * Shows one merchant event and lets the user apply, cancel an application, reply, favorite and
 * share it, or, as its owner, cancel, delete or edit it. onCreate reads the event id, binds the
 * views and registers a PropertyListener with ActivityLogic for a fixed set of message codes, then
 * asks for the event detail. Every server result comes back through that listener, which stores
 * the EventInfo in info and redraws through updateView. Applying first requests a location fix,
 * and its callback hands latitude and longitude to applyProcess. The list under the header
 * switches between applicants and comments and pages in batches of ten through a footer view.
 */
package com.renvenix.golo3.event;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.afinal.utils.PauseOnScrollListener;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.message.task.WorkTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.event.adapter.ApplyMemberAdapter;
import com.renvenix.golo3.event.adapter.CommentAdapter;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.event.model.EventInfo;
import com.renvenix.golo3.interfaces.event.model.EventUserInfo;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.ContactEvent;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.NetConnectUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CusListView;
import com.renvenix.golo3.view.EventCommentPop;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能：商家活动详情
 */
public class BusinessActivityDetail extends BaseActivity implements
		EventCommentPop.onSubmitCommentListener, CommentAdapter.OnItemClickListen, BottomMenu.CallBackListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. REQ_SELECT_PHONE is
	 * only checked when the result code is 200, while the others need RESULT_OK.
	 */
	public static final int REQ_MODIFY_EVENT = 0X04;
	public static final int REQ_SELECT_CAR_GROUP = 0X05;
	/** 选择手机通讯录好友 **/
	public static final int REQ_SELECT_PHONE = 0X06;
	/**
	 * 选择图片
	 */
	public static final int REQ_SELECT_PIC = 0X08;
	/**
	 * Image loader shared by both adapters and the image views; onDestroy clears its memory cache
	 * and sets it to null.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Shows the same default drawable while an image loads and when loading fails, set up in init.
	 */
	private BitmapDisplayConfig displayConfig;
	/**
	 * Holds the thumbnails for events with more than one image; showImageView only fills its first
	 * three children.
	 */
	private RelativeLayout moreImageLayout;

	private ImageView eventHead;
	private ImageView mapIcon;
	private ImageView singleImage;
	/**
	 * Made visible only when an event has more than three images, to show there are more than the
	 * thumbnails.
	 */
	private ImageView icon_enter_image4;
	private TextView eventTheme;
	private TextView eventTag;
	private TextView eventPublishTime;
	private TextView eventIntroduce;
	private TextView applyCount;
	private TextView replyCount;
	private TextView joinText;
	private TextView replyText;
	private TextView eventDistance;
	/**
	 * Creator name view; updateView gives it a click listener that opens a single chat with the
	 * event's uid.
	 */
	private AlwaysMarqueeTextView eventWhoCreated;
	private AlwaysMarqueeTextView eventAddress;
	private AlwaysMarqueeTextView eventTime;
	/**
	 * Shows either the applicant list or the comment list, depending on which adapter
	 * showListStyle last attached.
	 */
	private CusListView mListView;
	/**
	 * Footer built by loadMoreView; it is added or removed so it only appears while more items
	 * remain to page in.
	 */
	private View mFooterView;

	/**
	 * Current event; it stays null until the first successful detail response, and both click
	 * handlers do nothing until then.
	 */
	private EventInfo info;
	private ApplyMemberAdapter memberAdapter;
	private CommentAdapter commentAdapter;
	private BottomMenu mBottomMenu = null;
	/**
	 * Menu entries rebuilt on every showShareMenu call; each map carries an id, a text and an
	 * image resource.
	 */
	private ArrayList<HashMap<String, Object>> itemList = null;
	/**
	 * Share link delivered by message 32 just before the share menu opens; the QQ, Qzone, WeChat,
	 * Weibo and SMS targets all read it.
	 */
	private String shareUrl;

	/**
	 * Colour used to highlight the numbers inside the reply and applicant count labels.
	 */
	private int yellowColor;
	/**
	 * Paging parameters for loadMoreData. It starts with index 1 and size 10, and each request
	 * overwrites index with the page of the list being paged.
	 */
	private Map<String, String> map;
	/**
	 * Last page loaded for each list. They start at 1 because the detail response carries the
	 * first page, so the first "more" tap asks for page 2.
	 */
	private int appliedPage = 1;
	private int replyPage = 1;
	private UserInfoManager userInfoManager;
	private EventCommentPop commentPop;
	/**
	 * List shown at present: 0 for applicants, 1 for comments. showListStyle sets it, and
	 * updateView redraws with it so a refresh keeps the chosen tab.
	 */
	private int state = 0;
	/**
	 * Set to 2 when the current user id is among the event's applied user ids, which turns the
	 * join button into cancel-apply; message 19 sets it back to 0.
	 */
	private int ownStatus = 0;
	/**
	 * True when the logged-in user created the event; rightClick reads it to pick owner or visitor
	 * actions for the title menu.
	 */
	private boolean isOwner = false;
	private String event_id;
	/**
	 * Filled by the location callback just before applyProcess sends them with the application.
	 */
	private double latitude, longitude;
	private ActivityLogic mLogic;
	private MapLocation mMapLocation;
	/**
	 * Optional distance passed in the "dis" extra; updateView formats and shows it when present.
	 */
	private String dis;
	/**
	 * List chosen by tapping a count label; the footer's click pages this list, not state.
	 */
	private int currentIndex;
	/**
	 * Backing lists handed to the adapters. showListStyle refills them from info, and paging
	 * appends to them.
	 */
	private List<EventUserInfo> eventUserInfolist = new ArrayList<EventUserInfo>();
	private List<EventCommentInfo> commentInfoList = new ArrayList<EventCommentInfo>();
	/**
	 * Set after a successful application so the next detail response also fetches the event's
	 * group and refreshes the group list.
	 */
	private boolean isApplySuccsss = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar starts with only the share icon; updateView replaces the right menu once
		// the event and its owner are known.
		initView(R.string.event_detail, R.layout.business_event_detail_layout,
				new int[] { com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
		// The event id is required; without it the activity manager is asked to finish this
		// screen.
		this.event_id = getIntent().getStringExtra("id");
		if (null == this.event_id) {
			GoloActivityManager.create().finishActivity(this);
		}
		findView();
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		if (getIntent().hasExtra("dis")) {
			this.dis = getIntent().getStringExtra("dis");
		}
		userInfoManager = Singlton.getInstance(UserInfoManager.class);
		finalBitmap = new FinalBitmap(this);
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = resources
				.getDrawable(R.drawable.golo_other_default_image);
		displayConfig.setLoadingDrawable(drawable);
		displayConfig.setLoadfailDrawable(drawable);
		yellowColor = resources.getColor(com.renvenix.golo3.map.R.color.yellow_normal);
		if (null == mLogic) {
			mLogic = ActivityLogic.getInstance(this);
		}
		// Subscribes to the message codes handled in listener; onDestroy removes the subscription.
		mLogic.addListener(listener, new int[] { ActivityLogic.EVENT_DETAIL, ActivityLogic.APPLY, ActivityLogic.CANCEL_APPLY, ActivityLogic.REPLY, ActivityLogic.DESTROY, ActivityLogic.BIND_CHAT, ActivityLogic.SHARE_URL, ActivityLogic.APPLY_USERS, ActivityLogic.COMMENTS });

		if (null == memberAdapter) {
			memberAdapter = new ApplyMemberAdapter(this, finalBitmap);
		}
		if (null == commentAdapter) {
			commentAdapter = new CommentAdapter(this, this, finalBitmap);
		}
		// First-page parameters: index 1 with 10 items per page, matching the checks for 10 in
		// showFooterView and the paging handlers.
		map = new HashMap<String, String>();
		map.put("index", String.valueOf(1));
		map.put("size", String.valueOf(10));
		mMapLocation = new MapLocation();
		mMapLocation.setRequestLocationListener(locationListen);
		// The loading dialog is dismissed by the message 8 handler when the detail result arrives.
		GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
		mLogic.getEventDetail(this.event_id);
	}

	/**
	 * Location callback used only for applying. Code 0 stops updates, stores the coordinates and
	 * calls applyProcess; a null result or any other code stops updates, closes the sending dialog
	 * and shows the location failure.
	 */
	private GoloMapListener.OnGoloMapLocationListener locationListen = new GoloMapListener.OnGoloMapLocationListener() {

		@Override
		public void onLocationResult(int action, LocationResult result) {
			if (result != null) {
				if (result.getCode() == 0) {
					mMapLocation.locationStop();
					latitude = result.getLclatlng().latitude;
					longitude = result.getLclatlng().longitude;
					applyProcess();
				} else {
					mMapLocation.locationStop();
					GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
					Toast.makeText(context, R.string.location_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				mMapLocation.locationStop();
				GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
				Toast.makeText(context, R.string.location_failed, Toast.LENGTH_SHORT).show();
			}
		}
	};

	private void findView() {
		this.eventHead = (ImageView) findViewById(R.id.face_image);
		this.mapIcon = (ImageView) findViewById(R.id.location);
		this.singleImage = (ImageView) findViewById(R.id.image_single_show_image);
		this.icon_enter_image4 = (ImageView) findViewById(R.id.icon_enter_image4);

		this.eventTheme = (TextView) findViewById(R.id.event_theme);
		this.eventTag = (TextView) findViewById(R.id.event_tag);
		this.eventPublishTime = (TextView) findViewById(R.id.publish_time);
		this.eventIntroduce = (TextView) findViewById(R.id.event_introduce);
		this.applyCount = (TextView) findViewById(R.id.apply_members);
		this.replyCount = (TextView) findViewById(R.id.reply_infos);
		this.joinText = (TextView) findViewById(R.id.want_join);
		this.replyText = (TextView) findViewById(R.id.detail_reply);
		this.eventDistance = (TextView) findViewById(R.id.event_distance);
		this.eventWhoCreated = (AlwaysMarqueeTextView) findViewById(R.id.event_who_created);
		this.eventTime = (AlwaysMarqueeTextView) findViewById(R.id.event_time);
		this.eventAddress = (AlwaysMarqueeTextView) findViewById(R.id.event_address);
		this.moreImageLayout = (RelativeLayout) findViewById(R.id.image_show_layout);
		this.mListView = (CusListView) findViewById(R.id.event_detail_list);
		this.mFooterView = loadMoreView();
		mListView.addFooterView(mFooterView);
		this.joinText.setOnClickListener(this);
		this.replyText.setOnClickListener(this);
		this.replyCount.setOnClickListener(this);
		this.applyCount.setOnClickListener(this);
		this.mapIcon.setOnClickListener(this);
		mListView.setOnScrollListener(new PauseOnScrollListener(finalBitmap,
				false, true));
	}

	@Override
	protected void rightClick(int position) {
		if (null != this.info) {
			if (!NetConnectUtil.isConnected(context)) {
				Toast.makeText(context, R.string.pleasechecknet,
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch (position) {
			case 0:
				if (isOwner) {
					// States 0 and -2 are destroyed with "delete", any other state with "cancel";
					// message 17 reports the outcome.
					if (this.info.getState() == 0
							|| this.info.getState() == -2) {
						mLogic.destroyEvent(info, "delete");
					} else {
						mLogic.destroyEvent(info, "cancel");
					}

				} else {
					// Fetches the share link; the message 32 handler stores it and then opens the
					// share menu.
					mLogic.getShareUrl(this.info.getId());
				}

				break;
			case 1:
				if (isOwner) {
					// 处理修改
					Intent intent = new Intent(this, CreateActivity.class);
					intent.putExtra(CreateActivity.KEY, info);
					// The seller app build passes an extra action key so the editor runs in its
					// seller update mode; the edited event comes back under REQ_MODIFY_EVENT.
					if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
						intent.putExtra("action_key", "seller_business_updata");
					}
					startActivityForResult(intent, REQ_MODIFY_EVENT);
				} else {
					collectEvent();
				}
				break;
			case 2:
				mLogic.getShareUrl(this.info.getId());
				break;
			case 3:
				collectEvent();
				break;

			default:
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		// Every branch below needs a loaded event and a network connection; otherwise a toast is
		// shown and nothing else happens.
		super.onClick(v);
		if (null != this.info) {
			if (!NetConnectUtil.isConnected(context)) {
				Toast.makeText(context, R.string.pleasechecknet,
						Toast.LENGTH_SHORT).show();
				return;
			}
			switch (v.getId()) {
			// Reached only when more than three images set this click listener. Each image entry
			// is a list with the thumbnail at index 0 and the full image at index 1, and the
			// viewer opens at the first image.
			case R.id.image_show_layout:
				List<List<String>> imageList = this.info.getImages();
				final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				for (int i = 0; i < imageList.size(); i++) {
					MessageObj obj = new MessageObj();
					if (this.info.getImages().get(i).size() > 1) {
						obj.setUri(this.info.getImages().get(i).get(1));
					}
					obj.setThumb(this.info.getImages().get(i).get(0));
					mesList.add(obj);
				}
				Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				tmpIntent.putExtra("BUNDLE", mesList);
				tmpIntent.putExtra("IMAGEPOSITION", 0);
				tmpIntent.setClass(this, ShowImageDetailActivity.class);
				startActivity(tmpIntent);
				break;
			case R.id.event_who_created:
				// The creator chat needs a login; otherwise the login screen opens.
				if (userInfoManager.checkIsLogin()) {

					Intent intent2 = new Intent(context, MessageActivity.class);
					ChatRoom chatRoom = new ChatRoom(this.info.getUid(),
							this.info.getGroup_name(), MessageParameters.Type.single);
					intent2.putExtra("ChatRoom", chatRoom);
					intent2.putExtra("Roles",
							MessageContent.ROSTER_PUBLIC);
					intent2.putExtra("Conversation",
							"Conversation");
					context.startActivity(intent2);
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.location:
				Intent locationIntent = new Intent(this,
						LocationSearchActivity.class);
				// The map opens only when both destination coordinates are present, matching
				// updateView, which hides the icon otherwise.
				if (this.info.getDes_lat() != null
						&& this.info.getDes_lon() != null) {
					LcLatlng latlng = new LcLatlng(this.info.getDes_lat(),
							this.info.getDes_lon());
					locationIntent.putExtra("type", "1");
					locationIntent
							.putExtra("point", latlng);
					startActivity(locationIntent);
				}

				break;
			case R.id.apply_members:
				// Choosing a tab also sets currentIndex so the footer pages the same list.
				currentIndex = 0;
				showListStyle(currentIndex);
				break;
			case R.id.reply_infos:
				currentIndex = 1;
				showListStyle(currentIndex);
				break;
			case R.id.want_join:
				if (userInfoManager.checkIsLogin()) {
					String myUserid = userInfoManager.getUserId();
					// The owner's join button acts as delete or cancel, using the same state rule
					// as rightClick.
					if (null != myUserid && myUserid.equals(this.info.getUid())) {
						if (this.info.getState() == 0
								|| this.info.getState() == -2) {
							GoloProgressDialog.showProgressDialog(this,
									com.renvenix.golo3.map.R.string.string_sending);
							mLogic.destroyEvent(info, "delete");
						} else {
							GoloProgressDialog.showProgressDialog(this,
									com.renvenix.golo3.map.R.string.string_sending);
							mLogic.destroyEvent(info, "cancel");
						}
					} else {
						// An existing applicant cancels (result on message 19). Anyone else starts
						// a location request: the fix calls applyProcess, and for a success the
						// dialog stays up until the refreshed detail arrives on message 8.
						if (ownStatus == 2) {
							GoloProgressDialog.showProgressDialog(this,
									com.renvenix.golo3.map.R.string.string_sending);
							mLogic.cancelApply(info);
						} else {
							GoloProgressDialog.showProgressDialog(this,
									com.renvenix.golo3.map.R.string.string_sending);
							mMapLocation.requestLocation(context);
						}

					}

				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;
			case R.id.detail_reply:
				if (userInfoManager.checkIsLogin()) {
					// The comment popup calls back onSubmit with the text and picked images; its
					// image picker returns through REQ_SELECT_PIC.
					commentPop = new EventCommentPop(this);
					commentPop.setListener(this);
				} else {
					startActivity(new Intent(this, LoginActivity.class));
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 收藏事件
	 */
	private void collectEvent() {
		// Adds the event to favorites. Any exception from building or sending the request shows
		// the failure toast.
		if (userInfoManager.checkIsLogin()) {
			// 收藏事件
			FavorParent favorParent = new FavorParent();
			favorParent.setType("event");
			favorParent.setEventInfo(info);
			try {
				new MyFavoriteReportInterface(this).collectAdd(favorParent, false, new HttpResponseEntityCallBack<FavorParent>() {

					@Override
					public void onResponse(int stateCode,
							int versionState, int commandCode, String jsonString,
							FavorParent arg) {
						// State code 4 is the only code handled as a response; within it, flag "0"
						// means the event was already a favorite and any other flag means it was
						// added. All other codes show the failure toast.
						switch (stateCode) {
						case 4:
							if ("0".equals(arg
									.getFlag())) {
								Toast.makeText(
										context,
										getString(R.string.fav_already_favorites),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(context, R.string.map_fav_suc,
										Toast.LENGTH_SHORT).show();
							}
							break;
						default:
							Toast.makeText(context, R.string.map_fav_fail,
									Toast.LENGTH_SHORT).show();
							break;
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.map_fav_fail,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	/**
	 * 设置活动详情
	 * 
	 * @param info
	 */
	private void updateView(final EventInfo info) {
		// The distance extra is shown only if the caller passed one; otherwise the view keeps its
		// layout text.
		if (null != this.dis) {
			this.eventDistance.setText(Utils.getDistance(this.dis));
		}
		this.eventTheme.setText(info.getSubject());
		// An empty label hides the tag with INVISIBLE, so it still takes up its space in the
		// layout.
		if (!StringUtils.isEmpty(info.getLabel())) {
			this.eventTag.setVisibility(View.VISIBLE);
			this.eventTag.setText(info.getLabel());
		} else {
			this.eventTag.setVisibility(View.INVISIBLE);
		}
		this.eventWhoCreated.setText(info.getGroup_name());
		this.eventWhoCreated.setOnClickListener(this);
		this.eventAddress.setText(info.getAddr());
		this.eventIntroduce.setText(info.getDescription());
		// The count is formatted into the string and then coloured; the number is passed a second
		// time, apparently so the helper can find which text to colour.
		this.replyCount.setText(Utils.getColorSpannBuilder(yellowColor,
				String.format(getString(R.string.reply_count),
						info.getReplys()), String.valueOf(info.getReplys())));
		this.applyCount.setText(Utils.getColorSpannBuilder(yellowColor, String
				.format(getString(R.string.apply_count), info.getApplied()),
				String.valueOf(info.getApplied())));
		this.eventTime.setText(mLogic.getTimeFormat(info));
		if (info.getDes_lat() != null && info.getDes_lon() != null) {
			mapIcon.setVisibility(View.VISIBLE);
		} else {
			mapIcon.setVisibility(View.GONE);
		}
		// 初始化列表模式
		showListStyle(state);
		// getOwnStatus only ever sets ownStatus to 2, so the join text chosen below depends on it
		// having run first.
		getOwnStatus();

		// Ownership is a match between the logged-in user id and the event uid. The owner menus
		// built here must keep the order that rightClick's positions expect.
		if (null != userInfoManager.getUserId()
				&& userInfoManager.getUserId().equals(info.getUid())) {
			isOwner = true;
			if (info.getState() == 0
					|| info.getState() == -2) {
				resetTitleRightMenu(new int[] { com.renvenix.golo3.map.R.drawable.titlebar_delete_icon });
				joinText.setText(getString(R.string.delete_event));
			} else {
				resetTitleRightMenu(new int[] { R.string.cancel_event,
						R.string.modify_event, com.renvenix.golo3.map.R.drawable.titlebar_share_icon });
				joinText.setText(getString(R.string.cancel_event));
			}
		} else {
			isOwner = false;
			if (info.getState() == 0
					|| info.getState() == -2) {
				resetTitleRightMenu();
			}
			if (!userInfoManager.checkIsLogin()) {
				joinText.setText(getString(R.string.want_to_join));
			} else {
				if (ownStatus == 2) {
					joinText.setText(getString(R.string.cancel_apply));
				} else {
					joinText.setText(getString(R.string.want_to_join));
				}
			}

		}
		// Images are drawn after the text fields; showImageView resets the image views itself, so
		// repeated calls are allowed.
		showImageView(info);
		// Creation timestamp in milliseconds, shown as year-month-day hours:minutes.
		this.eventPublishTime.setText(String.format(
				getString(R.string.publish_time),
				DateUtil.getTimeByTimeStampMillis(info.getCreated(),
						"yyyy-MM-dd HH:mm")));
	}

	/**
	 * 显示活动图片
	 * 
	 * @param info
	 */
	private void showImageView(final EventInfo info) {

		// mesList is captured by the click listeners below and filled during the loop; the
		// listeners read it only when tapped, so by then it holds every image.
		List<List<String>> imageList = info.getImages();
		final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();

		// Hides all thumbnails first so a redraw with fewer images leaves no stale ones showing.
		for (int j = 0; j < moreImageLayout.getChildCount(); j++) {
			moreImageLayout.getChildAt(j).setVisibility(View.GONE);
		}
		// A null or empty image list leaves the head image and its click listener as they were.
		if (null != imageList) {
			if (imageList.size() >= 1) {
				// 第一张图始终显示在顶部
				finalBitmap.display(eventHead, imageList.get(0).get(0),
						displayConfig);
				// The head image always opens the viewer at position 0, over the same full list
				// the thumbnails use.
				eventHead.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
						tmpIntent.putExtra("BUNDLE", mesList);
						tmpIntent.putExtra("IMAGEPOSITION",
								0);
						tmpIntent.setClass(BusinessActivityDetail.this,
								ShowImageDetailActivity.class);
						startActivity(tmpIntent);

					}
				});
				// For example, with 5 images all 5 go into mesList, children 0 to 2 show the first
				// three, and the enter icon plus the layout click let the user reach the rest in
				// the viewer.
				if (imageList.size() > 1) {
					moreImageLayout.setVisibility(View.VISIBLE);
					singleImage.setVisibility(View.GONE);
					if (imageList.size() > 3) {
						moreImageLayout.setOnClickListener(this);
						icon_enter_image4.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < imageList.size(); i++) {
						MessageObj obj = new MessageObj();
						if (imageList.get(i).size() > 1) {
							obj.setUri(imageList.get(i).get(1));
						}
						obj.setThumb(imageList.get(i).get(0));
						mesList.add(obj);
						ImageView maskImageView = (ImageView) moreImageLayout
								.getChildAt(i);
						// The null check covers a layout with fewer children than images, and i <
						// 3 limits the grid to three thumbnails.
						if (null != maskImageView && i < 3) {
							maskImageView.setVisibility(View.VISIBLE);
							finalBitmap.display(maskImageView, imageList
									.get(i).get(0), displayConfig);
							// Stores the index on the view so the shared listener can parse it
							// back and open the viewer at that image.
							maskImageView.setTag(Integer.valueOf(i));
							maskImageView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Intent tmpIntent = new Intent(
													Intent.ACTION_VIEW);
											tmpIntent
													.putExtra(
															"BUNDLE",
															mesList);
											tmpIntent
													.putExtra(
															"IMAGEPOSITION",
															Integer.parseInt(v
																	.getTag()
																	.toString()));
											tmpIntent
													.setClass(
															BusinessActivityDetail.this,
															ShowImageDetailActivity.class);

											startActivity(tmpIntent);
										}
									});
						}
					}
				} else if (imageList.size() == 1) {
					// One image uses the large single view instead of the grid, with a viewer list
					// of one entry.
					moreImageLayout.setVisibility(View.GONE);
					singleImage.setVisibility(View.VISIBLE);
					MessageObj obj = new MessageObj();
					if (imageList.get(0).size() > 1) {
						obj.setUri(imageList.get(0).get(1));
					}
					obj.setThumb(imageList.get(0).get(0));
					mesList.add(obj);
					finalBitmap.display(singleImage, imageList.get(0).get(0),
							displayConfig);
					singleImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
							tmpIntent.putExtra("BUNDLE",
									mesList);
							tmpIntent.putExtra("IMAGEPOSITION",
									0);
							tmpIntent.setClass(BusinessActivityDetail.this,
									ShowImageDetailActivity.class);

							startActivity(tmpIntent);
						}
					});
				} else {
					moreImageLayout.setVisibility(View.GONE);
					singleImage.setVisibility(View.GONE);
				}
			}
		}

	}

	/**
	 * 加载 下一页数据
	 * 
	 * @return
	 */
	private View loadMoreView() {
		// Builds the footer in code: a full-width white row with a centred hint text. Tapping it
		// pages the list chosen by currentIndex with the shared map.
		AbsListView.LayoutParams paraParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(paraParams);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(getResources().getColor(R.color.white));
		layout.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 文本view
		TextView more = new TextView(context);
		AbsListView.LayoutParams moreParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
		more.setGravity(Gravity.CENTER);
		more.setPadding(5, 20, 5, 20);
		more.setLayoutParams(moreParams);
		more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		more.setText(R.string.event_apply_need_more_tips);
		layout.addView(more, params);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadMoreData(currentIndex, map);

			}
		});
		return layout;
	}

	/**
	 * 加载下一页数据
	 * 
	 * @param state
	 * @param map
	 */
	private void loadMoreData(int state, Map<String, String> map) {
		// Increments the page before sending, so pages go 2, 3 and so on. For example, with 25
		// applicants the taps ask for pages 2 and 3. Results arrive on message 34 for users and 35
		// for comments.
		switch (state) {
		case 0:
			appliedPage++;
			map.put("index", String.valueOf(appliedPage));
			map.put("id", event_id);
			mLogic.getApplyUsers(map);
			break;
		case 1:
			replyPage++;
			map.put("index", String.valueOf(replyPage));
			map.put("post_id", event_id);
			mLogic.getEventComments(map);
			break;
		default:
			break;
		}
	}

	/**
	 * 要参加活动 业务逻辑处理
	 */
	private void applyProcess() {
		// State -2 blocks applying with the "passed" toast. Otherwise the application is sent with
		// the last location fix, and message 9 reports the result.
		if (info.getState() == -2) {
			GoloProgressDialog.dismissProgressDialog(this);
			Toast.makeText(this, R.string.event_has_passed, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		mLogic.applyEvents(info, latitude, longitude, null);
	}

	/**
	 * 如果用户取消报名 检索申请用户列表 移除对应的用户
	 * 
	 * @param user_id
	 */
	private void removeApplyMember(String user_id) {
		// Removes only the first entry whose user id matches. The iterator removes it in place, so
		// the change is visible to every holder of info's list.
		if (null != info.getUserList()) {
			Iterator<EventUserInfo> iterator = info.getUserList()
					.iterator();
			while (iterator.hasNext()) {
				EventUserInfo temp = iterator.next();
				if (temp.getUser_id().equals(user_id)) {
					iterator.remove();
					break;
				}
			}
		}

	}

	private void getOwnStatus() {
		// Compares each applied id with ApplicationConfig's user id. A match sets 2 and stops; no
		// match leaves the previous value.
		if (info.getAppliedUserIds() != null) {
			for (int i = 0; i < info.getAppliedUserIds().size(); i++) {
				if (info.getAppliedUserIds().get(i)
						.equals(ApplicationConfig.getUserId())) {
					ownStatus = 2;
					break;
				}
			}
		}
	}

	/**
	 * 设置列表形式
	 * 
	 * @param index
	 */
	private void showListStyle(int index) {
		// The footer appears only when fewer items are loaded than the total. For example, 10 of
		// 15 applicants loaded calls showFooterView, which then adds it because 15 is more than
		// 10.
		this.state = index;
		if (index == 0) {
			if (info.getUserList() != null
					&& info.getUserList().size() < info
							.getApplied()) {
				// 如果集合的总数小于最后一个的数量 则处于加载模式
				showFooterView(index);
			} else {
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					mListView.removeFooterView(mFooterView);
				}
			}
			applyCount.setTextColor(getResources().getColor(R.color.events_title));
			replyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
			if (info.getUserList() != null) {
				// Copies into the backing list so paging can append without losing the first page,
				// and so the adapter never holds info's own list.
				eventUserInfolist.clear();
				eventUserInfolist.addAll(info.getUserList());
				memberAdapter.setData(eventUserInfolist);
			}
			// Attaching the adapter again on each switch resets the list position to the top.
			mListView.setAdapter(memberAdapter);
		} else if (index == 1) {
			if (info.getComments() != null
					&& info.getComments().size() < info
							.getReplys()) {
				showFooterView(index);
			} else {
				if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
					mListView.removeFooterView(mFooterView);
				}
			}
			// The active tab's count uses the title colour and the other the dark description
			// colour, which marks the selected tab.
			applyCount.setTextColor(getResources().getColor(R.color.events_des_dark));
			replyCount.setTextColor(getResources().getColor(R.color.events_title));
			if (info.getComments() != null) {
				commentInfoList.clear();
				commentInfoList.addAll(info.getComments());
				commentAdapter.setData(commentInfoList);
			}
			mListView.setAdapter(commentAdapter);
		}

	}

	/**
	 * 显示加载view
	 * 
	 * @param index
	 */
	private void showFooterView(int index) {
		// Removes the footer first so it is never added twice when the tabs switch back and forth.
		if (mListView.getFooterViewsCount() > 0 && mFooterView != null) {
			mListView.removeFooterView(mFooterView);
		}
		switch (index) {
		case 0:
			// A total above 10 means the first page of 10 could not hold everything.
			if (info.getApplied() > 10
					&& mFooterView != null) {
				mListView.addFooterView(mFooterView);
			}

			break;
		case 1:
			if (info.getReplys() > 10
					&& mFooterView != null) {
				mListView.addFooterView(mFooterView);
			}
			break;
		default:
			break;

		}
	}

	PropertyListener listener = new PropertyListener() {

		@Override
		public void onMessageReceive(Object sender, int message, Object... args) {
			// args[0] is always the result string for these codes, usually "suc"; args[1] carries
			// the payload or an error value.
			String result = (String) args[0];
			switch (message) {
			case ActivityLogic.EVENT_DETAIL:
				// 获取活动详情
				GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
				// A successful detail replaces info entirely and redraws everything from it.
				if (result.equals("suc")) {
					info = (EventInfo) args[1];
					updateView(info);
					// After an application, the event's group is fetched by chat id. On state 4, a
					// group-list update is broadcast and the message history is notified so the
					// new group shows up.
					if(isApplySuccsss){
						GroupInterface mGroupInterface = new GroupInterface(context);
						mGroupInterface.getGroupDetail(info.getChat_id(), new HttpResponseEntityCallBack<GroupEntity>() {

							@Override
							public void onResponse(int versionState,
									int commandType, int arg2, String arg3,
									GroupEntity baseEntity) {
								if (versionState == 4) {
									ChatInterface.sendEvent(ContactEvent.Code.updateGroupList,
											ContactEvent.Result.successfully, info.getChat_id());
									WorkTask.notifyMessageHistoryListener();
								}
							}
						});
					}
				} else {
					// "delete" means the event no longer exists. The toast is shown and the
					// activity manager finishes its current activity; any other failure finishes
					// this screen.
					if (result.equals("delete")) {
						Toast.makeText(BusinessActivityDetail.this,
								R.string.event_has_delete_or_no,
								Toast.LENGTH_SHORT).show();
						GoloActivityManager.create().finishActivity();
					} else {
						Toast.makeText(BusinessActivityDetail.this,
								R.string.get_data_failure, Toast.LENGTH_SHORT)
								.show();
						GoloActivityManager.create().finishActivity(BusinessActivityDetail.this);
					}

				}
				break;

			case ActivityLogic.APPLY:
				// 用户申请的反馈
				if (result.equals("suc")) {
					// The flag and the refetch go together: the detail response (message 8)
					// dismisses the dialog, recomputes ownStatus and then refreshes the group.
					isApplySuccsss = true;
					Toast.makeText(BusinessActivityDetail.this,
							R.string.outof_group_apply_success,
							Toast.LENGTH_SHORT).show();
					mLogic.getEventDetail(event_id);
					joinText.setText(getString(R.string.cancel_apply));
				} else {
					// The error code arrives as the second argument and is parsed from its string
					// form; each known code dismisses the dialog and shows its own message.
					int errorCode = Integer.parseInt(args[1].toString());
					switch (errorCode) {
					case 1022:
					case 100400:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						Toast.makeText(BusinessActivityDetail.this,
								R.string.only_apply_one_event,
								Toast.LENGTH_SHORT).show();
						break;
					case 100402:
					case 100412:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						Toast.makeText(BusinessActivityDetail.this,
								R.string.event_has_passed, Toast.LENGTH_SHORT)
								.show();
						break;
					case 100414:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						Toast.makeText(BusinessActivityDetail.this,
								R.string.event_has_delete_or_no,
								Toast.LENGTH_SHORT).show();
						break;
					case 100418:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						Toast.makeText(BusinessActivityDetail.this,
								R.string.event_has_no_position,
								Toast.LENGTH_SHORT).show();
						break;
					case 100411:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						Toast.makeText(BusinessActivityDetail.this,
								R.string.event_has_activity,
								Toast.LENGTH_SHORT).show();
						break;
					case 1015:
						// Code 1015 gets the same toast, refetch and cancel-apply label as
						// success, but it does not set isApplySuccsss, so no group refresh
						// follows.
						Toast.makeText(BusinessActivityDetail.this,
								R.string.outof_group_apply_success,
								Toast.LENGTH_SHORT).show();
						mLogic.getEventDetail(event_id);
						joinText.setText(getString(R.string.cancel_apply));
						break;

					default:
						GoloProgressDialog
								.dismissProgressDialog(BusinessActivityDetail.this);
						break;
					}
				}

				break;
			case ActivityLogic.CANCEL_APPLY:
				// 取消申请的反馈
				if (result.equals("suc")) {
					// The count is updated locally instead of refetched. For example, 8 applicants
					// shows 7, and info is then set to 7 so later redraws agree.
					isApplySuccsss = false;
					ownStatus = 0;
					applyCount.setText(Utils.getColorSpannBuilder(yellowColor,
							String.format(getString(R.string.apply_count),
									info.getApplied() - 1),
									String.valueOf(info.getApplied() - 1)));
					joinText.setText(getString(R.string.want_to_join));
					// The user is removed from both info's list and the adapter, so the current
					// view and any later showListStyle copy both drop them.
					removeApplyMember(ApplicationConfig.getUserId());
					memberAdapter
							.removeItem(ApplicationConfig.getUserId());
					info.setApplied((info.getApplied() - 1));
					Toast.makeText(BusinessActivityDetail.this,
							R.string.cancel_apply_right, Toast.LENGTH_SHORT)
							.show();

				}
				GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
				break;
			case ActivityLogic.REPLY:
				// 点击回复反馈
				if (result.equals("suc")) {
					GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
					// A successful reply returns the whole updated event, which replaces info; the
					// count and the current tab are redrawn from it.
					info = (EventInfo) args[1];
					replyPage = 1;
					replyCount.setText(Utils.getColorSpannBuilder(
							yellowColor,
							String.format(getString(R.string.reply_count),
									info.getReplys()),
							String.valueOf(info.getReplys())));
					commentAdapter.setData(info.getComments());
					showListStyle(state);
				} else {
					GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
					Toast.makeText(BusinessActivityDetail.this,
							R.string.maintenance_reply_fail, Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case ActivityLogic.DESTROY:
				// 取消活动或者删除活动
				GoloProgressDialog.dismissProgressDialog(BusinessActivityDetail.this);
				if (result.equals("suc")) {
					// The second argument repeats the action given to destroyEvent. A delete
					// closes every instance of this class; a cancel switches the button and menu
					// to the delete form, as updateView does for ended events.
					String action = (String) args[1];
					if ("delete".equals(action)) {
						Toast.makeText(BusinessActivityDetail.this, R.string.delete_ok, Toast.LENGTH_SHORT).show();
						GoloActivityManager.create().finishActivity(BusinessActivityDetail.class);
					} else {
						joinText.setText(R.string.delete_event);
						resetTitleRightMenu(new int[]{com.renvenix.golo3.map.R.drawable.titlebar_delete_icon});
						info.setState(0);
						Toast.makeText(BusinessActivityDetail.this, R.string.event_cancel_success, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case ActivityLogic.BIND_CHAT:
				if (result.equals("suc")) {
					// Stores the chat id the logic layer returned, which the group refresh after
					// an application uses.
					info.setChat_id(args[1].toString());
				}
				break;
			case ActivityLogic.SHARE_URL:
				if (result.equals("suc")) {
					// The share menu opens only once the link has arrived, and it is anchored to
					// the title bar's right layout.
					shareUrl = (String) args[1];
					showShareMenu(title_right_layout);
				}
				break;
			case ActivityLogic.APPLY_USERS:
				// 加载更多用户
				if (result.equals("suc")) {
					List<EventUserInfo> userInfolist = (List<EventUserInfo>) args[1];
					// A batch of fewer than 10 means the last page, so the footer is removed.
					if (userInfolist.size() < 10) {
						mListView.removeFooterView(mFooterView);
					}
					eventUserInfolist.addAll(userInfolist);
					// Appended to info's list as well, so a later showListStyle, which copies from
					// info, keeps the extra pages.
					info.getUserList().addAll(userInfolist);
					memberAdapter.setData(eventUserInfolist);
					memberAdapter.notifyDataSetChanged();
				} else if (result.equals("fail")) {
					// 无数据
					Toast.makeText(BusinessActivityDetail.this,
							R.string.no_more_data, Toast.LENGTH_SHORT).show();
					mListView.removeFooterView(mFooterView);
				}
				break;
			case ActivityLogic.COMMENTS:
				// 加载更多评论
				if (result.equals("suc")) {
					List<EventCommentInfo> commentList = (List<EventCommentInfo>) args[1];
					// Same rule as the user pages: fewer than 10 comments ends paging, and the
					// rows are added to both the adapter list and info.
					if (commentList.size() < 10) {
						mListView.removeFooterView(mFooterView);
					}
					commentInfoList.addAll(commentList);
					info.getComments().addAll(commentList);
					commentAdapter.setData(commentInfoList);
					commentAdapter.notifyDataSetChanged();
				} else if (result.equals("fail")) {
					Toast.makeText(BusinessActivityDetail.this,
							R.string.no_more_data, Toast.LENGTH_SHORT).show();
					mListView.removeFooterView(mFooterView);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onSubmit(String text, List<String> imagePathList) {
		// Sends the popup's text and images as a reply, with 1 as the last argument; message 20
		// reports the result and dismisses this dialog.
		GoloProgressDialog.showProgressDialog(BusinessActivityDetail.this,
				com.renvenix.golo3.map.R.string.string_loading);
		mLogic.reply(this.info, text,
				mLogic.convertElementToList(imagePathList), null, 1);

	}

	@Override
	public void onItemClick(View view, int position) {
		EventCommentInfo commentInfo = (EventCommentInfo) commentAdapter
				.getItem(position);
		// The tapped comment's author becomes the reply target; only the reply button inside a row
		// is handled.
		final UserInfo userInfo = commentInfo.getUserInfo();
		switch (view.getId()) {
		case R.id.reply:
			if (userInfoManager.checkIsLogin()) {
				// Voice input is ignored. Text is sent as a reply aimed at the comment's author,
				// with 0 as the last argument, unlike onSubmit's 1.
				CommentPopupWindow.CommentPopupListener commentListener = new CommentPopupWindow.CommentPopupListener() {

					@Override
					public void voiceSend(String audioPath,
							String audioTimeFormat) {
					}

					@Override
					public void commentSend(String commentContent) {
						mLogic.reply(info, commentContent, null, userInfo,
								0);

					}
				};
				// The popup's prompt is the reply string with the author's nick name appended.
				new CommentPopupWindow(
						this,
						commentListener,
						String.format(getString(R.string.event_reply))
								+ userInfo.getNick_name(), new Object[] { new byte[] {} });
			} else {
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;

		default:
			break;
		}

	}

	private void showShareMenu(View title_right_layout) {
		// Starts the sharing SDK before building the menu.
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = null;
		// The two builds differ only in the first label; both arrays keep the same order as
		// menuDrawables, and all three must stay the same length.
		if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
			menuString = new String[] {
					resources.getString(com.renvenix.golo3.map.R.string.seller_bottom_menu_sub_golo_friend),
					resources.getString(R.string.find_group_golo_text),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		} else {
			menuString = new String[] {
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
					resources.getString(R.string.find_group_golo_text),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
					resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };
		}
		int[] menuDrawables = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Ids are 2130706432 plus the index, so onClick's cases map back to menu order. For
			// example, index 2 gives 2130706434, the QQ entry. A new item needs a matching case.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);

	}

	@Override
	public void onClick(int id) {
		// The menu closes before any action, including the ones that only open the login screen.
		mBottomMenu.dismissShareMenu();
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.url = null;
		switch (id) {
		case 2130706432:
			if (userInfoManager.checkIsLogin()) {
				// GOLO好友
				try {
					// Builds a single-chat message stamped with the server time offset. It carries
					// the event id and cat as an "activity" JSON object, and RecentlyChatActivity
					// lets the user pick who receives it.
					ChatMessage message = new ChatMessage();
					message.setRoomType(MessageParameters.Type.single.name());
					message.setSpeakerId(ApplicationConfig.getUserId());
					message.setStatus(ChatMessage.STATUS.init.name());
					message.setFlag(ChatMessage.FLAG.read.name());
					message.setType(1);
					message.setTime(System.currentTimeMillis()
							+ MessageParameters.server_time_deviation);
					message.setText(String.format(
							getString(R.string.event_share_info), ""));
					JSONObject object = new JSONObject();
					object.put("id", info.getId());
					object.put("cat", info.getCat());
					message.putContentJsonObject("activity", object);

					Intent forwardIntent = new Intent(context,
							RecentlyChatActivity.class);
					forwardIntent
							.putExtra("forward", message);
					startActivity(forwardIntent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				startActivity(new Intent(BusinessActivityDetail.this,
						LoginActivity.class));
			}
			break;
		case 2130706433:
			if (userInfoManager.checkIsLogin()) {
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				// Opens the group picker with flag 19; the chosen group ids come back under
				// REQ_SELECT_CAR_GROUP.
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			} else {
				startActivity(new Intent(BusinessActivityDetail.this,
						LoginActivity.class));
			}
			break;
		case 2130706434:
			// QQ, Qzone, WeChat and Weibo all share shareUrl with the same formatted text and the
			// same picture resource, and differ only in the fields each platform takes.
			QQ.ShareParams QQParams = new QQ.ShareParams();
			QQParams.setUrl(shareUrl);
			QQParams.setText(String.format(getString(R.string.event_share_info),
					getString(R.string.share_by_golo)));
			QQParams.setTitle(resources.getString(R.string.activity_title));
			QQParams.setTitleUrl(shareUrl);
			QQParams.setImageUrl(resources.getString(R.string.friends_share_pic_url));
			ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);
			break;
		case 2130706435:
			QZone.ShareParams sp1 = new QZone.ShareParams();
			sp1.setUrl(shareUrl);
			sp1.setTitle(resources.getString(R.string.activity_title));
			sp1.setTitleUrl(shareUrl);
			sp1.setSite(resources.getString(R.string.activity_title));
			sp1.setSiteUrl(shareUrl);
			sp1.setText(String.format(getString(R.string.event_share_info),
					getString(R.string.share_by_golo)));
			sp1.setImagePath(resources.getString(R.string.friends_share_pic_url));
			sp1.setShareType(4);
			ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp1);
			break;
		case 2130706436:
			Wechat.ShareParams WechatParams = new Wechat.ShareParams();
			WechatParams.setUrl(shareUrl);
			WechatParams.setText(String.format(getString(R.string.event_share_info),
					getString(R.string.share_by_golo)));
			WechatParams.setImagePath(resources.getString(R.string.friends_share_pic_url));
			WechatParams.shareType = 4;
			ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME, WechatParams);
			break;
		case 2130706437:
			ShareSdkManager.getInstance().shareToWxfriends(
					this,
					String.format(getString(R.string.event_share_info),
							getString(R.string.share_by_golo)),
					resources.getString(R.string.friends_share_pic_url),
					shareUrl);
			break;
		case 2130706438:
			ShareSdkManager.getInstance().shareToSinaWeibo(
					this,
					String.format(getString(R.string.event_share_info),
							getString(R.string.share_by_golo)),
					resources.getString(R.string.friends_share_pic_url), shareUrl);
			break;
		case 2130706439:
			// 通讯录好友
			showActivityForResult(context, MobileSelectActivity.class,
					REQ_SELECT_PHONE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void leftClick() {
		// Returns the current event so the caller sees any edits or count changes made here.
		if (this.info != null) {
			Intent intent = new Intent();
			intent.putExtra(CreateActivity.KEY, this.info);
			setResult(RESULT_OK, intent);
		}
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the title back button; the default handling then
		// closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.info != null) {
				Intent intent = new Intent();
				intent.putExtra(CreateActivity.KEY, this.info);
				setResult(RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The editor returns the updated event, which replaces info and redraws everything.
			case REQ_MODIFY_EVENT:
				// 修改活动
				EventInfo info = (EventInfo) data
						.getSerializableExtra(CreateActivity.KEY);
				this.info = info;
				updateView(info);
				break;
			case REQ_SELECT_CAR_GROUP:
				@SuppressWarnings("unchecked")
				List<String> groupIds = (List<String>) data
				.getSerializableExtra("shareIds");
				// Sends the event as a group message to each chosen group. Only success shows a
				// toast, which runOnUiThread posts to the main thread.
				if (null != groupIds && groupIds.size() > 0) {
					SendMessageTask sendTask = new SendMessageTask();
					try {
						sendTask.sendActivityMessage(groupIds, String.format(
								getString(R.string.event_share_info), ""),
								this.info.getId(), "" + this.info.getCat(), MessageParameters.Type.group, new SendTask.Callback() {

									public void sendSuccessfully(String message) {
									}

									@Override
									public void sendSuccessfully() {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												Toast.makeText(context,
														R.string.share_send_suc,
														Toast.LENGTH_SHORT).show();
											}
										});
									}

									@Override
									public void sendFailed() {
									}
									
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case REQ_SELECT_PIC:
				List<ImgThumbBean> imgs = (List<ImgThumbBean>) data.getSerializableExtra("paths");
				// The pictures are added to the comment popup opened from the reply button, which
				// created commentPop.
				commentPop.addImage(imgs);
				break;
			default:
				break;
			}
		} else if (resultCode == 200) {
			switch (requestCode) {
			case REQ_SELECT_PHONE:
				if (data != null) {
					@SuppressWarnings("unchecked")
					List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
					// Sends an SMS invite to the chosen contacts with the share text followed by
					// the share link.
					GoloIntentManager.startPhoneMessege(BusinessActivityDetail.this, inviteList, String.format(getString(R.string.event_share_info), getString(R.string.share_by_golo)) + shareUrl);
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the logic singleton so no later results reach this destroyed screen,
		// then releases the image loader and ends location use.
		mLogic.removeListener(listener);
		if (finalBitmap != null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		mMapLocation.locationFinish();
		mMapLocation = null;
	}
}
