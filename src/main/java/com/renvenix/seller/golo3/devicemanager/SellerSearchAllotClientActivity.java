/*
 * Shows the clients from the groups passed in by the previous screen as one letter-sorted,
 * searchable list, and saves the ticked ones against a manager id. onCreate reads the intent
 * extras, builds the views and calls init, which wires the side bar and list and then calls
 * toDataToSourcelist. toDataToSourcelist flattens the groups into SourceDateList, sorts it and
 * attaches SellerAllotCilentSortAdapter. Typing in the filter box runs filterData, which hands a
 * subset of the same item objects to that adapter. Ticks set in the adapter change those shared
 * objects, so SelectUserId sees them when the confirm click calls SaveAllotecolient.
 */
package com.renvenix.seller.golo3.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.facility.SellerAllotClientInterface;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.SellerAllotClientGroupBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;
import com.renvenix.seller.golo3.devicemanager.adapter.SellerAllotCilentSortAdapter;
import com.renvenix.seller.golo3.devicemanager.entity.SellerDeviceShortEntity;
import com.renvenix.seller.golo3.devicemanager.fragment.SellerAllotCilentFragment;
import com.renvenix.seller.golo3.devicemanager.util.SellerPinyinDeviceComparator;
import com.renvenix.seller.golo3.devicemanager.view.SellerDiviceNormalDialog;
import com.renvenix.seller.golo3.employeemanager.view.SellerCharacterParser;
import com.renvenix.seller.golo3.employeemanager.view.SellerClearEditText;
import com.renvenix.seller.golo3.employeemanager.view.SellerLoadingView;
import com.renvenix.seller.golo3.employeemanager.view.SellerSideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SellerSearchAllotClientActivity extends  BaseActivity {

    private Context mContext;
    private View mBaseView;
    private EditText deviceNumber_edt;
    private TextView deviceUsernameId_tv;
    private LinearLayout addEmployee_ll;
    private TextView addEmployee_tv;

    private SellerLoadingView mLoadingView;
    private FacilityInterfaces httpRequsetDao;
    private EditText password_edt;

    private String deviceUserName_str;
    private String password_str;
    private String deviceNmber_str;

    /*排序*/
    private SellerAllotCilentSortAdapter adapter;
    private SellerSideBar sideBar;
    private TextView dialog;
    private LinearLayout backNext;
    private TextView mainTitle_tView;
    private SellerClearEditText mClearEditText;

    /**
     * 汉字转换成拼音的类
     */
    private SellerCharacterParser characterParser;
    /**
     * Master list of every client row. Filtered lists hold the same objects, not copies, so a
     * check state set on a filtered row also shows up here.
     */
    private List<TechnicianListInfo> SourceDateList;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private SellerPinyinDeviceComparator pinyinComparator;
    private String deviceId_str;
    private String tech_id;

    private ListView sortListView;

    private SellerDiviceNormalDialog normlDialog;

    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy only while it
     * still points at this instance.
     */
    public static SellerSearchAllotClientActivity myactivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**得到上一个页面传递的数据**/
        todata=(ArrayList<SellerAllotClientGroupBean>)getIntent().getSerializableExtra("clienList");

        /**managerid**/
        tech_id=(String) getIntent().getSerializableExtra("managerid");

        View view = getLayoutInflater().inflate(R.layout.seller_employee_manager, null);
        initView(R.string.seller_devicemanager_allotecilent, view, new int[]{com.renvenix.golo3.map.R.string.confirm});

        mContext = this;
        myactivity=this;
        httpRequsetDao = new FacilityInterfaces(this);

        // findView must run before init, because init attaches listeners to sideBar and
        // sortListView and fills the list.
        findView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter's cache clear also empties the adapter's own list, which is SourceDateList
        // itself unless a filter is active.
        if (adapter != null)
            adapter.deviceClearCache();

        if (SourceDateList != null) {
            SourceDateList.clear();
        }

        // Only the instance that owns the static reference clears it, so a newer activity that has
        // already replaced myactivity keeps its handle.
        if (myactivity == this) {
            myactivity = null;
        }

    }

    private void init() {
        characterParser = SellerCharacterParser.getInstance();
        pinyinComparator = new SellerPinyinDeviceComparator();

        // Scrolls to the first row whose sort letter matches the touched side-bar letter. The
        // adapter is set at the end of init, before any touch can reach this listener.
        sideBar.setOnTouchingLetterChangedListener(new SellerSideBar.OnTouchingLetterChangedListener() {

            @Override
            @SuppressLint("NewApi" )
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));

                // -1 means no row carries that letter, so the list stays where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    String username = callRecords.get(((SellerDeviceShortEntity) adapter.getItem(position)).getName());
                } catch (Exception e) {

                }
            }
        });

        toDataToSourcelist(todata);
    }

    @Override
    protected void rightClick(int id) {
        super.rightClick(id);
        // Every right-side click, whatever its id, saves the current selection for the manager id
        // read in onCreate.
        SaveAllotecolient(tech_id);
    }
    /**
     * 组合分配user_id
     **/
    private String SelectUserId() {
        // Joins the serial numbers of checked rows with commas and drops the trailing comma. For
        // example, checked rows with serials S1 and S3 give "S1,S3", and no checked rows give "".
        // The serial number is what gets sent, not the tech id.
        StringBuilder userBuilder = new StringBuilder();
        for (int m = 0; m < SourceDateList.size(); m++) {
            if (SourceDateList.get(m).GetIscheck()) {
                userBuilder.append(SourceDateList.get(m).getSerial_no() + ",");
            }
        }
        return userBuilder.toString().trim().length() <= 0 ? "" : userBuilder.toString().substring(0, userBuilder.toString().length() - 1);
    }


    /**
     * 保存分配客户网络
     **/
    public void SaveAllotecolient(String managerid) {
        SellerAllotClientInterface sellerAllotInterface = new SellerAllotClientInterface(context);
        // The fragment's ifvis is called with true before the request and with false when the
        // response arrives.
        SellerAllotCilentFragment.allotfragment.ifvis(true);
        if (SelectUserId().trim().equalsIgnoreCase("")) {
            Toast.makeText(context, context.getResources().getString(R.string.seller_noalotecilent), Toast.LENGTH_SHORT).show();
        }
        sellerAllotInterface.SaveAllotCilentSet(managerid, SelectUserId(), new HttpResponseEntityCallBack<String>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int appCode, String msg, String result) {
                SellerAllotCilentFragment.allotfragment.ifvis(false);
                // A msg of "0" counts as success. Only then are both this search screen and the
                // fragment's sellerDeviceActivity finished. Any other msg shows the server's
                // result text and leaves both screens open.
                if (msg.trim().equalsIgnoreCase("0")) {
                    Toast.makeText(context, context.getResources().getString(R.string.save_group), Toast.LENGTH_SHORT).show();

                    GoloActivityManager.create().finishActivity(SellerSearchAllotClientActivity.this);//搜索
                    GoloActivityManager.create().finishActivity(SellerAllotCilentFragment.sellerDeviceActivity);//分配

                } else {
                    Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void findView() {
        mLoadingView = (SellerLoadingView) findViewById(R.id.loading);
        sideBar = (SellerSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // The list stays hidden until the filter box holds non-blank text; filterData controls its
        // visibility from then on.
        sortListView.setVisibility(View.INVISIBLE);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * 为ListView填充数据
     *
     * @param pullData
     */
    private List<TechnicianListInfo> filledData(List<TechnicianListInfo> pullData) {
        // Returns a new list holding the same objects, each stamped with a sort letter. The letter
        // is the upper-cased first character of getSelling for the name; a result starting with
        // "w" gives "W", and anything outside A–Z gives "#". A null name or an empty getSelling
        // result is not handled here.
        List<TechnicianListInfo> mSortList = new ArrayList<TechnicianListInfo>();
        for (int i = 0; i < pullData.size(); i++) {
            TechnicianListInfo sortModel = pullData.get(i);
            // 汉子转换成拼音
            String sortString = characterParser.getSelling(pullData.get(i).getName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Blank or all-space input hides the list. Input of only spaces still goes through the
        // matching below, because TextUtils.isEmpty is false for it.
        if (filterStr.trim().equalsIgnoreCase("")) {
            sortListView.setVisibility(View.INVISIBLE);
        } else {
            sortListView.setVisibility(View.VISIBLE);
        }
        List<TechnicianListInfo> filterDateList = new ArrayList<TechnicianListInfo>();

        if (TextUtils.isEmpty(filterStr)) {
            // With empty input the master list itself is sorted and shown, not a copy.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (TechnicianListInfo sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when the name contains the typed text, or its getSelling form
                // starts with it. Both checks are case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    private Map<String, String> callRecords;
    private ArrayList<SellerAllotClientGroupBean> todata;

    public static void jumpToPowerViewLv() {
    }

    /**
     * 将分组中的客户转换为列表数据并绑定到ListView
     *
     * @param todata
     */
    public void toDataToSourcelist(ArrayList<SellerAllotClientGroupBean> todata) {
        // Flattens the target beans of every group into one list. A null group list yields an
        // empty list.
        ArrayList<SellerAllotClientBean> ClientBeandata = new ArrayList<SellerAllotClientBean>();
        if (todata != null) {
            for (int i = 0; i < todata.size(); i++) {
                ClientBeandata.addAll(todata.get(i).getTargetBeans());

            }
        }
        // SourceDateList is reused when it exists, so the adapter built from an earlier call sees
        // it cleared.
        if (SourceDateList == null) {
            SourceDateList = new ArrayList<TechnicianListInfo>();
        } else {
            SourceDateList.clear();
        }

        for (int m = 0; m < ClientBeandata.size(); m++) {
            // Maps each client bean onto a TechnicianListInfo: id becomes tech_id, nick_name
            // becomes name, and the serial number and check state carry over. The adapter later
            // uses tech_id to sync checks with the fragment.
            TechnicianListInfo techinfo = new TechnicianListInfo();
            techinfo.setTech_id(ClientBeandata.get(m).getId());
            techinfo.setName(ClientBeandata.get(m).getNick_name());
            techinfo.setFaceBean(ClientBeandata.get(m).getFaceBean());
            techinfo.setSerial_no(ClientBeandata.get(m).getSerial_no());
            techinfo.setIscheck(ClientBeandata.get(m).isCheck());
            SourceDateList.add(techinfo);
        }

        // Sort letters must be set before sorting, and the list must be sorted before the adapter
        // is built, so that getPositionForSection finds the first row of each letter.
        SourceDateList = filledData(SourceDateList);
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new SellerAllotCilentSortAdapter(mContext, SourceDateList, httpRequsetDao);
        sortListView.setAdapter(adapter);

        mClearEditText = (SellerClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.setVisibility(View.VISIBLE);
        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }


}
