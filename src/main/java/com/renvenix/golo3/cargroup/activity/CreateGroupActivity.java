/*
 * Screen for creating a car group, or for upgrading an existing group when a "group_id" extra is
 * passed. The user supplies a head image, name, description, level, classify, labels, location,
 * shared car, invited friends and three to six album photos. Levels and classifies come from the
 * GroupLogic singleton. On create they are requested through groupLogic.createGroup and arrive as
 * event 1 in onMessageReceive; on upgrade the lists GroupLogic already holds are shown at once.
 * Sub-screens started for result write their choices into fields here, and labels and the chosen
 * classify are also shared through GroupLogic, which onDestroy resets. The title-bar confirm icon
 * validates the fields in a fixed order, then sends either createCarGroup or groupChange through
 * GroupInterface.
 */
package com.renvenix.golo3.cargroup.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.group.GroupLogic;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * Registered as a PropertyListener on GroupLogic so the reply to the create-data request reaches
 * onMessageReceive; it is unregistered in onDestroy.
 */
@SuppressLint("InflateParams")
public class CreateGroupActivity extends BaseActivity implements PropertyListener{

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult; they must stay
	 * distinct so each result reaches its own branch.
	 */
	private static final int TAKE_PHOTO = 3;
	private static final int TAKE_LABEL = 4;
	// 地图选点
	private static final int GET_MAP = 5;
	// 添加车辆
	private static final int GET_CAR = 6;

