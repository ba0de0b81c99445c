/*
 * Collects a repair request and publishes it through the shared RepairLogic. The request holds a
 * service type, text or a recorded voice note, up to six images, a location and an optional
 * red-envelope reward. onAttach fetches or creates the RepairLogic and OrderLogic singletons and
 * builds the RepairInfo that is reused for each publish. onCreate starts a location lookup and
 * subscribes to the balance event, and onCreateView builds the form. RepairLogic event 35 calls
 * shareMaintenance, which validates the form, fills RepairInfo and sends it; the SHARE event then
 * reports the outcome and, on success, resets the form. The balance from OrderLogic is stored in
 * totalRed, which caps the reward the user may type.
 */
package com.renvenix.golo3.car.maintenance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.RepairLogic;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.car.maintenance.activity.PublishSerActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.maintenance.model.MaintenanceShared;
import com.renvenix.golo3.interfaces.car.maintenance.model.RepairInfo;
import com.renvenix.golo3.interfaces.map.model.EmyConfiguration;
import com.renvenix.golo3.interfaces.o2o.model.Category;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.activity.adapter.EmyConfGridViewAdapter;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyAmountGridView;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.golo3.view.NormalDialog.OnClickItemListen;
import com.renvenix.golo3.view.ShareRecordButton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 发布盼修页面
 */
