/*
 * Loads one service appraisal by id and fills a read-only screen with the reviewer's profile, the
 * car details, a star rating, three graded scores and the written comment. onCreate reads the id
 * from the intent and calls initUI. initUI sets the layout, binds the views and then calls
 * initData, which requests the appraisal; on success convertCurView writes each field. A text
 * field is skipped when its value is null, blank or the literal string "null", which leaves the
 * layout's default. appraiseInterfaces is created in initData and released in onDestroy.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.appraise.interfaces.AppraiseInterfaces;
import com.renvenix.golo3.interfaces.appraise.model.AppraiseInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 爱车检查评价
 */
public class InspectionEvaluateActivity extends BaseActivity {

	/**
	 * 获取评价id
	 * */
	public static final String GET_APPRAISE_ID = "get_appraise_id";
	
	/**
	 *  日志标签
	 * */
	private static final String TAG = InspectionEvaluateActivity.class.getName();
	/**
	 * Prefix strings for the three graded scores: index 0 is attitude, 1 is efficiency and 2 is
	 * cost, matching the calls in convertCurView. Each grade array below is ordered c, b, a, and
	 * evaluateResult maps score 1 to the first entry, 2 to the second and 3 or more to the third.
	 */
	private int[] evaluations = {
			R.string.order_evalu_att,
			R.string.order_evalu_eff,
			R.string.order_evalu_cost
	};
	
	/**
	 * 服务态度
	 * */
	private int[] attId = {
			R.string.order_evalu_att_c, 
			R.string.order_evalu_att_b,
			R.string.order_evalu_att_a
			};
	
	/**
	 *服务效率 
	 * */
	private int[] effId = {
			R.string.order_evalu_eff_c,
	        R.string.order_evalu_eff_b,
	        R.string.order_evalu_eff_a
	        };
	
	/**
	 * 价位 
	 * */
	private int[] costId = {
			R.string.order_evalu_cost_c,
			R.string.order_evalu_cost_b,
			R.string.order_evalu_cost_a
			};
	
