/*
 * Shows a grid of favourite image thumbnails, limited to nine cells, from a list of FavImage
 * items. Each thumbnail is loaded through a FinalBitmap loader that the constructor creates and
 * configures. The owning screen should pass its pause and resume on to onPause and onResume, which
 * forward them to the loader. It should call clear last, because clear releases the loader that
 * getView uses to load images.
 */
package com.renvenix.golo3.favorite.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.interfaces.favorite.model.favorite.FavImage;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.ShareRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ShareGridAdapterNew extends BaseAdapter {

    private FinalBitmap bitmapUtils;
    private List<FavImage> favimgList;
    private Context mContext;
    private Handler mHandler;
    private Bitmap noImageBitmap;

    /**
     * Holds the three child views of one inflated cell, stored in the cell's tag, so that a
     * recycled cell is rebound without calling findViewById again.
     */
    private class GridHolderView {
        ImageView imageSelect;
        ImageView iv_singal;
        ShareRelativeLayout rl_muti_image;

        private GridHolderView() {
        }
    }

    /**
     * The loader is created and given a disk cache size of 100 and a memory cache fraction of 0.2
     * before the list is stored. A null list is accepted and replaced by an empty one.
     */
    public ShareGridAdapterNew(Context context, List<FavImage> favimgList) {
        if (this.bitmapUtils == null) {
            this.bitmapUtils = new FinalBitmap(context);
            this.bitmapUtils.configDiskCacheSize(100);
            this.bitmapUtils.configMemoryCachePercent(0.2f);
        }
        this.mContext = context;
        setFavimgList(favimgList);
    }

    public void updataAdapter(List<FavImage> favimgList) {
        setFavimgList(favimgList);
        notifyDataSetChanged();
    }

    /**
     * setFavimgList stores the caller's list reference, so this empties the caller's own list
     * object. The loader then drops its in-memory bitmaps and abandons queued work before it is
     * released. After that, onPause and onResume do nothing.
     */
    public void clear() {
        if (this.favimgList != null) {
            this.favimgList.clear();
        }
        if (this.bitmapUtils != null) {
            this.bitmapUtils.clearMemoryCache();
            this.bitmapUtils.exitTasksEarly(true);
            this.bitmapUtils = null;
        }
    }

    public void onPause() {
        if (this.bitmapUtils != null) {
            this.bitmapUtils.onPause();
        }
    }

    public void onResume() {
        if (this.bitmapUtils != null) {
            this.bitmapUtils.onResume();
        }
    }

    public List<FavImage> getFavimgList() {
        return this.favimgList;
    }

    /**
     * Replacing null with an empty list keeps getCount and getItem from ever working on a null
     * list.
     */
    public void setFavimgList(List<FavImage> favimgList) {
        if (favimgList != null) {
            this.favimgList = favimgList;
        } else {
            this.favimgList = new ArrayList();
        }
    }

    public void setBitmap(Bitmap noImageBitmap) {
        this.noImageBitmap = noImageBitmap;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * The count is capped at nine. For example, a list of 12 images gives 9 cells, and items 9 to
     * 11 are never bound, while a list of 4 gives 4 cells.
     */
    public int getCount() {
        return this.favimgList.size() < 9 ? this.favimgList.size() : 9;
    }

    public Object getItem(int location) {
        return this.favimgList.get(location);
    }

    public long getItemId(int postion) {
        return (long) postion;
    }

    public View getView(int position, View convertView, ViewGroup root) {
        GridHolderView holderView;
        // A recycled cell already carries its holder in the tag set when it was first inflated
        // below.
        if (convertView != null) {
            holderView = (GridHolderView) convertView.getTag();
        } else {
            holderView = new GridHolderView();
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.share_grid_image_view, null);
            holderView.rl_muti_image = (ShareRelativeLayout) convertView.findViewById(R.id.rl_muti_image);
            holderView.imageSelect = (ImageView) convertView.findViewById(R.id.share_gird_item_image);
            holderView.iv_singal = (ImageView) convertView.findViewById(R.id.iv_signal);
            convertView.setTag(holderView);
        }
        FavImage imgUrl = this.favimgList.get(position);
        // Visibility is reset on every bind, so a reused cell always shows its image area whatever
        // state it had before.
        holderView.rl_muti_image.setVisibility(View.VISIBLE);
        holderView.imageSelect.setVisibility(View.VISIBLE);
        // For a null entry, the image view keeps whatever a recycled cell last displayed.
        // Otherwise the thumbnail URL is loaded, with the two drawables passed as the loading and
        // failure images.
        if (imgUrl != null) {
            this.bitmapUtils.display(holderView.imageSelect, imgUrl.getImageThumb(), this.mContext.getResources().getDrawable(R.drawable.loading_03), this.mContext.getResources().getDrawable(R.drawable.golo_other_default_image));
        }
        return convertView;
    }

    public void showImageDetail(int position) {
        new Intent();
        new Bundle();
    }
}
