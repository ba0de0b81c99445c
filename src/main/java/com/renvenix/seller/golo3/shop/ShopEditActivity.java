/*
 * Shows a shop's stored profile in an edit form, lets the user change each field through pickers
 * and dialogs, and submits the edited values. onCreate builds the form in initView, then initData
 * fills it from the serialized "shop_info" extra. Clicks open list popups, a time-range dialog or
 * other screens started for a result. onActivityResult writes those results back into the views or
 * into shared fields: the cover path, the coordinates and the gallery list. The title-bar button
 * gathers every field into a parameter map and submits it through ShopInterfaces, while a new
 * portrait is uploaded as soon as it is picked.
 */
package com.renvenix.seller.golo3.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.car.vehicle.activity.VehicleCarBrandActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.car.archives.model.CarSeries;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PersonalInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.UserFace;
import com.renvenix.golo3.interfaces.o2o.shops.model.ShopInformationEntity;
import com.renvenix.golo3.map.activity.LocationSearchActivity;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.o2o.adapter.ImageListAdapter;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.SharedPreference;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.PeriodOfTimeSelectDialog;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.business.interfaces.serve.model.SellerServeBean;
import com.renvenix.seller.golo3.business.interfaces.shop.ShopInterfaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
 * 商铺信息编辑
 */
