/*
 * Shows a list of permission rows, each with a title and a checkbox whose state lives on the row's
 * bean as the text "true" or "false". getView reuses rows through a holder kept in the view tag,
 * then binds the title and box and installs a click listener that writes the box's new state back
 * into the shared data list. httpRequestSavePower later reads that same list, joins the ids of the
 * checked rows into one comma string and sends it with the user id through the given interface. On
 * a success result it shows a toast and finishes the current activity, so the checkbox edits must
 * happen before the save call.
 */
package com.renvenix.seller.golo3.employeemanager.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.SellerEmployeeManagerInterfaces;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerAddEmployeeBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeePowerLvBean;

import java.util.ArrayList;
import java.util.List;

public class SellerEmployeePowerLVAdapter extends BaseAdapter {

    private Context mcontextContext;
    /**
     * Rows shown and edited by this adapter; checkbox clicks change these beans directly and the
     * save request reads them back.
     */
    private List<SellerEmployeePowerLvBean> data;
    private LayoutInflater inflater;

    public SellerEmployeePowerLVAdapter(
            Context mcontextContext,
            List<SellerEmployeePowerLvBean> indata,
            LayoutInflater inflater) {
        super();
        this.mcontextContext = mcontextContext;
        // A null list becomes an empty one so getCount returns 0 instead of throwing.
        if (indata == null) {
            data = new ArrayList<SellerEmployeePowerLvBean>();
        } else {
            data = indata;
        }
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        viewhoder holder;
        if (convertView == null) {
            holder = new viewhoder();
            // The holder is stored in the tag so a recycled row skips the findViewById lookups.
            convertView = inflater.inflate(R.layout.seller_employee_power_lvchild,
                    null);
            holder.title_tView = (TextView) convertView
                    .findViewById(R.id.seller_employee_power_childlv_title_tv);
            holder.select_cb = (CheckBox) convertView
                    .findViewById(R.id.seller_employee_power_childlv_selector_cb);
            convertView.setTag(holder);
        } else {
            holder = (viewhoder) convertView.getTag();
        }
        initDataToView(holder, position);
        return convertView;
    }

    /**
     * 初始化数据到控件
     *
     * @param holder
     * @param position
     */
    private void initDataToView(viewhoder holder, final int position) {
        holder.title_tView.setText(data.get(position).getName());
        // The box is checked only when the text trims to "true" in any case; "false", "" or any
        // other text leaves it unchecked.
        if (data.get(position).getChecked().trim().equalsIgnoreCase("true")) {
            holder.select_cb.setChecked(true);
        } else {
            holder.select_cb.setChecked(false);
        }

        // The listener is replaced on every bind, so a recycled checkbox writes to the row it now
        // shows. It stores "true" or "false", which the checks in this method and in the save
        // request read back.
        holder.select_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    data.get(position).setChecked("true");
                } else {
                    data.get(position).setChecked("false");
                }
            }
        });
    }

    /**
     * 请求员工的权限设置
     *
     * @param user_id
     * @param httprequestDao
     */
    public void httpRequestSavePower(String user_id,
                                     SellerEmployeeManagerInterfaces httprequestDao) {
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getChecked().trim().equalsIgnoreCase("true")) {
                // Each checked id is followed by a comma; checked ids 3 and 7 give "3,7,".
                strBuilder.append(data.get(i).getId() + ",");
            }
        }
        String auth_id = strBuilder.toString();
        // With nothing checked a toast is shown and the id string becomes null, but the request
        // below is still sent.
        if (auth_id.trim().equalsIgnoreCase("")) {
            auth_id = null;
            Toast.makeText(
                    mcontextContext,
                    mcontextContext.getResources().getString(
                            R.string.seller_employeemanager_nochiocepower),
                    Toast.LENGTH_SHORT).show();
        }
        httprequestDao.requestSaveEmployeePowerList(user_id, auth_id,
                new HttpResponseEntityCallBack<SellerAddEmployeeBean>() {

                    @Override
                    public void onResponse(int stateCode, int requestCode,
                                           int resultCode, String resultDesc,
                                           SellerAddEmployeeBean result) {

                        // A null result shows the failure toast and a "true" flag shows success
                        // and closes the activity; any other flag shows nothing.
                        if (result == null) {
                            Toast.makeText(
                                    mcontextContext,
                                    R.string.personal_infomation_update_failed,
                                    Toast.LENGTH_SHORT).show();
                        } else if (result.getIfSuccess().trim()
                                .equalsIgnoreCase("true")) {
                            Toast.makeText(
                                    mcontextContext,
                                    R.string.personal_infomation_update_success,
                                    Toast.LENGTH_SHORT).show();
                            GoloActivityManager.create().finishActivity();
                        }
                    }
                });
    }

    class viewhoder {
        TextView title_tView;
        CheckBox select_cb;

    }
}
