/*
 * Binds a list of nearby entries, each an LBSNearByUserInfo, into rows of one shared layout that
 * holds a person section and a shop section. setData stores the items together with a single
 * display type that applies to every row. getView first hides every optional view, then the switch
 * on that type turns the needed ones back on, so a recycled row never keeps state from an earlier
 * item. The helpers setComm, setSex and setCarLogo fill the head image, nickname, signature,
 * distance, gender badge and car logo, and share one FinalBitmap loader and the display config
 * built in the constructor.
 */
package com.renvenix.golo3.map.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.interfaces.map.model.LBSNearByUserInfo;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近列表的适配器，支持多种显示方式
 */
public class FindNearbyListAdapter extends BaseAdapter {
    private Context mContext = null;
    private Resources resources;
    /**
     * Declared as Object, but getView casts every element to LBSNearByUserInfo, so any other
     * element type fails with a ClassCastException when its row is bound.
     */
    private List<Object> lbsNearByUserInfos = new ArrayList<>();
    /**
     * One mode for the whole list, chosen in setData. getView handles 0 to 5 and 7; any other
     * value, such as 6, leaves both the person and the shop section hidden.
     */
    private int type = 0;
    private LayoutInflater inflater = null;
    private FinalBitmap bitmapUtils;
    /**
     * Applied only when faces are loaded in setComm; car logos are displayed without it.
     */
    private BitmapDisplayConfig config;

    /**
     * Builds the inflater and image loader once per adapter. It also sets square_default_head as
     * both the placeholder while loading and the fallback on failure, so a face that cannot load
     * still shows the default head.
     */
    public FindNearbyListAdapter(Context context) {
        mContext = context;
        resources = mContext.getResources();
        inflater = LayoutInflater.from(mContext);
        bitmapUtils = new FinalBitmap(mContext);

        Drawable default_head_drawable = resources.getDrawable(R.drawable.square_default_head);
        config = new BitmapDisplayConfig();
        config.setLoadingDrawable(default_head_drawable);
        config.setLoadfailDrawable(default_head_drawable);
    }

