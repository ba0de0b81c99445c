/*
 * Lets a user tick inspection items from a server-supplied list, add up to three photos and a
 * description, and submit them as a vehicle check. The item list shows at once from a preferences
 * cache and is refreshed from the server in the background. Submitting runs as a chain: onCallback
 * starts uploadImage, which calls submitInspectionItems once every photo has answered. After a
 * good submission, a car with no serial number gets a report upload straight away; one with a
 * serial number gets a dialog whose buttons lead to diagnosis or to uploadReport. The fields for
 * photo paths, uploaded URLs, carCord and checkId carry state from one step of this chain to the
 * next.
 */
package com.renvenix.golo3.car.vehicle.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.connector.activity.ConnectorActivateActivity;
import com.renvenix.golo3.car.vehicle.activity.VehicleInspectionActivity;
import com.renvenix.golo3.car.vehicle.adapter.InspectionSelectionListAdapter;
import com.renvenix.golo3.car.vehicle.callback.OnRightClickCallback;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.diag.DiagnoseProcessManager;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.CommonInterfaces;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.interfaces.car.config.interfaces.VehicleConfigInterface;
import com.renvenix.golo3.interfaces.car.config.model.InSpectionItemsBean;
import com.renvenix.golo3.interfaces.car.report.interfaces.ReportInterface;
import com.renvenix.golo3.interfaces.car.report.model.UploadReportResult;
import com.renvenix.golo3.interfaces.favorite.model.report.CarReport;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.BitmapTool;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.PreferenceHelper;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.VehicleConfigTools;
import com.renvenix.golo3.view.CusExpandableListView;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检测选择界面
 */
