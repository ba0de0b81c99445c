/*
 * Shows the SIM data-traffic state of one device and opens the recharge flow. The host activity
 * calls init with the serial number. onCreateView then builds the views and, when the network is
 * up, queries traffic through ConnectorManagerInterface with this fragment as the callback.
 * onResponse hands a successful result to updateData, which fills in the dates, the remaining and
 * used megabytes and the usage percentage. updateData also stores the channel and, when
 * countryOver is "1", a flow of 10240; onClick later passes both to PayPackageActivity. The
 * transformat helpers turn byte counts into whole megabytes and round any nonzero amount under 1
 * MB up to 1.
 */
package com.renvenix.golo3.car.connector.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.car.connector.activity.PayPackageActivity;
import com.renvenix.golo3.car.connector.activity.WiFiFlowManagerActivity;
import com.renvenix.golo3.interfaces.car.connector.interfaces.ConnectorManagerInterface;
import com.renvenix.golo3.interfaces.car.connector.model.SIMCardTrafficData;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.activity.OrderListActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.CircleProgress;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 流量充值界面
 */
public class WiFiFlowRechargeFragment extends ViewPagerFragment implements View.OnClickListener, HttpResponseEntityCallBack<SIMCardTrafficData>, WiFiFlowManagerActivity.QueryWiFiRechargeCallback {

    /** 产品编码 **/
    private String                                    serialNo;
    /** sim卡已使用流量百分比 **/
    private TextView                                  txtFlowUsedPercentage;
    /** 当前已使用总流量 **/
    private TextView                                  currentUF;
    /** 本月已使用流量 **/
    private TextView                                  txtFlowUsed;
    /** 合约生效时间 **/
    private TextView                                  nvpvSimActivatedDate;
    /** 合约有效期 **/
    private TextView                                  nvpvSimValidDate;
    /** sim卡用途文字 **/
    private TextView                                  txtSimUseRemind;
    /** 产品编号 **/
    private TextView                                  nvpvConnectorSerialNo;
    /** 立即充值按钮 **/
    private Button                                    btnRechargePromptly;
    /** 流量百分比进度条 **/
    private CircleProgress                            pbFlowUsedPercentage;
    
    /**
     * Remaining and used traffic labels. The province rows are shown or hidden together through
     * lay_gd_residual and lay_gd_use in updateData.
     */
    private TextView                                  currentTotalRF;
    private TextView                                  countrywideRF;
    private TextView                                  gdProvinceRF;
    private TextView                                  countrywideUF;
    private TextView                                  gdProvinceUF;
    private LinearLayout                              lay_gd_residual, lay_gd_use;
    
    /**
     * Channel from the last response. It is null until updateData runs and is sent as the
     * Simchanel extra.
     */
    private String                                    sim_chanel;
    /**
     * Package size in MB sent as the flow extra. -1 means no value, and onClick then leaves the
     * extra out. It is set to 10240 only when countryOver is "1".
     */
    private int                                       flow              = -1;

    /**
     * 初始化fragment数据
     * 
     * @param serialNo
     *            设备产品编码
     */
    public void init(String serialNo) {
        // Must be called before the view is created, since onCreateView queries with this number
        // and initUI shows it in the serial label.
        this.serialNo = serialNo;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The following line registers this fragment as the activity's recharge callback, so the
        // host must be a WiFiFlowManagerActivity or the cast throws.
        super.onCreate(savedInstanceState);
        ((WiFiFlowManagerActivity)getActivity()).setRechargeCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = loadView(R.layout.fragment_wifi_flow_recharge, container, getActivity());
        // Views are bound before the query starts, so updateData always finds them when the
        // response arrives.
        initUI(view);
        // 查询sim卡流量等信息
        if (Utils.isNetworkAccessiable(GoloApplication.context)) {
            setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
            new ConnectorManagerInterface(getActivity()).querySIMCardTraffic(serialNo, this);
        } else {
            // Without a network no query is sent, and the loader shows the chat_warning text
            // instead.
            setLoadingProVisible(false, getString(R.string.chat_warning));
        }
        return view;
    }
    
