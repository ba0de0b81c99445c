/*
 * Shows the seller's technician list, sorted and grouped by the first letter of each name's
 * spelling, and lets the user add a technician through a dialog. onCreate builds the layout and
 * request interface, findView binds the views, and init wires the side bar and list, then starts
 * the list request. The list callback sets sort letters, sorts the list and creates the adapter
 * that the side bar and filter box rely on. The add flow, opened from the title-bar button or the
 * empty-list prompt, checks the dialog fields, sends an add request and reloads the list when the
 * server answers 0. adapter and SourceDateList stay null until the first non-empty list response
 * arrives.
 */
package com.renvenix.seller.golo3.devicemanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;
import com.renvenix.seller.golo3.business.interfaces.logic.JsonDecode;
import com.renvenix.seller.golo3.devicemanager.adapter.SellerDeviceSortAdapter;
import com.renvenix.seller.golo3.devicemanager.entity.SellerDeviceShortEntity;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device (technician) manager
 * 
 */

public class SellerDeviceManagerActivity extends BaseActivity {
    private View mBaseView;

    /**
     * Set to this activity in onCreate; used as the context for the adapter and for the progress
     * dialog shown while an add request is running.
     */
    private Context mContext;

    private SellerLoadingView mLoadingView;
    /**
     * Declare the adapter / specific
     */
    private SellerDeviceSortAdapter adapter;
    /** Input Box */
    private SellerClearEditText mClearEditText;
    /** Pinyin comparison class */
    private SellerPinyinDeviceComparator pinyinComparator;

    /** Used to show the first letter dialog */
    private TextView dialog;
    /** The letter index on the right */
    private SellerSideBar sideBar;
    /** Data object collection */
    private List<TechnicianListInfo> SourceDateList;
    /** Facility request interface */
    private FacilityInterfaces httpRequsetDao;

    /** Title view */
    private TextView mainTitle_tView;

    /** Common administration of the right Add button */
    private LinearLayout addEmployee_ll;
    /** Common administration of the right Add button */
    private TextView addEmployee_tv;
    /** Sorted list view */
    private ListView sortListView;
    /** Add technician dialog */
    private SellerDiviceNormalDialog normlDialog;
    /**
     * Along with deviceId_str, filled by htttpRequestDeviceUsername from the "username" and
     * "pdt_type" keys of the server's JSON reply.
     */
    private String deviceUserName_str;
    private String deviceId_str;
    private String password_str;
    private String deviceNmber_str;
    private EditText deviceNumber_edt;
    private TextView deviceUsernameId_tv;
    private EditText password_edt;
    /** Come back */
    private LinearLayout backNext;
    private Map<String, String> callRecords;

    /**
     * Static reference to the live instance. It is set in onCreate and cleared in onDestroy only
     * if it still points at this instance.
     */
    public static SellerDeviceManagerActivity myactivity;
    
    
    private SellerCharacterParser characterParser;