public class VehicleOutsideCheckFragment extends Fragment implements View.OnClickListener,
        OnRightClickCallback,SuggestedDialog.DialogListener {
	/**
	 * Read from the "startDiag" argument; onResume uses it to start diagnosis once and then clears
	 * it.
	 */
	private boolean startDiag;
    // 盘点项缓存文件名
    private static final String INSPECTIONITEM_FILE = "insepctionitem_file";

    /**
     * Key, inside INSPECTIONITEM_FILE, under which the raw JSON response for the item list is
     * stored.
     */
    private static final String ITEM_KEY = "insepction_item";

    /**
     * Expandable list of item groups, each with selectable sub-items, fed by adapter.
     */
    private CusExpandableListView selectionListView;

    private Button skipBtn;

    private InspectionSelectionListAdapter adapter;
    /**
     * Its text becomes the description sent with the submission; it must not be empty when any
     * item is selected.
     */
    private EditText questionInput;// 输入框

    private TextView addImage; // 添加照片
    private LinearLayout imageContent; // 存放照片布局
    
    private VehicleConfigInterface vehicleConfigInterface;

    private CommonInterfaces commonInterfaces;

    // 用于上传图片
    private String imagePaths = "";
    /**
     * Scratch builder used only in onActivityResult to append a new path; it is emptied after each
     * use.
     */
    private StringBuilder image_paths; // 上传的文件路径
    /**
     * getImageByPath sets this to the count of displayed photos, capped at 3; uploadImage sets it
     * again to the number of paths to upload.
     */
    private int uploadNum = 0; // 需要上传的个数
    /**
     * Counts upload responses; when it reaches uploadNum the submission goes ahead.
     */
    private int uploadNumSuccess = 0; // 成功上传的个数
    /**
     * Holds the uploaded URLs, each followed by ";", in order of response; it is cleared at the
     * start of each uploadImage.
     */
    private StringBuilder sbImageUrl = new StringBuilder(); // 成功上传之后的图片路径

    /**
     * The same list instance is held by the adapter, so a refresh clears and refills it in place
     * rather than replacing it.
     */
    private ArrayList<InSpectionItemsBean> items;
    /**
     * Last raw JSON read from preferences; only getItemFromCache sets it, and cacheInSpectionItem
     * compares new responses against it.
     */
    private String cacheItemString;
    
	public static final String CHECK_ID = "check_id";
	/**
	 * Filled lazily with the current car from VehicleLogic by submitInspectionItems and hasSN;
	 * uploadReport reads it without a null check.
	 */
	private CarCord carCord;
	private DiagnoseProcessManager diagnoseProcessManager = null;
	protected String report_url;
	/**
	 * Id returned by the submission; cleared on every resume and later passed to diagnosis or to
	 * the report upload.
	 */
	private String checkId;
	/**
	 * The one dialog slot, reused by both dialog methods; an open dialog is dismissed before a new
	 * one replaces it.
	 */
	private SuggestedDialog dialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() returns null when no Bundle was set, so the fragment must be created with
        // arguments.
        startDiag = getArguments().getBoolean("startDiag", false);
        vehicleConfigInterface = new VehicleConfigInterface(getActivity());
        commonInterfaces=new CommonInterfaces(getActivity());
        image_paths=new StringBuilder();
        // Released through the static DiagnoseProcessManager.release() in onDestroy.
        diagnoseProcessManager = DiagnoseProcessManager.builder(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.car_inspection_selection_layout, container, false);
        // initUI fills the list from the cache and sets cacheItemString; this must run first,
        // because loadInspectionItemsData checks that field to decide whether to show a progress
        // dialog.
        initUI(view);
        loadInspectionItemsData();
        return view;
    }

    private void initUI(View view) {
        skipBtn = (Button) view
                .findViewById(R.id.car_inspection_titlebar_skip);
        skipBtn.setOnClickListener(this);
        // The skip button is hidden, and onClick has no case for it.
        skipBtn.setVisibility(View.GONE);
        selectionListView = (CusExpandableListView) view
                .findViewById(R.id.car_diag_selection_exlistview);
        questionInput = (EditText) view.findViewById(R.id.car_inspection_input);
        questionInput.clearFocus();
        addImage=(TextView) view.findViewById(R.id.car_inspection_add_image);
        imageContent=(LinearLayout) view.findViewById(R.id.car_inspection_image_content);
        addImage.setOnClickListener(this);
        // Cached items show right away, before the network answer arrives; if the cache is empty,
        // the list starts empty.
        items = getItemFromCache();
        adapter = new InspectionSelectionListAdapter(getActivity(), items);
        selectionListView.setAdapter(adapter);
    }
    
    @Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(),
				VehicleOutsideCheckFragment.class.getName());
		// Cleared so that a check id from an earlier submission cannot reach a later diagnosis.
		checkId = null;
		// Diagnosis starts when the fragment was opened with startDiag set, or when the manager
		// reports a restart.
		if (diagnoseProcessManager != null && (startDiag || diagnoseProcessManager.isRestart())) {
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
			// Clearing the flag stops later resumes from starting diagnosis again unless
			// isRestart() is true.
			startDiag = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(),
				VehicleOutsideCheckFragment.class.getName());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DiagnoseProcessManager.release();
	}

	/**
	 * Returns null when no photo was uploaded. Otherwise it splits sbImageUrl on ";", which drops
	 * the trailing empty piece: "u1;u2;" gives
	 * {"image_urls":["u1","u2"],"thumbnail_urls":["u1","u2"]}.
	 */
	private String imageUrlsBuild() {
		String result=null;
		if (sbImageUrl.length()!=0) {
    		String[] tempUrl=sbImageUrl.toString().split(";");
        	JSONObject urlJsonObject=new JSONObject();
        	try {
        		JSONArray urlArray=new JSONArray();
        		for (int i = 0; i < tempUrl.length; i++) {
        			urlArray.put(tempUrl[i]);
    			}
    			urlJsonObject.put("image_urls", urlArray);
    			// The same array serves as the thumbnail list, so both keys always hold identical
    			// URLs.
    			urlJsonObject.put("thumbnail_urls", urlArray);
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
        	Log.i("imageUrlsBuild", "imageUrlsBuild = "+urlJsonObject.toString());
        	result=urlJsonObject.toString();
		}
		return result;
	}
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
    	 // Cancelled or failed pickers are ignored for both request codes.
    	 if (resultCode != android.app.Activity.RESULT_OK) {
             return;
         }
         switch (requestCode) {
		// Vehicle selection result; when there is no Intent, it falls back to the serial and auto
		// code of carCord.
		case 0:// 选择车辆
             String serialNo;
             String autoCode;
             if(data != null){
            	 serialNo = data.getStringExtra("serialNo");
            	 autoCode = data.getStringExtra("autoCode");
             }else {
            	 serialNo = carCord.getSerial_no();
            	 autoCode = carCord.getAuto_code();
             }
            GoloProgressDialog.showProgressDialog(getActivity(),com.renvenix.golo3.map.R.string.string_loading);
            VehicleConfigTools.followingDynamicConfigRespone(new VehicleConfigInterface(getActivity()), serialNo , autoCode);
            break;
		// Request code 100 is the one onClick passes to the image picker.
		case 100:
			if (data!=null) {
				ImgThumbBean imgThumbBean =(ImgThumbBean)data.getSerializableExtra("imgPath");
				if (imgThumbBean!=null) {
					// Because image_paths is empty here, this amounts to imagePaths + newPath +
					// ";". For example, "a;" plus "b" gives "a;b;".
					image_paths.append(imagePaths+imgThumbBean.getImg()+";");
					imagePaths=image_paths.toString();
					Log.i(VehicleInspectionActivity.class.getName(), "image_paths: "+imagePaths);
					// Rebuilds every thumbnail from the whole path list, not only the new one.
					getImageByPath(imagePaths);
					image_paths.delete(0, image_paths.length());
				}
				
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * Redraws the photo strip from the path list. Only the first three paths get a thumbnail, and
     * later paths are removed from imagePaths so that uploads match what is shown.
     */
    private void getImageByPath(String imgPaths) {
    	String[] path=imgPaths.split(";");
    	uploadNum=path.length;
    	// Clearing first is required because every path is inflated again on each call.
    	imageContent.removeAllViews();
    	// A toast tells the user that only three photos are kept.
    	if (uploadNum>3) {
    		uploadNum=3;
    		Toast.makeText(getActivity(),  getResources().getString(R.string.inspection_choice_image_max_three), Toast.LENGTH_LONG).show();
		}
    	
    	for (int i = 0; i < path.length; i++) {
    		final String tempPath=path[i];
    		if (i<3) {
    			// With a third thumbnail present, the add button is hidden until a photo is
    			// removed.
    			if (i==2) {
        			addImage.setVisibility(View.GONE);
        		}
    			// A preview of about 100 by 100 is kept for the full view, and a 50 by 50 copy is
    			// used as the thumbnail.
    			final Bitmap bitmap=BitmapTool.decodeBitmap(path[i], 100, 100);
    			final Bitmap imgData=Bitmap.createScaledBitmap(bitmap, 50, 50, false);
    			Log.i(VehicleInspectionActivity.class.getName(), path[i]+" bitmap:"+bitmap.getWidth());
    			final LinearLayout tempLayout;
    			tempLayout=(LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.car_inspection_image_frame, null);
    			ImageView image=(ImageView)tempLayout.findViewById(R.id.car_inspection_image);
    			image.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Tapping a thumbnail opens a dialog showing the larger decoded bitmap.
						Dialog dialog = new ProgressDialog(getActivity(), R.style.DialogStyle);
						ImageView imageView=new ImageView(getActivity());
						imageView.setImageBitmap(bitmap);
						dialog.show();
						dialog.setContentView(imageView);
					}
				});
    			image.setImageBitmap(imgData);
    			ImageView imageRemove=(ImageView)tempLayout.findViewById(R.id.car_inspection_image_remove);
    			imageRemove.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Removing a photo takes its path out of imagePaths and its view off the
						// strip, and shows the add button again.
						imagePaths=imagePaths.toString().replace(tempPath+";", "");
						if (addImage.getVisibility()!=View.VISIBLE) {
							addImage.setVisibility(View.VISIBLE);
						}
						addImage.setVisibility(View.VISIBLE);
						imageContent.removeView(tempLayout);
					}
				});
    			imageContent.addView(tempLayout);
			}else {
				// Paths past the third are removed from imagePaths, so they are never uploaded.
				imagePaths=imagePaths.toString().replaceAll(tempPath+";", "");
			}
		}
    	
	}
    
    /**
     * Uploads each stored path as file type "1". The last response to arrive triggers
     * submitInspectionItems, and with no photos it submits at once.
     */
    private void uploadImage() {
    	sbImageUrl.delete(0, sbImageUrl.length()); //清空之前上传的地址
        if (!TextUtils.isEmpty(imagePaths)) {
    		String[] temp=imagePaths.split(";");
    		uploadNumSuccess=0;
    		// split drops the trailing empty piece, so "a;b;" counts as 2 uploads.
    		uploadNum=temp.length;
    		for (int i = 0; i < temp.length; i++) {
    			commonInterfaces.uploadFile("1",temp[i], new HttpResponseEntityCallBack<String>() {
    				@Override
    				public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
    					Log.i("uploadImage", "stateCode ="+stateCode+" | cmdCode ="+cmdCode+"code="+code+" | msg =  | "+msg+" result =  | "+result);
    					// Every response is counted, but only a successful result is appended.
    					if (stateCode == 4 && code == 0 && !TextUtils.isEmpty(result)) {
    						sbImageUrl.append(result+";");
    					}
    					uploadNumSuccess++;
    					// Because the counter reaches uploadNum only once, submitInspectionItems
    					// is called once per upload run.
    					if (uploadNumSuccess==uploadNum) {
    						submitInspectionItems();
						}
    				}
    			});
			}
		}else {
			submitInspectionItems();
		}
        
	}

	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        	case R.id.car_inspection_add_image:
	   			 // The picker's result comes back through onActivityResult with request code 100.
	   			 GoloIntentManager.startSelectImageView(this,100,0,0);
	            break;

            default:
                break;
        }
    }

    /**
     * 加载盘点项数据
     */
    private void loadInspectionItemsData() {
        // 加载盘点项目数据
        final String lan = Locale.getDefault().getLanguage();
        // The progress dialog appears only when there is no cached list, since otherwise cached
        // items are already shown.
        if (StringUtils.isEmpty(cacheItemString)){
            GoloProgressDialog.showProgressDialog(getActivity(),getString(com.renvenix.golo3.map.R.string.string_loading));
        }
        vehicleConfigInterface.queryInspectionItems(lan,
                new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code,
                                           String msg, String result) {
                    	// Dismissed first, on success and on failure alike.
                    	GoloProgressDialog.dismissProgressDialog(getActivity());
                        // A state code of 4 with code 0 counts as success here and in every other
                        // callback of this class.
                        if (stateCode == 4 && code == 0
                                && result != null) {
                            //缓存盘点项
                        	GoloLog.d(VehicleInspectionActivity.class
                                    .getSimpleName(), "result ： " + result);
                            // Only a changed response triggers a reload. The reload reads
                            // preferences again into the shared items list and then notifies the
                            // adapter.
                            boolean needUpdate = cacheInSpectionItem(result);
                            if (needUpdate && adapter != null) {
                                items.clear();
                                items.addAll(getItemFromCache());
                                Log.i("golo", "adapter.notifyDataSetChanged();");
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                        	// The toast is skipped once the activity is gone or finishing.
                        	if (getActivity() != null && !getActivity().isFinishing()) {
	                            Toast.makeText(getActivity(),
	                                    R.string.vehicle_check_item_fail,
	                                    Toast.LENGTH_SHORT).show();
                        	}
                        }
                    }

                });


    }

    /**
     * 缓存车盘点项数据
     *
     * @param itemString 盘点项数据
     */
    private boolean cacheInSpectionItem(String itemString) {
        // Returns true when nothing was cached or the response differs. The write happens only for
        // a non-empty string while the activity is alive, but true is returned either way.
        if (StringUtils.isEmpty(cacheItemString) || !itemString.equals(cacheItemString)) {
            Log.i("golo", "将项目选择保存到本地");
            if (!CommonUtils.isEmpty(itemString)
                    && getActivity() != null
                    && !getActivity().isFinishing()){
                PreferenceHelper.write(getActivity(), INSPECTIONITEM_FILE,
                        ITEM_KEY, itemString);
            }
            return true;
        }
        return false;
    }

    /**
     * 从缓存中获取盘点项数
     */
    private ArrayList<InSpectionItemsBean> getItemFromCache() {
        // As a side effect, this updates cacheItemString, which later change checks compare
        // against.
        cacheItemString = PreferenceHelper.readString(getActivity(),
                INSPECTIONITEM_FILE, ITEM_KEY, "");
        ArrayList<InSpectionItemsBean> items = new ArrayList<InSpectionItemsBean>();
        if (StringUtils.isEmpty(cacheItemString)) {
            return items;
        }

        // JSONMsg decodes the stored response, and its array holds the item groups.
        JSONMsg jsonMsg = new JSONMsg();
        try {
            jsonMsg.decode(new JSONObject(cacheItemString));
            JSONArray jsonArray = jsonMsg.getJsonArray();
            if (jsonArray == null) {
                return items;
            }
            items = new ArrayList<InSpectionItemsBean>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                InSpectionItemsBean item = new InSpectionItemsBean();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Group fields map as type_id to id and remark to name; sub-items map item_id to
                // sub_id and remark to sub_name.
                item.setId((String) JSONMsg.getMappedValue(jsonObject, "type_id"));
                item.setName((String) JSONMsg.getMappedValue(jsonObject, "remark"));
                JSONArray subJsonArray = (JSONArray) JSONMsg.getMappedValue(jsonObject, "items");
                // A group without an "items" array is skipped completely and never added to the
                // list.
                if (subJsonArray == null) {
                    continue;
                }
                int subLen = subJsonArray.length();
                ArrayList<InSpectionItemsBean.Item> listItem = new ArrayList<InSpectionItemsBean.Item>();
                for (int j = 0; j < subLen; j++) {
                    InSpectionItemsBean.Item subItem = new InSpectionItemsBean.Item();
                    JSONObject subJsonObject = subJsonArray.getJSONObject(j);
                    subItem.setSub_id((String) JSONMsg.getMappedValue(subJsonObject, "item_id"));
                    subItem.setSub_name((String) JSONMsg.getMappedValue(subJsonObject, "remark"));
                    listItem.add(subItem);
                }
                item.setItems(listItem);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return items;
    }

    // 提交盘点项
	public void submitInspectionItems() {

		// Joins the ids of all selected sub-items across groups with commas. For example,
		// selecting 3 and 7 gives "3,7," and then "3,7" after the trailing comma is cut.
		List<InSpectionItemsBean> list = null;
		if (adapter != null) {
			list = adapter.getTitleList();
		}
		StringBuilder sb = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (InSpectionItemsBean item : list) {
				List<InSpectionItemsBean.Item> subItems = item.getItems();
				for (int j = 0, size = subItems.size(); j < size; j++) {
					InSpectionItemsBean.Item subItem = subItems.get(j);
					if (subItem.isSelected()) {
						sb.append(subItem.getSub_id()).append(",");
					}
				}
			}
		}
		String car_id = "";
		// Uses the current car when none was set, leaving car_id empty if there is still none.
		if (carCord == null) {
			carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
		}
		if (carCord != null) {
			car_id = carCord.getMine_car_id();
		}

		String item_ids = sb.toString();
		if (item_ids.length() != 0) {
			item_ids = item_ids.substring(0, item_ids.length() - 1);
		}
		
		String description=questionInput.getText().toString();
		String imageUrls=imageUrlsBuild();
		
        // Stops with a toast when items are selected but the description is empty, and dismisses
        // the progress dialog that onCallback showed. With no items selected, the submission still
        // goes through.
        if(!StringUtils.isEmpty(item_ids) && StringUtils.isEmpty(description)){
            GoloProgressDialog.dismissProgressDialog(getActivity());
            Toast.makeText(getActivity(),R.string.inspection_description_not_null, Toast.LENGTH_SHORT).show();
        }else{
            Log.i("golo", "car_id = "+car_id);
            Log.i("golo", "item_ids = "+item_ids);
            Log.i("golo", "description = "+description);
            Log.i("golo", "imageUrlsBuild() = "+imageUrls);
            vehicleConfigInterface.submitInspectionItems(car_id, item_ids,description, imageUrls,
                new HttpResponseEntityCallBack<String>() {

                    @Override
                    public void onResponse(int stateCode, int cmdCode, int code, String msg, String result) {
                        GoloLog.i("golo", "msg = "+msg+" | code=" + code
                                + " | result=" + result);
                        // Stored before the success check, so a failed call also overwrites
                        // checkId.
                        checkId = result;

                        if (stateCode == 4 && code==0) {
                            // With no serial number the report uploads at once using the returned
                            // id; with one, a dialog offers diagnosis first.
                            if(!hasSN()){
                                uploadReport(result);
                            }else{
                                GoloProgressDialog.dismissProgressDialog(getActivity());
                                showCarInspextionDialog();
                            }
                        } else {
                            GoloProgressDialog.dismissProgressDialog(getActivity());
                            Toast.makeText(getActivity(),
                                    R.string.submit_check_item_fail,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                });
        }
	}
	
	/**
	 * Builds a CarReport from carCord, which must be non-null by this point. The title is the
	 * plate number plus the emergency-report string, and the model name is the series name, or the
	 * sub-type name when the series name is empty.
	 */
	private void uploadReport(String checkId) {
		String title = getString(R.string.emergency_report);
		ReportInterface reportInterface = new ReportInterface(getActivity());

        Log.i("golo", "carCord.getPub_id() = "+carCord.getPub_id());
		CarReport reportBean = new CarReport();
		reportBean.setUser_id(ApplicationConfig.getUserId());
		reportBean.setCar_id(carCord.getMine_car_id());
		reportBean.setTheme(carCord.getMine_car_plate_num() + title);
		String type_name = "";
		if (!Utils.isEmpty(carCord.getCar_series_name())) {
			type_name = carCord.getCar_series_name();
		} else {
			type_name = carCord.getCar_sub_type_name();
		}
		reportBean.setCars(type_name);
		reportBean.setModels(carCord.getCar_type_id());
		reportBean.setModel_year(carCord.getCar_producing_year());

		reportBean.setVin(carCord.getCar_brand_vin());
		reportBean.setTransmission(carCord.getCar_gearbox_type());
		reportBean.setDisplacement(carCord.getCar_displacement());
		// The examination time is the current local time in the device's default format locale.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String diagDate = formatter.format(curDate);
		reportBean.setExamination_time(diagDate);

		reportBean.setSerial_no(carCord.getSerial_no());
		// Fixed type and version values are sent with every report.
		reportBean.setType("4");

		reportBean.setVersionCode("3");
		
		String language = getResources().getConfiguration().locale.getLanguage();
		reportBean.setLanguage(language);
		
		
		reportInterface.uploadReport(reportBean, checkId, new HttpResponseEntityCallBack<UploadReportResult>() {
			@Override
			public void onResponse(int stateCode, int msgId, int errorCode, String msg, UploadReportResult result) {
				Log.i("golo", "stateCode = "+stateCode+"| cmdCode="+msgId+"| code="+errorCode+"| msg ="+msg+"| result="+result);
				GoloProgressDialog.dismissProgressDialog(getActivity());
				// On success, a car without a serial number gets the activation dialog, while one
				// with a serial number gets a success toast.
				if (stateCode == 4 && errorCode == 0) {
					if(!hasSN()){
						showActivegoloDialog();
					}else{
						Toast.makeText(getActivity(),R.string.upload_report_succ, Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(getActivity(), R.string.upload_report_fail, Toast.LENGTH_LONG).show();
				}
				// When a serial number is present, the activity is finished after any response,
				// success or not.
				if(hasSN())
				{
					GoloActivityManager.create().finishActivity();
				}

			}
		});
	}

	/**
	 * The submit button is given id 0, which onSumit maps to starting diagnosis; cancelling goes
	 * to onCancel.
	 */
	private void showCarInspextionDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		dialog = new SuggestedDialog(getActivity(), this);
		dialog.show();
		dialog.setCancelButton(R.string.gre_cancel);
		dialog.setSubmitButton(R.string.car_inspection_titlebar_skip, 0);
		dialog.setTitle(R.string.vehicle_inspection_alarm_msg);
	
	}

	/**
	 * The submit button is given id 1, which onSumit maps to opening connector activation.
	 */
	private void showActivegoloDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
		dialog = new SuggestedDialog(getActivity(), this);
		dialog.show();
		dialog.setCancelButton(R.string.connector_later_activation);
		dialog.setSubmitButton(R.string.connector_immediately_activation, 1);
		dialog.setTitle(R.string.connector_no_activation_car_report);
	}
	
	/**
	 * Handles the id set by setSubmitButton: 0 passes checkId to the manager and starts diagnosis,
	 * and 1 opens ConnectorActivateActivity.
	 */
	@Override
	public void onSumit(int id) {
		if (id == 0) {
			diagnoseProcessManager.setCheck_id(checkId);
			diagnoseProcessManager.startDiag(getActivity(), null, 0);
		} else if (id == 1) {
			startActivity(new Intent(getActivity(), ConnectorActivateActivity.class));
		}
	}

	/**
	 * With a serial number this was the inspection dialog, so the report uploads now; otherwise
	 * the activity is finished.
	 */
	@Override
	public void onCancel() {
		if(hasSN()){
			uploadReport(checkId);
		}
		else
		{
			GoloActivityManager.create().finishActivity();
		}
	}

	@Override
	public void onClose() {
	}
	
	
	/**
	 * True only when the user is logged in and the current car has a non-empty serial number; as a
	 * side effect it fills carCord.
	 */
	private boolean hasSN(){
		boolean flag=false;
		if(Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
			if (carCord == null) {
				carCord = Singlton.getInstance(VehicleLogic.class).getCurrentCarCord();
			}
			if (carCord !=null && !CommonUtils.isEmpty(carCord.getSerial_no())) {
				//存在序列号
				flag=true;
			}
		}
		return flag;
	}
	
	/**
	 * Starts the submit chain, and index is not used. Not logged in opens LoginActivity; logged in
	 * with no car returns silently; otherwise it shows progress and uploads the photos.
	 */
	@Override
	public void onCallback(int index) {
            if (Singlton.getInstance(UserInfoManager.class).checkIsLogin()){
            	//判断是否存在默认车型
    			if (!DiagnoseProcessManager.hasCar(getActivity())) {
    				return;
    			}
				GoloProgressDialog.showProgressDialog(getActivity(),getString(com.renvenix.golo3.map.R.string.string_sending));
				uploadImage();
			}else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
	}
	
}
