/*
 * Shows the signed-in user's profile card as one page of a view pager: level, points, drive tags,
 * honours, car groups, activities and a QR code of the user id. The view is inflated and wired in
 * onCreateView/init, but data loads only when setUserVisibleHint reports the page visible and no
 * user has been loaded yet. With no network, initData renders the cached UserInfo at once.
 * Otherwise it asks UserInfoManager to fetch and waits for the USER_INFO_FROM_NET event in
 * onMessageReceive. Both paths end in loadingData, which fills the views and closes the progress
 * dialog, and onClick opens other screens only once user is set.
 */
package com.renvenix.golo3.self.fragment.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.cargroup.activity.CarGroupActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.HonorActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.FileTool;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.ArrayList;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;

/**
 * 个人信息卡片
 */

public class PersonalCardFragment extends ViewPagerFragment implements
        View.OnClickListener, PropertyListener {
    /**
     * Filled by loadingData only when the matching value is non-empty; each txtline* view is made
     * visible together with the section it follows.
     */
    private TextView txtLevel, txtPoints, txtOffenAppear, txtLoginTime,
            txtRegisterTime, txtHelp, txtHonor, txtlineCarGroup,
            txtlineActivity,txtlineHelp,txtlineHonor;
    /**
     * 车队
     */
    private ArrayList<TextView> groupNameList;
    /**
     * 活动
     */
    private ArrayList<TextView> activityNameList;

    /**
     * Four car-group thumbnail slots in the order One to Four; slot i shows car group entry i, and
     * its tag holds that group's id, which onClick reads back.
     */
    private ArrayList<ImageView> imgviewCarGroup_list;
    /**
     * Four activity thumbnail slots kept in the same order as imgviewCarGroup_list; slot i's tag
     * holds the id of activity group entry i.
     */
    private ArrayList<ImageView> imgviewActivity_list;
    private RelativeLayout rlsActivity, rlsCarGroup, rlHonor, rlEmergency;
    private LinearLayout llActivity, llGroup;
    private ImageView imgviewGroup,imgViewQRcode,imgViewActivity;
    /**
     * Host activity saved in onAttach; the Fragment lifecycle calls onAttach before onCreateView,
     * so init can use it for resources and for the image loader.
     */
    private Activity myactivity;
    /**
     * Null until data arrives; while null, setUserVisibleHint starts a load and onClick ignores
     * every click.
     */
    private UserInfo user;
    /**
     * Image loader created in init, paused and resumed with the fragment, then cleared and set to
     * null in onDestroy so the later null checks skip it.
     */
    private FinalBitmap utils;
    /**
     * Shared display settings that show the same default image while a thumbnail loads and when it
     * fails.
     */
    private BitmapDisplayConfig headConfig;
    private View iclHonor,iclDriveTag;
    private RelativeLayout rlDriveTag,rlDriveTime,rlDriveTimeLenth,rlDriveLenth,rlDriveSpeed,rlDriveRange,rlDriveWear,rlDriveAct;
    private TextView txtDriveTimeLenth,txtDriveTime,txtDriveLenth,txtDriveSpeed,txtDriveRange,txtDriveWear,txtDriveAct,txtlineDriveTimeLenth,txtlineDriveTime,txtlineDriveLenth,txtlineDriveSpeed,txtlineDriveRange,txtlineDriveWear,txtlineDriveAct;
    /**
     * Path of the saved QR bitmap; it stays null if generating or saving throws, and the QR click
     * then does nothing.
     */
    private String myQRCodePath;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view itself; container
        // only supplies layout parameters.
        View parent = inflater.inflate(R.layout.personalinformation_card,
                container, false);
        // Registers before any load starts so the USER_INFO_FROM_NET event raised by
        // getUserFromNet reaches onMessageReceive; onDestroy removes the same registration.
        Singlton.getInstance(UserInfoManager.class).addListener(this, UserInfoManager.USER_INFO_FROM_NET);
        init(parent);
        return parent;
    }

    /**
     * Binds every view, installs the fixed click listeners, lazily creates the loader, display
     * config and slot lists, then renders the QR code.
     */
    private void init(View parent) {
        txtLevel = (TextView) parent.findViewById(R.id.txtLevel);
        txtPoints = (TextView) parent.findViewById(R.id.txtPoints);
        txtOffenAppear = (TextView) parent.findViewById(R.id.txtOffenAppear);
        txtLoginTime = (TextView) parent.findViewById(R.id.txtLoginTime);
        txtRegisterTime = (TextView) parent.findViewById(R.id.txtRegisterTime);
        txtHelp = (TextView) parent.findViewById(R.id.txtHelp);
        txtHonor = (TextView) parent.findViewById(R.id.txtHonour);
        txtlineCarGroup = (TextView) parent.findViewById(R.id.txtlineCarGroup);
        txtlineActivity = (TextView) parent.findViewById(R.id.txtlineActivity);
        rlsActivity = (RelativeLayout) parent.findViewById(R.id.rlsActivity);
        rlsCarGroup = (RelativeLayout) parent.findViewById(R.id.rlsCarGroup);
        llGroup = (LinearLayout) parent.findViewById(R.id.llGroup);
        llActivity = (LinearLayout) parent.findViewById(R.id.llActivity);
        rlEmergency = (RelativeLayout) parent.findViewById(R.id.rlEmergency);
        rlHonor = (RelativeLayout) parent.findViewById(R.id.rlHonour);
        iclHonor=parent.findViewById(R.id.iclHonor);
        iclDriveTag=parent.findViewById(R.id.iclDriveTag);
        // The drive-tag rows and texts are looked up inside the included iclDriveTag view, not in
        // parent.
        rlDriveTag=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
        rlDriveTime=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTime);
        rlDriveTimeLenth=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTimeLenth);
        rlDriveLenth=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveLenth);
        rlDriveSpeed=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveSpeed);
        rlDriveRange=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveRange);
        rlDriveWear=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveWear);
        rlDriveAct=(RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct);
        txtDriveTimeLenth=(TextView) iclDriveTag.findViewById(R.id.txtDriveTimeLenth);
        txtDriveTime=(TextView) iclDriveTag.findViewById(R.id.txtDriveTime);
        txtDriveLenth=(TextView) iclDriveTag.findViewById(R.id.txtDriveLenth);
        txtDriveSpeed=(TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed);
        txtDriveRange=(TextView) iclDriveTag.findViewById(R.id.txtDriveRange);                                   
        txtDriveWear=(TextView) iclDriveTag.findViewById(R.id.txtDriveWear);
        txtDriveAct=(TextView) iclDriveTag.findViewById(R.id.txtDriveAct);
        txtlineDriveTimeLenth =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveTimeLenth);
        txtlineDriveTime =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveTime);
        txtlineDriveLenth =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveLenth);
        txtlineDriveSpeed =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveSpeed);
        txtlineDriveRange =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveRange);
        txtlineDriveWear =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveWear);
        txtlineDriveAct =(TextView) iclDriveTag.findViewById(R.id.txtlineDriveAct);
        txtlineHelp = (TextView) parent.findViewById(R.id.txtlineHelp);
        txtlineHonor = (TextView) parent.findViewById(R.id.txtlineHonor);
        // Only these containers and the three header images get listeners here; thumbnail slots
        // get theirs in loadingData, and only when they have an image.
        llGroup.setOnClickListener(this);
        llActivity.setOnClickListener(this);
        rlEmergency.setOnClickListener(this);
        rlHonor.setOnClickListener(this);
        // Each null check keeps an object that already exists instead of replacing it.
        if(utils==null){
            utils = new FinalBitmap(myactivity);
        }               
        if(imgviewCarGroup_list==null){
            imgviewCarGroup_list = new ArrayList<ImageView>();
        }
        if(headConfig==null){
            headConfig = new BitmapDisplayConfig();
            // Both the failure and loading placeholders use the same default image.
            headConfig.setLoadfailDrawable(myactivity.getResources().getDrawable(
                    R.drawable.golo_other_default_image));
            headConfig.setLoadingDrawable(myactivity.getResources().getDrawable(
                    R.drawable.golo_other_default_image));
        }
        // Indexes 0 to 3 follow the One to Four views, which the fixed indexes in onClick rely on.
        imgviewCarGroup_list.add(0, (ImageView) parent.findViewById(R.id.imgViewGroupOne));
        imgviewCarGroup_list.add(1, (ImageView) parent.findViewById(R.id.imgViewGroupTwo));
        imgviewCarGroup_list.add(2, (ImageView) parent.findViewById(R.id.imgViewGroupThree));
        imgviewCarGroup_list.add(3, (ImageView) parent.findViewById(R.id.imgViewGroupFour));
        if(imgviewActivity_list==null){
            imgviewActivity_list = new ArrayList<ImageView>();
        }
        // Same slot order as the car-group list, so activity entry i and slot i line up.
        imgviewActivity_list.add(0, (ImageView) parent.findViewById(R.id.imgViewActivityOne));
        imgviewActivity_list.add(1, (ImageView) parent.findViewById(R.id.imgViewActivityTwo));
        imgviewActivity_list.add(2, (ImageView) parent.findViewById(R.id.imgViewActivityThree));
        imgviewActivity_list.add(3, (ImageView) parent.findViewById(R.id.imgViewActivityFour));
        if(groupNameList==null){
            groupNameList = new ArrayList<TextView>();
        }
        groupNameList.add(0, (TextView) parent.findViewById(R.id.txtGroupOne));
        groupNameList.add(1, (TextView) parent.findViewById(R.id.txtGroupTwo));
        groupNameList.add(2, (TextView) parent.findViewById(R.id.txtGroupThree));
        groupNameList.add(3, (TextView) parent.findViewById(R.id.txtGroupFour));
        if(activityNameList==null){
            activityNameList = new ArrayList<TextView>();
        }
        activityNameList.add(0, (TextView) parent.findViewById(R.id.txtActivityOne));
        activityNameList.add(1, (TextView) parent.findViewById(R.id.txtActivityTwo));
        activityNameList.add(2, (TextView) parent.findViewById(R.id.txtActivityThree));
        activityNameList.add(3, (TextView) parent.findViewById(R.id.txtActivityFour));
        imgviewGroup = (ImageView) parent.findViewById(R.id.imgViewGroup);
        imgViewQRcode=(ImageView) parent.findViewById(R.id.imgViewQRcode);
        imgViewActivity=(ImageView) parent.findViewById(R.id.imgViewActivity);
        imgviewGroup.setOnClickListener(this);
        imgViewActivity.setOnClickListener(this);
        imgViewQRcode.setOnClickListener(this);
        try{
            // Encodes the user id from UserInfoManager as an 800 by 800 pixel code drawn with
            // Color.BLACK.
            Bitmap mBitmap=BitmapTool.create2DCode(Singlton.getInstance(UserInfoManager.class).getUserId(), Color.BLACK, 800, 800);
            imgViewQRcode.setImageDrawable(new BitmapDrawable(mBitmap));
            // The bitmap is also saved to a file because the image viewer opened from onClick
            // takes a file path, not a bitmap.
            myQRCodePath=FileTool.getInstance().saveMyBitmap(Singlton.getInstance(UserInfoManager.class).getUserId(), mBitmap);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Renders a UserInfo onto the card; empty values leave the view's current text. Sections are
     * only ever made visible here, except the honour row, which can also be hidden. The progress
     * dialog is dismissed at the end even when user is null.
     */
    private void loadingData(UserInfo user) {
        if (user != null) {
            if (!StringUtils.isEmpty(user.getPoint_level())) {
                txtLevel.setText(user.getPoint_level());
            }
            if (!StringUtils.isEmpty(user.getPoint())) {
                txtPoints.setText(user.getPoint());
            }
            // The drive-tag block shows only when the map is non-null and has entries; each of the
            // seven keys controls its own row and separator line.
            if(user.getDrive_tag()!=null&&user.getDrive_tag().size()>0){
                iclDriveTag.setVisibility(View.VISIBLE);
                Map<String, String> Drive_tag=user.getDrive_tag();
                // For example, a map holding only "tag_speed" shows just the speed row and its
                // line; rows whose keys are missing are left as they were.
                if(Drive_tag.containsKey("tag_time_avg")){
                    txtDriveTimeLenth.setText(Drive_tag.get("tag_time_avg"));
                    rlDriveTimeLenth.setVisibility(View.VISIBLE);
                    txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("time_tag")){
                    txtDriveTime.setText(Drive_tag.get("time_tag"));
                    rlDriveTime.setVisibility(View.VISIBLE);
                    txtlineDriveTime.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("tag_mileage")){
                    txtDriveLenth.setText(Drive_tag.get("tag_mileage"));
                    rlDriveLenth.setVisibility(View.VISIBLE);
                    txtlineDriveLenth.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("tag_speed")){
                    txtDriveSpeed.setText(Drive_tag.get("tag_speed"));
                    rlDriveSpeed.setVisibility(View.VISIBLE);
                    txtlineDriveSpeed.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("tag_range")){
                    txtDriveRange.setText(Drive_tag.get("tag_range"));
                    rlDriveRange.setVisibility(View.VISIBLE);
                    txtlineDriveRange.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("tag_oil")){
                    txtDriveWear.setText(Drive_tag.get("tag_oil"));
                    rlDriveWear.setVisibility(View.VISIBLE);
                    txtlineDriveWear.setVisibility(View.VISIBLE);
                }
                if(Drive_tag.containsKey("tag_behavior")){
                    txtDriveAct.setText(Drive_tag.get("tag_behavior"));
                    rlDriveAct.setVisibility(View.VISIBLE);
                    txtlineDriveAct.setVisibility(View.VISIBLE);
                }
            }
            if (!StringUtils.isEmpty(user.getOften_apper())) {
                txtOffenAppear.setText(user.getOften_apper());
            }
            if (!StringUtils.isEmpty(user.getLogintime())) {
                txtLoginTime.setText(user.getLogintime());
            }
            if (!StringUtils.isEmpty(user.getRegister_time())) {
                txtRegisterTime.setText(user.getRegister_time());
            }
            if(!StringUtils.isEmpty(user.getHonor())){
                // Builds prefix string + honour count + suffix string; for honour "5" the text is
                // the total prefix, then 5, then the once suffix.
                String mes =String.format("%s%s%s", myactivity.getResources().getString(R.string.personal_infomation_total),user.getHonor(),myactivity.getResources().getString(R.string.personal_infomation_once));
                // Passes the yellow_normal colour, the full message and the honour value to
                // Utils.getColorSpannBuilder, and shows the span it returns.
                SpannableStringBuilder mStringBuilder=Utils.getColorSpannBuilder(myactivity.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), mes, user.getHonor());
                txtHonor.setText(mStringBuilder);
            }
            // An empty honour is treated as "0". For "0" the row and its line are hidden, while
            // "3" shows rlHonor, iclHonor and txtlineHonor. The else branch leaves iclHonor as it
            // was.
            if(Integer.parseInt(StringUtils.isEmpty(user.getHonor())?"0":user.getHonor())>0){
                rlHonor.setVisibility(View.VISIBLE);
                iclHonor.setVisibility(View.VISIBLE);
                txtlineHonor.setVisibility(View.VISIBLE);
            }else{
                rlHonor.setVisibility(View.GONE);
                txtlineHonor.setVisibility(View.GONE);
            }
            // The loop bound is min(size, 3): size 5 visits entries 0 to 2, size 2 visits 0 and 1,
            // and an empty list skips the loop so the section is left as the layout had it.
            if(user.getCargroup()!=null){
                int cargroupSize=user.getCargroup().size();
                for(int i = 0 ;i<(cargroupSize>3?3:user.getCargroup().size());i++){
                    // An avatar that is null or the literal text "null" leaves its slot with no
                    // image, tag, listener or name, so clicking it does nothing.
                    if(user.getCargroup().get(i).getAvatar_thumb()!=null&&!user.getCargroup().get(i).getAvatar_thumb().toString().equals("null")){
                        imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
                        // The group id stored here is what onClick passes to showCarGroupDetail
                        // for this slot.
                        imgviewCarGroup_list.get(i).setTag(user.getCargroup().get(i).getGroup_id());
                        imgviewCarGroup_list.get(i).setOnClickListener(this);
                        utils.display(imgviewCarGroup_list.get(i), user.getCargroup().get(i).getAvatar_thumb(),headConfig);
                        groupNameList.get(i).setText(user.getCargroup().get(i).getGroup_name());
                    }
                    // This sits inside the loop, so it runs only when the list has at least one
                    // entry, and the size check is then always true.
                    if (user.getCargroup().size() > 0) {
                        rlsCarGroup.setVisibility(View.VISIBLE);
                        txtlineCarGroup.setVisibility(View.VISIBLE);
                        llGroup.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Activity groups follow the same rules as car groups: at most the first three
            // entries, and only those with a real avatar get a tag and listener.
            if(user.getActivitygroup()!=null){
                int activitySize = user.getActivitygroup().size();
                for(int i = 0;i<(activitySize>3?3:user.getActivitygroup().size());i++){
                    if(user.getActivitygroup().get(i).getAvatar_thumb()!=null&&!user.getActivitygroup().get(i).getAvatar_thumb().toString().equals("null")){
                        imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
                        // The activity group's id is stored as the tag that onClick passes to
                        // showActivityDetail.
                        imgviewActivity_list.get(i).setTag(user.getActivitygroup().get(i).getGroup_id());
                        imgviewActivity_list.get(i).setOnClickListener(this);
                        utils.display(imgviewActivity_list.get(i), user.getActivitygroup().get(i).getAvatar_thumb(), headConfig);
                        activityNameList.get(i).setText(user.getActivitygroup().get(i).getGroup_name());
                    }
                    if (user.getActivitygroup().size() > 0) {
                        rlsActivity.setVisibility(View.VISIBLE);
                        txtlineActivity.setVisibility(View.VISIBLE);
                        llActivity.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Closes the dialog opened in setUserVisibleHint; it runs on every call, including a null
        // user.
        GoloProgressDialog.dismissProgressDialog(myactivity);
    }
    private void initData() {
        // Offline path: warn the user, then render the cached UserInfo from UserInfoManager
        // straight away.
        if (!Utils.isNetworkAccessiable(myactivity)) {// 没有网络的情况
            Toast.makeText(myactivity, myactivity.getResources().getString(R.string.personal_infomation_check_net),
                    Toast.LENGTH_LONG).show();
            user = Singlton.getInstance(UserInfoManager.class)
                    .getUserInfo();
            loadingData(user);
            GoloProgressDialog.dismissProgressDialog(myactivity);
        } else {
            // Online path: the result arrives later through onMessageReceive, whose call to
            // loadingData closes the progress dialog.
            Singlton.getInstance(UserInfoManager.class).getUserFromNet(myactivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored until user is set by one of the two load paths.
        if(user!=null){
            Intent intent;
            switch (v.getId()){
            case R.id.rlEmergency: {
                Intent appIntent = new Intent(myactivity,
                        AppraiseAcitvity.class);
                // The appraise screen receives action_type 3, is_public false and the current
                // user's id as holder_id.
                appIntent.putExtra(
                        "action_type", 3);
                appIntent.putExtra("is_public", false);
                appIntent.putExtra("holder_id",Singlton.getInstance(UserInfoManager.class).getUserId());
                myactivity.startActivity(appIntent);
                break;
            }
            case R.id.imgViewActivity:
            case R.id.llActivity:{
                Intent activityIntent = new Intent(myactivity, CarGroupActivity.class);
                // Opens CarGroupActivity with type 1 for both the activity header image and its
                // container.
                activityIntent.putExtra("type", 1);
                startActivity(activityIntent);
                break;
            }
            case R.id.imgViewActivityOne:
                // The tag was set in loadingData to the id of the activity group shown in this
                // slot.
                showActivityDetail(imgviewActivity_list.get(0).getTag().toString());
                break;
            case R.id.imgViewActivityTwo:
                showActivityDetail(imgviewActivity_list.get(1).getTag().toString());
                break;
            case R.id.imgViewActivityThree:
                showActivityDetail(imgviewActivity_list.get(2).getTag().toString());
                break;
            case R.id.imgViewActivityFour:
                showActivityDetail(imgviewActivity_list.get(3).getTag().toString());
                break;
            case R.id.imgViewGroup:
            case R.id.llGroup:{
                intent = new Intent(myactivity,
                        CarGroupListAty.class);
                // The group list screen is opened for the current user's id.
                intent.putExtra("user_id",Singlton.getInstance(UserInfoManager.class).getUserId());
                startActivity(intent);
                break;
            }
            case R.id.imgViewGroupOne:
                // The tag was set in loadingData to the id of the car group shown in this slot.
                showCarGroupDetail(imgviewCarGroup_list.get(0).getTag().toString());
                break;
            case R.id.imgViewGroupTwo:
                showCarGroupDetail(imgviewCarGroup_list.get(1).getTag().toString());
                break;
            case R.id.imgViewGroupThree:
                showCarGroupDetail(imgviewCarGroup_list.get(2).getTag().toString());
                break;
            case R.id.imgViewGroupFour:
                showCarGroupDetail(imgviewCarGroup_list.get(3).getTag().toString());
                break;
            case R.id.rlHonour:{
                Intent intent2 = new Intent(myactivity,
                        HonorActivity.class);
                intent2.putExtra("id", Singlton.getInstance(UserInfoManager.class).getUserId());
                // The type extra is the string "2" when ApplicationConfig.APP_ID equals "141" and
                // "1" otherwise; the id extra is the current user's id.
                if(ApplicationConfig.APP_ID.equals("141")){
                    intent2.putExtra("type", "2");
                }else{
                    intent2.putExtra("type", "1");
                }
                startActivity(intent2);
                break;
            }
            case R.id.imgViewQRcode:
                // Opens the image viewer with a one-item list whose file and thumbnail paths both
                // point to the saved QR file, starting at position 0.
                if(!StringUtils.isEmpty(myQRCodePath)){
                    ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
                    MessageObj mesObj =new MessageObj();
                    mesObj.setFilePath(myQRCodePath);
                    mesObj.setThumbPath(myQRCodePath);
                    mesList.add(mesObj);
                    Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
                    tmpIntent.putExtra("BUNDLE", mesList);
                    tmpIntent.putExtra("IMAGEPOSITION", 0);
                    tmpIntent.setClass(myactivity, ShowImageDetailActivity.class);
                    startActivity(tmpIntent);
                }
                break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onDestroy() {
        // Frees the loader's memory cache, stops its pending tasks and drops it, then unregisters
        // the listener added in onCreateView.
        super.onDestroy();
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }
        Singlton.getInstance(UserInfoManager.class).removeListener(this, UserInfoManager.USER_INFO_FROM_NET);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-statistics record keyed by this class name; onResume starts the matching
        // record.
        StatService.onPageEnd(getActivity(),PersonalCardFragment.class.getName());
        if (utils != null) {
            // Forwards the pause to the image loader unless onDestroy has already released it.
            utils.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the page-statistics record that onPause ends, then resumes the image loader if it
        // still exists.
        StatService.onPageStart(getActivity(),PersonalCardFragment.class.getName());
        if (utils != null) {
            utils.onResume();
        }
    }

    /**
     * The id extra is the activity group id read from the clicked slot's tag.
     */
    private void showActivityDetail(String tag) {
        Intent activity = new Intent(myactivity, ActivityDetail.class);
        activity.putExtra("id", tag);
        startActivity(activity);
    }

    private void showCarGroupDetail(String tag) {// 车群详情
        Intent intent = new Intent(myactivity, MessageActivity.class);
        // Opens a group chat for the clicked car group id with the fixed title "车群", passed under
        // the "ChatRoom" extra.
        ChatRoom room = new ChatRoom(tag, "车群", MessageParameters.Type.group);
        intent.putExtra("ChatRoom", room);
        startActivity(intent);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the whole fragment life; setUserVisibleHint checks it so no load starts before
        // attach.
        myactivity = activity;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(myactivity != null && isVisibleToUser) {
            if(user==null){
                GoloProgressDialog.showProgressDialog(myactivity, com.renvenix.golo3.map.R.string.string_loading);
                initData();
            }
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID,Object... args) {
        if(sender instanceof UserInfoManager){
            switch (eventID) {
            case UserInfoManager.USER_INFO_FROM_NET:
                if (args.length > 0) {
                    user = (UserInfo) args[0];
                    loadingData(user);
                }
                break;
            default:
                break;
            }
        }
    }

}
