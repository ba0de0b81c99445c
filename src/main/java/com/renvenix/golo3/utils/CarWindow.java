/*
 * Shows a drop-down PopupWindow that lists the user's cars below an anchor view, and makes a
 * picked car the current one. A constructor loads the list from the shared VehicleLogic singleton,
 * either all cars or only those matching a golo type and a shared type. showPop builds the list
 * view once, can add an "add car" footer, binds a fresh adapter, and shows the popup only when the
 * list has more than one row. Picking a row sets that car as current in VehicleLogic, writes its
 * plate number into the title view and notifies the optional ItemCallBack.
 */
package com.renvenix.golo3.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.car.vehicle.logic.VehicleLogic;
import com.renvenix.golo3.car.vehicle.activity.VehicleAddNewCarsActivity;
import com.renvenix.golo3.diag.DiagnoseUtils;
import com.renvenix.golo3.interfaces.car.archives.model.CarCord;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor") public class CarWindow {

    LayoutInflater inflate;
    public PopupWindow popupWindow;
    public ListView listView;
    private CarListAdapter carListAdapter;
    View showTitle;
    VehicleLogic logic;
    /**
     * The popup drops down below this anchor. showTitle, in contrast, is cast to TextView on
     * selection because the chosen plate number is written into it.
     */
    View dowm;
    private View bottomview;
    private Context context;
    FinalBitmap bitmap;
    private CarCord currentCarCord;
    /**
     * Replaced as a whole by the constructors and by the update and get methods. The adapter keeps
     * no copy, so notifyDataSetChanged after a replacement shows the new list.
     */
    private List<CarCord> carList = new ArrayList<CarCord>();
    
    /**
     * When true, showPop adds a footer row that opens VehicleAddNewCarsActivity.
     */
    private boolean isAdd = false;

    public ItemCallBack callBack;
    
    View content;
    int sharedType;
    int goloType;

    /**
     * The caller implements this to react to a selection; itemtype is DiagnoseUtils.getGoloType
     * applied to the chosen car's serial number.
     */
    public interface ItemCallBack {
        /**
         * 点击某项车相关信息时通知调用者
         * @param carCord 选择项
         * @param itemtype 所选车辆的golo类型
         */
        public void carItemClick(CarCord carCord,int itemtype);

    }

	public CarWindow(Context context, View showTitle, View dowm,boolean isAdd) {
	    this.context = context;
	    this.showTitle = showTitle;
	    this.dowm = dowm;
	    this.isAdd = isAdd;
	    logic = Singlton.getInstance(VehicleLogic.class);
        inflate = LayoutInflater.from(context);
        bitmap = new FinalBitmap(context);
        carList = logic.getcarCordList();

    }
    
	
    public CarWindow(Context context, View showTitle, View dowm) {
        this.context = context;
        this.showTitle = showTitle;
        this.dowm = dowm;
        logic = Singlton.getInstance(VehicleLogic.class);
        inflate = LayoutInflater.from(context);
        bitmap = new FinalBitmap(context);
        carList = logic.getcarCordList();

    }
    
	/**
	 * 按golo类型和分享类型查询车辆列表
	 * @param context
	 * @param showTitle
	 * @param dowm
	 * @param goloType
	 * @param sharedType
	 */
    public CarWindow(Context context, View showTitle, View dowm,int goloType,int sharedType ) {
        this.context = context;
        this.showTitle = showTitle;
        this.dowm = dowm;
        this.sharedType = sharedType;
        this.goloType = goloType;
        logic = Singlton.getInstance(VehicleLogic.class);
        inflate = LayoutInflater.from(context);
        bitmap = new FinalBitmap(context);
        carList = logic.queryCarBySharedType(goloType, sharedType);
    }

    /**
     * 显示pop
     * 列表项不超过1 时就不显示
     *  @param show 第一个值为分享类型
     */
    public void showPop(int...show) {
    	
    	if(show!=null&&show.length>0){
    		 // Records the first argument as sharedType; no arguments leaves the field unchanged.
    		 sharedType = show[0];
    	}
    	
		// The content view and its ListView are inflated once and reused by later showPop calls;
		// only the adapter is rebuilt each time.
		if (content == null) {
			content = inflate.inflate(R.layout.single_list_view, null);
			listView = (ListView) content.findViewById(com.renvenix.golo3.map.R.id.listView);
			listView.setBackgroundResource(R.drawable.rectangle_stroke);
			listView.setSelector(context.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.title_color_select));
            listView.setDivider(context.getResources().getDrawable(R.color.light_gray));
            listView.setDividerHeight(1);//设置分割线高度
		}
		
		// Read again on every show so that the check mark drawn in getView follows any car made
		// current since the last show.
		currentCarCord = logic.getCurrentCarCord();

		// The bottomview null check adds the footer only once, even though showPop may run many
		// times.
		if (isAdd&&bottomview == null) {
			bottomview = inflate.inflate(R.layout.title_car_list, null);
			TextView titlename = (TextView) bottomview.findViewById(R.id.title_car_plate_num);
			ImageView imgcarlog = (ImageView) bottomview.findViewById(R.id.title_car_logo);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(WindowUtils.dip2px(7),0,0,0);
			imgcarlog.setLayoutParams(params);
			imgcarlog.setImageResource(R.drawable.add_new_cars);
			LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			linparams.setMargins(WindowUtils.dip2px(4), 0, 0, 0);
			linparams.gravity = Gravity.CENTER_VERTICAL;
			titlename.setLayoutParams(linparams);
			titlename.setText(R.string.friends_add_car_button);
			listView.addFooterView(bottomview);
			
			bottomview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VehicleAddNewCarsActivity.class);
					context.startActivity(intent);
					// popupWindow is already set here, because the footer can only be tapped
					// inside a popup that is showing.
					popupWindow.dismiss();
				}
			});
		}
		carListAdapter = new CarListAdapter();
		listView.setAdapter(carListAdapter);
        // getCount includes the footer. With isAdd true, one car plus the footer (count 2) still
        // shows the popup; one car without a footer (count 1) shows nothing.
        if (listView.getCount() > 1) {
            if (popupWindow == null) {
                popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                popupWindow.setFocusable(true);
            }
            // Measuring with zero specs (unspecified) gives the list's natural content width,
            // which then becomes the popup width.
            listView.measure(0, 0);
            popupWindow.setWidth(listView.getMeasuredWidth());
            popupWindow.showAsDropDown(dowm, WindowUtils.dip2px(0), 0);
            // Set again on every show. It maps the row position directly into carList, so the rows
            // must stay in the same order as carList.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CarCord carCord = carList.get(position);
                    logic.setCurrentCar(carCord);
                    ((TextView) showTitle).setText(carCord.getMine_car_plate_num());
                    if (callBack != null) {
                        callBack.carItemClick(carCord,DiagnoseUtils.getGoloType(carCord.getSerial_no()));
                    }
                    popupWindow.dismiss();
                }
            });
        }
    };
	

	public void updateCarListByGoloType(int goloType,int sharedType){
		
		// Only the data is replaced here. carListAdapter stays null until the first showPop, so
		// before then nothing is refreshed.
		carList = logic.queryCarBySharedType(goloType, sharedType);

		if (carListAdapter != null) {
			carListAdapter.notifyDataSetChanged();
		}
		
	}
	
    /**
     * 当有新车时调用，重新获取车辆列表并更新显示
     */
    public void updateCarList() {
        carList = logic.getcarCordList();
        for(int i=0;i<carList.size();i++)
        GoloLog.d("golo", "updateCarList "+i+"plate_num:"+carList.get(i).getMine_car_plate_num(), null);
        if (carListAdapter != null) {
            carListAdapter.notifyDataSetChanged();
        }
    }

    class CarListAdapter extends BaseAdapter {

        public CarListAdapter() {

        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return carList != null ? carList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return carList != null ? carList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated only when none is offered for reuse, and every
            // widget below is set again so no state from a previous car stays in the row.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.title_car_list, null);
            }

            TextView car_plate_num = (TextView) convertView.findViewById(R.id.title_car_plate_num);
            ImageView car_Logo = (ImageView) convertView.findViewById(R.id.title_car_logo);
            ImageView bind = (ImageView) convertView.findViewById(R.id.title_car_bind);
            ImageView selected = (ImageView) convertView.findViewById(R.id.title_car_selected);
             
            CarCord carCord = carList.get(position);
            // Marks the row whose car id matches the current car read in showPop. INVISIBLE,
            // rather than GONE, keeps the mark's space so the rows line up.
            if (currentCarCord.getMine_car_id().equals(carCord.getMine_car_id())) {
                selected.setVisibility(View.VISIBLE);
            }else{
                selected.setVisibility(View.INVISIBLE);
            }
            // The bind icon shows only when belong equals "1"; TextUtils.equals also accepts a
            // null belong without throwing.
            if(TextUtils.equals(carCord.getBelong(), "1")){
               bind.setVisibility(View.VISIBLE);
            }else{
                bind.setVisibility(View.GONE);
            }
            bitmap.display(car_Logo, carCord.getLogo_url());
            car_plate_num.setText(carCord.getMine_car_plate_num());
            System.out.println(convertView.getWidth() + "parent");
           
            return convertView;
        }

    }

    public CarCord getCurrentCar() {
        return logic.getCurrentCarCord();
    }
    
    /**
     * Also replaces carList, so an open adapter shows this filtered list on its next refresh.
     */
    public List<CarCord> getCarListByGoloType(int goloType,int...sharedType){
    	carList = logic.queryCarBySharedType(goloType, sharedType);
    	
    	return carList;
    	
    }
    
    /**
     * Same side effect as above, but with the full, unfiltered list.
     */
    public List<CarCord> getCarList(){
    	carList = logic.getcarCordList();
    	return carList;
    }
    
    
    public void setCallBack(ItemCallBack callBack) {
        this.callBack = callBack;
    }

    public void dissMisss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

}
