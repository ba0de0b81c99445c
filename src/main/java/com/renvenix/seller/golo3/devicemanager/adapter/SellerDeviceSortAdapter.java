/*
 * Binds a list of TechnicianListInfo entries to list rows, reusing each row's views through a
 * ViewHolder stored as the view's tag. getView fills the row with initDataToWidget and then
 * re-attaches every listener. A long press reveals a delete label. Tapping that label opens a
 * NormalDialog, and confirming sends technicianDelete through FacilityInterfaces; a "success"
 * reply removes the entry and redraws. A row click with ifGoloDevice 1 opens a chat, and the allot
 * label opens SellerDeviceAallotCilentActivity. The list reference and the most recent dialog are
 * shared between binding and the asynchronous delete callback.
 */
package com.renvenix.seller.golo3.devicemanager.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.view.NormalDialog;
import com.renvenix.seller.golo3.business.interfaces.facility.FacilityInterfaces;
import com.renvenix.seller.golo3.business.interfaces.facility.model.TechnicianListInfo;
import com.renvenix.seller.golo3.devicemanager.SellerDeviceAallotCilentActivity;

import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

public class SellerDeviceSortAdapter extends BaseAdapter implements SectionIndexer {
   
   /**
    * Held by reference, not copied, so deletions and deviceClearCache change the caller's list
    * object too.
    */
   private List<TechnicianListInfo> list = null;
   private Context mContext;
   private FacilityInterfaces httprequsetDao;
   /**
    * Only the dialog opened most recently by deleteDailog; the delete callback cancels whichever
    * one this field holds when the reply arrives.
    */
   private NormalDialog normalDialog;
   private FinalBitmap finalBitmap;

   public SellerDeviceSortAdapter(Context mContext, List<TechnicianListInfo> sourceDateList, FacilityInterfaces httpRequsetDao) {
       this.mContext = mContext;
       this.list = sourceDateList;
       this.httprequsetDao = httpRequsetDao;
       // The field is always null during construction, so every adapter creates its own image
       // loader here.
       if (finalBitmap == null) {
    	   finalBitmap = new FinalBitmap(mContext);
       }
   }
   /**
    * Swaps in the new list and redraws; because getView re-attaches listeners on each bind, their
    * captured positions follow the new list.
    */
   public void updateListView(List<TechnicianListInfo> list){
    this.list = list;
    notifyDataSetChanged();
   }
   @Override
   public int getCount() {
       return this.list.size();
   }
   @Override
   public Object getItem(int position) {
       return list.get(position);
   }
   @Override
   public long getItemId(int position) {
       // The position doubles as the id, so ids shift after a deletion.
       return position;
   }
   @Override
   public View getView(final int position, View view, ViewGroup arg2) {
       final TechnicianListInfo mContent = list.get(position);
       final ViewHolder viewHolder;
       // A null view means no recycled row is available, so one is inflated and its child views
       // are looked up once.
       if (view == null) {
           viewHolder = new ViewHolder();
           view = LayoutInflater.from(mContext).inflate(R.layout.seller_devicemanager_childlv, null);
           viewHolder.tvTitle = (TextView) view.findViewById(com.renvenix.golo3.map.R.id.title);
           viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
           viewHolder.serinalNumber_tv = (TextView) view.findViewById(R.id.seller_telephone_tv);
           viewHolder.itemmainview_ll = (LinearLayout) view.findViewById(R.id.ll_constact);//按条目长按可移除项
           viewHolder.employeePower_tView = (TextView) view.findViewById(R.id.seller_power_tv);
           viewHolder.face_ico = (ImageView) view.findViewById(R.id.icon);
           viewHolder.sexImag_ico = (ImageView) view.findViewById(R.id.sex_img);
           viewHolder.nickName_tv = (TextView) view.findViewById(R.id.seller_personal_describle_tv);
           viewHolder.allotcilent_tv = (TextView) view.findViewById(R.id.seller_allotcilent_tv);
           view.setTag(viewHolder);
       } else {
           viewHolder = (ViewHolder) view.getTag();
       }
           // Both branches hide the letter header and show the row, so section letters are never
           // displayed whatever getSortLetters returns.
           if(list.get(position).getSortLetters()!=null){
               viewHolder.tvLetter.setVisibility(View.GONE);
               viewHolder.itemmainview_ll.setVisibility(View.VISIBLE);
           }else{
               viewHolder.tvLetter.setVisibility(View.GONE);
               viewHolder.itemmainview_ll.setVisibility(View.VISIBLE);
           }
       // The allot label appears for any ifGoloDevice value other than 0.
       if (list.get(position).getIfGoloDevice()==0) {
    	   viewHolder.allotcilent_tv.setVisibility(View.GONE);
		}else {
			viewHolder.allotcilent_tv.setVisibility(View.VISIBLE);
		}
       // Listeners are set again on every bind so that a recycled row acts on its current position
       // rather than the one it was first built for.
       initDataToWidget(viewHolder, position);
       setTouchlongShowDelet(viewHolder,position);
       setDeleteClickListner(viewHolder,position);
       setClickItemViweJump(viewHolder,position);
       setalloteclientclickevent(viewHolder,position);
       return view;
   }
private void setalloteclientclickevent(ViewHolder viewHolder, final int position) {
        viewHolder.allotcilent_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// The technician id is passed as a string extra under the key "techid".
				intent.putExtra("techid",list.get(position).getTech_id()+"");
				intent.setClass(mContext, SellerDeviceAallotCilentActivity.class);
				mContext.startActivity(intent);
			}
		});	
}
/**
    * 长按可看到删除
    * */
