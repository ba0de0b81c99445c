/*
 * Lets the user pick a country from a list fetched from the server, grouped by the first pinyin
 * letter, and hands the choice back to the calling screen. onCreate wires up the list, the side
 * letter bar and the search box, then initData requests the regions. On success, display names
 * become SortModel rows that are sorted and bound to a SortAdapter. Typing filters those rows, and
 * touching a letter scrolls to its section. Tapping a row finds the RegionEntity with the same
 * display text and returns its fields in a RESULT_OK intent.
 */
package com.renvenix.golo3.register.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.RegistInterface;
import com.renvenix.golo3.interfaces.im.mine.model.RegionEntity;
import com.renvenix.golo3.interfaces.im.mine.model.SortModel;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.setting.activity.PinyinComparatorForCountryList;
import com.renvenix.golo3.setting.adapter.SortAdapter;
import com.renvenix.golo3.tools.CharacterParser;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.ClearEditText;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryListActivity extends BaseActivity{	
    private ClearEditText mSearchView;
    private SideBar assortView; 
    private CharacterParser characterParser;
    private SortAdapter adapter;
    private View  defaultLayout;
    private TextView showtx;
    private ListView eListView;
    /**
     * Full, sorted row list that filtering always reads from; filtered results go only to the
     * adapter, so clearing the query can restore every row.
     */
    private List<SortModel> names = new ArrayList<SortModel>();
    private PinyinComparatorForCountryList pc;
    private RegistInterface registInterface;
    /**
     * Kept so the click handler can map a row's visible text back to the server entity and its
     * codes.
     */
    private List<RegionEntity> nationCodes;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed when the screen opens and stops the layout resizing when the
        // keyboard appears.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        initView(com.renvenix.golo3.seller.R.string.countrylist_select, com.renvenix.golo3.seller.R.layout.im_register_countrylist_layout);
        characterParser = CharacterParser.getInstance();
        pc = new PinyinComparatorForCountryList();
        eListView = (ListView) findViewById(com.renvenix.golo3.seller.R.id.elist);
        showtx = (TextView) findViewById(com.renvenix.golo3.seller.R.id.select_city_dialog);
        eListView.setOnItemClickListener(listenter);
        assortView = (SideBar) findViewById(com.renvenix.golo3.seller.R.id.assort);
        assortView.setTextView(showtx);
        assortView.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {			
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter only exists after the server replies, so letter touches before then
                // are ignored.
                if (adapter!=null) {
                    // -1 means no row starts with that letter, and the list is left where it is.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        eListView.setSelection(position);
                    }
                } 
            }

        });
        mSearchView = (ClearEditText) findViewById(com.renvenix.golo3.seller.R.id.searchBar);
        mSearchView.addTextChangedListener(Search_TextChanged);
        initData();
    }

    private void initData() {
        registInterface=new RegistInterface(GoloApplication.context);
        nationCodes = new ArrayList<RegionEntity>();
        // Without a network the adapter stays null, so the search box and the side bar do nothing
        // on this screen.
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context, R.string.string_loading);
            registInterface.getAllNationsRegiste(Locale.getDefault().getLanguage(),new HttpResponseEntityCallBack<List<RegionEntity>>(){
                @Override
                public void onResponse(int stateCode, int cmdCode, int code, String msg, List<RegionEntity> result) {
                    // Success needs stateCode 4, code 0 and a non-null list; any other reply only
                    // dismisses the dialog and shows a toast.
                    if (stateCode == 4 && code == 0 && result!=null) {
                        nationCodes =result;
                        // filledData drops names whose pinyin is empty, so names can be shorter
                        // than result.
                        names = filledData(getNationNames(result));
                        // 根据a-z进行排序源数据
                        Collections.sort(names, pc);
                        adapter = new SortAdapter(CountryListActivity.this, names);
                        if (defaultLayout!=null) {
                            eListView.addHeaderView(defaultLayout);
                        }
                        eListView.setAdapter(adapter);
                        GoloProgressDialog.dismissProgressDialog(context);
                    } else {
                        GoloProgressDialog.dismissProgressDialog(context);
                        Toast.makeText(CountryListActivity.this, com.renvenix.golo3.seller.R.string.network_ineffective, 1000).show();
                    }
                }           
            });
        }else{
            Toast.makeText(this, com.renvenix.golo3.seller.R.string.network_ineffective, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps each entity to its display string, keeping the order; a null list gives an empty list.
     */
    public List<String> getNationNames(List<RegionEntity> list){
        List<String> res=new ArrayList<String>();
        if (list!=null) {
            for (int i = 0; i < list.size(); i++) {
                String name=list.get(i).getDisplay();
                res.add(name);
            }
        }
        return res;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 为ListView填充数据
     */
    @SuppressLint("DefaultLocale")
    private List<SortModel> filledData(List<String> date){
        // Builds one row per name with its section letter from the first pinyin character: pinyin
        // "zhongguo" gives "Z", and a first character outside A-Z after upper-casing gives "#".
        // Names whose pinyin is null or empty are skipped.
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for(int i=0; i<date.size(); i++){
            SortModel sortModel = new SortModel();
            sortModel.setName(date.get(i));
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(date.get(i));
            if (pinyin!=null&&!"".equals(pinyin)) {
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if(sortString.matches("[A-Z]")){
                    sortModel.setSortLetters(sortString.toUpperCase());
                }else{
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }

    private AdapterView.OnItemClickListener listenter=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view,
                int position, long id) {
            // The match is by the row's title text, not by position, so a list header does not
            // shift which entity is chosen.
            TextView countryName = (TextView) view.findViewById(R.id.title);
            // Only "country" is always set; the other extras are added only if some entity's
            // display text equals the tapped title.
            Intent rIntent=new Intent(CountryListActivity.this, RegisterActivity.class);
            rIntent.putExtra("country", countryName.getText());
            if(nationCodes!=null){
                // The loop does not stop at the first match, so when two entities share a display
                // name, the last one's values are returned.
                for(int i=0;i<nationCodes.size();i++){
                    if (nationCodes.get(i).getDisplay().equals(countryName.getText())) {
                        rIntent.putExtra("isSms", nationCodes.get(i).getIs_sms());
                        rIntent.putExtra("countryId", nationCodes.get(i).getCode());
                        rIntent.putExtra("preCode", nationCodes.get(i).getPre_code());
                    } 
                }
                setResult(RESULT_OK, rIntent);
                GoloActivityManager.create().finishActivity();
            }
        }
    };

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr){
        // An empty query shows every row; otherwise a row is kept if its name contains the query
        // in any case, or if the pinyin of the lower-cased name starts with it. For example, "chi"
        // keeps "China" through the substring test.
        List<SortModel> filterDateList = new ArrayList<SortModel>();
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = names;
        }else{
            filterDateList.clear();
            for(SortModel sortModel : names){
                String name = sortModel.getName();
                if(name.toLowerCase().indexOf(filterStr.toString().toLowerCase()) != -1 || characterParser.getSelling(name.toLowerCase()).startsWith(filterStr.toString().toLowerCase())){
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pc);
        adapter.updateListView(filterDateList);
    }
    private TextWatcher Search_TextChanged = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Filtering needs the adapter, so text typed before the data arrives is not applied
            // until the user edits the query again.
            if (adapter!=null) {
                filterData(s.toString());
            }

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {

        }
        @Override
        public void afterTextChanged(Editable s)
        {

        }

    };
}
