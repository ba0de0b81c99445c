/*
 * Shows a screen for assigning customers to the technician whose id arrives in the "techid" intent
 * extra. onCreate builds the title bar, adds a SellerAllotCilentFragment to the main container
 * unless one was restored, and adds a search icon that swaps that container with a search panel.
 * When toDataToSourcelist receives client groups, their clients are flattened into
 * TechnicianListInfo rows, given pinyin sort letters, sorted and shown through a static adapter
 * that the side bar and the filter box then drive. Pressing the right title button asks the
 * fragment's static adapter to save the assignment for that technician id.
 */
package com.renvenix.seller.golo3.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.facility.model.ClientBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.ClientGroupBean;
import com.renvenix.seller.golo3.business.interfaces.facility.model.FaceBean;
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

/**
 * 
 * 分配客户
 * 
 * 
 */
public class SellerDeviceAallotCilentActivity extends BaseActivity {

    /**
     * 客户列表
     */
    public List<TechnicianListInfo> SourceDateList;

    private FragmentTransaction transaction;

    private SellerDiviceNormalDialog normlDialog;

    private Context mContext;

    /**
     * Static handle to the current instance, set in onCreate so other classes can reach it;
     * nothing in this class clears it, so it keeps the last created activity.
     */
    public static SellerDeviceAallotCilentActivity myactivity;

    /**
     * 返回
     */
    private LinearLayout backNext;

    /**
     * 更换设备
     */
    private LinearLayout replace_ll;

    private View view;

    private View mBaseView;

    private LinearLayout addEmployee_ll;

    private TextView addEmployee_tv;

    /**
     * 标题
     */
    private TextView mainTitle_tView;

    private TextView deviceUsernameId_tv;

    /**
     * 登陆用户名
     */
    private EditText deviceNumber_edt;
    /**
     * 登陆密码
     */
    private EditText password_edt;

    private String deviceUserName_str;

    /**
     * 登陆名称
     */
    private String deviceNmber_str;
    /**
     * 登陆密码
     */
    private String password_str;

    /**
     * 机械师id
     */
    private String tech_id;

    private String deviceId_str;

    private ListView sortListView;
    /**
     * Stays null until toDataToSourcelist first runs, which is why the search toggle checks it
     * before clearing the text.
     */
    private SellerClearEditText mClearEditText;

    private SellerSideBar sideBar;

    private TextView dialog;
    /**
     * Static and replaced on every toDataToSourcelist call; the side bar listener treats null as
     * no data yet, while filterData uses it directly and relies on a load having happened first.
     */
    public static SellerAllotCilentSortAdapter adapter;

    private SellerCharacterParser characterParser;

    private SellerPinyinDeviceComparator pinyinComparator;
    private Map<String, String> callRecords;
    private SellerLoadingView mLoadingView;
    private FacilityInterfaces httpRequsetDao;

    private LinearLayout allotCilent_ll;
    private View include;
    private SellerAllotCilentFragment allotCilentFrament;
    private FragmentManager fgm;
    public ArrayList<SellerAllotClientGroupBean> todata;
    /**
     * Technician id read from the "techid" extra; rightClick passes it to the save call and
     * getTechid_act exposes it to other classes.
     */
    private  String techid_act;


