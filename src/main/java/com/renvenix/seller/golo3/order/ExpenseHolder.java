/*
 * Groups the view references for one displayed order-expense entry together with the bean whose
 * data they show, so a caller can look the views up once and then refill them. It has no methods
 * or constructor logic, and code in the same package sets and reads the fields directly.
 */
package com.renvenix.seller.golo3.order;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renvenix.seller.golo3.business.interfaces.order.model.SellerOrderExpenseBean;

class ExpenseHolder {

	SellerOrderExpenseBean sellerOrderExpenseBean;

	ImageView userHeadImage;
	ImageView carBrandImage;
	ImageView golo_checked;
	TextView carBrandNameText;
	TextView userNameText;
	TextView productNameText;
	TextView priceText;
	TextView serveTypeText;
	TextView productTypeText;
	TextView statusText;
	TextView phoneText;
	TextView serveTimeText;
	TextView subscribeTimeText;
	TextView time_day_text;
	TextView ser_order_subscribe_address;

	LinearLayout sel_order_call_layout;

	TextView serviceEvaluateText;
	LinearLayout service_evaluated_content_all;

	RatingBar ratingBar;
	TextView serviceCost;
	TextView serviceAttitude;
	TextView serviceEfficiency;

	LinearLayout service_evaluate_imgs;

	View parting_item;
	View lineView;
}
