/*
 * Searches, while the user types, through the fans, clients and technicians passed in as Intent
 * extras, and opens a one-to-one chat for a tapped result. onCreate picks the title from the
 * SEARCH_TO_SEARCH_KEY extra, reads the three lists and calls initUI. On each text change, if the
 * input has no special character and the user is logged in, ClientLogic's results for fans,
 * clients and technicians are merged into contactList and shown through ContactEntityAdapter in a
 * KJListView with pulling turned off.
 */
package com.renvenix.seller.golo3.seach;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.search.FriendSearchConditionLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.adapter.ContactEntityAdapter;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechEnty;
import com.renvenix.seller.golo3.business.logic.ClientLogic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class SellerSearchFriendsActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // String.valueOf turns a missing extra into the text "null", which never equals
        // SEARCH_TECH_KEY, so the general search hint is used.
        search_type = String.valueOf(getIntent().getStringExtra(SEACH_TO_SEARCH_KEY));
        
        if (SEARCH_TECH_KEY.equals(search_type))
        {
            initView(R.string.personal_infomation_search_tech, R.layout.seller_seach_keyword_layout);
        }
        else
        {
            initView(R.string.friends_search_hint, R.layout.seller_seach_keyword_layout);
        }
        
        // Each source list is read only if its extra is present; otherwise it stays null and is
        // passed as null to the ClientLogic search.
        if (getIntent().hasExtra("fansList"))
        {
            fansList = (ArrayList<FansGroupEnty>) getIntent().getSerializableExtra("fansList");
        }
        
        if (getIntent().hasExtra("clientList"))
        {
            clientList = (ArrayList<ClientGroupEnty>) getIntent().getSerializableExtra("clientList");
        }
        
        if (getIntent().hasExtra("techBeans"))
        {
            techBeans = (ArrayList<TechEnty>) getIntent().getSerializableExtra("techBeans");
        }
        
        // The ClientLogic instance is created once and reused for every keystroke.
        if (clientLogic == null)
        {
            clientLogic = new ClientLogic();
        }
        
        initUI();
    }
    
    /**
     * 初始化UI
     */
    private void initUI()
    {
        search_input_text = (EditText) findViewById(R.id.txt_search_input);
        search_input_text.setHint(R.string.seller_friends_search_friend);
        search_input_text.addTextChangedListener(new TextWatcher()
        {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Reads the whole trimmed field rather than the changed range in s.
                String bmStr = search_input_text.getText().toString().trim();
                
                // 验证搜索字符串是否存在.'字符
                if (StringUtils.hasSpecialCharacter(bmStr))
                {
                    // Input with a special character skips the search and leaves the previous
                    // results on screen.
                    return;
                }
                
                // Nothing is searched while the user is not logged in.
                if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin())
                {
                    return;
                }
                
                if (!"".equals(bmStr))
                {
                    if (contactList != null)
                        contactList.clear();
                    // Rebuilt on each change: fan matches come first, then client matches are
                    // appended, then technician matches, so the list keeps that order.
                    contactList = clientLogic.seachEntityForGroupBean(bmStr, fansList);// 搜查粉丝
                    contactList.addAll(clientLogic.seachContactList(bmStr, clientList));// 搜查联系人
                    contactList.addAll(clientLogic.seachEntityForTechBean(bmStr, techBeans));// 搜查技师
                    
                    // The list is made visible only when there are matches; with none, its
                    // visibility is left as it was and the adapter gets an empty list.
                    if (contactList != null && contactList.size() > 0)
                        friend_kj_listview.setVisibility(View.VISIBLE);
                    
                    contactAdapter.setData(contactList);
                    // The adapter is reset each time with its group titles hidden.
                    contactAdapter.setTitleVisible(false);
                    friend_kj_listview.setAdapter(contactAdapter);
                    contactAdapter.notifyDataSetChanged();
                    
                }
                else
                {
                    // Empty input hides the result list.
                    friend_kj_listview.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                
            }
            
            @Override
            public void afterTextChanged(Editable s)
            {
                Editable et = search_input_text.getEditableText();
                if (et != null && et.toString().trim().length() > 0)
                {
                    
                }
            }
        });
        
        friend_kj_listview = (KJListView) findViewById(R.id.friends_kj_listview);
        contactAdapter = new ContactEntityAdapter(this);
        setRecommendView();
        
        // 列表点击事件
        friend_kj_listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // 列表第一项为下拉头部
                int itemPosition = position - 1;
                // Position 0 is the pull-down header, so the adapter index is one less; tapping
                // position 3 opens item 2, and tapping the header does nothing.
                if (itemPosition >= 0)
                {
                    ContactEntity item = contactAdapter.getItem(itemPosition);
                    if (item != null)
                    {
                        Intent intent = new Intent(context, MessageActivity.class);
                        intent.putExtra("Roles", item.getRoles());
                        // The chat title uses the contact's rename when one is set, else the
                        // nickname.
                        ChatRoom chatRoom = new ChatRoom(item.getContactId(), item.getRename() == null ? item.getNick_name() : item.getRename(),
                                MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        showActivity(context, intent);
                        
                    }
                }
            }
        });
    }
    
    /**
     * 设置listView
     */
    private void setRecommendView()
    {
        // Sets the pull header texts and timestamp, then turns off both pull-to-load and
        // pull-to-refresh, so the list only shows search results.
        friend_kj_listview.setNormalText(resources.getString(R.string.pull_normal_title));
        friend_kj_listview.setReady(resources.getString(R.string.pull_ready_title));
        friend_kj_listview.setRefreshingText(resources.getString(R.string.pull_refreshing_title));
        friend_kj_listview.setRefreshTime(new Date().toLocaleString());
        friend_kj_listview.setPullLoadEnable(false);
        friend_kj_listview.setPullRefreshEnable(false);
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (friendSearchConditionLogic != null)
        {
            friendSearchConditionLogic.onDestory();
        }
    }
    
    /** KEY 缓存进入搜索的来源 */
    private final static String SEACH_TO_SEARCH_KEY = "SEARCH_TO_SEARCH_KEY";
    
    /** KEY 通过技师id搜查 */
    private final static String SEARCH_TECH_KEY = "SEARCH_TECH_KEY";
    
    private EditText search_input_text;
    private KJListView friend_kj_listview;
    private FriendSearchConditionLogic friendSearchConditionLogic;
    
    /**
     * Raw value of the SEARCH_TO_SEARCH_KEY extra; only decides the title in onCreate.
     */
    private String search_type;
    
    private ContactEntityAdapter contactAdapter;
    /**
     * Holds the merged fan, client and technician matches for the current input and feeds the
     * adapter.
     */
    private List<ContactEntity> contactList;
    
    /**
     * Source lists from the Intent extras; any of them stays null when its extra was not passed.
     */
    private ArrayList<FansGroupEnty> fansList;
    
    private List<ClientGroupEnty> clientList;
    
    private ArrayList<TechEnty> techBeans;
    
    private ClientLogic clientLogic;
    private static final int SELECT_CAR_BRAND = 1;
    
}
