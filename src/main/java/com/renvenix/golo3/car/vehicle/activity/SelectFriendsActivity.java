/*
 * Lets the user pick one contact from the locally stored friend list, either to share or remind
 * about a vehicle or to hand the contact back to the caller. The intent extra flag sets the mode:
 * "1" opens ShareToWhoActivity, "2" returns the chosen ContactEntity through setResult, and any
 * other value opens RemindToWhoActivity. getFriendsList reads contacts on a pool thread and fires
 * FriendsEventManager event 4371, whose handler swaps in the new list and refreshes
 * FriendsAdapter. The contactentity field is the single selection shared by row clicks, the radio
 * buttons, the adapter's check marks and the title-bar confirm button, and VehicleLogic events 25
 * and 34 with status 1 close the screen.
 */
package com.renvenix.golo3.car.vehicle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.message.Event;
import com.renvenix.golo3.message.EventListener;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CommonUtils;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.view.ListIndex;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分享/提醒给某个好友界面
 *
 */
public class SelectFriendsActivity extends BaseActivity implements
        View.OnClickListener, PropertyListener {

    /**
     * Holds the activity itself; used for the adapter, toasts and layout inflation.
     */
    private Context mContext;
    /**
     * 车辆业务逻辑
     */
    private VehicleLogic vehicleLogic;
    /**
     * Passed on unchanged to the next screen, together with serial_no.
     */
    private String mine_car_id;
    private String serial_no;
    /**
     * Chooses the mode: "1" shares, "2" returns a contact to the caller, and null or any other
     * value reminds.
     */
    private String flag;
    private FriendsAdapter adapter;
    private ListView listview;
    private ListIndex listindex;
    /**
     * Backing list for FriendsAdapter. Event 4371 replaces it as a whole instead of changing it,
     * so the adapter must read this field on every call and never keep its own copy.
     */
    private List<ContactEntity> data = new ArrayList<ContactEntity>();
    /**
     * The current selection; null until a row or radio button is tapped. getView compares rows to
     * it by contact id, not by reference.
     */
    private ContactEntity contactentity;
    /**
     * Forwarded to the next screen when non-empty. If it equals "no_data" when this activity is
     * destroyed, the open ShareFriendsActivity is finished as well.
     */
    private String no_data = "";
    /**
     * Only read in mode "2", where it makes back and left clicks report RESULT_OK with an empty
     * result before closing.
     */
    private boolean isFinsh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        vehicleLogic = Singlton.getInstance(VehicleLogic.class);
        // Subscribes before any work starts; onDestroy removes this listener again.
        vehicleLogic.addEventListener(vehicleLogicListener, new int[]{VehicleLogic.SETTING_REMIND_FRIEND, VehicleLogic.SHARE_CAR_TO_FRIEND});

        // Every extra is optional; a missing one leaves the field at its default of null, "" or
        // false.
        if (getIntent().hasExtra("mine_car_id")) {
            mine_car_id = getIntent().getStringExtra("mine_car_id");
        }
        if (getIntent().hasExtra("serial_no")) {
            serial_no = getIntent().getStringExtra("serial_no");
        }
        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }
        if (getIntent().hasExtra("no_data")) {
            no_data = getIntent().getStringExtra("no_data");
        }
        if (getIntent().hasExtra("isFinsh")) {
            isFinsh = getIntent().getBooleanExtra("isFinsh", false);
        }

        // All three branches load the same layout and confirm icon; only the title differs, with
        // the share title for "1" and the remind title otherwise.
        if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
            initView(R.string.select_share_friends, R.layout.select_friends,
                    new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        } else if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
            initView(R.string.select_remind_friends, R.layout.select_friends,
                    new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        } else {
            initView(R.string.select_remind_friends, R.layout.select_friends,
                    new int[]{com.renvenix.golo3.map.R.drawable.titlebar_sure_icon});
        }

        // Registers for 4371 before initview starts the background load, so the result event
        // cannot arrive before anyone is listening.
        Singlton.getInstance(FriendsEventManager.class).addListener(this, new int[]{4371});
        initview();
    }

    /**
     * 控件初始化
     */
    private void initview() {
        listview = (ListView) findViewById(R.id.friends_kj_listview);
        listindex = (ListIndex) findViewById(R.id.friends_index);
        // Scrolls the list to the first contact whose sort key equals the tapped index letter,
        // relying on the list being grouped by sort key; a letter with no match or a null letter
        // does nothing.
        listindex.setIndexChangeListener(new ListIndex.OnIndexChangeListener() {

            @Override
            public void onIndexChange(String index) {
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (index != null
                                && index.equals(data.get(i).getSortKey())) {
                            listview.setSelection(i);
                            return;
                        }
                    }
                } else {
                    return;
                }
            }
        });
        // A tap always stores the tapped contact as the selection and redraws the check marks. In
        // mode "2" that is all, and the confirm button returns it; in other modes the next screen
        // opens at once.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
                    contactentity = data.get(position);
                    adapter.notifyDataSetChanged();
                } else {
                    contactentity = data.get(position);
                    adapter.notifyDataSetChanged();

                    Intent remindwho;
                    if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
                        remindwho = new Intent(SelectFriendsActivity.this,
                                ShareToWhoActivity.class);
                    } else {
                        remindwho = new Intent(SelectFriendsActivity.this,
                                RemindToWhoActivity.class);
                    }
                    remindwho.putExtra("friend_id", data.get(position)
                            .getContactId());
                    // Shows the rename when it is non-empty, otherwise the nick name; rightClick
                    // and getView use the same rule.
                    if (data.get(position).getRename() != null
                            && data.get(position).getRename().length() > 0) {
                        remindwho.putExtra("friend_name", data.get(position)
                                .getRename());
                    } else {
                        remindwho.putExtra("friend_name", data.get(position)
                                .getNick_name());
                    }
                    remindwho.putExtra("mine_car_id", mine_car_id);
                    remindwho.putExtra("serial_no", serial_no);
                    // no_data is only put on the intent when non-empty, so the next screen sees it
                    // missing rather than empty.
                    if (!CommonUtils.isEmpty(no_data)) {
                        remindwho.putExtra("no_data", no_data);
                    }
                    startActivity(remindwho);
                }

            }
        });

        // The adapter exists before the load starts, so onMessageReceive takes its notify branch;
        // until then data is empty and the list shows no rows.
        adapter = new FriendsAdapter(mContext);
        listview.setAdapter(adapter);
        getFriendsList();

    }

    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        // Confirming needs a selection with a non-empty contact id; otherwise a toast asks the
        // user to pick a friend and nothing else happens.
        if (contactentity != null
                && !CommonUtils.isEmpty(contactentity.getContactId())) {
            if (!CommonUtils.isEmpty(flag) && flag.equals("2")) {
                Intent emergency = new Intent();
                // The whole ContactEntity goes back to the caller under "contactentity" with
                // RESULT_OK, and this screen closes.
                emergency.putExtra("contactentity", contactentity);
                setResult(RESULT_OK, emergency);
                finish();
            } else {
                Intent remindwho;
                // Same navigation as the row click in modes other than "2", built from the stored
                // selection instead of a list position.
                if (!CommonUtils.isEmpty(flag) && flag.equals("1")) {
                    remindwho = new Intent(SelectFriendsActivity.this,
                            ShareToWhoActivity.class);
                } else {
                    remindwho = new Intent(SelectFriendsActivity.this,
                            RemindToWhoActivity.class);
                }

                remindwho.putExtra("friend_id",
                        contactentity.getContactId());

                if (contactentity.getRename() != null
                        && contactentity.getRename().length() > 0) {
                    remindwho.putExtra("friend_name",
                            contactentity.getRename());
                } else {
                    remindwho.putExtra("friend_name",
                            contactentity.getNick_name());
                }
                remindwho.putExtra("mine_car_id", mine_car_id);
                remindwho.putExtra("serial_no", serial_no);
                if (!CommonUtils.isEmpty(no_data)) {
                    remindwho.putExtra("no_data", no_data);
                }
                startActivity(remindwho);
            }
        } else {
            Toast.makeText(mContext, getString(R.string.please_select_friends),
                    1000).show();
        }
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // In mode "2" with isFinsh set, the caller gets RESULT_OK with no contact, and the screen
        // closes through GoloActivityManager.
        if (!CommonUtils.isEmpty(flag) && flag.equals("2") && isFinsh == true) {
            Intent emergency = new Intent();
            setResult(RESULT_OK, emergency);
            GoloActivityManager.create().finishActivity();
        } else {
            super.leftClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same rule as leftClick; returning true consumes the key so the
        // default back handling does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && !CommonUtils.isEmpty(flag) && flag.equals("2") && isFinsh == true) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            GoloActivityManager.create().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        switch (eventID) {
            // Event 4371 carries the List<ContactEntity> from getFriendsList as args[0]. The
            // loading view is hidden, and the list replaces data.
            case 4371:
                setLoadViewVisibleOrGone(false);
                data = (List<ContactEntity>) args[0];
                if (adapter == null) {
                    adapter = new FriendsAdapter(mContext);
                    listview.setAdapter(adapter);
                } else {
                    // The adapter reads the data field on each call, so a notify is enough to show
                    // the new list.
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getFriendsList() {
        // The loading view shows until event 4371 arrives. If the task is interrupted before the
        // query or before the event fires, no event is sent and the view stays shown.
        setLoadViewVisibleOrGone(true);
        // The pool is looked up by this class's name, and the DAO query runs there instead of on
        // the calling thread.
        ThreadPoolManager.getInstance(SelectFriendsActivity.class.getName())
                .startTaskThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!Thread.currentThread().isInterrupted()) {
                            List<ContactEntity> list = DaoMaster.getInstance()
                                    .getSession().getContactDao()
                                    .getContactList();
                            if (!Thread.currentThread().isInterrupted()) {
                                Singlton.getInstance(FriendsEventManager.class)
                                        .fireEvent(4371,
                                                new Object[]{list});
                            }
                        }
                    }
                });
    }

    /**
     * 车辆业务事物监听
     */
    private EventListener vehicleLogicListener = new EventListener() {
        @Override
        public void onEvent(Event<?> event) {
            // Only status 1 acts. SETTING_REMIND_FRIEND just closes the screen.
            int cmdCode = event.getCmdCode();
            if (cmdCode == VehicleLogic.SETTING_REMIND_FRIEND) {
                int statusCode = event.getStatusCode();
                switch (statusCode) {
                    case 1: {
                        GoloActivityManager.create().finishActivity(SelectFriendsActivity.this);
                    }
                    break;
                    default:
                        break;
                }
            } else if (cmdCode == VehicleLogic.SHARE_CAR_TO_FRIEND) {
                int statusCode = event.getStatusCode();
                switch (statusCode) {
                    case 1: {
                        // Clears no_data before closing, so onDestroy does not also finish
                        // ShareFriendsActivity.
                        no_data = "";
                        GoloActivityManager.create().finishActivity(SelectFriendsActivity.this);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes both listeners registered in onCreate, so the singletons do not keep calling
        // into a destroyed activity.
        vehicleLogic.deleteEventListener(vehicleLogicListener);
        Singlton.getInstance(FriendsEventManager.class).removeListener(this,
                4371);
        // Closes the ShareFriendsActivity instance held in its static field, but only when no_data
        // is exactly "no_data" and that instance still exists.
        if (!CommonUtils.isEmpty(no_data) && no_data.equals("no_data") && ShareFriendsActivity.shareFriendsActivity != null) {
            GoloActivityManager.create().finishActivity(ShareFriendsActivity.shareFriendsActivity);
        }

    }

    /**
     * Shows the outer data list and marks the row matching contactentity. Both are outer fields,
     * so replacing data and calling notifyDataSetChanged is all the activity does to refresh it.
     */
    class FriendsAdapter extends BaseAdapter {
        private Context context;
        private FinalBitmap utils;
        private BitmapDisplayConfig headConfig;
        private BitmapDisplayConfig carConfig;

        public FriendsAdapter(Context context) {
            super();
            this.context = context;
            // One FinalBitmap per adapter loads all images. Head images use the default square
            // head while loading and on failure, and car logos only get a loading placeholder.
            this.utils = new FinalBitmap(context);
            this.headConfig = new BitmapDisplayConfig();
            headConfig.setLoadfailDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            headConfig.setLoadingDrawable(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
            this.carConfig = new BitmapDisplayConfig();
            carConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.friends_car_logo));
        }

        public FinalBitmap getUtils() {
            return utils;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView draws no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public ContactEntity getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and its views are cached in a ViewHolder stored as the
            // tag; a recycled row skips inflation and the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.select_friends_list_item, null);

                holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.item_title);
                holder.sortKey = (TextView) convertView
                        .findViewById(R.id.sort_key);
                holder.head = (ImageView) convertView
                        .findViewById(R.id.item_head_image);
                holder.techLogo = (ImageView) convertView
                        .findViewById(R.id.iv_contact_status);
                holder.sex = (ImageView) convertView.findViewById(R.id.item_sex);
                holder.car_logo = (ImageView) convertView
                        .findViewById(R.id.item_car);
                holder.name = (TextView) convertView.findViewById(R.id.item_name);
                holder.sign = (TextView) convertView.findViewById(R.id.item_sign);
                holder.check = (RadioButton) convertView
                        .findViewById(R.id.friends_check);

                convertView.setTag(holder);
            }
            ContactEntity entity = getItem(position);
            holder = (ViewHolder) convertView.getTag();
            // A section header shows on the first row and on any row whose sort key differs from
            // the row above. For example, keys A, A, B show headers on rows 0 and 2 only.
            if (position == 0) {
                holder.title.setVisibility(View.VISIBLE);
                holder.sortKey.setText(entity.getSortKey());
            } else {
                String item_sortKey = entity.getSortKey();
                String last_sortKey = getItem(position - 1).getSortKey();
                if (item_sortKey.equals(last_sortKey)) {
                    holder.title.setVisibility(View.GONE);
                } else {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.sortKey.setText(entity.getSortKey());

                }
            }
            // 设置备注（默认昵称）选择则为备注
            if (entity.getRename() != null && entity.getRename().length() > 0) {
                holder.name.setText(entity.getRename());
            } else {
                holder.name.setText(entity.getNick_name());
            }
            // Any sex value other than "0", including null, gets the male icon.
            holder.sex.setVisibility(View.VISIBLE);
            // 0女，1男
            if ("0".equals(entity.getSex())) {
                holder.sex.setImageResource(R.drawable.friends_female);
            } else {
                holder.sex.setImageResource(R.drawable.friends_male);
            }

            // A null or empty signature hides the line completely instead of leaving a blank row.
            String signature = entity.getSignature();
            if (signature != null && !signature.equals("")) {
                holder.sign.setVisibility(View.VISIBLE);
                holder.sign.setText(entity.getSignature());
            } else {
                holder.sign.setVisibility(View.GONE);
            }

            // A null face URL sets the default head at once; a non-null one loads it with
            // headConfig's placeholders.
            if (entity.getFace_url() != null) {
                utils.display(holder.head, entity.getFace_url(), headConfig);
            } else {
                holder.head
                        .setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
            }
            // 如果车标路径不为空则显示车标图片
            if (entity.getCar_logo_url() != null) {
                holder.car_logo.setVisibility(View.VISIBLE);
                utils.display(holder.car_logo, entity.getCar_logo_url(), carConfig);
            } else {
                holder.car_logo.setVisibility(View.GONE);
            }

            // Roles is parsed as a decimal integer, and a non-numeric value throws
            // NumberFormatException. If the first mask test fails, any odd value gets the
            // technician badge, and otherwise no badge shows.
            int role = Integer.valueOf(entity.getRoles());
            if ((role & 0x10) == 16) {// 是专家
                holder.techLogo.setVisibility(View.VISIBLE);
                holder.techLogo
                        .setBackgroundResource(R.drawable.expert_artificer_logo);
            } else if ((role & 0x10) != 16
                    && (role & 1) == 1) {

                holder.techLogo.setVisibility(View.VISIBLE);
                holder.techLogo.setBackgroundResource(R.drawable.im_tech_sign);
            } else {
                holder.techLogo.setVisibility(View.GONE);
            }
            // Only the row whose contact id equals the selection's id is checked, and every other
            // row is cleared, because recycled rows may still be checked.
            if (contactentity != null && entity.getContactId().equals(contactentity.getContactId())) {
                holder.check.setChecked(true);
            } else {
                holder.check.setChecked(false);
            }

            // A final copy of the position for the listener. A radio tap only changes the
            // selection and redraws; it never opens the next screen, in any mode.
            final int mposition = position;
            holder.check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    contactentity = data.get(mposition);
                    FriendsAdapter.this.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so getView does not look them up again.
         */
        class ViewHolder {
            public View title;
            public TextView sortKey;
            public ImageView head;
            public ImageView techLogo;
            public ImageView sex;
            public ImageView car_logo;
            public TextView name;
            public TextView sign;
            public RadioButton check;
        }
    }
}
