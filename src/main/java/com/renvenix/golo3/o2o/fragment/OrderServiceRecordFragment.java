/*
 * Shows the service records of one order in a pull-to-refresh list, fetched by the orderId that
 * onCreateView reads from the host activity's intent. A request starts when the fragment becomes
 * visible or resumes with no records, on pull-down, on an error-view tap, and after the evaluate
 * screen returns RESULT_OK. Each successful response replaces orderServerRecordBeanList, which the
 * inner adapter reads directly. Each row shows a name chosen by goods type and the shop details.
 * It then shows either an evaluate button or the submitted comment with ratings and thumbnails.
 * Tapping a thumbnail opens an image viewer, and tapping evaluate opens OrderEvaluateActivity for
 * a result.
 */
package com.renvenix.golo3.o2o.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.control.BaseFragment;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.OrderComment;
import com.renvenix.golo3.interfaces.o2o.model.OrderServerRecordBean;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.o2o.activity.OrderEvaluateActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.golo3.widget.KJListView;
import com.renvenix.golo3.widget.KJRefreshListener;

import java.util.ArrayList;

import message.model.MessageObj;

/**
 * 类描述： 订单订单记录
 * 
 */
public class OrderServiceRecordFragment extends ViewPagerFragment implements KJRefreshListener, ViewPagerFragment.OnClickToListener {

	private final String TAG = OrderServiceRecordFragment.class.getName();

	/**
	 * Not assigned by newInstance, which creates a new fragment on every call, so no screen's
	 * fields outlive it.
	 */
	private static OrderServiceRecordFragment ServiceRecordFragment;

	private KJListView orderKjListView;

	private LayoutInflater inflater;

	/**
	 * Stays null until the first non-empty successful response; after that each success swaps in
	 * the new list rather than appending to it.
	 */
	private ArrayList<OrderServerRecordBean> orderServerRecordBeanList;

	private ServiceRecordAdapter serviceRecordAdapter;

	private OrderInterfaces orderInterfaces;

	private FinalBitmap finalBitmap;

	/**
	 * Mirrors the last setUserVisibleHint value so that onResume only loads data for the page the
	 * user can actually see.
	 */
	private boolean fragmentIsVisible = false;

	/**
	 * Replaced in onCreateView by the intent extra "orderId", which is null when the activity
	 * carries no such extra.
	 */
	private String orderId = "";

	/**
	 * 实例化
	 */
	public static BaseFragment newInstance() {
		// Every call creates its own instance.
		return new OrderServiceRecordFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created on attach so a request from setUserVisibleHint or onResume has an interface to
		// call; onCreateView keeps it and only creates one when none exists.
		orderInterfaces = new OrderInterfaces(getActivity());
	}

