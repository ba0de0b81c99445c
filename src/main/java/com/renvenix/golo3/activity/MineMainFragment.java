/*
 * Builds the user's "mine" page and keeps its red-dot indicators current. onCreateView inflates
 * the layout, and initView adds groups of clickable rows described by a JSON asset file. onResume
 * refreshes the avatar and nickname, then starts asynchronous checks, chosen by APP_ID, for an app
 * update, for vehicle and connector software updates, and for a red-envelope balance. The
 * callbacks write the shared flags hasNewVersion, carSoftNewVersion and connectorNewVersion,
 * toggle dot views on the rows, and call refreshBottomVisibleOrGone, which fires an UnReadMsg
 * event from those flags. onClick sends row ids to activities, and every row lookup goes by id
 * under mineLayoutParent, so initView must have run before any callback touches a row.
 */
package com.renvenix.golo3.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.push.OrderPushMsg;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleConfigInfoModifyActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleSettingActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.favorite.activity.MyFavorite;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.DiagSoftVersionResult;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.ConnectorVersion;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RedEnvelopesInterfaces;
import com.renvenix.golo3.interfaces.im.mine.model.RedEnvelopesEntity;
import com.renvenix.golo3.interfaces.im.mine.model.UpdateInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.self.activities.PersonalContactAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.activity.MineSoftwareSettingActivity;
import com.renvenix.golo3.setting.activity.RedEnvelopesActivity;
import com.renvenix.golo3.shop.activity.ShopDetailActivity;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.ConnectorTool;
import com.renvenix.golo3.utils.VehicleUtils;

import message.business.MessageParameters;
import message.business.UnReadMsg;
import message.model.ChatRoom;
import message.task.SharePreferenceMsgUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的主页面
 */
