/*
 * Feeds a list view of red-packet transfer records, one RedTransListItemEntity per row, showing an
 * avatar, display name, sex icon, signature, car logo, price and date. getView inflates a single
 * row layout, keeps its child views in a ViewHolder tag, and binds each field, hiding those that
 * have no value. The list can be replaced through updataAdapter, setRedParentList or reSetList.
 * The host forwards pause, resume and teardown to the image loaders.
 */
package com.renvenix.golo3.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.favorite.FavoriteLogic;
import com.renvenix.golo3.interfaces.im.mine.model.RedTransListItemEntity;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包，转让红包列表
 * 
 */
public class RedTransAdapter extends BaseAdapter {

    /**
     * Row images load through utils with headConfig and carConfig. clear(), onPause() and
     * onResume() act on both utils and bitmapUtils.
     */
    private FinalBitmap bitmapUtils;
    /**
     * Held by reference, not copied. With the one-argument constructor it stays null until a list
     * is set, and getCount and getItem allow for this by returning zero and null.
     */
    private List<RedTransListItemEntity> data;
    private Context context;
    private FinalBitmap utils;
    /**
     * Shows the default square head both while an avatar loads and when it fails to load.
     * carConfig sets only a loading image, for the car logo.
     */
    private BitmapDisplayConfig headConfig;
    private BitmapDisplayConfig carConfig;

