/*
 * Shows a shop's chat room as a sliding, tabbed detail screen. onCreate caches the WindowManager
 * in a static field, then initData reads the ChatRoom and role extras, settles on a role, and
 * calls initView. initView builds the tab titles from string-array resources, creates the fragment
 * adapter, resolves the shop attribute, and registers itself as the page listener. The back key
 * and the left title button fire an event before finishing through GoloActivityManager, and right
 * button 0 sends a jump message. ShopsInterface can be created lazily and is destroyed in
 * onDestroy.
 */
package com.renvenix.golo3.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.o2o.shops.interfaces.ShopsInterface;
import com.renvenix.golo3.interfaces.o2o.shops.model.BaseShopEntity;
import com.renvenix.golo3.message.MessageEventCodeManager;
import com.renvenix.golo3.message.ShopSendMessage;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.shop.adapter.ShopDetailFragmentAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.tools.LogUtilMsg;

public class ShopDetailActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener {
	/**
	 * These statics are overwritten by each new instance, so they always refer to the most
	 * recently created screen.
	 */
	public static Activity activity;
	private ShopDetailFragmentAdapter mAdapter = null;
	public static ChatRoom chatRoom;
	public static WindowManager mWindowManager;
	private String roles = MessageContent.ROSTER_FRIEND;
	private String come_from;
	private String is_friend = "";
	private String attribute;
	private int unbind = 0;
	private String TitleName = "";
	private ShopsInterface shopsInterface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWindowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
		initData();
	}

	private void initData() {
		activity = this;
		shopsInterface = new ShopsInterface(this);


		// Whenever NO_ROLES is absent, the intent must carry a ChatRoom, because initView always
		// dereferences it.
		chatRoom = (ChatRoom) getIntent().getParcelableExtra("ChatRoom");
		// With the NO_ROLES extra present, none of the role handling or view setup below runs.
		if (!getIntent().hasExtra("NO_ROLES")) {
			if (getIntent().hasExtra("Roles")) {
				roles = getIntent().getStringExtra("Roles");
				LogUtilMsg.e("MessageActivity", roles);
			} else {
				// Without a Roles extra, the role comes from the room type: group rooms get
				// ROSTER_GROUP and all others ROSTER_FRIEND.
				if (chatRoom.getType() != MessageParameters.Type.group)
					roles = MessageContent.ROSTER_FRIEND;
				else
					roles = MessageContent.ROSTER_GROUP;
			}
			if (getIntent().hasExtra("Conversation")) {
				come_from = getIntent().getStringExtra("Conversation");
			}

			// The role is converted through the bit flags only when there is no Conversation extra
			// and the room is not a group.
			if (come_from == null) {
				if (roles == null) {
					roles = MessageContent.ROSTER_FRIEND;
				} else if (chatRoom.getType() != MessageParameters.Type.group) {
					roles = CRolesToRRoles(roles);
				}
			}
			initView();
		}
	}

	// 位1为公共帐号，位0为vmt，其余为好友
	private String CRolesToRRoles(String roles) {
		// The role text is parsed as an integer bit mask, and a non-numeric value throws
		// NumberFormatException. For example, "3" gives 3 & 2 = 2, so public; "1" gives 3 & 2 = 0
		// and 1 & 1 = 1, so vmt; "4" sets neither bit, so friend.
		if ((Integer.parseInt(roles) & 2) == 2) {
			return MessageContent.ROSTER_PUBLIC;
		} else if ((Integer.parseInt(roles) & 1) == 1) {
			return MessageContent.ROSTER_VMT;
		} else {
			return MessageContent.ROSTER_FRIEND;
		}
	}

	private void initView() {
		if (roles == null) {
			roles = MessageContent.ROSTER_FRIEND;
		}
		// Tabs are set up only for non-group rooms whose role is neither pro nor vmt, and among
		// those only the public role does anything; stranger and friend do nothing.
		if (chatRoom.getType() != MessageParameters.Type.group &&
				!roles.equals(MessageContent.ROSTER_PRO) && !roles.equals(MessageContent.ROSTER_VMT)) {
			if (roles.equals(MessageContent.ROSTER_PUBLIC)) {
				String[] titles;
				// The news room gets a single chat-message tab instead of a menu array.
				if (chatRoom.getId().equals(MessageParameters.GOLO_NEWS)) {
					titles = new String[] {getString(R.string.chat_message)};
				} else {
				TypedArray arr_roster_public = null;
					if (chatRoom.getId().equals(MessageParameters.GOLO_GROUP)
							|| chatRoom.getId().equals(MessageParameters.GOLO_VMT_CUSTOM)) {
						// The group and vmt-custom rooms use the launch menu; otherwise APP_ID
						// "721" picks the shop menu and any other app picks the message menu.
						arr_roster_public= resources.obtainTypedArray(R.array.launch_message_sliding_menu);
				} else {
					 if (ApplicationConfig.APP_ID.equals("721")) {
						 arr_roster_public=resources.obtainTypedArray(R.array.shop_sliding_menu);
					 } else {
						 arr_roster_public=resources.obtainTypedArray(R.array.message_sliding_menu);
				}
			}

					int size = arr_roster_public.length();
					titles = new String[size];

					for (int i = 0; i < size; i++) {
						// Each array item is a string resource id resolved to text. The array is
						// recycled only after all items are read.
						titles[i] = getString(arr_roster_public.getResourceId(i, 0));
					}
					arr_roster_public.recycle();
				}

				// The adapter is created only for APP_ID "721"; otherwise mAdapter stays null when
				// it is passed on below.
				if (ApplicationConfig.APP_ID.equals("721")) {
					mAdapter = new ShopDetailFragmentAdapter(this.getSupportFragmentManager(),
							titles, chatRoom, roles);
				}

				attribute = getIntent().getStringExtra("attribute");
				unbind = getIntent().getIntExtra("vehicle_unbind", 0);
				// The attribute comes from the intent when given. Otherwise it comes from the
				// stored shop with this room's id, or "-1" when no such shop exists.
				if (StringUtils.isEmpty(attribute)) {
					BaseShopEntity shopEntity = DaoMaster.getInstance()
							.getSession().getShopsDao()
							.queryBaseShopEntityById(chatRoom.getId());
					if (shopEntity == null) {
						attribute = "-1";
					} else {
						attribute = shopEntity.getAttribute();
					}
				}

				// The edit icon becomes right button index 0, which rightClick handles.
				initSlidableFragment(chatRoom.getName(), mAdapter,
						new int[] { com.renvenix.golo3.map.R.drawable.titlebar_edit_icon });
				setCurrentPoint(0);
			} else if (roles.equals(MessageContent.ROSTER_STRANGER)) {

			} else if (roles.equals(MessageContent.ROSTER_FRIEND)) {

			}

		}
		// 新闻公告类不显示标签栏
		if (MessageParameters.GOLO_NEWS.equals(chatRoom.getId())) {
			// The news room hides the tab bar whatever role it has.
			setTabVisible(false);
		}
		// A limit of 2 keeps up to two pages on each side of the current one alive.
		getPagerView().setOffscreenPageLimit(2);
		setOnPageChangeListener(this);
	}

	@Override
	protected void rightClick(int id) {
		super.rightClick(id);
		switch (id) {
		case 0:
			ShopSendMessage si=	 Singlton.getInstance(ShopSendMessage.class);
			si.sendJumpMsg();
			break;
		default:
			break;
		}
	}


	@Override
	protected void onNewIntent(Intent intent) {
		// The new intent is not applied to this activity's own state; it is only passed as an
		// event argument to listeners.
		Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.ON_NEW_INTENT, new Object[] {intent});
	}

	@Override
	protected void leftClick() {
		// MESSAGE_BACK is fired before finishing so listeners run while the activity still exists.
		Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.MESSAGE_BACK);
		GoloActivityManager.create().finishActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed after the event fires and the activity finishes; all other keys
		// go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {// 按下的是BACK
			Singlton.getInstance(MessageEventCodeManager.class).fireEvent(MessageEventCodeManager.ON_KEY_DOWN, new Object[] {String.valueOf(keyCode), event});
			GoloActivityManager.create().finishActivity(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		switch (arg0) {
			case 0:
				// In the seller app, the right title button shows on page 0 and is hidden on page
				// 1; other pages and other apps leave it unchanged.
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
					title_right_layout.setVisibility(View.VISIBLE);
				break;

			case 1:
				if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID))
					title_right_layout.setVisibility(View.GONE);
				break;

			default:
				break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	public ShopsInterface getShopsInterface(){
		// Because onDestroy nulls the field, a later call builds a fresh instance instead of
		// returning a destroyed one.
		if(shopsInterface == null){
			shopsInterface = new ShopsInterface(this);
		}
		return shopsInterface;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(shopsInterface != null){
			// Destroyed and cleared after super.onDestroy so it is released once per instance.
			shopsInterface.destroy();
			shopsInterface = null;
		}
	}

}