	/**
	 * 是否在Fragment使用show()和hide()的时候回调
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.fragmentIsVisible = isVisibleToUser;
		// Loads only when attached, visible and nothing has been loaded yet, so swiping back to a
		// page that already shows records sends no new request.
		if (isAdded() && fragmentIsVisible && (orderServerRecordBeanList == null || orderServerRecordBeanList.size() < 1)){
			// 正可见 且记录集合为空的情况需要请求数据
			requestServerRecordData();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (orderInterfaces == null){
			orderInterfaces = new OrderInterfaces(getActivity());
		}
		finalBitmap = new FinalBitmap(getActivity());
		orderId = getActivity().getIntent().getStringExtra("orderId");
		GoloLog.i("tag", "ServiceRecordFragment OrderServerRecordBean orderBean.id=" + orderId, null);
		return initView(container);
	}

	private View initView(ViewGroup container) {
		inflater = getActivity().getLayoutInflater();
		View view = loadView(R.layout.o2o_order_service_record_listview, container, getActivity());
		setOnClickToListener(this);
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		orderKjListView = (KJListView) view.findViewById(R.id.record_kj_listview);
		serviceRecordAdapter = new ServiceRecordAdapter();
		orderKjListView.setAdapter(serviceRecordAdapter);
		orderKjListView.setOnRefreshListener(this);
		// Pull-up loading is off, matching the empty onLoadMore, because each request returns the
		// whole record list at once.
		orderKjListView.setPullLoadEnable(false);
		orderKjListView.setPullRefreshEnable(true);
		return view;
	}

	@Override
	public void onClickRefresh() {
		// 异常情况下点击刷新按钮
		requestServerRecordData();
	}

	/**
	 * 请求订单记录接口
	 */
	private void requestServerRecordData() {
		// The loading view stays up until the callback hides it, whichever trigger started the
		// request.
		setLoadingProVisible(true, getString(com.renvenix.golo3.map.R.string.string_loading));
		orderInterfaces.queryOrderServerRecord(orderId, new HttpResponseEntityCallBack<ArrayList<OrderServerRecordBean>>() {

			@Override
			public void onResponse(int stateCode, int cmdCode, int code, String msg, ArrayList<OrderServerRecordBean> result) {
				// The response can arrive after the fragment has left its activity, and getString
				// would then throw, so the result is dropped in that case.
				if (isAdded()){
					setLoadingProVisible(false);
					// A non-zero code shows the error text and leaves the current list and adapter
					// as they were.
					if (code != 0){
						setLoadingNoDataVisible(getString(R.string.busi_order_detail_get_data_err));// 数据获取异常，请下拉重新获取
					}
					else if (result == null || result.size() < 1){
						setLoadingNoDataVisible();
					}
					else{
						// Empties the old list before the reference moves to the new result, then
						// the adapter is told to redraw from it.
						if (orderServerRecordBeanList != null){
							orderServerRecordBeanList.clear();
						}
						orderServerRecordBeanList = result;
						serviceRecordAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		requestServerRecordData();
		// Closes the pull header straight away instead of waiting for the response; the loading
		// view started by the request shows progress instead.
		orderKjListView.stopRefreshData();
	}

	/**
	 * 上拉加载更多
	 */
	@Override
	public void onLoadMore() {

	}

	@Override
	protected void errorMessClick(TextView tvw) {
		super.errorMessClick(tvw);
		// 刷新按钮点击
		requestServerRecordData();
	}

	class ServiceRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while the list is null or empty, so getView is never asked for a
			// position in a missing list.
			return (orderServerRecordBeanList == null || orderServerRecordBeanList.size() <= 0 ? 0 : orderServerRecordBeanList.size());
		}

		@Override
		public Object getItem(int position) {
			// Rows take their data from orderServerRecordBeanList by position, not through
			// getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 为view设置标签
			RecordHolder holder = null;
			// A new row gets its holder and its click listener once; a recycled row reuses both,
			// and only the per-record data is bound below.
			if (convertView == null){
				// 导入布局并赋值给convertview
				holder = new RecordHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.o2o_order_service_record_layout, null);
				holder.serviceName = (TextView) convertView.findViewById(R.id.tv_order_service_record_name);
				holder.serviceBusi = (TextView) convertView.findViewById(R.id.tv_order_service_record_busi);
				holder.serviceAddress = (TextView) convertView.findViewById(R.id.tv_order_service_record_address);
				holder.serviceDate = (TextView) convertView.findViewById(R.id.tv_order_service_record_date);
				holder.serviceEvaluatedBtn = (TextView) convertView.findViewById(R.id.tv_order_service_evaluated_btn);
				holder.service_evaluated_content_all = (LinearLayout) convertView.findViewById(R.id.order_service_evaluated_content_all);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.layout_total_evaluation);
				holder.serviceAttitude = (TextView) convertView.findViewById(R.id.order_service_attitude);
				holder.serviceEfficiency = (TextView) convertView.findViewById(R.id.order_service_efficiency);
				holder.serviceCost = (TextView) convertView.findViewById(R.id.order_service_cost);
				holder.serviceEvaluateText = (TextView) convertView.findViewById(R.id.order_service_evaluate_text);
				holder.service_evaluate_imgs = (LinearLayout) convertView.findViewById(R.id.order_service_evaluate_img);
				// Keeps the button inside the row from taking focus away from the list item
				// itself.
				holder.serviceEvaluatedBtn.setFocusable(false);
				holder.serviceEvaluatedBtn.setOnClickListener(evalauteClickListener);
				convertView.setTag(holder);// 给View添加一个格外的数据
			} else{
				holder = (RecordHolder) convertView.getTag();// 把格外的数据取出
			}

			OrderServerRecordBean orderServerRecordBean = orderServerRecordBeanList.get(position);
			// The button tag always holds the record bound to this row, so the one shared listener
			// knows which order to evaluate.
			holder.serviceEvaluatedBtn.setTag(orderServerRecordBean);

			UserInfoManager userInfo = Singlton.getInstance(UserInfoManager.class);
			// Hides the business info block when the user's role maps to "3" and the user is the
			// record's publisher.
			if ("3".equals(Utils.getRoles(userInfo.getRole())) && userInfo.getUserId().equals(orderServerRecordBean.getPub_id())){
				convertView.findViewById(R.id.order_service_record_busi_info).setVisibility(View.GONE);
			} else{
				convertView.findViewById(R.id.order_service_record_busi_info).setVisibility(View.VISIBLE);
			}
			// 按订单商品类型显示名称
			switch (orderServerRecordBean.getGoodsType()){
			case 1:
				holder.serviceName.setText(orderServerRecordBean.getGoods_name());// 产品名称
				break;
			case 2:
			case 3:
				holder.serviceName.setText(orderServerRecordBean.getItem_name());// 服务项目名称
				break;
			case 7:
				holder.serviceName.setText(getString(R.string.diag_in_door));// 请师傅上门 诊断服务
				break;
			case 8:
				holder.serviceName.setText(getString(R.string.technician_emergency));// OBD紧急求助
				break;
			default:
				holder.serviceName.setText("");
				break;
			}
			holder.serviceBusi.setText(orderServerRecordBean.getShop_name());
			holder.serviceAddress.setText(orderServerRecordBean.getShop_addr());
			holder.serviceDate.setText(orderServerRecordBean.getTime());
			// "1":已评价
			GoloLog.i("tag", "OrderInter queryOrderServerRecord getview=" + orderServerRecordBean.getStatus(), null);
			// An evaluated record hides the button and fills the comment block; any other status
			// shows the button and hides the comment block.
			if (orderServerRecordBean.getStatus().equals("1")){
				holder.serviceEvaluatedBtn.setVisibility(View.GONE);
				setComment(holder, orderServerRecordBean);
			} else{
				holder.serviceEvaluatedBtn.setVisibility(View.VISIBLE);
				holder.service_evaluated_content_all.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	class RecordHolder {
		TextView serviceName;
		TextView serviceBusi;
		TextView serviceAddress;
		TextView serviceDate;
		TextView serviceEvaluatedBtn;
		LinearLayout service_evaluated_content_all;
		RatingBar ratingBar;
		TextView serviceAttitude;
		TextView serviceEfficiency;
		TextView serviceCost;
		TextView serviceEvaluateText;
		LinearLayout service_evaluate_imgs;
	}

	/**
	 * 判断评价状态
	 * 
	 * @param holder
	 * @param orderServerRecordBean
	 */
	private void setComment(RecordHolder holder, OrderServerRecordBean orderServerRecordBean) {
		// Fills the evaluation block of a row from the record's comment, or hides the whole block
		// when there is no comment.
		OrderComment orderComment = orderServerRecordBean.getOrderComment();
		// 不为空的时候 评价信息全部显示，否则不显示
		if (orderComment != null){
			holder.service_evaluated_content_all.setVisibility(View.VISIBLE);
			String totalText = orderComment.getTotal();
			// The star rating falls back to 5 when total is not numeric; for example "3" gives
			// three stars and an empty text gives five.
			int total = 5;
			if (Utils.isNumeric(totalText)){
				total = Integer.parseInt(totalText);
			}
			holder.ratingBar.setRating(total);
			String attString = orderComment.getAttitude();
			// Attitude, serve and skill grades each go through setTextViewText, which picks a
			// label from the matching string array and styles the view.
			setTextViewText(holder.serviceAttitude, attStringId, attString);
			attString = orderComment.getServe();
			setTextViewText(holder.serviceEfficiency, effStringId, attString);
			attString = orderComment.getSkill();
			setTextViewText(holder.serviceCost, costStringId, attString);
			holder.serviceEvaluateText.setText(orderComment.getContent());
			ArrayList<ImgThumbBean> imgList = orderComment.getImgBeans();
			// 缩图是否为空
			if (null != imgList && imgList.size() > 0){
				holder.service_evaluate_imgs.setVisibility(View.VISIBLE);
				addImageView(holder, imgList);
			} else{
				holder.service_evaluate_imgs.setVisibility(View.GONE);
			}
		} else{
			holder.service_evaluated_content_all.setVisibility(View.GONE);
		}
	}

	/**
	 * 动态加载图片
	 */
	private void addImageView(RecordHolder holder, ArrayList<ImgThumbBean> orderCommentImgBeans) {
		// The container belongs to a recycled row, so its old thumbnails are removed first;
		// otherwise images from earlier records would pile up.
		holder.service_evaluate_imgs.removeAllViews();
		for (int i = 0; i < orderCommentImgBeans.size(); i++){
			ImageView imageView = new ImageView(getActivity());
			// Each thumbnail is the screen width divided by 5.4, for example 1080 px gives 200 px,
			// with a 15 px left margin.
			int width = (int) (WindowUtils.dm.widthPixels / 5.4);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
			layoutParams.setMargins(15, 0, 0, 0);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			finalBitmap.display(imageView, orderCommentImgBeans.get(i).getImgthumb(), getResources().getDrawable(R.drawable.golo_other_default_image), getResources().getDrawable(R.drawable.golo_other_default_image));
			holder.service_evaluate_imgs.addView(imageView);
			// Every image carries the full list as its tag and its index as its id, so the click
			// handler can open the viewer at the tapped picture.
			imageView.setTag(orderCommentImgBeans);// 为每张图设置一个tag方便点击事件也就是预览图片
			imageView.setId(i);
			imageView.setOnClickListener(imageClickListener);
			GoloLog.i("tag", "addImageView", null);
		}
	}

	/**
	 * Each array runs from the c label to the a label, indexed by grade minus one: grade 1 gives
	 * the c label in grey, 2 the b label and 3 the a label, both in green.
	 */
	int[] attStringId = new int[] { R.string.order_evalu_att_c_str, R.string.order_evalu_att_b_str, R.string.order_evalu_att_a_str };
	int[] effStringId = new int[] { R.string.order_evalu_eff_c_str, R.string.order_evalu_eff_b_str, R.string.order_evalu_eff_a_str };
	int[] costStringId = new int[] { R.string.order_evalu_cost_c_str, R.string.order_evalu_cost_b_str, R.string.order_evalu_cost_a_str };

	private void setTextViewText(TextView textView, int[] stringid, String flag) {
		// 评价等级从1开始，非数字时按2处理
		int inter = 2;
		if (Utils.isNumeric(flag)){
			inter = Integer.parseInt(flag);
		}
		// A grade of 0 or above the array hides the label, so a recycled row never keeps the
		// previous record's one.
		textView.setVisibility(View.INVISIBLE);
		if (inter != 0){
			if (inter - 1 < stringid.length){
				textView.setVisibility(View.VISIBLE);
				if (inter == 1){
					drawTvwStyle(textView, false);
				} else{
					drawTvwStyle(textView, true);
				}
				textView.setText(stringid[inter - 1]);
			}
		}
	}

	/**
	 * 数据显示样式
	 */
	private void drawTvwStyle(TextView tvw, boolean isgood) {
		// The cast requires the view to sit inside a LinearLayout; the margin is 5 dp converted to
		// pixels and the text size is fixed at 14 sp.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvw.getLayoutParams();
		// 这边最关键的是在java程序中设置单位为dp。否则您所做的设置程序将无法正确执行。
		int margin = WindowUtils.dip2px(5);
		params.setMargins(margin, margin, margin, margin);
		tvw.setGravity(Gravity.CENTER);
		tvw.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tvw.setLayoutParams(params);
		// 数据显示背景颜色处理判断
		if (isgood){
			tvw.setBackgroundResource(R.drawable.textview_evaluate_gree);// 设置边框背景
			tvw.setTextColor(getResources().getColor(R.color.order_evaluate_green));
		} else{
			tvw.setBackgroundResource(R.drawable.textview_evaluate_grey);// 设置边框背景
			tvw.setTextColor(getResources().getColor(R.color.order_evaluate_gray_text));
		}
	}

	View.OnClickListener imageClickListener = new View.OnClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View v) {
			// Builds one MessageObj per image, holding the full image uri and its thumbnail, in
			// the same order as the thumbnails.
			ArrayList<ImgThumbBean> orderCommentImgBeans = (ArrayList<ImgThumbBean>) v.getTag();
			ArrayList<MessageObj> messageObjs = new ArrayList<MessageObj>();
			for (ImgThumbBean orderCommentImgBean : orderCommentImgBeans){
				MessageObj mesObj = new MessageObj();
				mesObj.setUri(orderCommentImgBean.getImg());
				mesObj.setThumb(orderCommentImgBean.getImgthumb());
				messageObjs.add(mesObj);
			}
			Intent intent = new Intent(getActivity(), ShowImageDetailActivity.class);
			// The viewer gets the whole list under "BUNDLE" and the tapped index, taken from the
			// view id, under "IMAGEPOSITION".
			intent.putExtra("BUNDLE", messageObjs);
			intent.putExtra("IMAGEPOSITION", v.getId());
			startActivity(intent);
		}
	};

	// 评价按钮点击事件
	View.OnClickListener evalauteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tap is ignored when Utils.isTooWorryClick returns true.
			if (!Utils.isTooWorryClick()){
				OrderServerRecordBean orderServerRecordBean = (OrderServerRecordBean) v.getTag();
				startEvaluateActivity(orderServerRecordBean);
			}
		}
	};

