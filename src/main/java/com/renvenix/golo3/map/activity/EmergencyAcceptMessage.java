/*
 * Shows the users who accepted an emergency request, identified by the "ids" intent extra.
 * onCreate registers with the shared EmergencyLogic for event 25, then initView sends the request
 * and shows a loading dialog. onMessageReceive closes the dialog and, on "suc", swaps in the new
 * list and refreshes the adapter; otherwise it shows a no-data view whose click repeats the same
 * request. The adapter reads the activity's lists field directly, and a null list counts as zero
 * rows.
 */
package com.renvenix.golo3.map.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.map.logic.EmergencyLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.map.model.EmergencyUserInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.view.GoloProgressDialog;

import java.util.List;

/**
 * 紧急求助 接单信息
 */
public class EmergencyAcceptMessage extends BaseActivity implements PropertyListener {
    private ListView mListView;
    private EmergencyLogic logic;
    private EmergenAdapter adapter;
    private List<EmergencyUserInfo> lists;
    private FinalBitmap finalBitmap;
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finalBitmap = new FinalBitmap(context);
        logic = Singlton.getInstance(EmergencyLogic.class);
        // Registered before initView sends the request, so the ACCEPT_MESSAGE reply from the logic
        // reaches onMessageReceive.
        logic.addListener(this, EmergencyLogic.ACCEPT_MESSAGE);
        initView();
    }

    @Override
    protected void onDestroy() {
        if (logic != null) {
            logic.removeListener(this);
        }
        super.onDestroy();
    }


    private void initView() {
        initView(R.string.chat_message, R.layout.single_list_view);
        mListView = (ListView) findViewById(com.renvenix.golo3.map.R.id.listView);
        adapter = new EmergenAdapter();
        mListView.setAdapter(adapter);
        // Kept in a field because the retry click in onClick resends exactly this value.
        ids = getIntent().getStringExtra("ids");
        logic.getAcceptMessage(ids);
        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... object) {
        if (sender instanceof EmergencyLogic) {
            // The dialog is closed for any event from EmergencyLogic, before the event ID is
            // checked.
            GoloProgressDialog.dismissProgressDialog(context);
            switch (eventID) {
                case EmergencyLogic.ACCEPT_MESSAGE:
                    // The payload is positional: object[0] is the status string and object[1] is
                    // the result list, read only on success.
                    String requestResult = (String) object[0];
                    if ("suc".equals(requestResult)) {
                        // Only the reference changes; the adapter reads this field, so
                        // notifyDataSetChanged is what makes the rows appear.
                        lists = (List<EmergencyUserInfo>) object[1];
                        adapter.notifyDataSetChanged();
                    } else {
                        // On failure lists keeps its old value, so rows from an earlier success
                        // are not cleared here.
                        showNodataView(this, R.string.maintenance_no_data, R.string.cargroup_infomation_click_refresh);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.renvenix.golo3.map.R.id.no_data_click:
                logic.getAcceptMessage(ids);
                GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_loading);
                break;
            default:
                break;
        }
    }

    class EmergenAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so getView is never asked for a row before the first
            // successful reply.
            return lists == null ? 0 : lists.size();
        }

        @Override
        public Object getItem(int pos) {
            return lists == null ? null : lists.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            // The row ID is just the position, so it identifies nothing stable across reloads.
            return lists == null ? 0 : pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            // No null check is needed here, because getCount returns 0 while lists is null.
            EmergencyUserInfo userInfo = lists.get(position);
            ViewHolder holder = null;
            // every row is inflated anew; recycled views are not reused
            if (true) {
                convertView = getLayoutInflater().inflate(R.layout.emergency_accept_message, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nickname.setText(userInfo.getNick_name());
            holder.type.setText(userInfo.getTag());
            // created is multiplied by 1000 before formatting, so 1500 becomes 1500000, and the L
            // suffix makes the product a long.
            holder.time.setText(DateUtil.formatTime(userInfo.getCreated() * 1000L));
            holder.price.setText(StringUtils.getFormatPriceMoney(userInfo.getMoney()));
            // The avatar loads only when both the face object and its URL exist; otherwise the
            // freshly inflated row keeps the layout's default image.
            if (userInfo.getUserFace() != null && userInfo.getUserFace().getFace_url() != null) {
                finalBitmap.display(holder.head, userInfo.getUserFace().getFace_url());
            }
            return convertView;
        }

        /**
         * Holds the row's child views looked up once per inflation; tips and root are filled in
         * but never written by getView.
         */
        public class ViewHolder {
            public final ImageView head;
            public final TextView nickname;
            public final TextView tips;
            public final TextView time;
            public final TextView type;
            public final TextView price;
            public final View root;

            public ViewHolder(View root) {
                head = (ImageView) root.findViewById(R.id.head);
                nickname = (TextView) root.findViewById(R.id.nick_name);
                tips = (TextView) root.findViewById(R.id.tips);
                time = (TextView) root.findViewById(R.id.time);
                type = (TextView) root.findViewById(R.id.type);
                price = (TextView) root.findViewById(R.id.price);
                this.root = root;
            }
        }

    }


}
