/*
 * Pages a technician list from the server into a pull-to-refresh list, and shows it in one of
 * three modes chosen by the "action" argument: multi-selection, single selection with a
 * pre-selected bound technician, or plain clicking. onCreateView runs argument reading, interface
 * creation, view setup, listeners and the first load in that order. The page and loadMore fields
 * are shared between the refresh listeners and the response callback, and decide whether a
 * response replaces or extends listTech. In multi-select mode the list is also handed to the
 * hosting activity, and each technician is written to the local roster on a worker thread.
 * confirmAssigntech sends the single selected technician to the server and returns RESULT_OK to
 * the caller on success.
 */
package com.renvenix.seller.golo3.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;
import com.renvenix.seller.golo3.business.interfaces.assigntech.AssigntechInterface;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechInSellerInfo;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.client.adapter.TechListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TechFragment2 extends ViewPagerFragment {

    /**
     * Result-intent key, set to true only after the server confirms an assignment.
     */
    public static final String ATTACHED = "ATTACHED";
    private View view;
    private Context context;
    /**
     * One-based page number sent as "page": reset to 1 on refresh or first load, and incremented
     * on load more.
     */
    private int page = 1;
    /**
     * When false, the next response clears listTech before adding its items; when true, the items
     * are appended.
     */
    private boolean loadMore = false;
    /**
     * Reused for every request, so each key is overwritten per call and serial_no stays once it
     * has been put.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Holds every page loaded so far; this same list is passed to the adapter, the hosting
     * activity and saveSQL.
     */
    private ArrayList<TechEnty> listTech = new ArrayList<TechEnty>();
    /**
     * Expected values are "more_check", "show_list_single_click" and "show_list_single"; any other
     * value makes setAdapter leave the adapter untouched.
     */
    private String actionFragment;// 获取传过来的值
    private TechListAdapter adapterTech;
    private AssigntechInterface assigntechInterface;//技师业务类
    public KJListView kJListView; //刷新布局
    private String serial_no;// 设备id
    /**
     * Id of the first bound technician from the latest non-empty response, used as the
     * preselection in single-click mode; a later response without a binding leaves it unchanged.
     */
    private String teach_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = loadView(R.layout.seller_list_view, container, getActivity());
        // The order matters: getData sets context, which initInterface and initUI use, and
        // setListener and setData both need kJListView from initUI.
        getData();
        initInterface();
        initUI(view);
        setListener();
        setData();
        return view;
    }

    private void getData() {
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("action")) {
            actionFragment = bundle.getString("action");
        }

        //获取设备id
        if (bundle != null && bundle.containsKey("serial_no")) {
            // The key is checked in the fragment arguments, but the value is read from the hosting
            // activity's intent, so both must carry it.
            serial_no = getActivity().getIntent().getStringExtra("serial_no");
        }
    }

    /**
     * 初始化网络访问接口
     */
    public void initInterface() {
        // The guard keeps an existing interface when the view is created again for the same
        // fragment instance.
        if (assigntechInterface == null) {
            assigntechInterface = new AssigntechInterface(context);
        }
    }

    private void initUI(View view) {
        if (adapterTech == null) {
            // Starts with no data; rows arrive later through updateAdapter in setAdapter.
            adapterTech = new TechListAdapter(context, null);
        }
        kJListView = (KJListView) view.findViewById(R.id.kjlv_list);
        kJListView.setVisibility(View.VISIBLE);
        kJListView.setAdapter(adapterTech);
    }

    private void setData() {

        // In multi-select mode, a listTech that already holds data is shown again without a
        // request and load more is turned off; otherwise page 1 is requested behind the loading
        // view.
        if ("more_check".equals(actionFragment)) {
            if (listTech != null && !listTech.isEmpty()) {
                setAdapter(listTech);
                kJListView.setPullLoadEnable(false);//取消加载更多
            } else {
                page = 1;
                loadMore = false;
                setLoadingDivProVisible(true, getActivity().getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
                getAssigntechList(page);
            }
        } else {
            page = 1;
            loadMore = false;
            setLoadingDivProVisible(true, getActivity().getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
            getAssigntechList(page);
        }
    }

    /**
     * 设置所有监听
     */
    private void setListener() {
        kJListView.setOnRefreshListener(new KJRefreshListener() {

            @Override
            public void onRefresh() {
                //刷新重新为第一页
                page = 1;
                loadMore = false;
                // Load more stays off while a refresh is in flight; the response callback turns it
                // back on.
                kJListView.setPullLoadEnable(false);
                getAssigntechList(page);
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 has loaded, page becomes 3 and loadMore is true, so
                // page 3's items are appended to listTech.
                page += 1;
                loadMore = true;
                kJListView.setPullRefreshEnable(false);
                getAssigntechList(page);
            }
        });

        // Retry resends the current page with the current loadMore flag, repeating the request
        // that left the list empty.
        setOnClickToListener(new OnClickToListener() {

            @Override
            public void onClickRefresh() {
                setLoadingDivProVisible(true, getActivity().getResources().getString(com.renvenix.golo3.map.R.string.string_loading));
                getAssigntechList(page);
            }
        });
    }

    // 布置选中的技师
    public void confirmAssigntech() {
        // 获取布置技师id
        if (!StringUtils.isEmpty(getTech_id())) {

            assignTech(getTech_id());

        } else {
            // Shown when no single technician is selected or the selected one has an empty id.
            Toast.makeText(context,
                    R.string.seller_need_attach_one,
                    Toast.LENGTH_LONG).show();
        }
    }

    /* 获取所有被选中的技师 */
    public List<TechEnty> getAllCheckTarget() {
        // Null when called before onCreateView has created the adapter.
        return adapterTech != null ? adapterTech.getCheck() : null;
    }

    /* 获取单选的技师id */
    public String getTech_id() {
        // Null when there is no adapter, no selected technician, or the selected id is empty, so
        // callers must test for empty.
        if (adapterTech != null) {
            TechEnty techBean = adapterTech.getTech();
            if (techBean != null) {
                if (!StringUtils.isEmpty(techBean.getTech_id())) {
                    return techBean.getTech_id();
                }
            }
        }

        return null;
    }

    /**
     * 获取数据
     *
     * @param page
     */
    public void getAssigntechList(int page) {
        params.put("pub_id", Singlton.getInstance(UserInfoManager.class).getPubId());
        params.put("page", page + "");
        if (!StringUtils.isEmpty(serial_no)) {
            params.put("serial_no", serial_no);
        }
        // 每页列表数据量固定
        params.put("size", "10");
        // The callback always hides the loading view, stops the refresh animation and re-enables
        // both pulls before merging the result.
        assigntechInterface.getAssigntechList(params, new HttpResponseEntityCallBack<TechInSellerInfo>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, TechInSellerInfo result) {
                setLoadingDivProVisible(false);
                kJListView.stopRefreshData();
                kJListView.setPullLoadEnable(true);
                kJListView.setPullRefreshEnable(true);

                // A null or empty page clears the list only on refresh, and disables load more
                // because no further pages are expected.
                if (result != null && result.getTech() != null &&
                        !result.getTech().isEmpty()) {
                    if (!loadMore) {
                        listTech.clear();
                    }
                    listTech.addAll(result.getTech());
                    // Only the first entry of the bound list is read, for its tech id.
                    if (result.getBind_product_tech_list() != null
                            && !result.getBind_product_tech_list().isEmpty()
                            && result.getBind_product_tech_list().get(0) != null) {
                        if (result.getBind_product_tech_list() != null
                                && result.getBind_product_tech_list().get(0) != null
                                && !StringUtils.isEmpty(result.getBind_product_tech_list().get(0).getTech_id())) {
                            teach_id = result.getBind_product_tech_list().get(0).getTech_id();//默认选中
                        }
                    }


                } else {
                    if (!loadMore) {
                        listTech.clear();
                    }
                    kJListView.setPullLoadEnable(false);
                }

                // An empty list after merging hides the list view and shows the no-data text with
                // a tap-to-refresh hint instead.
                if (listTech.isEmpty()) {
                    kJListView.setVisibility(View.GONE);
                    setLoadingDivProVisible(false, getActivity().getResources().getString(R.string.not_data),
                            getActivity().getResources().getString(R.string.cargroup_infomation_click_refresh));
                } else {
                    kJListView.setVisibility(View.VISIBLE);
                    setAdapter(listTech);
                }

            }
        });
    }

    /**
     * @param result
     */
    private void setAdapter(ArrayList<TechEnty> result) {
        // Multi-select mode also stores the list locally and passes it to the activity; the two
        // single modes only refresh the adapter.
        if ("more_check".equals(actionFragment)) {
            adapterTech.updateAdapter(result, "more_check");
            // 多选时把数据存放到数据库
            saveSQL(result);
            //          存放到Activity
            netForesulOk(result);
        } else if ("show_list_single_click".equals(actionFragment)) {
            // 单选
            adapterTech.setTech_Id(teach_id);
            // teach_id is set before the update so the adapter can mark that technician as
            // selected when it redraws.
            adapterTech.updateAdapter(result, "single_check");
        } else if ("show_list_single".equals(actionFragment)) {
            adapterTech.updateAdapter(result, "single_click");
        }
    }

    /**
     * 布置技师
     */
    private void assignTech(final String tech_id) {
        // serial_no is null here when the arguments carried no serial_no key.
        assigntechInterface.assignTech(tech_id, serial_no, new HttpResponseEntityCallBack<String>() {

            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                // Success requires code 0 and a message of exactly "success"; any other reply
                // shows the server message and keeps the screen open.
                if (code == 0 && msg.equals("success")) {
                    Intent data = new Intent();
                    data.putExtra(ATTACHED, true);
                    // The result intent carries ATTACHED=true so the calling activity can tell
                    // that a technician was assigned.
                    getActivity().setResult(Activity.RESULT_OK, data);
                    GoloActivityManager.create().finishActivity();

                    Toast.makeText(context,
                           getResources().getString(R.string.seller_set_ok),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * 存放数据到对象
     *
     * @param teachBeans
     */
    public void netForesulOk(ArrayList<TechEnty> teachBeans) {
        // The cast throws when the host is not SellerFandsActivity; the exception is caught and
        // printed, so the fragment keeps working in other hosts.
        try {
            SellerFandsActivity sellerFandsActivity = (SellerFandsActivity) getActivity();
            sellerFandsActivity.setTechBeans(teachBeans);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 保存http获取数据到数据库
     *
     * @param techBeans
     */
    public void saveSQL(final ArrayList<TechEnty> techBeans) {

        // Nothing is scheduled for a null or empty list.
        if (techBeans == null || techBeans.isEmpty()) {
            return;
        }
        // The pool name "teach_thread" is the same one onDestroy uses to cancel these tasks.
        final ArrayList<TechEnty> snapshot = new ArrayList<TechEnty>(techBeans);
        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance("teach_thread");
        threadPoolManager.startTaskThread(new Runnable() {

            @Override
            public void run() {
                for (TechEnty techBean : snapshot) {
                    if (techBean != null) {
                        saveEntySQL(techBean);
                    }
                }
            }
        });
    }

    /**
     * 保存http获取数据到数据库
     *
     * @param techBean
     * @return 是否添加成功
     */
    public boolean saveEntySQL(TechEnty techBean) {
        boolean isExists = false;
        // Looks up a single-type roster by the technician's user id; an existing entry is never
        // updated.
        RosterEntity re = DaoMaster.getInstance().getSession().getRosterDao().queryRoster(techBean.getUser_id(), RosterDao.Type.single);
        // 本地不存在当前人，插入到当前表
        if (re == null) {

            if (techBean != null) {
                RosterEntity roster = new RosterEntity(techBean.getUser_id(), RosterDao.Type.single.name());
                roster.setUser_id(techBean.getUser_id());
                // Falls back to the user name when the nick name is empty.
                roster.setNick_name(StringUtils.isEmpty(
                        techBean.getNick_name()) ? techBean.getUser_name() : techBean.getNick_name());
                roster.setFace_url(techBean.getFace_url());
                // New entries get the stranger role.
                roster.setRoster_roles(MessageContent.ROSTER_STRANGER);// 陌生人角色
                DaoMaster.getInstance().getSession().getRosterDao().saveRoster(roster);
                // The method returns true only when a new roster row was saved, and false when one
                // already existed.
                isExists = true;
            }
        }
        return isExists;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (assigntechInterface != null) {
            assigntechInterface.destroy();
            assigntechInterface = null;
        }
        // Cancels the roster-saving tasks started by saveSQL so that they do not run on after the
        // fragment is gone.
        ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance("teach_thread");
        if (threadPoolManager != null) {
            threadPoolManager.cancelTaskThreads("teach_thread", true);
        }
        // The adapter is cleared so that it releases its rows along with the fragment.
        if (adapterTech != null) {
            adapterTech.clear();
        }
    }


}
