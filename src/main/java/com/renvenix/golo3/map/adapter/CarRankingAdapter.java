/*
 * Shows a driving ranking as list rows, where each RankInfo supplies the nickname, rank, optional
 * plate number, avatar, car picture and one data value. setDataType must be called before binding
 * to choose which metric the data value represents; getView then formats that value and picks its
 * label. setList drops the car owner's own entry before replacing the contents, while addToLast
 * appends and addToTop replaces without that filtering. Tapping an avatar opens login, a single
 * chat with that user, or the user's own profile page.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.business.map.logic.RecordLogic;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.map.model.RankInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车排行
 *
 */
public class CarRankingAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter: incoming lists are always copied into it, never kept by reference.
     */
    private List<RankInfo> list = new ArrayList<RankInfo>();
    /**
     * Internal metric code set by setDataType; it stays 0 until that runs. getView also maps 4 to
     * average speed, 5 to activity and 6 to the mileage score.
     */
    private int dataType;// 0 里程 ，1时间 ,2单耗 ,3费用
    /**
     * Loader passed in by the caller and exposed through getFinalBitmap; getView uses it for both
     * avatar and car images.
     */
    private FinalBitmap mBitmap;

    class ViewHolder {
        TextView user_name;
        ImageView u_head;
        ImageView car_head;
        TextView car_ranking_num;// 车排名次序
        TextView car_auto_code;// 车牌
        TextView data_detail;// 驾驶排名数据细节
        TextView data_type;// 驾驶类型
    }

    public CarRankingAdapter(Context context, FinalBitmap bitmap) {

        this.context = context;
        this.mBitmap = bitmap;
        mInflater = LayoutInflater.from(context);
    }

    public FinalBitmap getFinalBitmap() {
        return mBitmap;
    }

    /**
     * Removes only the first entry whose is_master is "1", and removes it from the caller's list.
     * Breaking right after the remove stops the for-each loop from continuing over a modified
     * list. Every entry checked needs a non-null is_master.
     */
    public void setList(List<RankInfo> list) {

        if (list != null && list.size() > 0) {
            // 移除第一个车主本人的记录
            for (RankInfo info : list) {
                if (info.getIs_master().equals("1")) {
                    list.remove(info);
                    break;
                }
            }
        }

        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addToLast(List<RankInfo> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Same replacement as setList, but without removing the owner's entry.
     */
    public void addToTop(List<RankInfo> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Translates an external type code into dataType, and flag must be non-null. With "group",
     * codes 2, 4, 8, 16, 32, 64 and 128 map to 0, 1, 2, 4, 3, 6 and 5, and an unknown code leaves
     * dataType unchanged. Any other flag maps 6, 5, 4, 10, 11, 12 and 13 to 0 through 6,
     * defaulting to 2. For example, code 4 gives 1 for a group but 2 otherwise.
     */
    public void setDataType(int type, String flag) {
        if (flag.equals("group")) {
            switch (type) {// 车队
                case 2:
                    dataType = 0;
                    break;
                case 4:
                    dataType = 1;
                    break;
                case 8:
                    dataType = 2;
                    break;
                case 16:
                    dataType = 4;
                    break;
                case 32:
                    dataType = 3;
                    break;
                case 64:
                    dataType = 6;
                    break;
                case 128:
                    dataType = 5;
                    break;

                default:
                    break;
            }
        } else {

            switch (type) {
                case 6:
                    dataType = 0;
                    break;
                case 5:
                    dataType = 1;
                    break;
                case 4:
                    dataType = 2;
                    break;
                case 10:
                    dataType = 3;
                    break;
                case 11:
                    dataType = 4;
                    break;
                case 12:
                    dataType = 5;
                    break;
                case 13:
                    dataType = 6;
                    break;
                default:
                    dataType = 2;
                    break;
            }
        }

    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The click listener below captures this final reference, so it is rebuilt on every bind
        // and always targets the row's current entry.
        final RankInfo info = list.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.map_record_rank_item, null);
            holder.user_name = (TextView) convertView
                    .findViewById(R.id.user_name);
            holder.u_head = (ImageView) convertView.findViewById(R.id.head_view);
            holder.car_head = (ImageView) convertView.findViewById(R.id.car_icon);
            holder.car_ranking_num = (TextView) convertView
                    .findViewById(R.id.rank_num);
            holder.data_type = (TextView) convertView.findViewById(R.id.rank_type);
            holder.data_detail = (TextView) convertView
                    .findViewById(R.id.rank_detail);
            holder.car_auto_code = (TextView) convertView.findViewById(R.id.car_auto_code);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.user_name.setText(info.getNick_name());
        holder.car_ranking_num.setText(info.getRank());

        // Visibility is set in both branches because rows are recycled.
        if (info.getCarNum() != null) {
            holder.car_auto_code.setVisibility(View.VISIBLE);
            holder.car_auto_code.setText(info.getCarNum());
        } else {
            holder.car_auto_code.setVisibility(View.GONE);
        }

        // Ranks "1" to "3" share one background color and every other rank gets the second one;
        // rank must be non-null.
        if (info.getRank().equals("1")) {
            holder.car_ranking_num.setBackgroundColor(Color
                    .parseColor("#fe6e0e"));
        } else if (info.getRank().equals("2")) {
            holder.car_ranking_num.setBackgroundColor(Color
                    .parseColor("#fe6e0e"));
        } else if (info.getRank().equals("3")) {
            holder.car_ranking_num.setBackgroundColor(Color
                    .parseColor("#fe6e0e"));
        } else {
            holder.car_ranking_num.setBackgroundColor(Color
                    .parseColor("#6e6e6e"));
        }

        String detailText = null;
        // Every branch treats a null value or the literal text "null" as missing. A dataType
        // outside 0 to 6 leaves detailText null, so the detail shows empty and the label keeps its
        // previous text.
        DecimalFormat df2 = RecordLogic.numFormat1;
        String data = info.getData();
        if (dataType == 2) {// 瞬时油耗
            holder.data_type.setText(R.string.map_trip_avg_fuel);
            if (data != null && !data.equals("null")) {
                detailText = df2.format(Float.valueOf(data))
                        + context.getResources().getString(
                        R.string.car_monitor_oil_instantaneous_unit);
            } else {
                // String.valueOf(0.00) yields "0.0", the same placeholder the other branches use.
                detailText = String.valueOf(0.00);
            }

        } else if (dataType == 1) {// 行驶时间
            holder.data_type.setText(R.string.trip_total_time);
            if (data != null && !data.equals("null")) {
                detailText = DateUtil.getTotalTime(data);
            } else {
                detailText = "0.0";
            }

        } else if (dataType == 0) {// 总里程
            holder.data_type.setText(R.string.total_mileage);
            if (data != null && !data.equals("null")) {
                // Mileage example, assuming the formatted text begins with the integer digits: for
                // data "12345.6", mileages is 12345 and 12345 / 1000 = 12 has two digits, so a
                // comma goes in at index 2, giving "12,345" followed by the rest and the unit.
                // Only one comma is inserted, so 1234567 becomes "1234,567" plus the rest, and
                // values below 1000 get none.
                int mileages = (int) Double.parseDouble(info.getData());
                String mileage = df2.format(Float.valueOf(info.getData()));
                if (mileages >= 1000) {
                    detailText = new StringBuilder(mileage).insert(
                            String.valueOf(mileages / 1000).length(), ",")
                            .toString()
                            + context.getResources().getString(
                            R.string.car_monitor_mileage_unit);
                } else {
                    detailText = mileage
                            + context.getResources().getString(
                            R.string.car_monitor_mileage_unit);
                }
            } else {
                detailText = String.valueOf(0.00);
            }

        } else if (dataType == 3) {// 行驶费用
            holder.data_type.setText(R.string.trip_amount);
            if (data != null && !data.equals("null")) {
                // Cost uses num2Format_0 rather than numFormat1 and carries the currency sign as a
                // prefix.
                detailText = "￥"
                        + RecordLogic.num2Format_0.format(Float.valueOf(data));
            } else {
                detailText = "0.0";
            }

        } else if (dataType == 4) {// 平均速度
            holder.data_type.setText(R.string.map_trip_avg_speed);
            if (data != null && !data.equals("null")) {
                detailText = df2.format(Float.valueOf(data)) + "km/h";
            } else {
                detailText = "0.0";
            }

        } else if (dataType == 5) {// 活动
            holder.data_type.setText(R.string.group_car_activity);
            if (data != null && !data.equals("null")) {
                detailText = df2.format(Float.valueOf(data));
            } else {
                detailText = "0.0";
            }

        } else if (dataType == 6) {// 里程优
            holder.data_type.setText(R.string.record_report_mile_good);
            if (data != null && !data.equals("null")) {
                // Values of 100 or more are clamped to 100 before formatting, so "135" shows as
                // 100 formatted plus "%".
                detailText = df2
                        .format(Float.valueOf(data) >= 100 ? 100f : Float
                                .valueOf(data)) + "%";
            } else {
                detailText = "0.0";
            }

        }

        holder.data_detail.setText(detailText);
        // The default square head drawable is passed for both extra drawable arguments of display.
        mBitmap.display(holder.u_head, info.getThumb(), context.getResources()
                .getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head), context
                .getResources().getDrawable(
                        com.renvenix.golo3.map.R.drawable.square_default_head));

        holder.u_head.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断用户是否登录
                UserInfoManager mem = Singlton
                        .getInstance(UserInfoManager.class);

                // Without a login, the tap only opens LoginActivity.
                if (!mem.checkIsLogin()) {
                    context.startActivity(new Intent(context,
                            LoginActivity.class));
                    return;
                }

                String loginUid = info.getUser_id();
                // If either id is null, the tap does nothing.
                if (ApplicationConfig.getUserId() != null
                        && loginUid != null) {
                    if (!ApplicationConfig.getUserId().equals(loginUid)) {

                        // Any MessageActivity instance still referenced is finished before the new
                        // chat starts; the ChatRoom and Roles extras identify the tapped user.
                        if (MessageActivity.activity != null) {
                            GoloActivityManager inst = GoloActivityManager
                                    .create();
                            inst.finishActivity(MessageActivity.activity);
                        }
                        Intent intent = new Intent(context,
                                MessageActivity.class);
                        ChatRoom chatRoom = new ChatRoom(
                                loginUid, info.getNick_name(),
                                MessageParameters.Type.single);
                        intent.putExtra("ChatRoom", chatRoom);
                        intent.putExtra("Roles", info.getRoles());
                        context.startActivity(intent);

                    } else {// 自己的资料
                        // Tapping one's own avatar opens InformationAty with skip type "0".
                        Intent intent = new Intent(context,
                                InformationAty.class);
                        intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Made visible first because a recycled row may have been hidden; it is hidden again when
        // the car picture is null.
        holder.car_head.setVisibility(View.VISIBLE);
        if (info.getCar_pic() != null) {
            mBitmap.display(holder.car_head, info.getCar_pic());
        } else {
            holder.car_head.setVisibility(View.GONE);
        }


        return convertView;
    }
}
