/*
 * Shows the profile page of one car group inside a view pager: cached values from the local group
 * DAO are drawn first, then a server fetch overwrites the display and copies some fields back into
 * the cached entity, which is then saved. The page body lives in a ViewStub that is inflated only
 * once the page is visible, in onCreateView or setUserVisibleHint; initView then binds the widgets
 * and subscribes to the unread-message and new-data singletons. Clicks open other screens or a
 * join-request popup whose buttons branch on whether the user has bound vehicles (serial_list,
 * refreshed in onResume). Picker results return through onActivityResult, and the avatar upload
 * reports back through a Handler. Listeners registered in onAttach and initView are removed in
 * onDestroy.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.CarGroupUnReadMsg;
import com.renvenix.golo3.business.push.GroupNewDataLogic;
import com.renvenix.golo3.car.vehicle.activity.CarGroupSelectedActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupMessageLeaveActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupRecruitAty;
import com.renvenix.golo3.cargroup.activity.GroupCarAty;
import com.renvenix.golo3.cargroup.activity.GroupMemberAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.GroupDao;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.friends.activity.FriendsSelectActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInterface;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * Serves as the click listener for every widget on the page and in the join popup, as the base
 * pager's refresh callback, and as a PropertyListener that receives events through
 * onMessageReceive.
 */