@SuppressLint("NewApi")
public class ShopEditActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private final String TAG = ShopEditActivity.class.getSimpleName();

	private EditText txtSignature;
	private TextView txt_shop_level;
	private TextView txtCarSeries;
	private EditText txtServiceArea;
	private TextView txtBusinessDay;
	private TextView txtBusinessHours;
	private EditText edit_street;
	private EditText txtContact;
	private EditText edit_phone;
	private EditText txtIntroduction;

	private ImageView imgShopAddressMap;
	private ImageView imgShopPortrait;
	private ImageView edit_seller_img;
	private ArrayList<SellerServeBean> sellerGoodsBeans = new ArrayList<SellerServeBean>();

	private PopupWindow popupWindow;
	private ShopInterfaces shopInterfaces;
	private FinalBitmap bitmapUtils;
	private BitmapDisplayConfig portraitConfig;
	/**
	 * Thumbnail path of the portrait picked in this session, set in the SHOP_PORTRAIT result
	 * branch and passed to setUserHead; it stays null if the pick carried no thumbnail.
	 */
	private String portraitPath;
	private PersonalInformationInterface info;
	private GridView imgGridView;
	private ImageListAdapter imageAdapter;
	/**
	 * Paths behind the style grid, with the "add" placeholder kept as the last entry, so size() -
	 * 1 is both the placeholder's index and the count of real pictures.
	 */
	public ArrayList<String> imgPathArrayList = new ArrayList<String>();
	/**
	 * Request code for the multi-image gallery picker; it and the four constants below each pick
	 * out a separate branch of onActivityResult.
	 */
	private final int REQUESCODE = 10;
	ArrayList<ImgThumbBean> imgThumbBeans = new ArrayList<ImgThumbBean>();

	/**
	 * Path of a cover image picked in this session; it stays null unless the user picks one and is
	 * passed as companyFace on submit.
	 */
	private String companyFacePath;
	/**
	 * Coordinates held as strings, first taken from the entity, then replaced by the location
	 * picker, then saved to preferences and sent on submit.
	 */
	private String shop_longitude;
	private String shop_latitude;

	private static final int SHOP_EDIT_IMAGE = 4097;
	private static final int BRAND = 1;
	private static final int SHOP_PORTRAIT = 2;
	private static final int SHOP_ADDRESS = 3;
	private LcLatlng latlng;//经纬度
	private RelativeLayout shop_level_layout;
	private RelativeLayout car_series_layout;
	private LinearLayout business_day_layout;
	private RelativeLayout layoutRoutePlan;

	/**
	 * Names which list the shared popup shows, either "shop_level" or "business_day".
	 */
	private String type_popwin;

	/**
	 * Entity passed in by the caller; when it is absent every field keeps its layout default and
	 * the address map gets no click listener.
	 */
	private ShopInformationEntity input_info;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		GoloLog.i("tag","ShopEditActivity onCreate");
		// Both helpers must exist before initView, which hands bitmapUtils to the grid adapter;
		// initData runs last because it writes into the views found there.
		shopInterfaces = new ShopInterfaces(this);
		bitmapUtils = new FinalBitmap(this);
		initView();

		initData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	private void initView()
	{
		View view = inflater.inflate(R.layout.seller_shops_information_edit_layout, null);
		// Registers one right-side title button, which arrives in rightClick as index 0.
		initView(R.string.business_order_shop, view, new int[]
		{ com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
		edit_seller_img = (ImageView) findViewById(R.id.edit_seller_img);
		// The cover box is as tall as half the screen width, and FIT_XY stretches any picked image
		// to fill that 2:1 area.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, WindowUtils.dm.widthPixels / 2);
		edit_seller_img.setScaleType(ImageView.ScaleType.FIT_XY);
		edit_seller_img.setLayoutParams(layoutParams);
		edit_seller_img.setOnClickListener(this);
		// The same default square head shows while the portrait loads and if loading fails.
		portraitConfig = new BitmapDisplayConfig();
		portraitConfig.setLoadfailDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		portraitConfig.setLoadingDrawable(resources.getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));

		imgShopPortrait = (ImageView) view.findViewById(R.id.edit_seller_portrait);
		this.findViewById(R.id.edit_seller_portrait).setOnClickListener(this);
		txtSignature = (EditText) view.findViewById(R.id.sign_content);

		shop_level_layout = (RelativeLayout) findViewById(R.id.shop_level_layout);
		this.findViewById(R.id.shop_level_layout).setOnClickListener(this);
		txt_shop_level = (TextView) findViewById(R.id.edit_shop_level);

		car_series_layout = (RelativeLayout) findViewById(R.id.car_series_layout);
		this.findViewById(R.id.car_series_layout).setOnClickListener(this);
		txtCarSeries = (TextView) view.findViewById(R.id.edit_car_series);

		txtServiceArea = (EditText) view.findViewById(R.id.edit_service_area);

		business_day_layout = (LinearLayout) findViewById(R.id.business_day_layout);
		this.findViewById(R.id.business_day_layout).setOnClickListener(this);
		txtBusinessDay = (TextView) findViewById(R.id.edit_business_day);

		txtBusinessHours = (TextView) findViewById(R.id.edit_business_hours);
		this.findViewById(R.id.edit_business_hours).setOnClickListener(this);
		this.findViewById(R.id.layout_edit_route_plan).setOnClickListener(this);

		edit_street = (EditText) view.findViewById(R.id.edit_street);
		txtContact = (EditText) view.findViewById(R.id.edit_contact);
		edit_phone = (EditText) view.findViewById(R.id.edit_phone);
		imgShopAddressMap = (ImageView) view.findViewById(R.id.imgview_edit_shop_address_map);

		txtIntroduction = (EditText) view.findViewById(R.id.edit_shops_introduce);

		imgGridView = (GridView) view.findViewById(R.id.gridview_shops_style);

		// The placeholder goes in before any picture so that later inserts at size() - 1 keep it
		// at the end of the grid.
		imgPathArrayList.add("add");
		imageAdapter = new ImageListAdapter(this, bitmapUtils);
		imageAdapter.SetDataList(imgPathArrayList);
		imgGridView.setAdapter(imageAdapter);
		imgGridView.setOnItemClickListener(this);
	}

	private void initData()
	{
		// Without this extra the method does nothing, leaving the form blank.
		input_info = (ShopInformationEntity) this.getIntent().getSerializableExtra("shop_info");
		if (null != input_info)
		{
			// The portrait comes from the cached user data, not from the entity; when that value
			// is empty the view keeps its layout image.
			if (!StringUtils.isEmpty(Singlton.getInstance(UserInfoManager.class).getUserFace(3)))
			{
				bitmapUtils.display(this.imgShopPortrait,
						Singlton.getInstance(UserInfoManager.class).getUserFace(3), portraitConfig);
			}
			bitmapUtils.display(edit_seller_img, input_info.getCompany_face(),
					getResources().getDrawable(R.drawable.horizontal_large_default_image),
					getResources().getDrawable(R.drawable.horizontal_large_default_image));
			txtSignature.setText(input_info.getShop_signature());
			// Turns the stored digit into its display label: "2" and "3" map to their labels, and
			// any other value, "1" included, maps to the first level's label.
			String shop_level_input = shoplevelConvet(input_info.getShop_credit_level());
			txt_shop_level.setText(shop_level_input);
			if (!StringUtils.isEmpty(input_info.getShop_intensive_cars()))
			{
				this.findViewById(R.id.img_car_series).setVisibility(View.GONE);
				txtCarSeries.setText(input_info.getShop_intensive_cars());
			}
			txtServiceArea.setText(input_info.getShop_service_area());
			// Default hours, kept whenever the stored time is missing or shorter than 13
			// characters.
			txtBusinessHours.setText("09:00\u201418:00");
			// The stored time starts with a 13-character range followed by the day text; for
			// example "09:00 - 18:00Mon-Fri" shows hours "09:00—18:00" and day "Mon-Fri".
			if (null != input_info.getShop_business_time()
					&& input_info.getShop_business_time().trim().length() >= 13)
			{
				String txtBusiness = input_info.getShop_business_time().trim();
				txtBusinessDay.setText(txtBusiness.substring(13));
				txtBusinessHours.setText(txtBusiness.substring(0, 13).replace(" - ", "\u2014"));
			}
			txtContact.setText(input_info.getShop_contact());
			edit_phone.setText(input_info.getShop_phone());
			edit_street.setText(input_info.getShop_address());
			input_info.getLatitude();
			shop_longitude = input_info.getLongitude();
			shop_latitude = input_info.getLatitude();
			// The static map is only loaded when both coordinates are non-empty, and its marker
			// lists longitude before latitude.
			if (!StringUtils.isEmpty(shop_longitude)&&!StringUtils.isEmpty(shop_latitude))
			{
				bitmapUtils.display(imgShopAddressMap,
						"http://api.map.baidu.com/staticimage?width=360&height=135&markers="
								+ shop_longitude
								+ ","
								+ shop_latitude
								+ "&zoom=11&scale=2&markerStyles=-1,http://file.api.vendor.example/face/def/shop");
			}
			// The map is clickable whether or not coordinates exist, so a location can always be
			// picked.
			imgShopAddressMap.setOnClickListener(this);
			txtIntroduction.setText(input_info.getShop_introduction());
		}
	}

	/**
	 * 响应控件点击事件.
	 * */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.edit_seller_portrait:
			// The picked portrait comes back under SHOP_PORTRAIT and is uploaded at once, not on
			// save.
			GoloIntentManager.startSelectImageView(this, SHOP_PORTRAIT, 1, 1);
			break;
		case R.id.edit_seller_img:
			GoloIntentManager.startSelectImageView(this, SHOP_EDIT_IMAGE, 1, 1, 0.5);
			break;
		case R.id.shop_level_layout:
			// The type is stored before the popup opens, and the popup's own items read it to
			// decide which TextView to fill.
			type_popwin = "shop_level";
			Utils.hiddenSoftKeyboard(this, shop_level_layout);
			showPopupWindow(shop_level_layout, type_popwin);
			break;
		case R.id.car_series_layout:
			//选择车系
			Intent car_series = new Intent(this, VehicleCarBrandActivity.class);
			// Asks the brand screen for one selection; the result comes back as "select_list"
			// under BRAND.
			car_series.putExtra("select_num", 1);
			startActivityForResult(car_series, BRAND);
			break;
		case R.id.business_day_layout:
			type_popwin = "business_day";
			Utils.hiddenSoftKeyboard(this, business_day_layout);
			showPopupWindow(business_day_layout, type_popwin);
			break;
		case R.id.edit_business_hours:
			selectPeriodOfTime();
			break;
		case R.id.imgview_edit_shop_address_map:
			Intent address_map = new Intent(this, LocationSearchActivity.class);
			// Location picking returns under SHOP_ADDRESS, which only updates the stored
			// coordinates, not the map image or the street text.
			address_map.putExtra("type", "3");
			startActivityForResult(address_map, SHOP_ADDRESS);
			break;
		case R.id.layout_edit_route_plan:
			Intent route = new Intent(this, LocationSearchActivity.class);
			//商铺导航
			LcLatlng lcLat = new LcLatlng(shop_latitude, shop_longitude);
			route.putExtra("point", lcLat);
			route.putExtra("image", R.drawable.findnearby_repair);
			route.putExtra("type", "4");
			startActivity(route);
			break;
		}
	}

	@Override
	protected void rightClick(int index)
	{
		// Only index 0, the single title button, is handled.
		super.rightClick(index);
		switch (index)
		{
		case 0:
			
			// The coordinates are written to preferences before the request is sent, so they are
			// kept whether or not the submit succeeds.
			SharedPreference.getInstance().saveString(ApplicationConfig.context, "longitude",shop_longitude);
			SharedPreference.getInstance().saveString(ApplicationConfig.context, "latitude",shop_latitude);
			String signature = txtSignature.getText().toString().trim();
			String shop_level = txt_shop_level.getText().toString().trim();

			//将店铺级别装换
			shop_level = shoplevelConvet(shop_level);

			String intensive_cars = txtCarSeries.getText().toString().trim();
			String ServiceArea = txtServiceArea.getText().toString().trim();
			String BusinessDay = txtBusinessDay.getText().toString().trim();
			String BusinessHours = txtBusinessHours.getText().toString().trim();
			// Builds the server format from both fields, e.g. hours "09:00—18:00" with day
			// "Mon-Fri" becomes "09:00;18:00;Mon-Fri".
			BusinessHours = BusinessHours.replace("\u2014", ";") + ";" + BusinessDay;
			String contact_person = txtContact.getText().toString().trim();
			String contact_phone = edit_phone.getText().toString().trim();
			String street_address = edit_street.getText().toString().trim();
			String company_intro = txtIntroduction.getText().toString().trim();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("signature", signature);
			params.put("credit_level", shop_level);
			params.put("intensive_cars", intensive_cars);
			params.put("contact_person", contact_person);
			params.put("contact_phone", contact_phone);
			params.put("street", street_address);
			params.put("service_area", ServiceArea);
			params.put("business_time", BusinessHours);
			params.put("company_intro", company_intro);
			params.put("longitude", shop_longitude);
			params.put("latitude", shop_latitude);

			// The list sent holds only picked picture paths, never the grid's placeholder tile.
			ArrayList<String> images = new ArrayList<String>();
			for (int i = 0; i < imgPathArrayList.size(); i++)
			{
				if (imgPathArrayList.get(i) != "add")
				{
					images.add(imgPathArrayList.get(i));
				}
			}
			// companyFacePath is still null here if no new cover was picked in this session.
			submitShopInformation(params, images, this.companyFacePath);

			break;
		}
	}

	private void submitShopInformation(HashMap<String, String> params, ArrayList<String> images,
			String companyFace)
	{
		// The dialog is dismissed first thing in the callback, in both the success and the failure
		// branch.
		GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_loading));
		shopInterfaces.submitShopInformation(params, images, companyFace,
				new HttpResponseEntityCallBack<String>()
				{
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg,
							String result)
					{
						GoloProgressDialog.dismissProgressDialog(ShopEditActivity.this);

						// Code 0 means success: the caller gets RESULT_OK with no data and the
						// screen closes; on any other code the form stays open so the user can
						// retry.
						if (0 == code)
						{
							Toast.makeText(ShopEditActivity.this,
									R.string.personal_infomation_update_success, 1000).show();
							setResult(RESULT_OK, null);
							GoloActivityManager.create().finishActivity();
						}
						else
						{
							Toast.makeText(ShopEditActivity.this,
									R.string.personal_infomation_update_failed, 1000).show();
						}

					}
				});
	}

	/**
	 * Maps both ways between the three level labels and the digits "1" to "3", testing labels
	 * first; initData and rightClick use it in opposite directions.
	 */
	private String shoplevelConvet(String shop_level)
	{
		String shop_level_id;
		if (shop_level.equals(getString(R.string.busi_level_1)))
		{
			shop_level_id = "1";
		}
		else if (shop_level.equals(getString(R.string.busi_level_2)))
		{
			shop_level_id = "2";
		}
		else if (shop_level.equals(getString(R.string.busi_level_3)))
		{
			shop_level_id = "3";
		}
		else if (shop_level.equals("2"))
		{
			shop_level_id = getString(R.string.busi_level_2);
		}
		else if (shop_level.equals("3"))
		{
			shop_level_id = getString(R.string.busi_level_3);
		}
		else
		{
			shop_level_id = getString(R.string.busi_level_1);
		}
		return shop_level_id;
	}

	private void showPopupWindow(View view, String type)
	{
		// One PopupWindow is built lazily and reused for both lists; a background drawable plus
		// outside-touchable lets a tap outside dismiss it.
		if (popupWindow == null)
		{
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setBackgroundResource(R.drawable.white_border_bg);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setGravity(Gravity.RIGHT);
			popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			// 点击PopupWindow以外的地方，自动关闭
			popupWindow.setBackgroundDrawable(new ColorDrawable(resources
					.getColor(android.R.color.white)));
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

		int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
		int dp_10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);

		// The content is cleared and rebuilt on every call, so the popup shows only the list for
		// the current type.
		LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
		linearLayout.removeAllViews();
		// Any type other than the two known ones leaves size at 0, and an empty popup is still
		// shown.
		int size = 0;
		String[] shop_lever = { getString(R.string.busi_level_1), getString(R.string.busi_level_2),
				getString(R.string.busi_level_3) };
		String[] business_day = { getString(R.string.seller_shop_bussiness_day1),
				getString(R.string.seller_shop_bussiness_day2),
				getString(R.string.seller_shop_bussiness_day3) };
		if (type.equals("shop_level"))
		{
			size = shop_lever.length;
		}
		else if (type.equals("business_day"))
		{
			size = business_day.length;
		}

		for (int i = 0; i < size; i++)
		{
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setGravity(Gravity.RIGHT);
			textView.setRight(30);
			if (type.equals("shop_level"))
			{
				textView.setText(shop_lever[i]);
			}
			else if (type.equals("business_day"))
			{
				textView.setText(business_day[i]);
			}
			textView.setPadding(dp_10, 0, 40, 0);
			// The tag carries the row index so the click listener can read the same array entry
			// that the row displays.
			textView.setTag(i);
			textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, dp_30);
			linearLayout.addView(textView, layoutParams);
			textView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// The listener holds this call's type and arrays, so it writes the chosen text
					// to the field that opened the popup and then closes it.
					int index = (Integer) v.getTag();
					if (type.equals("shop_level"))
					{
						txt_shop_level.setText(shop_lever[index]);
					}
					if (type.equals("business_day"))
					{
						txtBusinessDay.setText(business_day[index]);
					}

					if (popupWindow != null)
					{
						popupWindow.dismiss();
					}
				}
			});
		}
		// Anchored below the clicked row.
		popupWindow.showAsDropDown(view);
	}

	/** 选择营业时间段 */
	private void selectPeriodOfTime()
	{
		// Passes the current hours text as the starting value, or null when the field is empty.
		String oldTime = null;
		if (null != txtBusinessHours && null != txtBusinessHours.getText())
		{
			oldTime = txtBusinessHours.getText().toString();
			if (oldTime.isEmpty())
			{
				oldTime = null;
			}
		}
		new PeriodOfTimeSelectDialog(this, new PeriodOfTimeSelectDialog.OnTimeSelectListen()
		{
			@Override
			public void handlerTime(String startTime, String endTime)
			{
				// Uses the em dash as separator, which rightClick later replaces with ";".
				txtBusinessHours.setText(startTime + '\u2014' + endTime);
			}
		}, oldTime);

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (REQUESCODE == requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					imgThumbBeans = (ArrayList<ImgThumbBean>) data
							.getSerializableExtra("paths");
					if (imgThumbBeans != null)
					{
						if (imgThumbBeans.size() > 0)
						{
							for (ImgThumbBean imgThumbBean : imgThumbBeans)
							{
								// Each insert goes in just before the placeholder, so ["add"] plus
								// picks a and b becomes [a, b, "add"].
								imgPathArrayList.add(imgPathArrayList.size() - 1,
										imgThumbBean.getImgthumb());
							}
							// The adapter is given the list again and then told to redraw.
							imageAdapter.SetDataList(imgPathArrayList);
							imageAdapter.updataChanged();
						}
					}

				}
			}
		}
		else if (SHOP_EDIT_IMAGE == requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					ImgThumbBean imgThumbBean = (ImgThumbBean) data
							.getSerializableExtra("imgPath");
					if (null != imgThumbBean && !StringUtils.isEmpty(imgThumbBean.getImg()))
					{
						// The cover keeps the full image path from getImg, while the portrait and
						// the gallery use thumbnails.
						companyFacePath = imgThumbBean.getImg();
						bitmapUtils.display(edit_seller_img, companyFacePath, getResources()
								.getDrawable(R.drawable.horizontal_large_default_image), getResources()
								.getDrawable(R.drawable.horizontal_large_default_image));
					}
				}
			}
		}
		else if (requestCode == BRAND)
		{
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					List<CarSeries> selelist = new ArrayList<CarSeries>();
					String car_series = null;
					selelist = (List<CarSeries>) data.getSerializableExtra("select_list");
					for (int i = 0; i < selelist.size(); i++)
					{
						// Selected names are joined with commas, e.g. series A and B build
						// "nullA,B,", which the next step cuts down to "A,B".
						car_series += selelist.get(i).getCarSeriesName() + ",";
					}
					// drops the leading "null" and the trailing comma
					car_series = car_series.substring(4, car_series.length() - 1);
					txtCarSeries.setText(car_series);
				}
			}
		}
		else if (requestCode == SHOP_PORTRAIT)
		{
			if (resultCode == RESULT_OK)
			{
				ImgThumbBean imgThumbBean = (ImgThumbBean) data
						.getSerializableExtra("imgPath");
				if (imgThumbBean != null)
				{
					if (!StringUtils.isEmpty(imgThumbBean.getImgthumb()))
					{
						portraitPath = imgThumbBean.getImgthumb();
						bitmapUtils.display(imgShopPortrait, portraitPath, portraitConfig);
					}
				}

				// Created on first use, reused for later picks, and released in onDestroy.
				if (info == null)
				{
					info = new PersonalInformationInterface(this);
				}

				GoloProgressDialog.showProgressDialog(this, getString(com.renvenix.golo3.map.R.string.string_sending));
				// On success the cached user face is updated and the screen closes with an "ok"
				// extra set to true; the form fields are not submitted on this path.
				info.setUserHead(portraitPath, new HttpResponseEntityCallBack<UserFace>()
				{
					@Override
					public void onResponse(int stateCode, int cmdCode, int code, String msg,
							UserFace result)
					{
						GoloProgressDialog.dismissProgressDialog(ShopEditActivity.this);
						if (code == 0)
						{
							Singlton.getInstance(UserInfoManager.class).setUserFace(result);
							Toast.makeText(ShopEditActivity.this,
									getString(R.string.personal_infomation_update_success), 1000)
									.show();
							Intent intent = new Intent();
							intent.putExtra("ok", true);
							ShopEditActivity.this.setResult(RESULT_OK, intent);
							GoloActivityManager.create().finishActivity(ShopEditActivity.this);
						}
						else
						{
							Toast.makeText(ShopEditActivity.this,
									getString(R.string.personal_infomation_update_failed), 1000).show();
						}
					}
				});
			}

		}else if (requestCode == SHOP_ADDRESS)
		{
			// The coordinates are stored in Double.toString form and are sent by the next submit.
			if(resultCode==RESULT_OK){
				LocationResult result=(LocationResult) data.getSerializableExtra("result");
				latlng=result.getLclatlng();
				shop_longitude =Double.toString(latlng.longitude);
				shop_latitude  = Double.toString(latlng.latitude);
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// Only the last tile, the "add" placeholder, reacts; taps on pictures do nothing.
		if (position == imgPathArrayList.size() - 1)
		{
			// Position 5 means five pictures already sit before the placeholder, which is the cap.
			if (position == 5)
			{
				Toast.makeText(this, getString(R.string.order_evalute_img_max_num), 1000).show();
			}
			else
			{
				if (imgPathArrayList != null)
				{
					// Requests the remaining allowance: with two pictures the list size is 3, so 5
					// - 3 + 1 = 3 more may be picked.
					GoloIntentManager.startSelectImageView(this, REQUESCODE, 2,
							5 - imgPathArrayList.size() + 1);
				}

			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The bitmap loader's cache and tasks are released and the field cleared, and both
		// interface helpers are destroyed after it.
		if (null != bitmapUtils)
		{
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
		if (null != shopInterfaces)
		{
			shopInterfaces.destroy();
		}
		if (null != info)
		{
			info.destroy();
		}
	}

}
