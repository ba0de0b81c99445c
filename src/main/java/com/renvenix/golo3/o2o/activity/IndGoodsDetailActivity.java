/*
 * Shows one goods item's detail page: image, prices, sold count, remaining days, colour swatches,
 * red packet or brokerage line, and three tabs (rich text, parameters, customer evaluations), with
 * buy, add-to-cart, favorite and share actions. onCreate resolves the goods id, registers
 * propertyListener on the shared BusiLogic and OrderLogic singletons and calls doRequest; the
 * goods reply arrives in propertyListener, which stores it in result and then runs initUI before
 * initViewData. In the seller build the bottom bar becomes a sale-status control: initViewData
 * asks for the seller status, and the button sends a status operation whose reply advances the
 * local status. Sharing goes from the title icon through a share-URL request to the bottom menu
 * and onClick(int).
 */
package com.renvenix.golo3.o2o.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.task.SendMessageTask;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.o2o.logic.BusiLogic;
import com.renvenix.golo3.business.o2o.logic.OrderLogic;
import com.renvenix.golo3.cargroup.activity.MyCarGroupActivity;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.dao.ShoppingCartDao;
import com.renvenix.golo3.friends.activity.MobileSelectActivity;
import com.renvenix.golo3.interfaces.favorite.interfaces.MyFavoriteReportInterface;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavUser;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavorParent;
import com.renvenix.golo3.interfaces.im.friends.model.MobileEntity;
import com.renvenix.golo3.interfaces.o2o.model.BusinessBean;
import com.renvenix.golo3.interfaces.o2o.model.Goods;
import com.renvenix.golo3.interfaces.o2o.model.IndGoodsDetail;
import com.renvenix.golo3.interfaces.o2o.model.ShoppingCart;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.RecentlyChatActivity;
import com.renvenix.golo3.register.MyDialog;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.ShareSdkManager;
import com.renvenix.golo3.view.BottomMenu;
import com.renvenix.golo3.view.CustomerEvalWidget;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.GoodsInfoLayout;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatMessage;
import message.task.SendTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class IndGoodsDetailActivity extends BaseActivity implements
		BottomMenu.CallBackListener, ViewPager.OnPageChangeListener,
		PagerSlidingTabStrip.OnTabClickable {

	/** 加载图片类对象 */
	public FinalBitmap finalBitmap;
	/** 点击跳转到选择手机联系人页面 */
	public static final  int SELECT_PHONE_REQUESTCODE = 200;
	/** 请求我的车队代码 */
	public static final int REQ_SELECT_CAR_GROUP = 5;
	/** 用户数据操作管理类 */
	private UserInfoManager userInfoManager;
	/** 是否是golo自营 */
	private boolean isGoloMall = false;

	/** 图片 */
	private ImageView goodsLogo;
	/** 商品名称 */
	private TextView nameTvw;
	/** 价格、原价、已售数量、剩余天数 */
	private TextView priceTvw, oldPriceTvw, soldCountTvw,remainDaysTvw;
	/** 包邮提示 */
	private TextView shopCommentTvw;
	/** 底部 */
	private TextView goBuyTvw, putInShoppingCart,bottomPrice;
	/** 红包提示 */
	private TextView redPaketTvw;
	/** 颜色根容器 */
	private LinearLayout colorsLyt;
	/**
	 * Bottom price row; made visible when the goods is not a golo mall item and again in the
	 * seller build.
	 */
	private LinearLayout buttom_price_lyt;
	/**
	 * Share menu entries, rebuilt on each showShareMenu call; each map holds "id", "text" and
	 * "img_id".
	 */
	private ArrayList<HashMap<String, Object>> itemList = null;
	/** 选中的颜色 */
	private String checkedColor = null;
	/**
	 * Created by showShareMenu; onClick(int) dismisses it, so that handler relies on the menu
	 * having been shown first.
	 */
	private BottomMenu menu = null;
	/** 业务相关 */
	private BusiLogic busiLogic = null;
	/**
	 * Shared OrderLogic used for cart updates; its SHOPPING_CART_UPDATE reply opens the cart page
	 * or shows a failure toast.
	 */
	private OrderLogic orderloLogic = null;
	/**
	 * goodsId is required (onCreate finishes without it); a non-empty sellerId switches the red
	 * packet line to brokerage and is passed on to orders, favorites and shares.
	 */
	private String goodsId, sellerId,sellerName;
	/**
	 * Loaded in onCreate from goods_info_str; used as the title and format argument of every share
	 * text.
	 */
	private String titlesString = null;
	/** 是否已经成功初始化页面 */
	private boolean uiInited = false;


	/** title */
	private PagerSlidingTabStrip pagerSlider = null;
	/** 滚动父容器 */
	private GoodsInfoLayout containerFlt = null;
	/**
	 * Root view of the evaluation widget, shown only on tab index 2.
	 */
	private View evalView;
	/** 用于展示商品图文和参数信息的页面对象 */
	private WebView txtPicWebView, paramsWebView;
	/** 商品图文，参数信息 */
	private String txtPicHtmlTxt, paramHtmlTxt;

	/**
	 * Evaluation widget bound to goodsId; setCurrentItem asks it to load each time tab 2 is
	 * chosen.
	 */
	private CustomerEvalWidget customEval;
	/** 剩余天数 */
	private int remainDays = 0;
	/** 接口数据对象 */
	private IndGoodsDetail result;
	/**
	 * Optional source for goodsId, sellerName and remainDays, used when no share JSON is passed.
	 */
	private BusinessBean businessBean = null;
	/**
	 * When true, calMainScreen subtracts two bar heights instead of three.
	 */
	private boolean isTecSelf = false;

	/**
	 * The goods id is taken from the first source present: share JSON, then the BusinessBean
	 * extra, then the plain "goodsId" extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titlesString = getString(R.string.goods_info_str);
		Intent intent = getIntent();
		businessBean = (BusinessBean) intent.getSerializableExtra("businessBean");

		sellerId = intent.getStringExtra("sellerId");
		String objJson = intent.getStringExtra("share_busi");
		// Share JSON wins even when a BusinessBean is also present; a malformed JSON leaves
		// goodsId unset and the page closes below.
		if (objJson != null && !"".equals(objJson)) {
			parserShareJson(objJson);
		}else if(businessBean!=null){
			goodsId = businessBean.getGoodsId();
			sellerName = businessBean.getFacName();
			remainDays = businessBean.remainDays;
		} else {
			goodsId = intent.getStringExtra("goodsId");
			// sellerName is read from the extras only outside the seller build.
			if (!ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)){
				sellerName = intent.getStringExtra("sellerName");
			}
		}

		// On an empty id nothing is registered and busiLogic, orderloLogic and finalBitmap stay
		// null, which is why onDestroy checks each before use.
		if (StringUtils.isEmpty(goodsId)) {
			Toast.makeText(this, getString(R.string.inval_goods),
					Toast.LENGTH_SHORT).show();
			GoloActivityManager.create().finishActivity();
		}else{
			isGoloMall = intent.getBooleanExtra("isGoloMall", false);
			// Writes the resolved id and a goods type of "1" back into this activity's intent, so
			// later getIntent() readers see it even when it came from JSON or the bean.
			intent.putExtra("goodsId", goodsId);
			intent.putExtra("goodsTypeStr", String.valueOf(1));

			// Reuses the process-wide instance if present; otherwise creates one and registers it
			// so other screens share it.
			busiLogic = Singlton.getInstance(BusiLogic.class);
			if (busiLogic == null) {
				busiLogic = new BusiLogic(context);
				Singlton.setInstance(busiLogic);
			}
			orderloLogic = Singlton.getInstance(OrderLogic.class);
			if (orderloLogic == null) {
				// Built with the application context because the instance is kept in Singlton
				// beyond this activity.
				orderloLogic = new OrderLogic(context.getApplicationContext());
				Singlton.setInstance(orderloLogic);
			}
			// Both registrations are undone in onDestroy; the BusiLogic events handled are the
			// goods data, share URL, seller status and status operation replies.
			orderloLogic.addListener(propertyListener, new int[] { OrderLogic.SHOPPING_CART_UPDATE });
			busiLogic.addListener(propertyListener, new int[] { 4097,
					4098, 4099, 4100 });
			finalBitmap = new FinalBitmap(this);
			userInfoManager = Singlton.getInstance(UserInfoManager.class);
			favoriteInterface = new MyFavoriteReportInterface(this.context);
			// Requested only after the listeners are registered, so the reply cannot arrive
			// unheard.
			doRequest();
		}
	}

	/**
	 * Inflates the layout and builds the tab content; runs from the goods-data success branch and,
	 * when uiInited is false, from errorTip so the no-data view has a layout.
	 */
	private void initUI() {
		if (ApplicationConfig.APP_ID
				.equals(ApplicationConfig.SELLER_APP_ID)){//供应商版
			initView(R.string.goods_detail, R.layout.o2o_ind_goods_detail,
					new int[] {com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
		}else{
			initView(R.string.goods_detail, R.layout.o2o_ind_goods_detail,
					new int[] {com.renvenix.golo3.map.R.drawable.titlebar_share_icon});
		}

		/** 调用基类页面布局结束 */
		buttom_price_lyt = (LinearLayout) findViewById(R.id.buttom_price_lyt);
		goodsLogo = (ImageView) findViewById(R.id.goods_logo_img);
		nameTvw = (TextView) findViewById(R.id.goods_name_tvw);
		priceTvw = (TextView) findViewById(R.id.goods_price_tvw);
		oldPriceTvw = (TextView) findViewById(R.id.goods_old_price_tvw);
		soldCountTvw = (TextView) findViewById(R.id.goods_sold_count_tvw);
		shopCommentTvw = (TextView) findViewById(R.id.goods_shop_comment_tvw);
		pagerSlider = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab);
		containerFlt = (GoodsInfoLayout) findViewById(R.id.info_container_id);
		remainDaysTvw = (TextView) findViewById(R.id.goods_remain_days);
		redPaketTvw = (TextView) findViewById(R.id.red_packet_tvw);
		// The colour swatches go in a row under the goods texts.
		colorsLyt = new LinearLayout(this);
		((LinearLayout) redPaketTvw.getParent()).addView(colorsLyt);

		goBuyTvw = (TextView) findViewById(R.id.o2o_ind_buy_id);
		// Both bottom buttons route to onClick(View), which switches on their ids.
		goBuyTvw.setOnClickListener(this);
		putInShoppingCart = (TextView) findViewById(R.id.o2o_in_shop_cart_id);
		putInShoppingCart.setOnClickListener(this);
		// Outside the golo mall the cart button is hidden and the bottom price row shown instead.
		if (!isGoloMall) {
			putInShoppingCart.setVisibility(View.GONE);
			findViewById(R.id.buttom_price_lyt).setVisibility(View.VISIBLE);

		}
		
		// 供应商版非本人商品先隐藏，卖家商品数据返回后再显示
		if ((StringUtils.isEmpty(sellerId) || !sellerId.equals(userInfoManager
				.getUserId())) && ApplicationConfig.APP_ID
				.equals(ApplicationConfig.SELLER_APP_ID)){
			// Stays invisible until the seller status reply succeeds and propertyListener makes it
			// visible.
			findViewById(R.id.ind_goods_detail_rlt).setVisibility(View.INVISIBLE);

		}

		
		
		// Both web views fill the container and sit stacked; setCurrentItem picks which one is
		// visible.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		txtPicWebView = createWebView();
		paramsWebView = createWebView();
		containerFlt.addView(txtPicWebView, params);
		containerFlt.addView(paramsWebView, params);

		customEval = new CustomerEvalWidget(context);
		// Evaluation list tied to this goods id with a goods type of "1", added as the third
		// container child.
		evalView = customEval.onCreateView(goodsId, String.valueOf(1), containerFlt);
		containerFlt.addView(evalView);
		// Tab titles come from the string array; a tap calls tabClick with the tab index.
		pagerSlider.setViewTitle(R.array.goods_detail_array, this);
		// rightClick ignores title icon taps until this is set.
		uiInited = true;
	}

	/**
	 * Builds a single-column, non-zooming view with caching off and the cache cleared, so each
	 * load fetches fresh content; links stay inside it through HelloWebViewClient.
	 */
	private WebView createWebView() {
		WebView webView = new WebView(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 单列布局
		webSettings.setSupportZoom(false);// 设置不支持缩放
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.clearCache(true);
		webView.setWebViewClient(new HelloWebViewClient());
		return webView;
	}

	/**
	 * Maps the sale status to the bottom label and button: "0" stopped shows start sale in yellow,
	 * "1" on sale shows stop sale in green, "-1" under review shows cancel review in gray, "2"
	 * rejected shows start sale in yellow; any other value leaves the bar unchanged. Needs result
	 * with a non-null status and bottomPrice, which initViewData assigns.
	 */
	public void updaSellerBott() {
		if (result.getShopSellStatus().equals("0")) {
			bottomPrice.setText(getString(R.string.seller_goods_saleStop));
			bottomPrice.setTextSize(14);
			goBuyTvw.setText(getString(R.string.seller_goods_start_sale));
			goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
		} else if (result.getShopSellStatus().equals("1")) {
			bottomPrice.setText(getString(R.string.seller_goods_salenormal));
			bottomPrice.setTextSize(14);
			goBuyTvw.setText(getString(R.string.seller_goods_saleStop));
			goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.green_normal));

		} else if (result.getShopSellStatus().equals("-1")) {
			bottomPrice.setText(getString(R.string.seller_goods_review));
			bottomPrice.setTextSize(14);
			goBuyTvw.setText(getString(R.string.seller_goods_cancle_review));
			goBuyTvw.setBackgroundColor(getResources().getColor(R.color.gray));
			
		} else if (result.getShopSellStatus().equals("2")) {
			bottomPrice.setText(getString(R.string.seller_goods_review_fail));
			bottomPrice.setTextSize(14);
			goBuyTvw.setText(getString(R.string.seller_goods_start_sale));
			goBuyTvw.setBackgroundColor(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal));
		}
	}

	/**
	 * Advances the local status after a successful operation: "0" and "2" go to "-1" (review), "1"
	 * and "-1" go to "0" (stopped). For example a stopped item whose start sale succeeds becomes
	 * "-1" and then shows cancel review.
	 */
	private void updaGoodsta() {
		if (result.getShopSellStatus().equals("0")) {

			result.setShopSellStatus("-1");

		} else if (result.getShopSellStatus().equals("1")) {
			result.setShopSellStatus("0");
		} else if (result.getShopSellStatus().equals("-1")) {

			result.setShopSellStatus("0");

		} else if (result.getShopSellStatus().equals("2")) {

			result.setShopSellStatus("-1");

		}

	}

	/**
	 * Tab index maps straight onto the content index used by setCurrentItem.
	 */
	@Override
	public void tabClick(int id) {
		setCurrentItem(id);
	}

	/**
	 * Loads the HTML string with no base URL, so relative links in it have nothing to resolve
	 * against; any exception is only printed.
	 */
	private void initWebViewData(WebView webView,
			String htmlTxt) {
		try {
			webView.loadDataWithBaseURL(null,
					htmlTxt, "text/html", "utf-8", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Index 0 shows the rich text, 1 the parameters, 2 the evaluations; any other index only calls
	 * switchView.
	 */
	private void setCurrentItem(int position) {
		containerFlt.switchView(position);
		switch (position) {
		case 0:
			evalView.setVisibility(View.GONE);
			txtPicWebView.setVisibility(View.VISIBLE);
			paramsWebView.setVisibility(View.GONE);
			break;
		case 1:
			evalView.setVisibility(View.GONE);
			txtPicWebView.setVisibility(View.GONE);
			paramsWebView.setVisibility(View.VISIBLE);
			break;
		case 2:
			// Reloads evaluations on every switch to this tab rather than once.
			customEval.loadData();
			evalView.setVisibility(View.VISIBLE);
			txtPicWebView.setVisibility(View.GONE);
			paramsWebView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * 给控件赋数据
	 */
	private void initViewData() {
		// Highlight colour for the numbers inside the remaining-days and red packet sentences.
		int color = context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal);
		if (result != null) {
			Goods goods = result.getGoods();
			// The same default image is used while loading and on failure.
			finalBitmap.display(goodsLogo, goods.getImg_url(),
					getResources().getDrawable(R.drawable.golo_other_default_image),
					getResources().getDrawable(R.drawable.golo_other_default_image));
			nameTvw.setText(goods.getName());
			priceTvw.setText(String.format(getString(R.string.business_money_sign),
					goods.getPrice()));
			oldPriceTvw.setText(String.format(
					getString(R.string.business_money_sign),
					goods.getMarket_price()));

			// ORs in the strike-through flag so the existing paint flags are kept.
			oldPriceTvw.getPaint().setFlags(oldPriceTvw.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			String allCountString = String.format(context.getResources().getString(
					R.string.business_sold), String.valueOf(goods.getSoldCount()));
			// Formats the full sentence, then highlights the count text inside it.
			soldCountTvw
					.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), allCountString,String.valueOf(result.getGoods()
							.getSoldCount())));

			// An empty, "-1" or "0" end date hides the line; any other value is shown highlighted
			// in the remaining-days sentence.
			if (StringUtils.isEmpty(goods.getEdate())) {
				remainDaysTvw.setVisibility(View.GONE);
			} else if ("-1".equals(goods.getEdate())) {
				remainDaysTvw.setVisibility(View.GONE);
			} else if ("0".equals(goods.getEdate())) {
				remainDaysTvw.setVisibility(View.GONE);
			} else {
				String allDaysString = String.format(context.getResources().getString(R.string.business_surplus),goods.getEdate());
				remainDaysTvw.setText(Utils.getColorSpannBuilder(color, allDaysString,
						goods.getEdate()));
			}

			// bottomPrice is first assigned here, so updaSellerBott can only run after this
			// method.
			bottomPrice = (TextView) findViewById(R.id.txt_price);
			bottomPrice.setText(String.format(
					getString(R.string.business_money_sign), result.getGoods()
							.getPrice()));
			TextView bottomMarketPrice = (TextView) findViewById(R.id.txt_market_price);
			bottomMarketPrice.setText(String.format(
					getString(R.string.business_money_sign), result.getGoods()
							.getMarket_price()));
			bottomMarketPrice.getPaint().setFlags(
					bottomMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			// In the seller build the bottom bar is blanked and the seller status requested; the
			// reply fills it through updaSellerBott.
			if (ApplicationConfig.APP_ID
					.equals(ApplicationConfig.SELLER_APP_ID)){
				bottomMarketPrice.setVisibility(View.GONE);
				putInShoppingCart.setVisibility(View.GONE);
				buttom_price_lyt.setVisibility(View.VISIBLE);
				busiLogic.getSellerIndGoods(goodsId);
				bottomPrice.setText("");
			    goBuyTvw.setText("");
			}
			
			soldCountTvw
					.setText(Utils.getColorSpannBuilder(getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), allCountString,String.valueOf(result.getGoods()
							.getSoldCount())));
			// Only "0" shows the not-free-shipping text; any other value, null included, shows the
			// free-shipping text.
			if ("0".equals(result.getFreeShip())){
				shopCommentTvw.setText(getString(R.string.not_mail_str));
			}else{
				shopCommentTvw.setText(getString(R.string.mail_str));
			}
			SparseArray<String> colors = result.getColors();

			if (colors != null) {
				// The loop runs colors.size() times; each swatch gets a 1-based key.
				int sizeCount = colors.size() + 1;
				for (int i = 0; i < sizeCount-1; i++) {
					// Each color is a 6-digit RGB hex string, the i-th value of the SparseArray
					// (the parser keys them 0..size-1). Prefixing "FF" makes the color fully
					// opaque: "FF0000" becomes "FFFF0000", and intValue() gives 0xFFFF0000, the
					// negative int -65536, which setBackgroundColor accepts as ARGB.
					BigInteger bi = new BigInteger("FF"+colors.valueAt(i),16);
					
					createGoodsColor(bi.intValue(), i + 1);
				}
			}

			// Without a sellerId the red packet price is shown when above zero; with one the
			// brokerage string is shown when non-empty.
			if (StringUtils.isEmpty(sellerId)) {
				float redPrice = result.getGoods().getRedPacPrice();
				if (redPaketTvw != null){
					if (redPrice <=0){
						redPaketTvw.setVisibility(View.GONE);
					}else{
						redPaketTvw.setVisibility(View.VISIBLE);
						// The float goes through num2Format before it is inserted and highlighted.
						String honbao = StringUtils.num2Format.format(redPrice);
						String redPacketStr = String.format(
								context.getResources().getString(
										R.string.back_red_packet), honbao);
						redPaketTvw.setText(Utils.getColorSpannBuilder(color,
								redPacketStr, honbao));
					}
				}
			} else {
				String broker = result.getGoods().getBrokerage();
				if (redPaketTvw != null){
					if (StringUtils.isEmpty(broker)){
						redPaketTvw.setVisibility(View.GONE);
					}else{
						redPaketTvw.setVisibility(View.VISIBLE);
						String redPacketStr = String.format(
								context.getResources().getString(
										R.string.back_red_packet), broker);
						redPaketTvw.setText(Utils.getColorSpannBuilder(color,
								redPacketStr, broker));
					}
				}
			}
			// Sizes the image before the web views are filled and the first tab selected.
			calMainScreen();
			setTxtPicHtmlTxt(result.getTxtPic());
			setParamHtmlTxt(result.getParams());

			// Loads both HTML bodies up front, then shows tab 0.
			initWebViewData(txtPicWebView, getTxtPicHtmlTxt());
			initWebViewData(paramsWebView, getParamHtmlTxt());
			setCurrentItem(0);
		}

	}

	/**
	 * Sets the goods image height to 80% of the screen height left after the bars. Example,
	 * assuming dip2px multiplies by 3: 1920 - 180 - 150 - 120 = 1470, and 1470 * 0.8 gives 1176
	 * px.
	 */
	private void calMainScreen() {
		int screenH = 0;
		int[] wh = WindowUtils.getDisplayWidthAndHeight(context);
		if (isTecSelf) {
			screenH = wh[1] - WindowUtils.dip2px(50)
					- WindowUtils.dip2px(40);
		} else {
			screenH = wh[1] - WindowUtils.dip2px(60)
					- WindowUtils.dip2px(50)
					- WindowUtils.dip2px(40);
		}

		// The cast requires the image's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goodsLogo
				.getLayoutParams();

		int imgH = (int) (screenH * 0.8f);
		params.height = imgH;
		goodsLogo.setLayoutParams(params);
	}

	/**
	 * The ViewPager callbacks do nothing; tab switching goes through tabClick.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageSelected(int index) {
	}

	/**
	 * initViewData stores both HTML strings and reads them straight back when loading the web
	 * views.
	 */
	public String getTxtPicHtmlTxt() {
		return txtPicHtmlTxt;
	}

	private void setTxtPicHtmlTxt(String txtPicHtmlTxt) {
		this.txtPicHtmlTxt = txtPicHtmlTxt;
	}

	public String getParamHtmlTxt() {
		return paramHtmlTxt;
	}

	private void setParamHtmlTxt(String paramHtmlTxt) {
		this.paramHtmlTxt = paramHtmlTxt;
	}

	/**
	 * Adds one 30 dp square of the given ARGB colour to colorsLyt; tapping it stores
	 * {"color":"<key>"} in checkedColor and toasts the colour's int value.
	 */
	private void createGoodsColor(int color, int key) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				WindowUtils.dip2px(30),
				WindowUtils.dip2px(30));
		// The margins are raw pixels, unlike the size, which goes through dip2px.
		params.leftMargin = 5;
		params.rightMargin = 5;
		TextView tvw = new TextView(this);
		tvw.setBackgroundColor(color);

		tvw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					JSONObject jobj = new JSONObject();
					jobj.put("color", String.valueOf(key));
					checkedColor = jobj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Toast.makeText(IndGoodsDetailActivity.this,
						String.valueOf(color), Toast.LENGTH_SHORT).show();
			}
		});
		colorsLyt.addView(tvw, params);
	}

	/** 初始化请求数据方法 */
	private void doRequest() {
		// With no network the no-data view and retry appear at once; otherwise a progress dialog
		// shows until propertyListener receives any event.
		if (!Utils.isNetworkAccessiable(GoloApplication.context)) {
			errorTip(R.string.network_ineffective);
		} else {
			GoloProgressDialog.showProgressDialog(this, com.renvenix.golo3.map.R.string.string_loading);
			busiLogic.getIndGoods(goodsId);
		}
	}

	/**
	 * Makes sure the layout exists before the no-data view is shown; its retry action calls
	 * doRequest again.
	 */
	private void errorTip(int tipStrRes) {
		if (!uiInited) {
			initUI();
		}
		showNodataView(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doRequest();
			}
		}, tipStrRes, R.string.cargroup_infomation_click_refresh);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Button taps are dropped while Utils.isTooWorryClick() returns true.
		if (!Utils.isTooWorryClick())
			switch (v.getId()) {

			case R.id.o2o_in_shop_cart_id:// 加入购物车
				putInShoppingCart();
				break;
			case R.id.o2o_ind_buy_id:// 直接购买
				// The seller build sends the goods id and current status as a sale-status
				// operation; the reply is handled in propertyListener, which advances the status.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("goods_id", String.valueOf(goodsId));
					
					if (!"".equals(result.getShopSellStatus())&& result.getShopSellStatus() != null){
						
						params.put("goods_status", result.getShopSellStatus());
					}

					busiLogic.OperateSellerIndGoods(params);

				} else {
					goBuy();
				}

				break;
			default:
				break;
			}
	}

	/** 把商品加入购物车 */
	private void putInShoppingCart() {
		Goods goods = result.getGoods();
		ShoppingCartDao dao = new ShoppingCartDao(context);
		int newGoodsCount = dao.queryGoodsCount(goods.getPub_id(), goods.getId());
		int count;
		if (newGoodsCount != -1) {// 该商品已在购物车,数量加1
			count = newGoodsCount+1;
		}else{
			count = 1;
		}
		goods.setGoodsCount(count);
		orderloLogic.updateSingleShoppingCart(goods);
	}

	/**
	 * Requires login; wraps the goods as a one-item cart with goods type 1 and marks it as not
	 * coming from the cart page.
	 */
	public void goBuy() {

		if (userInfoManager.checkIsLogin()) {
			Intent mIntent = new Intent(this, IndOrderSubmitActivity.class);
			result.getGoods().setGoodsType(1);
			ShoppingCart shoppingcart = ShoppingCart
					.createSinglGoodsObj(result.getGoods());
			mIntent.putExtra("sellerId", sellerId);
			mIntent.putExtra("shoppingcart", shoppingcart);
			mIntent.putExtra("isShoppincartIntent", false);
			startActivity(mIntent);
		} else {
			showActivity(context, LoginActivity.class);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (finalBitmap != null)
			finalBitmap.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (finalBitmap != null)
			finalBitmap.onResume();
	}

	/**
	 * Unregisters from both logic singletons and the share manager and closes their requests, so
	 * replies no longer reach this finished page.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (busiLogic != null) {
			busiLogic.closeRequest();
			busiLogic.removeListener(propertyListener);
		}
		
		if(orderloLogic!=null){
			orderloLogic.closeRequest();
			orderloLogic.removeListener(propertyListener);
		}
		if (finalBitmap != null)
			finalBitmap.clearCache();
		if(favoriteInterface!=null){
			favoriteInterface.destroy();
		}
		ShareSdkManager.getInstance().removeListener(propertyListener);
	}

	/**
	 * Runs when the share URL reply arrives; registers for share status, then builds the eight
	 * menu entries in a fixed order whose ids onClick(int) matches.
	 */
	private void showShareMenu() {
		ShareSdkManager.getInstance().initSDK(context);
		ShareSdkManager.getInstance().addListener(propertyListener,ShareSdkManager.SHARE_STATUS_CHANGE);
		menu = new BottomMenu(this);
		itemList = new ArrayList<HashMap<String, Object>>();
		// Texts and drawables are paired by index, so both arrays must keep the same length and
		// order.
		String[] menuString = {
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_golo_friend),
				resources.getString(R.string.find_group_golo_text),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_zone),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_wechar_friend_circle),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_qq_sin_weibo),
				resources.getString(com.renvenix.golo3.map.R.string.bottom_menu_sub_phonecontracts)};

		int[] menuDrawables = {
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_friend_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_golo_group,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_qq_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_zone_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_wechar_circle_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_sinweibo_b,
				com.renvenix.golo3.map.R.drawable.bottom_menu_sub_contracts_friend_b };

		for (int i = 0; i < menuString.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// Ids are a fixed base plus the index; the cases in onClick(int) use the same values
			// in the same order.
			map.put("id", 2130706432 + i);
			map.put("text", menuString[i]);
			map.put("img_id", menuDrawables[i]);
			itemList.add(map);
		}
		menu.setCallBackListener(this);
		menu.showShareMenu(itemList, title_right_layout, 3);

	}
	/** 审核失败对话框 */
	private MyDialog dialog;

	/**
	 * Shows the rejection reason with only an OK button; the cancel button ends hidden because its
	 * last setting is false, and taps outside do not close it.
	 */
	private void reviewFaildialog(){
		dialog = new MyDialog(this, 2,4);
		dialog.show();
		dialog.setDialogButtonCancelVisible(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setDialogTitle(getString(R.string.seller_goods_review_fail));
		dialog.setDialogTitleColor(getResources().getColor(R.color.black_font_color));
		dialog.setDialogMessage(
				getString(R.string.violation_info_whay)+result.getReason());
		dialog.setDialogButtonCancelVisible(false);
		dialog.setListener(new MyDialog.MyDialogClickListener() {
			@Override
			public void onBtnClick(int vId) {
				switch (vId) {
				case R.id.btn_ok:
					dialog.dismiss();
					break;

				default:
					break;
				}

			}
		});
	}

	/** 分享菜单点击处理 */
	@Override
	public void onClick(int id) {
		// Every share needs busiLogic.shareUrl; when it is null only a failure toast appears. The
		// menu is dismissed before any branch runs.
		Wechat.ShareParams shareParams = new Wechat.ShareParams();
		shareParams.url = busiLogic.shareUrl;
		menu.dismissShareMenu();
		if (shareParams.url == null) {
			Toast.makeText(context, resources.getString(R.string.share_failed_golo), Toast.LENGTH_SHORT).show();
		} else {

			switch (id) {
			// First entry: forwards a chat message carrying the package_services JSON to the
			// recent-chat picker, then finishes this page; login required.
			case 2130706432:
				if (userInfoManager.checkIsLogin()) {

					ChatMessage message = new ChatMessage();
					message.setRoomType(MessageParameters.Type.single.name());
					message.setSpeakerId(ApplicationConfig.getUserId());
					message.setStatus(ChatMessage.STATUS.init.name());
					message.setFlag(ChatMessage.FLAG.read.name());
					message.setType(1);
					// Timestamp is shifted by the stored server time deviation.
					message.setTime(System.currentTimeMillis() + MessageParameters.server_time_deviation);
					message.setText(String.format(getString(R.string.business_share_info), titlesString));
					message.putContentJsonObject("package_services", createShareJson());

					Intent forwardIntent = new Intent(this.context, RecentlyChatActivity.class);
					forwardIntent.putExtra("forward", message);
					startActivity(forwardIntent);
					GoloActivityManager.create().finishActivity(this);
				} else {
					showActivity(context, LoginActivity.class);
				}
				break;
			// Second entry opens the car group picker with flag 19; chosen ids come back in
			// onActivityResult under REQ_SELECT_CAR_GROUP.
			case 2130706433:
				if(userInfoManager.checkIsLogin()){
					Intent intent = new Intent(context,MyCarGroupActivity.class);
					intent.putExtra("flag", 19);
					startActivityForResult(intent, REQ_SELECT_CAR_GROUP);
				}else{
					showActivity(context, LoginActivity.class);
				}
				break;
			case 2130706434:// QQ好友
				// Platform shares below pass the share URL as link and title link, with the
				// formatted share text and the page title.
				QQ.ShareParams QQParams = new QQ.ShareParams();
				QQParams.setUrl(shareParams.url);
				QQParams.setText(String.format(getString(R.string.business_share_info), titlesString));
				QQParams.setTitle(titlesString);
				QQParams.setTitleUrl(shareParams.url); // 标题的超链接
				QQParams.setImageUrl("http://files.shop.example/face/def/g2x.jpg");
				ShareSdkManager.getInstance().shareToPlatform(context, QQ.NAME, QQParams);

				break;
			case 2130706435:// QQ空间
				QZone.ShareParams sp = new QZone.ShareParams();
				sp.setUrl(shareParams.url);
				sp.setTitle(titlesString);
				sp.setTitleUrl(shareParams.url); // 标题的超链接
				sp.setSite(titlesString);
				sp.setSiteUrl(shareParams.url);
				sp.setText(String.format(getString(R.string.business_share_info), titlesString));
				sp.setImageUrl("http://files.shop.example/face/def/g2x.jpg");
				sp.setShareType(4);
				ShareSdkManager.getInstance().shareToPlatform(context, QZone.NAME, sp);
				break;
			case 2130706436:// 微信好友
				shareParams.setUrl(shareParams.url);
				shareParams.setText(String.format(getString(R.string.business_share_info), titlesString));
				shareParams.setImageUrl("http://files.shop.example/face/def/g2x.jpg");
				shareParams.shareType = 4;
				ShareSdkManager.getInstance().shareToPlatform(context, Wechat.NAME, shareParams);
				break;

			case 2130706437:
				ShareSdkManager.getInstance().shareToWxfriends(context, String.format(
						resources.getString(R.string.business_share_info),
						titlesString),
						"http://files.shop.example/face/def/g2x.jpg",
						shareParams.url);
				break;
			case 2130706438:
				ShareSdkManager.getInstance()
						.shareToSinaWeibo(
								context,
								String.format(
										resources
												.getString(R.string.business_share_info),
										titlesString),
										"http://files.shop.example/face/def/g2x.jpg",
										shareParams.url);
				break;
			// Last entry opens the contact picker; the chosen numbers get an SMS in
			// onActivityResult.
			case 2130706439:// 短信
				showActivityForResult(context, MobileSelectActivity.class, SELECT_PHONE_REQUESTCODE);
				
				break;
			default:
				break;
			}
		}

	}

	/** 右侧title图标点击处理 */
	@Override
	protected void rightClick(int index) {
		if (uiInited && result != null) {
			switch (index) {
			case 0:
				busiLogic.getGoodsDetailUrl(goodsId);
				break;
			case 1:
				if (ApplicationConfig.APP_ID
						.equals(ApplicationConfig.SELLER_APP_ID)) {
					busiLogic.getGoodsDetailUrl(goodsId);

				} else {
					if (userInfoManager.checkIsLogin()) {
						Goods goods = result.getGoods();
						if (goods != null) {
							GoloProgressDialog.showProgressDialog(context, null);
							FavorParent favorParent = new FavorParent();
							FavUser favUser = new FavUser();
							favUser.setUser_id(userInfoManager.getUserId());
							favorParent.setFavUser(favUser);
							favorParent.setType("goods");
							// Sets goods type 1 and pub_id to sellerId on the shared Goods object,
							// which cart and buy also read.
							goods.setGoodsType(1);
							goods.setPub_id(sellerId);
							favorParent.setGoods(goods);
							try {
								favoriteInterface.collectAdd(favorParent, false, listener);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {
						showActivity(context, LoginActivity.class);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/** 收藏接口 */
	private MyFavoriteReportInterface favoriteInterface;
	/**
	 * State code 4 is success, where flag "0" means the item was already a favorite; every other
	 * state code shows the failure toast. The progress dialog is dismissed first in each case.
	 */
	private HttpResponseEntityCallBack<FavorParent> listener = new HttpResponseEntityCallBack<FavorParent>() {
		@Override
		public void onResponse(int stateCode, int cmdCode, int code, String msg,
				FavorParent data) {
			GoloProgressDialog.dismissProgressDialog(context);
			switch (stateCode) {
			case 4:
				if ("0".equals(data.getFlag())) {
					Toast.makeText(context, getString(R.string.fav_already_favorites), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, getString(R.string.fav_succ), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				Toast.makeText(context, getString(R.string.fav_fail), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/** 商品分享json */
	private JSONObject createShareJson() {
		final String id = "1";
		final String shareIntegration = "1";
		JSONObject object = null;
		if (!StringUtils.isEmpty(goodsId)) {
			object = new JSONObject();
			try {
				object.put("type", id);
				object.put("id", goodsId);
				object.put("is_golo_goods", shareIntegration);
				object.put("sellerId", sellerId);

			} catch (JSONException e) {
				e.printStackTrace();
				object = null;
			}
		}
		return object;
	}

	/** package_services json */
	private void parserShareJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			if (object.has("sellerId"))
				sellerId = object.getString("sellerId");
			if (object.has("id")) {
				goodsId = object.getString("id");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The group share needs RESULT_OK and at least one id; its callbacks post their toasts through
	 * runOnUiThread so they run on the UI thread whichever thread calls back.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_SELECT_CAR_GROUP:
				@SuppressWarnings("unchecked")
				List<String> groupIds = (List<String>)data.getSerializableExtra("shareIds");
				if(groupIds != null&&groupIds.size() > 0){
					SendMessageTask sendTask = new SendMessageTask();
					try{
						sendTask.sendPackageMessage(groupIds, 
								String.format(resources.getString(R.string.business_share_info), titlesString),//content
								goodsId, 
								"1", 
								"1", sellerId, 
								MessageParameters.Type.group,
								new SendTask.Callback() {
							@Override
							public void sendFailed() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.share_failed_golo, Toast.LENGTH_SHORT).show();
									}
								});

							}
							@Override
							public void sendSuccessfully() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.share_send_suc, Toast.LENGTH_SHORT).show();

									}
								});
							}
						});
						
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
		// The contact result is checked outside the RESULT_OK switch and only needs non-null data;
		// the share URL is appended to the message text.
		if (requestCode == SELECT_PHONE_REQUESTCODE) {
			if (null != data) {
				@SuppressWarnings("unchecked")
				List<MobileEntity> inviteList = (List<MobileEntity>) data.getSerializableExtra("FRIENDS_MOBILE_INVITE_RESULT");
				GoloIntentManager.startPhoneMessege(this, inviteList, String.format(resources.getString(R.string.business_share_info), titlesString)+busiLogic.shareUrl);
			}
		}
	}
	/** 展示商品详情信息,并处理超链接 */
	private class HelloWebViewClient extends WebViewClient {
		/**
		 * Returning true after loadUrl keeps every link inside this view instead of an outside
		 * browser.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

	/** 业务数据监听事件 */
	private PropertyListener propertyListener = new PropertyListener() {
		@Override
		public void onMessageReceive(Object sender, int eventID, Object... objects) {
			// The progress dialog is dismissed on every event, before the sender is checked.
			GoloProgressDialog.dismissProgressDialog(IndGoodsDetailActivity.this);
			if (sender instanceof BusiLogic) {
				switch (eventID) {
				case 4098:// 商品数据
					// objects[0] carries "succ", "nodata" or another result word; on success
					// objects[1] holds the parsed detail.
					String res = String.valueOf(objects[0]);
					if("succ".equals(res)){
						IndGoodsDetail detailRes = (IndGoodsDetail) objects[1];
						result = detailRes;
						// The layout must exist before initViewData finds and fills its views.
						initUI();
						initViewData();

					}else if("nodata".equals(res)){
						errorTip(R.string.load_data_null);
					}else{
						errorTip(R.string.load_data_failed);
					}
					break;
				case 4097: // 分享商品信息
					showShareMenu();
					break;
				case 4099:// 卖家商品状态

					String seller_res = String.valueOf(objects[0]);
					if("succ".equals(seller_res)){
						findViewById(R.id.ind_goods_detail_rlt).setVisibility(View.VISIBLE);
						IndGoodsDetail detailRes = (IndGoodsDetail) objects[1];
						// Only status and reason are copied into the existing result; the rest of
						// the goods data is kept.
						result.setShopSellStatus(detailRes.getShopSellStatus());
						result.setReason(detailRes.getReason());
						updaSellerBott();
						//审核驳回
						if (detailRes.getShopSellStatus().equals("2")) {
						reviewFaildialog();
						}

					}else if("nodata".equals(seller_res)){
						errorTip(R.string.load_data_null);
					}else{
						errorTip(R.string.load_data_failed);
					}


					break;

				case 4100:// 商品上下架操作
					String operate_res = String.valueOf(objects[0]);

					if("succ".equals(operate_res)){
						// Advances the local status first so updaSellerBott shows the new state.
						updaGoodsta();
						updaSellerBott();




						Toast.makeText(IndGoodsDetailActivity.this,
								getString(R.string.seller_goods_operate_succsess), 1000).show();


					}else{

						Toast.makeText(IndGoodsDetailActivity.this,
								getString(R.string.operation_failure), 1000).show();

					}

					break;
					
					
				default:
					break;
				}
			} else if (sender instanceof ShareSdkManager) {
				switch (eventID) {
				default:
					break;
				}
			} else if (sender instanceof OrderLogic) {
				switch (eventID) {
				case OrderLogic.SHOPPING_CART_UPDATE:
					String flag = String.valueOf(objects[0]);
					// On success the cart page opens; otherwise a failure toast is shown.
					if("succ".equals(flag)){
						Intent intent = new Intent(context,ShoppingCartActivity.class);
						startActivity(intent);
					}else{
						Toast.makeText(context, getString(R.string.shopping_cart_failed), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			}
		}
	};
}