    /**
     * Copies the given items into the held list instead of keeping the caller's list. Because
     * clear runs before addAll, the argument must not be the adapter's own list (for example the
     * one from getLbsNearByUserInfos), or the rows end up empty.
     */
    public void setData(List<Object> lbsNearByUserInfos, int type) {
        this.lbsNearByUserInfos.clear();
        this.type = type;
        this.lbsNearByUserInfos.addAll(lbsNearByUserInfos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return lbsNearByUserInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return lbsNearByUserInfos.get(position);
    }

    /**
     * The id is just the position, so ids do not follow an item when the data is replaced.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the holder stored in the view's tag when the list recycles a row. Otherwise it
     * inflates the item layout and caches every child view once.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(com.renvenix.golo3.seller.R.layout.find_nearby_list_item, null);
            vHolder = new ViewHolder();

            vHolder.golos = convertView.findViewById(com.renvenix.golo3.seller.R.id.golos);
            vHolder.imgview_head = convertView.findViewById(com.renvenix.golo3.seller.R.id.imgview_head);
            vHolder.img_sex = convertView.findViewById(com.renvenix.golo3.seller.R.id.img_sex);
            vHolder.img_sex2 = convertView.findViewById(com.renvenix.golo3.seller.R.id.img_sex2);
            vHolder.img_car_logo = convertView.findViewById(com.renvenix.golo3.seller.R.id.img_car_logo);
            vHolder.txt_user_nickname = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_user_nickname);
            vHolder.txt_signature = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_signature);
            vHolder.user_dis = convertView.findViewById(com.renvenix.golo3.seller.R.id.user_dis);

            vHolder.shops = convertView.findViewById(com.renvenix.golo3.seller.R.id.shops);
            vHolder.imgview_shops_head = convertView.findViewById(com.renvenix.golo3.seller.R.id.imgview_shops_head);
            vHolder.txt_shops_nickname = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_shops_nickname);
            vHolder.txt_shops_signature = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_shops_signature);
            vHolder.txt_shops_address = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_shops_address);
            vHolder.shops_dis = convertView.findViewById(com.renvenix.golo3.seller.R.id.shops_dis);
            vHolder.shopShortDiv = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_short);
            vHolder.shopLongDiv = convertView.findViewById(com.renvenix.golo3.seller.R.id.txt_divider_long);

            vHolder.technicals_logo = convertView.findViewById(com.renvenix.golo3.seller.R.id.technicals_logo);
            vHolder.technicals_status = convertView.findViewById(com.renvenix.golo3.seller.R.id.img_tich_status);
            vHolder.nickLayout = convertView.findViewById(com.renvenix.golo3.seller.R.id.nick_layout);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // Looks up the row's data before any view is touched. A non-LBSNearByUserInfo element
        // fails here.
        LBSNearByUserInfo userInfo = (LBSNearByUserInfo) lbsNearByUserInfos.get(position);
        // These resets are needed because a recycled row may still show the section, badge or
        // status icon of a different mode or item.
        vHolder.golos.setVisibility(View.GONE);
        vHolder.shops.setVisibility(View.GONE);
        vHolder.technicals_logo.setVisibility(View.GONE);
        vHolder.img_sex2.setVisibility(View.GONE);
        vHolder.technicals_status.setVisibility(View.GONE);
        // Restores the 45dp right padding, which setCarLogo may have shrunk to 25dp for an earlier
        // item without a car logo.
        vHolder.txt_user_nickname.setPadding(0, 0, WindowUtils.dip2px(45), 0);

        // Modes 0, 3 and 7 bind identically. Mode 1 adds the role badge, mode 2 shows car data in
        // the person slots, mode 4 uses the shop section and mode 5 adds a status icon.
        switch (type) {
            case 0:
                vHolder.golos.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_head, vHolder.txt_user_nickname, vHolder.txt_signature, vHolder.user_dis, userInfo);
                setSex(vHolder.img_sex, userInfo, true);
                setCarLogo(vHolder.img_car_logo, vHolder.txt_user_nickname, userInfo);
                break;
            case 1:
                // Only the lowest bit of roles controls the badge. For example, roles 3 gives 3 &
                // 1 = 1 and shows it, while roles 2 gives 0 and hides it.
                if ((userInfo.getRoles() & 1) == 1) {
                    vHolder.technicals_logo.setVisibility(View.VISIBLE);
                } else {
                    vHolder.technicals_logo.setVisibility(View.GONE);
                }
                vHolder.golos.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_head, vHolder.txt_user_nickname, vHolder.txt_signature, vHolder.user_dis, userInfo);
                setSex(vHolder.img_sex, userInfo, true);
                setCarLogo(vHolder.img_car_logo, vHolder.txt_user_nickname, userInfo);
                break;
            // The text slots are swapped around: the head shows the car flag image, the nickname
            // line shows the car series and the signature line shows the nickname. The first sex
            // badge is hidden and the second one is shown instead.
            case 2:
                vHolder.golos.setVisibility(View.VISIBLE);
                bitmapUtils.display(vHolder.imgview_head, userInfo.getCar_flag());
                vHolder.txt_user_nickname.setText(userInfo.getCar_series());
                vHolder.txt_signature.setText(userInfo.getNick_name());
                setSex(vHolder.img_sex, userInfo, false);
                setSex(vHolder.img_sex2, userInfo, true);
                vHolder.user_dis.setText(Utils.getDistance(userInfo.getDis() + ""));
                break;
            case 3:
                vHolder.golos.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_head, vHolder.txt_user_nickname, vHolder.txt_signature, vHolder.user_dis, userInfo);
                setSex(vHolder.img_sex, userInfo, true);
                setCarLogo(vHolder.img_car_logo, vHolder.txt_user_nickname, userInfo);
                break;
            case 4:
                vHolder.shops.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_shops_head, vHolder.txt_shops_nickname, vHolder.txt_shops_signature,
                        vHolder.shops_dis, userInfo);
                // The last row gets the long divider and every other row the short one. With 5
                // items, only position 4 takes the long one.
                if (position == lbsNearByUserInfos.size() - 1) {
                    vHolder.shopShortDiv.setVisibility(View.GONE);
                    vHolder.shopLongDiv.setVisibility(View.VISIBLE);
                } else {
                    vHolder.shopShortDiv.setVisibility(View.VISIBLE);
                    vHolder.shopLongDiv.setVisibility(View.GONE);
                }
                // An empty or null address hides the address line. Without the else branch, a
                // recycled row would keep the previous shop's address.
                if (!StringUtils.isEmpty(userInfo.getAddress())) {
                    vHolder.txt_shops_address.setVisibility(View.VISIBLE);
                    vHolder.txt_shops_address.setText(userInfo.getAddress());
                } else {
                    vHolder.txt_shops_address.setVisibility(View.GONE);
                }
                break;
            case 5:
                vHolder.golos.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_head, vHolder.txt_user_nickname, vHolder.txt_signature, vHolder.user_dis, userInfo);
                setSex(vHolder.img_sex, userInfo, true);
                String status = userInfo.getStatus();
                int iconResId;
                // Status "1" picks the online icon and "2" the busy icon. Anything else, including
                // null or an unknown code, falls through to the offline icon.
                if (status != null && status.equals("1")) {
                    // 在线
                    iconResId = com.renvenix.golo3.seller.R.drawable.technician_online;
                } else if (status != null && status.equals("2")) {
                    // 忙碌
                    iconResId = com.renvenix.golo3.seller.R.drawable.technician_busy;
                } else {
                    // 离线
                    iconResId = com.renvenix.golo3.seller.R.drawable.technician_offline;
                }
                vHolder.technicals_status.setVisibility(View.VISIBLE);
                vHolder.technicals_status.setImageResource(iconResId);
                break;
            case 7:
                vHolder.golos.setVisibility(View.VISIBLE);
                setComm(vHolder.imgview_head, vHolder.txt_user_nickname, vHolder.txt_signature, vHolder.user_dis, userInfo);
                setSex(vHolder.img_sex, userInfo, true);
                setCarLogo(vHolder.img_car_logo, vHolder.txt_user_nickname, userInfo);
                break;
        }
        return convertView;
    }

    /**
     * Shared by the person and shop sections, which is why it takes the target views as arguments.
     * A face thumbnail is loaded only when the user id is non-empty and UserFaceUtils returns a
     * non-empty URL. Otherwise an entry with an address gets im_public_logo and one without an
     * address gets the default head.
     */
    private void setComm(ImageView head, TextView txtNickname, TextView txtSignature, TextView dis, LBSNearByUserInfo info) {
        if (!StringUtils.isEmpty(info.getUser_id())) {
            String faceUrl = UserFaceUtils.getFaceThumbnailUrl(info.getUser_id(), info.getFace_ver(),
                    info.getReg_zone());
            if (!StringUtils.isEmpty(faceUrl)) {
                bitmapUtils.display(head, faceUrl, config);
            } else {
                if (StringUtils.isEmpty(info.getAddress())) {
                    head.setImageResource(R.drawable.square_default_head);
                } else {
                    head.setImageResource(com.renvenix.golo3.seller.R.drawable.im_public_logo);
                }
            }
        } else {
            if (StringUtils.isEmpty(info.getAddress())) {
                head.setImageResource(R.drawable.square_default_head);
            } else {
                head.setImageResource(com.renvenix.golo3.seller.R.drawable.im_public_logo);
            }
        }
        txtNickname.setText(info.getNick_name());
        // The signature line is hidden when empty, so its visibility has to be set on every bind
        // of a recycled row.
        if (!StringUtils.isEmpty(info.getSignature())) {
            txtSignature.setVisibility(View.VISIBLE);
            txtSignature.setText(info.getSignature());
        } else {
            txtSignature.setVisibility(View.GONE);
        }
        // The numeric distance is turned into a string before formatting, so Utils.getDistance
        // gets its string form.
        dis.setText(Utils.getDistance(info.getDis() + ""));
    }

    /**
     * Sex 0 selects the female badge and any other value the male one. The badge is set as the
     * background, not the image source, and passing false only hides the view.
     */
    private void setSex(ImageView img_sex, LBSNearByUserInfo info, boolean isVisible) {
        if (isVisible) {
            img_sex.setVisibility(View.VISIBLE);
            if (info.getSex() == 0) {
                img_sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_female);
            } else {
                img_sex.setBackgroundResource(com.renvenix.golo3.seller.R.drawable.friends_male);
            }
        } else {
            img_sex.setVisibility(View.GONE);
        }
    }

