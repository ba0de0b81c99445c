/*
 * Shows a diagnostic report and its maintenance-reply page as two sliding fragment pages, and
 * handles the title-bar actions for that report: delete, favorite, share and remark editing. Every
 * action reads the WebViewEntity taken from the launching Intent, so initViews must have loaded
 * it; without it the activity shows a toast and finishes. Network calls go through
 * MyFavoriteReportInterface, created in onCreate, and a ReportInterface created on first use;
 * onDestroy releases both. Share choices come back through the BottomMenu callback onClick, and
 * group, contact and image picks come back through onActivityResult. Push event 1 from
 * ReportPushMsg is passed on to whatever ReportRefreshPushMsg a fragment has registered.
 */
package com.renvenix.golo3.report.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.WebViewEntity;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.ReportPushMsg;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.favorite.model.report.ReportItem;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.report.adapter.ReportAndReplyAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告与回复页面
 */
public class MyReportAndReplyActivity extends SlidingAroundableActivity implements BottomMenu.CallBackListener,PropertyListener{
	/**报告请求参数**/
	private static final String REPORT_URL_PARAMS = "&source=1" ;
	/**请求码：选择进入的车友群**/
	private static final int REQ_SELECT_CAR_GROUP = 5;
	/**
	 * Remark input, created together with popupView the first time showEditRemark runs and reused
	 * afterwards; input is capped at 15 characters.
	 */
	private EditText etxtContent;
	/** Remark last saved successfully; shown instead of the entity's remark on later opens. */
	private String savedRemark;
	/** 第一次从Intent取出的数据 */
	private WebViewEntity webViewEntity;
	/** 报告收藏接口 */
	private MyFavoriteReportInterface favoriteReportInterface;
	/**
	 * Stays null until the first remark submit creates it, which is why onDestroy checks it before
	 * destroying.
	 */
	private ReportInterface exportRankInterface;
	/** 底边菜单 */
	private BottomMenu mBottomMenu;
	/** 底边菜单项 */
	private ArrayList<HashMap<String, Object>> itemList;
	/**
	 * A new PopupWindow is built on every showEditRemark call, each time around the same cached
	 * popupView.
	 */
	private PopupWindow popupWindow;
	private View popupView;

	/**
	 * Request code for MobileSelectActivity; its result is handled outside the RESULT_OK check in
	 * onActivityResult.
	 */
	private final int SELECT_PHONE_REQUESTCODE = 200;
	// 报告推送
	private ReportPushMsg reportPushMsg;
	/**
	 * Registered by a fragment and called when push event 1 arrives.
	 */
	private ReportRefreshPushMsg reportRefreshPushMsg;
	
