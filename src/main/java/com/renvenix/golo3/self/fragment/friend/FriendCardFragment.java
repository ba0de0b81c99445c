/*
 * Shows a friend's profile card inside a view pager: usual places, last login and registration
 * times, honor count, car groups, activity groups and driving tags. onAttach keeps the host
 * activity, creates the FriendInformationInterface and reads the "ChatRoom" argument, whose id
 * names the friend. onCreateView looks up all views, which start hidden unless the layout says
 * otherwise. The first time the page becomes visible, setUserVisibleHint starts loadingData, and
 * the callback stores the result in friend and fills the views through initData. Click handling
 * waits until friend is loaded, then opens detail or list screens for that friend's user id.
 */
package com.renvenix.golo3.self.fragment.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;

/*** 好友信息卡片界面
 */
public class FriendCardFragment extends ViewPagerFragment implements View.OnClickListener {
	
	/**
	 * Kept from onCreateView; nothing else in this class reads it.
	 */
	private LayoutInflater myinflater;
	
	/**
	 * Text fields filled by initData; the two time fields get formatted timestamps.
	 */
	private TextView txtOffenAppear,txtLoginTime,txtRegisterTime;
	private TextView txtlineEmergency,txtlineHelp,txtHelp;
	/**
	 * Section rows that initData shows or hides depending on whether the friend has data for them.
	 */
	private RelativeLayout rlOffenAppear,rlsActivity,rlsCarGroup,rlHonor;
	
	private TextView txtlineActivity,txtlineCarGroup,txtlineHonor;
	private TextView txtHonor;
	/**
	 * Container for the driving tag rows; every drive row and text view is looked up inside it,
	 * not in the root view.
	 */
	private View iclDriveTag;
	private View iclHonor;
	
	private ImageView imgviewGroup;
	private ImageView imgViewActivity;
	
	/**
	 * Four image slots, where index i matches entry i of the friend's activity group list;
	 * initData stores that entry's group id as the view's tag, and onClick reads it back.
	 */
	private ArrayList<ImageView> imgviewActivity_list;
	/**
	 * Four image slots for the friend's car groups, indexed and tagged with group ids just like
	 * imgviewActivity_list.
	 */
	private ArrayList<ImageView> imgviewCarGroup_list;
	private LinearLayout llActivity,llGroup;
	
	/**
	 * Created once in onAttach and destroyed in onDestroy; all network loading goes through it.
	 */
	private FriendInformationInterface fi;
	/**
	 * Null until a load succeeds, so setUserVisibleHint uses it to avoid loading twice and onClick
	 * uses it to ignore taps before data arrives.
	 */
	private FriendInfo friend;
	/**
	 * Host activity saved in onAttach; while it is null, setUserVisibleHint does not load
	 * anything.
	 */
	private Activity activity;
	
	/**
	 * Loading and failure placeholder for group avatars, built once in onCreateView.
	 */
	private BitmapDisplayConfig headConfig;
	/**
	 * Four name labels, by position, for the car group slots.
	 */
	private ArrayList<TextView> groupNameList;
	private ArrayList<TextView> activityNameList;
	
	/**
	 * Image loader shared by both avatar loops; it is paused and resumed with the fragment and
	 * released in onDestroy.
	 */
	private FinalBitmap utils;
	
