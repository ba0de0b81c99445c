/*
 * Binds a list of RedParent records to rows of an Android list. Each record's channel string picks
 * one of fifteen row types, and each type has its own holder class, layout and entity getter.
 * getView inflates a row only when the list offers no recycled view, keeps its widgets in a holder
 * stored as the view's tag, then copies the matching entity's amount, title, date, name and image
 * into them. Images load through one FinalBitmap instance owned by the adapter, so the host should
 * forward onPause and onResume and call clear when the list goes away. The record list is held by
 * reference, not copied, and updataAdapter swaps it and asks the view to redraw.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.im.mine.model.RedCarOneEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDefaultEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedDiagnosisEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedEmergencyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedGoodsEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedJointActivationEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedParent;
import com.renvenix.golo3.interfaces.im.mine.model.RedPathEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRechargeEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedRemoveEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedReportReplyEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedSoftwareEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTaoCanEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransferEntity;
import com.renvenix.golo3.interfaces.im.mine.model.RedVehicleConsultingEntity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：红包列表
 */
public class RedPackageAdapter extends BaseAdapter {

    /**
     * 默认类型
     */
    public static final int RED_TYPE_DEFAULT = 0;
    /**
     * 路况类型
     */
    public static final int RED_TYPE_PATH = 1;
    /**
     * 流量类型
     */
    public static final int RED_TYPE_RECHARGE = 2;
    /**
     * 商品类型
     */
    public static final int RED_TYPE_GOODS = 3;
    /**
     * 车辆套餐类型
     */
    public static final int RED_TYPE_TAOCAN = 4;
    /**
     * 软件续费类型
     */
    public static final int RED_TYPE_SOFTWARE = 5;
    /**
     * 移除类型
     */
    public static final int RED_TYPE_REMOVE = 6;
    /**
     * 转账类型
     */
    public static final int RED_TYPE_TRANSFER = 9;
    
    /**
     * 车辆顾问
     */
    public static final int RED_TYPE_VC = 13;
    
    /**
     * 紧急救援
     */
    public static final int RED_TYPE_EMERGENCY = 11;
    
    /***
     * 诊断故障
     */
    public static final int RED_TYPE_DIAGNOSIS = 12;
    
    /**
     * 提交检测报告
     */
    public static final int RED_TYPE_TJBG = 14;
	/**
     * 从服务通道获得售后回访
     */
    public static final int RED_TYPE_CAR_ONE = 15;
    
    /**
     * 基友激活红包
     */
    public static final int RED_TYPE_JOINT_ACTIVATION = 16;
    
    
    

