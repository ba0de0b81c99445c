/*
 * Lets a seller verify a customer's consume code on a screen that hosts two sliding pages built by
 * ConsumeAdapter. openPopupWindow takes a VaildEnty. For goods type "6" it shows a full-screen
 * popup with the buyer's face, name, expiry, price and emergency details, where tapping plays the
 * voice note and tapping the mobile number dials it. Any other type only gets a toast. Confirming
 * sends the entry's service item ids and consume code through OrderInterfaces, and a success fires
 * EmergencyLogic event 33 and finishes the screen. Voice playback state lives in vp and animaition
 * and is released in onDestroy.
 */
package com.renvenix.golo3.car.maintenance.activity;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.car.maintenance.adapter.ConsumeAdapter;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.map.model.EmergencyMy;
import com.renvenix.golo3.interfaces.o2o.interfaces.OrderInterfaces;
import com.renvenix.golo3.interfaces.o2o.model.VaildEnty;
import com.renvenix.golo3.interfaces.o2o.model.VaildItem;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;

import java.util.List;

public class ConsumeActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener
{
	private ConsumeAdapter consumeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before setTileView so the default head drawable and FinalBitmap are ready for any
		// popup.
		headLoadImage = resources.getDrawable(R.drawable.square_default_head);
		mBitmap = new FinalBitmap(context);
		setTileView();
	}

	/**
	 * 设置自定义TitleIndicator和addView
	 */
	public void setTileView()
	{
		// 滑动监听
		setOnPageChangeListener(this);
		String[] titles = { getResources().getString(com.renvenix.golo3.seller.R.string.sao_yi_sao), 
				getResources().getString(com.renvenix.golo3.seller.R.string.string_of_number_check_is) };
		// The adapter is created only once, so a repeat call to setTileView reuses the existing
		// pages.
		if (consumeAdapter == null)
		{
			consumeAdapter = new ConsumeAdapter(null, getSupportFragmentManager(), titles);
		}
		initSlidableFragment(com.renvenix.golo3.seller.R.string.emergency_service_verify, consumeAdapter);
	}

	@Override
	public void onPageSelected(int position)
	{

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2)
	{

	}

	@Override
	public void onPageScrollStateChanged(int arg0)
	{

	}

	private RelativeLayout popupView;
	private PopupWindow popupWindow;
	VaildEnty currentVaildEnty;
	ImageView diagnosis_image;
	TextView diagnosis_nickName;
	TextView diagnosis_time;
	TextView diagnosis_price;
	private FinalBitmap mBitmap;
	private Drawable headLoadImage;
	TextView addressText;
	TextView carText;
	TextView mobileText;
	TextView voice_longText;
	TextView tagText;
	private EmergencyMy emergencyMy;
	ImageView playImage;
	MediaPlayer mediaPlayer;
	VoicePlayImpl vp = new VoicePlayImpl();
	private AnimationDrawable animaition;

	public void openPopupWindow(VaildEnty vaildEnty)
	{
		// Kept in a field because the confirm handler in onClick reads the service items and
		// consume code of the entry shown.
		currentVaildEnty = vaildEnty;
		if (currentVaildEnty.getGoods_type().equals("6"))
		{
			popupView = (RelativeLayout) inflater.inflate(com.renvenix.golo3.seller.R.layout.diagnosis_popup_window, null);
			// Both buttons route to this activity's onClick, which tells them apart by id.
			popupView.findViewById(com.renvenix.golo3.seller.R.id.cancel).setOnClickListener(this);
			popupView.findViewById(com.renvenix.golo3.seller.R.id.confirm).setOnClickListener(this);
			diagnosis_image = (ImageView) popupView.findViewById(com.renvenix.golo3.seller.R.id.diagnosis_image);
			diagnosis_nickName = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.nick_name);
			diagnosis_time = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.emy_time);
			diagnosis_price = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.money);

			addressText = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.address);
			carText = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.car_name);
			mobileText = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.mobile);
			voice_longText = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.voice_long);
			playImage = (ImageView) popupView.findViewById(com.renvenix.golo3.seller.R.id.voice_img);
			tagText = (TextView) popupView.findViewById(com.renvenix.golo3.seller.R.id.tag_text);

			if (!StringUtils.isEmpty(vaildEnty.getUser_face()))
			{
				mBitmap.display(diagnosis_image, vaildEnty.getUser_face(), headLoadImage);
			}
			else
			{
				diagnosis_image.setImageResource(R.drawable.square_default_head);
			}
			diagnosis_nickName.setText(vaildEnty.getUser_name());
			if (!Utils.isEmpty(vaildEnty.getEnd_time()))
			{
				// End time is in seconds and is scaled to milliseconds for DateUtil, so "1700"
				// becomes 1700000. A missing end time leaves the time view unset, and a
				// non-numeric one makes Long.parseLong throw.
				diagnosis_time.setText(resources.getString(com.renvenix.golo3.seller.R.string.conrume_last_date) + DateUtil.formatTime(Long.parseLong(vaildEnty.getEnd_time()) * 1000));
			}
			diagnosis_price.setText(StringUtils.getFormatPriceMoney(vaildEnty.getGoods_price()));

			// This local hides the field of the same name. initEmerfencyInfo stores it into the
			// field, which the voice and dial listeners read when tapped.
			EmergencyMy emergencyMy = vaildEnty.getEmergencyMy();
			initEmerfencyInfo(emergencyMy);
			// Any popup still open from an earlier entry is dismissed before its replacement is
			// shown.
			if (popupWindow != null)
			{
				popupWindow.dismiss();
			}
			popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			// A transparent background is set alongside outside touch and focus, and update()
			// applies these settings to the window already showing.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.update();
		}
		else
		{
			Toast.makeText(context, com.renvenix.golo3.seller.R.string.no_use_qrcode, Toast.LENGTH_SHORT).show();
		}
	}

	private void initEmerfencyInfo(EmergencyMy emergency)
	{
		emergencyMy = emergency;
		addressText.setText(emergencyMy.getAddr());
		tagText.setText(emergencyMy.getTag());
		// With no car info the car text is left untouched. Otherwise a brand "A" and series "B"
		// show "A/B", only one shows that one alone, and neither hides the view.
		if (emergencyMy.getCar_info() != null)
		{
			String carBrand = emergencyMy.getCar_info().getCar_brand();
			String carSeries = emergencyMy.getCar_info().getCar_series();
			// 车型
			if (TextUtils.isEmpty(carBrand) && TextUtils.isEmpty(carSeries))
			{
				carText.setVisibility(View.GONE);
			}
			else
			{
				if (!TextUtils.isEmpty(carBrand) && !TextUtils.isEmpty(carSeries))
				{
					carText.setText(carBrand + "/" + carSeries);
				}
				else
				{
					if (!TextUtils.isEmpty(carBrand))
					{
						carText.setText(carBrand);
					}
					else
					{
						carText.setText(carSeries);
					}
				}
			}
		}
		voice_longText.setText(Utils.getVoiceLong(emergencyMy.getVoiceLong()));
		// The listeners read the emergencyMy field at tap time, so they act on the entry passed
		// last.
		playImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				playVoice(emergencyMy.getVoice());
			}
		});
		mobileText.setText(emergencyMy.getMoblie());
		mobileText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				if (!TextUtils.isEmpty(emergencyMy.getMoblie()))
				{
					Utils.actionDial(context, emergencyMy.getMoblie());
				}
				else
				{
					Toast.makeText(context, com.renvenix.golo3.seller.R.string.emergency_mobile, Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case com.renvenix.golo3.seller.R.id.cancel:
			popupWindow.dismiss();
			break;
		case com.renvenix.golo3.seller.R.id.confirm:
			popupWindow.dismiss();
			// Builds a comma-separated id list: items 3, 5 and 8 append "3,5,8," and the last pass
			// deletes the trailing comma, giving "3,5,8". An empty item list sends an empty
			// string.
			StringBuffer text = new StringBuffer();
			List<VaildItem> myList = currentVaildEnty.getService_item();
			for (int i = 0; i < myList.size(); i++)
			{
				VaildItem item = myList.get(i);
				text.append(item.getItem_id() + ",");
				if (i == myList.size() - 1)
				{
					text.deleteCharAt(text.length() - 1);
				}
			}
			OrderInterfaces orderInterfaces = new OrderInterfaces(context);
			orderInterfaces.useConsumeVaild(text.toString(), currentVaildEnty.getConsume_code(), new HttpResponseEntityCallBack<String>() {
				@Override
				public void onResponse(int stateCode, int cmdCode, int code, String msg, String response)
				{
					// State code 4 is the only case treated as success. For any other the server
					// message is shown and the screen stays open.
					switch (stateCode)
					{
					case 4: {
						Toast.makeText(context, getResources().getString(com.renvenix.golo3.seller.R.string.seller_shop_ok), Toast.LENGTH_LONG).show();
						Singlton.getInstance(EmergencyLogic.class).fireEvent(33);
						GoloActivityManager.create().finishActivity();
					}
						break;
					default:
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			});
			break;
		}
	}

	private void playVoice(final String playPath)
	{
		// An empty path does nothing. Otherwise the player is stopped first and a running
		// animation is reset to its first frame. The play image's background, which must be an
		// AnimationDrawable, is then handed to vp before playback starts.
		if (!StringUtils.isEmpty(playPath))
		{
			vp.onDestory();
			if (animaition != null && animaition.isRunning())
			{
				animaition.stop();
				animaition.selectDrawable(0);
				animaition = null;
			}
			animaition = (AnimationDrawable) playImage.getBackground();
			animaition.selectDrawable(0);
			vp.setAnimaition(animaition);

			if (vp != null)
			{
				vp.play(playPath);
			}
		}
	}

	public void stopAnimaition()
	{
		if (animaition != null)
		{
			animaition.stop();
			animaition = null;
		}
	}
	@Override
	protected void onDestroy()
	{
		// Playback is stopped and the animation dropped before the superclass teardown.
		vp.onDestory();
		stopAnimaition();
		super.onDestroy();
	}
}