    /**
     * With a car flag, the logo is shown and loaded. Without one, the logo is hidden and the
     * nickname's right padding drops from 45dp to 25dp, which is why getView resets the padding on
     * every bind.
     */
    private void setCarLogo(ImageView imageView, TextView txtNickname, LBSNearByUserInfo info) {
        if (!StringUtils.isEmpty(info.getCar_flag())) {
            imageView.setVisibility(View.VISIBLE);
            bitmapUtils.display(imageView, info.getCar_flag());
        } else {
            imageView.setVisibility(View.GONE);
            txtNickname.setPadding(0, 0, WindowUtils.dip2px(25), 0);
        }
    }

    /**
     * Caches the child views of both sections of the shared layout, so each recycled row skips
     * repeated findViewById lookups.
     */
    class ViewHolder {
        RelativeLayout golos, nickLayout, shops;
        ImageView imgview_head;
        ImageView img_sex;
        ImageView img_sex2;
        ImageView img_car_logo;
        TextView txt_user_nickname;
        TextView txt_signature;
        TextView user_dis;

        ImageView imgview_shops_head;
        TextView txt_shops_nickname;
        TextView txt_shops_signature;
        TextView shops_dis;
        TextView txt_shops_address;
        TextView shopShortDiv, shopLongDiv;

        ImageView technicals_logo;
        ImageView technicals_status;
    }

    /**
     * Returns the held list itself, so changes made to it by a caller show up only after
     * notifyDataSetChanged.
     */
    public List<Object> getLbsNearByUserInfos() {
        return lbsNearByUserInfos;
    }

    /**
     * Replaces the held list reference without calling notifyDataSetChanged, and later setData
     * calls then clear and refill this caller-supplied list.
     */
    public void setLbsNearByUserInfos(List<Object> lbsNearByUserInfos) {
        this.lbsNearByUserInfos = lbsNearByUserInfos;
    }
}
