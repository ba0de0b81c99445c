/*
 * Shows a technician's profile card inside a view pager, fetching the technician's details the
 * first time the page becomes visible. onAttach stores the activity, creates the
 * TechnicianInformationInterface and reads the ChatRoom argument; onCreateView inflates the
 * layout, and init binds every view and builds the thumbnail config. setUserVisibleHint then calls
 * loadingData, whose callback stores the result in technician and hands it to initData, which sets
 * texts, ratings and row visibility. onClick reads the same technician field to open evaluation,
 * honor, diagnosis, group and activity screens, and does nothing until that field holds a user id.
 * The FinalBitmap loader is paused, resumed and released along with the fragment's lifecycle.
 */
package com.renvenix.golo3.self.fragment.technician;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.appraise.activity.AppraiseAcitvity;
import com.renvenix.golo3.appraise.activity.AppraiseTotalActivity;
import com.renvenix.golo3.appraise.activity.LocalDiagListActivity;
import com.renvenix.golo3.cargroup.activity.CarGroupListAty;
import com.renvenix.golo3.event.ActivityDetail;
import com.renvenix.golo3.event.ActivityMain;
import com.renvenix.golo3.interfaces.im.group.model.GroupInfo;
import com.renvenix.golo3.interfaces.im.mine.interfaces.TechnicianInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.TechnicianInfo;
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

/**
 * 该类名称：姓名卡fragment
 *
 */
