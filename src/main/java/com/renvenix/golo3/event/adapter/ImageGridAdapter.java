/*
 * Backs a grid of picked image paths in which the special path "add" shows an add tile instead of
 * a picture. Callers push the whole list through setData, and getView binds each cell. Clicks go
 * out through OnImageClickListener: the add tile calls onAddPicture, and a picture's delete icon
 * calls onDelete with its position. The adapter never changes its own list on a click, so the
 * listener must call setData again before an added or removed image appears.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.seller.R;

import java.util.ArrayList;
import java.util.List;

/**
 *@function    展示被选中的图片
 */
public class ImageGridAdapter  extends BaseAdapter{
    
    /**
     * The adapter's own list; setData refills it rather than keeping a reference to the caller's
     * list.
     */
    private List<String> images = new ArrayList<String>();
    private Context mContext;
    private LayoutInflater mInflater;
    private FinalBitmap bitmapUtils;
    private OnImageClickListener onDeleteImageListener;
    
    /**
     * 
     * @param context
     * @param listen
     *            更新照片，图片点击事件监听接口
     * @param bitmap
     *            异步处理图片
     */
    public ImageGridAdapter(Context context,
            OnImageClickListener listen, FinalBitmap bitmap) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.bitmapUtils = bitmap;
        this.onDeleteImageListener = listen;
    }
    
    /**
     * 方法 :setData(设置数据)
     * */
    public void setData(List<String> paths) {
        // Clearing first makes each call a full replacement, and an empty list leaves an empty
        // grid.
        images.clear();
        images.addAll(paths);
        this.notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return images.size();
    }
    
    @Override
    public Object getItem(int position) {
        return images.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final String path = images.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.event_comment_pop_grid_item, null);
            holder.image = (ImageView) convertView.findViewById(R.id.share_view_image);
            holder.del = (ImageView) convertView.findViewById(R.id.img_delete_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The literal "add" marks the add tile, so a real path equal to "add" would also be drawn
        // as one.
        if (path.equals("add")) {
            holder.del.setVisibility(View.GONE);
            holder.image.setImageResource(R.drawable.add_bg);
            holder.image.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    if (onDeleteImageListener != null) {
                        onDeleteImageListener.onAddPicture();
                    }
                }
            });
        } else {
            bitmapUtils.display(holder.image, path);
            holder.del.setVisibility(View.VISIBLE);
            // A recycled cell may still carry the add tile's listener, so it is cleared here and
            // tapping a picture does nothing.
            holder.image.setOnClickListener(null);
            holder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteImageListener != null) {
                        // Reports the position captured when this cell was last bound.
                        onDeleteImageListener.onDelete(position);
                    }
                }
            });
        }
        return convertView;
    }
    
    class ViewHolder {
        ImageView image;
        ImageView del;
    }
    
    
    /**
     *@function  回调接口，处理添加和删除操作
     */
    public interface OnImageClickListener{
        public void onAddPicture();
        public void onDelete(int position);
    }
}