    public String getTechid_act() {
        return techid_act;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = findViewById(R.layout.seller_devicemanager_allotcilent);
        initView(R.string.seller_devicemanager_allotecilent,
                R.layout.seller_devicemanager_allotcilent,
                new int[] { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        mContext = SellerDeviceAallotCilentActivity.this;
        myactivity = this;
        httpRequsetDao = new FacilityInterfaces(this);
        // findView must run before init, because init attaches listeners to the side bar and list
        // view found here.
        findView();
        init();
        techid_act = getIntent().getStringExtra("techid");
        initWidget();
        initSearChButton();

    }

    private void findView() {
        mLoadingView = (SellerLoadingView) findViewById(R.id.loading);
        sideBar = (SellerSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        // The result list stays hidden until the filter box holds non-blank text; filterData
        // switches this visibility on each change.
        sortListView.setVisibility(View.INVISIBLE);
    }

    private void init() {

        characterParser = SellerCharacterParser.getInstance();

        pinyinComparator = new SellerPinyinDeviceComparator();

        sideBar.setOnTouchingLetterChangedListener(new SellerSideBar.OnTouchingLetterChangedListener() {

            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象

                try {
                    String cname = callRecords.get(((SellerDeviceShortEntity) adapter.getItem(position)).getName());
                } catch (Exception e) {

                }

            }
        });

    }
    /**
     * 获取列表数据
     * @param todata 
     */
    public void toDataToSourcelist(ArrayList<SellerAllotClientGroupBean> todata) {

        // Flattens every group's clients in group order before sorting, e.g. groups holding 3 and
        // 2 clients give 5 rows; a null argument leaves the list empty.
        ArrayList<SellerAllotClientBean> ClientBeandata = new ArrayList<SellerAllotClientBean>();
        if (todata!=null) {
            for (int i = 0; i < todata.size(); i++) {
                ClientBeandata.addAll(todata.get(i).getTargetBeans());
            }
        }

        // Cleared rather than appended to, so a reload replaces the earlier rows instead of
        // duplicating them.
        if (SourceDateList == null) {
            SourceDateList = new ArrayList<TechnicianListInfo>();
        }else {
            SourceDateList.clear();
        }
        for (int m = 0; m < ClientBeandata.size(); m++) {
            TechnicianListInfo techinfo = new TechnicianListInfo();
            // The client's id goes into the tech_id slot and its nick name becomes the display and
            // sort name; the checked state is carried over per client.
            techinfo.setTech_id(ClientBeandata.get(m).getId());
            techinfo.setName(ClientBeandata.get(m).getNick_name());
            techinfo.setFaceBean(ClientBeandata.get(m).getFaceBean());
            techinfo.setSerial_no(ClientBeandata.get(m).getSerial_no());
            techinfo.setIscheck(ClientBeandata.get(m).isCheck());
            SourceDateList.add(techinfo);
        }
        // filledData only assigns the sort letters and returns a new list holding the same objects
        // in the same order; the list is then sorted by those letters.
        SourceDateList = filledData(SourceDateList);
        Collections.sort(SourceDateList, pinyinComparator);
        // A fresh adapter over the newly sorted list replaces the static one that the side bar and
        // the filter use.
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

    /**
     * 为ListView填充数据
     * 
     * @param pullData
     * @return
     */
    private List<TechnicianListInfo> filledData(List<TechnicianListInfo> pullData) {
        // The same row objects are updated in place and collected into a new list in input order;
        // nothing is copied.
        List<TechnicianListInfo> mSortList = new ArrayList<TechnicianListInfo>();

        for (int i = 0; i < pullData.size(); i++) {
            TechnicianListInfo sortModel = pullData.get(i);
            // 汉字转换成拼音
            String pinyin = characterParser.getSelling(pullData.get(i).getName());
            // The sort letter is the first pinyin character upper-cased; when the pinyin is blank
            // the empty string fails the A-Z test below, so the row gets "#".
            String sortString = "";
            if (!pinyin.trim().equalsIgnoreCase(""))
                sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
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
        List<TechnicianListInfo> filterDateList = new ArrayList<TechnicianListInfo>();
        // Visibility depends on the trimmed text but filtering uses the raw text: typing two
        // spaces hides the list while still filtering for names that contain two spaces.
        if (filterStr.trim().equalsIgnoreCase("")) {
            sortListView.setVisibility(View.INVISIBLE);
        } else {
            sortListView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(filterStr)) {
            // For empty text the adapter gets SourceDateList itself, so the sort below re-sorts
            // the full list in place.
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (TechnicianListInfo sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A row matches when the typed text occurs anywhere in the name or starts its
                // pinyin; the text is compared as typed, with no case folding.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        adapter.updateListView(filterDateList);
    }

    @SuppressLint("NewApi")
    private void initWidget() {
        allotCilent_ll = (LinearLayout) findViewById(R.id.seller_statisticguide_ll);
        include = findViewById(R.id.seller_devicesearch_icl);
        fgm = getSupportFragmentManager();
        // When the fragment was restored with the activity it already sits in the container, so
        // adding another would stack a second copy; allotCilentFrament stays null in that case.
        if (fgm.findFragmentById(R.id.seller_statisticguide_ll) != null) {
            return; // restored with the activity
        }
        transaction = fgm.beginTransaction();
        allotCilentFrament = new SellerAllotCilentFragment();
        transaction.add(R.id.seller_statisticguide_ll, allotCilentFrament);
        transaction.commit();
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Uses the fragment's static adapter to save the chosen customers for the technician id
        // from the intent; that adapter must already be set when the button is pressed.
        SellerAllotCilentFragment.targetExListAdapter.SaveAllotecolient(techid_act);
    }

    /***
     * 调用网络中可见性
     * @param ifvisible
     */
    public void setinvisible(Boolean ifvisible) {
        setLoadViewVisibleOrGone(ifvisible);
    }

    /****
     * 隐藏无数据视图
     */
    public void goneNoDateView() {
        goneNoDataView();
    }
    /***
     *  将分配客户分组转换为客户分组
     * @param data
     * @return
     */

    public  ArrayList<ClientGroupBean> allotClientToClientgroupBean(ArrayList<SellerAllotClientGroupBean>data){

        // Always starts from a new empty list, so the result never shares structure with the input
        // groups.
        ArrayList<ClientGroupBean> resultData=null;
        if (resultData==null) {
            resultData= new  ArrayList<ClientGroupBean>();

        }

        // Each allot group becomes one ClientGroupBean carrying its id, checked state, name and
        // counts; a null data list throws here.
        for (int i = 0; i < data.size(); i++) {

            ClientGroupBean clientGroupBean=new ClientGroupBean();
            clientGroupBean.setId(data.get(i).getId());
            clientGroupBean.setCheck(data.get(i).isCheck());
            clientGroupBean.setGroup_name(data.get(i).getGroup_name());
            clientGroupBean.setUser_count(data.get(i).getUser_count());
            clientGroupBean.setNull_count(data.get(i).getNull_count());
            ArrayList<SellerAllotClientBean> tarGetBeans = data.get(i).getTargetBeans();
            // Groups without a target list are added without setTargetBeans being called, so their
            // clients keep whatever ClientGroupBean holds by default.
            if (tarGetBeans!=null) {

                ArrayList<ClientBean> clientTarGetBeans =null;
                if (clientTarGetBeans==null) {
                    clientTarGetBeans = new ArrayList<ClientBean>();
                }
                for (int m = 0; m < tarGetBeans.size(); m++) {

                    // Each client is copied field by field into a new ClientBean, including its
                    // checked state, so later changes to one side do not touch the other's fields.
                    ClientBean clientBean =new ClientBean();
                    clientBean.setId(tarGetBeans.get(m).getId());
                    clientBean.setSerial_no(tarGetBeans.get(m).getSerial_no());
                    clientBean.setIf_pass(tarGetBeans.get(m).getIf_pass());
                    clientBean.setNote(tarGetBeans.get(m).getNote());
                    clientBean.setUpdated(tarGetBeans.get(m).getUpdated());
                    clientBean.setCar_make(tarGetBeans.get(m).getCar_make());
                    clientBean.setCar_make_sub(tarGetBeans.get(m).getCar_make_sub());
                    clientBean.setMine_car_plate_num(tarGetBeans.get(m).getMine_car_plate_num());
                    clientBean.setUser_id(tarGetBeans.get(m).getUser_id());
                    clientBean.setGroup_id(tarGetBeans.get(m).getGroup_id());
                    clientBean.setNick_name(tarGetBeans.get(m).getNick_name());
                    clientBean.setGroup_name(tarGetBeans.get(m).getGroup_name());
                    clientBean.setSet_face_time(tarGetBeans.get(m).getSet_face_time());
                    clientBean.setUser_face_url(tarGetBeans.get(m).getUser_face_url());
                    clientBean.setTech_nick_name(tarGetBeans.get(m).getTech_nick_name());
                    clientBean.setRemark_name(tarGetBeans.get(m).getRemark_name());
                    clientBean.setCreated(tarGetBeans.get(m).getCreated());
                    clientBean.setCount(tarGetBeans.get(m).getCount());
                    clientBean.setCar_series_id(tarGetBeans.get(m).getCar_series_id());
                    clientBean.setCar_type_id(tarGetBeans.get(m).getCar_type_id());
                    clientBean.setMine_car_id(tarGetBeans.get(m).getMine_car_id());
                    clientBean.setUser_type(tarGetBeans.get(m).getUser_type());
                    clientBean.setSex(tarGetBeans.get(m).getSex());
                    clientBean.setAssign_tech_id(tarGetBeans.get(m).getAssign_tech_id());
                    // The face data is rebuilt as a new FaceBean from its four parts instead of
                    // sharing the source object; every client therefore needs a non-null face
                    // bean.
                    FaceBean faceBean=new FaceBean(tarGetBeans.get(m).getFaceBean().getUser_id(),
                            tarGetBeans.get(m).getFaceBean().getFace_ver(),
                            tarGetBeans.get(m).getFaceBean().getReg_zone(),
                            tarGetBeans.get(m).getFaceBean().getRoles());
                    clientBean.setFaceBean(faceBean);
                    clientBean.setCheck(tarGetBeans.get(m).isCheck());
                    clientBean.setUser_name(tarGetBeans.get(m).getUser_name());
                    clientBean.setBirthday(tarGetBeans.get(m).getBirthday());
                    clientBean.setSignature(tarGetBeans.get(m).getSignature());
                    clientBean.setProfession(tarGetBeans.get(m).getProfession());
                    clientBean.setProvince_name(tarGetBeans.get(m).getProvince_name());
                    clientBean.setHobby(tarGetBeans.get(m).getHobby());
                    clientBean.setCar_model(tarGetBeans.get(m).getCar_model());
                    clientBean.setDriving_date(tarGetBeans.get(m).getDriving_date());
                    clientBean.setNext_maintenance_date(tarGetBeans.get(m).getNext_maintenance_date());
                    clientBean.setTotal_mile(tarGetBeans.get(m).getTotal_mile());
                    clientTarGetBeans.add(clientBean);
                }
                clientGroupBean.setTargetBeans(clientTarGetBeans);
            }

            resultData.add(clientGroupBean);

        }
        return resultData;
    }
    void initSearChButton() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // The right title layout is rebuilt so the search icon comes first, ahead of the view that
        // was already there.
        LinearLayout title_left1_layout = (LinearLayout) findViewById(com.renvenix.golo3.map.R.id.title_right_layout);
        ImageView imageview = new ImageView(context);
        imageview.setLayoutParams(layoutParams);
        imageview.setImageResource(R.drawable.commen_search_logo);
        // Only the first existing child is saved and re-added after removeAllViews; any further
        // children of that layout are dropped.
        View chailt_view=title_left1_layout.getChildAt(0);
        title_left1_layout.removeAllViews();
        title_left1_layout.addView(imageview);
        title_left1_layout.addView(chailt_view);
        imageview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Toggles between the fragment container and the search panel: a visible container
                // is hidden and the search panel shown, otherwise the container returns and the
                // search panel is hidden.
                if (allotCilent_ll.getVisibility()==view.VISIBLE) {
                    allotCilent_ll.setVisibility(view.GONE);
                    include.setVisibility(view.VISIBLE);
                }else {
                    allotCilent_ll.setVisibility(view.VISIBLE);
                    include.setVisibility(view.GONE);

                    if (mClearEditText!=null) {
                        // Clearing the text fires the watcher, so filterData("") hides the result
                        // list and gives the adapter the full list again.
                        mClearEditText.setText("");
                    }
                }
            }
        });
    }
}
