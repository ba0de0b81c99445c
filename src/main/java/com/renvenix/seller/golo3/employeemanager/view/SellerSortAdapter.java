/*
 * Shows an employee list: each row shows the name, sex icon, nickname, mobile, position and
 * department, email and an icon chosen by the admin flag, all read from the bean at that index.
 * getView reuses rows through a holder in the view tag, then binds values and installs click
 * listeners that capture the row index. The phone text starts a call, an admin row or a power text
 * equal to the employeemanager_power string opens the permission screen through a static method on
 * SellerEmployeeManagerActivity, and any other non-empty power text opens a confirmation dialog
 * whose right button sends a delete request and, on success, removes that employee and redraws.
 * updateListView and setDataNotifyUpdate swap the list, and employeeClearCache releases the image
 * loader and empties it.
 */
package com.renvenix.seller.golo3.employeemanager.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.SellerEmployeeManagerInterfaces;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerAddEmployeeBean;
import com.renvenix.seller.golo3.business.interfaces.employeemanager.mode.SellerEmployeeListBean;
import com.renvenix.seller.golo3.employeemanager.SellerEmployeeManagerActivity;

import java.util.ArrayList;
import java.util.List;

public class SellerSortAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * The constructor and updateListView store the caller's list as given, so this adapter and the
     * caller share one object; only setDataNotifyUpdate turns null into an empty list.
     */
    private List<SellerEmployeeListBean> list = null;// 数据

    private Context mContext;// 上下文

    private SellerEmployeeManagerInterfaces httprequestDao;

    /**
     * Created on the first bind in initValueToWidger and released and reset to null by
     * employeeClearCache, so a later bind makes a new one.
     */
    private FinalBitmap finalBitmap;
    /**
     * 删除提示对话框
     */
    private NormalDialog deleteNormalDialog;

    /**
     * 构造函数
     *
     * @param mContext
     * @param list
     */
    public SellerSortAdapter(Context mContext, List<SellerEmployeeListBean> list,
                             SellerEmployeeManagerInterfaces httprequstDao) {
        this.mContext = mContext;
        this.list = list;
        // 获取网络数据的接口
        httprequestDao = httprequstDao;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SellerEmployeeListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The bean is read before binding, so the index must be within the current list.
     */
    public View getView(int position, View view, ViewGroup arg2) {
        final SellerEmployeeListBean mContent = list.get(position);
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.seller_employee_manager_lvitem, null);
            viewHolder.face_img = (ImageView) view.findViewById(R.id.icon);
            viewHolder.sex_img = (ImageView) view.findViewById(R.id.sex_img);
            viewHolder.tvTitle = (TextView) view
                    .findViewById(com.renvenix.golo3.map.R.id.title);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.nickname_tv = (TextView) view
                    .findViewById(R.id.seller_personal_describle_tv);
            viewHolder.telephone_tv = (TextView) view
                    .findViewById(R.id.seller_telephone_tv);
            viewHolder.itemmainview_ll = (LinearLayout) view
                    .findViewById(R.id.ll_constact);
            viewHolder.employeePower_tView = (TextView) view
                    .findViewById(R.id.seller_power_tv);
            viewHolder.deptpostion_tv = (TextView) view
                    .findViewById(R.id.seller_personal_deptposition_tv);
            viewHolder.email_tv = (TextView) view.findViewById(R.id.seller_personal_email_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);

        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.GONE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        // 初始化值
        initValueToWidger(viewHolder, position);
        // The listeners are rebound on every call because a recycled row would otherwise keep the
        // index of the row it showed before.
        callTelephone(viewHolder, position);
        touchLoneEevent(viewHolder, position);
        return view;
    }

    /**
     * 初始化值到控件
     */
    private void initValueToWidger(ViewHolder viewHolder, final int position) {
        viewHolder.tvTitle.setText(this.list.get(position).getName());
        // A sex value of "1" selects the male icon; any other value, including blank, selects the
        // female one.
        if (list.get(position).getSex().trim().equalsIgnoreCase("1")) {
            viewHolder.sex_img.setImageResource(R.drawable.friends_male);
        } else {
            viewHolder.sex_img.setImageResource(R.drawable.friends_female);
        }
        // The nickname is hidden when it trims to empty or equals "null" in any case.
        if (list.get(position).getNick_name().trim().equalsIgnoreCase("")
                || list.get(position).getNick_name().equalsIgnoreCase("null")) {
            viewHolder.nickname_tv.setVisibility(View.GONE);
        } else {
            viewHolder.nickname_tv.setVisibility(View.VISIBLE);
            viewHolder.nickname_tv.setText(list.get(position).getNick_name());
        }
        viewHolder.telephone_tv.setText("\t" + list.get(position).getMobile());
        if (finalBitmap == null) {
            finalBitmap = new FinalBitmap(mContext);
        }
        // Null position or department count as empty. Position "Manager" and department "Sales"
        // give "Manager\t\tSales"; an empty position gives just "Sales"; both empty or "null" hide
        // the view.
        StringBuilder deptstringbudler = new StringBuilder();
        String position_str = list.get(position).getPosition();
        if (position_str == null)
            position_str = "";
        String dept_str = list.get(position).getDept();
        if (dept_str == null)
            dept_str = "";
        if (!position_str.trim().equalsIgnoreCase("") && !position_str.trim().equalsIgnoreCase("null")) {
            deptstringbudler.append(list.get(position).getPosition());
            viewHolder.deptpostion_tv.setVisibility(View.VISIBLE);
            if (!dept_str.trim().equalsIgnoreCase("") && !dept_str.trim().equalsIgnoreCase("null")) {
                deptstringbudler.append("\t\t");
                deptstringbudler.append(list.get(position).getDept());
            }
        } else {
            if (!dept_str.trim().equalsIgnoreCase("") && !dept_str.trim().equalsIgnoreCase("null")) {
                deptstringbudler.append(list.get(position).getDept());
                viewHolder.deptpostion_tv.setVisibility(View.VISIBLE);
            } else {
                deptstringbudler.append("");
                viewHolder.deptpostion_tv.setVisibility(View.GONE);
            }
        }
        viewHolder.deptpostion_tv.setText(deptstringbudler.toString());
        // Blank or "null" hides the email view, but its text is still set below.
        if (list.get(position).getEmail().trim().equalsIgnoreCase("") || list.get(position).getEmail().trim().equalsIgnoreCase("null")) {
            viewHolder.email_tv.setVisibility(View.GONE);
        } else {
            viewHolder.email_tv.setVisibility(View.VISIBLE);
        }
        viewHolder.email_tv.setText(list.get(position).getEmail());
        // An admin flag of "1" selects the manager icon, any other value the job icon.
        if (list.get(position).getIsadmin().trim()
                .equalsIgnoreCase("1")) {
            viewHolder.face_img
                    .setImageResource(R.drawable.seller_employeelist_manager);
        } else {
            viewHolder.face_img
                    .setImageResource(R.drawable.seller_employeelist_job);
        }
    }

    /**
     * 触屏事件
     */
    private void touchLoneEevent(ViewHolder viewHolder, final int position) {
        // A row click does something only for an admin flag of "1"; other rows ignore it.
        viewHolder.itemmainview_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (list.get(position).getIsadmin().trim()
                        .equalsIgnoreCase("1")) {
                    // 跳转到对员工权限设置
                    SellerEmployeeManagerActivity.jumpToPowerViewLv(list.get(
                            position).getUser_id());
                }
            }
        });
        viewHolder.employeePower_tView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The label decides: text equal to the employeemanager_power string opens
                // permissions, any other non-empty text asks to delete, and empty text does
                // nothing.
                if (((TextView) view).getText().toString().trim()
                        .equalsIgnoreCase(mContext.getResources().getString(R.string.employeemanager_power))) {
                    // 跳转到对员工权限设置
                    SellerEmployeeManagerActivity.jumpToPowerViewLv(list.get(
                            position).getUser_id());
                } else {
                    if (!((TextView) view).getText().toString().trim()
                            .equalsIgnoreCase("")) {
                        deletdialog(position);
                    }
                }
            }

        });
    }

    /**
     * 删除员工对话框
     */
    private void deletdialog(final int position) {
        deleteNormalDialog = null;
        deleteNormalDialog = new NormalDialog(mContext,
                mContext.getResources().getString(R.string.add_employee_areyousuredeleteemployee),
                "",
                mContext.getResources().getString(R.string.personal_infomation_cancel),
                mContext.getResources().getString(R.string.remote_dialog_ok));
        deleteNormalDialog
                .setClickItemListen(new NormalDialog.OnClickItemListen() {
                    @Override
                    public void rightClick() {
                        // The right button sends the delete request; the dialog stays up until the
                        // response handles it.
                        deletEmployeeEvent(position);
                    }

                    @Override
                    public void leftClick() {
                        // The left button only closes the dialog; nothing is sent.
                        deleteNormalDialog.cancel();
                    }
                });
        deleteNormalDialog.show();
    }

    /**
     * 删除员工事件
     */
    protected void deletEmployeeEvent(final int position) {
        // The index was captured when the row was bound. The employee is read now, and on success
        // that same employee is removed from the current list.
        final SellerEmployeeListBean employee = list.get(position);
        httprequestDao.requestDeleteEmployee(employee.getUser_id(),
                new HttpResponseEntityCallBack<SellerAddEmployeeBean>() {
                    @Override
                    public void onResponse(int httpStatusCode,
                                           int businessCode, int resultCode, String message,
                                           SellerAddEmployeeBean userListBean) {
                        if (userListBean == null) {
                            Toast.makeText(mContext, R.string.privacy_del_failure,
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // The flag must trim to "true" in any case; any other value counts as
                            // failure.
                            if (userListBean.getIfSuccess().trim()
                                    .equalsIgnoreCase("true")) {
                                Toast.makeText(mContext,
                                        R.string.privacy_del_successful,
                                        Toast.LENGTH_SHORT).show();
                                // On success the dialog closes, the deleted employee is removed,
                                // and the list redraws. On failure or a null result the dialog
                                // stays open.
                                deleteNormalDialog.cancel();
                                list.remove(employee);
                                notifyDataSetChanged();
                            } else {
                                Toast.makeText(mContext,
                                        R.string.privacy_del_failure,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
    }

    /**
     * 点击打电话
     */
    private void callTelephone(ViewHolder viewHolder, final int position) {
        viewHolder.telephone_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // 拨打电话
                if (!list.get(position).getMobile().trim()
                        .equalsIgnoreCase("")) {
                    // ACTION_CALL dials at once rather than opening the dialer and needs the
                    // CALL_PHONE permission.
                    Intent mIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + list.get(position).getMobile()));
                    // The new-task flag lets the call start from a Context that is not an
                    // Activity.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(mIntent);
                }

            }
        });
    }

    /**
     * Caches the views of one inflated row; it is stored in the row's tag and read back when the
     * row is reused.
     */
    static final class ViewHolder {
        TextView tvLetter;
        ImageView face_img;
        ImageView sex_img;
        TextView tvTitle;
        TextView nickname_tv;
        LinearLayout itemmainview_ll;
        TextView telephone_tv;
        TextView employeePower_tView;
        TextView deptpostion_tv, email_tv;

    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter as given, so "Li" gives 76; the sort
        // letters must not be empty.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose uppercased first letter equals the
        // code, so "b" matches 66; it returns -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Takes the first non-space character and uppercases it: "apple" gives "A" and "3d" gives
        // "#"; an input that trims to empty throws.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 设置通知数据，在发生变化的时候
     */
    public void setDataNotifyUpdate(List<SellerEmployeeListBean> data) {
        // A null list becomes an empty one so getCount returns 0 after the redraw.
        if (data == null) {
            data = new ArrayList<SellerEmployeeListBean>();
            list = data;
            notifyDataSetChanged();
        } else {
            list = data;
            notifyDataSetChanged();
        }
    }

    /**
     * 销毁bitmap
     */
    public void employeeClearCache() {
        // Clears the memory cache and stops pending loads before dropping the loader.
        if (finalBitmap != null) {
            finalBitmap.clearMemoryCache();
            finalBitmap.exitTasksEarly(true);
            finalBitmap = null;
        }
        if (list != null) {
            // This clears the list object passed in, which the caller also holds.
            list.clear();
        }
    }
}
