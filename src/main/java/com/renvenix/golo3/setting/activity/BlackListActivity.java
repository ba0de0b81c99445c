/*
 * Lists the blocked contacts loaded from the server, lets the user clear the whole list, and lets
 * them open a chat or send a friend request for a listed contact. Init creates the adapter with
 * the shared list and mHandler, asks PrivacyInterface for the list and fills the adapter when the
 * reply arrives. The title-bar right button opens a reusable full-width dialog whose clear button
 * hands deletion to the adapter. Friend events from FriendsEventManager arrive in
 * onMessageReceive, which finds the matching contact by roster id in the adapter data. The loading
 * dialog is shown in onCreate and dismissed by whichever reply or event comes first.
 */
package com.renvenix.golo3.setting.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.friends.logic.FriendsRequest;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.friends.FriendsAddDialog;
import com.renvenix.golo3.interfaces.im.friends.model.FriendsEntity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.PrivacyInterface;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.setting.adapter.BlackListAdapter;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.SubmitDialog;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class BlackListActivity extends BaseActivity implements
        PropertyListener {
    /**
     * Message codes handled by mHandler; only REFRESH_BLACK_LIST reads msg.obj, which must then be
     * a List of FriendsEntity.
     */
    public final static int GET_BLACK_SUCCESS =0;
    public final static int GET_BLACK_FAIL = 1;
    public final static int CLEAR_BLACK_SUCCESS = 2;
    public final static int CLEAR_BLACK_FAIL = 3;
    public final static int REFRESH_BLACK_LIST = 4;
    private Context context;
    private Dialog deleteDialog;// 弹出窗口
    private DisplayMetrics display;
    BlackListAdapter bAdapter;
    /**
     * Starts empty so the adapter has a list before the server replies; the success callback later
     * replaces this reference with the server result.
     */
    List<FriendsEntity> list = new ArrayList<FriendsEntity>();
    private ListView listView;
    PrivacyInterface privacyInterface;
    /**
     * Created on the main thread, so handleMessage runs there and may touch the adapter and toasts
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case CLEAR_BLACK_SUCCESS:
                GoloProgressDialog.dismissProgressDialog(context);
                // Passing null empties the adapter once the server reports the list was cleared.
                bAdapter.reSetList(null);
                break;
            case GET_BLACK_SUCCESS:
                break;
            case CLEAR_BLACK_FAIL:
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            case GET_BLACK_FAIL:
                GoloProgressDialog.dismissProgressDialog(context);
                break;
            case REFRESH_BLACK_LIST:
                Toast.makeText(BlackListActivity.this,
                        R.string.addcontact_successful, 1000).show();
                List<FriendsEntity> dataList = (List<FriendsEntity>)msg.obj;
                bAdapter.reSetList(dataList);
                break;
            default:
                break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.blacklist, R.layout.selfinfo_black_list,
                com.renvenix.golo3.map.R.drawable.titlebar_delete_icon);
        context = this;
        Init();
        // Shown after Init has started the request; the callback dismisses it on stateCode 3 or
        // stateCode 4.
        if (Utils.isNetworkAccessiable(this)) {
            GoloProgressDialog.showProgressDialog(context,
                    com.renvenix.golo3.map.R.string.string_loading);
        }
    }

    private void Init() {
        privacyInterface = new PrivacyInterface(ApplicationConfig.context);
        bAdapter = new BlackListAdapter(context, list,mHandler);
        listView = (ListView) findViewById(R.id.black_list);
        listView.setAdapter(bAdapter);
        display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        // These three event ids must stay identical to the ones removed in onDestroy, or the
        // manager keeps a reference to a destroyed activity.
        Singlton.getInstance(FriendsEventManager.class).addListener(this,
                new int[]{4384, 4377, 4385});
        
        if (Utils.isNetworkAccessiable(this)) {
            privacyInterface.getCarBlackList(new HttpResponseEntityCallBack<List<FriendsEntity>>(){

				@Override
				public void onResponse(int stateCode, int cmdCode, int code,
						String msg, List<FriendsEntity> result) {
					switch (stateCode) {
					// State 3 only closes the loading dialog; the list stays as it was.
					case 3:
						GoloProgressDialog
						.dismissProgressDialog(context);
						break;
					case 4:
						// Same test as code == 0; on success the field and the adapter both switch
						// to the returned list.
						if ("0".equals(String.valueOf(code))) {
							list = result;
								GoloProgressDialog
										.dismissProgressDialog(context);
								bAdapter.reSetList(list);
						} else {
							GoloProgressDialog
									.dismissProgressDialog(context);
						}
						break;
					default:
						break;
					}
				}
            });
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_LONG).show();
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                FriendsEntity friendsEntity = (FriendsEntity) parent
                        .getAdapter().getItem(position);

                Intent intent = new Intent(context, MessageActivity.class);
                // Any open chat screen is finished first, so the new chat does not stack on top of
                // an old one.
                if (MessageActivity.activity != null) {
                    GoloActivityManager.create().finishActivity(
                            MessageActivity.activity);
                }
                intent.putExtra("Roles", friendsEntity.getRoles());
                // The chat is always single-party, keyed by the contact's roster id and titled
                // with the nickname.
                ChatRoom room = new ChatRoom(friendsEntity.getRoster_id(),
                        friendsEntity.getNick_name(), MessageParameters.Type.single);
                intent.putExtra("ChatRoom", room);
                context.startActivity(intent);
            }
        });

    }

    // 初始化弹出框
    private void getPopupWindow() {
        // The dialog is built once and reused; a dismiss here is followed by show in rightClick,
        // so a second tap reopens it.
        if (null != deleteDialog) {
            deleteDialog.dismiss();
        } else {
            initPopuptWindow();
        }
    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        GoloProgressDialog.dismissProgressDialog(context);
        getPopupWindow();
        // Safe to call here because getPopupWindow either kept the existing dialog or just built
        // it.
        deleteDialog.show();
    }

    protected void initPopuptWindow() {
        LayoutInflater menuInflater = this.getLayoutInflater();
        final View dialogView = menuInflater.inflate(
                R.layout.im_shakemenu_pop, null, false);
        // The view must hold focus to receive key events, otherwise the back-key listener below is
        // never called.
        dialogView.setFocusable(true);// 这个很重要
        dialogView.setFocusableInTouchMode(true);

        deleteDialog = new Dialog(this, R.style.dialog_full);
        deleteDialog.setContentView(dialogView);
        deleteDialog.getWindow().setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams layout = deleteDialog.getWindow().getAttributes();
        // Uses the metrics filled in Init, so Init must run before the dialog is first built.
        layout.width = display.widthPixels;
        dialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
                // Returning false leaves the touch unconsumed, so the dialog closes on any touch
                // while the buttons still get their clicks.
                return false;
            }
        });
        dialogView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                    // Consuming the back key here keeps it from also closing the activity.
                    return true;
                }
                return false;
            }
        });
        Button btn_Clear, btn_Cancle;
        // 确定
        btn_Clear = (Button) dialogView.findViewById(R.id.clearlist);
        btn_Cancle = (Button) dialogView.findViewById(R.id.cancelBtn);
        btn_Cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        btn_Clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                GoloProgressDialog.dismissProgressDialog(context);
                if (Utils.isNetworkAccessiable(BlackListActivity.this)) {
                  // Deletion is left to the adapter, which was given mHandler in Init.
                  bAdapter.DeleteBlack();
                  
                } else {
                    Toast.makeText(BlackListActivity.this,
                            R.string.pleasechecknet, 3000).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Singlton.getInstance(FriendsEventManager.class).removeListener(this,
                4384, 4377, 4385);
    }
    /**
     * Set by the 4384 and 4377 branches and read later by the dialog's confirm callback, so it
     * holds the most recently matched contact.
     */
    private FriendsEntity requestEntity;
	@Override
	public void onMessageReceive(Object sender, int eventID, Object... args) {
		switch (eventID) {
		case 4384:
			GoloProgressDialog.dismissProgressDialog(context);
			List<FriendsEntity> adapterList = bAdapter
					.getData();
			// args[0] carries a roster id; the first adapter entry with the same id becomes
			// requestEntity.
			if (adapterList != null && adapterList.size() > 0) {
				if (args != null && args.length >= 1) {
					for (FriendsEntity friendsEntity : adapterList) {
						if (args[0].equals(friendsEntity.getRoster_id())) {
							requestEntity = friendsEntity;
							break;
						}
					}
				}
			}
			Singlton.getInstance(FriendsAddDialog.class).showDialog(context,
					new SubmitDialog.DialogListener() {
						@Override
						public void confirm() {
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();

							// Sends the request for requestEntity using the text the user typed
							// into the add-friend dialog.
							Singlton.getInstance(FriendsRequest.class)
									.addFriendsRequest(
											context,
											requestEntity.getRoster_id(),
											requestEntity.getNick_name(),
											Singlton.getInstance(
													FriendsAddDialog.class)
													.getContent());
						}
						@Override
						public void cancel() {
							Singlton.getInstance(FriendsAddDialog.class)
									.dissMissDialog();
						}
					});
			break;
			
		// 推荐给我加好友请求成功
		case 4377:
			GoloProgressDialog.dismissProgressDialog(context);
			List<FriendsEntity> friendList = bAdapter.getData();
			if (friendList != null && friendList.size() > 0) {
				if (args != null && args.length >= 1) {
					for (FriendsEntity friendsEntity : friendList) {
						if (args[0].equals(friendsEntity.getRoster_id())) {
							// Marks the matching contact as a friend with "1" and resets the
							// adapter with the same list so the row redraws.
							friendsEntity.setIs_friends("1");
							requestEntity = friendsEntity;
							break;
						}
					}
					bAdapter.reSetList(friendList);
				}
			}
			Toast.makeText(context, R.string.friends_add_friends_success,
					Toast.LENGTH_LONG).show();
			break;
		// 推荐给我加好友请求失败
		case 4385:
			GoloProgressDialog.dismissProgressDialog(context);
			Toast.makeText(context, R.string.friends_add_friends_fail,
					Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

}
