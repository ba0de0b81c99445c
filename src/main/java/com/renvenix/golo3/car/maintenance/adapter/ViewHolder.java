/*
 * Holds view references for one list row so the views need not be looked up again. The class has
 * no methods and no initialisers; every field starts null until something in this package assigns
 * it.
 */
package com.renvenix.golo3.car.maintenance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Package-private, so only code in this package can create it or touch its fields.
 */
class ViewHolder {
	// 头像.
	ImageView userHeadImage;
	// 车辆品牌图片.
	ImageView carBrandImage;
	// 来自于黄页图标.
	ImageView head_image_left_top;
	// 联系人.
	TextView checkPeopTvw;
	// 故障类别.
	TextView exceptionTvw;
	// 维修项目.
	TextView maintainItemTvw;
	// 用户名称.
	TextView userNameText;
	// 更多评论.
	TextView commentExpandText;
	// 评论时间.
	TextView timeText;
	// 发布位置.
	TextView myLocationText;
	// 商户回复.
	TextView replayTvw;
	// 与上方分割.

	View lineView;
	// 举报链接.
	TextView reportLinkText;
	// 评论布局里面的.
	LinearLayout commentLayout;
	// 评论布局里面的抢了项.
	ImageView img_solved;
	// 评论布局里面的金包未接布局.
	LinearLayout layout_vehicleBrand_and_serviceType;
	// 评论布局里面的金包为接订单.
	ImageView golo_checked;
	// 评论布局里的距离文字显示.
	TextView distance_tvw;
	// 评论布局里的维修项目.
	LinearLayout accept_reply_layout;
	// 评论布局里的所显示图片的.
	RelativeLayout showImageLayout;
	// 评论布局答谢红包钱
	TextView maintain_hongbao;
	// 关于语音的播放控件.
	RelativeLayout voice_descrip_lyt;
	ImageView voice_img;
	TextView text_voice;
	RelativeLayout rlMaintenanceDetail;
	TextView time_day_text;
}
