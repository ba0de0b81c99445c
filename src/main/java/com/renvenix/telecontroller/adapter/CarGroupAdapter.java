/*
 * Feeds a list view of car groups from a caller-owned list, drawing each row from its item's
 * fields and showing the group number as five digit images. Each row's selected flag drives its
 * colours, status text and images. Tapping a row's radio image makes that row the only selected
 * one, sends its id to the running WebService, plays a click sound and redraws the list.
 */
package com.renvenix.telecontroller.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.CarGroupItem;
import com.renvenix.telecontroller.service.WebService;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.util.CommUtil;

import java.util.List;

public class CarGroupAdapter extends BaseAdapter {

    /**
     * Owned by the caller and changed in place: the click handler rewrites every item's selected
     * flag.
     */
    private List<CarGroupItem> list;

    private Context context;

    private int h;
    /**
     * Digit images indexed by digit value 0..9, looked up through getNum2Res.
     */
    private int[] res = {R.drawable.s0, R.drawable.s1, R.drawable.s2, R.drawable.s3, R.drawable.s4, R.drawable.s5, R.drawable.s6,
            R.drawable.s7, R.drawable.s8, R.drawable.s9};

    public CarGroupAdapter() {
        super();

    }

    public CarGroupAdapter(Context context, List<CarGroupItem> list) {
        this.context = context;
        this.list = list;
        h = h;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CarGroupItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CarGroupItem carGroupItem = getItem(position);



        // A recycled row is reused, so every widget below is set on each call to clear what the
        // previous item left behind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.car_group_setting_item, null);

        }
        TextView tv_list_title = (TextView) convertView.findViewById(R.id.tv_car_group_list_title);
        // Reset to visible first because a recycled row may have been hidden by the last branch
        // below.
        tv_list_title.setVisibility(View.VISIBLE);
        if (carGroupItem.getIsFirstFLag() == 1) {//0：默认该车队既不是我加入的也不是我创建的,1:我创建的车队,2:我加入的车队
            tv_list_title.setText("我创建的频道");
        } else if (carGroupItem.getIsFirstFLag() == 2) {
            tv_list_title.setText("我加入的频道");
        } else {
            tv_list_title.setVisibility(View.GONE);
        }

        TextView iv_check_code = (TextView) convertView.findViewById(R.id.tv_check_code);
        // An empty check code is shown as a placeholder word instead of a blank.
        iv_check_code.setText("验证码：" + ("".equals(carGroupItem.getCheckCode())?"无":carGroupItem.getCheckCode()));

        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        tv_title.setText(carGroupItem.getTiltle());

        // The selected flag picks between the highlight and grey versions of each colour, text and
        // image below.
        tv_title.setTextColor(carGroupItem.isSelected() ? Color.parseColor("#ff6c00") : Color.parseColor("#9c9c9c"));
        TextView tv_using = (TextView) convertView.findViewById(R.id.tv_using);
        tv_using.setText(carGroupItem.isSelected() ? "正在使用" : "空闲中");
        tv_using.setTextColor(carGroupItem.isSelected() ? Color.parseColor("#ff6000") : Color.parseColor("#9c9c9c"));

        TextView tv_people_num = (TextView) convertView.findViewById(R.id.tv_people_num);
        tv_people_num.setTextColor(carGroupItem.isSelected() ? Color.parseColor("#ff6c00") : Color.parseColor("#9c9c9c"));
        tv_people_num.setText(carGroupItem.getP_num() + "人");

        ImageView iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
        iv_selected.setBackgroundResource(carGroupItem.isSelected() ? R.drawable.danxuanxuanzhong : R.drawable.danxuanxuanzhong2);

        ImageView iv_car_group_item_title_bar = (ImageView) convertView.findViewById(R.id.iv_car_group_item_title_bar);
        iv_car_group_item_title_bar.setBackgroundResource(carGroupItem.isSelected() ? R.drawable.xiaoren: R.drawable.xiaoren2);

        FrameLayout fl_car_group_num = (FrameLayout) convertView.findViewById(R.id.fl_car_group_num);
        fl_car_group_num.setBackgroundResource(carGroupItem.isSelected() ? R.drawable.cheduiliebiao1 : R.drawable.cheduiliebiao2);

        // Copied into a final local so the listener keeps the position this row was bound with.
        final int select = position;
        iv_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: the tapped position becomes true and every other item false.
                for (int i = 0; i < list.size(); i++) {
                    if (select == i) {
                        list.get(i).setSelected(true);
                    } else {
                        list.get(i).setSelected(false);
                    }
                }
                // When no service instance exists the selection still changes locally but nothing
                // is sent; the first four payload bytes stay zero.
                if (WebService.instance != null) {
                    // the selected group's id goes into bytes 4..7
                    byte[] datas = new byte[8];
                    System.arraycopy(ByteUtil.putInt((list.get(select).getId())), 0, datas, 4, 4);
                    WebService.instance.sendInfo(Action.switch_car_group, datas);
                }
                CommUtil.soundPoll(context, "click", true);
                // Redraws every row so the old selection loses its highlight.
                notifyDataSetChanged();
            }
        });

        // The group number is stored as text and must parse as an integer, otherwise parseInt
        // throws.
        showNumber(convertView, Integer.parseInt(list.get(position).getCarGroupNumber()));

        return convertView;
    }

    /**
     * Splits the number into five digits from ten-thousands down to units, so 12345 shows
     * 1,2,3,4,5 and 42 shows 0,0,0,4,2; it must lie in 0..99999 so that each digit stays in range
     * for res.
     */
    public void showNumber(View view, int number) {
        ImageView iv_number_1 = (ImageView) view.findViewById(R.id.iv_number_1);
        iv_number_1.setBackgroundResource(getNum2Res(number / 10000));

        ImageView iv_number_2 = (ImageView) view.findViewById(R.id.iv_number_2);
        iv_number_2.setBackgroundResource(getNum2Res(number % 10000 / 1000));

        ImageView iv_number_3 = (ImageView) view.findViewById(R.id.iv_number_3);
        iv_number_3.setBackgroundResource(getNum2Res(number % 1000 / 100));

        ImageView iv_number_4 = (ImageView) view.findViewById(R.id.iv_number_4);
        iv_number_4.setBackgroundResource(getNum2Res(number % 100 / 10));

        ImageView iv_number_5 = (ImageView) view.findViewById(R.id.iv_number_5);
        iv_number_5.setBackgroundResource(getNum2Res(number % 10));
    }

    /**
     * Any value outside 0..9 throws ArrayIndexOutOfBoundsException.
     */
    public int getNum2Res(int number) {
        return res[number];

    }

}