public class MaintenanceShareFragment extends ViewPagerFragment implements View.OnClickListener,
        View.OnTouchListener, ShareRecordButton.OnFinishedShareRecordListener {

    /**
     * Request code for the image picker; onActivityResult routes it to getlocalPic.
     */
    private final int REQ_SELE_PHONE_CODE = 2;
    /**
     * Request code for LocationSearchActivity; its result replaces the location found
     * automatically.
     */
    private static final int REQUEST_START_LOCATION = 100;
    private View view;
    private VehicleLogic vehicleLogic;
    private RepairLogic repairLogic = null;
    private OrderLogic orderLogic;
    private MyAmountGridView conf_gridView;
    private List<Category> categories;
    private CarCord selectedCarCord = null;
    private List<EmyConfiguration> confList;
    private String tagTypeId;
    private EditText despEdt;
    private ImageView addPicFront;
    private List<ImgThumbBean> imgThumbBeans;
    private LinearLayout group_get_pic_layout;
    private FinalBitmap bitMapUtils;
    private Drawable loadDrawable;
    /**
     * One RepairInfo is reused for every publish, so a successful publish clears its content,
     * voice, image and car fields by hand before the next one.
     */
    private RepairInfo repairInfo;
    private PublishSerActivity activity;
    /**
     * Coordinates stay empty until a location result or a picked place arrives, and
     * shareMaintenance refuses to publish while either one is empty.
     */
    private String lon = "";
    private String lat = "";
    private String mAddress = "";
    /**
     * This city is sent if no location result has replaced it by the time of publishing.
     */
    private String cityName = "深圳";
    private MapLocation mapLocation;
    private String cityNo;
    private MaintenanceShared maintenanceShared;
    private NormalDialog dialog;
    private RelativeLayout want_to_say_rlt;
    private LinearLayout share_voice_result;
    private TextView txt_address;
    private ShareRecordButton chat_btn_send_voice;
    private TextView voiceTime;
    private Button voiceCancelBtn;
    private ImageView iv_voice;
    private AnimationDrawable animationPlay;
    private MediaPlayer mp;
    /**
     * Null means no voice note. onFinishedRecord sets it, cancelling or a successful publish
     * clears it, and shareMaintenance accepts empty text only when this is set.
     */
    private String voiceFilePath = null;
    private LinearLayout hongbao_layout;
    private TextView txt_hongbao;
    private EditText et_hongbao;
    /**
     * Holds the last value passed to setUserVisibleHint. Red-envelope input, balance refreshes and
     * publish results are handled only while it is true.
     */
    private Boolean isVisibleToUser;
    private String consult_hongbao;
    /**
     * Balance last reported by OrderLogic; the reward the user types must not exceed it.
     */
    private double totalRed = 0;
    /**
     * Pixel sizes read from dimension resources: the side of each image thumbnail, and the
     * vertical padding of each service-type checkbox.
     */
    private int dp_46, dp_8;
    /**
     * Upper bound on attached images. setSelectImage trims the list to this length, and the add
     * tile asks the picker only for the slots that remain.
     */
    private int totalImg = 6;// 图片总张数

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isAdded()) {
            // orderLogic is set in onAttach, so a visibility change delivered before attachment
            // skips the refresh.
            if (orderLogic != null)
                orderLogic.getMyRedPackSum();
        } else {
            // mp is created in initView and released in onDetach, so it can be null on either side
            // of the view's life.
            if (mp != null) {
                mp.stop();
            }
            if (animationPlay != null && animationPlay.isRunning()) {
                iv_voice.setImageResource(R.drawable.share_voice_0);
                setAnimationState(animationPlay, false, 0);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be a PublishSerActivity; any other activity makes this cast throw
        // ClassCastException.
        super.onAttach(activity);
        this.activity = (PublishSerActivity) activity;
        // Reuses the process-wide RepairLogic if one is registered; otherwise it creates one and
        // registers it, so other screens see the same instance and its events.
        repairLogic = Singlton.getInstance(RepairLogic.class);
        if (repairLogic == null) {
            repairLogic = new RepairLogic(activity);
            Singlton.setInstance(repairLogic);
        }
        // These ids must match the cases handled in listener: SHARE is the publish result, 25
        // refreshes after loading, and 35 starts a publish.
        repairLogic.addListener(listener, new int[]{RepairLogic.SHARE, 25, 35});

        // OrderLogic is looked up or created the same way, using the application context.
        orderLogic = Singlton.getInstance(OrderLogic.class);
        if (orderLogic == null) {
            orderLogic = new OrderLogic(activity.getApplicationContext());
            Singlton.setInstance(orderLogic);
        }
        // These objects are built before onCreate and onCreateView, because both of them use them
        // straight away.
        mapLocation = new MapLocation();
        repairInfo = new RepairInfo();
        maintenanceShared = new MaintenanceShared();
        // shareMaintenance writes the car number and range through
        // repairInfo.getMaintenanceShared(), so the shared part must be attached here.
        repairInfo.setMaintenanceShared(maintenanceShared);
        imgThumbBeans = new ArrayList<>();
        // Format string with one placeholder for the balance; it feeds every update of
        // txt_hongbao.
        consult_hongbao = getString(R.string.consult_hongbao);
        loadDrawable = getResources().getDrawable(
                R.drawable.golo_other_default_image);
        // getDimension returns a float in pixels, and the fractional part is dropped.
        dp_46 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_46);
        dp_8 = (int) getResources().getDimension(com.renvenix.golo3.map.R.dimen.dp_8);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first result stops further updates. Code 0 copies the address, city code, city name
        // and coordinates into the fields that shareMaintenance later sends. Any other result, or
        // a null one, only shows the failure text, so lat and lon stay empty and publishing is
        // blocked until a place is picked.
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int type, LocationResult result) {
                if (mapLocation != null) {
                    mapLocation.locationStop();
                }
                if (result != null) {
                    if (result.getCode() == 0) {
                        mAddress = result.getAddress();
                        txt_address.setText(mAddress);
                        cityNo = result.getCityCode();
                        cityName = result.getCityName();
                        lon = String.valueOf(result.getLclatlng().getLongitude());
                        lat = String.valueOf(result.getLclatlng().getLatitude());
                    } else {
                        txt_address.setText(getResources().getString(R.string.location_failed));
                    }
                } else {
                    txt_address.setText(getResources().getString(R.string.location_failed));
                }
            }
        });
        // Starts the lookup whose result arrives in the listener set just above.
        mapLocation.requestLocation(activity);
        // Registered in onCreate but removed in onDetach. OrderLogic event ORDER_MY_HONG_BAO carries the
        // red-envelope balance.
        orderLogic.addListener(listener, OrderLogic.ORDER_MY_HONG_BAO);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // initView must run before initData, because initData fills the grid that initView looks
        // up.
        view = loadView(R.layout.busi_publish_ser_layout, container, activity);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page-start call is paired with the page-end call in onPause under the same page
        // name.
        StatService.onPageStart(getActivity(), MaintenanceShareFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), MaintenanceShareFragment.class.getName());
    }

    private void initView(View view) {
        conf_gridView =  view
                .findViewById(R.id.conf_gridView);
        despEdt =  view.findViewById(R.id.write_descrip_edt);
        addPicFront =  view.findViewById(R.id.add_pci_front_btn);
        group_get_pic_layout =  view
                .findViewById(R.id.group_get_pic_layout);
        txt_address = view.findViewById(R.id.txt_address);
        view.findViewById(R.id.txt_address_point).setOnClickListener(this);
        hongbao_layout = view.findViewById(R.id.hongbao_layout);
        txt_hongbao = view.findViewById(R.id.txt_hongbao);
        et_hongbao = view.findViewById(R.id.et_hongbao);
        // The balance is formatted once for the message and once more as the part of it that
        // getSpString highlights.
        txt_hongbao.setText(getSpString(
                String.format(consult_hongbao, StringUtils.num2Format.format(totalRed)), StringUtils.num2Format.format(totalRed)));
        // The reward field stays disabled until OrderLogic reports a balance above zero.
        et_hongbao.setEnabled(false);
        et_hongbao.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Keeps the reward to at most two decimals and within the balance. For "3.456" the dot
            // is at index 1 and 2 < 5, the split gives "456" (longer than two), so the text
            // becomes "3.45". That setText runs this watcher again, and "3.45" passes. With
            // totalRed 10, the label then shows 6.55 remaining. A value above the balance is
            // cleared with a toast.
            @Override
            public void afterTextChanged(Editable s) {
                if (isVisibleToUser) {
                    String rewardEdit = et_hongbao.getEditableText().toString()
                            .trim();
                    if (!StringUtils.isEmpty(rewardEdit)) {
                        try {

                            // A lone "." skips this block because nothing follows the dot.
                            // parseDouble then throws, and the catch clears the field.
                            if (rewardEdit.contains(".")
                                    && rewardEdit.indexOf(".") + 1 < rewardEdit
                                    .length()) {
                                String[] rewardArray = rewardEdit.split("\\.");
                                if (!StringUtils.isEmpty(rewardArray[1])
                                        && rewardArray[1].length() > 2) {
                                    String newRewardEdit = rewardEdit
                                            .substring(0, rewardEdit
                                                    .indexOf(".") + 3);
                                    et_hongbao.setText(newRewardEdit);
                                    et_hongbao.setSelection(newRewardEdit.length());
                                }
                            }
                            double et_double = Double.parseDouble(et_hongbao
                                    .getEditableText().toString().trim());
                            if (et_double <= totalRed) {
                                String total = StringUtils.num2Format.format(totalRed
                                        - et_double);
                                txt_hongbao.setText(getSpString(
                                        String.format(consult_hongbao, total),
                                        total));
                            } else {
                                et_hongbao.setText("");
                                Toast.makeText(activity,
                                        getString(R.string.hongbao_use_over_limit),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            et_hongbao.setText("");
                            Toast.makeText(activity,
                                    getString(R.string.friends_input_format_success),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty field shows the whole balance as remaining.
                        txt_hongbao.setText(getSpString(
                                String.format(consult_hongbao,
                                        StringUtils.num2Format.format(totalRed)),
                                StringUtils.num2Format.format(totalRed)));
                    }
                }
            }
        });

        addPicFront.setOnClickListener(this);
        bitMapUtils = new FinalBitmap(activity);
        want_to_say_rlt = view
                .findViewById(R.id.want_to_say_rlt);
        // Touches on this area are passed to the record button through onTouch, which drives
        // recording from the raw gesture.
        want_to_say_rlt.setOnTouchListener(this);
        share_voice_result =  view.findViewById(R.id.share_voice_result);
        share_voice_result.setOnClickListener(this);
        voiceCancelBtn =  view.findViewById(R.id.share_cancel_voice_view);
        voiceCancelBtn.setOnClickListener(this);
        chat_btn_send_voice = view.findViewById(R.id.share_btn_send_voice);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);
        voiceTime = view.findViewById(R.id.share_compose_voice_time);
        iv_voice = view.findViewById(R.id.share_btn_play_record);
        animationPlay = (AnimationDrawable) getResources().getDrawable(
                R.drawable.voice_play_animation);
        // Releases any player left by an earlier view before replacing it.
        if (mp != null) {
            mp.release();
        }
        mp = new MediaPlayer();
        // When playback ends by itself, the icon returns to frame 0 of the animation.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_voice.setImageResource(R.drawable.share_voice_0);
                setAnimationState(animationPlay, false, 0);
            }
        });

        // For a logged-out user this shows the loading or error overlay. Its second string is the
        // tappable text that errorMessClick compares in order to open login.
        if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {

            setLoadingProVisible(false, getString(R.string.login_hint_tv_String),
                    getString(R.string.maintenance_immediately_login));
        }
    }

    private void initData() {
        createSerTypeView(conf_gridView);
        // The first balance fetch happens here only if the page is already visible; otherwise
        // setUserVisibleHint fetches it later.
        if (isVisibleToUser && isAdded()) {
            orderLogic.getMyRedPackSum();
        }
    }

    /**
     * 问题类型view生成
     */
    private void createSerTypeView(GridView serTypesLyt) {
        confList = new ArrayList<EmyConfiguration>();
        // A transparent selector means the checked state of the checkbox is the only sign of which
        // item is selected.
        conf_gridView.setSelector(new ColorDrawable(0));
        conf_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every visible grid child is assumed to be a LinearLayout whose
                // first child is the CheckBox. All of them are unchecked, then the tapped one is
                // checked and its id is kept in tagTypeId.
                String typeId = confList.get(position).getId();
                for (int i = 0; i < parent.getChildCount(); i++) {
                    LinearLayout ll = (LinearLayout) parent.getChildAt(i);//获取第i个卡
                    CheckBox cb = (CheckBox) ll.getChildAt(0);
                    cb.setChecked(false);//卡的控件checkBox的执行状态为false
                }
                CheckBox cb = view.findViewById(com.renvenix.golo3.map.R.id.childBox);
                cb.setChecked(true);
                tagTypeId = typeId;
            }
        });
        categories = new ArrayList<>();
        // The string key of each category becomes the item id. Choosing the item named "汽车", for
        // example, sends "1" as the consult type.
        categories.add(new Category("2", "golo", 0, 0, 0, 0));
        categories.add(new Category("1", "汽车", 0, 0, 0, 0));
        categories.add(new Category("3", "生活", 0, 0, 0, 0));

        if (categories != null && categories.size() != 0) {
            for (int i = 0; i < categories.size(); i++) {
                EmyConfiguration configuration = new EmyConfiguration();
                configuration.setName(categories.get(i).getName());
                configuration.setId(categories.get(i).getStrKey());
                confList.add(configuration);
            }
            ConsultPublishAdapter confAdapter = new ConsultPublishAdapter(
                    confList, activity);
            conf_gridView.setAdapter(confAdapter);
        } else {
            conf_gridView.setVisibility(View.GONE);
        }
    }

    private SpannableString getSpString(String text, String changeText) {
        // Colours changeText and the one character before it. changeText must occur in text at
        // index 1 or later, because the span starts one character before its first occurrence.
        SpannableString sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.bg_maintenance_service_type)), text.indexOf(changeText) - 1, text
                .indexOf(changeText) + changeText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_voice_result:
                onVoiceResultClick();
                break;
            case R.id.share_cancel_voice_view:
                // Cancelling the voice note shows the record area again, forgets the file path,
                // stops playback and resets the icon. A later publish then treats the request as
                // text only.
                want_to_say_rlt.setVisibility(View.VISIBLE);
                share_voice_result.setVisibility(View.GONE);
                voiceCancelBtn.setVisibility(View.GONE);
                voiceFilePath = null;
                mp.stop();
                iv_voice.setImageResource(R.drawable.share_voice_0);
                setAnimationState(animationPlay, false, 0);
                break;
            case R.id.add_pci_front_btn:
                // Opens the picker for up to totalImg images; the selection comes back through
                // onActivityResult.
                GoloIntentManager.startSelectImageView(this, REQ_SELE_PHONE_CODE, 2,
                        totalImg);

                break;
            case R.id.txt_address_point:
                // LocationSearchActivity returns its choice as a LocationResult under the "result"
                // extra.
                Intent intent = new Intent(activity, LocationSearchActivity.class);
                intent.putExtra("type", "3");
                startActivityForResult(intent, REQUEST_START_LOCATION);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        // The logic objects are process-wide singletons that outlive this fragment, so its
        // listener has to be removed from both of them here. Location updates end and the media
        // player is released as well.
        super.onDetach();
        if (repairLogic != null) {
            repairLogic.removeListener(listener);
        }
        bitMapUtils.clearMemoryCache();
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
        // The animation reference is dropped only when it was still running at detach.
        if (animationPlay.isRunning()) {
            animationPlay.stop();
            animationPlay = null;
        }
        if (orderLogic != null) {
            orderLogic.removeListener(listener);
            orderLogic.closeRequest();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled; a cancelled picker or location search leaves the
        // form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELE_PHONE_CODE:
                    // The static add button in the layout is hidden, because setSelectImage draws
                    // its own add tile from then on.
                    addPicFront.setVisibility(View.GONE);
                    getlocalPic(data);
                    break;
                case REQUEST_START_LOCATION:    //地址选择
                    // A place picked by hand overrides the automatic location and fills the same
                    // fields that shareMaintenance sends.
                    LocationResult result = (LocationResult) data.getSerializableExtra("result");
                    mAddress = result.getAddress();
                    LcLatlng lcLatlng = result.getLclatlng();
                    lon = String.valueOf(lcLatlng.getLongitude());
                    lat = String.valueOf(lcLatlng.getLatitude());
                    cityNo = result.getCityCode();
                    cityName = result.getCityName();
                    txt_address.setText(mAddress);
                    break;
            }
        }
    }

    /**
     * Merges newly picked images into the current list. With 2 already attached and 3 returned, 3
     * < 6, so the list grows to 5. A null result, or one with six or more images, replaces the
     * list instead. With 4 attached and 5 added the list holds 9, and setSelectImage keeps the
     * first six.
     */
    private void getlocalPic(Intent data) {
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data
                .getSerializableExtra("paths");

        if (imgThumbBeans != null) {
            if (result != null && result.size() < totalImg) {
                imgThumbBeans.addAll(result);
            } else {
                imgThumbBeans = result;
            }
            setSelectImage(imgThumbBeans);
        } else {
            imgThumbBeans = result;
            setSelectImage(imgThumbBeans);
        }

    }

    /**
     * One listener serves both logic singletons. It branches on the type of the sender, then on
     * the event id.
     */
    private final PropertyListener listener = new PropertyListener() {

        @Override
        public void onMessageReceive(Object object, final int listenerID,
                                     Object... args) {

            if (object instanceof RepairLogic) {
                switch (listenerID) {
                    case 25:
                        // Event 25 hides the loading overlay and, if the page is visible,
                        // refreshes the balance.
                        setLoadingProVisible(false);
                        if (isVisibleToUser) {
                            orderLogic.getMyRedPackSum();
                        }
                        break;
                    case RepairLogic.SHARE:
                        // A publish result is applied only while this page is visible and
                        // attached, but the progress dialog below is dismissed in every case.
                        if (isVisibleToUser && isAdded()) {
                            if (args != null && args.length > 0) {
                                // "suc" is the success marker RepairLogic puts in args[0]; any
                                // other value shows the failure toast.
                                if (args[0].toString().equals("suc")) {
                                    despEdt.setText("");
                                    repairInfo.setContent(null);
                                    tagTypeId = null;
                                    // Replaces the location callback with one that updates the
                                    // address fields only on success and shows no failure text.
                                    mapLocation
                                            .setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
                                                @Override
                                                public void onLocationResult(int status,
                                                                             LocationResult result) {
                                                    if (mapLocation != null) {
                                                        mapLocation.locationStop();
                                                    }
                                                    if (result != null) {
                                                        if (result.getCode() == 0) {
                                                            mAddress = result
                                                                    .getAddress();
                                                            txt_address
                                                                    .setText(mAddress);
                                                            cityNo = result
                                                                    .getCityCode();
                                                            cityName = result
                                                                    .getCityName();
                                                            lon = String.valueOf(result
                                                                    .getLclatlng()
                                                                    .getLongitude());
                                                            lat = String.valueOf(result
                                                                    .getLclatlng()
                                                                    .getLatitude());
                                                        }
                                                    }
                                                }
                                            });
                                    // The voice-note reset matches the cancel button, and the
                                    // voice fields are also cleared on repairInfo so the next
                                    // publish does not resend them.
                                    want_to_say_rlt.setVisibility(View.VISIBLE);
                                    share_voice_result.setVisibility(View.GONE);
                                    voiceCancelBtn.setVisibility(View.GONE);
                                    voiceFilePath = null;
                                    mp.stop();
                                    iv_voice.setImageResource(R.drawable.share_voice_0);
                                    setAnimationState(animationPlay, false, 0);
                                    repairInfo.setVoiceFile(null);
                                    repairInfo.setVoiceLong(null);
                                    // An empty list makes setSelectImage draw only the add tile.
                                    imgThumbBeans.clear();
                                    repairInfo.setImage(null);
                                    setSelectImage(imgThumbBeans);
                                    repairInfo.setCar_info(null);
                                    repairInfo.setCar_logo(null);
                                    // Rebuilding the grid clears the checked item on screen,
                                    // matching the tagTypeId that was nulled above.
                                    createSerTypeView(conf_gridView);
                                    hongbao_layout.setVisibility(View.GONE);
                                    et_hongbao.setText("");
                                    // Switches the host's tab view to page 1, then fires
                                    // RepairLogic event 38 to its other listeners.
                                    activity.tabView.setCurrentPage(1);
                                    repairLogic.fireEvent(38);
                                    Toast.makeText(activity,
                                            getString(R.string.maintenance_share_success),
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(activity,
                                            getString(R.string.maintenance_share_fail),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        GoloProgressDialog.dismissProgressDialog(activity);
                        break;
                    case 35:
                        shareMaintenance();
                        break;
                }

            } else if (object instanceof OrderLogic) {
                // For OrderLogic events, args[0] is a status string.
                String suc = (String) args[0];

                switch (listenerID) {
                    case OrderLogic.ORDER_MY_HONG_BAO:
                        if (isVisibleToUser && isAdded()) {
                            // On "succ", args[1] carries the balance as text, which is parsed into
                            // totalRed.
                            if ("succ".equals(suc)) {
                                String result = (String) args[1];
                                totalRed = Double.parseDouble(result);
                                if (totalRed > 0) {

                                    hongbao_layout.setVisibility(View.VISIBLE);
                                    et_hongbao.setEnabled(true);
                                    double tempRed = 0;
                                    // The default reward is the smaller of the balance and 1. A
                                    // balance of 5.3 fills in 1, a balance of 0.4 fills in 0.4.
                                    // That setText runs the watcher, and the next statement then
                                    // rewrites the label with the full balance.
                                    if (totalRed > 1) {
                                        tempRed = 1;
                                    } else if (totalRed > 0) {
                                        tempRed = totalRed;
                                    }

                                    et_hongbao.setText(StringUtils.num2Format.format(tempRed));
                                    txt_hongbao.setText(getSpString(
                                            String.format(consult_hongbao, StringUtils.num2Format.format(totalRed)),
                                            StringUtils.num2Format.format(totalRed)));
                                } else {
                                    // A zero balance, or a failed request, leaves the reward field
                                    // disabled.
                                    et_hongbao.setEnabled(false);
                                }
                            } else {
                                et_hongbao.setEnabled(false);
                            }
                        }
                        break;
                }
            }

        }
    };

    /**
     * @Title: setSelectImage
     * @Description: 设置显示图片
     */
    private void setSelectImage(List<ImgThumbBean> list) {
        group_get_pic_layout.removeAllViews();
        if (list != null && list.size() > 0) {
            if (list.size() >= totalImg) {
                // subList is a view backed by the original list, so removing from it also removes
                // from that list, and imgThumbBeans now refers to the view.
                List<ImgThumbBean> subList = list.subList(0, totalImg);
                imgThumbBeans = subList;
                for (int i = 0; i < totalImg; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
                            dp_46, dp_46);

                    ImageView pic = new ImageView(activity);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ScaleType.CENTER_CROP);
                    // Each thumbnail sits in its own RelativeLayout, so the id only has to be set
                    // there for the delete icon to align against it with ALIGN_RIGHT.
                    pic.setId(i + 1);
                    // The tag is the position used as the removal index. Because the row is
                    // redrawn after every removal, tags always match the current positions.
                    pic.setTag(i);
                    pic.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            final int index = (int) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new OnClickItemListen() {

                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    // Removing from subList and redrawing by calling this method
                                    // again keeps imgThumbBeans, the tags and the views in step.
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                    ImageView delete = new ImageView(activity);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int index = (int) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new OnClickItemListen() {

                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                    // Shows the thumbnail path through FinalBitmap, with the default image passed
                    // in both drawable slots.
                    bitMapUtils.display(pic, subList.get(i).getImgthumb(), loadDrawable,
                            loadDrawable);

                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
            } else {
                // Fewer than six images: the list itself is used, so deletions change
                // imgThumbBeans directly.
                int count = list.size();
                final List<ImgThumbBean> subList = list;
                imgThumbBeans = list;
                for (int i = 0; i < count; i++) {
                    RelativeLayout layout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
                            dp_46, dp_46);

                    ImageView pic = new ImageView(activity);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ScaleType.CENTER_CROP);
                    pic.setId(i + 1);
                    pic.setTag(i);
                    pic.setOnLongClickListener(new OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            final int index = (int) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new OnClickItemListen() {

                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });
                            return true;
                        }
                    });
                    ImageView delete = new ImageView(activity);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final int index = (int) v.getTag();
                            initDialog();
                            dialog.setClickItemListen(new OnClickItemListen() {

                                @Override
                                public void rightClick() {
                                    dialog.dismiss();
                                    subList.remove(index);
                                    imgThumbBeans = subList;
                                    group_get_pic_layout.removeAllViews();
                                    setSelectImage(subList);
                                }

                                @Override
                                public void leftClick() {
                                    dialog.dismiss();
                                }
                            });

                        }
                    });

                    bitMapUtils.display(pic, subList.get(i).getImgthumb(), loadDrawable,
                            loadDrawable);

                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
                RelativeLayout layout = new RelativeLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(dp_46,
                        dp_46);

                ImageView add = new ImageView(activity);
                add.setLayoutParams(picParams);
                add.setScaleType(ScaleType.CENTER_CROP);
                add.setImageResource(R.drawable.add_bg);

                add.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Asks only for the free slots: with 4 images attached, the picker allows
                        // 2 more.
                        GoloIntentManager.startSelectImageView(MaintenanceShareFragment.this,
                                REQ_SELE_PHONE_CODE, 2, totalImg - imgThumbBeans.size());
                    }
                });

                layout.addView(add);
                layout.setLayoutParams(params);
                group_get_pic_layout.addView(layout);
            }
        } else {
            // With no images, the add tile allows the full totalImg.
            RelativeLayout layout = new RelativeLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(dp_46,
                    dp_46);
            ImageView add = new ImageView(activity);
            add.setLayoutParams(addParams);
            add.setScaleType(ScaleType.CENTER_CROP);
            add.setImageResource(R.drawable.add_bg);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(MaintenanceShareFragment.this,
                            REQ_SELE_PHONE_CODE, 2, totalImg);
                }
            });

            layout.addView(add);
            layout.setLayoutParams(params);
            group_get_pic_layout.addView(layout);
        }
    }

    /**
     * 删除对话框
     */
    private void initDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = new NormalDialog(activity, null,
                getString(R.string.dialog_ask_del),
                getString(R.string.gre_cancel),
                getString(com.renvenix.golo3.map.R.string.confirm));
    }

    /**
     * @Title: shareMaintenance
     * @Description: 获取填写的盼修信息并发布
     */
    private void shareMaintenance() {
        // The current car is read only for a logged-in user; otherwise selectedCarCord keeps its
        // earlier value, which starts as null.
        if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
            vehicleLogic = Singlton.getInstance(VehicleLogic.class);
            selectedCarCord = vehicleLogic.getCurrentCarCord();
        }
        if (selectedCarCord != null) {
            repairInfo.getMaintenanceShared().setCar_no(selectedCarCord.getMine_car_id());
            String shareContentTmp = despEdt.getText().toString().trim();
            if (StringUtils.isEmpty(shareContentTmp) && voiceFilePath == null) {
                Toast.makeText(activity, getString(R.string.maintenance_input_or_say_something),
                        Toast.LENGTH_SHORT).show();
            } else {
                mAddress = txt_address.getText().toString();
                // The address comes from the label, but empty coordinates still block publishing
                // even when the label shows text.
                if (mAddress == null || StringUtils.isEmpty(lat) || StringUtils.isEmpty(lon) || "".equals(mAddress)) {
                    Toast.makeText(activity, getString(R.string.maintenance_address_null),
                            Toast.LENGTH_SHORT).show();
                } else if (StringUtils.isEmpty(tagTypeId)) {
                    Toast.makeText(activity, getString(R.string.maintenance_choose_service_type),
                            Toast.LENGTH_SHORT).show();
                } else {
                    repairInfo.setConsult_type(tagTypeId);
                    repairInfo.setLatitude(lat);
                    repairInfo.setLongitude(lon);
                    repairInfo.setPlace(mAddress);
                    repairInfo.setCityNo(cityNo);
                    repairInfo.setCity(cityName);
                    repairInfo.setContent(shareContentTmp);
                    if (voiceFilePath != null) {
                        repairInfo.setVoiceFile(new File(voiceFilePath));
                        // The duration label is stored with a trailing quote by onFinishedRecord,
                        // so a label of 12" sends "12".
                        String strVoiceLong = voiceTime.getText()
                                .toString();
                        repairInfo.setVoiceLong(strVoiceLong.substring(0,
                                strVoiceLong.indexOf("\"")));
                    }
                    // When the car has a brand id, the car's series id is stored as car_brand_id;
                    // otherwise "1" is sent.
                    if (selectedCarCord != null && selectedCarCord.getCar_brand_id() != null) {
                        repairInfo.setCar_brand_id(selectedCarCord.getCar_series_id());
                    } else {
                        repairInfo.setCar_brand_id("1");
                    }

                    if (imgThumbBeans.size() > 0) {
                        // Each image is wrapped in its own one-element list holding its full image
                        // path.
                        List<List<String>> imgList = new ArrayList<List<String>>();
                        for (int i = 0; i < imgThumbBeans.size(); i++) {
                            if (imgThumbBeans.get(i) != null) {
                                // Width and height are taken only when exactly one image is
                                // attached, and they come from its full image file (bounds only).
                                if (imgThumbBeans.size() == 1) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = true;
                                    BitmapFactory.decodeFile(imgThumbBeans.get(i).getImg(), options);
                                    repairInfo.setImgWidth(options.outWidth);
                                    repairInfo.setImgHeight(options.outHeight);
                                }
                                List<String> img = new ArrayList<String>();
                                img.add(imgThumbBeans.get(i).getImg());
                                imgList.add(img);
                            }
                        }
                        repairInfo.setImage(imgList);
                    }
                    // Fixed values are sent for the overseas flag and the range: type 1 with an
                    // empty value.
                    repairInfo.setIs_oversea("0");
                    // 设置范围
                    repairInfo.getMaintenanceShared().getRange().setType(1);
                    repairInfo.getMaintenanceShared().getRange().setValue("");
                    // 设置是否认证、填充车信息
                    if (selectedCarCord != null) {
                        // LinkedHashMap keeps the keys in insertion order: brand, model, year,
                        // discharge.
                        LinkedHashMap<String, String> carInfos = new LinkedHashMap<String, String>();
                        carInfos.put("brand", selectedCarCord.getCar_series_name());
                        carInfos.put("model", selectedCarCord.getCar_sub_type_name());
                        carInfos.put("year", selectedCarCord.getCar_producing_year());
                        carInfos.put("discharge", selectedCarCord.getCar_displacement());
                        repairInfo.setCar_info(carInfos);
                        repairInfo.setCar_logo(selectedCarCord.getLogo_url());
                        // The request is marked checked (1) only when the car has a serial number.
                        if (Utils.isEmpty(selectedCarCord.getSerial_no())) {
                            repairInfo.setIs_checked(0);
                        } else {
                            repairInfo.setIs_checked(1);
                        }
                        //悬赏金额
                        if (!StringUtils.isEmpty(et_hongbao.getText().toString())) {
                            // A typed reward is parsed and re-formatted with num2Format before it
                            // is sent.
                            repairInfo.setReward(StringUtils.num2Format.format(Double.parseDouble(et_hongbao.getText().toString())));
                        }
                        // 显示发布进度框
                        GoloProgressDialog
                                .showProgressDialog(activity, com.renvenix.golo3.map.R.string.string_sending);
                        // The progress dialog opened just above is dismissed when the SHARE event
                        // arrives.
                        repairLogic.shareMaintenanceInfo(repairInfo,
                                shareContentTmp, "12");
                    } else {
                        Toast.makeText(activity, getString(R.string.getcarfailed),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            Toast.makeText(activity, getString(R.string.maintenance_no_car), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * 问题类型适配器
     */
    class ConsultPublishAdapter extends EmyConfGridViewAdapter {

        private List<EmyConfiguration> list;

        public ConsultPublishAdapter(List<EmyConfiguration> list, Context mContext) {
            super(list, mContext);
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = LayoutInflater.from(activity).inflate(
                    R.layout.emy_conf_gridview_item, null);
            CheckBox childBox = (CheckBox) v.findViewById(com.renvenix.golo3.map.R.id.childBox);
            childBox.setBackgroundResource(R.drawable.orange_selector);
            childBox.setTextColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
            childBox.setPadding(0, dp_8, 0, dp_8);
            childBox.setText(list.get(position).getName());
            return v;
        }
    }

    /**
     * With isshow true, a running animation is stopped, set to frame index and restarted, while a
     * stopped one starts from its current frame. With isshow false, the animation stops on frame
     * index. Every caller here passes 0, the idle frame.
     */
    private void setAnimationState(AnimationDrawable animaition, boolean isshow, int index) {
        if (animaition != null) {
            if (isshow) {
                if (animaition.isRunning()) {
                    animaition.stop();
                    animaition.selectDrawable(index);
                }
                animaition.start();
            } else {
                animaition.stop();
                animaition.selectDrawable(index);
            }
        }
    }

    /**
     * Plays the recorded note while animating the icon. reset puts the MediaPlayer back in its
     * idle state, which setDataSource requires, so the same player can be reused for each tap.
     * prepare is synchronous, and a failure is only logged.
     */
    public void onVoiceResultClick() {
        if (voiceFilePath != null) {
            iv_voice.setImageDrawable(animationPlay);
            setAnimationState(animationPlay, true, 0);
            try {
                mp.reset();
                mp.setDataSource(voiceFilePath);
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.want_to_say_rlt:
                chat_btn_send_voice.recordVoice(event);
                return true;
        }
        return false;
    }

    @Override
    public void onFinishedRecord(String audioPath, String time) {
        voiceTime.setText(time + "\"");
        voiceFilePath = audioPath;
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void errorMessClick(TextView tvw) {
        String txt = tvw.getText().toString();
        if (getString(R.string.maintenance_immediately_login).equals(txt)) {
            activity.showActivity(getActivity(), LoginActivity.class);
        }
    }
}