    /**
     * Creates only utils and the two configs. bitmapUtils stays null here, so the null checks in
     * clear, onPause and onResume skip it.
     */
    public RedTransAdapter(Context context) {
        this.context = context;
        utils = new FinalBitmap(context);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources()
                .getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));
    }

    /**
     * Does the same setup and also creates bitmapUtils with a disk cache size of 100 and 20% of
     * memory. A null list becomes an empty one through setRedParentList.
     */
    public RedTransAdapter(Context context, List<RedTransListItemEntity> data) {
        this.context = context;
        this.data = data;
        utils = new FinalBitmap(context);
        headConfig = new BitmapDisplayConfig();
        headConfig.setLoadfailDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        headConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.square_default_head));
        carConfig = new BitmapDisplayConfig();
        carConfig.setLoadingDrawable(context.getResources()
                .getDrawable(com.renvenix.golo3.seller.R.drawable.friends_car_logo));

        setRedParentList(data);
        if (bitmapUtils == null) {
            bitmapUtils = new FinalBitmap(context);
            bitmapUtils.configDiskCacheSize(100);
            bitmapUtils.configMemoryCachePercent(0.2f);
        }
    }

    /**
     * utils needs no null check because both constructors create it and nothing resets it.
     * Emptying data also empties the caller's list, since it is the same instance.
     */
    public void clear() {
        utils.clearMemoryCache();
        if (bitmapUtils != null) {
            bitmapUtils.clearMemoryCache();
            bitmapUtils.exitTasksEarly(true);
            bitmapUtils = null;
        }
        if (data != null) {
            data.clear();
        }
    }

    public void onPause() {
        utils.onPause();
        if (bitmapUtils != null) {
            bitmapUtils.onPause();
        }
    }

    public void onResume() {
        utils.onResume();
        if (bitmapUtils != null) {
            bitmapUtils.onResume();
        }
    }

    public void updataAdapter(List<RedTransListItemEntity> parentList) {
        setRedParentList(parentList);
        notifyDataSetChanged();
    }

    public void setRedParentList(List<RedTransListItemEntity> mRedParentList) {
        if (mRedParentList == null) {
            data = new ArrayList<RedTransListItemEntity>();
        } else {
            this.data = mRedParentList;
        }
    }

    /**
     * Returns the same loader that getView uses for avatars and car logos.
     */
    public FinalBitmap getUtils() {
        return utils;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public RedTransListItemEntity getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Unlike setRedParentList, a null argument keeps the current list object and empties it in
     * place, so the caller's original list is cleared rather than replaced. A non-null list
     * replaces data, and either way the view is refreshed.
     */
    public void reSetList(List<RedTransListItemEntity> mList) {
        if (mList != null) {
            this.data = mList;
        } else if (this.data != null) {
            this.data.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A row is inflated only when no recycled view is passed in. The holder is then read back from
     * the tag, which covers both paths. If getItem returns null, the row is returned without
     * binding.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context)
                    .inflate(com.renvenix.golo3.seller.R.layout.im_red_transfer_list_item, null);
            holder.head = (ImageView) view.findViewById(com.renvenix.golo3.seller.R.id.item_head_image);
            holder.acom = (TextView) view.findViewById(com.renvenix.golo3.seller.R.id.red_acom);
            holder.date = (TextView) view.findViewById(com.renvenix.golo3.seller.R.id.red_date);
            holder.sex = (ImageView) view.findViewById(com.renvenix.golo3.seller.R.id.item_sex);
            holder.car = (ImageView) view.findViewById(com.renvenix.golo3.seller.R.id.item_car);
            holder.sign = (TextView) view.findViewById(com.renvenix.golo3.seller.R.id.item_sign);
            holder.name = (TextView) view.findViewById(com.renvenix.golo3.seller.R.id.item_name);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        RedTransListItemEntity entity = getItem(position);
        if (entity != null) {
            // A non-empty rename takes priority over the nickname; a null or empty rename falls
            // back to the nickname.
            if (entity.getRed_rename() != null && entity.getRed_rename().length() > 0) {
                holder.name.setText(entity.getRed_rename());
            } else {
                holder.name.setText(entity.getRed_nick_name());
            }
            holder.sex.setVisibility(View.VISIBLE);
            // Only the exact string "0" selects the female icon. Null or any other value, such as
            // "1" or "", shows the male icon.
            if (entity.getRed_sex() != null && "0".equals(entity.getRed_sex())) {
                holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_female);
            } else {
                holder.sex.setImageResource(com.renvenix.golo3.seller.R.drawable.friends_male);
            }
            String signature = entity.getRed_signature();
            if (StringUtils.isEmpty(signature)) {
                holder.sign.setVisibility(View.GONE);
            } else {
                holder.sign.setVisibility(View.VISIBLE);
                holder.sign.setText(entity.getRed_signature());
            }
            // Any non-null face URL, even an empty one, goes to the loader with headConfig. Only
            // null sets the default head directly.
            if (entity.getRed_face_url() != null) {
                utils.display(holder.head, entity.getRed_face_url(), headConfig);
            } else {
                holder.head.setImageResource(R.drawable.square_default_head);
            }
            // The car logo is hidden when its URL is null; otherwise it is shown and loaded with
            // carConfig.
            if (entity.getRed_car_url() != null) {
                holder.car.setVisibility(View.VISIBLE);
                utils.display(holder.car, entity.getRed_car_url(), carConfig);
            } else {
                holder.car.setVisibility(View.GONE);
            }
            String acmoString = entity.getRed_price();
            // Price and date use their own null-or-empty test rather than StringUtils.isEmpty. The
            // date is formatted through FavoriteLogic.formatTimeCustom with the pattern
            // yyyy-MM-dd.
            if (acmoString != null && !"".equals(acmoString)) {
                holder.acom.setVisibility(View.VISIBLE);
                holder.acom.setText(entity.getRed_price());
            } else {
                holder.acom.setVisibility(View.GONE);
            }
            String dateString = entity.getRed_date_time();
            if (dateString != null && !"".equals(dateString)) {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText("" + FavoriteLogic.formatTimeCustom(entity.getRed_date_time(), "yyyy-MM-dd"));
            } else {
                holder.date.setVisibility(View.GONE);
            }
        }
        return view;
    }

    class ViewHolder {
        public ImageView head;
        public TextView acom;
        public TextView date;
        public ImageView sex;
        public TextView sign;
        public TextView name;
        public ImageView car;
    }

}
