/*
 * Renders event comments as rows with a head image, a coloured author name (plus a coloured reply
 * target when present), face-converted content, a timestamp, up to three attached thumbnails, and
 * reply and accept-reply buttons. Data arrives through setData, or through setDataRefeash, which
 * also switches the accept button for every row. Row taps lead to login, to the user's own profile
 * or shop detail, or to a chat. Reply and accept taps go to the OnItemClickListen with the row
 * position, but only when someone is logged in. isReport is set only by the four-argument
 * constructor and adds a sex icon after the name.
 */
package com.renvenix.golo3.event.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.interfaces.event.model.EventCommentInfo;
import com.renvenix.golo3.interfaces.im.mine.model.UserInfo;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.DateUtil;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.ArrayList;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

public class CommentAdapter extends BaseAdapter {

	/**
	 * Never reassigned; setData and setDataRefeash clear it and copy the caller's items into it.
	 */
	private List<EventCommentInfo> comments = new ArrayList<EventCommentInfo>();
	private LayoutInflater inflater;
	private FinalBitmap bitmapUtils;
	private Context mContext;
	private OnItemClickListen listen;
	/**
	 * greenColor and reply are read once in the constructor; reply is the connector text placed
	 * between the author and the reply target.
	 */
	private int greenColor;
	private String reply;
	private Drawable drawable;
	/**
	 * drawableMale and drawableFemale are loaded only by the four-argument constructor. They are
	 * read only when isReport is true, which only that constructor can set.
	 */
	private Drawable drawableMale;
	private Drawable drawableFemale;
	
	private boolean isReport = false;

	/**
	 * Applies to every row on the next bind, though later checks in getView can still hide the
	 * button for a given row.
	 */
	private boolean isAcceptReplyBtnVisible = false;