    /**
     * httpRequsetDao must be created before init runs, because init ends by sending the technician
     * list request through it.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View content = getLayoutInflater().inflate(
                R.layout.seller_employee_manager, null);

        initView(R.string.seller_device_manager, content, new int[] { R.drawable.seller_add_btn });
        mContext = this;
        myactivity = this;

        httpRequsetDao = new FacilityInterfaces(this);
        findView();
        init();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The identity check means that when an older instance is destroyed after a newer one was
    	// created, the newer instance's reference is kept.
    	if (myactivity == this) {
    		myactivity = null;
    	}
    	// adapter is still null if no non-empty list has arrived, so the cache is cleared only
    	// when an adapter exists.
    	if (adapter != null) {
			adapter.deviceClearCache();
		}
		if (SourceDateList!=null) {
			SourceDateList.clear();
		}
    }

    /**
     * Sets up the pinyin helpers and the side bar / list listeners, then
     * requests the technician list.
     */
    private void init() {

        characterParser = SellerCharacterParser.getInstance();
    
        pinyinComparator = new SellerPinyinDeviceComparator();
        sideBar.setOnTouchingLetterChangedListener(new SellerSideBar.OnTouchingLetterChangedListener() {
            @SuppressLint("NewApi")
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter exists only after a successful, non-empty list response, so side bar
                // touches before then are ignored.
                if (adapter == null) {
                    return;
                }
                // Only the first character of the touched label is used. A result of -1 means no
                // entry has that letter, for example touching "Q" when no name sorts under Q, and
                // the list position is then left as it was.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
				try {
					String number = callRecords
							.get(((SellerDeviceShortEntity) adapter
									.getItem(position)).getName());
				} catch (Exception e) {
				}
            }
        });
        httpRequestGetDevicelvData();
    }

    
    @Override
    protected void rightClick(int index) {
    	super.rightClick(index);
    	 normlDialog = null;
     	 showAsDateStatisticAlertdiaglogyear();
    }

    /**
     * 
     * Query Technician List
     */
    private void httpRequestGetDevicelvData() {
        // The no-data view is hidden and the loading view shown before the request. The callback
        // hides the loading view first, whatever the outcome.
        goneNoDataView();
        setLoadViewVisibleOrGone(true);
        httpRequsetDao.technicianList("", "",
                new HttpResponseEntityCallBack<List<TechnicianListInfo>>() {
                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, List<TechnicianListInfo> result) {
                        setLoadViewVisibleOrGone(false);
                        // A null result and an empty list are handled differently. Null shows a
                        // prompt whose click repeats this request. An empty list shows a prompt
                        // whose click opens a new add dialog.
                        if (result == null) {
                            showNodataView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	httpRequestGetDevicelvData();
                                }
                            }, R.string.statistic_norequestdate,
                                    R.string.statistic_clickme_requestagin);
                        } else if (result.size() == 0) {
                            showNodataView(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                	normlDialog = null;
                                	showAsDateStatisticAlertdiaglogyear();
                                }
                            }, R.string.statistic_notdevicedata,
                                    R.string.statistic_clickme_adddevice);
                        } else {
                        	// filledData sets each entry's sort letter before the comparator
                        	// orders the list, and the sorted list becomes the source used by
                        	// filterData.
                        	SourceDateList = filledData(result);
                        	Collections.sort(SourceDateList, pinyinComparator);
                            // Each successful load creates a new adapter over the new list and
                            // replaces the previous one. The side bar and filter then work with
                            // this adapter.
                            adapter = new SellerDeviceSortAdapter(mContext,
                            		SourceDateList, httpRequsetDao);
                            sortListView.setAdapter(adapter);
                            // According to Chinese - Filtered data source input box changes to
                            mClearEditText = (SellerClearEditText) findViewById(R.id.filter_edit);
                            mClearEditText.setVisibility(View.GONE);
                            // Based on input box for data filtering query
                            mClearEditText.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void onTextChanged(CharSequence s,
                                        int start, int before, int count) {
                                	// Every change passes the whole current text to filterData,
                                	// which rebuilds the displayed list from SourceDateList.
                                	filterData(s.toString());
                                }

                                @Override
                                public void beforeTextChanged(
                                        CharSequence s, int start,
                                        int count, int after) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {

                                }
                            });
                        }
                    }
                });
    }

    /**
     * Binds the loading view, side bar, letter dialog text and list. The listeners set in init and
     * the list callback depend on these.
     */
    private void findView() {
        mLoadingView = (SellerLoadingView) findViewById(R.id.loading);
        sideBar = (SellerSideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
    }
    
    

    /**
     * Shows the add technician dialog
     */
    private void showAsDateStatisticAlertdiaglogyear() {
        // The dialog is reused when it already exists. Both callers set the field to null first,
        // so in practice a new dialog is built each time.
        if (normlDialog == null) {
            normlDialog = new SellerDiviceNormalDialog(
                    SellerDeviceManagerActivity.this,
                    getResources().getString(R.string.seller_addtech),
                    "",
                    getResources().getString(R.string.personal_infomation_cancel),
                    getResources().getString(R.string.personal_infomation_sure));
        }
        // The listener is attached again on every show, so the confirm button always acts on the
        // dialog currently held in normlDialog.
        normlDialog
                .setClickItemListen(new SellerDiviceNormalDialog.OnClickItemListen() {

                    @Override
                    public void rightClick() {
                        // Passes the dialog so the request handler can read the typed fields and
                        // turn its confirm button off and back on.
                        httpRequestAddDevice1(normlDialog);
                    }

                    @Override
                    public void leftClick() {
                    	normlDialog.dismiss();
                    }
                });

        normlDialog.show();
    }

    /**
     * Validates the dialog input and sends the add technician request
     */
    protected void httpRequestAddDevice1(
            final SellerDiviceNormalDialog deviceDialog) {

        // Checks run in order, and only the first failure shows a message; no request is sent in
        // that case. An empty serial number shows the account message when addKid_State is 1 and
        // the serial number message otherwise. Next, the password must be set. The device id is
        // required only when addKid_State is 0.
        if (deviceDialog.getSerioNumber_str().equalsIgnoreCase("")) {
        	if (deviceDialog.addKid_State==1) {
                Toast.makeText(SellerDeviceManagerActivity.this,R.string.account_null,
                        Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(SellerDeviceManagerActivity.this,R.string.device_serial_no_notnull,
                        Toast.LENGTH_SHORT).show();
			}
        } else if (deviceDialog.getPassword_str().equalsIgnoreCase("")) {
            Toast.makeText(SellerDeviceManagerActivity.this,
                    getResources().getString(R.string.psw_not_null),
                    Toast.LENGTH_SHORT).show();
        } else if (deviceDialog.getDeviceId_str().equalsIgnoreCase("") && deviceDialog.addKid_State==0) {
            Toast.makeText(SellerDeviceManagerActivity.this,
                     getResources().getString(R.string.add_device_notmateusername),
                    Toast.LENGTH_SHORT).show();
        } else {
        	// The confirm button is turned off until the response arrives, then turned back on in
        	// the callback. Repeated taps during the request therefore cannot send duplicate add
        	// requests.
        	deviceDialog.okBtn.setClickable(false);

            GoloProgressDialog.showProgressDialog(mContext,
                    mContext.getResources().
                    getString(R.string.seller_devicemanger_waitwhile));
            // Sends the user name, serial number, device id, password and addKid_State. The
            // server's integer reply picks the message shown in the switch below.
            httpRequsetDao.technicianAdd(
            		deviceDialog.getDeviceUserName_str(),
            		deviceDialog.getSerioNumber_str(),
            		deviceDialog.getDeviceId_str(),
            		deviceDialog.getPassword_str(),deviceDialog.addKid_State,
                    new HttpResponseEntityCallBack<Integer>() {
                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                int code, String msg, Integer result) {
                            GoloProgressDialog
                                    .dismissProgressDialog(mContext);
                            deviceDialog.okBtn.setClickable(true);
                            // A null result means there was no usable reply, so the user is asked
                            // to check the network and the dialog stays open.
                            if (result == null) {
                                Toast.makeText(SellerDeviceManagerActivity.this,
                                        R.string.pleasechecknet, Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                switch (result) {
                                // Success shows a toast, reloads the list so the new technician
                                // appears, and closes the dialog.
                                case 0:
                                    Toast.makeText(SellerDeviceManagerActivity.this,
                                            R.string.friends_add_friends_success,
                                            Toast.LENGTH_SHORT).show();
                                    httpRequestGetDevicelvData();
                                    deviceDialog.dismiss();
                                    deviceDialog.cancel();
                                    break;
                                // -1 shows no message, and the dialog stays open with its input.
                                case -1:
                                    break;
                                case -2:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            R.string.device_passparameter_wrong,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case -3:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            R.string.device_rolenotartificer_wrong,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case -4:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.add_device_usernameexciteagain),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case -5:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.add_device_loginpasswordwrong),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case -6:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.add_device_accountnumberexciteagain),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case -7:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.add_device_accountnumadmeasureagain),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                // Any other code is added to the end of the generic error text.
                                // For example, a reply of -9 shows that text followed by "-9".
                                default:
                                    Toast.makeText(
                                    		SellerDeviceManagerActivity.this,
                                            getResources()
                                                    .getString(
                                                            R.string.add_device_wrongfeedback)
                                                    + result,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                }
                            }

                        }
                    });
        }

    }

    // Looks up the user name for a serial number
    protected void htttpRequestDeviceUsername(String deviceNumber) {
        // Looks up the user tied to a serial number. A null result shows a red message asking the
        // user to check the serial number.
        httpRequsetDao.technicianTechInfo(deviceNumber,
                new HttpResponseEntityCallBack<String>() {
                    // Created on first use and kept for the life of this callback object.
                    private JsonDecode jsonDecode;

                    @Override
                    public void onResponse(int stateCode, int cmdCode,
                            int code, String msg, String result) {
                        if (result == null) {
                            deviceUsernameId_tv
                                    .setText(getResources()
                                            .getString(
                                                    R.string.add_device_checkseronumbercorrect));
                            deviceUsernameId_tv.setTextColor(Color
                                    .parseColor("#ff0000"));
                        } else {
                            // The raw reply is shown first. If it parses as JSON, the text is
                            // replaced with the decoded user name. On a parse error the raw reply
                            // stays visible and the two fields keep their earlier values.
                            deviceUsernameId_tv.setText(result);
                            deviceUsernameId_tv.setTextColor(Color
                                    .parseColor("#ff0000"));

                            try {
                                if (jsonDecode == null) {
                                    jsonDecode = new JsonDecode();
                                }
                                JSONObject jsonObject = new JSONObject(result);
                                deviceUserName_str = jsonDecode
                                        .decodeJsonString(jsonObject,
                                                "username");
                                deviceId_str = jsonDecode.decodeJsonString(
                                        jsonObject, "pdt_type");
                                deviceUsernameId_tv
                                        .setText(deviceUserName_str);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no menu items; returning true still reports the menu as handled.
        return true;
    }
    
    /**
     *  to facilitate sequencing, judgments based on pinyin Chinese typing method ABCD letter table
     */
    private List<TechnicianListInfo> filledData(List<TechnicianListInfo> pullData) {
    	// Takes the first character of each name's getSelling spelling and upper-cases it. A
    	// letter A–Z becomes the sort letter and anything else becomes "#". For example, if
    	// getSelling returns "wang" the letter is "W", and if it returns "3car" the letter is "#".
    	// The entry objects are changed in place, and the returned list holds those same objects
    	// in the input order.
    	List<TechnicianListInfo> mSortList = new ArrayList<TechnicianListInfo>();
		for (int i = 0; i < pullData.size(); i++) {
			TechnicianListInfo sortModel = pullData.get(i);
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
     * According to user input, filter out the name of the user and update the list display data   *
     */
    private void filterData(String filterStr) {
        // Empty text uses the full SourceDateList itself. Otherwise an entry is kept when its name
        // contains the text or its getSelling spelling starts with it. Both checks are
        // case-sensitive, so "li" matches a spelling beginning "li" but not "Li".
        List<TechnicianListInfo> filterDateList = new ArrayList<TechnicianListInfo>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (TechnicianListInfo sortModel : SourceDateList) {
                String name = sortModel.getName();
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(
                                filterStr.toString())) {
                	filterDateList.add(sortModel);
                }
            }
        }
        // Sort by pinyin
        Collections.sort(filterDateList, pinyinComparator);
        // adapter is always set at this point, because the text listener that calls filterData is
        // added only after the adapter is created.
        adapter.updateListView(filterDateList);
    }

}