    /**
     * Releases the adapter's resources: drops the image loader's memory cache, tells it to end
     * pending tasks early, then nulls the field so onPause and onResume become no-ops. The record
     * list is emptied in place. setRedParentList keeps the caller's reference rather than a copy,
     * so the caller's own list is emptied too.
     */
    public void clear() {
        // The guard lets clear run more than once; a second call finds the field null and skips
        // the loader steps.
        if (null != bitmapUtils) {
            // This call targets only the decoded pictures the loader holds in memory.
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        // redparentList is never null after construction, because setRedParentList replaces null
        // with a new ArrayList; the check only matters if that rule changes.
        if (null != redparentList) {
            redparentList.clear();
        }

    }

    /**
     * Forwards the host's pause to the image loader so it can hold back its loading work. Does
     * nothing once clear has run.
     */
    public void onPause() {
        if (null != bitmapUtils) {
            bitmapUtils.onPause();
        }
    }

    /**
     * Counterpart of onPause: forwards the host's resume so the loader picks its work up again.
     * Does nothing after clear.
     */
    public void onResume() {

        if (null != bitmapUtils) {
            bitmapUtils.onResume();
        }
    }

    /**
     * Context the adapter was built with; the inflater and the image loader are both created from
     * it in the constructor.
     */
    private Context mContext;
    /**
     * Inflater built once from the constructor's context and reused for every new row in getView.
     */
    private LayoutInflater mInflater;
    /**
     * Backing list of rows. getCount, getItem and getItemViewType all index into it, so positions
     * always refer to its current contents. Never null; see setRedParentList.
     */
    private List<RedParent> redparentList;

    /**
     * Image loader shared by every row. It is created and configured once in the constructor and
     * set to null only by clear.
     */
    private FinalBitmap bitmapUtils;

    /**
     * Replaces the data, then calls notifyDataSetChanged so the list asks again for count, types
     * and views. Passing null shows an empty list, because setRedParentList swaps null for an
     * empty ArrayList.
     */
    public void updataAdapter(List<RedParent> redparentList) {
        // Goes through setRedParentList so the null-to-empty rule applies here as well as in the
        // constructor.
        setRedParentList(redparentList);
        // The notify must come after the swap; in the other order the list would re-read the old
        // data.
        notifyDataSetChanged();
    }

    /**
     * Sets up the inflater and the record list first, then the image loader, so getView has
     * everything it needs by the time the list first asks for a row.
     */
    public RedPackageAdapter(Context context, List<RedParent> redparentList) {
        this.mContext = context;
        // LayoutInflater.from takes the inflater service of this context, so rows are inflated
        // with that context's theme.
        mInflater = LayoutInflater.from(context);
        setRedParentList(redparentList);

        // In a freshly built object the field is always null, so this block always runs and each
        // adapter gets its own loader.
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(context);
            // Disk cache size and memory share are set before any display call, so every image
            // this adapter loads uses these limits. 0.2f is the fraction passed for the memory
            // cache.
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }

    /**
     * Stores the given list itself, not a copy, so changes the caller makes to it show up here
     * after the next notifyDataSetChanged. A null argument is replaced by a new empty ArrayList,
     * which keeps getCount and getItem free of null checks.
     */
    public void setRedParentList(List<RedParent> redparentList) {
        if (redparentList == null) {
            // Example: new RedPackageAdapter(ctx, null) leaves an empty list, and getCount returns
            // 0.
            this.redparentList = new ArrayList<RedParent>();
        } else {
            this.redparentList = redparentList;
        }
    }

    /**
     * Maps a row's channel string to one of the RED_TYPE constants, which getView uses to pick the
     * layout, holder class and entity getter. The channel is trimmed before comparison, so " 11 "
     * and "11" both give RED_TYPE_EMERGENCY (11). Numeric channels map to the constant of the same
     * value, and "def" maps to RED_TYPE_DEFAULT (0). A null, empty or unlisted channel leaves t at
     * -1.
     */
    @Override
    public int getItemViewType(int position) {
        // An out-of-range position throws from List.get; the list widget asks only for positions
        // below getCount.
        RedParent fp = redparentList.get(position);
        // The channel is read fresh on every call, so changing a record's channel and notifying
        // the adapter moves that record to another row type.
        String type = fp.getChannel();
        // -1 is the value returned when none of the branches below matches.
        int t = -1;
        // Each branch repeats the emptiness check so that trim() is never called on null;
        // TextUtils.isEmpty returns true for null as well as for "".
        if (!TextUtils.isEmpty(type) && "1".equals(type.trim())) {
            t = RED_TYPE_PATH;
        } else if (!TextUtils.isEmpty(type) && "2".equals(type.trim())) {
            t = RED_TYPE_RECHARGE;
        } else if (!TextUtils.isEmpty(type) && "3".equals(type.trim())) {
            t = RED_TYPE_GOODS;
        } else if (!TextUtils.isEmpty(type) && "4".equals(type.trim())) {
            t = RED_TYPE_TAOCAN;
        } else if (!TextUtils.isEmpty(type) && "5".equals(type.trim())) {
            t = RED_TYPE_SOFTWARE;
        } else if (!TextUtils.isEmpty(type) && "6".equals(type.trim())) {

            t = RED_TYPE_REMOVE;
        } else if (!TextUtils.isEmpty(type) && "def".equals(type.trim())) {
            // The only non-numeric channel; "def" gives type 0.
            t = RED_TYPE_DEFAULT;
        } else if (!TextUtils.isEmpty(type) && "9".equals(type.trim())) {
            // Channel values 7, 8 and 10 have no branch, so records with them get -1.
            t = RED_TYPE_TRANSFER;
        }else if(!TextUtils.isEmpty(type) && "13".equals(type.trim())){
        	t = RED_TYPE_VC;
        }else if(!TextUtils.isEmpty(type) && "11".equals(type.trim())){
        	t = RED_TYPE_EMERGENCY;
        }else if(!TextUtils.isEmpty(type) && "12".equals(type.trim())){
        	t = RED_TYPE_DIAGNOSIS;
        }else if(!TextUtils.isEmpty(type) && "14".equals(type.trim())){
        	t = RED_TYPE_TJBG;
        }else if(!TextUtils.isEmpty(type) && "16".equals(type.trim())){
        	// "16" is tested before "15". The order does not matter, because each test is an exact
        	// equals on the trimmed text.
        	t = RED_TYPE_JOINT_ACTIVATION;
	    }else if(!TextUtils.isEmpty(type) && "15".equals(type.trim())){
        	t = RED_TYPE_CAR_ONE;
		}
        // Example: channel "3" gives RED_TYPE_GOODS (3), while channel "03" matches nothing and
        // gives -1.
        return t;
    }

    /**
     * The list keeps one recycle pool per view type, and types must lie between 0 and this count
     * minus one. The highest constant, RED_TYPE_JOINT_ACTIVATION, is 16, so 17 covers every
     * constant even though 7, 8 and 10 are never produced.
     */
    @Override
    public int getViewTypeCount() {
        // A fixed number, so adding a row type whose constant is 17 or more means raising it.
        return 17;
    }

    /**
     * Row count is the list's size, so an empty or null-replaced list shows no rows.
     */
    @Override
    public int getCount() {
        // Read on every call, so a list swapped in through updataAdapter takes effect on the next
        // layout pass.
        return redparentList.size();
    }

    /**
     * Returns the RedParent at that position; an index outside 0 to getCount() - 1 throws from
     * List.get.
     */
    @Override
    public Object getItem(int position) {
        return redparentList.get(position);
    }

    /**
     * Uses the position itself as the id, so an item's id changes when rows before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses the row for one position in three steps. It finds the type, gets a holder
     * (new on a fresh inflate, from the tag on reuse), then fills that holder's widgets from the
     * type's entity. Amount, title and date fields are shown with their value when the entity
     * exists and the field is non-empty, and are hidden otherwise. This keeps a recycled row from
     * showing the previous record's text in those fields.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// The record is read before the type, so both come from the same list state.
    	RedParent parents = redparentList.get(position);

        // The type is recomputed here rather than stored, so it always matches what the list used
        // to choose convertView.
        int type = getItemViewType(position);
        // One local per holder class. The switch below fills only the one for the current type,
        // and the binding switch reads only that same one; all the others stay null.
        GoodsView goodsView = null;
        TaocanView taocanView = null;
        PathView pathView = null;
        RechargeView rechargeView = null;
        SoftwareView softwareView = null;
        RemoveView removeView = null;
        DefaultView defaultView = null;
        TransferView transferView = null;
        VehicleConsultingView vehicleConsultingView = null;
        EmergencyView emergencyView = null;
        DiagnosisView diagnosisView = null;
        TjbgView tjbgView = null;
        RedJointActivationView rjavv = null;
        RedCarOneView redCarOneView = null;
        
        // The list passes a convertView only from the recycle pool of the same view type. A
        // non-null view here therefore already carries a holder of the class this type expects,
        // and the cast in the else branch matches.
        if (convertView == null) {
            // Fresh-row path: inflate the type's layout, find the divider lines through initLines,
            // look up each data widget once, and store the holder as the tag so later reuses skip
            // findViewById.
            switch (type) {
                // Goods rows: the name line is title_tv_name, filled later from getRed_name_js.
                case RED_TYPE_GOODS:
                    // The holder is created before inflating but is filled only after the view
                    // exists.
                    goodsView = new GoodsView();
                    // With a null parent, the inflated root is not given layout parameters from
                    // the list; the row keeps only its own layout.
                    convertView = mInflater.inflate(R.layout.mine_golo_red_shangpin_item, null);
                    // initLines runs before the data widgets are found and is never run again for
                    // a reused row, so divider visibility is fixed when the row is first built.
                    initLines(goodsView, convertView, position);
                    // Widgets are found once here and kept in the holder, so scrolling reuses them
                    // without new lookups.
                    goodsView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    goodsView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					goodsView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					goodsView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					goodsView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    // Storing the holder on the view is what lets the else branch below get it
                    // back when this view is recycled.
                    convertView.setTag(goodsView);
                    break;
                // Path rows have no date field. They hold start and end places and start and end
                // times, and their price uses the price_path id rather than price_tv.
                case RED_TYPE_PATH:
                    pathView = new PathView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_path_item, null);
                    initLines(pathView, convertView, position);
                    pathView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    pathView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					pathView.hb_path_price = (TextView) convertView.findViewById(R.id.price_path);
					pathView.hb_text_start = (TextView) convertView.findViewById(R.id.start_add);
					pathView.hb_text_end = (TextView) convertView.findViewById(R.id.end_add);
					pathView.hb_text_start_time = (TextView) convertView.findViewById(R.id.start_time);
					pathView.hb_text_end_time = (TextView) convertView.findViewById(R.id.end_time);
                    convertView.setTag(pathView);
                    break;
                // Recharge rows put the serial text into hb_text_sn, which is looked up from the
                // title_tv_name id.
                case RED_TYPE_RECHARGE:
                    rechargeView = new RechargeView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_liuliang_item, null);
                    initLines(rechargeView, convertView, position);
                    rechargeView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
            
                    rechargeView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					rechargeView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					rechargeView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					rechargeView.hb_text_sn = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(rechargeView);
                    break;
                // Package rows use the taocan layout; the name line is filled later from
                // getName_js.
                case RED_TYPE_TAOCAN:
                    taocanView = new TaocanView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_taocan_item, null);
                    initLines(taocanView, convertView, position);

                    taocanView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    
                    taocanView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					taocanView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					taocanView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					taocanView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(taocanView);
                    break;
                // Software rows have only image, title, date and price; there is no name field to
                // fill.
                case RED_TYPE_SOFTWARE:
                    softwareView = new SoftwareView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_order_item, null);
                    initLines(softwareView, convertView, position);
                    softwareView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    
                    softwareView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					softwareView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					softwareView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    convertView.setTag(softwareView);
                    break;
                // Remove rows look up both title_tv_sn and title_tv_name; binding fills the name
                // line from getRe_name.
                case RED_TYPE_REMOVE:
                    removeView = new RemoveView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_tuihui_item, null);
                    initLines(removeView, convertView, position);
                    removeView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    removeView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					removeView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					removeView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					removeView.hb_text_sn = (TextView) convertView.findViewById(R.id.title_tv_sn);
					removeView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(removeView);
                    break;
                // Default rows, chosen by the "def" channel, use the default layout and fill the
                // name line from getName.
                case RED_TYPE_DEFAULT:
                    defaultView = new DefaultView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_default_item, null);
                    initLines(defaultView, convertView, position);
                    defaultView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    defaultView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					defaultView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					defaultView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					defaultView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(defaultView);
                    break;
                // Transfer rows use their own layout. Binding fills the name line from the
                // entity's comment and the image from getImg rather than getImg_url.
                case RED_TYPE_TRANSFER:
                    transferView = new TransferView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_transfer_item, null);
                    initLines(transferView, convertView, position);
                    transferView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    transferView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					transferView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					transferView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    transferView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(transferView);
                    break;
                // Emergency rows have the same five-field shape as the goods holder but inflate
                // their own layout.
                case RED_TYPE_EMERGENCY:
                	emergencyView = new EmergencyView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_emergency_item, null);
                    initLines(emergencyView, convertView, position);
                    emergencyView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    emergencyView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					emergencyView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					emergencyView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					emergencyView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(emergencyView);
                    break;
                // Diagnosis rows follow the same five-field shape with their own layout.
                case RED_TYPE_DIAGNOSIS:
                	diagnosisView = new DiagnosisView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_diagnosis_item, null);
                    initLines(diagnosisView, convertView, position);
                    diagnosisView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    diagnosisView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
					diagnosisView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
					diagnosisView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
					diagnosisView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(diagnosisView);
                    break;
                // Vehicle consulting rows, type 13, also use the five-field shape with their own
                // layout.
                case RED_TYPE_VC:
                	vehicleConsultingView = new VehicleConsultingView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_vehicleconsulting_item, null);
                    initLines(vehicleConsultingView, convertView, position);
                    vehicleConsultingView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    vehicleConsultingView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    vehicleConsultingView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    vehicleConsultingView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    vehicleConsultingView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(vehicleConsultingView);
                    break;
                // Report rows inflate the reportreply layout. The next two types inflate the same
                // file but keep their own holder classes.
                case RED_TYPE_TJBG:
                	tjbgView = new TjbgView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_reportreply_item, null);
                    initLines(tjbgView, convertView, position);
                    tjbgView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    tjbgView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    tjbgView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    tjbgView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    tjbgView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(tjbgView);
                    break;
                // Shares the reportreply layout with RED_TYPE_TJBG and RED_TYPE_CAR_ONE. Only the
                // holder class and the view type differ, so these rows are kept in separate
                // recycle pools.
                case RED_TYPE_JOINT_ACTIVATION:
                	rjavv = new RedJointActivationView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_reportreply_item, null);
                    initLines(rjavv, convertView, position);
                    rjavv.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    rjavv.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    rjavv.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    rjavv.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    rjavv.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(rjavv);
                    break;
                // The same layout again. The separate holder class ties the cast on reuse to type
                // 15 only.
                case RED_TYPE_CAR_ONE:
                	redCarOneView = new RedCarOneView();
                    convertView = mInflater.inflate(R.layout.mine_golo_red_reportreply_item, null);
                    initLines(redCarOneView, convertView, position);
                    redCarOneView.goods_hb_img = (ImageView) convertView.findViewById(R.id.shang_ping_img);
                    redCarOneView.hb_title = (TextView) convertView.findViewById(R.id.title_tv);
                    redCarOneView.hb_text_date = (TextView) convertView.findViewById(R.id.date_time);
                    redCarOneView.hb_text_price = (TextView) convertView.findViewById(R.id.price_tv);
                    redCarOneView.hb_text_name = (TextView) convertView.findViewById(R.id.title_tv_name);
                    convertView.setTag(redCarOneView);
                    break;
                default:
                    convertView = new View(mContext);
                    break;
            }
        } else {
            // Reuse path: the holder stored on first inflate is taken back from the tag, with the
            // cast chosen by the same type that picked the layout.
            switch (type) {

                case RED_TYPE_GOODS:
                    goodsView = (GoodsView) convertView.getTag();
                    break;
                case RED_TYPE_PATH:
                    pathView = (PathView) convertView.getTag();
                    break;
                case RED_TYPE_RECHARGE:
                    rechargeView = (RechargeView) convertView.getTag();
                    break;
                case RED_TYPE_TAOCAN:
                    taocanView = (TaocanView) convertView.getTag();
                    break;
                case RED_TYPE_SOFTWARE:
                    softwareView = (SoftwareView) convertView.getTag();
                    break;
                case RED_TYPE_DEFAULT:
                    defaultView = (DefaultView) convertView.getTag();
                    break;
                case RED_TYPE_REMOVE:
                    removeView = (RemoveView) convertView.getTag();
                    break;
                case RED_TYPE_TRANSFER:
                    transferView = (TransferView) convertView.getTag();
                    break;
                case RED_TYPE_EMERGENCY:
                	emergencyView = (EmergencyView) convertView.getTag();
                    break;
                case RED_TYPE_DIAGNOSIS:
                	diagnosisView = (DiagnosisView) convertView.getTag();
                    break;
                case RED_TYPE_VC:
                	vehicleConsultingView = (VehicleConsultingView) convertView.getTag();
                    break;
                case RED_TYPE_TJBG:
                	tjbgView = (TjbgView) convertView.getTag();
                    break;
                case RED_TYPE_JOINT_ACTIVATION:
                	rjavv = (RedJointActivationView) convertView.getTag();
                    break;
                case RED_TYPE_CAR_ONE:
                	redCarOneView = (RedCarOneView) convertView.getTag();
                    break;
            }
        }
        // Binding step. Each case reads the entity for its type from the RedParent and applies the
        // same pattern to each field: visible with the value when the entity is non-null and the
        // field is non-empty, otherwise a fallback. Images go to the shared loader at 320 by 320.
        // A missing image URL puts a local drawable in place, so a reused row does not keep the
        // last record's picture.
        switch (type) {
        	
            // The amount goes in as given, with no currency or number formatting here.
            case RED_TYPE_DEFAULT:
            	 RedDefaultEntity redDefaultEntity = parents.getRedDefaultEntity();
            	 if (null != redDefaultEntity && !StringUtils.isEmpty(redDefaultEntity.getAmount())) {
                     // VISIBLE is set again on the show path because a recycled row may have had
                     // this field hidden for an earlier record.
                     defaultView.hb_text_price.setVisibility(View.VISIBLE);
                     defaultView.hb_text_price.setText(redDefaultEntity.getAmount());
                 } else {
                	 // GONE rather than INVISIBLE, so the empty field takes no space in the row.
                	 defaultView.hb_text_price.setVisibility(View.GONE);
                 }
                 if (null != redDefaultEntity && !StringUtils.isEmpty(redDefaultEntity.getTrade_title())) {
                     defaultView.hb_title.setVisibility(View.VISIBLE);
                     defaultView.hb_title.setText(redDefaultEntity.getTrade_title());
                 } else {
                     defaultView.hb_title.setVisibility(View.GONE);
                 }
                 // The created value is passed to FavoriteLogic.formatTimeCustom with a day-only
                 // pattern; the + "" makes the argument to setText a String.
                 if (null != redDefaultEntity && !StringUtils.isEmpty(redDefaultEntity.getCreated())) {
                	 defaultView.hb_text_date.setVisibility(View.VISIBLE);
                	 // The pattern "yyyy-MM-dd" gives a four-digit year, then month and day,
                	 // joined by dashes.
                	 defaultView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redDefaultEntity.getCreated(), "yyyy-MM-dd") + "");
                 } else {
                	 defaultView.hb_text_date.setVisibility(View.GONE);
                 }
                 if (null != redDefaultEntity && !StringUtils.isEmpty(redDefaultEntity.getName())) {
                	 defaultView.hb_text_name.setVisibility(View.VISIBLE);
                	 defaultView.hb_text_name.setText(redDefaultEntity.getName() + "");
                 } else {
                	 defaultView.hb_text_name.setVisibility(View.GONE);
                 }
                 // An image URL hands loading to bitmapUtils, which fills the ImageView when the
                 // picture is ready; 320, 320 is the size requested.
                 if (null != redDefaultEntity && !StringUtils.isEmpty(redDefaultEntity.getImg_url())) {
                	 defaultView.goods_hb_img.setVisibility(View.VISIBLE);
                     bitmapUtils.display(defaultView.goods_hb_img, redDefaultEntity.getImg_url(), 320, 320);
                 } else {
                	 defaultView.goods_hb_img.setVisibility(View.VISIBLE);
                	 // setImageResource replaces whatever the loader last put into this view, so
                	 // the fallback also clears an image left from a recycled row.
                	 defaultView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                 }
                break;
            // Path rows use their own entity and two time fields formatted with "MM-dd HH:mm", so
            // day and time are shown but not the year.
            case RED_TYPE_PATH:
            	RedPathEntity redpath = parents.getRedPathEntity();
                // The price goes into hb_path_price; + "" turns the amount into a String whatever
                // its type.
                if (null != redpath && !StringUtils.isEmpty(redpath.getAmount())) {
                    pathView.hb_path_price.setVisibility(View.VISIBLE);
                    pathView.hb_path_price.setText(redpath.getAmount() + "");
                } else {
                    pathView.hb_path_price.setVisibility(View.GONE);
                }
                if (null != redpath && !StringUtils.isEmpty(redpath.getTrade_title())) {
                	pathView.hb_title.setVisibility(View.VISIBLE);
                	pathView.hb_title.setText(redpath.getTrade_title());
                } else {
                	pathView.hb_title.setVisibility(View.GONE);
                }
                // Start and end places are shown or hidden separately, so a record with only a
                // destination shows just the end line.
                if (null != redpath && !StringUtils.isEmpty(redpath.getFrom())) {
                	pathView.hb_text_start.setVisibility(View.VISIBLE);
                	pathView.hb_text_start.setText(redpath.getFrom() + "");
                } else {
                	pathView.hb_text_start.setVisibility(View.GONE);
                }
                if (null != redpath && !StringUtils.isEmpty(redpath.getDestination())) {
                	pathView.hb_text_end.setVisibility(View.VISIBLE);
                	pathView.hb_text_end.setText(redpath.getDestination() + "");
                } else {
                	pathView.hb_text_end.setVisibility(View.GONE);
                }
                // Start and end times use a pattern with hours and minutes, unlike the day-only
                // dates of the other row types.
                if (null != redpath && !StringUtils.isEmpty(redpath.getStrStartTime())) {
                	pathView.hb_text_start_time.setVisibility(View.VISIBLE);
                	// "MM-dd HH:mm" gives month and day, then hours and minutes in 24-hour form.
                	pathView.hb_text_start_time.setText(FavoriteLogic.formatTimeCustom(redpath.getStrStartTime(), "MM-dd HH:mm") + "");
                } else {
                	pathView.hb_text_start_time.setVisibility(View.GONE);
                }
                if (null != redpath && !StringUtils.isEmpty(redpath.getStrEndTime())) {
                	pathView.hb_text_end_time.setVisibility(View.VISIBLE);
					pathView.hb_text_end_time.setText(FavoriteLogic.formatTimeCustom(redpath.getStrEndTime(), "MM-dd HH:mm") + "");
                } else {
                	pathView.hb_text_end_time.setVisibility(View.GONE);
                }

                if (null != redpath && !StringUtils.isEmpty(redpath.getImg_url())) {
                	pathView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(pathView.goods_hb_img, redpath.getImg_url(), 320, 320);
                } else {
                	pathView.goods_hb_img.setVisibility(View.VISIBLE);
                	pathView.goods_hb_img.setImageResource(R.drawable.fav_ai_xc_img);
                }
                break;
            // Recharge binding reads getRechargeEntity and shows the serial text from getSnstring
            // in the name slot.
            case RED_TYPE_RECHARGE:
            	RedRechargeEntity recharge = parents.getRechargeEntity();
                if (null != recharge && !StringUtils.isEmpty(recharge.getAmount())) {
                    rechargeView.hb_text_price.setVisibility(View.VISIBLE);
                    rechargeView.hb_text_price.setText(recharge.getAmount());
                } else {
                	rechargeView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != recharge && !StringUtils.isEmpty(recharge.getTrade_title())) {
                	rechargeView.hb_title.setVisibility(View.VISIBLE);
                	rechargeView.hb_title.setText(recharge.getTrade_title());
                } else {
                	rechargeView.hb_title.setVisibility(View.GONE);
                }
                if (null != recharge && !StringUtils.isEmpty(recharge.getCreated())) {
                	rechargeView.hb_text_date.setVisibility(View.VISIBLE);
                	rechargeView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(recharge.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	rechargeView.hb_text_date.setVisibility(View.GONE);
                }
                // The serial line is hidden when empty, in the same way as the amount, title and
                // date.
                if (null != recharge && !StringUtils.isEmpty(recharge.getSnstring())) {
                	rechargeView.hb_text_sn.setVisibility(View.VISIBLE);
                	rechargeView.hb_text_sn.setText(recharge.getSnstring());
                } else {
                	rechargeView.hb_text_sn.setVisibility(View.GONE);
                }
                // Recharge rows use share_none_image as the fallback picture, as most types do.
                if (null != recharge && !StringUtils.isEmpty(recharge.getImg_url())) {
                    rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(rechargeView.goods_hb_img, recharge.getImg_url(), 320, 320);
                } else {
                	rechargeView.goods_hb_img.setVisibility(View.VISIBLE);
                    rechargeView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Software binding fills four widgets; this holder has no name line.
            case RED_TYPE_SOFTWARE:
                RedSoftwareEntity redse = parents.getRedSoftwareEntity();
                if (null != redse && !StringUtils.isEmpty(redse.getAmount())) {
                    softwareView.hb_text_price.setVisibility(View.VISIBLE);
                    softwareView.hb_text_price.setText(redse.getAmount());
                } else {
                	softwareView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redse && !StringUtils.isEmpty(redse.getTrade_title())) {
                	softwareView.hb_title.setVisibility(View.VISIBLE);
                	softwareView.hb_title.setText(redse.getTrade_title());
                } else {
                	softwareView.hb_title.setVisibility(View.GONE);
                }
                if (null != redse && !StringUtils.isEmpty(redse.getCreated())) {
                	softwareView.hb_text_date.setVisibility(View.VISIBLE);
                	softwareView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redse.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	softwareView.hb_text_date.setVisibility(View.GONE);
                }

                if (null != redse && !StringUtils.isEmpty(redse.getImg_url())) {
                    softwareView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(softwareView.goods_hb_img, redse.getImg_url(), 320, 320);
                } else {
                	softwareView.goods_hb_img.setVisibility(View.VISIBLE);
                	softwareView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Package binding; the name line comes from getName_js.
            case RED_TYPE_TAOCAN:
            	RedTaoCanEntity redtaoc = parents.getRedTaoCanEntity();
                if (null != redtaoc && !StringUtils.isEmpty(redtaoc.getAmount())) {
                    taocanView.hb_text_price.setVisibility(View.VISIBLE);
                    taocanView.hb_text_price.setText(redtaoc.getAmount());
                } else {
                	taocanView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redtaoc && !StringUtils.isEmpty(redtaoc.getTrade_title())) {
                	taocanView.hb_title.setVisibility(View.VISIBLE);
                	taocanView.hb_title.setText(redtaoc.getTrade_title());
                } else {
                	taocanView.hb_title.setVisibility(View.GONE);
                }
                if (null != redtaoc && !StringUtils.isEmpty(redtaoc.getCreated())) {
                	taocanView.hb_text_date.setVisibility(View.VISIBLE);
                	taocanView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redtaoc.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	taocanView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redtaoc && !StringUtils.isEmpty(redtaoc.getName_js())) {
                	taocanView.hb_text_name.setVisibility(View.VISIBLE);
                	taocanView.hb_text_name.setText(redtaoc.getName_js());
                } else {
                	taocanView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redtaoc && !StringUtils.isEmpty(redtaoc.getImg_url())) {
                    taocanView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(taocanView.goods_hb_img, redtaoc.getImg_url(), 320, 320);
                } else {
                	taocanView.goods_hb_img.setVisibility(View.VISIBLE);
                	taocanView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Remove binding; the name line comes from getRe_name.
            case RED_TYPE_REMOVE:
            	RedRemoveEntity remove = parents.getRedRemoveEntity();
                if (null != remove && !StringUtils.isEmpty(remove.getAmount())) {
                    removeView.hb_text_price.setVisibility(View.VISIBLE);
                    removeView.hb_text_price.setText(remove.getAmount());
                } else {
                	removeView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != remove && !StringUtils.isEmpty(remove.getTrade_title())) {
                	removeView.hb_title.setVisibility(View.VISIBLE);
                	removeView.hb_title.setText(remove.getTrade_title());
                } else {
                	removeView.hb_title.setVisibility(View.GONE);
                }
                if (null != remove && !StringUtils.isEmpty(remove.getCreated())) {
                	removeView.hb_text_date.setVisibility(View.VISIBLE);
                	removeView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(remove.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	removeView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != remove && !StringUtils.isEmpty(remove.getRe_name())) {
                	removeView.hb_text_name.setVisibility(View.VISIBLE);
                	removeView.hb_text_name.setText(remove.getRe_name());
                } else {
                	removeView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != remove && !StringUtils.isEmpty(remove.getImg_url())) {

                    if (null != removeView) {
                    	removeView.goods_hb_img.setVisibility(View.VISIBLE);
                        bitmapUtils.display(removeView.goods_hb_img, remove.getImg_url(), 320, 320);
                    }
                } else {
                	removeView.goods_hb_img.setVisibility(View.VISIBLE);
                	removeView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Goods binding; the name line comes from getRed_name_js.
            case RED_TYPE_GOODS:
            	RedGoodsEntity redgoods = parents.getRedGoodsEntity();
                if (null != redgoods && !StringUtils.isEmpty(redgoods.getAmount())) {
                    goodsView.hb_text_price.setVisibility(View.VISIBLE);
                    goodsView.hb_text_price.setText(redgoods.getAmount());
                } else {
                	goodsView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redgoods && !StringUtils.isEmpty(redgoods.getTrade_title())) {
                	goodsView.hb_title.setVisibility(View.VISIBLE);
                	goodsView.hb_title.setText(redgoods.getTrade_title());
                } else {
                	goodsView.hb_title.setVisibility(View.GONE);
                }
                if (null != redgoods && !StringUtils.isEmpty(redgoods.getCreated())) {
                	goodsView.hb_text_date.setVisibility(View.VISIBLE);
                	goodsView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redgoods.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	goodsView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redgoods && !StringUtils.isEmpty(redgoods.getRed_name_js())) {
                	goodsView.hb_text_name.setVisibility(View.VISIBLE);
                	goodsView.hb_text_name.setText(redgoods.getRed_name_js() + "");
                } else {
                	goodsView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redgoods && !StringUtils.isEmpty(redgoods.getImg_url())) {
                    goodsView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(goodsView.goods_hb_img, redgoods.getImg_url(), 320, 320);
                } else {
                	goodsView.goods_hb_img.setVisibility(View.VISIBLE);
                	goodsView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Transfer binding; the entity's comment fills the name line and its picture comes
            // from getImg.
            case RED_TYPE_TRANSFER:
            	RedTransferEntity redTransferEntity = parents.getRedTransferEntity();
                if (null != redTransferEntity && !StringUtils.isEmpty(redTransferEntity.getAmount())) {
                    transferView.hb_text_price.setVisibility(View.VISIBLE);
                    transferView.hb_text_price.setText(redTransferEntity.getAmount());
                } else {
                	transferView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redTransferEntity && !StringUtils.isEmpty(redTransferEntity.getTrade_title())) {
                	transferView.hb_title.setVisibility(View.VISIBLE);
                	transferView.hb_title.setText(redTransferEntity.getTrade_title());
                } else {
                	transferView.hb_title.setVisibility(View.GONE);
                }
                if (null != redTransferEntity && !StringUtils.isEmpty(redTransferEntity.getCreated())) {
                	transferView.hb_text_date.setVisibility(View.VISIBLE);
                	transferView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redTransferEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	transferView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redTransferEntity && !StringUtils.isEmpty(redTransferEntity.getComment())) {
                	transferView.hb_text_name.setVisibility(View.VISIBLE);
                	transferView.hb_text_name.setText(redTransferEntity.getComment() + "");
                } else {
                	transferView.hb_text_name.setVisibility(View.GONE);
                }
                // Transfer entities give the picture through getImg, not through the getImg_url
                // the other entities use.
                if (null != redTransferEntity && !StringUtils.isEmpty(redTransferEntity.getImg())) {
                	transferView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(transferView.goods_hb_img, redTransferEntity.getImg(), 320, 320);
                } else {
                	transferView.goods_hb_img.setVisibility(View.VISIBLE);
                	transferView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Emergency binding follows the shared five-field pattern, reading
            // getRedEmergencyEntity.
            case RED_TYPE_EMERGENCY:
            	RedEmergencyEntity redEmergencyEntity = parents.getRedEmergencyEntity();
                if (null != redEmergencyEntity && !StringUtils.isEmpty(redEmergencyEntity.getAmount())) {
                    emergencyView.hb_text_price.setVisibility(View.VISIBLE);
                    emergencyView.hb_text_price.setText(redEmergencyEntity.getAmount());
                } else {
                	emergencyView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redEmergencyEntity && !StringUtils.isEmpty(redEmergencyEntity.getTrade_title())) {
                	emergencyView.hb_title.setVisibility(View.VISIBLE);
                	emergencyView.hb_title.setText(redEmergencyEntity.getTrade_title());
                } else {
                	emergencyView.hb_title.setVisibility(View.GONE);
                }
                if (null != redEmergencyEntity && !StringUtils.isEmpty(redEmergencyEntity.getCreated())) {
                	emergencyView.hb_text_date.setVisibility(View.VISIBLE);
                	emergencyView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redEmergencyEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	emergencyView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redEmergencyEntity && !StringUtils.isEmpty(redEmergencyEntity.getName())) {
                	emergencyView.hb_text_name.setVisibility(View.VISIBLE);
                	emergencyView.hb_text_name.setText(redEmergencyEntity.getName() + "");
                } else {
                	emergencyView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redEmergencyEntity && !StringUtils.isEmpty(redEmergencyEntity.getImg_url())) {
                	emergencyView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(emergencyView.goods_hb_img, redEmergencyEntity.getImg_url(), 320, 320);
                } else {
                	emergencyView.goods_hb_img.setVisibility(View.VISIBLE);
                	emergencyView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Diagnosis binding, the same pattern reading getRedDiagnosisEntity.
            case RED_TYPE_DIAGNOSIS:
            	RedDiagnosisEntity redDiagnosisEntity = parents.getRedDiagnosisEntity();
                if (null != redDiagnosisEntity && !StringUtils.isEmpty(redDiagnosisEntity.getAmount())) {
                    diagnosisView.hb_text_price.setVisibility(View.VISIBLE);
                    diagnosisView.hb_text_price.setText(redDiagnosisEntity.getAmount());
                } else {
                	diagnosisView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redDiagnosisEntity && !StringUtils.isEmpty(redDiagnosisEntity.getTrade_title())) {
                	diagnosisView.hb_title.setVisibility(View.VISIBLE);
                	diagnosisView.hb_title.setText(redDiagnosisEntity.getTrade_title());
                } else {
                	diagnosisView.hb_title.setVisibility(View.GONE);
                }
                if (null != redDiagnosisEntity && !StringUtils.isEmpty(redDiagnosisEntity.getCreated())) {
                	diagnosisView.hb_text_date.setVisibility(View.VISIBLE);
                	diagnosisView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redDiagnosisEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	diagnosisView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redDiagnosisEntity && !StringUtils.isEmpty(redDiagnosisEntity.getName())) {
                	diagnosisView.hb_text_name.setVisibility(View.VISIBLE);
                	diagnosisView.hb_text_name.setText(redDiagnosisEntity.getName() + "");
                } else {
                	diagnosisView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redDiagnosisEntity && !StringUtils.isEmpty(redDiagnosisEntity.getImg_url())) {
                	diagnosisView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(diagnosisView.goods_hb_img, redDiagnosisEntity.getImg_url(), 320, 320);
                } else {
                	diagnosisView.goods_hb_img.setVisibility(View.VISIBLE);
                	diagnosisView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Vehicle consulting binding, the same pattern reading getRedVehicleConsultingEntity.
            case RED_TYPE_VC:
            	RedVehicleConsultingEntity redVehicleConsultingEntity = parents.getRedVehicleConsultingEntity();
                if (null != redVehicleConsultingEntity && !StringUtils.isEmpty(redVehicleConsultingEntity.getAmount())) {
                    vehicleConsultingView.hb_text_price.setVisibility(View.VISIBLE);
                    vehicleConsultingView.hb_text_price.setText(redVehicleConsultingEntity.getAmount());
                } else {
                	vehicleConsultingView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redVehicleConsultingEntity && !StringUtils.isEmpty(redVehicleConsultingEntity.getTrade_title())) {
                	vehicleConsultingView.hb_title.setVisibility(View.VISIBLE);
                	vehicleConsultingView.hb_title.setText(redVehicleConsultingEntity.getTrade_title());
                } else {
                	vehicleConsultingView.hb_title.setVisibility(View.GONE);
                }
                if (null != redVehicleConsultingEntity && !StringUtils.isEmpty(redVehicleConsultingEntity.getCreated())) {
                	vehicleConsultingView.hb_text_date.setVisibility(View.VISIBLE);
                	vehicleConsultingView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redVehicleConsultingEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	vehicleConsultingView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redVehicleConsultingEntity && !StringUtils.isEmpty(redVehicleConsultingEntity.getName())) {
                	vehicleConsultingView.hb_text_name.setVisibility(View.VISIBLE);
                	vehicleConsultingView.hb_text_name.setText(redVehicleConsultingEntity.getName() + "");
                } else {
                	vehicleConsultingView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redVehicleConsultingEntity && !StringUtils.isEmpty(redVehicleConsultingEntity.getImg_url())) {
                	vehicleConsultingView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(vehicleConsultingView.goods_hb_img, redVehicleConsultingEntity.getImg_url(), 320, 320);
                } else {
                	vehicleConsultingView.goods_hb_img.setVisibility(View.VISIBLE);
                	vehicleConsultingView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Report binding reads getRedReportReplyEntity into the reportreply layout.
            case RED_TYPE_TJBG:
            	RedReportReplyEntity redReportReplyEntity = parents.getRedReportReplyEntity();
                if (null != redReportReplyEntity && !StringUtils.isEmpty(redReportReplyEntity.getAmount())) {
                    tjbgView.hb_text_price.setVisibility(View.VISIBLE);
                    tjbgView.hb_text_price.setText(redReportReplyEntity.getAmount());
                } else {
                	tjbgView.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redReportReplyEntity && !StringUtils.isEmpty(redReportReplyEntity.getTrade_title())) {
                	tjbgView.hb_title.setVisibility(View.VISIBLE);
                	tjbgView.hb_title.setText(redReportReplyEntity.getTrade_title());
                } else {
                	tjbgView.hb_title.setVisibility(View.GONE);
                }
                if (null != redReportReplyEntity && !StringUtils.isEmpty(redReportReplyEntity.getCreated())) {
                	tjbgView.hb_text_date.setVisibility(View.VISIBLE);
                	tjbgView.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redReportReplyEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	tjbgView.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redReportReplyEntity && !StringUtils.isEmpty(redReportReplyEntity.getName())) {
                	tjbgView.hb_text_name.setVisibility(View.VISIBLE);
                	tjbgView.hb_text_name.setText(redReportReplyEntity.getName() + "");
                } else {
                	tjbgView.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redReportReplyEntity && !StringUtils.isEmpty(redReportReplyEntity.getImg_url())) {
                	tjbgView.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(tjbgView.goods_hb_img, redReportReplyEntity.getImg_url(), 320, 320);
                } else {
                	tjbgView.goods_hb_img.setVisibility(View.VISIBLE);
                	tjbgView.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
            // Joint activation binding reads getRedJointActivationEntity into the reportreply
            // layout it shares.
            case RED_TYPE_JOINT_ACTIVATION:
            	RedJointActivationEntity redJointActivationEntity = parents.getRedJointActivationEntity();
                if (null != redJointActivationEntity && !StringUtils.isEmpty(redJointActivationEntity.getAmount())) {
                    rjavv.hb_text_price.setVisibility(View.VISIBLE);
                    rjavv.hb_text_price.setText(redJointActivationEntity.getAmount());
                } else {
                	rjavv.hb_text_price.setVisibility(View.GONE);
                }
                if (null != redJointActivationEntity && !StringUtils.isEmpty(redJointActivationEntity.getTrade_title())) {
                	rjavv.hb_title.setVisibility(View.VISIBLE);
                	rjavv.hb_title.setText(redJointActivationEntity.getTrade_title());
                } else {
                	rjavv.hb_title.setVisibility(View.GONE);
                }
                if (null != redJointActivationEntity && !StringUtils.isEmpty(redJointActivationEntity.getCreated())) {
                	rjavv.hb_text_date.setVisibility(View.VISIBLE);
                	rjavv.hb_text_date.setText(FavoriteLogic.formatTimeCustom(redJointActivationEntity.getCreated(), "yyyy-MM-dd") + "");
                } else {
                	rjavv.hb_text_date.setVisibility(View.GONE);
                }
                if (null != redJointActivationEntity && !StringUtils.isEmpty(redJointActivationEntity.getName())) {
                	rjavv.hb_text_name.setVisibility(View.VISIBLE);
                	rjavv.hb_text_name.setText(redJointActivationEntity.getName() + "");
                } else {
                	rjavv.hb_text_name.setVisibility(View.GONE);
                }
                if (null != redJointActivationEntity && !StringUtils.isEmpty(redJointActivationEntity.getImg_url())) {
                	rjavv.goods_hb_img.setVisibility(View.VISIBLE);
                    bitmapUtils.display(rjavv.goods_hb_img, redJointActivationEntity.getImg_url(), 320, 320);
                } else {
                	rjavv.goods_hb_img.setVisibility(View.VISIBLE);
                	rjavv.goods_hb_img.setImageResource(R.drawable.share_none_image);
                }
                break;
			// Car-one binding reads getRedCarOneEntity into the same shared layout.
			case RED_TYPE_CAR_ONE:
				RedCarOneEntity redCarOneEntity = parents.getRedCarOneEntity();
				if (null != redCarOneEntity && !StringUtils.isEmpty(redCarOneEntity.getAmount())) {
					redCarOneView.hb_text_price.setVisibility(View.VISIBLE);
					redCarOneView.hb_text_price.setText(redCarOneEntity.getAmount());
				} else {
					redCarOneView.hb_text_price.setVisibility(View.GONE);
				}
				if (null != redCarOneEntity
						&& !StringUtils.isEmpty(redCarOneEntity.getTrade_title())) {
					redCarOneView.hb_title.setVisibility(View.VISIBLE);
					redCarOneView.hb_title.setText(redCarOneEntity.getTrade_title());
				} else {
					redCarOneView.hb_title.setVisibility(View.GONE);
				}
				if (null != redCarOneEntity && !StringUtils.isEmpty(redCarOneEntity.getCreated())) {
					redCarOneView.hb_text_date.setVisibility(View.VISIBLE);
					redCarOneView.hb_text_date.setText(FavoriteLogic
							.formatTimeCustom(redCarOneEntity.getCreated(), "yyyy-MM-dd") + "");
				} else {
					redCarOneView.hb_text_date.setVisibility(View.GONE);
				}
				if (null != redCarOneEntity && !StringUtils.isEmpty(redCarOneEntity.getName())) {
					redCarOneView.hb_text_name.setVisibility(View.VISIBLE);
					redCarOneView.hb_text_name.setText(redCarOneEntity.getName() + "");
				} else {
					redCarOneView.hb_text_name.setVisibility(View.GONE);
				}
				if (null != redCarOneEntity && !StringUtils.isEmpty(redCarOneEntity.getImg_url())) {
					redCarOneView.goods_hb_img.setVisibility(View.VISIBLE);
					bitmapUtils.display(redCarOneView.goods_hb_img, redCarOneEntity.getImg_url(), 320, 320);
				} else {
					redCarOneView.goods_hb_img.setVisibility(View.VISIBLE);
					redCarOneView.goods_hb_img.setImageResource(R.drawable.share_none_image);
				}
				break;
        }
        // The bound view is returned; the list may hand it back later as convertView for another
        // row of this type.
        return convertView;
    }

    /*******************************
     * private
     ********************************/

    private void initLines(ViewHolder vh, View v, final int position) {
        // Every layout inflated in getView must contain these three ids, because setLines calls
        // setVisibility on each of them without a null check.
        vh.topLine = v.findViewById(R.id.divider_line_top);
        vh.marginLine = v.findViewById(R.id.divider_line_margin);
        vh.bottomLine = v.findViewById(R.id.divider_line_bottom);
        setLines(vh, position);
    }

    /**
     * Sets one fixed pattern for every row: top and bottom lines shown, middle line hidden. The
     * position argument is accepted, but the result is the same for every position.
     */
    private void setLines(final ViewHolder vh, final int position) {
        vh.topLine.setVisibility(View.VISIBLE);
        vh.marginLine.setVisibility(View.GONE);
        vh.bottomLine.setVisibility(View.VISIBLE);
    }

    /*******************************
     * ViewHolder
     ********************************/

    class ViewHolder {
        /**
         * Base holder. Every row holder extends it, so initLines and setLines work on all types
         * through one parameter type.
         */
        View topLine; // 分割线 头部
        View marginLine; // 分割线 中间
        View bottomLine; // 分割线 底部
    }

    /**
     * Holder for goods rows. Its fields are filled once on inflate and reused for as long as the
     * view is recycled.
     */
    class GoodsView extends ViewHolder {
    	ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }

    /**
     * Holder for package rows, with the same five widgets as the goods holder.
     */
    class TaocanView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }

    /**
     * Holder for path rows. Instead of a date it keeps start and end places and times.
     */
    class PathView extends ViewHolder {
    	TextView hb_title; // 标题
    	TextView hb_path_price;// 金额
    	ImageView goods_hb_img; // 图片
		TextView hb_text_start;// 起点
		/**
		 * End place, filled from getDestination.
		 */
		TextView hb_text_end;
		/**
		 * Start and end times, each shown with the "MM-dd HH:mm" pattern.
		 */
		TextView hb_text_start_time;
		TextView hb_text_end_time;
    }

    /**
     * Holder for recharge rows; the serial field takes the place of a name.
     */
    class RechargeView extends ViewHolder {
    	ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_sn;// 序列号
    }

    /**
     * Holder for software rows, the only one with four data widgets and no name.
     */
    class SoftwareView extends ViewHolder {
    	ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
    }

    /**
     * Holder for remove rows, with both a serial and a name field.
     */
    class RemoveView extends ViewHolder {
    	ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_sn;// 序列号
        TextView hb_text_name;// 名称
    }

    /**
     * Holder for rows whose channel is "def".
     */
    class DefaultView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     * Holder for transfer rows; hb_text_name shows the transfer comment.
     */
    class  TransferView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     * Holder for vehicle consulting rows, type 13.
     */
    class  VehicleConsultingView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     * Holder for emergency rows, type 11.
     */
    class EmergencyView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     * Holder for diagnosis rows, type 12.
     */
    class DiagnosisView extends ViewHolder {
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    /**
     *  提交检测报告，或有回访
     *
     */
    class  TjbgView extends ViewHolder {
        /**
         * These widgets come from the reportreply layout, which the joint activation and car-one
         * holders also read.
         */
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     * 基友激活红包
     *
     */
    class  RedJointActivationView extends ViewHolder {
        /**
         * Same widget set as TjbgView, from the same layout, but a separate class so the reuse
         * cast stays tied to type 16.
         */
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
    /**
     *
	 * 从服务通道获得售后回访
     *
     */
    class  RedCarOneView extends ViewHolder {
        /**
         * The same widget set again, tied to type 15 through its own class.
         */
        ImageView goods_hb_img; // 图片
        TextView hb_title; // 标题
        TextView hb_text_date; // 日期
        TextView hb_text_price;// 金额
        TextView hb_text_name;// 名称
    }
    
}