private void setTouchlongShowDelet(final ViewHolder viewHolder, int position) {
       // Reset on each bind so a recycled row does not keep a delete label that was revealed for a
       // different entry.
       viewHolder.employeePower_tView.setVisibility(View.INVISIBLE);
       viewHolder.itemmainview_ll.setOnLongClickListener(new View.OnLongClickListener() {
           @Override
           public boolean onLongClick(View v) {
               viewHolder.employeePower_tView.setVisibility(View.VISIBLE);
               // Returning true consumes the long press, so the click listener on the same layout
               // does not also fire.
               return true;
           }
       });
   }

private void setClickItemViweJump(ViewHolder viewHolder, final int position) {
    viewHolder.itemmainview_ll.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Value 0 does nothing on a tap; only value 1 opens a chat, and other values also do
			// nothing.
			if (list.get(position).getIfGoloDevice()==0) {
				
			}else if (list.get(position).getIfGoloDevice()==1) {
				Intent intent=new Intent(mContext, MessageActivity.class);
				intent.putExtra("Conversation", "Conversation");
				intent.putExtra("Roles", MessageContent.ROSTER_VMT);
				// The chat title uses the name, or the nick name when the name is null, for a
				// single-type room keyed by the technician id.
				ChatRoom room = new ChatRoom(list.get(position).getTech_id(), list.get(position).getName()==null?list.get(position).getNick_name() : list.get(position).getName(), MessageParameters.Type.single);
				intent.putExtra("ChatRoom", room);
				mContext.startActivity(intent);
			}

		}
	});
}
/**
    * 给设备item赋值
    * */
private void initDataToWidget(final ViewHolder viewHolder, final int position) {
       if(list.get(position).getSortLetters()!=null){
       }
       viewHolder.tvTitle.setText(list.get(position).getNick_name());
       // A face that is empty after trimming shows the default head. Otherwise FinalBitmap loads
       // the face address, using the same default drawable while loading and on failure.
       if (list.get(position).getFace().trim().equalsIgnoreCase("")) {
    	   viewHolder.face_ico.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}else {
			finalBitmap.display(viewHolder.face_ico,list.get(position).getFace(),0,0, mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head),mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head));
		}
       // A null serial, or one shorter than 12 characters, shows dashes in place of the number.
       if (list.get(position).getSerial_no()!=null) {
    	   // Only the full-number form puts a full-width colon after the label. For example,
    	   // "ABC123" has length 6 and shows dashes, while a 12-character serial is shown in full.
    	   if(list.get(position).getSerial_no().length()<12){
               viewHolder.serinalNumber_tv.setText(mContext.getResources().getString( R.string.serial_no )+"\t\t"+"----");

    	   }else {

               viewHolder.serinalNumber_tv.setText(mContext.getResources().getString( R.string.serial_no )+"："+"\t\t"+list.get(position).getSerial_no());
    	   }
       } else {
           viewHolder.serinalNumber_tv.setText(mContext.getResources().getString( R.string.serial_no )+"\t\t"+"----");
       }
       viewHolder.nickName_tv.setText(list.get(position).getNick_name());
       String sex = list.get(position).getSex();
	   // Only "0", in any case, picks the female icon; null and every other value pick the male
	   // icon.
	   if (sex!=null&&sex.equalsIgnoreCase("0")) {
	     viewHolder.sexImag_ico.setImageResource(R.drawable.friends_female);
	   }else {
	     viewHolder.sexImag_ico.setImageResource(R.drawable.friends_male);
		}

   }
/**
    * 点击后弹出删除确认的dialog
    * */
private void setDeleteClickListner(final ViewHolder viewHolder, final int position) {
       viewHolder.employeePower_tView.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               deleteDailog(position,viewHolder.employeePower_tView);
           }
       });//删除dialog事件
   }