	private TextView txt_attitude_good,txt_efficiency_good,txt_cost_good;
	private AppraiseInterfaces appraiseInterfaces;
	private RatingBar totalEvaluation;
	private TextView name_tv;
	private ImageView headIcon;
	private ImageView gender;
	private TextView signatureTv;
	private ImageView carBrandMark;
	private TextView carPlateNum;
	private TextView carBrandTv;
	private TextView carModelTv;
	private TextView inspectionDate;
	private TextView car_insepction_evaluation;
	/**
	 * One image loader serves both the reviewer avatar and the car brand logo.
	 */
	private FinalBitmap utils;
	/**
	 * Read once in onCreate; when it is absent, initData sends no request and the screen keeps its
	 * layout defaults.
	 */
	private String appraise_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// utils is built before initUI, so it already exists when any response reaches
		// convertCurView.
		utils= new FinalBitmap(context);
		appraise_id = getIntent().getStringExtra(GET_APPRAISE_ID);
		logI("appraise_id ="+appraise_id);
		initUI();
	}
	
	/**
	 * 初始化组件
	 * */
	private void initUI()
	{
		// initView runs first because it sets the content layout that every findViewById below
		// searches.
		initView(R.string.car_insepction_evaluate_title, R.layout.car_inspection_evaluation_layout, new int[0]);
		totalEvaluation = (RatingBar) findViewById(R.id.ratingbar_total_evaluation);//星级评分
		headIcon = (ImageView) findViewById(R.id.client_head_icon);//用户头像
		name_tv = (TextView) findViewById(R.id.name_tv);//用户昵称
		gender = (ImageView) findViewById(R.id.gender);//性别
		carBrandMark = (ImageView) findViewById(R.id.car_brand_mark);//品牌标志
		signatureTv = (TextView) findViewById(R.id.tv_signature);//个性签名
		carPlateNum = (TextView) findViewById(R.id.car_plate_num);//车牌号
		carBrandTv = (TextView) findViewById(R.id.car_brand);//品牌
		carModelTv = (TextView) findViewById(R.id.car_model);//车系
		inspectionDate = (TextView) findViewById(R.id.car_inspection_date);//检查日期
		txt_attitude_good=(TextView)findViewById(R.id.txt_attitude_good);//服务态度
		txt_efficiency_good =(TextView)findViewById(R.id.txt_efficiency_good);//服务效率
		txt_cost_good =(TextView)findViewById(R.id.txt_cost_good);//价位水平
		car_insepction_evaluation = (TextView) findViewById(R.id.car_insepction_evaluation);//评价内容
		// Data loading starts only after all views are bound, because the callback writes into
		// them.
		initData();
	}
	
	/**
	 * 初始化相关数据
	 * */
	private void initData()
	{
		appraiseInterfaces = new AppraiseInterfaces(context);
		if(appraise_id!=null)
		{
			// The dialog is dismissed in the callback before the result is checked, so it closes
			// on both success and failure.
			GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
			appraiseInterfaces.getAppraiseById(appraise_id, new HttpResponseEntityCallBack<AppraiseInfo>(){
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg,
						AppraiseInfo result) {
					Log.i("uploadImage", "stateCode ="+stateCode+" | cmdCode ="+cmdCode+""+"code="+code+" | msg =  | "+msg+" result =  | "+result);	
					GoloProgressDialog.dismissProgressDialog(context);
					// Only stateCode 4 together with code 0 counts as success; anything else shows
					// a failure toast and leaves the screen unfilled.
					if (stateCode == 4 && code == 0) {
						convertCurView(result);
					} else {
						Toast.makeText(InspectionEvaluateActivity.this, "获取评价信息失败", Toast.LENGTH_SHORT).show();
					}
				}
			});	
		}
	}
	
	
	@Override
	protected void onDestroy() {
		if(appraiseInterfaces!=null)
		{
			// Releases the request helper before the activity is torn down.
			appraiseInterfaces.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * 转换相关数据
	 * */
	private void convertCurView(AppraiseInfo result)
	{
		if(result!=null)
		{
			logI("result.getTotal() = "+result.getTotal());
			String total =result.getTotal();
			int num = 0;
			// A missing or unparsable total stays 0, and the rating is clamped to 0..5; for
			// example, "7" shows five stars and "-2" shows none.
			if(!CommonUtils.isEmpty(total))
			{
				try {
					num = Integer.valueOf(total);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if(num<=0)
			{
				totalEvaluation.setRating(0);
			}else if(num>=5){
				totalEvaluation.setRating(5);
			}else{
				totalEvaluation.setRating(num);
			}
			
			String face = UserFaceUtils.getFaceThumbnailUrl(result.getUser_id(), result.getFace_ver(), result.getReg_zone());
			logI("face = "+face);
			// The default square head is used both while the image loads and if loading fails.
			if(face!=null&&!face.trim().equals("")&&!face.trim().equals("null"))
			{
				utils.display(headIcon, face, getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head), getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
			}
			
			String nick_name =result.getNick_name();
			if(nick_name!=null&&!nick_name.trim().equals("")&&!nick_name.trim().equals("null"))
			{
				name_tv.setText(result.getNick_name());
			}
			
			String sex = result.getSex();
			logI("sex = "+sex);
			if(!StringUtils.isEmpty(sex))
			{
				// Only "1" selects the male icon; any other non-empty value shows the female icon.
				if(sex.equals("1"))//1为男
				{
					gender.setBackgroundResource(R.drawable.friends_male);
				}else{
					gender.setBackgroundResource(R.drawable.friends_female);
				}
			}
			
			String signature = result.getSignature();
			logI("signature = "+signature);
			if(signature!=null&&!signature.trim().equals("")&&!signature.trim().equals("null"))
			{
				signatureTv.setText(signature);
			}
		
			//车品牌标志
			String markUri = result.getCar_logo();
			logI("markUri = "+markUri);
			if(markUri!=null&&!markUri.trim().equals("")&&!markUri.trim().equals("null"))
			{
				utils.display(carBrandMark, markUri,null,null);  
			}
			
			String car_plate =result.getCar_plate();
			if(car_plate!=null&&!car_plate.trim().equals("")&&!car_plate.trim().equals("null"))
			{
				carPlateNum.setText(result.getCar_plate());
			}
			
			String carBrand = result.getCar_name();
			logI("carBrand = "+carBrand);
			if(carBrand!=null&&!carBrand.trim().equals("")&&!carBrand.trim().equals("null"))
			{
				carBrandTv.setVisibility(View.VISIBLE);
				// The brand is appended after the label text already in the view, and only the
				// appended part is greyed; with no brand the whole view is hidden.
				setSpecialColor(carBrandTv,carBrandTv.getText().toString(),carBrand);
			}else{
				carBrandTv.setVisibility(View.GONE);
			}
			
			String carModel = result.getCar_series();
			logI("carModel = "+carModel);
			if(carModel!=null&&!carModel.trim().equals("")&&!carModel.trim().equals("null"))
			{
				carModelTv.setVisibility(View.VISIBLE);
				setSpecialColor(carModelTv,carModelTv.getText().toString(),carModel);
			}else{
				carModelTv.setVisibility(View.GONE);
			}
			
			String date = result.getCreated();
			if(!CommonUtils.isEmpty(date))//格式化日期
			{
				try {
					// created is read as seconds since the epoch and multiplied by 1000 for Date's
					// milliseconds; a non-numeric value is caught and the date is left unset.
					long time = Long.valueOf(date);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					String str = formatter.format(new Date(time * 1000L));
					
					setSpecialColor(inspectionDate,inspectionDate.getText().toString(),str);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			String att=result.getAttitude();
			// attitude, serve and skill map to the attitude, efficiency and cost grade arrays, in
			// that order.
			if (!StringUtils.isEmpty(att)) {// 服务态度
				try {
					String attString = evaluateResult(Integer.parseInt(att), attId,
							getString(evaluations[0]));
					logI("attString =" + attString);
					txt_attitude_good.setText(attString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			String eff=result.getServe();
			if (!StringUtils.isEmpty(eff)) {// 服务效率
				try {
					String effString = evaluateResult(Integer.parseInt(eff), effId,
							getString(evaluations[1]));
					logI("attString =" + effString);
					txt_efficiency_good.setText(effString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			String cost=result.getSkill();
			if (!StringUtils.isEmpty(cost)) {// 价位
				try {
					String costString = evaluateResult(Integer.parseInt(cost), costId,
							getString(evaluations[2]));
					logI("attString =" + costString);
					txt_cost_good.setText(costString);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			String content = result.getContent();
			if(content!=null&&!content.trim().equals("")&&!content.trim().equals("null"))
			{
				car_insepction_evaluation.setText(result.getContent());
			}
		}
		
	}
	
	/**
	 * 日志打印
	 * */
	private void logI(String s)
	{
		// All logging goes through GoloLog under the class-name tag.
		GoloLog.i(TAG, s);
	}
	
	/**
	 * 相关评价转换
	 * */
	private String evaluateResult(int i, int ids[], String head) {
		// Scores below 1 are treated as 1 and scores above the grades (4 or 5 stars) as the top
		// grade, so 0 or a negative score picks ids[0]; for example, i = 3 or 5 returns head plus ids[2].
		if (i < 1)//小于1时按1处理
			i = 1;
		if (i > ids.length)
			i = ids.length;
		return head + getString(ids[i - 1]);
	}
	
	/**
	 * Sets textView to firstString followed by deffString and colours only the deffString part
	 * grey; for example, "AB" plus "CD" greys characters 2 through 4. Does nothing when either
	 * string is null.
	 */
	private void setSpecialColor(TextView textView, String firstString,String deffString) {
		if(firstString!=null&&deffString!=null)
		{
			String total = firstString + deffString;
			SpannableString spString = new SpannableString(total);
			spString.setSpan(new ForegroundColorSpan(getResources().getColor(com.renvenix.golo3.map.R.color.gray_text_color)),
					firstString.length(), total.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spString);
		}
	}
}
