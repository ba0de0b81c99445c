/*
 * Shows group ranking lists on two pages, built from RecordGroupRankFragment instances 0 and 1
 * (daily and monthly, per their comments), inside a sliding pager with a tab strip. The tab labels
 * hold the date each page is showing. Tapping the tab of the page already on screen opens a date
 * picker; the picked date is checked against today and then sent to that page's fragment. A
 * drop-down under the title picks a metric, which sets querty and currentTile. Each metric change
 * cancels requests made for this context and clears both fragments, so fragment, title,
 * currentTile and querty are state shared across all the handlers.
 */
package com.renvenix.golo3.map.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.control.CustomOnPageChangeListener;
import com.renvenix.golo3.control.SlidingAroundableActivity;
import com.renvenix.golo3.http.HttpMsgCenter;
import com.renvenix.golo3.interfaces.map.interfaces.RecordIntefaces;
import com.renvenix.golo3.map.activity.adapter.RecordFragmentAdapter;
import com.renvenix.golo3.map.fragment.RecordGroupRankFragment;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.view.TimePickerDialog;
import com.renvenix.golo3.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Date;

/**
 * 类描述：车队排名的GroupRankActivity
 */
public class GroupRankActivity extends SlidingAroundableActivity implements CustomOnPageChangeListener,
        PagerSlidingTabStrip.OnTabClickable {
    /**
     * List index equals pager position: onPageSelected and tabClick look up fragments by the
     * pager's current item, so the order added in onCreate must match the adapter's pages.
     */
    private ArrayList<RecordGroupRankFragment> fragment;
    public RecordIntefaces interfaces;
    /**
     * Overwritten in onCreate from the "group_id" extra; getStringExtra yields null when the extra
     * is absent, so the "" default does not survive a missing extra.
     */
    public String groupId = "";// 车队的id
    public String flag = null;
    /**
     * Set only from the drop-down labels and the page-1 reset below; starts at 2, the same value
     * the total_mileage label maps to.
     */
    public int querty = 2;
    public PagerSlidingTabStrip tab;
    PopupWindow popupWindow;

    /**
     * Holds whichever array (rank or rank2) was loaded last; popupWindow reloads it for the
     * current page, so later reads of title[0] depend on the last popup opened.
     */
    private String[] title;
    /**
     * The chosen metric's label text; shown as the title and compared by string equality against
     * resources to decide what the popup offers.
     */
    private String currentTile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interfaces = new RecordIntefaces(this);
        fragment = new ArrayList<RecordGroupRankFragment>();
        fragment.add(RecordGroupRankFragment.newInstance(0)); // 日排行榜
        fragment.add(RecordGroupRankFragment.newInstance(1)); // 月排行榜
        groupId = getIntent().getStringExtra("group_id");
        flag = getIntent().getStringExtra("flag");
        // The initial label is the first rank2 entry, whichever page is showing.
        this.title = resources.getStringArray(R.array.rank2);
        currentTile = title[0];

        // The adapter gets two null page titles because the tab texts are filled in right after
        // through setTabLayoutText.
        initSlidableFragment(R.string.group_record_rank, new RecordFragmentAdapter(
                getSupportFragmentManager(), context, new String[2], fragment));
        tab = getTabView();
        // Page 0's tab shows a yyyy-MM-dd date from getBeforeTimeMs(now) and page 1's shows a
        // yyyy-MM month from getBeforMonth; these strings later seed the date pickers.
        getTabView().setTabLayoutText(0, 0,
                DateUtil.getSimpleDateFormat("yyyy-MM-dd", DateUtil.getBeforeTimeMs(System.currentTimeMillis())));
        getTabView().setTabLayoutText(1, 0, DateUtil.getSimpleDateFormat("yyyy-MM", DateUtil.getBeforMonth()));
        getTabView().setTabClick(this);
        getTabView().setScrllo(false);
        carTitleName.setText(currentTile);
        carTitleName.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pull_down), null);
        setOnPageChangeListener(this);
        layout_car.setVisibility(View.VISIBLE);
        // A limit of 3 exceeds the two pages, so neither fragment is destroyed while paging.
        getPagerView().setOffscreenPageLimit(3);
    }

    @Override
    public void onPageSelected(int position) {
        // Each page switch asks the newly selected fragment to load data, passing 2.
        Fragment f = fragment.get(position);
        if (f instanceof RecordGroupRankFragment) {
            ((RecordGroupRankFragment) f).getData(2);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // State 2 is ViewPager's settling state; when the pager settles on page 1 while
        // group_car_activity is chosen, the metric is reset to querty 2 and the first entry of the
        // last loaded title array, after cancelling requests and clearing both fragments.
        if (arg0 == 2 && getPagerView().getCurrentItem() == 1) {
            if (currentTile != null && currentTile.equals(getString(R.string.group_car_activity))) {
                querty = 2;
                HttpMsgCenter.cancelRequests(context);
                for (RecordGroupRankFragment fragment : this.fragment) {
                    fragment.clearData(null);
                }
                currentTile = title[0];
                carTitleName.setText(currentTile);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This id comes from the map module's R class, while most resources here come from the
        // seller R class.
        if (v.getId() == com.renvenix.golo3.map.R.id.title_car) {
            popupWindow();
        }
    }

    /**
     * Builds a scrollable list of the current page's metric labels, leaving out the one already
     * chosen, with a 1px light-gray divider after each entry.
     */
    private void popupWindow() {
        // 自定义PopupWindow
        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundResource(R.drawable.rectangle_stroke);
        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);
        int dp10 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_10);
        // Page 0 offers the rank array and page 1 the rank2 array; the field is overwritten, not a
        // local copy.
        if (getPagerView().getCurrentItem() == 0) {
            title = resources.getStringArray(R.array.rank);
        } else {
            title = resources.getStringArray(R.array.rank2);
        }
        for (int i = 0, len = title.length; i < len; i++) {
            if (!currentTile.equals(title[i])) {
                final TextView textView = new TextView(this);
                textView.setTag(i);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                textView.setPadding(dp10, dp10, dp10, dp10);
                textView.setBackgroundResource(com.renvenix.golo3.map.R.drawable.title_color_select);
                textView.setText(title[i]);
                textView.setSingleLine();
                textView.setGravity(Gravity.CENTER);
                linearLayout.addView(textView, params);
                View view = new View(this);
                view.setBackgroundResource(R.color.light_gray);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                linearLayout.addView(view, params);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The label text picks querty: total_mileage 2, trip_total_time 4,
                        // map_trip_avg_fuel 8, group_car_activity 128, trip_amount 32,
                        // record_report_mile_good 64, any other label 16. The match is against
                        // getString, so it follows the current locale's translations.
                        if (textView.getText().toString().equals(getString(R.string.total_mileage))) {
                            querty = 2;
                        } else if (textView.getText().toString().equals(getString(R.string.trip_total_time))) {
                            querty = 4;
                        } else if (textView.getText().toString().equals(getString(R.string.map_trip_avg_fuel))) {
                            querty = 8;
                        } else if (textView.getText().toString().equals(getString(R.string.group_car_activity))) {
                            querty = 128;
                        } else if (textView.getText().toString().equals(getString(R.string.trip_amount))) {
                            querty = 32;
                        } else if (textView.getText().toString().equals(getString(R.string.record_report_mile_good))) {
                            querty = 64;
                        } else {
                            querty = 16;
                        }
                        // Pending requests for this context are cancelled and both fragments are
                        // cleared with a null date before the new label is shown; popupWindow here
                        // reads the field, which holds the window built below by the time a click
                        // can arrive.
                        HttpMsgCenter.cancelRequests(context);
                        for (RecordGroupRankFragment fragment : GroupRankActivity.this.fragment) {
                            fragment.clearData(null);
                        }
                        currentTile = textView.getText().toString();
                        carTitleName.setText(currentTile);
                        popupWindow.dismiss();
                    }
                });
            }
        }

        // The width is a third of the screen width, index 0 of getScreenWidthAndHeight.
        popupWindow = new PopupWindow(scrollView, WindowUtils.getScreenWidthAndHeight()[0] / 3,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // 设置空的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 点击外面的控件也可以使得PopUpWindow dimiss
        popupWindow.setOutsideTouchable(true);

        // 设置这个之后PopupWindow中的元素才可以获得焦点
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(layout_car);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the RecordIntefaces created in onCreate.
        interfaces.destroy();
    }

    @Override
    public void tabClick(int id) {
        // The tab id is the page index.
        switch (id) {
            case 0:
                if (getPagerView().getCurrentItem() == 0) {
                    // The picker starts at the tab's current text; when the picked day is
                    // accepted, the tab text is updated and the current fragment is reloaded
                    // through clearData(time).
                    new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

                        @Override
                        public void handlerTime(String time) {
                            // The pick is compared with today's date from convertDateToString
                            // using the yyyy-MM-dd pattern; a result of 1 shows date_not_accord, 0
                            // shows no_statistics, and anything else is accepted.
                            int compartime = DateUtil.comparTime(time, DateUtil
                                    .convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM-dd");
                            if (compartime == 1) {
                                Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
                            } else if (compartime == 0) {
                                Toast.makeText(context, getString(R.string.no_statistics), 100).show();
                            } else {
                                getTabView().setTabLayoutText(0, 0, time);
                                fragment.get(getPagerView().getCurrentItem()).clearData(time);
                            }
                        }
                    }, getTabView().getTabLayoutText(0, 0)).show();
                } else {
                    getPagerView().setCurrentItem(0);
                }
                break;

            case 1:
                if (getPagerView().getCurrentItem() == 1) {
                    new TimePickerDialog(context, new TimePickerDialog.OnConfrimListen() {

                        @Override
                        public void handlerTime(String time) {
                            // The month page repeats the day-page flow with the yyyy-MM pattern,
                            // and its picker gets the extra "day" argument.
                            int compartime = DateUtil.comparTime(time, DateUtil
                                    .convertDateToString(new Date(System.currentTimeMillis())), "yyyy-MM");
                            if (compartime == 1) {
                                Toast.makeText(context, getString(R.string.date_not_accord), 100).show();
                            } else if (compartime == 0) {
                                Toast.makeText(context, getString(R.string.no_statistics), 100).show();
                            } else {
                                getTabView().setTabLayoutText(1, 0, time);
                                fragment.get(getPagerView().getCurrentItem()).clearData(time);
                            }
                        }
                    }, getTabView().getTabLayoutText(1, 0), "day").show();
                } else {
                    getPagerView().setCurrentItem(1);
                }
                break;

            default:
                break;
        }
    }

}
