/*
 * Shows a seller's fans as a grouped, fully expanded list whose row behaviour depends on the
 * "action" argument, and lets a fan be moved to another group or picked as a single result.
 * onCreateView reads the arguments, creates the ClientInterface, finds the list view and calls
 * setData, which either redraws the cached listGroup or requests the fan groups. The request
 * callback builds a FansExlistAdapter in a mode chosen from actionFragment. In multi-select mode
 * the result is also cached, written to the local roster table on the "fnas_thread" pool and
 * handed to the host SellerFandsActivity. Row actions arrive through mOptionClick, and a move
 * opens a ClientDialog listing groups, then reloads through setData after the server confirms.
 */
package com.renvenix.seller.golo3.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.db.dao.RosterDao;
import com.renvenix.golo3.friends.activity.FriendsActivity;
import com.renvenix.golo3.interfaces.im.friends.model.RosterEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.seller.golo3.business.interfaces.client.ClientInterface;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.logic.OptionClick;
import com.renvenix.seller.golo3.client.SellerFandsActivity;
import com.renvenix.seller.golo3.client.SellerGroupManegeActivity;
import com.renvenix.seller.golo3.client.adapter.FansExlistAdapter;
import com.renvenix.seller.golo3.dialog.ClientDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansFragment2 extends ViewPagerFragment {
    
    private ExpandableListView target_exlist;
    private FansExlistAdapter adapterFans;
    
    private View view;
    private Context context;
    
    private ClientInterface clientInterface;// 获取粉丝的list列表
    // 传过来的是什么打开界面的类型，如果是查看/多选,获取全部数据
    private String actionFragment;
    /**
     * Parameters of the last fan request; setData clears the map so a default request sends none,
     * while setParams replaces it with the caller's map object.
     */
    private HashMap<String, String> params = new HashMap<String, String>();
    /**
     * Cache of the last result in "more_check" and "show_list_single" modes; an empty list means
     * nothing is cached, so setData requests again.
     */
    private List<FansGroupEnty> listGroup = new ArrayList<FansGroupEnty>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: getData sets context and actionFragment, initInterface needs that
        // context, initUI finds target_exlist, and only then can setData attach an adapter to it.
        view = loadView(com.renvenix.golo3.seller.R.layout.seller_client_list_layout, container, getActivity());
        getData();
        initInterface();
        initUI(view);
        setData();
        return view;
    }
    
    @Override
    public void onDestroy() {
        // Cancels the tasks of the "fnas_thread" pool, the same pool saveSQL submits roster writes
        // to, so pending writes do not outlive the fragment.
        super.onDestroy();
        if (clientInterface != null) {
            clientInterface.destroy();
            clientInterface = null;
        }
        ThreadPoolManager thread = ThreadPoolManager.getInstance("fnas_thread");
        if (thread != null) {
            thread.cancelTaskThreads("fnas_thread", true);
        }
        if (adapterFans != null) {
            adapterFans.clear();
        }
    }
    
    private void getData() {
        context = getActivity();
        Bundle bundle = getArguments();// 获取传递的参数
        // Without arguments actionFragment stays null, so setData never takes a cache branch and
        // always requests.
        if (bundle != null) {
            actionFragment = bundle.getString("action");
        }
    }
    
    private void initInterface() {
        // Guarded so that building the view again on the same fragment instance reuses the
        // existing ClientInterface.
        if (clientInterface == null) {
            clientInterface = new ClientInterface(context);
        }
    }
    
    private void initUI(View rootView) {
        target_exlist = (ExpandableListView) rootView.findViewById(com.renvenix.golo3.seller.R.id.client_exlist);
    }
    
    /** url请求数据,查看类型 */
    public void setData() {
        // In "more_check" and "show_list_single" modes a non-empty cached listGroup is redrawn
        // without a request; a refresh or a successful group move drops the cache first to refetch.
        // "show_list" never fills listGroup and always refetches.
        if ("more_check".equals(actionFragment) && listGroup != null
                && !listGroup.isEmpty()) {
            setAdapter(listGroup, "more_check");
        } else if ("show_list_single".equals(actionFragment)
                && listGroup != null && !listGroup.isEmpty()) {
            // "sing_check" is the adapter's single-select type string, which differs from the
            // action name "show_list_single".
            setAdapter(listGroup, "sing_check");
        } else {
            // The loading overlay is hidden later by setAdapter or replaced by the no-data prompt
            // in the request callback.
            setLoadingDivProVisible(true, getString(R.string.string_loading));
            params.clear();
            getFansList(params);
        }
    }
    
    /**
     * Requests at once with the given map and skips setData's cache check; the result still goes
     * through the same mode handling in getFansList.
     */
    public void setParams(HashMap<String, String> params) {
        setLoadingDivProVisible(true, getString(R.string.string_loading));
        this.params = params;
        getFansList(params);
    }
    
    /** 获取粉丝列表数据 */
    private void getFansList(HashMap<String, String> params) {
        // The callback ignores stateCode, cmdCode, code and msg; only the list decides, so a
        // failed request with a null result shows the same prompt as an empty one.
        clientInterface.getFansList(params, new HttpResponseEntityCallBack<List<FansGroupEnty>>() {
            
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg, List<FansGroupEnty> result) {
                if (result != null && !result.isEmpty()) {
                    // Results in "show_list" mode are drawn in the "show_fans" adapter mode and
                    // are not cached.
                    if ("show_list"
                            .equals(actionFragment)) {// 查看粉丝
                        setAdapter(result, "show_fans");
                    } else if ("more_check"
                            .equals(actionFragment)) {// 编辑状态多选，群发
                        // Caches, draws, starts the background roster save, then hands the same
                        // list object to the host activity; saveSQL reads that list from another
                        // thread.
                        listGroup = result;
                        setAdapter(listGroup, "more_check");
                        saveSQL(listGroup);
                        netForesulOk(listGroup);
                    } else if ("show_list_single"
                            .equals(actionFragment)) {// 单选
                        listGroup = result;
                        setAdapter(listGroup, "sing_check");
                    }
                } else {
                    // The second string is the clickable prompt text; errorMessClick compares the
                    // clicked text against go_fans to open FriendsActivity.
                    setLoadingProVisible(false,
                            context.getResources().getString(com.renvenix.golo3.seller.R.string.not_data),
                            context.getResources().getString(com.renvenix.golo3.seller.R.string.go_fans));
                }
            }
        });
    }
    
    /**
     * A new adapter replaces the old one on every call; when the callback arrives after the
     * fragment has detached, getActivity is null and the no-data prompt is shown using the context
     * saved in getData.
     */
    private void setAdapter(List<FansGroupEnty> groupList, String type) {
        setLoadingDivProVisible(false);
        if (getActivity() != null) {
            // mOptionClick is passed in so that row clicks in the adapter come back to this
            // fragment.
            adapterFans = new FansExlistAdapter(getActivity(), groupList, type, mOptionClick);
            target_exlist.setAdapter(adapterFans);
            // 展开所有分组
            setExListViewGroupOpen(target_exlist, adapterFans);
        } else {
            setLoadingProVisible(false,
                    context.getResources().getString(com.renvenix.golo3.seller.R.string.not_data),
                    context.getResources().getString(com.renvenix.golo3.seller.R.string.go_fans));
        }
    }
    
    /** 发送请求成功后，把结果回调给activity */
    public void netForesulOk(List<FansGroupEnty> list) {
        try {
            // A host that is not a SellerFandsActivity throws ClassCastException, and a detached
            // fragment gives a null activity; both are caught and printed, and the list is then
            // not delivered.
            SellerFandsActivity activity = (SellerFandsActivity) getActivity();
            activity.setFansList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /** 点击错误提示刷新webserver */
    @Override
    public void errorMessClick(TextView tvw) {
        // Chooses by comparing the shown text with resource strings: the refresh text drops the
        // cache and reloads, go_fans opens FriendsActivity, and any other text does nothing.
        String txt = tvw.getText().toString();
        if (getString(com.renvenix.golo3.seller.R.string.cargroup_infomation_click_refresh).equals(txt)) {
            listGroup = new ArrayList<FansGroupEnty>();
            setData();
        } else if (getString(com.renvenix.golo3.seller.R.string.go_fans).equals(txt)) {
            Intent intent = new Intent(context, FriendsActivity.class);
            startActivity(intent);
        }
    }
    
    /** 将客户数据缓存到sql */
    public void saveSQL(final List<FansGroupEnty> list) {
        // A null or empty list starts no task; otherwise one task walks every non-null group with
        // a non-empty user list and saves each fan, ignoring saveEntySQL's result.
        if (list != null && !list.isEmpty()) {
            ThreadPoolManager thread = ThreadPoolManager.getInstance("fnas_thread");
            thread.startTaskThread(new Runnable() {
                @Override
                public void run() {
                    
                    for (FansGroupEnty clientGroupBean : list) {
                        if (clientGroupBean != null) {
                            List<FansEnty> tar_list = clientGroupBean.getUser_list();
                            if (tar_list != null && !tar_list.isEmpty()) {
                                for (FansEnty clientBean : tar_list) {
                                    saveEntySQL(clientBean);
                                }
                            }
                        }
                    }
                    
                }
            });
            
        }
    }
    
    /** 将客户单个数据缓存到sql */
    public boolean saveEntySQL(FansEnty clientBean) {
        // Insert only: a fan already stored as a single roster entry is left untouched and false
        // is returned, and a null bean returns false without touching the database.
        boolean result = false;
        // 先查数据库
        RosterEntity re = clientBean == null ? null : DaoMaster.getInstance().getSession().getRosterDao()
                .queryRoster(clientBean.getUser_id(), RosterDao.Type.single);
        if (re == null && clientBean != null) {
            RosterEntity re1 = new RosterEntity(clientBean.getUser_id(), RosterDao.Type.single.name());
            re1.setUser_id(clientBean.getUser_id());
            // Falls back to user_name when nick_name is empty; for example a fan with an empty
            // nick_name and user_name "u1" is stored with nick name "u1".
            re1.setNick_name(StringUtils.isEmpty(clientBean.getNick_name()) ? clientBean.getUser_name()
                    : clientBean.getNick_name());
            re1.setFace_url(clientBean.getFace());
            // Fans saved from this list are marked as strangers, unlike the friend role sent back
            // by the SINGLE selection.
            re1.setRoster_roles(MessageContent.ROSTER_STRANGER);
            
            DaoMaster.getInstance().getSession().getRosterDao().saveRoster(re1);
            result = true;
        }
        return result;
    }
    
    /** 获取选择的粉丝，没有选择时返回null */
    public ArrayList<FansEnty> getAllCheckTarget() {
        // Copies the adapter's selection into a new list; no adapter or an empty selection returns
        // null rather than an empty list, so callers must check for null.
        ArrayList<FansEnty> clientBeans = new ArrayList<FansEnty>();
        if (adapterFans != null) {
            clientBeans.addAll(adapterFans.getSelectedFansEnty());
        }
        if (clientBeans.size() <= 0) {
            clientBeans = null;
        }
        return clientBeans;
        
    }
    
    /** 设置list打开 */
    private void setExListViewGroupOpen(ExpandableListView exListView, FansExlistAdapter targetExListAdapter) {
        // Run after each new adapter is set, so every redraw starts with all groups open.
        for (int i = 0; i < targetExListAdapter.getGroupCount(); i++) {
            exListView.expandGroup(i);
        }
    }
    
    /**
     * Kept as a field so onSumit can reach the dialog's list adapter; each move request replaces
     * it with a new dialog.
     */
    private ClientDialog clientdialog;
    /**
     * For SET_GROUP, position is the group index; for MORE_GROUP and SINGLE, t is the fan of the
     * clicked row.
     */
    private OptionClick mOptionClick = new OptionClick<FansEnty>() {
        @Override
        public void optionOnClick(int type, final FansEnty t, final int position) {
            
            switch (type) {
                case FansExlistAdapter.SET_GROUP: {// 点击分组，展开或收起
                    // Toggles the clicked group between expanded and collapsed.
                    if (!target_exlist.isGroupExpanded(position)) {
                        target_exlist.expandGroup(position);
                    } else {
                        target_exlist.collapseGroup(position);
                    }
                }
                    break;
                case FansExlistAdapter.MORE_GROUP: {// 移动分组
                    String group_type = "0";
                    setLoadingDivProVisible(true, getString(R.string.string_loading));
                    clientInterface.getGroupList(group_type,
                            new HttpResponseEntityCallBack<ArrayList<ClientGroupEnty>>() {
                        
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                ArrayList<ClientGroupEnty> result) {
                            setLoadingDivProVisible(false);
                            // Code 0 with a list opens the choose-group dialog; code 0 with a null
                            // list falls through to the generic failure toast, and code -1 also
                            // opens group management.
                            if (code == 0 && result != null) {
                                initGroupList(t, getFansGroupList(result));
                            } else if (code == -1) {// 未分组提示
                                Toast.makeText(context,
                                        com.renvenix.golo3.seller.R.string.seller_client_ask_group_fail_tip_new,
                                        Toast.LENGTH_LONG).show();
                                showGuopSet();
                            } else {
                                Toast.makeText(context,
                                        com.renvenix.golo3.seller.R.string.seller_client_ask_group_fail_tip,
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    });
                }
                    break;
                case FansExlistAdapter.SINGLE: {// 单选，返回选中的粉丝
                    // Returns the chosen fan to the calling activity under the keys nick_name,
                    // user_num, path and roles, with roles fixed to the friend value, then
                    // finishes the host.
                    Intent intent = new Intent();
                    intent.putExtra("nick_name", t.getNick_name());// 昵称
                    intent.putExtra("user_num", t.getUser_id());// id
                    intent.putExtra("path", t.getFace());// url
                    intent.putExtra("roles", MessageContent.ROSTER_FRIEND);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    // 关闭界面
                    GoloActivityManager.create().finishActivity(getActivity());
                    
                }
                    break;
                default:
                    break;
            }
            
        }
    };
    
    private void initGroupList(final FansEnty clientBean, final ArrayList<FansGroupEnty> clientGroupBeans) {
        // The fan's current group is passed to GroupAdapter, which hides that group's radio button
        // so it cannot be chosen.
        final String curGroupId = clientBean.getGroup_id();
        clientdialog = new ClientDialog(context, new ClientDialog.DialogListener() {
            
            @Override
            public void onSumit(int id) {
                if (clientdialog != null) {
                    clientdialog.dismiss();
                }
                FansGroupEnty clientGroupBean = ((GroupAdapter) clientdialog.getListView().getAdapter()).getSelectedGroup();
                // With no group chosen a toast is shown and nothing is moved.
                if (clientGroupBean != null) {
                    
                    clientInterface.moveGroup(true, clientGroupBean.getGroup_id(), clientBean.getUser_id(),
                            new HttpResponseEntityCallBack<Boolean>() {
                        
                        @Override
                        public void onResponse(int stateCode, int cmdCode, int code, String msg, Boolean result) {
                            if (code == 0 && result) {// 移动成功，刷新列表
                                // A successful move drops the cached list and reloads through
                                // setData, which then refetches.
                                listGroup = new ArrayList<FansGroupEnty>();
                                setData();
                            } else {
                                // On failure the server's msg is shown and the list is left as it
                                // is.
                                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(context, com.renvenix.golo3.seller.R.string.seller_client_move_group_tip,
                            Toast.LENGTH_LONG).show();
                }
            }
            
            @Override
            public void onCancel() {
                
            }
            
            @Override
            public void onClose() {
                
            }
        });
        // The dialog is shown first, then its title, group adapter and buttons are set.
        clientdialog.show();
        clientdialog.setTitleWrap(com.renvenix.golo3.seller.R.string.seller_choose_group);
        GroupAdapter groupAdapter = new GroupAdapter(curGroupId, clientGroupBeans);
        clientdialog.setAdapter(groupAdapter, null);
        clientdialog.setCancelButton(com.renvenix.golo3.seller.R.string.personal_infomation_cancel);
        clientdialog.setSubmitButton(R.string.confirm, 0);
        
    }
    
    /**
     * Single-choice list of target groups; the choice lives in selectedGroup, not in the
     * ListView's check state, and each click rebinds all rows so only the matching row stays
     * checked.
     */
    class GroupAdapter extends BaseAdapter {
        private String curGroupId;
        private ArrayList<FansGroupEnty> clientGroupBeans;
        
        public GroupAdapter(String curGroupId, ArrayList<FansGroupEnty> clientGroupBeans) {
            this.curGroupId = curGroupId;
            this.clientGroupBeans = clientGroupBeans;
        }
        
        @Override
        public int getCount() {
            return clientGroupBeans.size();
        }
        
        @Override
        public Object getItem(int position) {
            return clientGroupBeans.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }
        
        public FansGroupEnty getSelectedGroup() {
            return selectedGroup;
        }
        
        private FansGroupEnty selectedGroup;
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(com.renvenix.golo3.seller.R.layout.seller_client_group_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FansGroupEnty clientGroupBean = clientGroupBeans.get(position);
            if (clientGroupBean != null) {
                holder.item_name.setText(clientGroupBean.getGroup_name());
                // Compares group ids with equals; for example, with the fan in group "3" and
                // groups "1" and "3", only row "1" shows a radio button.
                if (clientGroupBean.getGroup_id().equals(curGroupId)) {
                    holder.checkbtn.setVisibility(View.GONE);
                } else {
                    holder.checkbtn.setVisibility(View.VISIBLE);
                }
                // The checked state is recomputed from selectedGroup on every bind, so a recycled
                // row does not keep the state of the row it showed before.
                holder.checkbtn.setChecked(selectedGroup != null
                        && clientGroupBean.getGroup_id().equals(selectedGroup.getGroup_id()));
                // A new listener is set on each bind so that it captures this row's group.
                holder.checkbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedGroup = clientGroupBean;
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }
        
        /**
         * Stored in the row's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView item_name;
            RadioButton checkbtn;
            
            public ViewHolder(View v) {
                item_name = (TextView) v.findViewById(com.renvenix.golo3.seller.R.id.item_name);
                checkbtn = (RadioButton) v.findViewById(com.renvenix.golo3.seller.R.id.selected_checkbtn);
            }
        }
    }
    
    /** 设置分组信息，便于在listview里多处显示 */
    private ArrayList<FansGroupEnty> getFansGroupList(ArrayList<ClientGroupEnty> result) {
        // Copies only id and name and skips null entries; a null or empty input yields an empty
        // list, so the dialog then shows no rows.
        ArrayList<FansGroupEnty> list = new ArrayList<FansGroupEnty>();
        if (result != null && !result.isEmpty()) {
            for (ClientGroupEnty cl : result) {
                if (cl != null) {
                    FansGroupEnty enty = new FansGroupEnty();
                    enty.setGroup_id(cl.getGroup_id());
                    enty.setGroup_name(cl.getGroup_name());
                    list.add(enty);
                }
            }
        }
        return list;
    }
    
    /** 跳转分组设置 */
    public void showGuopSet() {
        Intent intent = new Intent(getActivity(), SellerGroupManegeActivity.class);
        intent.putExtra("action_type", "0");
        // Started from the host activity with request code 10004, so the result is delivered to
        // that activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, 10004);
    }
}
