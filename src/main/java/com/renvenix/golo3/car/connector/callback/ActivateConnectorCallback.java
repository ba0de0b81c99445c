/*
 * Handles the server's reply to a connector activation request and turns the result code into a
 * toast. On success it writes the submitted serial number into the current car record, saves it
 * and refreshes the car's dynamic configuration. If the reply also carries a positive red-packet
 * amount, it fetches a configured address and opens the red-packet screen with a title and the
 * amount appended. Every non-zero code also closes the progress dialog that the sending fragment
 * opened.
 */
package com.renvenix.golo3.car.connector.callback;

import android.content.Context;
import android.widget.Toast;

import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.config.InterfaceDao;
import com.renvenix.golo3.config.SearchCallBack;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.message.BaseResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivateConnectorCallback implements HttpResponseEntityCallBack<BaseResult> {
    private Context context;
    /**
     * The serial number the user submitted. It is written into the car record only after the
     * server returns code 0.
     */
    private String serial_no;

    public ActivateConnectorCallback(Context context, String serial_no){
        this.context = context;
        this.serial_no = serial_no;
    }

    private void toastMsg(String toastStr){
        Toast.makeText(context, toastStr, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(int mark, int action, int errCode, String errMsg, BaseResult bean) {
        if (mark == 4) {
            // 返回的mark表示网络通讯是否成功，正式的返回数据检测成功与失败需要使用bean中的code检测
            switch (bean.getCode()){
                case 0://点火器激活成功
                    toastMsg(context.getString(R.string.activate_success));
                    // 更新配置车辆信息不管成功还是失败都对激活没有影响
                    // 1 首先修改本地车辆数据库中当前车辆的序列号
                    CarCord currCar = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
                    currCar.setSerial_no(this.serial_no);
                    Singlton.getInstance(VehicleLogic.class).updateCarCarArchiveSql(currCar);
                    // 2 更新当前车辆的动态配置信息
                    VehicleConfigTools.prepareDynamicConfig(new VehicleConfigInterface(context, true), currCar);
                    // The amount must be non-empty and parse to a number above zero. For example,
                    // "5.0" opens the red packet, while an empty string skips it.
                    if(!CommonUtils.isEmpty(bean.getHongbao()) && Utils.parserString2Number(bean.getHongbao(), Float.class) > 0){
                        showTimeRedPackage(bean.getHongbao());
                    }
                    break;
                case 605:
                    toastMsg(context.getString(R.string.connector_activate_failed));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                case 606://您的版本过低无法激活
                    toastMsg(context.getString(R.string.connector_version_error));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                // Both codes show the same wrong-password message.
                case 383://错误的密码，激活失败
                case 655:
                    toastMsg(context.getString(R.string.password_error));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                case 651:
                    toastMsg(context.getString(R.string.connector_already_actiivated));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                case 658:
                    toastMsg(context.getString(R.string.connector_no_exist));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                case 659:
                    toastMsg(context.getString(R.string.connector_already_activated_by_other));
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
                // Codes not listed above show the errMsg that came with the response.
                default:
                    toastMsg(errMsg);
                    GoloProgressDialog.dismissProgressDialog(context);
                    break;
            }
        }else{
            // Any mark other than 4 is reported as a load failure without reading bean.
            toastMsg(context.getString(R.string.load_data_failed));
            GoloProgressDialog.dismissProgressDialog(context);
        }
    }

    /**
     * 显示领取红包界面
     */
    private void showTimeRedPackage(final String price){
        // Looks up the address configured under GET_RED_PACKAGE_ADDRESS. If the lookup fails,
        // searchActionFaile does nothing, so no screen opens.
        InterfaceDao interfaceDao = new InterfaceDao();
        interfaceDao.requetConfigUrl(InterfaceConfig.GET_RED_PACKAGE_ADDRESS, new SearchCallBack() {
            @Override
            public void searchActionSuccess(String result) {
                if(result != null){
                    // The current time, divided by 1000 into seconds, is formatted as MM-dd HH:mm
                    // and inserted into the title.
                    String date = DateUtil.getTimeByTimeStampMillis(System.currentTimeMillis() / 1000, "MM-dd HH:mm");
                    String payUrl;
                    try {
                        // Appends title and amount after the existing text of result, each joined
                        // with "&". Only the title is URL-encoded, as UTF-8; the amount is added
                        // as received.
                        payUrl = result + "&title=" + URLEncoder.encode(String.format(context.getString(R.string.register_golobox_honbao), date), "UTF-8") + "&amount=" + price;
                        // StartRedPackage receives the unencoded title along with the built link
                        // and the amount.
                        MessageTool.StartRedPackage(String.format(context.getString(R.string.register_golobox_honbao), date), payUrl, price, null, 1, null, null);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void searchActionFaile() {
            }
        });
    }
}