public class TechnicianCardFragment extends ViewPagerFragment implements
        View.OnClickListener {

    /**
     * 当前上下文
     */
    private Activity myactivity;

    /**
     * 维修车型
     */
    protected TextView txtCarType, txtCarTypeMore;

    /**
     * 维修厂name
     */
    protected TextView txtRepairFactory;

    /**
     * 累计评价
     */
    protected TextView txtTotalEvaluate;

    /**
     * Star bar for the cumulative grade; initData fills it from getTotal_grade, capping the value
     * at 5.
     */
    protected RatingBar icTotalEvaluateSeek;

    /**
     * 当月评价
     */
    protected TextView txtMonthEvaluate;

    /**
     * Star bar for the current month's grade, capped at 5 the same way as the cumulative bar.
     */
    protected RatingBar icMonthEvaluateSeek;

    /**
     * 远程诊断
     */
    protected TextView txtRemoteDiagnose, txtLocalDiagnose;

    /**
     * 注册时间
     */
    protected TextView txtRegisterTime;

    /**
     * 线
     */
    protected TextView txtlineDiagnose, txtlineDriveAct, txtlineDriveLenth,
            txtlineDriveRange, txtlineDriveSpeed, txtlineDriveTime,
            txtlineDriveTimeLenth, txtlineDriveWear, txtlineEmergency,
            txtlineEvaluate, txtlineMonthEvaluate, txtlineRemoteDiagnose,
            txtlineTotalEvaluate, txtlineHelp, txtlineHonor, txtlineLocalDiagnose,
            txtlineCarGroup, txtlineActivity;

    /**
     * 急救排行
     */
    protected TextView txtHelp;

    /**
     * 常见故障
     */
    protected TextView txtOffenAppear;

    /**
     * 最后在线
     */
    protected TextView txtLoginTime;

    /**
     * 驾驶标签
     */
    protected TextView txtDriveTimeLenth, txtDriveTime, txtDriveLenth,
            txtDriveSpeed, txtDriveRange, txtDriveWear, txtDriveAct;

    /**
     * 是否显示
     */
    private View iclDriveTag, iclHonor;

    /**
     * 维修范围
     */
    protected TextView txtRepairLine;

    /**
     * 荣誉
     */
    protected TextView txtHonor;

    /**
     * 各信息项布局
     */
    private RelativeLayout rlRepairFactory, rlEmergency, rlCarType, rlDriveTag,
            rlTotalEvaluate, rlMonthEvaluate, rlRemoteDiagnose, rlDriveWear,
            rlDriveAct, rlDriveTimeLenth, rlDriveTime, rlDriveLenth, rlDriveSpeed,
            rlDriveRange, rlHonor, rlLocalDiagnose;

    /**
     * Header row of the car-group section; initData only ever makes it visible, and only when the
     * technician has at least one group.
     */
    private RelativeLayout rlsCarGroup;
    /**
     * Header row of the activity section, shown under the same rule as rlsCarGroup but for the
     * activity list.
     */
    private RelativeLayout rlsActivity;

    /**
     * Golo3 TechnicianInformationInterface
     */
    private TechnicianInformationInterface ti;

    /**
     * 返回最新技师数据
     */
    private TechnicianInfo technician;

    private LayoutInflater myinflater;

    /**
     * 判断车型是否展示更多
     */
    private String OpenFlag = "0";

    /**
     * 车群活动显示视图
     */
    private ArrayList<ImageView> imgviewCarGroup_list;
    /**
     * Image slots for activities in layout order; after initData each filled slot carries its
     * group id as the view tag, which onClick reads back.
     */
    private ArrayList<ImageView> imgviewActivity_list;

    /**
     * Name labels parallel to imgviewCarGroup_list: the label at index i belongs to the image at
     * index i, and both are filled in the same loop iteration.
     */
    private ArrayList<TextView> groupNameList;
    private ArrayList<TextView> activityNameList;

    /**
     * Image loader created in init and set to null in onDestroy; onPause and onResume check for
     * null before using it.
     */
    private FinalBitmap utils;
    /**
     * One display config shared by every group and activity thumbnail, showing the same default
     * image while loading and when loading fails.
     */
    private BitmapDisplayConfig headConfig;

    /**
     * 车群
     */
    private LinearLayout llGroup;

    /**
     * 活动
     */
    private LinearLayout llActivity;

    /**
     * 车群标识
     */
    private ImageView imgviewGroup;

    /**
     * 活动标识
     */
    private ImageView imgViewActivity, imgViewCarType;

    /**
     * Read from the fragment arguments in onAttach; its id is the technician id sent in the
     * profile request.
     */
    private ChatRoom chatRoom;

    /**
     * Inflates without attaching to container, because passing false leaves attaching to the
     * caller, then binds all views through init. init reads resources from myactivity, so it
     * relies on onAttach having run first, which the fragment lifecycle provides.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myinflater = inflater;
        View view = inflater.inflate(R.layout.technicianinformation_card,
                container, false);
        init(view);
        if (technician != null) {
            initData(technician);
        }
        return view;
    }

    /**
     * Runs before onCreateView, so myactivity is already set when init builds the image config.
     * The interface is created only once per instance. The arguments must hold a ChatRoom
     * parcelable under the key "ChatRoom"; if getArguments() returned null, this line would throw
     * a NullPointerException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        myactivity = activity;
        if (ti == null) {
            ti = new TechnicianInformationInterface(myactivity);
        }

        chatRoom = getArguments().getParcelable("ChatRoom");

    }

    /**
     * The pager calls this as pages change. A fetch starts only when the fragment is attached,
     * visible and has no loaded technician. Returning to this page after a successful load
     * therefore does not fetch again, while a failed load is retried on the next visit. If the
     * hint arrives before onAttach, myactivity is null and nothing happens.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (myactivity != null && isVisibleToUser && technician == null) {
            GoloProgressDialog.showProgressDialog(myactivity, myactivity
                    .getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
            // Uses the id of the ChatRoom read in onAttach, so chatRoom must be set whenever
            // myactivity is.
            loadingData(chatRoom.getId());
        }
    }

    /**
     * Checks connectivity before any request. Without a network it shows a long toast and dismisses
     * the loading dialog, and no request is sent.
     */
    private void loadingData(String target_id) {
        if (!Utils.isNetworkAccessiable(myactivity)) {
            Toast.makeText(
                    myactivity,
                    myactivity.getResources().getString(
                            R.string.personal_infomation_check_net),
                    Toast.LENGTH_LONG).show();
            GoloProgressDialog.dismissProgressDialog(myactivity);
        } else {
            // The request is asynchronous, so the card is filled only inside the callback below
            // and never directly after this call.
            ti.getTechnicianInfo(target_id, "zh",
                    new HttpResponseEntityCallBack<TechnicianInfo>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                               int code, String msg, TechnicianInfo result) {
                            // Only a stateCode of 4 stores and renders the result. With any other
                            // code technician stays null, which lets setUserVisibleHint try again
                            // later.
                            if (stateCode == 4) {
                                technician = result;
                                initData(technician);
                            }
                            // The dialog is dismissed whether or not the response was accepted.
                            GoloProgressDialog
                                    .dismissProgressDialog(myactivity);
                        }
                    });

        }
    }

    /**
     * Fills the card from one TechnicianInfo and does nothing for null. Most numeric sections
     * follow one pattern: an empty string is read as "0", the count is parsed with
     * Integer.parseInt, and a count of zero or less hides the row and its divider. A count that is
     * not an integer makes parseInt throw NumberFormatException.
     */
    private void initData(TechnicianInfo technician) {
        if (technician != null) {
            // The same text goes into the one-line view and the expandable txtCarTypeMore, whose
            // visibility the rlCarType click toggles.
            if (!StringUtils.isEmpty(technician.getRepair_car_type())) {
                rlCarType.setVisibility(View.VISIBLE);
                txtCarType.setText(technician.getRepair_car_type());
                txtCarTypeMore.setText(technician.getRepair_car_type());
            } else {
                rlCarType.setVisibility(View.GONE);
            }

            // The factory row and its line are only ever made visible here; an empty factory
            // leaves them in their layout state.
            if (!StringUtils.isEmpty(technician.getRepair_factory())) {
                txtRepairFactory.setText(technician.getRepair_factory());
                txtRepairLine.setVisibility(View.VISIBLE);
                rlRepairFactory.setVisibility(View.VISIBLE);
            }

            // Builds prefix + count + suffix from two string resources. A total of "12" gives the
            // evaluate prefix, then "12", then the "once" suffix; an empty total becomes "0".
            String str_Eval_2 = String
                    .format("%s%s%s",
                            myactivity
                                    .getResources()
                                    .getString(
                                            R.string.personal_infomation_evaluate),
                            StringUtils.isEmpty(technician.getTotal_evaluate()) ? "0"
                                    : technician.getTotal_evaluate(),
                            myactivity
                                    .getResources()
                                    .getString(
                                            R.string.personal_infomation_once));
            // getColorSpannBuilder receives the yellow_normal color, the whole string and the
            // count string, and its result replaces the plain text.
            SpannableStringBuilder stylesp_Eval_2 = Utils
                    .getColorSpannBuilder(
                            myactivity.getResources().getColor(
                                    com.renvenix.golo3.map.R.color.yellow_normal), str_Eval_2,
                            StringUtils.isEmpty(technician.getTotal_evaluate()) ? "0"
                                    : technician.getTotal_evaluate());
            txtTotalEvaluate.setText(stylesp_Eval_2);

            // An empty total or "0" parses to 0 and hides the cumulative row and its line; "3"
            // keeps them.
            if (Integer
                    .parseInt(StringUtils.isEmpty(technician
                            .getTotal_evaluate()) ? "0" : technician
                            .getTotal_evaluate()) <= 0) {
                rlTotalEvaluate.setVisibility(View.GONE);
                txtlineTotalEvaluate.setVisibility(View.GONE);
            }

            // The monthly line is built exactly like the cumulative one, from getMonth_evaluate.
            str_Eval_2 = String
                    .format("%s%s%s",
                            myactivity
                                    .getResources()
                                    .getString(
                                            R.string.personal_infomation_evaluate),
                            StringUtils.isEmpty(technician.getMonth_evaluate()) ? "0"
                                    : technician.getMonth_evaluate(),
                            myactivity
                                    .getResources()
                                    .getString(
                                            R.string.personal_infomation_once));
            stylesp_Eval_2 = Utils
                    .getColorSpannBuilder(
                            myactivity.getResources().getColor(
                                    com.renvenix.golo3.map.R.color.yellow_normal), str_Eval_2,
                            StringUtils.isEmpty(technician.getMonth_evaluate()) ? "0"
                                    : technician.getMonth_evaluate());
            txtMonthEvaluate.setText(stylesp_Eval_2);

            // A monthly count of zero or less hides only the monthly row and its own line.
            if (Integer
                    .parseInt(StringUtils
                            .isEmpty(technician.getMonth_evaluate()) ? "0"
                            : technician.getMonth_evaluate()) <= 0) {
                rlMonthEvaluate.setVisibility(View.GONE);
                txtlineMonthEvaluate.setVisibility(View.GONE);
            }

            // The shared evaluation divider is hidden only when both the monthly and the
            // cumulative counts are zero or less, so it stays if either row remains.
            if (Integer
                    .parseInt(StringUtils
                            .isEmpty(technician.getMonth_evaluate()) ? "0"
                            : technician.getMonth_evaluate()) <= 0
                    && Integer.parseInt(StringUtils.isEmpty(technician
                    .getTotal_evaluate()) ? "0" : technician
                    .getTotal_evaluate()) <= 0) {
                txtlineEvaluate.setVisibility(View.GONE);
            }

            // Remote diagnosis uses the "total" prefix resource instead of the evaluate prefix,
            // with the same suffix and coloring.
            str_Eval_2 = String.format("%s%s%s", myactivity.getResources()
                            .getString(R.string.personal_infomation_total),
                    StringUtils.isEmpty(technician.getRemote_diagnose()) ? "0"
                            : technician.getRemote_diagnose(), myactivity
                            .getResources()
                            .getString(R.string.personal_infomation_once));
            stylesp_Eval_2 = Utils
                    .getColorSpannBuilder(
                            myactivity.getResources().getColor(
                                    com.renvenix.golo3.map.R.color.yellow_normal), str_Eval_2,
                            StringUtils.isEmpty(technician.getRemote_diagnose()) ? "0"
                                    : technician.getRemote_diagnose());
            txtRemoteDiagnose.setText(stylesp_Eval_2);

            if (Integer
                    .parseInt(StringUtils.isEmpty(technician
                            .getRemote_diagnose()) ? "0" : technician
                            .getRemote_diagnose()) <= 0) {
                rlRemoteDiagnose.setVisibility(View.GONE);
                txtlineRemoteDiagnose.setVisibility(View.GONE);
            }

            // Local diagnosis follows the remote-diagnosis format, reading getLocal_diagnose.
            str_Eval_2 = String.format("%s%s%s", myactivity.getResources()
                            .getString(R.string.personal_infomation_total),
                    StringUtils.isEmpty(technician.getLocal_diagnose()) ? "0"
                            : technician.getLocal_diagnose(), myactivity
                            .getResources()
                            .getString(R.string.personal_infomation_once));
            stylesp_Eval_2 = Utils
                    .getColorSpannBuilder(
                            myactivity.getResources().getColor(
                                    com.renvenix.golo3.map.R.color.yellow_normal), str_Eval_2,
                            StringUtils.isEmpty(technician.getLocal_diagnose()) ? "0"
                                    : technician.getLocal_diagnose());
            txtLocalDiagnose.setText(stylesp_Eval_2);

            // Hides the local row and its line when the local count is zero or less.
            if (Integer
                    .parseInt(StringUtils.isEmpty(technician
                            .getLocal_diagnose()) ? "0" : technician
                            .getLocal_diagnose()) <= 0) {
                rlLocalDiagnose.setVisibility(View.GONE);
                txtlineLocalDiagnose.setVisibility(View.GONE);
            }

            // Like the evaluation divider, the diagnosis divider disappears only when both the
            // local and the remote counts are zero or less.
            if (Integer
                    .parseInt(StringUtils.isEmpty(technician
                            .getLocal_diagnose()) ? "0" : technician
                            .getLocal_diagnose()) <= 0
                    && Integer
                    .parseInt(StringUtils.isEmpty(technician
                            .getRemote_diagnose()) ? "0" : technician
                            .getRemote_diagnose()) <= 0) {
                txtlineDiagnose.setVisibility(View.GONE);
            }

            // 驾驶标签
            if (!StringUtils.isEmpty(technician.getDrive_lable())) {
            }

            // 常见故障
            if (!StringUtils.isEmpty(technician.getOften_apper())) {
                // Set only for non-empty text; otherwise the layout's own text stays.
                txtOffenAppear.setText(technician.getOften_apper());
            }

            // One formatter serves both timestamps below and uses the device's default time zone
            // and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String str_time_2 = "";
            // 最后在线
            if (!StringUtils.isEmpty(technician.getLogintime())) {
                // The server value is read as seconds and multiplied by 1000 for Date: "60"
                // becomes 60000 ms. Long arithmetic keeps the product from overflowing for
                // ordinary values. A non-numeric string throws NumberFormatException.
                str_time_2 = sdf.format(new Date(Long.parseLong(technician
                        .getLogintime()) * 1000));
                txtLoginTime.setText(str_time_2);
            }

            // 注册时间
            if (!StringUtils.isEmpty(technician.getRegister_time())) {
                // Registration time is converted the same way, from seconds to milliseconds.
                str_time_2 = sdf.format(new Date(Long.parseLong(technician
                        .getRegister_time()) * 1000));
                txtRegisterTime.setText(str_time_2);
            }

            // 累计评价分数
            if (!StringUtils.isEmpty(technician.getTotal_grade())) {

                // Grades above 5 are clamped to five stars: "6.5" shows 5 and "4.2" shows 4.2.
                // Values of 5 or less, negative ones included, are passed to setRating unchanged.
                if (Float.parseFloat(technician.getTotal_grade()) > 5) {
                    icTotalEvaluateSeek.setRating(5);
                } else {
                    icTotalEvaluateSeek.setRating(Float.parseFloat(technician.getTotal_grade()));
                }

            }

            // 当月评价分数
            if (!StringUtils.isEmpty(technician.getMonth_grade())) {

                // The monthly grade follows the same clamping, so "7" shows 5.
                if (Float.parseFloat(technician.getMonth_grade()) > 5) {
                    icMonthEvaluateSeek.setRating(5);
                } else {
                    icMonthEvaluateSeek.setRating(Float.parseFloat(technician.getMonth_grade()));
                }

            }

            // The honor text is set only for a non-empty count. The next check hides the row for
            // an empty or non-positive count, so the two checks together decide what is shown.
            if (!StringUtils.isEmpty(technician.getHonor())) {
                str_Eval_2 = String.format("%s%s%s", myactivity.getResources()
                        .getString(R.string.personal_infomation_total), technician.getHonor(), myactivity
                        .getResources()
                        .getString(R.string.personal_infomation_once));
                stylesp_Eval_2 = Utils
                        .getColorSpannBuilder(
                                myactivity.getResources().getColor(
                                        com.renvenix.golo3.map.R.color.yellow_normal), str_Eval_2,
                                technician.getHonor());
                txtHonor.setText(stylesp_Eval_2);
            }
            // Hiding honor also hides txtlineEmergency, so the emergency divider follows the honor
            // count.
            if (Integer.parseInt(StringUtils.isEmpty(technician.getHonor()) ? "0" : technician.getHonor()) <= 0) {
                rlHonor.setVisibility(View.GONE);
                txtlineHonor.setVisibility(View.GONE);
                txtlineEmergency.setVisibility(View.GONE);
            }

            // Fills at most three of the four image slots: 5 groups fill slots 0–2, 2 groups fill
            // slots 0–1, and this loop never fills slot 3. Items are cast to GroupInfo, so the
            // list must hold GroupInfo objects or a ClassCastException follows.
            if (technician.getCargroup() != null) {
                int size = technician.getCargroup().size();

                size = size > 3 ? 3 : technician.getCargroup().size();
                for (int i = 0; i < size; i++) {
                    imgviewCarGroup_list.get(i).setVisibility(View.VISIBLE);
                    // Loads the thumbnail with the shared default-image config, then tags the view
                    // with the group id that onClick passes to showCarGroupDetail.
                    utils.display(imgviewCarGroup_list.get(i), technician.getCargroup().get(i).getAvatar_thumb(), headConfig);
                    imgviewCarGroup_list.get(i).setTag(technician.getCargroup().get(i).getGroup_id());
                    imgviewCarGroup_list.get(i).setOnClickListener(this);
                    groupNameList.get(i).setText(technician.getCargroup().get(i).getGroup_name());
                }
                // The header, divider and clickable llGroup appear only for a non-empty list; a
                // null or empty list leaves them in their layout state.
                if (technician.getCargroup().size() > 0) {
                    rlsCarGroup.setVisibility(View.VISIBLE);
                    txtlineCarGroup.setVisibility(View.VISIBLE);
                    llGroup.setVisibility(View.VISIBLE);
                }
            }
            if (technician.getActivitygroup() != null) {
                int size = technician.getActivitygroup().size();
                // Same three-slot limit, casting and tagging as the car groups, using the activity
                // image and name lists.
                size = size > 3 ? 3 : technician.getActivitygroup().size();

                for (int i = 0; i < size; i++) {
                    imgviewActivity_list.get(i).setVisibility(View.VISIBLE);
                    utils.display(imgviewActivity_list.get(i), technician.getActivitygroup().get(i).getAvatar_thumb(), headConfig);
                    imgviewActivity_list.get(i).setTag(technician.getActivitygroup().get(i).getGroup_id());
                    imgviewActivity_list.get(i).setOnClickListener(this);
                    activityNameList.get(i).setText(technician.getActivitygroup().get(i).getGroup_name());
                }
                if (technician.getActivitygroup().size() > 0) {
                    rlsActivity.setVisibility(View.VISIBLE);
                    txtlineActivity.setVisibility(View.VISIBLE);
                    llActivity.setVisibility(View.VISIBLE);
                }
            }
            // The drive-tag block appears when the map has any entry. Each known key then reveals
            // its own row and line, and unknown keys are ignored. A missing key leaves its row in
            // its layout state.
            if (technician.getDrive_tag() != null && technician.getDrive_tag().size() > 0) {
                iclDriveTag.setVisibility(View.VISIBLE);
                Map<String, String> Drive_tag = technician.getDrive_tag();
                // Keys map to rows in this order: tag_time_avg to time length, time_tag to time,
                // then tag_mileage, tag_speed, tag_range, tag_oil and tag_behavior to mileage,
                // speed, range, wear and behavior.
                if (Drive_tag.containsKey("tag_time_avg")) {
                    txtDriveTimeLenth.setText(Drive_tag.get("tag_time_avg"));
                    rlDriveTimeLenth.setVisibility(View.VISIBLE);
                    txtlineDriveTimeLenth.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("time_tag")) {
                    txtDriveTime.setText(Drive_tag.get("time_tag"));
                    rlDriveTime.setVisibility(View.VISIBLE);
                    txtlineDriveTime.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("tag_mileage")) {
                    txtDriveLenth.setText(Drive_tag.get("tag_mileage"));
                    rlDriveLenth.setVisibility(View.VISIBLE);
                    txtlineDriveLenth.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("tag_speed")) {
                    txtDriveSpeed.setText(Drive_tag.get("tag_speed"));
                    rlDriveSpeed.setVisibility(View.VISIBLE);
                    txtlineDriveSpeed.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("tag_range")) {
                    txtDriveRange.setText(Drive_tag.get("tag_range"));
                    rlDriveRange.setVisibility(View.VISIBLE);
                    txtlineDriveRange.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("tag_oil")) {
                    txtDriveWear.setText(Drive_tag.get("tag_oil"));
                    rlDriveWear.setVisibility(View.VISIBLE);
                    txtlineDriveWear.setVisibility(View.VISIBLE);
                }
                if (Drive_tag.containsKey("tag_behavior")) {
                    txtDriveAct.setText(Drive_tag.get("tag_behavior"));
                    rlDriveAct.setVisibility(View.VISIBLE);
                    txtlineDriveAct.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Binds all views of the inflated card and registers click handlers. Drive-tag views are
     * looked up inside iclDriveTag, so that included layout must be present or the lookups below
     * throw a NullPointerException.
     */
    private void init(View view) {
        //信息
        txtCarType = (TextView) view.findViewById(R.id.txtCarType);
        txtRepairFactory = (TextView) view
                .findViewById(R.id.txtRepairFactory);
        txtTotalEvaluate = (TextView) view
                .findViewById(R.id.txtTotalEvaluate);
        txtMonthEvaluate = (TextView) view
                .findViewById(R.id.txtMonthEvaluate);
        txtRemoteDiagnose = (TextView) view
                .findViewById(R.id.txtRemoteDiagnose);
        txtRegisterTime = (TextView) view
                .findViewById(R.id.txtRegisterTime);

        txtLocalDiagnose = (TextView) view
                .findViewById(R.id.txtLocalDiagnose);

        //组和活动
        txtlineCarGroup = (TextView) view.findViewById(R.id.txtlineCarGroup);
        txtlineActivity = (TextView) view.findViewById(R.id.txtlineActivity);
        // The activity header uses the id rlActivity while the group header uses rlsCarGroup; the
        // ids must match the layout exactly.
        rlsActivity = (RelativeLayout) view.findViewById(R.id.rlActivity);
        rlsCarGroup = (RelativeLayout) view.findViewById(R.id.rlsCarGroup);
        rlTotalEvaluate = (RelativeLayout) view
                .findViewById(R.id.rlTotalEvaluate);
        rlMonthEvaluate = (RelativeLayout) view
                .findViewById(R.id.rlMonthEvaluate);
        rlRemoteDiagnose = (RelativeLayout) view
                .findViewById(R.id.rlRemoteDiagnose);
        rlLocalDiagnose = (RelativeLayout) view
                .findViewById(R.id.rlLocalDiagnose);
        txtOffenAppear = (TextView) view
                .findViewById(R.id.txtOffenAppear);
        txtLoginTime = (TextView) view.findViewById(R.id.txtLoginTime);
        txtHelp = (TextView) view.findViewById(R.id.txtHelp);
        txtRepairLine = (TextView) view.findViewById(R.id.txtRepairLine);

        txtlineEvaluate = (TextView) view.findViewById(R.id.txtlineEvaluate);
        txtlineDiagnose = (TextView) view.findViewById(R.id.txtlineDiagnose);
        txtlineEmergency = (TextView) view.findViewById(R.id.txtlineEmergency);
        txtlineTotalEvaluate = (TextView) view
                .findViewById(R.id.txtlineTotalEvaluate);
        txtlineMonthEvaluate = (TextView) view
                .findViewById(R.id.txtlineMonthEvaluate);
        txtlineRemoteDiagnose = (TextView) view
                .findViewById(R.id.txtlineRemoteDiagnose);
        txtlineLocalDiagnose = (TextView) view
                .findViewById(R.id.txtlineLocalDiagnose);
        txtlineHelp = (TextView) view.findViewById(R.id.txtlineHelp);
        txtHonor = (TextView) view.findViewById(R.id.txtHonour);
        txtlineHonor = (TextView) view.findViewById(R.id.txtlineHonor);
        // 修厂所在区域  "维修厂"
        rlRepairFactory = (RelativeLayout) view
                .findViewById(R.id.rlRepairFactory);
        rlEmergency = (RelativeLayout) view.findViewById(R.id.rlEmergency);
        rlCarType = (RelativeLayout) view.findViewById(R.id.rlCarType);
        rlHonor = (RelativeLayout) view.findViewById(R.id.rlHonour);
        // The honor include is bound here; initData controls honor visibility through rlHonor and
        // txtlineHonor instead.
        iclHonor = view.findViewById(R.id.iclHonor);
        txtCarTypeMore = (TextView) view.findViewById(R.id.txtCarTypeMore);
        // 驾驶标签
        iclDriveTag = view.findViewById(R.id.iclDriveTag);
        rlDriveTag = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveTag);
        rlDriveTimeLenth = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveTimeLenth);
        rlDriveTime = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveTime);
        rlDriveLenth = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveLenth);
        rlDriveSpeed = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveSpeed);
        rlDriveRange = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveRange);
        rlDriveWear = (RelativeLayout) iclDriveTag
                .findViewById(R.id.rlDriveWear);
        rlDriveAct = (RelativeLayout) iclDriveTag.findViewById(R.id.rlDriveAct);
        // 驾驶标签内容
        txtDriveTimeLenth = (TextView) iclDriveTag
                .findViewById(R.id.txtDriveTimeLenth);
        txtDriveTime = (TextView) iclDriveTag.findViewById(R.id.txtDriveTime);
        txtDriveLenth = (TextView) iclDriveTag.findViewById(R.id.txtDriveLenth);
        txtDriveSpeed = (TextView) iclDriveTag.findViewById(R.id.txtDriveSpeed);
        txtDriveRange = (TextView) iclDriveTag.findViewById(R.id.txtDriveRange);
        txtDriveWear = (TextView) iclDriveTag.findViewById(R.id.txtDriveWear);
        txtDriveAct = (TextView) iclDriveTag.findViewById(R.id.txtDriveAct);
        // 线
        txtlineDriveTimeLenth = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveTimeLenth);
        txtlineDriveTime = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveTime);
        txtlineDriveLenth = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveLenth);
        txtlineDriveSpeed = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveSpeed);
        txtlineDriveRange = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveRange);
        txtlineDriveWear = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveWear);
        txtlineDriveAct = (TextView) iclDriveTag
                .findViewById(R.id.txtlineDriveAct);

        // Every handler here is this fragment's onClick, which ignores taps until technician holds
        // a user id.
        rlEmergency.setOnClickListener(this);
        rlCarType.setOnClickListener(this);
        rlHonor.setOnClickListener(this);

        // The lists are created once per fragment instance and keep existing across view
        // recreation.
        if (imgviewActivity_list == null) {
            imgviewActivity_list = new ArrayList<>();
        }

        if (imgviewCarGroup_list == null) {
            imgviewCarGroup_list = new ArrayList<>();
        }


        //头像设置参数
        if (headConfig == null) {
            // Needs myactivity for its drawables, which is one reason init must run after
            // onAttach.
            headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(myactivity.getResources().getDrawable(R.drawable.golo_other_default_image));
            headConfig.setLoadingDrawable(myactivity.getResources().getDrawable(R.drawable.golo_other_default_image));
        }

        // add(index, …) inserts at the front, so on a second init call the new views take indices
        // 0–3 and older entries shift back. get(0..3) therefore refers to the latest view, in the
        // slot order that initData and onClick use.
        imgviewActivity_list.add(0, (ImageView) view.findViewById(R.id.imgViewActivityOne));
        imgviewActivity_list.add(1, (ImageView) view.findViewById(R.id.imgViewActivityTwo));
        imgviewActivity_list.add(2, (ImageView) view.findViewById(R.id.imgViewActivityThree));
        imgviewActivity_list.add(3, (ImageView) view.findViewById(R.id.imgViewActivityFour));
        imgviewCarGroup_list.add(0, (ImageView) view.findViewById(R.id.imgViewGroupOne));
        imgviewCarGroup_list.add(1, (ImageView) view.findViewById(R.id.imgViewGroupTwo));
        imgviewCarGroup_list.add(2, (ImageView) view.findViewById(R.id.imgViewGroupThree));
        imgviewCarGroup_list.add(3, (ImageView) view.findViewById(R.id.imgViewGroupFour));

        if (groupNameList == null) {
            groupNameList = new ArrayList<>();
        }

        groupNameList.add(0, (TextView) view.findViewById(R.id.txtGroupOne));
        groupNameList.add(1, (TextView) view.findViewById(R.id.txtGroupTwo));
        groupNameList.add(2, (TextView) view.findViewById(R.id.txtGroupThree));
        groupNameList.add(3, (TextView) view.findViewById(R.id.txtGroupFour));

        if (activityNameList == null) {
            activityNameList = new ArrayList<>();
        }

        activityNameList.add(0, (TextView) view.findViewById(R.id.txtActivityOne));
        activityNameList.add(1, (TextView) view.findViewById(R.id.txtActivityTwo));
        activityNameList.add(2, (TextView) view.findViewById(R.id.txtActivityThree));
        activityNameList.add(3, (TextView) view.findViewById(R.id.txtActivityFour));

        rlMonthEvaluate.setOnClickListener(this);
        rlRemoteDiagnose.setOnClickListener(this);
        rlLocalDiagnose.setOnClickListener(this);
        rlTotalEvaluate.setOnClickListener(this);
        rlHonor.setOnClickListener(this);

        icTotalEvaluateSeek = (RatingBar) view.findViewById(R.id.icTotalEvaluateSeek);
        icMonthEvaluateSeek = (RatingBar) view.findViewById(R.id.icMonthEvaluateSeek);

        llGroup = (LinearLayout) view.findViewById(R.id.llGroup);
        llActivity = (LinearLayout) view.findViewById(R.id.llActivity);

        llGroup.setOnClickListener(this);
        llActivity.setOnClickListener(this);

        imgviewGroup = (ImageView) view.findViewById(R.id.imgViewGroup);
        imgViewActivity = (ImageView) view.findViewById(R.id.imgViewActivity);

        // Arrow shown next to the car type; the rlCarType click swaps its icon between up and
        // down.
        imgViewCarType = (ImageView) view.findViewById(R.id.imgViewCarType);

        imgviewGroup.setOnClickListener(this);
        imgViewActivity.setOnClickListener(this);

        // Created once and reused while it exists; onDestroy sets it to null.
        if (utils == null) {
            utils = new FinalBitmap(myactivity);
        }
    }

    /**
     * Every action needs the technician's user id, so taps before a successful load, or with an
     * empty id, are ignored.
     */
    @Override
    public void onClick(View v) {

        if (technician == null || StringUtils.isEmpty(technician.getUser_id())) {
            return;
        }

        Intent intent = null;
        switch (v.getId()) {
            //急诊
            case R.id.rlEmergency:
                // Emergency, remote diagnosis and the evaluation screens all receive the user id,
                // under either "holder_id" or "tech_id", together with a numeric action_type or
                // type. The key and the number differ per row.
                intent = new Intent(myactivity, AppraiseAcitvity.class);
                intent.putExtra("action_type", 3);
                intent.putExtra("is_public", false);
                intent.putExtra("holder_id", technician.getUser_id());
                startActivity(intent);
                break;
            //活动 (人员信息里面点击)
            case R.id.imgViewActivity:
            case R.id.llActivity:
                intent = new Intent(myactivity, ActivityMain.class);
                intent.putExtra(ActivityMain.SHOW_TYPE, ActivityMain.PERSONNAL_DATA);
                intent.putExtra(ActivityMain.ID, technician.getUser_id());
                startActivity(intent);
                break;
            case R.id.imgViewActivityOne:
                // Reads the group id stored as the tag in initData. A slot that initData never
                // filled has a null tag, and toString on it would throw.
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

            //车群 (人员信息里面点击)
            case R.id.imgViewGroup:
            case R.id.llGroup:
                // Opens the full group list for this user rather than one group.
                intent = new Intent(myactivity, CarGroupListAty.class);
                intent.putExtra("user_id", technician.getUser_id());
                startActivity(intent);
                break;
            case R.id.imgViewGroupOne:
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

            case R.id.rlHonour:
                // Passes the user id as "id" and the string "2" as "type" to the honor screen.
                Intent honorIntent = new Intent(myactivity, HonorActivity.class);
                honorIntent.putExtra("id", technician.getUser_id());
                honorIntent.putExtra("type", "2");
                startActivity(honorIntent);
                break;
            // OpenFlag switches between "0" (collapsed) and "1" (expanded). Each tap flips it,
            // shows or hides txtCarTypeMore and swaps the arrow between up and down.
            case R.id.rlCarType:
                if (OpenFlag.equals("0")) {
                    OpenFlag = "1";
                    txtCarTypeMore.setVisibility(View.VISIBLE);
                    imgViewCarType.setImageResource(R.drawable.icon_up);
                } else if (OpenFlag.equals("1")) {
                    OpenFlag = "0";
                    txtCarTypeMore.setVisibility(View.GONE);
                    imgViewCarType.setImageResource(R.drawable.icon_down);
                }
                break;

            // Both evaluation rows open the same screen, with type 1 for the cumulative row and
            // type 2 for the monthly row.
            case R.id.rlTotalEvaluate:
                intent = new Intent(myactivity, AppraiseTotalActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("tech_id", technician.getUser_id());
                startActivity(intent);
                break;
            case R.id.rlMonthEvaluate:
                intent = new Intent(myactivity, AppraiseTotalActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("tech_id", technician.getUser_id());
                startActivity(intent);
                break;
            case R.id.rlRemoteDiagnose:
                intent = new Intent(myactivity, AppraiseAcitvity.class);
                intent.putExtra("action_type", 1);
                intent.putExtra("is_public", false);
                intent.putExtra("holder_id", technician.getUser_id());
                startActivity(intent);
                break;
            // Local diagnosis opens its own list screen, keyed by "tech_id" and with no action
            // type.
            case R.id.rlLocalDiagnose:
                intent = new Intent(myactivity, LocalDiagListActivity.class);
                intent.putExtra("tech_id", technician.getUser_id());
                startActivity(intent);
                break;
        }
    }

    /**
     * Clears the loader's memory cache, tells it to stop pending tasks and drops the reference,
     * then destroys the request interface.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (utils != null) {
            utils.clearMemoryCache();
            utils.exitTasksEarly(true);
            utils = null;
        }

        if (ti != null) {
            ti.destroy();
        }
    }

    /**
     * Ends the page timing started in onResume. Both calls use the class name as the page key, so
     * the start and end records pair up. Image loading is paused as well.
     */
    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), TechnicianCardFragment.class.getName());

        if (utils != null) {
            utils.onPause();
        }
    }

    /**
     * Starts page timing and resumes image loading; utils is null only after onDestroy.
     */
    @Override
    public void onResume() {
        super.onResume();

        StatService.onPageStart(getActivity(), TechnicianCardFragment.class.getName());

        if (utils != null) {
            utils.onResume();
        }
    }

    /**
     * Opens the activity detail screen with the id taken from the tapped image's tag.
     */
    private void showActivityDetail(String id) {
        Intent intent = new Intent(myactivity, ActivityDetail.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    /**
     * Opens a group chat: the id becomes a ChatRoom of group type with the fixed label "车群",
     * passed under the same "ChatRoom" key this fragment reads in onAttach.
     */
    private void showCarGroupDetail(String id) {
        Intent intent = new Intent(myactivity, MessageActivity.class);
        ChatRoom chatroom = new ChatRoom(id, "车群", MessageParameters.Type.group);
        intent.putExtra("ChatRoom", chatroom);
        startActivity(intent);
    }
}