    /**
     * 初始化布局
     * 
     * @param view
     */
    private void initUI(View view) {
        nvpvConnectorSerialNo = (TextView)view.findViewById(R.id.nvpvConnectorSerialNo);
        nvpvSimActivatedDate = (TextView)view.findViewById(R.id.nvpvSimActivatedDate);
        nvpvSimValidDate = (TextView)view.findViewById(R.id.nvpvSimValidDate);
        txtFlowUsed = (TextView)view.findViewById(R.id.txtFlowUsed);
        txtFlowUsedPercentage = (TextView)view.findViewById(R.id.txtFlowUsedPercentage);
        txtSimUseRemind = (TextView)view.findViewById(R.id.txtSimUseRemind);
        pbFlowUsedPercentage = (CircleProgress)view.findViewById(R.id.pbFlowUsedPercentage);
        btnRechargePromptly = (Button)view.findViewById(R.id.btnRechargePromptly);
        btnRechargePromptly.setOnClickListener(this);

        // Colours the first three characters of the layout's reminder text green and the rest
        // gray. The text must have at least three characters, or setSpan throws.
        String simUseRemind = txtSimUseRemind.getText().toString();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(simUseRemind);
        ForegroundColorSpan greenColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.green_text_color));
        ForegroundColorSpan grayColorSpan = new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color));
        stringBuilder.setSpan(greenColorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(grayColorSpan, 3, simUseRemind.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtSimUseRemind.setText(stringBuilder);
        nvpvConnectorSerialNo.setText(getString(R.string.golo_box_serial) + serialNo);

        currentTotalRF = (TextView) view.findViewById(R.id.current_total_residual_flow);
        countrywideRF = (TextView) view.findViewById(R.id.countrywide_residual_flow);
        gdProvinceRF = (TextView) view.findViewById(R.id.gd_province_residual_flow);
        currentUF = (TextView) view.findViewById(R.id.current_use_folw);
        countrywideUF = (TextView) view.findViewById(R.id.countrywide_use_flow);
        gdProvinceUF = (TextView) view.findViewById(R.id.gd_province_use_flow);
        lay_gd_residual = (LinearLayout) view.findViewById(R.id.lay_gd_residual);
        lay_gd_use = (LinearLayout) view.findViewById(R.id.lay_gd_use);
    }

    private void updateData(SIMCardTrafficData response) {
        if (response != null) {
            // 合约生效时间
            if (!CommonUtils.isEmpty(response.getSimCardStartDate())) {
                // Dates arrive in the compact yyyyMMddHHmmss form and are shown as yyyy-MM-dd. An
                // empty date leaves the label unchanged.
                nvpvSimActivatedDate.setText(getString(R.string.golo_sim_start)
                        + formatDate(transformatDate(response.getSimCardStartDate())));
            }
            // 合约到期时间
            if (!CommonUtils.isEmpty(response.getSimCardEndDate())) {
                nvpvSimValidDate.setText(getString(R.string.golo_sim_end)
                        + formatDate(transformatDate(response.getSimCardEndDate())));
            }
            
            // countryOver "1" marks a package with separate countrywide and province traffic. Only
            // then are the province rows visible, and only then do the totals below combine both
            // parts.
            if (!CommonUtils.isEmpty(response.getCountryOver()) && "1".equals(response.getCountryOver())){
                lay_gd_residual.setVisibility(View.VISIBLE);
                lay_gd_use.setVisibility(View.VISIBLE);
            } else {
                lay_gd_residual.setVisibility(View.GONE);
                lay_gd_use.setVisibility(View.GONE);
            }
            
            // 当前剩余流量
            long reTotal = 0;
            // 已使用总流量
            long useTotal = 0;
            // 流量为空的情况
            if (CommonUtils.isEmpty(response.getFlowOver()) && CommonUtils.isEmpty(response.getProvinceOver())) {
                currentTotalRF.setText("0M");
            } else {
                // 流量不为空并且为广东省流量时
                if (!CommonUtils.isEmpty(response.getCountryOver()) && "1".equals(response.getCountryOver())){
                    // For a split package the remaining total is the countrywide MB plus the
                    // province MB, each converted separately. For example, 1048576 and 524288
                    // bytes give 1 + 1 = 2M, because the half megabyte is rounded up.
                    currentTotalRF.setText(transformatFlow(response.getFlowOver(), response.getProvinceOver()) + "M");
                    reTotal += transformatFlow(response.getFlowOver(), response.getProvinceOver());
                } else {
                    currentTotalRF.setText(transformatFlow(response.getFlowOver()) + "M");
                    // Without the split, only the countrywide remainder counts.
                    reTotal = transformatFlow(response.getFlowOver());
                }
            }
            // 现在剩余流量全国
            if (!CommonUtils.isEmpty(response.getFlowOver())) {
                countrywideRF.setText(transformatFlow(response.getFlowOver()) + "M");
            } else {
                countrywideRF.setText("0M");
            }
            // 现在剩余流量广东省
            if (!CommonUtils.isEmpty(response.getProvinceOver())) {
                gdProvinceRF.setText(transformatFlow(response.getProvinceOver()) + "M");
            }else {
                gdProvinceRF.setText("0M");
            }
            // 已使用总流量
            if (!CommonUtils.isEmpty(response.getCountryOver()) && "1".equals(response.getCountryOver())){
                // 流量为空时已使用流量显示0M
                if (!CommonUtils.isEmpty(response.getFlowOver())) {
                    // Used countrywide traffic is 2048 MB minus what remains, so a remainder of
                    // 1073741824 bytes (1024 MB) shows 1024M. transformatFlow(long, long) already
                    // appends the M suffix.
                    countrywideUF.setText(transformatFlow(2048L, Long.parseLong(response.getFlowOver())));
                    useTotal +=transformatFlowlong(2048L, Long.parseLong(response.getFlowOver()));
                } else {
                    countrywideUF.setText("0M");
                }
                // 流量为空时已使用流量显示0M
                if (!CommonUtils.isEmpty(response.getProvinceOver())) {
                    // Province usage works the same way against 8192 MB. The inner countryOver
                    // test always passes here, because the outer branch already checked it.
                    gdProvinceUF.setText(transformatFlow(8192L, Long.parseLong(response.getProvinceOver())));
                    if (!CommonUtils.isEmpty(response.getCountryOver()) && "1".equals(response.getCountryOver())){
                        useTotal +=transformatFlowlong(8192L, Long.parseLong(response.getProvinceOver()));
                    }
                } else {
                    gdProvinceUF.setText("0M");
                }
            } else {
                // Without the split, used traffic comes straight from usedFlow converted to MB.
                countrywideUF.setText(transformatFlow(response.getUsedFlow()) + "M");
                useTotal +=transformatFlow(response.getUsedFlow());
            }
            // The same MB total fills both the current-used label and the monthly-used label.
            currentUF.setText(String.valueOf(useTotal) + "M");
            txtFlowUsed.setText(String.valueOf(useTotal) + "M");
            sim_chanel = response.getChanel();
            // 设置已使用流量的百分比
            if (!CommonUtils.isEmpty(response.getCountryOver()) && "1".equals(response.getCountryOver())){
                // 10240 is the sum of the 2048 and 8192 MB bases used above.
                flow = 10240;
                if (useTotal > 0) {
                    // The percentage uses the MB totals with integer division, and a nonzero usage
                    // that rounds to 0% is raised to 1. For example, 1024 used and 9216 remaining
                    // give 102400 / 10240 = 10.
                    long flowUsedPercentage = (useTotal * 100) / (useTotal + reTotal);
                    if (flowUsedPercentage == 0)
                        flowUsedPercentage = flowUsedPercentage + 1;
                    txtFlowUsedPercentage.setText(String.valueOf(flowUsedPercentage));
                    pbFlowUsedPercentage.setProgress((int)flowUsedPercentage);
                } else {
                    txtFlowUsedPercentage.setText("0");
                    pbFlowUsedPercentage.setProgress(0);
                }
            } else {
                // 防止除数为0的情况
                if (!CommonUtils.isEmpty(response.getUsedFlow()) && !"0".equals(response.getUsedFlow())) {
                    // Here the percentage is computed from the raw byte strings rather than MB.
                    // The usedFlow "0" test keeps the divisor nonzero even when flowOver is also
                    // zero. For example, 1073741824 used and 3221225472 remaining give 25.
                    long flowUsedPercentage = Long.parseLong(response.getUsedFlow()) * 100
                            / (Long.parseLong(response.getUsedFlow()) + (CommonUtils.isEmpty(response.getFlowOver()) ? 0 : Long.parseLong(response.getFlowOver())));
                    if (flowUsedPercentage == 0)
                        flowUsedPercentage = flowUsedPercentage + 1;
                    txtFlowUsedPercentage.setText(String.valueOf(flowUsedPercentage));
                    pbFlowUsedPercentage.setProgress((int)flowUsedPercentage);
                } else {
                    txtFlowUsedPercentage.setText("0");
                    pbFlowUsedPercentage.setProgress(0);
                }
            }
        }
    }

    /**
     * 字符串时间格式转换
     * 
     * @param srcDate
     * @return
     */
    private Date transformatDate(String srcDate) {
        Date date = null;
        // Parses the server's compact timestamp. On a parse failure the stack trace is printed and
        // null is returned.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            date = dateFormat.parse(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化时间
     * 
     * @param date
     * @return
     */
    private String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(date);
    }

    /**
     * 流量转换为M, 全国充值
     * 
     * @param srcFlow
     * @return
     */
    private long transformatFlow(String srcFlow) {
        // Converts bytes to whole MB by two integer divisions by 1024. Zero stays zero and any
        // other value under 1 MB becomes 1, so 3670016 bytes give 3 and 1000 bytes give 1.
        // Empty text gives 0; parseLong throws NumberFormatException on non-numeric text.
        long flow = CommonUtils.isEmpty(srcFlow) ? 0 : Long.parseLong(srcFlow);
        if (flow != 0) {
            flow = (flow / 1024) / 1024;
            if(flow == 0){
                flow = flow + 1;
            }
        } 
        return flow;
    }
    
    /**
     * Returns the used amount as text. resrc bytes are converted to MB with the same rounding and
     * subtracted from the tatol base in MB, so tatol 8192 with 2097152 bytes gives "8190M".
     */
    private String transformatFlow(long tatol, long resrc) {
        if (resrc != 0) {
            resrc = (resrc / 1024) / 1024;
            if(resrc == 0){
                resrc = resrc + 1;
            }
        } 
        long flow = tatol - resrc;
        return String.format("%sM", flow);
    }
    
    /**
     * 流量转换为M, 广省充值
     * 
     * @param srcFlow
     * @return
     */
    private long transformatFlow(String srcFlow, String gdsrcFlow) {
        // Sums two byte counts after converting each to MB separately, so each part gets its own
        // round-up to 1.
        long flow = CommonUtils.isEmpty(srcFlow) ? 0 : Long.parseLong(srcFlow);
        long gdflow = CommonUtils.isEmpty(gdsrcFlow) ? 0 : Long.parseLong(gdsrcFlow);
        if (flow != 0) {
            flow = (flow / 1024) / 1024;
            if(flow == 0){
                flow = flow + 1;
            }
        } 
        if (gdflow != 0) {
            gdflow = (gdflow / 1024) / 1024;
            if(gdflow == 0){
                gdflow = gdflow + 1;
            }
        } 
        long reflow = flow + gdflow;
        return reflow;
    }
    
    /**
     * 计算已使用流量(流量转换为M), 广省充值
     * 
     * @param total
     * @param uerfl
     * @return
     */
    private long transformatFlowlong(long total, long uerfl) {
        // Numeric twin of transformatFlow(long, long): returns the base minus the converted
        // remaining MB, for adding into the used total.
        long reflow = 0;
        if (uerfl != 0) {
            uerfl = (uerfl / 1024) / 1024;
            if(uerfl == 0){
                uerfl = uerfl + 1;
            }
        } 
        reflow = total - uerfl;
        return reflow;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-view statistics: onPageStart here pairs with onPageEnd in onPause under the same
        // class name.
        StatService.onPageStart(getActivity(), WiFiFlowRechargeFragment.class.getName());
    };

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), WiFiFlowRechargeFragment.class.getName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRechargePromptly:
                // Opens the package purchase screen with the serial number, the channel from the
                // last response and, once known, the package size.
                Intent it = new Intent(getActivity(), PayPackageActivity.class);
                it.putExtra("SN", serialNo);
                it.putExtra("Simchanel", sim_chanel);
                if (flow != -1) {
                    it.putExtra("flow", flow);
                }
                startActivity(it);
                break;
            default:
                break;
        }
    }

    /**
     * Runs only while the fragment is attached, since getString and the views need it. stateCode 4
     * together with code 0 counts as success; any other combination shows load_data_failed.
     */
    @Override
    public void onResponse(int stateCode, int cmdCode, int code, String msg, SIMCardTrafficData response) {
        // fragment和activity绑定后进行下一步操作
        if (isAdded()) {
            // 请求成功code为0
            if (stateCode == 4 && code == 0) {
                setLoadingProVisible(false);
                updateData(response);
            }
            // 请求失败
            else {
                setLoadingProVisible(false, getString(R.string.load_data_failed));
            }
        }
    }
    
    @Override
    public void onQueryWiFiRecharge(int position) {
        
    }
    
    @Override
    public void onRightClick() {
        // The title bar's right action opens the order list with orderListType 3.
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("orderListType", 3);
        startActivity(intent);
    }
}