	private RelativeLayout rlDriveTimeLenth,rlDriveTime,rlDriveLenth,rlDriveSpeed,
	                       rlDriveRange,rlDriveWear,rlDriveAct,rlDriveTag,rlEmergency;
	private TextView txtDriveTimeLenth,txtDriveTime,txtDriveLenth,txtDriveSpeed,txtDriveRange,txtDriveWear,txtDriveAct;
	private TextView txtlineDriveTimeLenth,txtlineDriveTime,txtlineDriveLenth,txtlineDriveSpeed,txtlineDriveRange,txtlineDriveWear,txtlineDriveAct;
	/**
	 * Parcelable argument read in onAttach; its id is the target user id passed to getFriendInfo.
	 */
	private ChatRoom chatRoom;
   
   
	/**
	 * Builds the card view and caches every child view in fields for initData and onClick to use
	 * later. It relies on onAttach having run first, because headConfig and utils are built from
	 * activity.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.friendinformation_card, container, false);
		myinflater = inflater;
		
		txtOffenAppear = (TextView) v.findViewById(R.id.txtOffenAppear);
  		txtLoginTime = (TextView) v.findViewById(R.id.txtLoginTime);
  		
  		txtRegisterTime = (TextView) v.findViewById(R.id.txtRegisterTime);
  		txtlineEmergency = (TextView) v.findViewById(R.id.txtlineEmergency);
  		txtlineHelp = (TextView) v.findViewById(R.id.txtlineHelp);
  		
  		rlOffenAppear = (RelativeLayout) v.findViewById(R.id.rlOffenAppear);
  		
  		txtlineCarGroup = (TextView) v.findViewById(R.id.txtlineCarGroup);
  		txtlineActivity = (TextView) v.findViewById(R.id.txtlineActivity);
  		txtlineHonor = (TextView) v.findViewById(R.id.txtlineHonor);
  		txtHonor = (TextView) v.findViewById(R.id.txtHonour);
  		
  		rlsActivity = (RelativeLayout) v.findViewById(R.id.rlsActivity);
  		rlsCarGroup = (RelativeLayout) v.findViewById(R.id.rlsCarGroup);
  		rlHonor = (RelativeLayout) v.findViewById(R.id.rlHonour);
  		iclHonor = v.findViewById(R.id.iclHonor);
  		//行车标签
  		iclDriveTag = v.findViewById(R.id.iclDriveTag);
  		rlDriveTag = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
   		rlDriveTimeLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTimeLenth);
		rlDriveTime = (RelativeLayout)iclDriveTag.findViewById(R.id.rlDriveTime);
   		rlDriveLenth = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveLenth);
		rlDriveSpeed = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveSpeed);
		rlDriveRange = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveRange);
		rlDriveWear = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveWear);
		rlDriveAct = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct);
		txtDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveTimeLenth);
  		txtDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtDriveTime);
  		txtDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveLenth);
  		txtDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed);
  		txtDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtDriveRange);
  		txtDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtDriveWear);
  		txtDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtDriveAct);
  		txtlineDriveTimeLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTimeLenth);
  		txtlineDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveTime);
  		txtlineDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveLenth);
  		txtlineDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveSpeed);
  		txtlineDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveRange);
  		txtlineDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveWear);
  		txtlineDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtlineDriveAct);
  		
  	 
		// The lists and config are only created when null, so a second view creation reuses the
		// same objects.
		if (imgviewActivity_list == null)
		{
			imgviewActivity_list = new ArrayList<ImageView>();
		}
		if (imgviewCarGroup_list == null)
		{
			imgviewCarGroup_list = new ArrayList<ImageView>();
		}
	
		if (headConfig == null)
		{
			headConfig = new BitmapDisplayConfig();
			headConfig.setLoadfailDrawable(activity.getResources().getDrawable(R.drawable.golo_other_default_image));
			headConfig.setLoadingDrawable(activity.getResources().getDrawable(R.drawable.golo_other_default_image));
		}
		
		// add(index, ...) puts each slot at a fixed position so index i in initData matches the
		// i-th group.
		imgviewActivity_list.add(0, (ImageView) v.findViewById(R.id.imgViewActivityOne));
		imgviewActivity_list.add(1, (ImageView) v.findViewById(R.id.imgViewActivityTwo));
		imgviewActivity_list.add(2, (ImageView) v.findViewById(R.id.imgViewActivityThree));
		imgviewActivity_list.add(3, (ImageView) v.findViewById(R.id.imgViewActivityFour));
		imgviewCarGroup_list.add(0, (ImageView) v.findViewById(R.id.imgViewGroupOne));
		imgviewCarGroup_list.add(1, (ImageView) v.findViewById(R.id.imgViewGroupTwo));
		imgviewCarGroup_list.add(2, (ImageView) v.findViewById(R.id.imgViewGroupThree));
		imgviewCarGroup_list.add(3, (ImageView) v.findViewById(R.id.imgViewGroupFour));
		imgviewGroup = (ImageView) v.findViewById(R.id.imgViewGroup);
  		imgViewActivity = (ImageView) v.findViewById(R.id.imgViewActivity);
  		txtHelp = (TextView) v.findViewById(R.id.txtHelp);
  		
  		// The single slots get this listener in initData, once they carry a group id.
  		imgviewGroup.setOnClickListener(this);
  		imgViewActivity.setOnClickListener(this);
  		
     	rlEmergency = (RelativeLayout) v.findViewById(R.id.rlEmergency);
  		
  		rlEmergency.setOnClickListener(this);
  		rlHonor.setOnClickListener(this);
  		
  		//防止重复实例化
        if ( utils==null )
        {
        	utils = new FinalBitmap(activity);
        }
  		
        if (groupNameList == null)
		{
			groupNameList = new ArrayList<TextView>();
		}
        groupNameList.add(0, (TextView) v.findViewById(R.id.txtGroupOne));
        groupNameList.add(1, (TextView) v.findViewById(R.id.txtGroupTwo));
        groupNameList.add(2, (TextView) v.findViewById(R.id.txtGroupThree));
        groupNameList.add(3, (TextView) v.findViewById(R.id.txtGroupFour));
        
        if (activityNameList == null)
		{
			activityNameList = new ArrayList<TextView>();
		}
        activityNameList.add(0, (TextView) v.findViewById(R.id.txtActivityOne));
        activityNameList.add(1, (TextView) v.findViewById(R.id.txtActivityTwo));
        activityNameList.add(2, (TextView) v.findViewById(R.id.txtActivityThree));
        activityNameList.add(3, (TextView) v.findViewById(R.id.txtActivityFour));
        
        llGroup = ((LinearLayout) v.findViewById(R.id.llGroup));
        llActivity = ((LinearLayout) v.findViewById(R.id.llActivity));
        
        llGroup.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        
        if (friend != null) initData(friend);

  		return v;
	}
	/**
	 * Runs before onCreateView, so activity, fi and chatRoom are ready for the rest of the
	 * lifecycle.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		if (fi == null)
		{
			fi = new FriendInformationInterface(activity);
		}
		// getArguments must hold a "ChatRoom" parcelable; without arguments this call would fail,
		// and without the key chatRoom stays null and loading later fails on getId.
		chatRoom = getArguments().getParcelable("ChatRoom");
	}
	
	/**
	 * The view pager calls this when the page changes; the load starts only when the page is
	 * visible, attached and not yet loaded.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		
		if (activity != null && isVisibleToUser)
		{
			if (friend == null)
			{
				// The dialog is dismissed at once without network, otherwise in the response callback, on both success and failure.
				GoloProgressDialog.showProgressDialog(activity,
						activity.getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
				// 获取好友信息
				loadingData(chatRoom.getId());
			}
		}
	}
	
	/**
	 * 调用接口获取信息
	 * 
	 * @param target_id
	 */
	private void loadingData(String target_id) {
		// 取接口时需判断网络
		if (!Utils.isNetworkAccessiable(activity)) {
			// With no network, only a toast is shown and friend stays null, so the next time the
			// page becomes visible it tries again.
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.personal_infomation_check_net),
					Toast.LENGTH_LONG).show();
			GoloProgressDialog.dismissProgressDialog(activity);
		} else {
			// The callback runs later; it reads and writes friend and the views, so it assumes the
			// view still exists when the response arrives.
			fi.getFriendInfo(target_id, new HttpResponseEntityCallBack<FriendInfo>() {

						@Override
						public void onResponse(int type, int flag, int code,
								String message, FriendInfo info) {
							// Only response type 4 is treated as success; any other type leaves
							// friend null and shows the load-failed toast.
							if (type == 4) {
								friend = info;
								initData(friend);
							} else {
								Toast.makeText(
										activity,
										activity.getResources().getString(
												R.string.personal_infomation_load_failed),
										Toast.LENGTH_LONG).show();
							}
							GoloProgressDialog.dismissProgressDialog(activity);
						}
					});
		}
	}

	/**
	 * Every branch needs the friend's user id, so taps before a successful load, or on a friend
	 * with an empty user id, are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (friend==null || StringUtils.isEmpty(friend.getUser_id())) return;
		
		switch(v.getId())
		{
		// Opens the appraisal screen with action type 3, the friend as holder and is_public false.
		case R.id.rlEmergency:
			// 跳到紧急救助tag界面
			Intent appIntent3 = new Intent(activity, AppraiseAcitvity.class);
			appIntent3.putExtra("action_type", 3);
			appIntent3.putExtra("holder_id", friend.getUser_id());
			appIntent3.putExtra("is_public", false);
			activity.startActivity(appIntent3);
			break;
		
   	    // Opens the activity list in personal mode for this friend's user id.
   	    case R.id.llActivity:
   	    case R.id.imgViewActivity:
   	    	Intent eventIntent = new Intent(activity, ActivityMain.class);
			eventIntent.putExtra(ActivityMain.SHOW_TYPE,ActivityMain.PERSONNAL_DATA);
			eventIntent.putExtra(ActivityMain.ID,friend.getUser_id());
			startActivity(eventIntent);
			break;
   	    case R.id.imgViewActivityOne:
   	    	// getTag holds the group id stored by initData; a slot that initData did not fill has
   	    	// no tag, so getTag returns null.
   	    	StringBuilder activity_event_id = new StringBuilder(imgviewActivity_list.get(0).getTag().toString());
			showActivityDetail(activity_event_id.toString());
   	    	break;
   	    case R.id.imgViewActivityTwo:
   	    	StringBuilder activity_event_id2 = new StringBuilder(imgviewActivity_list.get(1).getTag().toString());
			showActivityDetail(activity_event_id2.toString());
	    	break;
   	    case R.id.imgViewActivityThree:
   	    	StringBuilder activity_event_id3 = new StringBuilder(imgviewActivity_list.get(2).getTag().toString());
			showActivityDetail(activity_event_id3.toString());
	    	break;
   	    case R.id.imgViewActivityFour:
   	    	StringBuilder activity_event_id4 = new StringBuilder(imgviewActivity_list.get(3).getTag().toString());
			showActivityDetail(activity_event_id4.toString());
	    	break;
   	    // Opens the car group list for this friend.
   	    case R.id.llGroup:
   	    case R.id.imgViewGroup:
   	    	Intent groupIntent = new Intent(activity, CarGroupListAty.class);
   			groupIntent.putExtra("user_id", friend.getUser_id());
   			startActivity(groupIntent);
   	    	break;
   	    // Same tag lookup as the activity slots; the id opens the group chat through
   	    // showCarGroupDetail.
   	    case R.id.imgViewGroupOne:
   	    	StringBuilder group_id = new StringBuilder(imgviewCarGroup_list.get(0).getTag().toString());
			showCarGroupDetail(group_id.toString());
   	    	break;
   	    case R.id.imgViewGroupTwo:
   	    	StringBuilder group_id2 = new StringBuilder(imgviewCarGroup_list.get(1).getTag().toString());
			showCarGroupDetail(group_id2.toString());
	    	break;
   	    case R.id.imgViewGroupThree:
   	    	StringBuilder group_id3 = new StringBuilder(imgviewCarGroup_list.get(2).getTag().toString());
			showCarGroupDetail(group_id3.toString());
	    	break;
   	    case R.id.imgViewGroupFour:
   	    	StringBuilder group_id4 = new StringBuilder(imgviewCarGroup_list.get(3).getTag().toString());
			showCarGroupDetail(group_id4.toString());
	    	break;
   	  	// Opens the honor screen for this user id with type "1".
   	  	case R.id.rlHonour:
			Intent honorIntent = new Intent(activity, HonorActivity.class);
			honorIntent.putExtra("id", friend.getUser_id());
			honorIntent.putExtra("type", "1");
			startActivity(honorIntent);
			break;
		}

	}
	
	/**
	 * Fills the card from a loaded FriendInfo and shows each section only when its data is
	 * present. Sections with no data keep whatever visibility the layout gave them.
	 */
	@SuppressWarnings("deprecation")
	private void initData(FriendInfo info) {
		if(info==null) return;

		if(!StringUtils.isEmpty(info.getDrive_lable()))
		{
			
		}
		
		if(!StringUtils.isEmpty(info.getOften_apper()))
		{
			txtOffenAppear.setText(info.getOften_apper());
			rlOffenAppear.setVisibility(View.VISIBLE);
		}
		
		// Login and registration times arrive as seconds, so they are multiplied by 1000 to get
		// milliseconds for Date; for example "60" becomes 60000 ms.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(!StringUtils.isEmpty(info.getLogintime()))
   		{
			String date = sdf.format(new Date(Long.parseLong(info.getLogintime())*1000));
			txtLoginTime.setText(date);
   		}
		if(!StringUtils.isEmpty(info.getRegister_time()))
   		{
			String date = sdf.format(new Date(Long.parseLong(info.getRegister_time())*1000));
			txtRegisterTime.setText(date);
   		}
		if(!StringUtils.isEmpty(info.getHonor()))
   		{
			// Builds prefix + count + suffix text, then colours the count in yellow; for a count
			// of "5" the 5 is the coloured part.
			String temp = String.format("%s%s%s",activity.getResources().getString(R.string.personal_infomation_total),info.getHonor(),activity.getResources().getString(R.string.personal_infomation_once));
			SpannableStringBuilder sp =Utils.getColorSpannBuilder(activity.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal),temp,info.getHonor());
			txtHonor.setText(sp);
   		}
		// An empty honor string counts as "0"; zero or negative hides the honor row, its line and
		// the emergency line, and any positive count shows all three.
		if(Integer.parseInt(StringUtils.isEmpty(info.getHonor())?"0":info.getHonor())<=0 )
   		{
   			rlHonor.setVisibility(View.GONE);
   			txtlineHonor.setVisibility(View.GONE);
   			txtlineEmergency.setVisibility(View.GONE);
   		}
   		else
   		{
   			rlHonor.setVisibility(View.VISIBLE);
   			txtlineHonor.setVisibility(View.VISIBLE);
   			txtlineEmergency.setVisibility(View.VISIBLE);
   		}
		if(info.getCargroup()!=null){
			// At most three groups are shown: with five groups the bound is 3, with two it is 2;
			// slot i gets the group's id as tag, its avatar if it has a thumbnail, and its name if
			// present.
			for(int i=0;i<(info.getCargroup().size()>3?3:info.getCargroup().size());i++)
			{
				imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
				imgviewCarGroup_list.get(i).setTag(info.getCargroup().get(i).getGroup_id());
				imgviewCarGroup_list.get(i).setOnClickListener(this);
				if(utils!=null&&imgviewCarGroup_list.get(i)!=null&&headConfig!=null&&null!=info.getCargroup().get(i)
						&&!StringUtils.isEmpty(info.getCargroup().get(i).getAvatar_thumb()))
						utils.display(imgviewCarGroup_list.get(i),info.getCargroup().get(i).getAvatar_thumb(),headConfig);
				if(  null!=info.getCargroup().get(i)
						&&!StringUtils.isEmpty(info.getCargroup().get(i).getGroup_name()))
					groupNameList.get(i).setText(info.getCargroup().get(i).getGroup_name());
			}
			// The section header, divider and click area appear only when the list is not empty;
			// an empty list leaves them as the layout set them.
			if(info.getCargroup().size()>0)
			{
				rlsCarGroup.setVisibility(View.VISIBLE);
				txtlineCarGroup.setVisibility(View.VISIBLE);
				llGroup.setVisibility(View.VISIBLE);
			}
		}
		if(info.getActivitygroup()!=null){
			// Same three-slot limit as for car groups; unlike that loop, the name is set without a
			// null or empty check.
			for(int i=0;i<(info.getActivitygroup().size()>3?3:info.getActivitygroup().size());i++)
			{
				imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
				imgviewActivity_list.get(i).setTag(info.getActivitygroup().get(i).getGroup_id());
				imgviewActivity_list.get(i).setOnClickListener(this);
				if(utils!=null&&imgviewActivity_list.get(i)!=null&&headConfig!=null&&null!=info.getActivitygroup().get(i)
						&&!StringUtils.isEmpty(info.getActivitygroup().get(i).getAvatar_thumb()))
						{
							utils.display(imgviewActivity_list.get(i),info.getActivitygroup().get(i).getAvatar_thumb(),headConfig);
						}
				activityNameList.get(i).setText(info.getActivitygroup().get(i).getGroup_name());
			}
			if(info.getActivitygroup().size()>0)
			{
				rlsActivity.setVisibility(View.VISIBLE);
				txtlineActivity.setVisibility(View.VISIBLE);
				llActivity.setVisibility(View.VISIBLE);
			}
		}
		
		// Each known key in the tag map shows its own row and divider; keys missing from the map
		// keep their rows hidden, and unknown keys are ignored.
		if(info.getDrive_tag()!=null && info.getDrive_tag().size()>0)
		{
			iclDriveTag.setVisibility(View.VISIBLE);
			Map<String, String> Drive_tag = info.getDrive_tag();
			
			if(Drive_tag.containsKey("tag_time_avg"))//平均时长
			{
				txtDriveTimeLenth.setText(Drive_tag.get("tag_time_avg"));
				rlDriveTimeLenth.setVisibility(View.VISIBLE);
				txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("time_tag"))//总时长
			{
				txtDriveTime.setText(Drive_tag.get("time_tag"));
			    rlDriveTime.setVisibility(View.VISIBLE);
			    txtlineDriveTime.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("tag_mileage"))//总里程
			{
				txtDriveLenth.setText(Drive_tag.get("tag_mileage"));
			    rlDriveLenth.setVisibility(View.VISIBLE);
			    txtlineDriveLenth.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("tag_speed"))//平均速度
			{
				txtDriveSpeed.setText(Drive_tag.get("tag_speed"));
			    rlDriveSpeed.setVisibility(View.VISIBLE);
			    txtlineDriveSpeed.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("tag_range"))//续航里程
			{
				txtDriveRange.setText(Drive_tag.get("tag_range"));
			    rlDriveRange.setVisibility(View.VISIBLE);
			    txtlineDriveRange.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("tag_oil"))//平均油耗
			{
				txtDriveWear.setText(Drive_tag.get("tag_oil"));
			    rlDriveWear.setVisibility(View.VISIBLE);
			    txtlineDriveWear.setVisibility(View.VISIBLE);
			}
			
			if(Drive_tag.containsKey("tag_behavior"))//驾驶行为
			{
				txtDriveAct.setText(Drive_tag.get("tag_behavior"));
			    rlDriveAct.setVisibility(View.VISIBLE);
			    txtlineDriveAct.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	/**
	 * Releases the image loader and the network interface; utils is set to null so later null
	 * checks in onPause and onResume skip it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		utils.clearMemoryCache();
		if(utils!=null ){
           utils.exitTasksEarly(true);
           utils=null;
		}
		if(fi!=null){
			fi.destroy();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the page statistics session started in onResume, using the class name as the page
		// key so that both calls match.
		StatService.onPageEnd(getActivity(), FriendCardFragment.class.getName());
        if ( utils!=null )utils.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),FriendCardFragment.class.getName());
		if ( utils!=null )utils.onResume();
	}
	
	/**
	 * Opens the activity detail screen for the given group id under the "id" extra.
	 */
	private void showActivityDetail(String id){
		Intent activityDetail = new Intent(activity,ActivityDetail.class);
		activityDetail.putExtra("id", id);
		startActivity(activityDetail);
	}
	/**
	 * Opens a group chat by building a ChatRoom with an empty name and group type, passed under
	 * the same "ChatRoom" key this fragment reads in onAttach.
	 */
	private void showCarGroupDetail(String id){
		Intent intent=new Intent(activity, MessageActivity.class); 
    	ChatRoom item = new ChatRoom(id, "", MessageParameters.Type.group); 
    	intent.putExtra("ChatRoom", item);
    	startActivity(intent); 
	}
}