public class CarGroupInfoFragment extends ViewPagerFragment implements
		ViewPagerFragment.OnClickToListener, View.OnClickListener, PropertyListener {

	/**
	 * Id of the group on display. onAttach takes it from the "ChatRoom" argument's id, or else
	 * from the "target_id" string. It keys every DAO lookup, server call and unread counter below,
	 * and stays null if neither argument is present.
	 */
	private String Group_id;

	private TextView txtCarGroupName, txtCarGroupLevel, txtCarGroupClassify,
			txtCarGroupMember, txtGroupCar,
			txCarGroupMessageNum, txtCarGroupActivityNum,
			txtCarGroupHonourCount,
			txtCarGroupLeader, txtCarGroupPalce, txtCarGroupIntroduce,
			txtCreateTime;
	private TextView txtRouteDuration, txtRouteTime, txtRouteMileage, txtRouteSpeed;
	private RelativeLayout layoutRouteDuration, layoutRouteTime, layoutRouteMileage, layoutRouteSpeed;
	private RelativeLayout rlCarGroupMessage;
	private RelativeLayout layoutHonourList;
	private Button btnApplayToAdd,btnCarGrouppull,btnInviteMember,btnShareToFriend,btnCancel, btnSure;
	private ImageView imgViewCarGroup, imgViewLeader, icon_enter_image;
	private RelativeLayout imgViewGroupMember, imgViewGroupCar, popupView;
	private RelativeLayout relativeLayout, llImageDes;
	private ViewStub viewStub;
	private LinearLayout linearDriveTag, linearActivity;
	private PopupWindow popupWindow;
	protected EditText etxtContent;
	/**
	 * Set from the cached manage flag in readLocalData and again from the server's user_id in
	 * loadingData. It decides whether tapping the group avatar opens the image picker (leader) or
	 * the image viewer (anyone else).
	 */
	private boolean isLeader = false;
	private SuggestedDialog dialog;
	private String noticeMsg;
	private LayoutInflater myinflater;
	/**
	 * Description images from the last server result; showImage builds the viewer list from this
	 * field, so slot indexes 0 to 2 line up with it.
	 */
	private ArrayList<UserFace> photos;
	private BitmapDisplayConfig headConfig;
	private FinalBitmap utils;
	private GroupInformationInterface gi;
	private Activity activity;
	/**
	 * Cached entity read from GroupDao; null when the group is not stored locally or the user is
	 * not logged in. loadingData and the avatar handler copy server values into it and save it
	 * back.
	 */
	private GroupEntity group;
	/**
	 * Assigned only when the server returns a group of type "2"; onClick ignores every tap while
	 * it is still null.
	 */
	private GroupInfo groupInfo;
	private GroupInterface groupInterface;
	/**
	 * Slot views filled by initView in layout order. Index i is the i-th visible slot, and the
	 * fill loops cap their counts at each list's size (3 or 5).
	 */
	private ArrayList<ImageView> imgViewCarGroupPhoto,imgViewCarGroupMember,imgViewCarGroupCar,
		imgViewCarGroupActivity,imgViewCarGroupMessage;
	private ArrayList<TextView> txtCarGroupActivity,txCarGroupMessage,txtGroupTag;
	private ChatRoom chatRoom;
	private GroupNewDataLogic groupNewDataLogic;
	private CarGroupUnReadMsg groupUnReadMsg;
	private ImageView unread_message_activity;
	private ImageView unread_message_note;
	private TextView unread_message_note_count;
	/**
	 * Vehicle selection returned by the car picker (request 12); it is sent with the join
	 * application and passed back to the picker as the last selection.
	 */
	private String car_share;
	/**
	 * Request codes used with startActivityForResult: 10 is the image picker, 11 the member screen
	 * and 12 the car picker, and this constant is the message board. The two codes after it are
	 * Handler message types for the avatar upload result.
	 */
	private static final int REQUEST_CODE_CARGROUP_MESSAGE = 13;
	private static final int MODIFY_GROUP_FACE_SUCCESS = 100;
	private static final int MODIFY_GROUP_FACE_FAILED = 101;

	/**
	 * Last value passed to setUserVisibleHint. onCreateView reads it to decide whether to inflate
	 * the body at once, and onResume reads it to decide whether to refresh.
	 */
	private boolean isVisible;

	/**
	 * Vehicles loaded in onResume; haveRegisterGolo tests only whether this list is non-empty.
	 */
	private List<CarCord> serial_list;

	/**
	 * A recreated view has a fresh, uninflated stub, so relativeLayout is reset before the check.
	 * A stale reference would stop the body from ever inflating. The body is inflated here only
	 * when the page was marked visible before its view existed; otherwise setUserVisibleHint
	 * inflates it later.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cargroupinformation_base,
				container, false);
		viewStub = (ViewStub) view.findViewById(R.id.viewStub);
		relativeLayout = null;
		View parentView = loadView(view, activity); // 获取带加载页面的父布局，Loading页面是动态加载的
		myinflater = inflater;
		if (isVisible && relativeLayout == null) {
			relativeLayout = (RelativeLayout) viewStub.inflate();
			// The order matters: initView binds the widgets that readLocalData fills, and
			// readLocalData loads the cached group that the server result in initData is merged
			// into. The loading overlay is cleared by initData's callback, or earlier by
			// readLocalData when the cached group has type 2.
			setLoadingDivProVisible(true, activity
					.getString(com.renvenix.golo3.map.R.string.string_loading));
			initView(relativeLayout);
			readLocalData();
			initData(Group_id);
		}
		return parentView;
	}

	// 读取本地数据
	private void readLocalData() {
		// Does nothing when no user is logged in, so group stays null and only server data is
		// shown.
		if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			group = DaoMaster.getInstance().getSession().getGroupDao()
					.queryGroup(Group_id);
			if (group != null && group.getType() != null) {
				// A cached group of type 2 is enough to drop the loading overlay before the server
				// answers.
				if (2 == group.getType()) {
					setLoadingDivProVisible(false);
				}
			}
			// A pending new-member record for the current user hides the join button, unless the
			// cached group names that user as leader. When no group is cached, the button is
			// hidden.
			if (DaoMaster
					.getInstance()
					.getSession()
					.getGroupDao()
					.queryNewMember(Group_id,
							Singlton.getInstance(UserInfoManager.class)
									.getUserId()) != null) {
				if (group == null || !Singlton.getInstance(UserInfoManager.class).getUserId()
						.equals(group.getLeader())) {
					btnApplayToAdd.setVisibility(View.GONE);
				}
			}
			if (group != null) {
				// 判断是否为队长
				if (!StringUtils.isEmpty(group.getManage())
						&& "1".equals(group.getManage())) {
					// The leader flag here comes only from the cached manage field being "1";
					// loadingData later recomputes it from the server's user_id.
					isLeader = true;
				} else {
					isLeader = false;
				}

				if (group.getGroup_url() != null) {
					utils.display(imgViewCarGroup, group.getGroup_url(),
							headConfig);
				}
				if (group.getGroup_name() != null) {
					txtCarGroupName.setText(group.getGroup_name());
				}
				if (group.getNumber() != null) {
					txtCarGroupMember.setText("(" + group.getNumber() + ")");
				}
				if (group.getLeader() != null) {
					// This first shows the stored leader value. The member scan below swaps in
					// that member's name and face when the leader's id is found among the cached
					// members.
					txtCarGroupLeader.setText(group.getLeader());
				}
				if (group.getCreate_address() != null) {
					txtCarGroupPalce.setText(group.getCreate_address());
				}
				if (group.getDes() != null) {
					txtCarGroupIntroduce.setText(group.getDes());
				}
				if (group.getLevel() != null) {
					txtCarGroupLevel.setText(group.getLevel());
				}
				if (group.getClassify() != null) {
					txtCarGroupClassify.setVisibility(View.VISIBLE);
					txtCarGroupClassify.setText(group.getClassify());
				} else {
					txtCarGroupClassify.setVisibility(View.GONE);
				}
				if (group.getLabel() != null) {
					// At most three labels are shown, one per tag view. For example, five labels
					// fill slots 0 to 2 and the rest are dropped. Tag views beyond the label count
					// keep their current visibility.
					int size = group.getLabel().length > 3 ? 3 : group
							.getLabel().length;
					for (int i = 0; i < size; i++) {
						txtGroupTag.get(i).setText(group.getLabel()[i]);
						txtGroupTag.get(i).setVisibility(View.VISIBLE);
					}
				}
				if (group.getCreate_time() != null) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// create_time holds seconds since the epoch. Multiplying by 1000L promotes the
					// arithmetic to long before the conversion to milliseconds, so 1400000000
					// becomes 1400000000000 without int overflow.
					String date = sdf.format(new Date(group.getCreate_time() * 1000L));
					txtCreateTime.setText(date);
				}
				ArrayList<NewMemberEntity> list = DaoMaster.getInstance().getSession().getGroupDao().queryGroupMember(Group_id);
				if (list != null && list.size()>0) {
					// Only the first five cached members get avatars. For example, eight members
					// fill slots 0 to 4.
					for (int i = 0; i < (list.size() > 5 ? 5 : list.size()); i++) {
						utils.display(imgViewCarGroupMember.get(i),list.get(i).getFace(),headConfig);
						imgViewCarGroupMember.get(i).setVisibility(View.VISIBLE);
					}
					// Scans every cached member, not only the first five, so the leader is found
					// wherever it sits in the list.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId().equals(group.getLeader())) {
							utils.display(imgViewLeader,list.get(i).getFace(),headConfig);
							txtCarGroupLeader.setText(list.get(i).getName());
						}
					}
				}
			}
			// Always hidden on the cached pass; loadingData shows it again when the server reports
			// a nonzero honor count.
			layoutHonourList.setVisibility(View.GONE);
		}
	}

	/**
	 * Helpers are created only when null, so a repeated attach reuses them. getArguments must be
	 * non-null here. A "ChatRoom" argument takes precedence over "target_id". The subscription to
	 * event 4391 is removed in onDestroy.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (gi == null) {
			gi = new GroupInformationInterface(getActivity());
		}
		if (groupInterface == null) {
			groupInterface = new GroupInterface(getActivity());
		}

		Bundle bundle = getArguments();
		if (bundle.getParcelable("ChatRoom") != null) {
			chatRoom = bundle.getParcelable("ChatRoom");
			Group_id = chatRoom.getId();
		} else if (bundle.getString("target_id") != null) {
			Group_id = bundle.getString("target_id");
		}

		Singlton.getInstance(FriendsEventManager.class).addListener(this, 4391);
		if (utils == null) {
			utils = new FinalBitmap(getActivity());
		}
		if (headConfig == null) {
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(getResources().getDrawable(
					R.drawable.golo_other_default_image));
		}

	}

	// 滑动到当前页面 刷新数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before the fragment is attached, in which case only the visibility is
		// recorded for onCreateView to use. While the view does not exist yet, viewStub is null
		// and inflation is left to onCreateView. Every time the page becomes visible, the group is
		// fetched from the server again. This path shows no loading overlay.
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		if (getActivity() == null) {
			return;
		}
		if (isVisibleToUser && relativeLayout == null) {
			if (viewStub != null) {
				relativeLayout = (RelativeLayout) viewStub.inflate();
				initView(relativeLayout);
				readLocalData();
			}
		}
		if (isVisibleToUser) {
			initData(Group_id);
		}
	}

	// 获取车队信息
	private void initData(String groupId) {
		// The "1" passed with the id is a request parameter whose meaning lives in
		// GroupInformationInterface. In the callback, the loading overlay is cleared before
		// anything else. A null result or a detached fragment stops there, so the dissolved and
		// failure branches run only when an entity did come back.
		gi.getGroupInfo(groupId,"1", new HttpResponseEntityCallBack<GroupInfo>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,
					String msg, GroupInfo result) {
				setLoadingDivProVisible(false);
				if (result == null || !isAdded()) {
					return;
				} else if (stateCode == 4 && code == 0) {
					// A successful reply whose type is not "2" puts the deprove message in the
					// loading area instead of drawing the page, and leaves groupInfo null so
					// clicks stay disabled.
					if(!"2".equals(result.getType())){
						setLoadingProVisible(false, getString(R.string.cargroup_infomation_deprove));
					}else{
						setLoadingProVisible(false);
						groupInfo = result;
						loadingData(result);
					}
				} else if (code == 100304) {
					setLoadingProVisible(false,getString(R.string.cargroup_infomation_dissolve));
				} else {
					if (getActivity() != null) {
						Toast.makeText(getActivity(),getString(R.string.personal_infomation_load_failed), 1000)
								.show();
					}
				}
			}
		});
	}

	// 数据加载
	private void loadingData(GroupInfo result) {
		// Returns at once if the fragment is detached. Otherwise it inflates the stub when a reply
		// arrives before the page was ever shown, draws every server field, merges avatar, name
		// and member count into the cached group, and saves that group at the end.
		if(!isAdded()){
			return;
		}
		if (result != null) {
			if (relativeLayout == null) {
				relativeLayout = (RelativeLayout) viewStub.inflate();
				initView(relativeLayout);
			}
			if (result.getAvatar_thumb() != null) {
				utils.display(imgViewCarGroup, result.getAvatar_thumb(),
						headConfig);
			}
			if (group != null) {
				if (result.getAvatar_thumb() != null) {
					group.setGroup_url(result.getAvatar_thumb());
				}

				if (result.getAvatar_drive() != null) {
					group.setDrive_url(result.getAvatar_drive());
				}
			}

			if (result.getGroup_name() != null) {
				txtCarGroupName.setText(result.getGroup_name());
				if (group != null) {
					group.setGroup_name(result.getGroup_name());
				}
			}
			if (result.getGroup_level() != null) {
				txtCarGroupLevel.setText(result.getGroup_level());
			}
			if (result.getGroup_classify() != null) {
				txtCarGroupClassify.setVisibility(View.VISIBLE);
				txtCarGroupClassify.setText(result.getGroup_classify());
			} else {
				txtCarGroupClassify.setVisibility(View.GONE);
			}

			if(!StringUtils.isEmpty(result.getHonor()) && !"0".equals(result.getHonor())){
				layoutHonourList.setVisibility(View.VISIBLE);
			}else{
				layoutHonourList.setVisibility(View.GONE);
			}

			String text = String.format(getString(R.string.unit_people), StringUtils.isEmpty(result.getMember_number()) ? "0" : result.getMember_number()); 
			// Each counter formats its string resource with the count, defaulting to "0" when
			// empty. It then passes the yellow colour, the formatted text and the count itself to
			// Utils.getColorSpannBuilder and shows the returned builder. The same pattern repeats
			// for cars, activities, messages and honors.
			SpannableStringBuilder style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
				 StringUtils.isEmpty(result.getMember_number()) ? "0" : result.getMember_number()); 
			txtCarGroupMember.setText(style);
			if (!StringUtils.isEmpty(result.getMember_number()) && group != null) {
				// Integer.parseInt expects a plain decimal count here, for example "12" becomes
				// 12, which is stored in the cached group.
				group.setNumber(Integer.parseInt(result.getMember_number()));
			}

			text = String.format(getString(R.string.unit_car), StringUtils.isEmpty(result.getCar_number()) ? "0" : result.getCar_number()); 
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
				 StringUtils.isEmpty(result.getCar_number()) ? "0" : result.getCar_number()); 
			txtGroupCar.setText(style);
			// When the server reports no activities but a new-activity flag is still set for this
			// group, the flag is marked read. This stops showEventMsgAlert from keeping the badge
			// lit with nothing behind it.
			if((StringUtils.isEmpty(result.getActivity_num())||"0".equals(result.getActivity_num())) && groupNewDataLogic.haveData4GidEvent(Group_id)){
				groupNewDataLogic.setNewDataStateRead4Event(Group_id,0L);
			}
			text = String.format(getString(R.string.unit_num), StringUtils.isEmpty(result.getActivity_num()) ? "0" : result.getActivity_num()); 
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
				 StringUtils.isEmpty(result.getActivity_num()) ? "0" : result.getActivity_num());
			txtCarGroupActivityNum.setText(style);
			
			text = String.format(getString(R.string.unit_message), StringUtils.isEmpty(result.getMessage_num()) ? "0" : result.getMessage_num()); 
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
				 StringUtils.isEmpty(result.getMessage_num()) ? "0" : result.getMessage_num());
			txCarGroupMessageNum.setText(style);
			
			text = String.format(getString(R.string.evaluation_total_num_without_month), StringUtils.isEmpty(result.getHonor()) ? "0" : result.getHonor()); 
			style = Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
				 StringUtils.isEmpty(result.getHonor()) ? "0" : result.getHonor());
			txtCarGroupHonourCount.setText(style);
			
			// 路程标签
			if (!StringUtils.isEmpty(result.getTime_tag())|| !StringUtils.isEmpty(result.getTag_mileage())	|| !StringUtils.isEmpty(result.getTag_speed())) {
				// The tag block is entered only when time, mileage or speed is present; a time
				// range alone does not make it visible. If none of the three is set, the block's
				// visibility is left as it was.
				linearDriveTag.setVisibility(View.VISIBLE);
				if (!StringUtils.isEmpty(result.getTime_tag())) {
					layoutRouteDuration.setVisibility(View.VISIBLE);
					txtRouteDuration.setText(result.getTime_tag());
				}else{
					layoutRouteDuration.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(result.getTime_range_tag())) {
					layoutRouteTime.setVisibility(View.VISIBLE);
					txtRouteTime.setText(result.getTime_range_tag());
				}else{
					layoutRouteTime.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(result.getTag_mileage())) {
					layoutRouteMileage.setVisibility(View.VISIBLE);
					txtRouteMileage.setText(result.getTag_mileage());
				}else{
					layoutRouteMileage.setVisibility(View.GONE);
				}
				if (!StringUtils.isEmpty(result.getTag_speed())) {
					layoutRouteSpeed.setVisibility(View.VISIBLE);
					txtRouteSpeed.setText(result.getTag_speed());
				}else{
					layoutRouteSpeed.setVisibility(View.GONE);
				}
			}
			// 队长头像  
			if (result.getUser_face() != null) {
				utils.display(imgViewLeader, result.getUser_face(), headConfig);
			}
			if (result.getNick_name() != null) {
				txtCarGroupLeader.setText(result.getNick_name());
			}
			if (result.getGroup_place() != null) {
				txtCarGroupPalce.setText(result.getGroup_place());
			}
			if (result.getGroup_des() != null) {
				txtCarGroupIntroduce.setText(result.getGroup_des());
			}
			// 标签
			if (result.getGroup_tag() != null && !StringUtils.isEmpty(result.getGroup_tag())) {
				// group_tag is a comma-separated list. For example, "a,b,c,d" shows a, b and c in
				// the three tag views.
				String[] tag = result.getGroup_tag().split(",");
				for (int i = 0; i < ((tag.length > 3) ? 3 : tag.length); i++) {
					txtGroupTag.get(i).setText(tag[i]);
					txtGroupTag.get(i).setVisibility(View.VISIBLE);
				}
			}
			//创建时间
			if (result.getCreate_time() != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// Unlike the cached entity, the server sends create_time as a String, so it is
				// parsed to long seconds before the same millisecond conversion.
				String date = sdf.format(new Date(Long.parseLong(result.getCreate_time()) * 1000L));
				txtCreateTime.setText(date);
			}
			// 群图片
			if (result.getDes_image() != null) {
				// Up to three thumbnails are shown, each clickable to open the viewer at its own
				// index. The container appears when there is at least one image, and it becomes
				// clickable, with the arrow icon shown, only when there are more than three.
				photos = result.getDes_image();
				for (int i = 0; i < ((result.getDes_image().size() > 3) ? 3
						: result.getDes_image().size()); i++) {
					utils.display(imgViewCarGroupPhoto.get(i),result.getDes_image().get(i).getThumb_url(),headConfig);
					imgViewCarGroupPhoto.get(i).setVisibility(View.VISIBLE);
					imgViewCarGroupPhoto.get(i).setOnClickListener(this);
				}
				if(result.getDes_image().size()>0){
					llImageDes.setVisibility(View.VISIBLE);
				}
				if (result.getDes_image().size() > 3) {
					llImageDes.setOnClickListener(this);
					icon_enter_image.setVisibility(View.VISIBLE);
				}
			}
			// 成员头像
			if (result.getMember_image() != null) {
				String url;
				for (int i = 0; i < ((result.getMember_image().size() > 5) ? 5
						: result.getMember_image().size()); i++) {
					// Member face URLs are built from each member's user id, face version and
					// registration zone rather than taken directly from the response.
					url = UserFaceUtils.getFaceThumbnailUrl(
							result.getMember_image().get(i).getUser_id(),
							result.getMember_image().get(i).getFace_ver(),
							result.getMember_image().get(i).getReg_zone());
					utils.display(imgViewCarGroupMember.get(i), url,headConfig);
					imgViewCarGroupMember.get(i).setVisibility(View.VISIBLE);
				}

			}
			// 车队车图片
			if (result.getCar_share() != null) {
				for (int i = 0; i < ((result.getCar_share().size() > 5) ? 5: result.getCar_share().size()); i++) {
					utils.display(imgViewCarGroupCar.get(i),result.getCar_share().get(i).getFace_url(),headConfig);
					imgViewCarGroupCar.get(i).setVisibility(View.VISIBLE);
				}
			}
			// 车队活动图片
			if (result.getActivities() != null && result.getActivities().size() > 0) {
				for (int i = 0; i < ((result.getActivities().size() > 3) ? 3: result.getActivities().size()); i++) {
					// Activity and message entries are maps read by key: "activity_img" and
					// "activity_name" for up to three activities, and "face_thumb" and "nick_name"
					// for up to five messages.
					utils.display(imgViewCarGroupActivity.get(i),result.getActivities().get(i).get("activity_img"),headConfig);
					txtCarGroupActivity.get(i).setText(result.getActivities().get(i).get("activity_name"));
				}
			}
			if (result.getMessages() != null && result.getMessages().size() > 0) {
				for (int i = 0; i < ((result.getMessages().size() > 5) ? 5: result.getMessages().size()); i++) {
					utils.display(imgViewCarGroupMessage.get(i),result.getMessages().get(i).get("face_thumb"),headConfig);
					txCarGroupMessage.get(i).setText(result.getMessages().get(i).get("nick_name"));
				}
			}
			
			if(result!=null && result.getIs_member()!=null){
				// An is_member of "1" hides the join button, and any other non-null value shows
				// it. The leader check below runs afterwards and can override this.
				if (result.getIs_member().equals("1")) {
					btnApplayToAdd.setVisibility(View.GONE);
				} else {
					btnApplayToAdd.setVisibility(View.VISIBLE);
				}
			}
			// The server's user_id must be non-null here. When it matches the current user, the
			// page switches to the leader's buttons (invite and recruit) and hides join and share.
			if(result.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())){
				isLeader = true;
				btnApplayToAdd.setVisibility(View.GONE);
				btnShareToFriend.setVisibility(View.GONE);
				btnInviteMember.setVisibility(View.VISIBLE);
				btnCarGrouppull.setVisibility(View.VISIBLE);
			}else{
				isLeader = false;
			}
			// Persists what was merged above, including the parsed member count, so the next
			// readLocalData starts from it.
			if (group != null) {
				DaoMaster.getInstance().getSession().getGroupDao()
						.saveGroup(group);
			}
		}
	}

	/**
	 * Binds every widget and collects the slot views. The lists are created once, and add(index)
	 * inserts rather than replaces. On a repeated call, the old list [o0,o1,o2] becomes
	 * [n0,n1,n2,o0,o1,o2], so the newest views always occupy the low indexes that the fill loops
	 * use.
	 */
	private void initView(View view) {
		txtCarGroupName = (TextView) view.findViewById(R.id.txtCarGroupName);
		txtCarGroupLevel = (TextView) view.findViewById(R.id.txtCarGroupLevel);
		txtCarGroupClassify = (TextView) view
				.findViewById(R.id.txtCarGroupClassify);
		txtCarGroupMember = (TextView) view
				.findViewById(R.id.txtCarGroupMember);
		txtGroupCar = (TextView) view.findViewById(R.id.txtGroupCar);
		txtCarGroupActivityNum = (TextView) view.findViewById(R.id.txt_carinfo_activity_num);
		txCarGroupMessageNum = (TextView) view.findViewById(R.id.tx_carinfo_message_num);
		txtCarGroupHonourCount = (TextView) view.findViewById(R.id.txt_cargroup_honour_count);
		txtCarGroupLeader = (TextView) view
				.findViewById(R.id.txtCarGroupLeader);
		txtCarGroupPalce = (TextView) view.findViewById(R.id.txtCarGroupPalce);
		txtCarGroupIntroduce = (TextView) view.findViewById(R.id.txtCarGroupIntroduce);
		llImageDes = (RelativeLayout) view.findViewById(R.id.llImageDes);
		linearActivity = (LinearLayout) view
				.findViewById(R.id.linear_cargroup_info_activity);
		linearDriveTag = (LinearLayout) view.findViewById(R.id.linear_drive_tag);
		layoutRouteDuration = (RelativeLayout) view.findViewById(R.id.layout_route_duration);
		layoutRouteTime = (RelativeLayout) view.findViewById(R.id.layout_route_time);
		layoutRouteMileage = (RelativeLayout) view.findViewById(R.id.layout_route_mileage);
		layoutRouteSpeed = (RelativeLayout) view	.findViewById(R.id.layout_route_speed);
		txtRouteDuration = (TextView) view.findViewById(R.id.txt_route_duration);
		txtRouteTime = (TextView) view.findViewById(R.id.txt_route_time);
		txtRouteMileage = (TextView) view.findViewById(R.id.txt_route_mileage);
		txtRouteSpeed = (TextView) view.findViewById(R.id.txt_route_speed);
		txtCreateTime = (TextView) view.findViewById(R.id.txtCreateTime);
		imgViewLeader = (ImageView) view.findViewById(R.id.imgViewLeader);
		imgViewCarGroup = (ImageView) view.findViewById(R.id.imgViewCarGroup);
		imgViewGroupMember = (RelativeLayout) view.findViewById(R.id.imgViewGroupMember);
		imgViewGroupCar = (RelativeLayout) view.findViewById(R.id.imgViewGroupCar);
		rlCarGroupMessage = (RelativeLayout) view.findViewById(R.id.cargroup_mycargroup_carinfo_message);
		layoutHonourList = (RelativeLayout) view.findViewById(R.id.layout_honor_list);
		imgViewGroupMember.setOnClickListener(this);
		imgViewGroupCar.setOnClickListener(this);
		imgViewLeader.setOnClickListener(this);
		linearActivity.setOnClickListener(this);
		rlCarGroupMessage.setOnClickListener(this);
		layoutHonourList.setOnClickListener(this);
		imgViewCarGroup.setOnClickListener(this);

		icon_enter_image = (ImageView) view.findViewById(R.id.icon_enter_image);

		if (imgViewCarGroupPhoto == null) {
			imgViewCarGroupPhoto = new ArrayList<ImageView>();
		}
		if (imgViewCarGroupMember == null) {
			imgViewCarGroupMember = new ArrayList<ImageView>();
		}
		if (imgViewCarGroupCar == null) {
			imgViewCarGroupCar = new ArrayList<ImageView>();
		}
		if (imgViewCarGroupActivity == null) {
			imgViewCarGroupActivity = new ArrayList<ImageView>();
		}
		if (txtCarGroupActivity == null) {
			txtCarGroupActivity = new ArrayList<TextView>();
		}

		if (imgViewCarGroupMessage == null) {
			imgViewCarGroupMessage = new ArrayList<ImageView>();
		}
		if (txCarGroupMessage == null) {
			txCarGroupMessage = new ArrayList<TextView>();
		}
		if (txtGroupTag == null) {
			txtGroupTag = new ArrayList<TextView>();
		}
		if (txtGroupTag == null) {
			txtGroupTag = new ArrayList<TextView>();
		}
		if (photos == null) {
			photos = new ArrayList<UserFace>();
		}

		imgViewCarGroupPhoto.add(0, (ImageView) view.findViewById(R.id.imgViewCarGroupPhotoOne));
		imgViewCarGroupPhoto.add(1, (ImageView) view.findViewById(R.id.imgViewCarGroupPhotoTwo));
		imgViewCarGroupPhoto.add(2, (ImageView) view.findViewById(R.id.imgViewCarGroupPhotoThree));

		imgViewCarGroupMember.add(0, (ImageView) view.findViewById(R.id.imgViewCarGroupMemberOne));
		imgViewCarGroupMember.add(1, (ImageView) view.findViewById(R.id.imgViewCarGroupMemberTwo));
		imgViewCarGroupMember.add(2, (ImageView) view.findViewById(R.id.imgViewCarGroupMemberThree));
		imgViewCarGroupMember.add(3, (ImageView) view.findViewById(R.id.imgViewCarGroupMemberFour));
		imgViewCarGroupMember.add(4, (ImageView) view.findViewById(R.id.imgViewCarGroupMemberFive));

		imgViewCarGroupCar.add(0, (ImageView) view.findViewById(R.id.imgViewGroupCarOne));
		imgViewCarGroupCar.add(1, (ImageView) view.findViewById(R.id.imgViewGroupCarTwo));
		imgViewCarGroupCar.add(2, (ImageView) view.findViewById(R.id.imgViewGroupCarThree));
		imgViewCarGroupCar.add(3, (ImageView) view.findViewById(R.id.imgViewGroupCarFour));
		imgViewCarGroupCar.add(4, (ImageView) view.findViewById(R.id.imgViewGroupCarFive));

		imgViewCarGroupActivity.add(0, (ImageView) view.findViewById(R.id.iv_cargroup_activity_first));
		imgViewCarGroupActivity.add(1, (ImageView) view.findViewById(R.id.iv_cargroup_activity_second));
		imgViewCarGroupActivity.add(2, (ImageView) view .findViewById(R.id.iv_cargroup_activity_third));

		txtCarGroupActivity.add(0, (TextView) view .findViewById(R.id.tv_cargroup_activity_first));
		txtCarGroupActivity.add(1, (TextView) view .findViewById(R.id.tv_cargroup_activity_second));
		txtCarGroupActivity.add(2, (TextView) view .findViewById(R.id.tv_cargroup_activity_third));
		
		imgViewCarGroupMessage.add(0, (ImageView) view .findViewById(R.id.iv_cargroup_message_first));
		imgViewCarGroupMessage.add(1, (ImageView) view .findViewById(R.id.iv_cargroup_message_second));
		imgViewCarGroupMessage.add(2, (ImageView) view .findViewById(R.id.iv_cargroup_message_third));
		imgViewCarGroupMessage.add(3, (ImageView) view .findViewById(R.id.iv_cargroup_message_fourth));
		imgViewCarGroupMessage.add(4, (ImageView) view .findViewById(R.id.iv_cargroup_message_fifth));

		txCarGroupMessage.add(0, (TextView) view .findViewById(R.id.tv_cargroup_message_first));
		txCarGroupMessage.add(1, (TextView) view .findViewById(R.id.tv_cargroup_message_second));
		txCarGroupMessage.add(2, (TextView) view .findViewById(R.id.tv_cargroup_message_third));
		txCarGroupMessage.add(3, (TextView) view .findViewById(R.id.tv_cargroup_message_fourth));
		txCarGroupMessage.add(4, (TextView) view .findViewById(R.id.tv_cargroup_message_fifth));

		txtGroupTag.add(0, (TextView) view .findViewById(R.id.group_label_one));
		txtGroupTag.add(1, (TextView) view .findViewById(R.id.group_label_two));
		txtGroupTag.add(2, (TextView) view .findViewById(R.id.group_label_three));

		btnApplayToAdd = (Button) view.findViewById(R.id.btnApplayToAdd);
		btnApplayToAdd.setOnClickListener(this);
		btnCarGrouppull = (Button) view.findViewById(R.id.btnCarGrouppull);
		btnCarGrouppull.setOnClickListener(this);
		btnInviteMember = (Button) view.findViewById(R.id.btnInviteMember);
		btnInviteMember.setOnClickListener(this);
		btnShareToFriend = (Button) view.findViewById(R.id.btnShareToFriend);
		btnShareToFriend.setOnClickListener(this);
		// The seller build shares the same button but uses a different label.
		if (ApplicationConfig.APP_ID .equals(ApplicationConfig.SELLER_APP_ID)) {
				btnShareToFriend.setText(R.string.seller_infomation_share_to_friend);
		}
		// Registers this fragment with the base pager class so that onClickRefresh is its refresh
		// callback.
		setOnClickToListener(this);
		unread_message_activity = ((ImageView) view.findViewById(R.id.iv_carinfo_activity_tip));
		unread_message_note = ((ImageView) view.findViewById(R.id.iv_carinfo_message_tip));
		unread_message_note_count = (TextView) view.findViewById(R.id.tx_carinfo_message_tip_count);

		// Both singletons notify this fragment with event 1 through onMessageReceive. The badges
		// are drawn once right away so they reflect the current state before any event arrives.
		groupNewDataLogic = Singlton.getInstance(GroupNewDataLogic.class);
		groupNewDataLogic.addListener(this, 1);

		groupUnReadMsg = Singlton.getInstance(CarGroupUnReadMsg.class);
		groupUnReadMsg.addListener(this, 1);
		showEventMsgAlert();
		showLeaveMsgAlert();
	}

	@Override
	public void onClick(View v) {
		// Every tap is ignored until a type "2" group has loaded; a user who is not logged in is
		// sent to the login screen instead.
		if (groupInfo == null) {
			return;
		}
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			Intent login = new Intent(getActivity(), LoginActivity.class);
			startActivity(login);
			return;
		}

		switch (v.getId()) {
		case R.id.imgViewGroupCar:// 车队车
			Intent carIntent = new Intent(getActivity(), GroupCarAty.class);
			carIntent.putExtra("group_id", Group_id);
			startActivity(carIntent);
			break;
		case R.id.imgViewLeader:
			// Tapping your own leader avatar opens your profile. Otherwise any open chat screen is
			// finished first, and a new single chat with the leader is opened in a new task, with
			// their roles defaulting to "0".
			if (groupInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
				Intent informationIntent = new Intent(getActivity(),InformationAty.class);
				informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
				startActivity(informationIntent);
			}else {
				if (MessageActivity.activity != null) {
					GoloActivityManager.create().finishActivity(MessageActivity.activity);
				}
				Intent intentLeader = new Intent(getActivity(),MessageActivity.class);
				intentLeader.putExtra("Roles",StringUtils.isEmpty(groupInfo.getRoles())?"0" : groupInfo.getRoles());
				intentLeader.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ChatRoom room = new ChatRoom(groupInfo.getUser_id(), groupInfo.getNick_name(), MessageParameters.Type.single);
				intentLeader.putExtra("ChatRoom",room);
				startActivity(intentLeader);
			}
			break;
		case R.id.btnApplayToAdd:// 加入车队
			// Prevents a second join popup from stacking over one that is already showing.
			if (popupWindow!=null && popupWindow.isShowing()) {
				return;
			}
			openPopupWindow(btnApplayToAdd);
			break;
		case R.id.btnShareToFriend:
			// setClassName fixes the target from ApplicationConfig. Share and invite reach the
			// same screen and differ only in their extras; in the invite case, setClassName also
			// replaces the component given to the constructor.
			Intent shareIntent = new Intent();
			shareIntent.putExtra("GROUP_CREATE_INVITE_KEY", Group_id);
			shareIntent.putExtra("GROUP_INFO_RECOME_KEY", "GROUP_INFO_RECOME_VALUE");
			shareIntent.putExtra("GROUP_NAME", groupInfo.getGroup_name());
			shareIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
			startActivity(shareIntent); 
			break;
		case R.id.btnCarGrouppull:// 招募队员
		    Intent groupRecruit = new Intent(getActivity(),CarGroupRecruitAty.class);
            groupRecruit.putExtra("group_id", Group_id);
            groupRecruit.putExtra("type", 1);
            startActivity(groupRecruit);
			break;
		case R.id.btnInviteMember:// 邀请好友
			Intent inviteIntent = new Intent(getActivity(),FriendsSelectActivity.class);
			inviteIntent.putExtra("GROUP_CREATE_INVITE_KEY", Group_id);
			inviteIntent.putExtra("GROUP_INFO_INVITE_KEY", "GROUP_INFO_INVITE_VALUE");
			inviteIntent.setClassName(ApplicationConfig.packageName, ApplicationConfig.getIntiveCarGroupFriends());
			startActivity(inviteIntent);
			break;
		case R.id.imgViewCarGroup:// 车队头像
			// The leader picks a new avatar (request 10). Anyone else opens the viewer on one item
			// built from the full and thumbnail avatar URLs.
			if (isLeader) {
				showSelectImageView();
			} else {
				ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
				MessageObj mesObj = new MessageObj();
				mesObj.setUri(groupInfo.getAvatar_drive());
				mesObj.setThumb(groupInfo.getAvatar_thumb());
				mesList.add(mesObj);

				Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
				tmpIntent.putExtra("BUNDLE", mesList);
				tmpIntent.putExtra("IMAGEPOSITION", 0);
				tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
				startActivity(tmpIntent);
			}
			break;
		case R.id.llImageDes:// 点击更多图片
		case R.id.icon_enter_image:
			// The three photo slots open the viewer at index 0, 1 and 2 of photos; the container
			// and arrow open it at the first image.
			showImage(photos, 0);
			break;
		case R.id.imgViewCarGroupPhotoOne:
			showImage(photos, 0);
			break;
		case R.id.imgViewCarGroupPhotoTwo:
			showImage(photos, 1);
			break;
		case R.id.imgViewCarGroupPhotoThree:
			showImage(photos, 2);
			break;
		case R.id.imgViewGroupMember:// 车队成员
		    
		    Intent memberIntent=new Intent(getActivity(),GroupMemberAty.class);
		    memberIntent.putExtra("group_id", Group_id);
		    memberIntent.putExtra("group_name",groupInfo.getGroup_name());
		    // Request 11 lets onActivityResult compare the returned member list with the known
		    // count and reload the page if they differ.
		    startActivityForResult(memberIntent, 11);
			break;
		case R.id.linear_cargroup_info_activity:// 活动信息
			if(Group_id != null){
				Intent intent=new Intent(getActivity(), ActivityMain.class);
				intent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.GROUP_DATA);
				intent.putExtra(ActivityMain.ID, Group_id);
				getActivity().startActivity(intent);
			}
			break;
		case R.id.cargroup_mycargroup_carinfo_message:// 车队留言板
			if(Group_id != null){
				Intent intent=new Intent(getActivity(), CarGroupMessageLeaveActivity.class);
				intent.putExtra("group_id", Group_id);
				intent.putExtra("group_leader", groupInfo.getUser_id());
				startActivityForResult(intent, REQUEST_CODE_CARGROUP_MESSAGE);
			}
			break;

 		case R.id.layout_honor_list:// 车队荣誉列表
 			if(Group_id != null){
				Intent intent = new Intent(getActivity(),HonorActivity.class);
				intent.putExtra("id", Group_id);//传递车队id
				intent.putExtra("type", "3");//车队荣誉类型
				startActivity(intent);
			}
			break;
		case R.id.llActivity:// 车队活动
		    Intent activityIntent = new Intent(getActivity(),ActivityMain.class);
		    activityIntent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.GROUP_DATA);
		    activityIntent.putExtra(ActivityMain.ID, Group_id);
		    startActivity(activityIntent);
			break;
		case R.id.btnCancel:
			// With bound vehicles, this button reads "later" and applies without sharing a car;
			// without vehicles, it only closes the popup.
			popupWindow.dismiss();
			if(haveRegisterGolo()){
				applyJoinGroup();
			}
			break;
		case R.id.btnSure:
			// With bound vehicles, the car picker opens (request 12) and its result triggers the
			// application. Without vehicles, the application is sent at once with the current
			// car_share.
			popupWindow.dismiss();
			if(haveRegisterGolo()){
				Intent it_share = new Intent(getActivity(),CarGroupSelectedActivity.class);
				it_share.putExtra("data_car_last_selection", car_share);
				it_share.putExtra("apply_cargroup_tip", true);
				startActivityForResult(it_share, 12);
			}else{
				applyJoinGroup();
			}
			break;
		default:
			break;
		}
	}

	// 点击群头像
	private void showSelectImageView() {
		// Picking an image needs mounted external storage; otherwise a toast is shown and nothing
		// opens. Request code 10 is the one onActivityResult handles for the avatar upload.
		String state = Environment.getExternalStorageState();
		if (!state.equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(activity,R.string.personal_infomation_nosdcard, Toast.LENGTH_SHORT).show();
			return;
		}
		GoloIntentManager.startSelectImageView(this,10,1,1);
	}

	// 打开PopupWindow
	private void openPopupWindow(View view) {
		if (view.getId() == R.id.btnApplayToAdd) {
			// The popup content is built only for the join button. Its buttons are wired to
			// onClick, and with bound vehicles they are relabelled to offer sharing a car and the
			// explanatory text is shown.
			popupView = (RelativeLayout) myinflater.inflate(R.layout.personalinformation_text_edit, null);
			etxtContent = (EditText) popupView.findViewById(R.id.etxtContent);
			
			btnCancel = (Button) popupView.findViewById(R.id.btnCancel);
			btnCancel.setOnClickListener(this);
			btnSure = (Button) popupView.findViewById(R.id.btnSure);
			btnSure.setOnClickListener(this);
			if(haveRegisterGolo()){
				btnSure.setText(R.string.group_share_car_immediately);
				btnCancel.setText(R.string.group_share_car_later);
				popupView.findViewById(R.id.txt_content).setVisibility(View.VISIBLE);
			}

			try {
				// The default message joins a hint, the nickname, a comma and two fixed strings. A
				// nickname longer than 20 characters is cut to its first 19 plus "...", so 25
				// characters become 22. Any exception leaves the field unfilled, but the popup
				// still opens.
				String msg =  String.format("%s%s%s%s%s", 
						getString(R.string.friends_default_hint), 
						Singlton.getInstance(UserInfoManager.class).getNickname().length()>20?Singlton.getInstance(UserInfoManager.class).getNickname().substring(0, 19)+"...":Singlton.getInstance(UserInfoManager.class).getNickname(), 
						",", 
						getString(R.string.cargroup_infomation_apply_to_add), 
						getString(R.string.groups));
				setEditText(getString(R.string.apply_group_hint),1, msg);
			} catch (Exception e) {
			}
		}

		// The popup covers the whole screen and is made focusable so the edit field can take the
		// keyboard, and the resize mode keeps the field above it.
		popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
		popupWindow.update();
	}

	// 编辑控件数据处理
	private void setEditText(String lintText, int lines, String content) {
		// Strips the "none set" placeholder from the content, puts the cursor after the remaining
		// text, and toggles the soft keyboard open.
		etxtContent.setHint(lintText);
		etxtContent.setLines(lines);
		etxtContent.setText(content.replace(getString(R.string.personal_infomation_none_set), ""));
		etxtContent.setFocusable(true);
		etxtContent.setSelection(content.replace(getString(R.string.personal_infomation_none_set), "").length());
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	// 申请或留言的数据
	private void applyJoinGroup() {
		// Sends the typed message and car_share. etxtContent exists only after the join popup has
		// been built, so this must follow openPopupWindow. Success dismisses the popup and
		// refreshes the group list. Codes 100301 and 100311 only show toasts, while 100308 and
		// 100318 offer to notify the leader with type "1" or "2".
		gi.applyJoinGroup(Group_id, etxtContent.getText().toString(),car_share, new HttpResponseCallBack() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg) {
				if(!isAdded()){
					return;
				}
				if (stateCode == 4 && code == 0) {
					Toast.makeText(getActivity(),R.string.cargroup_infomation_apply_send_success, Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
					updateGroupList();
				} else if (4 == stateCode && code == 100301) {
					Toast.makeText(getActivity(),getResources().getString(R.string.group_friends_has_full), Toast.LENGTH_SHORT).show();
				} else if (4 == stateCode && code == 100311) {
					Toast.makeText(getActivity(),getResources().getString(R.string.group_share_car_is_full_member), Toast.LENGTH_SHORT).show();
				} else if (4 == stateCode && code == 100308) {
					noticeMsg = getResources().getString(R.string.group_friends_is_full_member);
					dialog = new SuggestedDialog(getActivity(),
						0,
						new SuggestedDialog.DialogListener() {
							@Override
							public void onSumit(int id) {
								SendNoticeToLeader("1", null);
							}

							@Override
							public void onClose() {
							}

							@Override
							public void onCancel() {
							}
					});
					dialog.show();
					dialog.setTitle(noticeMsg);
					dialog.setCancelButton(R.string.cancle);
					dialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
				} else if (4 == stateCode && code == 100318) {
					noticeMsg = getResources().getString(R.string.group_share_car_is_full_member);
					dialog = new SuggestedDialog(getActivity(),
							0,
							new SuggestedDialog.DialogListener() {
								@Override
								public void onSumit(int id) {
									SendNoticeToLeader("2", null);
								}

								@Override
								public void onClose() {
								}

								@Override
								public void onCancel() {
								}
							});
					dialog.show();
					dialog.setTitle(noticeMsg);
					dialog.setCancelButton(R.string.cancle);
					dialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
				} else {
					Toast.makeText(getActivity(),R.string.cargroup_infomation_apply_send_failed, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 更新群列表
	public void updateGroupList() {
		// Runs the list request for type "2" on a pool thread. A successful list is written to
		// GroupDao on another pool thread, and event 4391 is then fired with no extra arguments.
		// Any failure fires 4392 instead. The interrupt checks let a stopped task skip the
		// database write or the event.
		ThreadPoolManager.getInstance(CarGroupInfoFragment.class.getName()).startTaskThread(new Runnable() {

			@Override
			public void run() {
				groupInterface.updateGroupList("2",
						new HttpResponseEntityCallBack<List<GroupEntity>>() {

							@Override
							public void onResponse(int stateCode, int cmdCode, int code, String msg, final List<GroupEntity> result) {
								
								if (4 == stateCode) {
									if (code == 0 && result != null) {
										ThreadPoolManager.getInstance(CarGroupInfoFragment.class.getName()).startTaskThread(
												new Runnable() {

												@Override
												public void run() {
													if (!Thread.currentThread().isInterrupted()) {
														GroupDao groupDao = DaoMaster.getInstance().getSession().getGroupDao();
														groupDao.updateGroupList(result, Integer.valueOf(2));
														if (!Thread.currentThread().isInterrupted()) {
															Singlton.getInstance(FriendsEventManager.class).fireEvent(4391);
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

	// 发送提醒队长处理
	private void SendNoticeToLeader(String type, String msg) {
		// Only the response code is checked, not stateCode. On 0 it confirms with a toast and
		// closes the popup if it is still open.
		groupInterface.sendNotice(Group_id, type, msg, new HttpResponseCallBack() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg) {
				if(isAdded()){
					if(code == 0){
						Toast.makeText(getActivity(),R.string.cargroup_infomation_send_notice_to_leader, 1000).show();
						popupWindow.dismiss();
					}
				}
			}
		});
	}

	// 点击群图片处理
	private void showImage(ArrayList<UserFace> photo, int position) {
		// The list is built from the photos field rather than the parameter, which is the same
		// object in every call here. Each entry carries the full and thumbnail URLs, and position
		// selects the first image shown.
		ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		for (int j = 0; j < photos.size(); j++) {
			try {
				MessageObj mesObj = new MessageObj();
				mesObj.setUri(photos.get(j).getFace_url());
				mesObj.setThumb(photos.get(j).getThumb_url());
				mesList.add(mesObj);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		
		Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
		tmpIntent.putExtra("BUNDLE", mesList);
		tmpIntent.putExtra("IMAGEPOSITION", position);
		tmpIntent.setClass(getActivity(), ShowImageDetailActivity.class);
		startActivity(tmpIntent);
	}

	/**
	 * Clears the bitmap cache, stops pending loads, and nulls utils so that a later onPause or
	 * onResume skips it. It also removes every listener this fragment registered.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utils != null) {
			utils.clearMemoryCache();
			utils.exitTasksEarly(true);
			utils = null;
		}
		Singlton.getInstance(FriendsEventManager.class).removeListener(this, 4391);
		if (groupUnReadMsg != null) {
			groupUnReadMsg.removeListener(this);
		}
		if (groupNewDataLogic != null) {
			groupNewDataLogic.removeListener(this);
		}
	}

	/**
	 * Ends the page-statistics interval that onResume starts, and pauses bitmap loading.
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), CarGroupInfoFragment.class.getName());
		if (utils != null) {
			utils.onPause();
		}
	}

	/**
	 * Refreshes only when the page is visible, its body is inflated and a user is logged in. It
	 * reloads the vehicle list used by haveRegisterGolo, rereads the cached group, repeats
	 * readLocalData's join-button rule, and updates the level text.
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), CarGroupInfoFragment.class.getName());
		if (utils != null) {
			utils.onResume();
		}
		if (isVisible && relativeLayout != null) {
			if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
				getCarList();
				group = DaoMaster.getInstance().getSession().getGroupDao()
						.queryGroup(Group_id);
				if (DaoMaster
						.getInstance()
						.getSession()
						.getGroupDao()
						.queryNewMember(Group_id,
								Singlton.getInstance(UserInfoManager.class)
										.getUserId()) != null) {
					if (group == null || !Singlton.getInstance(UserInfoManager.class).getUserId()
							.equals(group.getLeader())) {
						btnApplayToAdd.setVisibility(View.GONE);
					}
				}
				if(group != null && !StringUtils.isEmpty(group.getLevel())){
					txtCarGroupLevel.setText(group.getLevel());
				}
			}
		}

	}
	
	// 判断是否有绑定golo盒子
	public boolean haveRegisterGolo(){
		// False until onResume has loaded a non-empty vehicle list, so it stays false before the
		// first resume and for users who are not logged in.
		return serial_list != null && serial_list.size() > 0;
	}
	
	// 获取golo车辆列表
	private void getCarList(){
		// The three numeric arguments are passed through unchanged to VehicleLogic.
		serial_list = Singlton.getInstance(VehicleLogic.class).getMyCar(3,4,1);
	}

	/**
	 * Does nothing; refreshing is driven by visibility changes and events instead.
	 */
	@Override
	public void onClickRefresh() {

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with no data, or not RESULT_OK, are ignored.
		if(data!=null){
			if (resultCode == Activity.RESULT_OK) {
				if (requestCode == 10) {
					// The thumbnail path of the chosen image is uploaded as the new avatar. The
					// outcome is posted to handler, which updates the page only while the fragment
					// is attached.
					ImgThumbBean imgThumbBean = (ImgThumbBean) data.getSerializableExtra("imgPath");
					String path = imgThumbBean.getImgthumb();
					groupInterface.setGroupFace(groupInfo.getGroup_id(),path, new HttpResponseEntityCallBack<HashMap<String,String>>() {
						
						@Override
						public void onResponse(int stateCode, int cmdCode, int code, String msg,
								HashMap<String,String> result) {
							if (stateCode == 4 && code == 0) {
								handler.obtainMessage(MODIFY_GROUP_FACE_SUCCESS, result).sendToTarget();
							} else {
								handler.obtainMessage(MODIFY_GROUP_FACE_FAILED).sendToTarget();
							}
						}
					});
				}else if (requestCode == 11) {// 从选择队员页面过来，从加载
						ArrayList<FriendInfo> al_friendInfo = (ArrayList<FriendInfo>) data.getSerializableExtra("al_friendInfo");
						// A reload happens only when the returned friend count differs from
						// member_number minus one. For example, with "6" members a list of 5
						// changes nothing, but a list of 4 retitles the host to the group name,
						// "(", 5 and the people string, then refetches.
						if (al_friendInfo != null && al_friendInfo.size()!=(StringUtils.isEmpty(groupInfo.getMember_number()) ? 0 : Integer.parseInt(groupInfo.getMember_number()))-1)
						 {
							Activity activity = getActivity();
							String resultsText = String.format("%s%s%d%s",groupInfo.getGroup_name(),"(",al_friendInfo.size() + 1,getString(R.string.people_string));
							if (activity instanceof MessageActivity) {
								((MessageActivity) activity).setTitle(resultsText);
							} else if(activity instanceof InformationAty){
							    ((InformationAty) activity).setTitle(resultsText);
							}
							 initData(groupInfo.getGroup_id());
						}
				} else if(requestCode == 12){
					// The picked vehicle ids become car_share, and the application is sent
					// straight away.
					car_share = data.getStringExtra("data_json_car_id");
					applyJoinGroup();
				} else if (requestCode == REQUEST_CODE_CARGROUP_MESSAGE) {
					initData(Group_id);
				}
		   }
		}
	}

	// 处理修改群头像的结果
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are dropped.
			if (isAdded()) {
				switch (msg.what) {
				case MODIFY_GROUP_FACE_SUCCESS:
					HashMap<String, String> result = (HashMap<String, String>) msg.obj;
					// The page changes only when the reply contains avatar_thumb. The view and
					// cached group are then updated, drive_url is added if present, the group is
					// saved, and a toast confirms.
					if (result.containsKey("avatar_thumb")) {
						utils.display(imgViewCarGroup,result.get("avatar_thumb"), headConfig);
						if (group != null) {
							
							group.setGroup_url(result.get("avatar_thumb"));
							if (result.containsKey("avatar_drive")) {
								group.setDrive_url(result.get("avatar_drive"));
							}
							
							DaoMaster.getInstance().getSession().getGroupDao()	.saveGroup(group);
						}
						Toast.makeText(activity,R.string.personal_infomation_update_success, Toast.LENGTH_SHORT).show();
					}
					break;
				case MODIFY_GROUP_FACE_FAILED:
					Toast.makeText(activity,R.string.personal_infomation_update_failed, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	};

	@Override
		public void onMessageReceive(Object sender, int eventID, Object... args) {
			if (sender instanceof FriendsEventManager) {
				switch (eventID) {
				// Routes by sender type. Event 4391 from FriendsEventManager reloads only when its
				// first argument matches this group's id; events without arguments are ignored.
				case 4391:
					if(args != null && args.length > 0){
						String group_id = args[0].toString();
						// Only an event carrying this group's id as its first argument triggers a
						// reload. The stored group changed (a member removed), so it is read again
						// before the reload merges into it and saves it.
						if(Group_id.equals(group_id)){
							group = DaoMaster.getInstance().getSession().getGroupDao().queryGroup(Group_id);
							initData(Group_id);
						}
					}
					break;
				default:
					break;
				}
			} else if (sender instanceof CarGroupUnReadMsg) {
				// Unread-count changes affect only the message-board badge, while new-data changes
				// can affect both badges.
				switch (eventID) {
				case 1:
					showLeaveMsgAlert();
					break;
				default:
					break;
				}
			} else if (sender instanceof GroupNewDataLogic) {
				switch (eventID) {
				case 1:
					showLeaveMsgAlert();
					showEventMsgAlert();
					break;
				default:
					break;
				}
			}
		}

	/**
	 * Shows the activity dot whenever new activity data is flagged for this group.
	 */
	private void showEventMsgAlert() {
		boolean hasEvent = groupNewDataLogic.haveData4GidEvent(Group_id);
		if (hasEvent) {
			unread_message_activity.setVisibility(View.VISIBLE);
		} else {
			unread_message_activity.setVisibility(View.GONE);
		}
	}

	private void showLeaveMsgAlert() {
		int count = groupUnReadMsg.getMsgCount4GidLeave(Group_id);
		if (count > 0) {
			unread_message_note.setVisibility(View.GONE);
			unread_message_note_count.setVisibility(View.VISIBLE);
			// A positive unread count replaces the dot with a number capped at "99+": 7 shows "7"
			// and 150 shows "99+".
			if (count > 99) {
				unread_message_note_count.setText("99+");
			} else {
				unread_message_note_count.setText(""+ count);
			}
		} else {
			unread_message_note_count.setVisibility(View.GONE);
			// With no unread count, the dot still appears if new message-board data is flagged for
			// this group.
			boolean hasLeave = groupNewDataLogic.haveData4GidLeave(Group_id);
			if (hasLeave) {
				unread_message_note.setVisibility(View.VISIBLE);
			} else {
				unread_message_note.setVisibility(View.GONE);
			}
		}
	}
}