	/**
	 * Used as the request code when starting OrderEvaluateActivity and checked again in
	 * onActivityResult.
	 */
	private final int RESULTCODE = 100;

	/**
	 * 跳转至评价页面
	 */
	private void startEvaluateActivity(OrderServerRecordBean orderServerRecordBean) {
		Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
		intent.putExtra("order_bean", orderServerRecordBean);
		startActivityForResult(intent, RESULTCODE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GoloLog.i(TAG, "zzppxx onActivityResult" + fragmentIsVisible, null);
		// Only a RESULT_OK reply to the evaluate request reloads the list, so a cancelled
		// evaluation leaves the rows as they were.
		if (requestCode == RESULTCODE && resultCode == Activity.RESULT_OK){
			// 评价提交成功重新刷新一下页面
			requestServerRecordData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// StatService page start here pairs with the page end in onPause, and the bitmap loader is
		// resumed only if it still exists.
		StatService.onPageStart(getActivity(), OrderServiceRecordFragment.class.getName());
		if (finalBitmap != null){
			finalBitmap.onResume();
		}
		GoloLog.i(TAG, "zzppxx onResume" + fragmentIsVisible, null);
		// Repeats the visibility-and-empty check from setUserVisibleHint, so a visible page that
		// still has no records loads when it comes back.
		if (fragmentIsVisible && (orderServerRecordBeanList == null || orderServerRecordBeanList.size() < 1)){
			// 正可见 且记录集合为空的情况需要请求数据
			requestServerRecordData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), OrderServiceRecordFragment.class.getName());
		if (finalBitmap != null){
			finalBitmap.onPause();
		}
	}

	@Override
	public void onDestroy() {
		GoloLog.i(TAG, "orderdestroy ServiceRecordFragment onDestroy", null);
		// Releases the request interface and the bitmap loader; finalBitmap is set to null so that
		// the guards in onResume and onPause skip it.
		if (orderInterfaces != null){
			orderInterfaces.destroy();
		}
		if (finalBitmap != null){
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap = null;
		}
		// The list is cleared but kept, so if this shared instance is shown again it counts as
		// empty and reloads.
		if (orderServerRecordBeanList != null){
			orderServerRecordBeanList.clear();
		}
		super.onDestroy();
	}

}