	/**
	 * Receives the image list returned under request code 8, if a fragment has registered one.
	 */
	private ImageBackInstener imageBackInstener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化视图
		initViews();
		// Created after initViews, so it exists even when the activity is finishing for lack of an
		// entity; the delete flow and onDestroy still null-check it.
		favoriteReportInterface = new MyFavoriteReportInterface(this);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		webViewEntity = (WebViewEntity) getIntent().getSerializableExtra(WebViewEntity.class.getName());
		// No report can be shown without the entity. The push listener below is then never
		// registered, so reportPushMsg stays null, and onDestroy relies on that null check.
		if (webViewEntity == null) {
			Toast.makeText(context, getString(R.string.get_url_fail), Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		}
		else {
			
			reportPushMsg = Singlton.getInstance(ReportPushMsg.class);
			// Subscribes to event id 1, which onMessageReceive dispatches; onDestroy removes the
			// subscription.
			reportPushMsg.addListener(this, 1);
			
			/** 收藏按钮默认隐藏 */
			int[] rightRes ={com.renvenix.golo3.map.R.drawable.titlebar_delete_icon,com.renvenix.golo3.map.R.drawable.titlebar_collect_icon,com.renvenix.golo3.map.R.drawable.titlebar_share_icon,com.renvenix.golo3.map.R.drawable.titlebar_edit_icon};
			String[] titles = { getString(R.string.report), getResources().getString(R.string.maintenance_reply)};
			// The adapter gets the whole Intent extras bundle, so both fragment pages read the
			// same report data this activity does.
			ReportAndReplyAdapter adapter = new ReportAndReplyAdapter(getSupportFragmentManager(), titles, getIntent().getExtras());
			/**初始化fragment**/
			initSlidableFragment(webViewEntity.getTitle(), adapter, rightRes);
			// Flags follow the rightRes order: delete, favorite, share, edit. Favorite is always
			// hidden here, and the rest follow the entity.
			setTitleRightViewVis(rightRes.length, new boolean[] { webViewEntity.isDelete(), false,
					webViewEntity.isShare(),webViewEntity.isRemak()});
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(favoriteReportInterface!=null)
			favoriteReportInterface.destroy();
		if (exportRankInterface != null) {
			exportRankInterface.destroy();
		}
		if(reportPushMsg!=null){
			reportPushMsg.removeListener(this);
		}
	}

	/**
	 * 修改指定标题右侧控件的可见行
	 */
	protected void setTitleRightViewVis(int len, boolean arrs[]) {
		// Loops up to the smaller of the child count and len, so arrs needs at least that many
		// entries. For example, with four flags and three children only the first three children
		// are changed.
		if (title_right_layout != null) {
			int count = title_right_layout.getChildCount();
			for (int i = 0; i < count && i < len; i++) {
				title_right_layout.getChildAt(i).setVisibility(arrs[i] ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	/**
	 * 维修保养底部button写死了 位置
	 * 子版本应该注意配置问题
	 */
	protected void rightClick(int id) {
		super.rightClick(id);
		// The id is the index of the clicked title-right child, in rightRes order. Only the branch
		// for APP_ID "141" sends id 3 to remark editing; the other branch ignores ids above 2.
		if ("141".equals(ApplicationConfig.APP_ID)) {
			switch (id) {
			case 0:
				if ("121".equals(ApplicationConfig.APP_ID)) {
					deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
				}else {
					deleteReport(webViewEntity.getReport_id(), "-1");
				}
				break;
			case 1:
				// 点击收藏
				favoriteReport();
				break;
			case 2:
				// 点击分享
				showShareMenu();
				break;
			case 3:
				showEditRemark();
				break;
			}
		} else {
			switch (id) {
			case 0:
				if ("121".equals(ApplicationConfig.APP_ID)) {
					deleteReport(webViewEntity.getReport_id(), webViewEntity.getDiag_type() + "");
				}else {
					deleteReport(webViewEntity.getReport_id(), "-1");
				}
				break;
			case 1:
				// 点击收藏
				favoriteReport();
				break;
			case 2:
				// 点击分享
				showShareMenu();
				break;
			default:
				break;
			}
		}
		
	}

	/**
	 * 删除报告，此为公用部分 弹出删除对话框，点击ｏｋ之后执行删除网络接口
	 */
	public void deleteReport(final String reportId,final String type) {
		// The delete request is sent only after the user confirms in the dialog; onSumit then
		// picks one of two delete calls based on type.
		final SuggestedDialog dialog = new SuggestedDialog(this, new SuggestedDialog.DialogListener() {
			@Override
			public void onClose() {

			}

			@Override
			public void onSumit(int position) {
				if (favoriteReportInterface != null) {
					// With type "-1" the entity-callback overload is used and the report id is
					// returned in the "reportId" extra. Any other type is sent to the server and
					// the result carries "delete_report"=true. A stateCode of 4 counts as success
					// on both paths.
					if ("-1".equals(type)) {
							favoriteReportInterface.deleteReport(reportId, new HttpResponseEntityCallBack<String>() {
                                        @Override
                                        public void onResponse(
                                        		int stateCode,
                                        		int cmdCode, int code, String msg,
                                        		String result) {
                                            if (4 == stateCode) {
                                                Toast.makeText(MyReportAndReplyActivity.this, R.string.deletesuccess, Toast.LENGTH_SHORT).show();
                                                Intent data = new Intent();
                                                data.putExtra("reportId", reportId);
                                                setResult(RESULT_OK, data);
                                                GoloActivityManager.create().finishActivity();
                                            } else {
                                                Toast.makeText(MyReportAndReplyActivity.this, R.string.deleteFailed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
					}else {
						favoriteReportInterface.deleteReport(reportId, type, new HttpResponseCallBack() {
							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg) {
								if (4 == stateCode) {
									Toast.makeText(MyReportAndReplyActivity.this, R.string.deletesuccess, 1000).show();
									Intent data = new Intent();
									data.putExtra("delete_report", true);
									setResult(RESULT_OK, data);
									GoloActivityManager.create().finishActivity();
								} else {
									Toast.makeText(MyReportAndReplyActivity.this, R.string.deleteFailed, 1000).show();
								}
							}
						});
					}
				}
			}

			@Override
			public void onCancel() {

			}
		});
		dialog.show();
		// Title and buttons are set on the dialog after show() has been called.
		dialog.setTitle(R.string.please_confirm_delete_report_msg);
		dialog.setSubmitButton(R.string.confirm_string, 0);
		dialog.setCancelButton(R.string.btn_cancel);
	}

	/** 维修报告点击收藏 */
	private void favoriteReport() {
		// Builds the favorite payload: type "report", the current user's id, and a report item
		// with title, URL with the source parameter appended, diag type, examination time and
		// plate number.
		FavorParent favParent = new FavorParent();
		favParent.setType("report");

		FavUser user = new FavUser();
		user.setUser_id(Singlton.getInstance(UserInfoManager.class).getUserId());
		favParent.setFavUser(user);

		ReportItem item = new ReportItem();
		item.setText(webViewEntity.getTitle());
		item.setUrl(webViewEntity.getUrl() + REPORT_URL_PARAMS);
		item.setType(webViewEntity.getDiag_type());
		// 检测时间、车牌号
		item.setExamination_time(webViewEntity.getExamination_time());
		item.setMine_car_plate_num(webViewEntity.getCar_plate_num());

		favParent.setReportItem(item);

		collectAdd(favParent);
	}

	/**
	 * 上传本地收藏到服务器
	 * 
	 * @param favs
	 */
	public void collectAdd(final FavorParent favs) {
		try {
			// An exception thrown synchronously by this call ends in the same failure toast as a
			// response whose stateCode is not 4.
			favoriteReportInterface.collectAdd(favs, false, new HttpResponseEntityCallBack<FavorParent>() {

				@Override
				public void onResponse(int stateCode, int paresebodyCode, int bodyCode, String errMsg, FavorParent entity) {
					if (stateCode == 4) {
						Toast.makeText(MyReportAndReplyActivity.this, R.string.fav_succ, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(MyReportAndReplyActivity.this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.fav_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 添加底边菜单项
	 */
	private void showShareMenu() {
		// The share SDK is initialised and the menu is built from scratch every time the share
		// button is tapped.
		ShareSdkManager.getInstance().initSDK(context);
		mBottomMenu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		String[] menuString = { resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend), resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts) };

		int[] menuDrawables = { com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b, com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };
		// The string and drawable arrays are parallel and must stay the same length (eight). Each
		// item id is the base constant plus its index, so the fourth entry (index 3) gets base+3,
		// which onClick sends to the QQ Zone branch. Reordering the arrays means changing the
		// onClick cases to match.
		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);

			itemList.add(map);
		}
		mBottomMenu.setCallBackListener(this);
		// The menu is anchored to the title-right layout; the third argument, 3, is passed through
		// unchanged.
		mBottomMenu.showShareMenu(itemList, title_right_layout, 3);
	}
	
	/**
	 * 好友分享GOLO好友、QQ好友、微信好友、新浪微博
	 */
	@Override
	public void onClick(int id) {
		// The menu is dismissed before handling the choice. The share text is share_message filled
		// with the user's nickname and the report title, and most branches reuse it.
		mBottomMenu.dismissShareMenu();
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = webViewEntity.getUrl();
		String text = String.format(getString(R.string.share_message),
				Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle());
		switch (id) {
		case 2130706432:
			// 获取转发报告消息json
			try {
				// Builds a single-chat ChatMessage in init state, with its time shifted by
				// server_time_deviation. It carries a check_report JSON with the URL (source
				// parameter appended) and the title; RecentlyChatActivity receives it as "forward"
				// so the user can choose a recipient.
				ChatMessage messageShare = new ChatMessage();
				messageShare.setRoomType(MessageParameters.Type.single.name());// 群类型
				messageShare.setSpeakerId(ApplicationConfig.getUserId());// 发送人id
				messageShare.setStatus(ChatMessage.STATUS.init.name());
				messageShare.setFlag(ChatMessage.FLAG.read.name());
				messageShare.setType(1);
				messageShare.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
				messageShare.setText(text);
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("url", webViewEntity.getUrl()+ REPORT_URL_PARAMS);
				jsonObject.put("title_name", webViewEntity.getTitle());
				messageShare.putContentJsonObject("check_report", jsonObject);
				Intent it = new Intent(context, RecentlyChatActivity.class);
				it.putExtra("forward", messageShare);
				startActivity(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2130706432 + 1:// golo群
			// 判断登录状态
			if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// Sharing to a group requires login. Flag 19 is passed to MyCarGroupActivity, and
				// the chosen group ids come back under REQ_SELECT_CAR_GROUP.
				Intent intent = new Intent(context, MyCarGroupActivity.class);
				intent.putExtra("flag", 19);
				startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
			}
			break;
		case 2130706432 + 2:
			// QQ好友
			QQ.ShareParams shareParams2 = new QQ.ShareParams();
			shareParams2.setTitleUrl(webViewEntity.getUrl()); // 标题的超链接
			shareParams2.setTitle(webViewEntity.getTitle());
			shareParams2.setText(text);
			shareParams2.setImageUrl("http://file.api.dbscar.com/face/def/g2x.jpg");
			ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, shareParams2);
			break;
		// QQ空间
		case 2130706432 + 3:
			QZone.ShareParams sp = new QZone.ShareParams();
			sp.setUrl(webViewEntity.getUrl());
			sp.setTitle(webViewEntity.getTitle());
			sp.setTitleUrl(webViewEntity.getUrl()); // 标题的超链接
			sp.setSite(webViewEntity.getTitle());
			sp.setSiteUrl(webViewEntity.getUrl());
			sp.setText(text);

			sp.setImagePath(resources.getString(R.string.friends_share_pic_url));
			// Share type 4 is also the value the WeChat branch uses for a web-page share.
			sp.setShareType(4);
			ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
			break;
		case 2130706432 + 4:
			// 微信好友
			Wechat.ShareParams shareParams3 = new Wechat.ShareParams();
			shareParams3.setTitle(getString(R.string.wechat_demo_title));
			shareParams3.setText(text);
			// 网页分享
			shareParams3.shareType = 4;
			shareParams3.setUrl(webViewEntity.getUrl());
			ShareSdkManager.getInstance().shareToPlatform(this, Wechat.NAME, shareParams3);
			break;
		// 微信朋友圈
		case 2130706432 + 5:
			ShareSdkManager.getInstance().shareToWxfriends(this, text, resources.getString(R.string.friends_share_pic_url), webViewEntity.getUrl());
			break;
		case 2130706432 + 6:
			// 新浪微博
			ShareSdkManager.getInstance().shareToSinaWeibo(this, String.format(getString(R.string.business_share_info), webViewEntity.getTitle()),
					resources.getString(R.string.friends_share_pic_url), webViewEntity.getUrl());
			// The text, image path and URL are collected in a ShareParams object, and those fields
			// are then passed one by one to shareToSinaWeiboXLC.
			Wechat.ShareParams sinaWeiBoparms = new Wechat.ShareParams();
			sinaWeiBoparms.text = text;
			sinaWeiBoparms.url = webViewEntity.getUrl();
			sinaWeiBoparms.imagePath = getString(R.string.friends_share_pic_url);
			sinaWeiBoparms.imageData = null;
			
			/**分享微博**/
			ShareSdkManager.getInstance().shareToSinaWeiboXLC(this, sinaWeiBoparms.text, sinaWeiBoparms.imagePath, sinaWeiBoparms.url);
			break;
		case 2130706432 + 7:
			// 跳转手机联系人
			showActivityForResult(this, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Group-share and image results are handled only when the result is RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQ_SELECT_CAR_GROUP:
					@SuppressWarnings("unchecked")
					List<String> fIDs = (List<String>)data.getSerializableExtra("shareIds");
					// A null or empty id list sends nothing. Otherwise a check-report message goes
					// to every selected group, and the shared callback reports success.
					if (fIDs != null && fIDs.size() > 0) {
						SendMessageTask smTask = new SendMessageTask();
						try {
							smTask.sendCheckReportMessage(fIDs, String.format(
											getString(R.string.share_message),
											Singlton.getInstance(UserInfoManager.class).getNickname(), webViewEntity.getTitle()),
											webViewEntity.getTitle(), webViewEntity.getUrl() + REPORT_URL_PARAMS, MessageParameters.Type.group, callback);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case 8://图片叠加
					// The returned images go to the registered listener and are dropped if no
					// listener is set.
					List<ImgThumbBean> paths = (List<ImgThumbBean>) data.getSerializableExtra("paths");
					if(imageBackInstener != null){
						imageBackInstener.imageBack(paths);
					} 
					break;
				default:
					break;
			}
		}
		//选择手机联系人,获取手机联系人
		if (requestCode == SELECT_PHONE_REQUESTCODE && data!= null) {
			List<MobileEntity> listMobiles = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
			GoloIntentManager.startPhoneMessege(this, listMobiles,String.format(getString(R.string.business_share_info), webViewEntity.getTitle()) + webViewEntity.getUrl());
		}
	}
	
	public void showEditRemark() {
		// The layout is inflated once, but the button listeners are attached again on every open.
		if (popupView == null) {
			popupView = (RelativeLayout)inflater.inflate(R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText)popupView.findViewById(R.id.etxtContent);
			etxtContent.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
			// Enter key events are reported as handled. Editor actions without a key event (event
			// null) return false.
			etxtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// 是否是回车键
					return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
				}
			});
		}
		// Because the view is reused, text typed during an earlier open stays in the field when
		// the entity has no remark.
		String remark = savedRemark != null ? savedRemark : webViewEntity.getReMark();
		if(remark!=null){
			etxtContent.setText(remark);
		}else{
			etxtContent.setHint(getString(R.string.remark_hint));
		}
		
		Button btnCancel = (Button)popupView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

		Button btnSure = (Button)popupView.findViewById(R.id.btnSure);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				// Created on the first submit and released in onDestroy.
				if (exportRankInterface == null) {
					exportRankInterface = new ReportInterface(context);
				}
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("r_id", webViewEntity.getReport_id());
				// The text is read after the popup has been dismissed; the EditText keeps its
				// content.
				final String remark = etxtContent.getText().toString();
				param.put("remark", remark);
				exportRankInterface.reportAddRemark(param, new HttpResponseEntityCallBack<String>() {

					@Override
					public void onResponse(int stateCode, int parseCode, int business_id, String errMsg, String entity) {
						// Counts as success only when business_id is 0 and the entity equals "1";
						// stateCode is not checked here.
						if(business_id==0&&"1".equals(entity)){
							savedRemark = remark;
							Toast.makeText(context, R.string.friends_add_friends_success, Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, R.string.friends_add_friends_fail, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
		
		// The popup fills the whole window and is focusable so the keyboard can type into it. The
		// background drawable together with outside touch lets a tap outside close it, and it is
		// placed at the window origin using titleName as the anchor.
		this.popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.popupWindow.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable());
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		this.popupWindow.showAtLocation(titleName, Gravity.NO_GRAVITY, 0, 0);
		this.popupWindow.update();

	}
	
	/**
	 * Called by a fragment that wants the images returned under request code 8.
	 */
	public void setImageBackInstener(ImageBackInstener imageBackInstener) {
		this.imageBackInstener = imageBackInstener;
	}
	
	public interface ImageBackInstener{
		public void imageBack(List<ImgThumbBean> paths);
	}
	
	/**
	 * The success toast is posted with runOnUiThread, so it runs on the main thread whichever
	 * thread calls back. A failure shows nothing.
	 */
	SendTask.Callback callback = new SendTask.Callback() {
		@Override
		public void sendSuccessfully() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(MyReportAndReplyActivity.this, getResources().getString(R.string.share_send_suc), Toast.LENGTH_LONG).show();
				}
			});

		}

		@Override
		public void sendFailed() {
			
		}
	};

	/**
	 * A fragment registers here to be told about push event 1.
	 */
	public void setReportRefreshPushMsg(ReportRefreshPushMsg reportRefreshPushMsg) {
		this.reportRefreshPushMsg = reportRefreshPushMsg;
	}
	
	/**
	 * Lets fragments use the same ReportPushMsg instance this activity subscribed to; it is null
	 * when the entity was missing.
	 */
	public ReportPushMsg getReportPushMsg(){
		return this.reportPushMsg;
	}
	
	public interface ReportRefreshPushMsg{
		public void refreshPushMsg();
	}

	@Override
	public void onMessageReceive(Object sender, int eventID, Object... params) {
		// Only event 1 is handled, and it is ignored when no refresh listener is registered.
		switch (eventID) {
		case 1:
			if (null != reportRefreshPushMsg){
				reportRefreshPushMsg.refreshPushMsg();
			}
			break;
		}
	}
	
}