	public CommentAdapter(Context context, OnItemClickListen listen, FinalBitmap bitmap) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.listen = listen;
		bitmapUtils = bitmap;
		greenColor = mContext.getResources().getColor(R.color.events_title);
		reply = mContext.getResources().getString(R.string.event_reply);
		drawable = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
	}
	
	public CommentAdapter(Context context, OnItemClickListen listen, FinalBitmap bitmap, boolean isReport) {
		super();
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.listen = listen;
		bitmapUtils = bitmap;
		this.isReport = isReport;
		greenColor = mContext.getResources().getColor(R.color.events_title);
		reply = mContext.getResources().getString(R.string.event_reply);
		drawable = mContext.getResources().getDrawable(com.renvenix.golo3.map.R.drawable.square_default_head);
		drawableMale = mContext.getResources().getDrawable(R.drawable.friends_male);
		drawableFemale = mContext.getResources().getDrawable(R.drawable.friends_female);
		
	}
	public void setData(List<EventCommentInfo> list) {
		comments.clear();
		comments.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments == null ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return comments == null ? 0 : position;
	}

	/**
	 * Works like setData, but stores the accept-button flag first, so the redraw triggered by
	 * notifyDataSetChanged already uses it.
	 */
	public void setDataRefeash(List<EventCommentInfo> comments, boolean isAcceptReplyBtnVisible) {
		this.isAcceptReplyBtnVisible = isAcceptReplyBtnVisible;
		this.comments.clear();
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		EventCommentInfo commentInfo = comments.get(position);
		final UserInfo fromUserInfo = commentInfo.getUserInfo();
		final UserInfo toUserInfo = commentInfo.getToUserInfo();
		ViewHolder viewHodler;
		if (convertView == null) {
			viewHodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.event_commet_item_layout, null);
			viewHodler.headImage = (ImageView) convertView.findViewById(R.id.head_image);
			viewHodler.nameText = (TextView) convertView.findViewById(R.id.nickName);
			viewHodler.contextText = (TextView) convertView.findViewById(R.id.apply_content);
			viewHodler.timeText = (TextView) convertView.findViewById(R.id.time);
			viewHodler.replyText = (TextView) convertView.findViewById(R.id.reply);
			viewHodler.acceptText = (TextView) convertView.findViewById(R.id.accept_reply);
			viewHodler.showImageLayout=(RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHolder) convertView.getTag();
		}
		
		//接收图片显示
		showImage(commentInfo, viewHodler);
		
		// Builds the name line and records the span range of each name. Example: nickName "Tom"
		// with a two-character reply and target "Ann" gives the text "Tom", reply, "Ann" with
		// ranges [0,3) and [5,8); without a target there is only [0,3).
		StringBuffer nickNameBuffer = new StringBuffer();
		ArrayList<int[]> nickNameIndex = new ArrayList<int[]>();
		String nickName = fromUserInfo.getNick_name();
		if (toUserInfo == null) {
			nickNameBuffer.append(nickName);
			nickNameIndex.add(new int[] { 0, nickName.length() });
		} else {
			String replayNickName = toUserInfo.getNick_name();
			nickNameBuffer.append(nickName).append(reply).append(replayNickName);
			nickNameIndex.add(new int[] { 0, nickName.length() });
			nickNameIndex.add(new int[] {
					(nickName + reply).length(),
					(nickName + reply + replayNickName).length() });
		}
		// FaceProvider turns the comment text into a spannable scaled to the content view's text
		// size.
		SpannableStringBuilder sp_content = FaceProvider.toSpannableString(mContext, commentInfo.getContent(), viewHodler.contextText
						.getTextSize());
		viewHodler.contextText.setText(sp_content);
		SpannableStringBuilder ssb = new SpannableStringBuilder(nickNameBuffer.toString());
		ForegroundColorSpan fbcss = new ForegroundColorSpan(greenColor);
		ssb.setSpan(fbcss, nickNameIndex.get(0)[0], nickNameIndex.get(0)[1],
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second range exists only when the comment answers another user, so the target's name
		// is coloured too.
		if (nickNameIndex.size() == 2) {
			ForegroundColorSpan fbcssReply = new ForegroundColorSpan(greenColor);
			ssb.setSpan(fbcssReply, nickNameIndex.get(1)[0],
					nickNameIndex.get(1)[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		viewHodler.nameText.setText(ssb);
		viewHodler.timeText.setText(DateUtil.getTimeByTimeStampMillis(commentInfo.getCreated()));
		
		// The sex icon is never cleared, but isReport is fixed for the adapter's lifetime, so all
		// rows are treated alike.
		if (isReport) {
			if (fromUserInfo.getSex().equals("0")) {
				viewHodler.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableFemale, null);
			} else {
				viewHodler.nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableMale, null);
			}
		}

		// Set before the ownership check below, which may still hide the button for the user's own
		// comment.
		if (isAcceptReplyBtnVisible) {
			viewHodler.acceptText.setVisibility(View.VISIBLE);
		} else {
			viewHodler.acceptText.setVisibility(View.GONE);
		}
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
				boolean isLogined = userInfoManager.checkIsLogin();
				if (isLogined) {
					if (MessageActivity.activity != null) {
						GoloActivityManager.create().finishActivity(MessageActivity.activity);
					}
					// For the user's own comment, the seller app opens the shop detail screen and
					// any other app opens the information screen.
					if (fromUserInfo.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
						if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)) {
							GoloIntentManager.startShopDetailActivity(mContext);
						} else {
							Intent informationIntent = new Intent(mContext, InformationAty.class);
							informationIntent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
							mContext.startActivity(informationIntent);
						}
					} else {
						Intent intent = new Intent(mContext, MessageActivity.class);
						intent.putExtra("Roles", StringUtils.isEmpty(fromUserInfo.getRole()) ? "0"
								: fromUserInfo.getRole());
						ChatRoom chatRoom = new ChatRoom(fromUserInfo.getUser_id(), fromUserInfo.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", chatRoom);
						mContext.startActivity(intent);
					}
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
				
		// 评论的uid是当前用户时隐藏回复和接受回复
		String user_id=Singlton.getInstance(UserInfoManager.class).getUserId();
		// When no user id is known, both buttons stay visible; the reply listener is attached only
		// on this visible branch.
		if (user_id!=null&&user_id.equals(commentInfo.getUid())) {
			viewHodler.replyText.setVisibility(View.GONE);
			viewHodler.acceptText.setVisibility(View.GONE);
		} else {
			viewHodler.replyText.setVisibility(View.VISIBLE);
			viewHodler.replyText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
					boolean isLogined = userInfoManager.checkIsLogin();
					if (isLogined) {
						listen.onItemClick(v, position);
					} else {
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
				}
			});
		}

		// Attached whatever the button's visibility. Reply and accept both call the same
		// onItemClick, so the receiver must tell them apart by v.
		viewHodler.acceptText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserInfoManager userInfoManager = Singlton.getInstance(UserInfoManager.class);
				boolean isLogined = userInfoManager.checkIsLogin();
				if (isLogined) {
					listen.onItemClick(v, position);
				} else {
					mContext.startActivity(new Intent(mContext, LoginActivity.class));
				}
			}
		});
		
		// A missing UserFace or thumbnail shows the default head; with a URL, drawable serves as
		// the placeholder while loading.
		if (fromUserInfo.getUserFace() != null) {
			if (fromUserInfo.getUserFace().getThumb_url() != null) {
				bitmapUtils.display(viewHodler.headImage, fromUserInfo.getUserFace().getThumb_url(), drawable);
			} else {
				viewHodler.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
			}
		} else {
			viewHodler.headImage.setImageResource(com.renvenix.golo3.map.R.drawable.square_default_head);
		}
		
		// 应用ID为141时不显示接受回复和回复
		if("141".equals(ApplicationConfig.APP_ID)) {
			// Runs after every earlier visibility choice, so for this app id it overrides them on
			// every row.
			viewHodler.replyText.setVisibility(View.GONE);
			viewHodler.acceptText.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	/**
	 * 显示接收到图片信息
	 * @param commentInfo
	 * @param viewHodler
	 */
	private void showImage(CommentInfo commentInfo, ViewHolder viewHodler) {
		// Hides every child first, because a recycled row may still show thumbnails from an
		// earlier comment.
		for (int i = 0; i < viewHodler.showImageLayout.getChildCount(); i++) {
			viewHodler.showImageLayout.getChildAt(i).setVisibility(View.GONE);
		}
		// Each entry must hold the thumbnail at index 0 and the full image URI at index 1; a
		// shorter entry throws.
		final List<List<String>> imageList=commentInfo.getImage();
		final ArrayList<MessageObj> mesList = new ArrayList<MessageObj>();
		if (imageList==null||imageList.size()<=0) {
			viewHodler.showImageLayout.setVisibility(View.GONE);
		} else {
			viewHodler.showImageLayout.setVisibility(View.VISIBLE);
			// mesList collects every image, but only children below index 3 are shown. Example: 5
			// images give 5 MessageObj and 3 thumbnails, and the viewer still receives all 5.
			for (int i = 0; i < imageList.size(); i++) {
				MessageObj m = new MessageObj();
				m.setUri(imageList.get(i).get(1));
				m.setThumb(imageList.get(i).get(0));
				mesList.add(m);
				
				ImageView maskImageView = (ImageView) viewHodler.showImageLayout.getChildAt(i);
				if(maskImageView!=null&& i < 3){
					maskImageView.setVisibility(View.VISIBLE);
					bitmapUtils.display(maskImageView,imageList.get(i).get(0));
					// The index stored in the tag is parsed back on click and passed as
					// IMAGEPOSITION, so the viewer opens at the tapped image.
					maskImageView.setTag(i);
					maskImageView.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							Intent tmpIntent = new Intent(Intent.ACTION_VIEW);
							tmpIntent.putExtra("BUNDLE", mesList);
							tmpIntent.putExtra("IMAGEPOSITION", Integer.parseInt(v.getTag().toString()));
							tmpIntent.setClass(mContext, ShowImageDetailActivity.class);
							mContext.startActivity(tmpIntent);
						}
					});
				}
			}
		}
	}
	class ViewHolder {
		ImageView headImage;
		TextView nameText;
		TextView contextText;
		TextView timeText;
		TextView replyText;
		TextView acceptText;
		RelativeLayout showImageLayout;
	}

	/**
	 * Receives reply and accept taps with the row position; v is the tapped button.
	 */
	public interface OnItemClickListen {
		public void onItemClick(View v, int position);
	}
}