@SuppressLint("ResourceAsColor")
public class MineMainFragment extends Fragment implements
        View.OnClickListener, PropertyListener {
    
    /**
     *  头像
     */
    private ImageView imgview_head;
    
    /**
     * Clickable container around the avatar; its clicks go to onClick under layout_imgview_head.
     */
    private RelativeLayout layout_imgview_head;
    /**
     * 昵称
     */
    private TextView txt_nickname;
    
    /**
     * Created in onCreateView and used by updateView to load the avatar; onDestroy clears it and
     * sets it to null.
     */
    private FinalBitmap finalbitmap;
    /**
     * Kept so initView can inflate the generated group and row layouts with the fragment's
     * inflater.
     */
    private LayoutInflater inflater;
    /**
     * Created in onCreateView and used only by getBill to request the red-envelope account.
     */
    private RedEnvelopesInterfaces redenvelopesinterfaces;
    /**
     * Created lazily in getVehicleUpdate and reused on later resumes.
     */
    private VehicleConfigInterface configManager;
    /**
     * Created lazily in getVehicleUpdate and reused on later resumes.
     */
    private ConnectorManagerInterface connectorManager;
    /**
     * Last UpdateInfo from a successful update check; null means the server returned no newer
     * version.
     */
    private UpdateInfo ui;
    /**
     * Starts false and is read only by refreshBottomVisibleOrGone.
     */
    private boolean hasOrder = false;
    /**
     * Set by the GetVersion callback; counts toward the bottom dot under every APP_ID.
     */
    private boolean hasNewVersion = false;
    /**
     * Set by the diagnostic-software callback in getVehicleUpdate and reset at the start of each
     * check.
     */
    private boolean carSoftNewVersion = false;
    /**
     * Set by the connector-version callback in getVehicleUpdate and reset at the start of each
     * check.
     */
    private boolean connectorNewVersion = false;
    /**
     * Parent of all generated groups; every row lookup by id (dots, red-envelope text) searches
     * under it.
     */
    private LinearLayout mineLayoutParent;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        View messageLayout = inflater.inflate(R.layout.mine_main_fragment_layout, container,
                false);
        // Must be stored before initView runs, because initView inflates every group and row
        // through this field.
        this.inflater = inflater;
        initView(messageLayout);
        // Created here and first used in onResume, so it always exists before updateView needs it.
        finalbitmap = new FinalBitmap(getActivity());
        redenvelopesinterfaces = new RedEnvelopesInterfaces(getActivity());
        Singlton.getInstance(UserInfoManager.class).addListener(this, new int[] { UserInfoManager.USER_INFO_CHANGE });
        return messageLayout;
    }
    
    /**
     * Looks up the fixed header views, then builds the menu from the asset file. Rows get their
     * resources, ids and click listener here, so onClick and the dot lookups work only for ids
     * that the file declares.
     */
    private void initView(View view) {
        imgview_head = (ImageView) view.findViewById(R.id.imgview_head);
        layout_imgview_head = (RelativeLayout)view.findViewById(R.id.layout_imgview_head);
        layout_imgview_head.setOnClickListener(this);
        txt_nickname = (TextView) view
                .findViewById(R.id.txt_nickname);
        mineLayoutParent = (LinearLayout) view.findViewById(R.id.mine_layout_parent);
        
        // The arrow beside the avatar is shown only when the app is the seller app.
        if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            View arrowView = view.findViewById(R.id.head_arrow);
            arrowView.setVisibility(View.VISIBLE);
        }
        
        // The file holds an array of groups, each an array of row objects naming icon, title,
        // description and id resources. Example: [[a,b],[c]] yields two groups, the first with
        // rows a and b, the second with c alone; an empty or missing file leaves the page with the
        // header only.
        String mineLayoutConfigStr = WindowUtils.getAssetsFileContent("mine_main_layout_config.txt");
        if (!TextUtils.isEmpty(mineLayoutConfigStr)) {
            try {
                JSONArray jsonArray = new JSONArray(mineLayoutConfigStr);
                int length = jsonArray.length();
                // Dimensions come back in pixels and are truncated to int: the gap between groups
                // and the fixed height of every row.
                int topMargin = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
                int height = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_60);
                for (int i = 0; i < length; i++) {
                    // Inflated with a null root, so layout parameters are supplied explicitly when
                    // the view is added.
                    LinearLayout groupLayout = (LinearLayout) inflater.inflate(
                            R.layout.find_single_group_layout, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only groups after the first get the top margin; for three groups, indexes 1
                    // and 2 are spaced and index 0 is flush.
                    if (i != 0) {
                        params.topMargin = topMargin;
                    }
                    mineLayoutParent.addView(groupLayout, params);
                    
                    LinearLayout g_layout = (LinearLayout) groupLayout
                            .findViewById(R.id.group_layout);
                    JSONArray childJsonArray = jsonArray.getJSONArray(i);
                    int childLength = childJsonArray.length();
                    for (int j = 0; j < childLength; j++) {
                        RelativeLayout infoLayout = (RelativeLayout) inflater.inflate(R.layout.find_single_child_layout,
                                null);
                        /*
                         * 判断是否为该分组的最后一栏
                         */
                        if (j != childLength - 1) {
                            infoLayout.findViewById(R.id.bottom_view).setVisibility(
                                    View.VISIBLE);
                        } else {
                            infoLayout.findViewById(R.id.bottom_view).setVisibility(
                                    View.GONE);
                        }
                        ImageView iconImageView = (ImageView) infoLayout
                                .findViewById(R.id.title_image);
                        TextView titleTextView = (TextView) infoLayout
                                .findViewById(com.renvenix.golo3.map.R.id.title);
                        TextView descriptionTextView = (TextView) infoLayout
                                .findViewById(R.id.description);

                        JSONObject jsonObject = childJsonArray.getJSONObject(j);
                        // Resource names from the file are resolved to ids at runtime, so a name
                        // must exist among the app's drawable, string and id resources.
                        iconImageView.setBackgroundResource(WindowUtils
                                .getDrawableResId(jsonObject.getString("icon")));
                        titleTextView.setText(WindowUtils.getStringResId(jsonObject
                                .getString("title")));
                        descriptionTextView.setText(WindowUtils.getStringResId(jsonObject
                                .getString("description")));
                        // The row takes the id named in the file; onClick, getUnReadMsgAlert and
                        // getBill find rows only through these ids, for example car_setting or
                        // goloHongbao_rl.
                        infoLayout.setId(WindowUtils.getIDResId(jsonObject.getString("id")));
                        infoLayout.setOnClickListener(this);
                        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, height);
                        g_layout.addView(infoLayout, infoParams);
                    }
                }
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 根据view，获取TextView
     * @param id
     * @return
     */
    private TextView getUnReadMsgAlert(int id) {
        View relativeLayout = mineLayoutParent.findViewById(id);
        return (TextView)relativeLayout.findViewById(R.id.unread_message_alert);
    }
    
    /**
     * Same lookup as getUnReadMsgAlert, but returns the row's unread_message_count view.
     */
    private TextView getUnReadMsgCount(int id) {
        View relativeLayout = mineLayoutParent.findViewById(id);
        return (TextView)relativeLayout.findViewById(R.id.unread_message_count);
    }
    /**
     * Runs on every return to the page, so every check repeats and all flags and dots are
     * recomputed each time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with StatService.onPageEnd in onPause to time the visit to this page.
        StatService.onPageStart(getActivity(), MineMainFragment.class.getName());
        // 更新界面
        updateView();
        // 检查更新
        GetVersion();
        // 获取车机升级消息
        if (ApplicationConfig.APP_ID.equals("121")) {
            // Vehicle and connector update checks run only when APP_ID is "121".
            getVehicleUpdate();
        }
        // 获取红包
        if (ApplicationConfig.APP_ID.equals("121")
                && (ApplicationConfig.APP_ID.equals("121") || ApplicationConfig.APP_ID.equals("141"))) {
            getBill();
        }
        
    }
    
    /**
     * 更新界面信息
     */
    private void updateView() {

        if (!StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserFace(3))) {
            finalbitmap.display(imgview_head, Singlton.getInstance(UserInfoManager.class).getUserFace(3), GoloApplication.getHeadBitmapDisplayConfig());
        } else {
            imgview_head.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
        }
        
        txt_nickname.setText(Singlton.getInstance(UserInfoManager.class)
                .getNickname());
    }
    
    /**
     * Dispatches by the clicked view's id: the avatar container, or a row id assigned from the
     * config file. Ids that the file never declares simply never arrive here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_imgview_head:
            {
                // The seller app opens its shop detail as a single chat with the user's public
                // account; other apps open the self-info activity by class name, with skip type
                // "0" and the user id as the target.
                if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
                    Intent informationIntent = new Intent(getActivity(), ShopDetailActivity.class);
                    // 聊天id和名称
                    String publicId = Singlton.getInstance(UserInfoManager.class).getPubId();
                    String publicName =  Singlton.getInstance(UserInfoManager.class).getPubname();
                    ChatRoom chatRoom = new ChatRoom(publicId, publicName, MessageParameters.Type.single);
                    informationIntent.putExtra("ChatRoom",chatRoom);
                    // 身份
                    informationIntent.putExtra("Roles",MessageContent.ROSTER_PUBLIC);
                    // 设为单聊
                    informationIntent.putExtra("Conversation","Conversation");
                    informationIntent.putExtra("attribute", "-1");
                    startActivity(informationIntent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                    
                    intent.putExtra(
                            "INFOMATION_SKIP_TARGET_KEY",
                            Singlton.getInstance(UserInfoManager.class)
                                    .getUserId());
                    // The activity is named by class string inside ApplicationConfig.packageName,
                    // so it resolves at runtime rather than through a class reference.
                    intent.setClassName(ApplicationConfig.packageName,
                            ApplicationConfig.getTechnician_Self_Info());
                    startActivity(intent);
                }
                break;
            }
            case R.id.goloHongbao_rl: {
                Intent IntentRed = new Intent(getActivity(), RedEnvelopesActivity.class);
                getActivity().startActivity(IntentRed);
                break;
            }
            // Chain of checks: a car must exist, and the authorization toast check must pass. A
            // non-empty serial of type 3 opens the WiFi flow manager, any other type shows
            // noSupport, and an empty serial calls activitionJoint.
            case R.id.wifi_setting:
                if (DiagnoseProcessManager.hasCar(getActivity())) {
                    CarCord current = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                    if (!VehicleUtils.ToastNoAuthorization(getActivity(), current.getBelong())) {
                        if (!CommonUtils.isEmpty(current.getSerial_no())) {
                            int goloType = ConnectorTool
                                    .serialNumberAnalysis(current.getSerial_no());
                            if (goloType == 3) {
                                Intent intent = new Intent(getActivity(),
                                        WiFiFlowManagerActivity.class);
                                intent.putExtra("serialNo", current.getSerial_no());
                                
                                String oldSerialNo = current.getOld_serial_no();
                                // The old serial is passed only if it is not null, not empty and
                                // not the literal text "null".
                                if (oldSerialNo != null && !oldSerialNo.equals("")
                                        && !oldSerialNo.equals("null")) {
                                    intent.putExtra("oldSerialNo", oldSerialNo);
                                }

                                String belong = current.getBelong();
                                // The boolean extra is the inverse of ownership data: belong null,
                                // "" or "0" sends true, and any other value such as "2" sends
                                // false.
                                if (belong != null && !belong.equals("") && !belong.equals("0")) {

                                    intent.putExtra("belong", false);
                                }else {
                                    intent.putExtra("belong", true);
                                }
                                startActivity(intent);
                            } else {
                                VehicleUtils.noSupport(getActivity());
                            }
                
                        } else {
                            VehicleUtils.activitionJoint(getActivity());
                        }
                    }
                }
                break;
            // An incomplete car owned with belong "0" goes to the config-modify screen with both
            // flags set. The inner break skips VehicleSettingActivity; every other car opens the
            // settings screen.
            case R.id.car_setting:
                if (DiagnoseProcessManager.hasCar(getActivity())) {
                    CarCord car = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                    if (VehicleLogic.isCarIncompleteInfo(car)) {
                        if (!CommonUtils.isEmpty(car.getBelong())
                                && ("0".equals(car.getBelong()))) {
                            Intent intent = new Intent(getActivity(),
                                    VehicleConfigInfoModifyActivity.class);
                            intent.putExtra("isIncomplete", true);
                            intent.putExtra("goSetting", true);
                            startActivity(intent);
                            break;
                        }
                        
                    }
                    Intent carSetting = new Intent(getActivity(), VehicleSettingActivity.class);
                    getActivity().startActivity(carSetting);
                    
                }
                break;
            // The next three row targets are started by class names from ApplicationConfig within
            // packageName.
            case R.id.technician_client: {
                Intent intentClient = new Intent();
                intentClient.setClassName(ApplicationConfig.packageName,
                        ApplicationConfig.getTechnicianClientManage());
                startActivity(intentClient);
                break;
            }
            
            case R.id.report_all_layout: {
                Intent intentReport = new Intent();
                intentReport.setClassName(ApplicationConfig.packageName,
                        ApplicationConfig.getTechnician_Report());
                startActivity(intentReport);
                break;
            }
            
            case R.id.layout_all_user: {
                Intent Intentmobile = new Intent(getActivity(),
                        PersonalContactAty.class);
                getActivity().startActivity(Intentmobile);
                break;
            }

            case R.id.layout_all_myaccount: {
                Intent intentMyAccount = new Intent();
                intentMyAccount.setClassName(ApplicationConfig.packageName,
                        ApplicationConfig.getIntentAccount());
                startActivity(intentMyAccount);
                break;
            }

            case R.id.layout_all_collect: {
                Intent i = new Intent(getActivity(), MyFavorite.class);
                getActivity().startActivity(i);
                break;
            }

            case R.id.layout_all_software_setting: {
                Intent Intent1 = new Intent(getActivity(),
                        MineSoftwareSettingActivity.class);
                getActivity().startActivity(Intent1);
                break;
            }
            
            case R.id.order: {
                Intent orderIntent = new Intent(getActivity(), OrderListActivity.class);
                getActivity().startActivity(orderIntent);
                break;
            }
            
            default:
                break;
        }
        
    }
    
    
    
    /**
     * Only event 1 from UserInfoManager acts, re-rendering the avatar and nickname; every other
     * sender and event is ignored.
     */
    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        
        if (sender instanceof UserInfoManager) {
            switch (eventID) {
                case UserInfoManager.USER_INFO_CHANGE:
                    updateView();
                    break;
                default:
                    break;
            }
        } else if (sender instanceof OrderPushMsg) {
            
        }
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        
    }
    
    /*
     * 设置底部红点显示
     */
   public void refreshBottomVisibleOrGone() {
       if (!"141".equals(ApplicationConfig.APP_ID)) {
           
           if (isAdded()) {
               if (hasOrder || carSoftNewVersion || connectorNewVersion
                       || hasNewVersion) {
                   Singlton.getInstance(UnReadMsg.class).fireEvent(
                           255,
                           new Object[] { 4, true });
               } else {
                   Singlton.getInstance(UnReadMsg.class).fireEvent(
                           255,
                           new Object[] { 4, false });
               }
           }
           
       } else {
           if (isAdded() && hasNewVersion) {
               Singlton.getInstance(UnReadMsg.class).fireEvent(
                       255,
                       new Object[] { 4, true });
               
           } else {
               // Under "141" this false event fires even while the fragment is not added.
               Singlton.getInstance(UnReadMsg.class).fireEvent(
                       255,
                       new Object[] { 4, false });
               
           }
       }
   }
    
    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume.
        StatService.onPageEnd(getActivity(), MineMainFragment.class.getName());
        
    }
    
    /**
     * Removes this listener from UserInfoManager and shuts down the bitmap loader; the null check
     * keeps a second call from touching a released loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Singlton.getInstance(UserInfoManager.class).removeListener(this);
        if (finalbitmap != null) {
            
            finalbitmap.clearMemoryCache(); // 清除filebitmap的缓存
            finalbitmap.exitTasksEarly(true); // 终止filebitmap的缓存
            finalbitmap = null;
        }
        
    }
    
    /**
     * Without network only a toast is shown and the flags keep their previous values; otherwise it
     * asks the update service for the current version, "zh" and APP_ID.
     */
    public void GetVersion() {

        if (Utils.isNetworkAccessiable(getActivity())) {
            AboutSoftwareInterface chackUpdata = new AboutSoftwareInterface(getActivity());
            
            // Sent as the test-flag argument of checkUpdate; both branches give it "0".
            String updateistestString = "";
            if (ApplicationConfig.APP_ID.trim().equalsIgnoreCase("721")) {
                updateistestString = "0";
            } else {
                updateistestString = "0";
            }
            chackUpdata.checkUpdate(ApplicationConfig.APP_VERSION, "zh",
                    ApplicationConfig.APP_ID, updateistestString,
                    new HttpResponseEntityCallBack<UpdateInfo>() {
                
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code,
                                String msg, UpdateInfo updateinfo) {
                            // The reply can arrive after the fragment is detached; the guard stops
                            // view lookups and resource access when there is no host activity.
                            if (isAdded()) {
                                switch (stateCode) {
                                    // Only stateCode 4 with code 0 touches the settings-row dot:
                                    // null info hides it and non-null shows it. Any other outcome
                                    // clears hasNewVersion but leaves the dot as it was.
                                    case 4:
                                        if ("0".equals(String.valueOf(code))) {
                                            ui = updateinfo;
                                            // 设置是否显示设置的新版本红点
                                            TextView update_unread_message = getUnReadMsgAlert(R.id.layout_all_software_setting);
                                            if (ui == null) {
                                                hasNewVersion = false;
                                                update_unread_message.setVisibility(View.GONE);
                                            } else {
                                                hasNewVersion = true;
                                                update_unread_message.setVisibility(View.VISIBLE);
                                            }
                                            
                                        } else {
                                            hasNewVersion = false;
                                        }
                                        break;
                                    default:
                                        hasNewVersion = false;
                                        break;
                                }
                                // Runs after every attached reply, so the bottom indicator follows
                                // the latest value of hasNewVersion.
                                refreshBottomVisibleOrGone();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.pleasechecknet,
                    Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 
     * Description 获取红包数据
     */
    public void getBill() {
        // Does nothing for the seller app; without network it only shows a toast.
        if (!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
            if (Utils.isNetworkAccessiable(getActivity())) {
                redenvelopesinterfaces
                        .getAccount(new HttpResponseEntityCallBack<RedEnvelopesEntity>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode,
                                    int code, String msg, RedEnvelopesEntity result) {
                                // Only stateCode 4 updates anything; 1, 2 and 3 are ignored.
                                switch (stateCode) {
                                    case 1:
                                        
                                        break;
                                    case 2:
                                        
                                        break;
                                    case 3:
                                        
                                        break;
                                    case 4:
                                        if (isAdded()) {
                                            // Requires the config file to declare the
                                            // goloHongbao_rl row; its right-hand text is shown in
                                            // yellow.
                                            View rl_hongbao = mineLayoutParent.findViewById(R.id.goloHongbao_rl);
                                            TextView hongbao_to = (TextView) rl_hongbao.findViewById(R.id.rigth_text);
                                            hongbao_to.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
                                            hongbao_to.setVisibility(View.VISIBLE);
                                            // A success code with a result shows the currency sign
                                            // plus the amount and stores the amount in
                                            // SharePreferenceMsgUtils when that instance exists.
                                            // Any other outcome shows the sign followed by "0".
                                            if ("0".equals(String.valueOf(code))) {
                                                if (result != null) {
                                                    hongbao_to.setText(getResources().getString(R.string.dollar_sign) + result.getAmount());
                                                    if (null !=  SharePreferenceMsgUtils.getInstance()) {
                                                        SharePreferenceMsgUtils.getInstance().setAmount(result.getAmount());
                                                    }
                                                } else {
                                                    hongbao_to.setText(getResources().getString(R.string.dollar_sign) + "0");
                                                }
                                            } else {
                                                hongbao_to.setText(getResources().getString(R.string.dollar_sign) + "0");
                                            }
                                        }
                                        break;
                                }
                                
                            }
                        });
            } else {
                Toast.makeText(getActivity(), R.string.pleasechecknet,
                        Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    
    /**
     * 获取车机升级消息
     */
    public void getVehicleUpdate() {
        carSoftNewVersion = false;
        connectorNewVersion = false;
        VehicleLogic vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        if (vehicleLogic != null) {
            CarCord currCar = vehicleLogic.getCurrentCarCord();
            if (currCar != null && !CommonUtils.isEmpty(currCar.getSerial_no())) {
                // Final so the connector callback can reuse the serial when it analyses the
                // connector type.
                final String serialNo = currCar.getSerial_no();
                // 检测车机软件版本是否是最新版
                if (configManager == null) {
                    configManager = new VehicleConfigInterface(getActivity());
                }
                configManager.getDiagSoftVersion(currCar.getSerial_no(), currCar.getAuto_code(), Utils.getRequestLanguage(),
                        new HttpResponseEntityCallBack<DiagSoftVersionResult>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode, int code, String msg, DiagSoftVersionResult result) {
                                if (isAdded()) {
                                    
                                    // True only when the activity is not finishing and the server
                                    // result code is 0; every other reply clears the flag.
                                    if (!getActivity().isFinishing() &&
                                            (result != null && result.getCode() == 0)) {
                                        carSoftNewVersion = true;
                                    } else {
                                        carSoftNewVersion = false;
                                    }
                                    setVehicleRedVisible();
                                    refreshBottomVisibleOrGone();
                                }
                            }
                        });
                // 链接器
                if (connectorManager == null) {
                    connectorManager = new ConnectorManagerInterface(getActivity());
                }
                connectorManager.queryConnectorBaseInfo(serialNo,
                        new HttpResponseEntityCallBack<ConnectorVersion>() {
                            @Override
                            public void onResponse(int stateCode, int cmdCode,
                                    int code, String msg, ConnectorVersion result) {
                                if (isAdded()) {
                                    
                                    if (!getActivity().isFinishing()) {
                                        if (result != null) {
                                            int golotype = ConnectorTool.serialNumberAnalysis(serialNo);
                                            String currentVersionNo = result.getCurrentVersionNo();
                                            // Connector updates count only for serial types 0 and
                                            // 1, and only when the new version string sorts after
                                            // the current one, ignoring case. Example: "V1.10"
                                            // against "V1.09" compares '1' with '0' and sets the
                                            // flag.
                                            if ((golotype == 0 || golotype == 1)
                                                    && result.getNewVersionNo().compareToIgnoreCase(currentVersionNo) > 0) {
                                                connectorNewVersion = true;
                                            } else {
                                                connectorNewVersion = false;
                                            }
                                        } else {
                                            connectorNewVersion = false;
                                        }
                                    } else {
                                        connectorNewVersion = false;
                                    }
                                    setVehicleRedVisible();
                                    refreshBottomVisibleOrGone();
                                }
                            }
                        });
            } else {
                // With no current car or no serial, both dots are cleared at once and no request
                // is sent.
                carSoftNewVersion = false;
                connectorNewVersion = false;
                setVehicleRedVisible();
                refreshBottomVisibleOrGone();
            }
        }
    }

    /**
     * Shows the dot on the car_setting row when either vehicle flag is set; the row must exist in
     * the config file.
     */
    private void setVehicleRedVisible() {
        if (isAdded()) {
            TextView unread_message_vehicle_setting = getUnReadMsgAlert(R.id.car_setting);
            if (carSoftNewVersion || connectorNewVersion) {
                unread_message_vehicle_setting.setVisibility(View.VISIBLE);
            } else {
                unread_message_vehicle_setting.setVisibility(View.GONE);
            }
        }
        
    }
    
}
