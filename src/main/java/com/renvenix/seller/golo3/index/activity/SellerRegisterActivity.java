/*
 * Collects a seller's registration details (head photo, names, contact, an address picked on a map
 * screen, served car series, a business licence photo and number) and sends them as one multipart
 * request. When started with a non-empty user_name extra it runs in resubmission mode:
 * getSellerData loads the earlier application into reEnty, pre-fills the form and shows the latest
 * refusal text. submint then lets reEnty's stored data stand in for the head photo, licence photo,
 * address and car series if the user leaves them unpicked. Child screens return their picks
 * through onActivityResult, which stores them in imgThumb, imageList, addressResult and car_brand.
 * submint reads that shared state, validates it in a fixed order, and the server's answer arrives
 * in onResponse.
 */
package com.renvenix.seller.golo3.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.activity.TermsAndPolicies;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.event.adapter.ImageGridAdapter;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.business.interfaces.index.IndexInterfaces;
import com.renvenix.seller.golo3.business.interfaces.index.model.RegisterEnty;
import com.renvenix.seller.golo3.business.interfaces.index.model.RegisterRefuseEnty;
import com.renvenix.seller.golo3.business.model.OtherLogin;
import com.lidroid.xutils.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 注册
 * 
 */
public class SellerRegisterActivity extends SlidingAroundableActivity implements ImageGridAdapter.OnImageClickListener,
	HttpResponseEntityCallBack<OtherLogin>{

	private MyShareGridView imageGrid;

	private ImageGridAdapter imageAdapter;

	/**
	 * Licence photo paths for the grid. The literal "add" marks the add tile and is never
	 * uploaded, and submint sends only index 0.
	 */
	private List<String> imageList;
	/**
	 * Head photo from the SELECT_HEAD picker. It stays null until a pick returns, and submint
	 * requires it on a first registration.
	 */
	private ImgThumbBean imgThumb = null;
	public static final int GET_MAP = 19;
	public static final int SELECT_PHONE = 17;
	public static final int SELECT_HEAD = 18;
	private static final int SELECT_CAR_BRAND = 20;
	private ImageView seller_head;
	private View set_map;
	private	TextView seller_addres;
	private ImageView img_map_view;
	/**
	 * Last place returned by the map screen. When it is null, submint falls back to reEnty in
	 * resubmission mode or refuses to submit.
	 */
	private LocationResult addressResult = null;
	private String user_id;
	private TextView seller_car_lable_name;
	private EditText et_seller_name;//商家名称
	private EditText et_firm_name;//公司名称
	private EditText et_firm_peple;//联系人名称
	private EditText et_firm_phone;//联系人电话
	private EditText business_num;//注册码
	private EditText referrer_name;// 推荐人
	private EditText remark;// 备注
	private CheckBox rb_i_agree;
	private TextView urlString;
	private IndexInterfaces interfaces;
	/**
	 * Reused by every submit and cleared at its start, so a field left blank on a later try is not
	 * sent with an old value.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();
	private RequestParams requestParams;
	/**
	 * Comma-joined names of the picked car series, e.g. "A,B" for two picks. It is emptied before
	 * each new list is written in.
	 */
	private StringBuffer car_brand = new StringBuffer();
	private FinalBitmap bitmap;
	private View map_img_view;
	private TextView fail_btn;
	private TextView fail_text;
	private View fail_layout;
	/**
	 * Login key from the user_name extra. A non-empty value switches on resubmission mode in
	 * initUI and submint.
	 */
	private String isFaile_name;
	/**
	 * Earlier application from getSellerData. It stays null until that response arrives with a
	 * body, and submint checks for that before using it.
	 */
	private RegisterEnty reEnty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initUI: the image adapter needs bitmap, and getSellerData needs
		// interfaces and isFaile_name.
		initData();
		initUI();
		setData();
		setListener();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void initData(){
		// user_id is kept only when non-empty, while isFaile_name below is taken even when empty.
		// An empty value still counts as a first registration.
		if(getIntent().hasExtra("user_id") && !StringUtils.isEmpty(getIntent().getStringExtra("user_id")))
		user_id = getIntent().getStringExtra("user_id");
		if (bitmap == null) {
			bitmap = new FinalBitmap(this);
		}
		imageList = new ArrayList<String>();
		if(interfaces == null){
			interfaces = new IndexInterfaces(this);
		}
		if(getIntent().hasExtra("user_name"))
			isFaile_name = getIntent().getStringExtra("user_name");
	}

	private void initUI(){
		initView(R.string.seller_registe_seller, R.layout.seller_register_layout);
		imageGrid = (MyShareGridView) this.findViewById(R.id.create_gridview);
		seller_head = (ImageView) this.findViewById(R.id.seller_head);
		seller_head.setOnClickListener(this);
		
		imageAdapter = new ImageGridAdapter(this,this,bitmap);
		imageGrid.setAdapter(imageAdapter);

		// Seeding the list with the marker makes the grid show the add tile. showAddImages and
		// onDelete keep the marker in step with the real paths.
		imageList.add("add");
		imageAdapter.setData(imageList);
		set_map = this.findViewById(R.id.firm_map_layout);
		set_map.setOnClickListener(this);
		
		map_img_view = this.findViewById(R.id.map_img_view);
		seller_addres = (TextView) this.findViewById(R.id.seller_addres);
		img_map_view = (ImageView) this.findViewById(R.id.img_map_view);
		
		this.findViewById(R.id.seller_car_lable).setOnClickListener(this);
		seller_car_lable_name = (TextView) this.findViewById(R.id.seller_car_lable_name);
		et_seller_name = (EditText) this.findViewById(R.id.et_seller_name);
		et_firm_name = (EditText) this.findViewById(R.id.et_firm_name);
		et_firm_peple = (EditText) this.findViewById(R.id.et_firm_peple);
		et_firm_phone = (EditText) this.findViewById(R.id.et_firm_phone);
		business_num = (EditText) this.findViewById(R.id.business_num);
		referrer_name = (EditText) this.findViewById(R.id.referrer_name);
		remark = (EditText) this.findViewById(R.id.remark);
		rb_i_agree = (CheckBox) this.findViewById(R.id.rb_i_agree);
		
		this.findViewById(R.id.submint).setOnClickListener(this);
		
		urlString = (TextView) this.findViewById(R.id.urlString);
		
		
		
		fail_layout = this.findViewById(R.id.fail_layout);
		
		fail_btn = (TextView) this.findViewById(R.id.fail_btn);
		fail_btn.setOnClickListener(this);
		fail_text = (TextView) this.findViewById(R.id.fail_text);
		// Only resubmission mode fetches the stored application. A first registration starts with
		// an empty form.
		if(!StringUtils.isEmpty(isFaile_name)) 
			getSellerData();
		
	}
	
	public void getSellerData(){
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("login_key", isFaile_name);
		interfaces.getSellerInfo(params, new HttpResponseEntityCallBack<RegisterEnty>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code,String msg, RegisterEnty result){
				// A null body leaves the form empty and reEnty null, so submint then demands every
				// field as on a first registration.
				if(result != null){
					reEnty = result;
					//商家头像company_face
					bitmap.display(seller_head, result.getCompany_face());
					
					//商家logo(营业执照)license_pic
					if(!StringUtils.isEmpty(result.getLicense_pic())){
						// The stored licence goes to a separate list, so imageList still holds
						// only "add". license_pic is therefore uploaded only if the user picks a
						// new photo.
						List<String> img = new ArrayList<String>();
						img.add(result.getLicense_pic());
						imageAdapter.setData(img);
					}
					
					//地址和地图img
					if(!StringUtils.isEmpty(result.getLatitude()) && !StringUtils.isEmpty(result.getLongitude())){
						// The map preview appears when both coordinates are present, and also when
						// only an address is present.
						bitmap.display(img_map_view, "http://api.map.baidu.com/staticimage?width=360&height=135&markers=" + result.getLongitude()
								+ "," + result.getLatitude() + "&zoom=11&scale=2&markerStyles=-1,http://files.example/face/def/shop");
						map_img_view.setVisibility(View.VISIBLE);
					}
					if(!StringUtils.isEmpty(result.getAddress())){
						seller_addres.setText(result.getAddress());
						map_img_view.setVisibility(View.VISIBLE);
					}
					
					if(!StringUtils.isEmpty(result.getPub_name())){
						et_seller_name.setText(result.getPub_name());
					}
					
					if(!StringUtils.isEmpty(result.getCompany_name())){
						et_firm_name.setText(result.getCompany_name());
					}
					if(!StringUtils.isEmpty(result.getContact_person())){
						et_firm_peple.setText(result.getContact_person());
					}
					if(!StringUtils.isEmpty(result.getContact_phone())){
						et_firm_phone.setText(result.getContact_phone());
					}
					
					if(!StringUtils.isEmpty(result.getIntensive_cars())){
						seller_car_lable_name.setText(result.getIntensive_cars());
						seller_car_lable_name.setVisibility(View.VISIBLE);
					}else{
						seller_car_lable_name.setVisibility(View.GONE);
					}
					
					if(!StringUtils.isEmpty(result.getBusiness_license())){
						business_num.setText(result.getBusiness_license());
					}
					
					if(!StringUtils.isEmpty(result.getReferrer())){
						referrer_name.setText(result.getReferrer());
					}
					
					if(!StringUtils.isEmpty(result.getRemark())){
						remark.setText(result.getRemark());
					}
					List<RegisterRefuseEnty> refuse = result.getRefuse_text();
					// The refusal panel opens expanded, with the label for hiding it, when the
					// chosen refusal has text. Otherwise the whole panel is hidden.
					if(refuse != null && !refuse.isEmpty() && refuse.size() > 0 && !StringUtils.isEmpty(setFailText(refuse))){
						fail_layout.setVisibility(View.VISIBLE);
						fail_text.setVisibility(View.VISIBLE);
						fail_text.setText(setFailText(refuse));
						fail_btn.setText(R.string.seller_fail_in);
					}else{
						fail_layout.setVisibility(View.GONE);
					}		
				}
			}
			
		});
	}
	
	/**
	 * Picks the refusal entry with the latest numeric time; ties go to the later entry. The first
	 * entry sets the starting time, so if its time is missing or unparsable, time stays 0 and
	 * any later entry with a valid time replaces it. A single-entry list returns
	 * that content as is; an empty or null list returns null.
	 */
	private String setFailText(List<RegisterRefuseEnty> refuse){
		String ss = null;
		if(refuse != null && !refuse.isEmpty() && refuse.size() > 1){
			// If no entry has both content and time, index stays 0 and the first entry's content
			// is returned as is.
			int index = 0;
			long time = 0;
			for(int i = 0; i < refuse.size(); i ++){
				RegisterRefuseEnty r = refuse.get(i);
				if(r != null && !StringUtils.isEmpty(r.getContent())  && !StringUtils.isEmpty(r.getTime())){
					if(i == 0){
						try {
							time = Long.parseLong(r.getTime());
							index = i;
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}else{
						long time1 = 0;
						try {
							time1 = Long.parseLong(r.getTime());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						// Trace: times "100", "300", "300" give 100 at i=0, then i=1 replaces it
						// with 300, and i=2 also wins on the tie, so index ends at 2.
						if(time1 != 0 && time1 >= time){
							time = time1;
							index = i;
						}
					}
				}
			}
			ss = refuse.get(index).getContent();
		}else{
			if(refuse != null && !refuse.isEmpty() && refuse.size() == 1 && !StringUtils.isEmpty(refuse.get(0).getContent())){
				ss = refuse.get(0).getContent();
			}
		}
		
		return ss;
	}

	private void setData(){}
	
	private void setListener(){
		
		  // The first nine characters of warnString are coloured. setSpan throws
		  // IndexOutOfBoundsException if that string is shorter than nine characters.
		  int endIndex = 9;  
		  int color = getResources().getColor(R.color.login_top_bg);  
        SpannableString sp = new SpannableString(getResources().getString(R.string.warnString));  
        sp.setSpan(new ForegroundColorSpan(color), 0, endIndex,Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
        urlString.setText(sp);  
		urlString.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showActivity(SellerRegisterActivity.this, TermsAndPolicies.class);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.fail_btn:
			// Toggles the refusal text, and the button label always names the action the next tap
			// will take.
			if(fail_text.getVisibility() == View.VISIBLE){
				fail_text.setVisibility(View.GONE);
				fail_btn.setText(R.string.seller_fail_show);
			}else{
				fail_text.setVisibility(View.VISIBLE);
				fail_btn.setText(R.string.seller_fail_in);
			}
		
			break;
		case R.id.seller_head:
		GoloIntentManager.startSelectImageView(this, SELECT_HEAD, 1, 3);
			break;
		case R.id.firm_map_layout://地址
			
			 Intent locationIntent = new Intent(this, LocationSearchActivity.class);
			 // The "3" type extra is passed to the search screen, and its RESULT_OK reply is read
			 // under GET_MAP.
			 locationIntent.putExtra("type", "3");
			 startActivityForResult(locationIntent, GET_MAP);
			 break;
		case R.id.seller_car_lable:
			 Intent brandIntent = new Intent(this, VehicleCarBrandActivity.class);
			 // The two extras set one selection on the brand screen, and the reply is read under
			 // SELECT_CAR_BRAND.
			 brandIntent.putExtra("select_num", 1);
			 brandIntent.putExtra("select_seller_car", 1);
			 startActivityForResult(brandIntent,SELECT_CAR_BRAND);
			break;
		case R.id.submint://提交
			submint();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Each check runs in a fixed order, and the first failure shows a toast and returns before any
	 * request is made. Nothing is sent until every required field passes.
	 */
	public void submint(){

	//登录ID(login_uid)，手机ID(uid), 用户ID(public_id),商家头像(company_face), 商家名称(public_name),公司名称（company_name）,
			//联系人（contact_person）,联系电话phone（contact_phone）, 国家ID（nation）,地点(address),经度(longitude)
			//纬度(latitude)，所在省份(province)，所在市(city)，车型(car_brand)，营业执照编码(business_license)
			// 营业执照图片(license_pic)，推荐人(referrer)，备注（remark）,注册类型（public_type）
		params.clear();
		// A fresh body is built for each try because photo files are added to it directly, outside
		// params.
		requestParams = new RequestParams();
		//注册类型：商家
		params.put("public_type", "2");
		// type, login_uid and public_id are sent only in resubmission mode with reEnty loaded.
		// Otherwise the intent's user_id goes out as uid.
		if(!StringUtils.isEmpty(isFaile_name) && reEnty!=null && !StringUtils.isEmpty(reEnty.getType())){
			params.put("type", reEnty.getType());
		}
		//登录ID(login_uid)
		if(!StringUtils.isEmpty(isFaile_name) && reEnty!=null && !StringUtils.isEmpty(reEnty.getLogin_id())){
			params.put("login_uid", reEnty.getLogin_id());
			params.put("public_id", reEnty.getId());
		}else{
			//手机ID
			params.put("uid", user_id);
		}
		
		//商家头像
		if(imgThumb != null && !StringUtils.isEmpty(imgThumb.getImg()))
			requestParams.addBodyParameter("company_face", new File(imgThumb.getImg()));
		else
			if(StringUtils.isEmpty(isFaile_name)){
				showToast(getResources().getString(R.string.seller_please_checke) + getResources().getString(R.string.seller_head_title));
				return;
			}
		
		//商家名称
		if(!StringUtils.isEmpty(et_seller_name.getText().toString())){
			// Accepts lengths 4 to 19: "abcd" passes, while "abc" and any 20-character name both
			// fail.
			if(et_seller_name.getText().toString().length() < 20 && et_seller_name.getText().toString().length() > 3 ){
				params.put("public_name", et_seller_name.getText().toString());
			}else{
				showToast(getResources().getString(R.string.seller_seller_name) + getResources().getString(R.string.seller_input_4_20_size));
				return;
			}
		}else{
			showToast(getResources().getString(R.string.please_input) + getResources().getString(R.string.seller_seller_name));
			return;
		}
		//公司名称
		if(!StringUtils.isEmpty(et_firm_name.getText().toString()))
			params.put("company_name", et_firm_name.getText().toString());
		else{
			showToast(getResources().getString(R.string.please_input) + getResources().getString(R.string.seller_fiml_name));
			return;
		}
		//联系人
		if(!StringUtils.isEmpty(et_firm_peple.getText().toString()))
			params.put("contact_person", et_firm_peple.getText().toString());
		else{
			showToast(getResources().getString(R.string.please_input) + getResources().getString(R.string.seller_fiml_peple));
			return;
		}
		//联系电话phone
		if(!StringUtils.isEmpty(et_firm_phone.getText().toString())){
		// Utils.isPhoneNO decides the format; a rejected number stops the submit with its own
		// toast.
		if(Utils.isPhoneNO(et_firm_phone.getText().toString()))
			params.put("contact_phone", et_firm_phone.getText().toString());
		else{
			showToast(getResources().getString(R.string.seller_right_phone));
			return;}
		}else{
			showToast(getResources().getString(R.string.please_input) + getResources().getString(R.string.seller_fiml_phone));
			return;
		}
		//地址，地点(address),经度(longitude)纬度(latitude)，所在省份(province)，所在市(city)
		if(addressResult != null){
			// A map pick must supply an address, non-zero longitude and latitude, a province and a
			// city. The first missing one stops the submit.
			params.put("nation", "143");
			if(!StringUtils.isEmpty(addressResult.getAddress()))
				params.put("address", addressResult.getAddress() + "");
			else{
				showToast(getResources().getString(R.string.seller_address_luoe));
				return;
			}
			if(0.0 != addressResult.getLclatlng().getLongitude() && 0.0 != addressResult.getLclatlng().getLatitude() &&
					!StringUtils.isEmpty(addressResult.getLclatlng().getLongitude()+"") && !StringUtils.isEmpty(addressResult.getLclatlng().getLatitude()+""))
				{
				params.put("longitude", addressResult.getLclatlng().getLongitude() + "");
				params.put("latitude", addressResult.getLclatlng().getLatitude() + "");
				}
			else{
				showToast(getResources().getString(R.string.seller_la_lo_luoe));
				return;
			}
			if(!StringUtils.isEmpty(addressResult.getProvince()))
				params.put("province", addressResult.getProvince() + "");
			else{
				showToast(getResources().getString(R.string.seller_la_lo_luoe));
				return;
			}
			if(!StringUtils.isEmpty(addressResult.getCityName()))
				params.put("city", addressResult.getCityName()+ "");
			else{
				showToast(getResources().getString(R.string.seller_la_lo_luoe));
				return;
			}
		}else{
			// With no map pick, a first registration stops here. Resubmission with reEnty loaded
			// reuses the stored location fields instead.
			if(StringUtils.isEmpty(isFaile_name) || reEnty == null){
				showToast(getResources().getString(R.string.seller_please_checke) + getResources().getString(R.string.seller_fiml_address));
				return;
			}else{
				params.put("nation", "143");
				params.put("address", reEnty.getAddress() + "");
				params.put("longitude", reEnty.getLongitude() + "");
				params.put("latitude", reEnty.getLatitude() + "");
				params.put("province", reEnty.getProvince() + "");
				params.put("city", reEnty.getCity()+ "");
			}
		}
		//车型(car_brand)
		if(car_brand != null && car_brand.length()>0 && !StringUtils.isEmpty(car_brand.toString()))
			params.put("car_brand", car_brand.toString());
		else{
			// A fresh pick wins. Otherwise only resubmission mode with stored intensive_cars can
			// supply car_brand.
			if(StringUtils.isEmpty(isFaile_name) || reEnty==null || StringUtils.isEmpty(reEnty.getIntensive_cars())){
				showToast(getResources().getString(R.string.seller_please_checke) + getResources().getString(R.string.business_models));
				return;
			}else
				params.put("car_brand", reEnty.getIntensive_cars());
		}
		//营业执照图片(license_pic)
		if(imageList != null && !imageList.isEmpty() &&  imageList.size() > 0 && 
				!StringUtils.isEmpty(imageList.get(0)) && !"add".equals(imageList.get(0)))
			requestParams.addBodyParameter("license_pic", new File(imageList.get(0)));
		else
			if(StringUtils.isEmpty(isFaile_name)){
				showToast(getResources().getString(R.string.seller_please_checke) + getResources().getString(R.string.seller_upload_title));
				return;
			}
		// The agreement check runs after the photo and address checks, so a missing field's toast
		// shows before this one.
		if(!rb_i_agree.isChecked()){
			showToast(getResources().getString(R.string.seller_please_checke) + getResources().getString(R.string.agreeString) + getResources().getString(R.string.warnString));
			return;
		}
		//营业执照编码(business_license)
		if(!StringUtils.isEmpty(business_num.getText().toString()))
			params.put("business_license", business_num.getText().toString());
		else{
			showToast(getResources().getString(R.string.please_input) + getResources().getString(R.string.seller_upload_no));
			return;
		}
		//推荐人(referrer)
		if(!StringUtils.isEmpty(referrer_name.getText().toString()))
			params.put("referrer", referrer_name.getText().toString());
		//备注（remark）
		if(!StringUtils.isEmpty(remark.getText().toString()))
			params.put("remark", remark.getText().toString());
		
		 Iterator<Entry<String, String>> it = params.entrySet().iterator();
	      while (it.hasNext()) {
	          Map.Entry<String, String> entry = it.next();
	          String key = entry.getKey();
	          // Every text field is copied into the multipart body beside the files. The same map
	          // is also passed to register on its own.
	          requestParams.addBodyParameter(key, entry.getValue());
	      }
	      // The dialog stays up until onResponse dismisses it.
	      GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
		//注册
		interfaces.register(StringUtils.isEmpty(isFaile_name) ? false:true,params,requestParams,this);
	}

	/**
	 * 注册结果 0注册成功
	 */
	@Override
	public void onResponse(int stateCode, int cmdCode, int code, String msg, OtherLogin result) {
		// Code 0 opens the success screen and finishes the current activity through
		// GoloActivityManager.
		GoloProgressDialog.dismissProgressDialog(context);
		switch (code) {
		case 0:
			showActivity(this, new Intent(this, SellerRegisterOKActivity.class));
			GoloActivityManager.create().finishActivity();
			break;
		default:
			String text = "";
			// A non-empty bool from the server picks one of three status messages. Without a body
			// or bool, the server's msg is shown, or a generic failure text if msg is empty.
			if(result != null && !StringUtils.isEmpty(result.getBool())){
				if("0".equals(result.getBool())){
					text = getString(R.string.seller_registe_waited);
				}else if("1".equals(result.getBool())){
					text = getString(R.string.seller_registe_agean);
				}else if("2".equals(result.getBool())){
					text = getString(R.string.seller_registe_no);
				}
			}else{
				if(!StringUtils.isEmpty(msg)){
					text = msg;
				}else{
					//注册失败
					text = getResources().getString(R.string.register_failure);
				}
			}
			showToast(text);
			break;
		}
	}
	
	public void showToast(String text){
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}
	
	/**do sth after click ok
	 * @param paths 数据*/
	private void showAddImages(List<ImgThumbBean> paths) {
		// Trace: with ["add"] and one new path, 1+1=2 is accepted, while two new paths give 3 and
		// only show the limit toast.
		if (imageList.size() + paths.size() > 2) {
			Toast.makeText(context, String.format(getString(com.renvenix.golo3.map.R.string.selector_img_Max_select_6_str), 3), Toast.LENGTH_SHORT).show();
		} else {
			// The marker is removed first so new paths fill the slots, and it is put back only if
			// the list ends up empty.
			imageList.remove("add");
			for (int i = 0; i < paths.size(); i++) {
				imageList.add(paths.get(i).getImg());
			}
			if(imageList.size() < 1){
				imageList.add("add");
			}
			imageAdapter.setData(imageList);
		}
	}

	@Override
	public void onDelete(int position) {
		// After any removal the marker is added back at the end if absent, so the add tile appears
		// at most once.
		imageList.remove(position);
		if (!imageList.contains("add")) {
			imageList.add("add");
		}
		imageAdapter.setData(imageList);
	}

	@Override
	public void onAddPicture() {
		GoloIntentManager.startSelectImageView(this, SELECT_PHONE, 2, 1);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case SELECT_PHONE:
			if(resultCode == Activity.RESULT_OK){
				 // On RESULT_OK, data and its paths list are read without a null check.
				 List<ImgThumbBean> ImgThumbPath = (List<ImgThumbBean>) data.getSerializableExtra("paths");
				 showAddImages(ImgThumbPath);
			}
			break;
		
		case SELECT_HEAD:
			if(resultCode == Activity.RESULT_OK){
				 imgThumb = (ImgThumbBean) data.getSerializableExtra("imgPath");
				 // The preview decodes the thumbnail path, while submint uploads the full path
				 // from getImg.
				 seller_head.setImageBitmap(BitmapFactory.decodeFile(imgThumb.getImgthumb()));
			}
			break;
		case GET_MAP:
			if(resultCode == Activity.RESULT_OK){
				// A cancelled pick keeps the map preview and any earlier addressResult in
				// place for submit.
				addressResult = (LocationResult) data.getSerializableExtra("result");
				// An OK reply without a result leaves addressResult null and hides the preview, so
				// submint treats the address as unpicked.
				if (addressResult != null) {
					map_img_view.setVisibility(View.VISIBLE);
					String address = addressResult.getAddress();
					seller_addres.setText(address);
					double latitudea = addressResult.getLclatlng().getLatitude();//纬度
					double longitudea = addressResult.getLclatlng().getLongitude();
					
					bitmap.display(img_map_view, "http://api.map.baidu.com/staticimage?width=360&height=135&markers=" + longitudea
			+ "," + latitudea + "&zoom=11&scale=2&markerStyles=-1,http://files.example/face/def/shop");
				}else{
					map_img_view.setVisibility(View.GONE);
				}
			}else{
				// On cancel, the preview is hidden only when neither a pick nor a loaded
				// application supplies a place.
				if(addressResult == null && reEnty == null)
				map_img_view.setVisibility(View.GONE);
			}
			
			break;
		case SELECT_CAR_BRAND:
			// A result without select_list clears car_brand, while a cancelled pick keeps it.
			// Submit then uses the stored brands or asks for a pick again.
			if(resultCode == Activity.RESULT_OK && data != null && data.hasExtra("select_list")){
				List<CarSeries> selelist = (List<CarSeries>) data.getSerializableExtra("select_list");
				// Earlier names are cleared so the new list replaces them rather than appending.
				if(car_brand != null && car_brand.length()>0)
				car_brand.delete(0, car_brand.length());
				for(int i = 0; i< selelist.size(); i ++){
					CarSeries s = selelist.get(i);
					if(s != null){
						car_brand.append(s.getCarSeriesName());
						// A comma goes between entries but not after the last, e.g. two picks "A"
						// and "B" give "A,B".
						if(i < selelist.size() - 1)
						car_brand.append(",");
					}
				}
				if(car_brand.length() > 0){
					seller_car_lable_name.setText(car_brand.toString());
					seller_car_lable_name.setVisibility(View.VISIBLE);
				}else{
					seller_car_lable_name.setVisibility(View.GONE);
				}
			}else{
				if(resultCode == Activity.RESULT_OK && car_brand != null && car_brand.length()>0)
				car_brand.delete(0, car_brand.length());
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The interfaces object is released and nulled, and the image loader's memory and disk
		// caches are cleared and closed.
		if(interfaces != null){
			interfaces.destroy();
			interfaces = null;
		}
		if (bitmap != null) {
			bitmap.clearMemoryCache();
			bitmap.clearCache();
			bitmap.closeCache();
		}
	}

}