	/**
	 * GET_PIC is used both by the upload row and by the add tile built in setSelectImage, so every
	 * album pick goes through the same merge logic in onActivityResult.
	 */
	private static final int GET_PIC  = 7;
	private static final int INVITE_FRIENDS = 8;
	private RelativeLayout group_select_level_layout;
	private RelativeLayout group_select_agency_layout;
	private RelativeLayout group_select_label_layout;
	private RelativeLayout group_select_address_layout;
	private RelativeLayout group_select_share_layout;
	private TextView group_select_level,group_select_level_sign;
	private TextView group_select_agency,group_select_agency_sign;
	private EditText group_input_name;
	private EditText group_input_introduce;
	/**群组编号*/
	private String groupId = null;
	private TextView txGroupLabel;
	private View bodyView;
	private ImageView group_head;
	private LinearLayout group_upload_select;
	private PopupWindow popupWindow;
	private LinearLayout group_get_pic_layout;
	/**
	 * Positions into groupLogic.getGroupLevel() and getGroupClassify(). Both start at 0, matching
	 * the first entries shown by setCreateGroupData, and only the popup rows change them.
	 */
	private int index_level = 0,index_classify = 0;
	/**
	 * Loads both the head image and the album thumbnails with the shared config; it is cleared and
	 * nulled in onDestroy.
	 */
	private FinalBitmap aFinal;
	private BitmapDisplayConfig config;
	private GroupInterface groupInterface;
	private GroupLogic groupLogic;
	/**
	 * Album thumbnail paths. Null until the first pick and held to at most six by setSelectImage;
	 * at least three are needed to submit, and each is sent as a numbered des_image parameter.
	 */
	private List<String>  paths ;
	/**
	 * Filled from GroupLogic when the label screen returns OK; used only to check that at least
	 * one label exists before submitting.
	 */
	private List<GroupLogic.GroupLabel> selectGroupLabel;
	private TextView txSharedCar;// 分享的车
	private MapLocation mMapLocation;
	/** 纬度,经度 */
	private double lat, lon;
	private String address;
	private TextView group_select_address;
	/**
	 * Head image thumbnail path from the TAKE_PHOTO result; sent as "face" and checked before any
	 * other field.
	 */
	private String path;
	/**
	 * Id of the shared car returned by CarGroupSelectedActivity; cleared whenever a different
	 * classify is picked.
	 */
	private String car_share;
	private RelativeLayout group_select_friends;
	private TextView group_select_friends_name;
	/**
	 * user_ids is sent only when non-empty; names is only displayed.
	 */
	private String user_ids;
	private String names;
	private TextView group_upload_title;
	/**
	 * Set before createCarGroup and cleared in its callback, so further confirm taps while a
	 * create request is pending send nothing.
	 */
	private boolean isCreating = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	/**
	 * 初始化组件
	 * 
	 * @return void
	 */
	private void init() {
		// A non-empty group_id switches the screen to upgrade mode: a different title, no
		// create-data request, and submission through groupChange with group_id instead of type 2.
		groupId = getIntent().getStringExtra("group_id");
		groupLogic = Singlton.getInstance(GroupLogic.class);
		// Registration comes before the createGroup call below, so its event 1 reply cannot arrive
		// before the listener is in place.
		groupLogic.addListener(this, 1);

		// Both placeholders use the same default head drawable, so an image still loading looks
		// the same as one that failed.
		aFinal = new FinalBitmap(this);
		config = new BitmapDisplayConfig();
		config.setLoadfailDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		config.setLoadingDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		
		bodyView = inflater.inflate(R.layout.friends_create_group_layout, null);
		group_head = (ImageView) bodyView.findViewById(R.id.group_head);
		group_head.setOnClickListener(this);
		group_input_name = (EditText) bodyView.findViewById(R.id.group_input_name);
		group_select_level_layout = (RelativeLayout) bodyView.findViewById(R.id.group_select_level_layout);
		group_select_level_layout.setOnClickListener(this);
		group_select_agency_layout = (RelativeLayout) bodyView.findViewById(R.id.group_select_agency_layout);
		group_select_agency_layout.setOnClickListener(this);
		group_select_level = (TextView) bodyView.findViewById(R.id.group_select_level);
		group_select_agency = (TextView) bodyView.findViewById(R.id.group_select_agency);
		group_select_agency_sign = (TextView) bodyView.findViewById(R.id.group_select_agency_sign);
		group_select_level_sign = (TextView) bodyView.findViewById(R.id.group_select_level_sign);
		txSharedCar = (TextView) bodyView.findViewById(R.id.tx_share_car);
		//TODO 创建群标签
		txGroupLabel = (TextView) bodyView.findViewById(R.id.tx_label);
		group_input_introduce = (EditText) bodyView.findViewById(R.id.group_input_introduce);
		group_select_friends = (RelativeLayout) bodyView.findViewById(R.id.group_select_friends);
		group_select_friends.setOnClickListener(this);
		group_select_friends_name = (TextView) bodyView.findViewById(R.id.group_select_friends_name);
		group_select_share_layout = (RelativeLayout) bodyView.findViewById(R.id.group_select_share_layout);
		group_select_share_layout.setOnClickListener(this);
		// For APP_ID "141" or "721" the shared-car row is hidden; rightClick skips both the car
		// check and the car_share parameter for the same two ids.
		if("141".equals(ApplicationConfig.APP_ID) || "721".equals(ApplicationConfig.APP_ID)){
			group_select_share_layout.setVisibility(View.GONE);
		}
		group_upload_select = (LinearLayout) bodyView.findViewById(R.id.group_upload_select);
		group_upload_select.setOnClickListener(this);
		
		//TODO 上传按钮
		group_upload_title = (TextView) bodyView.findViewById(R.id.group_upload_title);
		//TODO 设置文字富文本
		String[] content = resources.getStringArray(R.array.friends_upload_pic);
		// All entries of friends_upload_pic are joined into one string; the spans below index the
		// first two entries, so the array needs at least two.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < content.length; i++) {
			sb.append(content[i]);
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());
		// The first entry is black, while the gray color and the 13sp size start one character
		// before the end of the first entry and run to the end of the second. For entries of
		// lengths 3 and 2, the black span covers 0 to 3 and the other two cover 2 to 5, so the two
		// colors overlap on the third character.
		spannable .setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_font_color)), 0, content[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable.setSpan(new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color)), (content[0].length() -1), content[0].length() +content[1].length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannable .setSpan(new AbsoluteSizeSpan(WindowUtils.sp2px(13)), (content[0].length() - 1), content[0].length() + content[1].length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		group_upload_title.setText(spannable);
		
		group_get_pic_layout = (LinearLayout) bodyView.findViewById(R.id.group_get_pic_layout);
		group_select_label_layout = (RelativeLayout) bodyView.findViewById(R.id.group_select_label_layout);
		group_select_label_layout.setOnClickListener(this);
		group_select_address_layout = (RelativeLayout) bodyView.findViewById(R.id.group_select_address_layout);
		group_select_address_layout.setOnClickListener(this);
		group_select_address = (TextView) bodyView.findViewById(R.id.group_select_address);
		
		// The int array holds the single title-bar icon, and its index 0 is the id that rightClick
		// receives.
		if(!StringUtils.isEmpty(groupId)){
			initView(R.string.upgrade_cargroup, bodyView, new int[] {com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
		} else {
			initView(R.string.creategroup, bodyView, new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		}
		// Every network request on this screen goes through this instance, which the back key
		// destroys.
		groupInterface = new GroupInterface(this);
		// 获取当前位置数据
		mMapLocation = new MapLocation();
		// Only a type of 0 with a result fills the address and coordinates. The location request
		// is finished on every callback, whatever its outcome.
		mMapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {

			@Override
			public void onLocationResult(int type, LocationResult result) {
				if (type == 0 && result != null) {
					address =result.getAddress();
					group_select_address.setText(address);
					lat =result.getLclatlng().getLatitude();
					lon =result.getLclatlng().getLongitude();
				}
				if (mMapLocation != null) {
					mMapLocation.locationFinish();
				}
			}
		});
		if (mMapLocation != null) {
			mMapLocation.requestLocation(this);
		}
		//TODO 设置上传图片
		setSelectImage(paths);
		// Creating needs fresh levels and classifies. The progress dialog stays until
		// onMessageReceive gets a GroupLogic event, and the version sent is the one GroupLogic
		// currently holds.
		if(StringUtils.isEmpty(groupId)){ 
			GoloProgressDialog.showProgressDialog(this, R.string.database_upgrating);
			Map<String, String> params = new HashMap<String, String>();
			// TODO 当前群组数据的版本
			params.put("version", groupLogic.getGroupVer() + "");
			params.put("lan", "zh");
			//TODO 初始获取创建数据
			groupLogic.createGroup(params);
		} else {
			setCreateGroupData();
		}
	}

	/**
	 * Shows the first level (name plus remark, with its notice) and the first classify, matching
	 * index_level and index_classify of 0. If either list is null or empty, the form cannot be
	 * filled, so it toasts and calls GoloActivityManager's finishActivity.
	 */
	private void setCreateGroupData() {
		// TODO 初始化第一次创建群条件
		List<GroupLogic.GroupLevel> groupLevels =groupLogic.getGroupLevel();
		List<GroupLogic.GroupClassify> groupClassifies =groupLogic.getGroupClassify();
		if (groupLevels != null && !groupLevels.isEmpty() && groupClassifies != null && !groupClassifies.isEmpty()) {
			group_select_level.setText(groupLevels.get(0).name + groupLevels.get(0).remark);
			group_select_level_sign.setText(groupLevels.get(0).notice);
			group_select_agency.setText(groupClassifies.get(0).name);
			group_select_agency_sign.setText(groupClassifies.get(0).notice);
		} else{
			Toast.makeText(this, R.string.load_create_data_is_fail, Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location is stopped and the field nulled; the location callback checks for null before
		// calling locationFinish.
		if (mMapLocation != null) {
			mMapLocation.locationFinish();
			mMapLocation = null;
		}
		if (aFinal != null) {
			aFinal.clearMemoryCache();
			aFinal.exitTasksEarly(true);
			aFinal = null;
		}
		// The selected labels and classify live in the shared GroupLogic singleton, so they are
		// nulled here to keep this screen's choices from outliving it.
		if (groupLogic != null) {
			groupLogic.removeListener(this);
			//TODO 销毁创建群标签和创建群分享
			groupLogic.setSelectGroupLabels(null);
			groupLogic.setSelectGroupClassify(null);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.group_upload_select:
			//TODO 选择图片
			GoloIntentManager.startSelectImageView(this, GET_PIC, 2, 6);
			break;
		case R.id.group_head:
			//TODO 设置头像
			GoloIntentManager.startSelectImageView(this, TAKE_PHOTO, 1, 1);
			break;
		case R.id.group_select_level_layout:
			// The soft keyboard is hidden before the level list drops down under this row.
			Utils.hiddenSoftKeyboard(this, group_select_level_layout);
			//TODO 创建群星级
			//TODO 创建群等级
			showPopupWindow(group_select_level_layout, "level");
			break;
		case R.id.group_select_agency_layout:
			Utils.hiddenSoftKeyboard(this, group_select_agency_layout);
			//TODO 创建群分类
			showPopupWindow(group_select_agency_layout, "classify");
			break;
		case R.id.group_select_friends:
			// The invite screen is addressed by the class name from ApplicationConfig. For APP_ID
			// "721" the chosen level index goes along as GROUP_LEVEL.
			Intent inviteIntent = new Intent();
			inviteIntent.putExtra("GROUP_CREATE_INVITE_FRIENDS", "GROUP_CREATE_INVITE_FRIENDS");
			if("721".equals(ApplicationConfig.APP_ID)){
				inviteIntent.putExtra("GROUP_LEVEL", index_level);
			}
			inviteIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
			startActivityForResult(inviteIntent, INVITE_FRIENDS);
			break;
		case R.id.group_select_share_layout:
			//TODO 设置当前选择的分类
			groupLogic.setSelectGroupClassify(groupLogic.getGroupClassify().get(index_classify));
			Intent carIntent = new Intent(this, CarGroupSelectedActivity.class);
			carIntent.putExtra("data_car_last_selection", car_share);
			startActivityForResult(carIntent, GET_CAR);
			break;
		case R.id.group_select_label_layout:
			//TODO 创建群标签
			Intent labelIntent = new Intent(this, GroupTagAty.class);
			startActivityForResult(labelIntent, TAKE_LABEL);
			break;
		case R.id.group_select_address_layout:
			Intent locationIntent = new Intent(this, LocationSearchActivity.class);
			locationIntent.putExtra("type", "3");
			startActivityForResult(locationIntent, GET_MAP);
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:
			//TODO 点击右上角确定按钮
			//TODO 创建群聊
			String name = group_input_name.getText().toString();
			String des = group_input_introduce.getText().toString();
			if(StringUtils.isEmpty(path)){
				Toast.makeText(this, R.string.group_head_no_select, Toast.LENGTH_SHORT).show();
			} else if(StringUtils.isEmpty(name.trim())){
				Toast.makeText(this, R.string.group_create_name, Toast.LENGTH_SHORT).show();
			} else if(name.length() < 5 || name.length() > 12){
				Toast.makeText(this, R.string.group_create_name_length, Toast.LENGTH_SHORT).show();
			} else if(StringUtils.hasSpecialCharacter(name)){
				Toast.makeText(this, R.string.group_create_name_no_special, Toast.LENGTH_SHORT).show();
			}else if(StringUtils.isEmpty(des)){
				Toast.makeText(this, R.string.group_create_des_no_length, Toast.LENGTH_SHORT).show();
			}else if(des.length() > 500){
				Toast.makeText(this, R.string.group_create_des_length, Toast.LENGTH_SHORT).show();
			}else if(TextUtils.isEmpty(car_share) && !"721".equals(ApplicationConfig.APP_ID) && !"141".equals(ApplicationConfig.APP_ID)){
				Toast.makeText(this, R.string.select_share_car, Toast.LENGTH_SHORT).show();
			}else if(paths == null || paths.size() < 3){
				Toast.makeText(this, R.string.group_create_pic_number, Toast.LENGTH_SHORT).show();
			}else if(selectGroupLabel == null || selectGroupLabel.isEmpty()){
				Toast.makeText(this, R.string.group_create_label, Toast.LENGTH_SHORT).show();
			}else {
				GoloProgressDialog.showProgressDialog(this, R.string.friends_create_now);
				Map<String, String> params = new HashMap<String, String>();
				params.put("name", name);
				// Upgrade identifies the group by group_id; create sends type 2 instead.
				if (!StringUtils.isEmpty(groupId)) {
					params.put("group_id", groupId);
				}else{
					params.put("type", 2 + "");
				}
				// TODO 创建群分类中的ID
				params.put("classify", groupLogic.getGroupClassify().get(index_classify).id + "");
				// TODO 选择的创建标签ID
				List<GroupLogic.GroupLabel> groupLabels = groupLogic.getSelectGroupLabels();
				StringBuilder s = new StringBuilder();
				for (GroupLogic.GroupLabel l : groupLabels) {
					s.append(l.id).append(",");
				}
				s.deleteCharAt(s.length() - 1);
				params.put("lable",s.toString());

				// TODO 创建群等级中的UPPER
				params.put("level", groupLogic.getGroupLevel().get(index_level).upper);

				params.put("des", des);
				params.put("face", path);
				if(!TextUtils.isEmpty(user_ids)){
					params.put("user_ids", user_ids);
				}
				params.put("lon", String.valueOf(lon));
				params.put("lat", String.valueOf(lat));
				if(!ApplicationConfig.APP_ID.equals("721") && !ApplicationConfig.APP_ID.equals("141")){
					// TODO 分享车的ID
					params.put("car_share", car_share);
				}
					
				// Photos are numbered from 1, so three paths become des_image1, des_image2 and
				// des_image3.
				for(int i = 0; i < paths.size(); i ++){
					// TODO 设置群相册
					params.put("des_image" + (i + 1), paths.get(i));
				}

				//TODO 更新群信息
				if(!StringUtils.isEmpty(groupId)){
					groupInterface.groupChange(params, new HttpResponseCallBack() {
						@Override
						public void onResponse(int reqType, int stateType, int gdCode, String errerMsg) {
							// For reqType 4 with gdCode 0, the group detail is fetched. When that
							// also succeeds, any open MessageActivity is closed and a new one is
							// opened on the group's chat room before this screen finishes. The
							// success toast is shown at once, before the detail arrives.
							if(4 == reqType){
								if(gdCode == 0){
									groupInterface.getGroupDetail(groupId,new HttpResponseEntityCallBack<GroupEntity>() {
										@Override
										public void onResponse(int reqType, int stateType, int gdCode,
												String errerMsg, GroupEntity groupEntity) {
											GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
											// TODO 获取成功
											if (4 == reqType && gdCode == 0) {
												if(MessageActivity.activity!=null)
													GoloActivityManager.create().finishActivity(MessageActivity.activity);

												Intent intent = new Intent(CreateGroupActivity.this,
														MessageActivity.class);
												intent.putExtra("Roles",MessageContent.ROSTER_CAR_GROUP);

												ChatRoom chatRoom =new ChatRoom(groupEntity.getGroup_id(),groupEntity.getGroup_name(),MessageParameters.Type.group);
												intent.putExtra("ChatRoom", chatRoom);
												CreateGroupActivity.this.startActivity(intent);
												GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
											}
										}

									});
									Toast.makeText(context, R.string.session_to_group_success, Toast.LENGTH_SHORT).show();
								} else {
									// For any other gdCode, the locally stored group is updated
									// with type 2, the typed name and the chosen level and
									// classify names. The server message is then toasted, and the
									// chat room is still opened the same way.
									GroupEntity groupEntity = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(groupId);
									groupEntity.setType(2);
									groupEntity.setGroup_name(group_input_name.getText().toString());
									groupEntity.setLevel(groupLogic.getGroupLevel().get(index_level).name);
									groupEntity.setClassify(groupLogic.getGroupClassify().get(index_classify).name);
									DaoMaster.getInstance().getSession().getGroupDao().saveGroup(groupEntity);

									GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
									Toast.makeText(context, errerMsg, Toast.LENGTH_SHORT).show();
									if(MessageActivity.activity!=null)
										GoloActivityManager.create().finishActivity(MessageActivity.activity);
									
									Intent intent = new Intent(CreateGroupActivity.this,
											MessageActivity.class);
									intent.putExtra("Roles",MessageContent.ROSTER_CAR_GROUP);
									ChatRoom chatRoom = new ChatRoom(groupEntity.getGroup_id(), groupEntity.getGroup_name(), MessageParameters.Type.group);
									intent.putExtra("ChatRoom", chatRoom);
									CreateGroupActivity.this.startActivity(intent);
									GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
								}
							} else {
								// Any other request type only dismisses the progress dialog and
								// leaves the form open.
								GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
							}
						}
					});
				} else {
					//TODO 提交创建群聊
					if(!isCreating){
						isCreating = true;
						groupInterface.createCarGroup(params, new HttpResponseEntityCallBack<String>() {
							@Override
							public void onResponse(int reqType, int stateType, int gdCode, String errerMsg,
									String entity) {
								GoloProgressDialog.dismissProgressDialog(CreateGroupActivity.this);
								if(4 == reqType){
									// Success needs both gdCode 0 and a returned entity. Event
									// 4401 then carries that entity to FriendsEventManager
									// listeners, the group list is refreshed, and the screen
									// finishes.
									if(gdCode == 0 && entity != null){
										//TODO 创建成功,发送创建群聊通知
										Singlton.getInstance(FriendsEventManager.class).fireEvent(4401, new Object[]{entity});
										updateGroupList();
										Toast.makeText(context,R.string.car_create_suc, Toast.LENGTH_SHORT).show();
										GoloActivityManager.create().finishActivity(CreateGroupActivity.class);
									}else if(gdCode == 100306){
										Toast.makeText(context, R.string.friends_create_no_car, Toast.LENGTH_SHORT).show();
									} else{
										Toast.makeText(context, R.string.car_create_fail, Toast.LENGTH_SHORT).show();
									}
								}else{
									Toast.makeText(context, R.string.car_create_fail, Toast.LENGTH_SHORT).show();
								}
								isCreating = false;
							}
						});
					}
				}
			}
			break;
		}
	}
	
	/**
	 * 
	 * 功能描述：调用网络获取创建的车群数据.
	 * <br>注意：
	 * <p>无
	 * @return void
	 */
	public void updateGroupList() {
		// Requests the type "2" group list from a pooled thread. On success a second pooled task
		// writes the list through GroupDao and fires 4393; any failure fires 4392.
		ThreadPoolManager.getInstance(CreateGroupActivity.class.getName()).startTaskThread(new Runnable() {
			@Override
			public void run() {
				groupInterface.updateGroupList("2", new HttpResponseEntityCallBack<List<GroupEntity>>() {
					@Override
					public void onResponse(int reqType, int stateType, int gdCode, String errerMsg,
							final List<GroupEntity> listGroupEntity) {
						if (4 == reqType) {
							if (gdCode == 0 && listGroupEntity != null) {
								ThreadPoolManager.getInstance(CreateGroupActivity.class.getName()).startTaskThread(new Runnable() {
									@Override
									public void run() {
										// Interruption is checked before the write and again
										// before the event, so a stopped task neither writes nor
										// notifies past that point.
										if (!Thread.currentThread().isInterrupted()) {
											GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
											groupDao.updateGroupList(listGroupEntity, Integer.valueOf(2));
											if (!Thread.currentThread().isInterrupted()) {
												Singlton.getInstance(FriendsEventManager.class).fireEvent(4393);
											}
										}
									}
								});

							} else {
								Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
							}
						} else {
							Singlton.getInstance(FriendsEventManager.class).fireEvent(4392);
						}
					}

				});
			}
		});
	}

	/**
	 * 
	 * 
	 * 功能描述：Activity回调方法.
	 * <br>注意：
	 * <p>无
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PHOTO:
			//TODO 界面设置头像
			if (resultCode == RESULT_OK) {
				// The picker returns an ImgThumbBean, and only a non-empty thumbnail path replaces
				// the head image.
				ImgThumbBean path = (ImgThumbBean) data.getSerializableExtra("imgPath");
				if(path != null && !StringUtils.isEmpty(path.getImgthumb())){
					this.path = path.getImgthumb();
					aFinal.display(group_head, this.path, config);
				}
			}
			break;
		case TAKE_LABEL:
			//TODO 修改创建群标签
			if (resultCode == RESULT_OK) {
				// Labels are read back from GroupLogic, where the label screen leaves them, and
				// shown joined by commas; an empty selection clears the text.
				selectGroupLabel = groupLogic.getSelectGroupLabels();
				StringBuilder showTagText = new StringBuilder();
				if(selectGroupLabel != null && !selectGroupLabel.isEmpty()){
					for (GroupLogic.GroupLabel label : selectGroupLabel) {
						showTagText.append(label.name).append(",");
					}
					showTagText.deleteCharAt(showTagText.length() - 1);
				}
				txGroupLabel.setText(showTagText.toString());
			}
				break;
			case GET_MAP:
				//TODO 地图选点
				if (resultCode == RESULT_OK) {
					// A map pick replaces whatever the automatic location fix set.
					LocationResult result = (LocationResult) data.getSerializableExtra("result");
					address = result.getAddress();
					group_select_address.setText(address);
					lat = result.getLclatlng().getLatitude();
					lon = result.getLclatlng().getLongitude();
				}
				break;
			case GET_CAR:
				//TODO 添加车辆信息
				if(resultCode == RESULT_OK) {
					// The car id is kept for submission, and only the plate is shown.
					car_share= data.getStringExtra("data_json_car_id");
					String carPlateNo= data.getStringExtra("car_plate");
					txSharedCar.setText(carPlateNo);
					GoloLog.i("yb", car_share);
					Log.e("ljq", "car_share="+car_share);
				}
				break;
			case GET_PIC:
				if (resultCode == RESULT_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<ImgThumbBean> tempPaths = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
					if(paths != null){
						if(tempPaths != null && tempPaths.size() < 6 ){
							List<String> strings = new ArrayList<String>();
							for(int i = 0; i < tempPaths.size(); i++){
								strings.add(tempPaths.get(i).getImgthumb());
							}
							paths.addAll(strings);
						} else {
							List<String> strings = new ArrayList<String>();
							for(int i = 0; i < tempPaths.size(); i++){
								strings.add(tempPaths.get(i).getImgthumb());
							}
							paths = strings;
						}
						setSelectImage(paths);
					} else {
						List<String> strings = new ArrayList<String>();
						for(int i = 0; i < tempPaths.size(); i++){
							strings.add(tempPaths.get(i).getImgthumb());
						}
						paths = strings;
						setSelectImage(paths);
					}
				}
				break;
			case INVITE_FRIENDS://TODO 邀请好友加入
				if(resultCode == RESULT_OK){
					// The ids are kept for the request even when no names come back; the names
					// only decide whether the label is visible.
					user_ids = data.getStringExtra("GROUP_CREATE_INVITE_IDS");
					names = data.getStringExtra("GROUP_CREATE_INVITE_NAMES");
					if(!StringUtils.isEmpty(names)){
						group_select_friends_name.setVisibility(View.VISIBLE);
						group_select_friends_name.setText(names);
					} else {
						group_select_friends_name.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 
	 * 功能描述：横竖屏切换回调方法.
	 * <br>注意：
	 * <p>无
	 * @param newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * 功能描述：按键回调方法.
	 * <br>注意：
	 * <p>无
	 * @param keyCode
	 * @param event
	 * @return
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the screen and destroys groupInterface only when dismissProgressDialog
			// returns true. The key event is passed to super in every case.
			if (GoloProgressDialog.dismissProgressDialog(this)) {
				groupInterface.destroy();
				GoloActivityManager.create().finishActivity(this);
			}
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 
	 * 功能描述：加载选择的相片.
	 * <br>注意：
	 * <p>无
	 * @param paths
	 * @return void
	 */
	private void setSelectImage(final List<String> paths){

		group_get_pic_layout.removeAllViews();
		
		if(paths != null && paths.size() > 0) {
			if(paths.size() >= 6){
				// subList is a view of the first six, so a delete through it also removes that
				// entry from the backing list.
				final List<String> subList = paths.subList(0, 6);
				this.paths = subList;
				for(int i = 0; i < 6; i ++){
					RelativeLayout relativeLayout = new RelativeLayout(context);
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(i != 0){
						lp.leftMargin = WindowUtils.dip2px(10);
					}
					
					android.widget.RelativeLayout.LayoutParams l = new android.widget.RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(l);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					// Ids start at 1 because RelativeLayout reads a rule anchor of 0 as no rule,
					// so ALIGN_RIGHT below could not attach the delete button to the image.
					imageView.setId(i + 1);
					
					ImageView deleteImageView = new ImageView(context);
					android.widget.RelativeLayout.LayoutParams r = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					r.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
					deleteImageView.setLayoutParams(r);
					deleteImageView.setImageResource(R.drawable.img_delete);
					// The tag holds the index at build time, and every delete rebuilds the row, so
					// after each rebuild the tags match the current positions.
					deleteImageView.setTag(i);
					deleteImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = (Integer) v.getTag();
							subList.remove(i);
							CreateGroupActivity.this.paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
						}
					});
					aFinal.display(imageView, subList.get(i), config);
					relativeLayout.addView(imageView);
					relativeLayout.addView(deleteImageView);
					relativeLayout.setLayoutParams(lp);
					group_get_pic_layout.addView(relativeLayout);
				}
			} else {
				final List<String> subList = paths;
				int size = paths.size();
				this.paths = paths;
				for(int i = 0; i < size; i ++){
					RelativeLayout relativeLayout = new RelativeLayout(context);
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					if(i != 0){
						lp.leftMargin = WindowUtils.dip2px(10);
					}
					
					android.widget.RelativeLayout.LayoutParams l = new android.widget.RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(l);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					imageView.setId(i + 1);
					
					ImageView deleteImageView = new ImageView(context);
					android.widget.RelativeLayout.LayoutParams r = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					r.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
					deleteImageView.setLayoutParams(r);
					deleteImageView.setImageResource(R.drawable.img_delete);
					deleteImageView.setTag(i);
					deleteImageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int i = (Integer) v.getTag();
							subList.remove(i);
							CreateGroupActivity.this.paths = subList;
							group_get_pic_layout.removeAllViews();
							setSelectImage(subList);
						}
					});
					aFinal.display(imageView, subList.get(i), config);
					relativeLayout.addView(imageView);
					relativeLayout.addView(deleteImageView);
					relativeLayout.setLayoutParams(lp);
					group_get_pic_layout.addView(relativeLayout);
				}
				// The add tile gets the same 10dp left margin as every thumbnail after the first.
				LayoutParams l = new LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
				ImageView addView = new ImageView(context);
				l.leftMargin = WindowUtils.dip2px(10);
				addView.setLayoutParams(l);
				addView.setScaleType(ScaleType.CENTER_CROP);
				addView.setImageResource(R.drawable.carmode_select_more);
				addView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GoloIntentManager.startSelectImageView(CreateGroupActivity.this, GET_PIC, 2, 6);
					}
				});
				group_get_pic_layout.addView(addView);
			}
		} else {
			android.widget.RelativeLayout.LayoutParams l = new android.widget.RelativeLayout.LayoutParams(WindowUtils.dip2px(40), WindowUtils.dip2px(40));
			ImageView addView = new ImageView(context);
			addView.setLayoutParams(l);
			addView.setScaleType(ScaleType.CENTER_CROP);
			addView.setImageResource(R.drawable.carmode_select_more);
			addView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoloIntentManager.startSelectImageView(CreateGroupActivity.this, GET_PIC, 2, 6);
				}
			});
			group_get_pic_layout.addView(addView);
		}
	}
	
	/**
	 * 
	 * 功能描述：创建群聊选中显示级别、分类弹窗.
	 * <br>注意：
	 * <p>无
	 * @param view
	 * @param type
	 * @return void
	 */
	private void showPopupWindow(View view,final String type){
		// The PopupWindow is built once and reused. Its rows are rebuilt on every call from the
		// current level or classify list, and each row's index is stored as its tag; a null list
		// gives no rows.
		if(popupWindow == null){
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(R.drawable.white_border_bg);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			popupWindow = new PopupWindow(linearLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(android.R.color.white)));
			popupWindow.setOutsideTouchable(true);  
			popupWindow.setFocusable(true);
		}
		int dp30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int dp10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
		LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
		linearLayout.removeAllViews();
		int size = 0;
		if(type.equals("level")){
			if(groupLogic.getGroupLevel() != null){
				size = groupLogic.getGroupLevel().size();
			}
		} else if(type.equals("classify")){
			if(groupLogic.getGroupClassify() != null){
				size = groupLogic.getGroupClassify().size();
			}
		}
		for(int i = 0; i < size; i ++){
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			if(type.equals("level")){
				textView.setText(groupLogic.getGroupLevel().get(i).name + groupLogic.getGroupLevel().get(i).remark);
			} else {
				textView.setText(groupLogic.getGroupClassify().get(i).name);
			}
			textView.setPadding(dp10, 0, 0 , 0);
			textView.setTag(i);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp30);
			linearLayout.addView(textView, layoutParams);
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					if(type.equals("level")){
						// Picking a level changes only index_level and its two texts; the shared
						// car is kept.
						index_level = index;
						group_select_level.setText(groupLogic.getGroupLevel().get(index).name + groupLogic.getGroupLevel().get(index).remark);
						group_select_level_sign.setText(groupLogic.getGroupLevel().get(index).notice);
					} else if(type.equals("classify")){
						// Picking the classify already chosen just closes the list. A different
						// classify clears the shared car, because the car picker is launched with
						// the classify stored in GroupLogic.
						if(index_classify == index){
							if(popupWindow != null)
								popupWindow.dismiss();
							return;
						}
						car_share = null;
						txSharedCar.setText("");
						index_classify = index;
						group_select_agency.setText(groupLogic.getGroupClassify().get(index).name);
						group_select_agency_sign.setText(groupLogic.getGroupClassify().get(index).notice);
					}
					if(popupWindow != null)
						popupWindow.dismiss();
				}
			});
		}
		popupWindow.showAsDropDown(view);
	}
	
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		if (sender instanceof GroupLogic) {
			switch (eventID) {
			case 1:
				setCreateGroupData();
				break;
			}
			GoloProgressDialog.dismissProgressDialog(this);
		}
	}
}