private void deleteDailog(final int positon,final TextView tv) {
    normalDialog =null;
    // The prompt text depends on the type: 0 uses the delete-device message and 1 uses the other
    // delete message.
    if (list.get(positon).getIfGoloDevice()==0) {
        normalDialog = new NormalDialog(mContext,
                mContext.getResources().getString( R.string.add_device_areyousuredeletedevice ),  "",
                mContext.getResources().getString( R.string.personal_infomation_cancel ), mContext.getResources().getString( R.string.personal_infomation_sure ));
	}else if (list.get(positon).getIfGoloDevice()==1) {
	       normalDialog = new NormalDialog(mContext,
	                mContext.getResources().getString( R.string.add_device_areyousuredeleteart ),  "",
	                mContext.getResources().getString( R.string.personal_infomation_cancel ), mContext.getResources().getString( R.string.personal_infomation_sure ));
	}
    normalDialog.setClickItemListen(new NormalDialog.OnClickItemListen() {
        @Override
        public void rightClick() {
            // Confirming does not close the dialog itself; the dialog closes only on a success
            // reply and otherwise stays open.
            httpDeletDeviceRequst(positon,tv);
        }
        @Override
        public void leftClick() {
            normalDialog.cancel();
        }
    });
    normalDialog.show();
}
protected void httpDeletDeviceRequst(final int position,final TextView tv) {//删除facilities
	   // The entry is captured before the request, so the reply removes that object rather than
	   // whatever occupies the index by then.
	   final TechnicianListInfo info = list.get(position);
	   this.httprequsetDao.technicianDelete(info.getTech_id(), info.getSerial_no(),
				new HttpResponseEntityCallBack<String> () {
					@Override
					public void onResponse(int stateCode, int cmdCode, int code,String msg,
							String result) {
						// A null result is reported as a network failure. "success", compared
						// after trimming and ignoring case, removes the entry; any other text is
						// shown as the toast message.
						if(result==null){
							Toast.makeText(mContext, mContext.getResources().getString( R.string.add_device_requestnetfaired ), Toast.LENGTH_SHORT)
						      .show();
						}else if (result.trim().equalsIgnoreCase("success")) {
							Toast.makeText(mContext, mContext.getResources().getString( R.string.privacy_del_successful ), Toast.LENGTH_SHORT)
						      .show();
							list.remove(info);
							notifyDataSetChanged();
							normalDialog.cancel();
							// Hides the delete label of the row that was long-pressed, because the
							// redraw may not rebind that view.
							tv.setVisibility(View.INVISIBLE);
						}else{
							Toast.makeText(mContext ,result ,Toast.LENGTH_SHORT).show();
						}
					}
		});
}
   /**
    * 根据ListView的当前位置获取分类的首字母的Char ascii值
    */
@Override
   public int getSectionForPosition(int position) {
            // Returns the character code of the first sort letter without uppercasing; for example
            // "Bob" gives 66 and "bob" gives 98.
            return list.get(position).getSortLetters().charAt(0);
   }
   /**
    * 根据分类首字母的Char ascii值获取其第一次出现的位置，找不到时返回-1
    */
   @Override
   public int getPositionForSection(int section) {
       // Scans the list linearly and returns the first index whose uppercased first sort letter
       // equals the section code. For example, section 66 matches an entry sorted under "bob". It
       // returns -1 when no entry matches.
       for (int i = 0; i < getCount(); i++) {
           String sortStr = list.get(i).getSortLetters();
           char firstChar = sortStr.toUpperCase().charAt(0);
           if (firstChar == section) {
               return i;
           }
       }
       return -1;
   }

   /**
    * Takes the first character of the trimmed string and uppercases it, keeping A to Z and mapping
    * anything else to "#". For example, " zhang" gives "Z" and "3x" gives "#".
    */
   private String getAlpha(String str) {
       String sortStr = str.trim().substring(0, 1).toUpperCase();
       if (sortStr.matches("[A-Z]")) {
           return sortStr;
       } else {
           return "#";
       }
   }

   @Override
   public Object[] getSections() {
       // No section array is supplied; only the two position and section mappings above are
       // implemented.
       return null;
   }

   /**
    * Caches one row's child views so that recycled rows skip findViewById.
    */
   final static class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView employeePower_tView;
        TextView serinalNumber_tv;//序列号
        LinearLayout itemmainview_ll;
        ImageView face_ico;
        ImageView sexImag_ico;
        TextView nickName_tv;
        TextView allotcilent_tv;
   }
	/**清除内存 缓存**/
	public void deviceClearCache(){
		// Clears the loader's memory cache and stops its pending tasks, then drops the reference
		// and empties the shared list.
		if (finalBitmap!=null) {
			finalBitmap.clearMemoryCache();
			finalBitmap.exitTasksEarly(true);
			finalBitmap=null;
		}
		if (list!=null) {
			list.clear();
		}
	}
}
