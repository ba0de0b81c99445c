/*
 * Binds a list of car-group bulletins to list rows, filling each row with the group's avatar,
 * name, level, member and share counts, type, text, time, optional voice clip, a thumbnail grid,
 * attitude icons and comment lines. getView recycles rows through ViewHolder and hands each row to
 * setupDatas, which calls setVoice, setAttitude and setComment to build the row's media and social
 * areas. Taps on a row open the group chat, while taps on the review and attitude buttons open
 * popups that send replies or attitudes through the shared DiscoverCarGroupRequest. Voice playback
 * state lives in playPosition and animaition, shared by every row, so only one clip animates at a
 * time. The host screen must forward onResume, onPause and onDestroy so image loading and voice
 * playback are paused and released.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupBulletinData;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;
import com.renvenix.golo3.view.CommentPopupWindow.CommentPopupListener;
import com.renvenix.golo3.view.SpanClickAble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.business.MessageParameters;
import message.model.ChatRoom;
import message.model.MessageObj;
import message.provider.FaceProvider;

import org.json.JSONObject;

public class CarGroupBulletinAdapter extends BaseAdapter {
	private Context context;
	private FinalBitmap bitmapUtils;
	private VoicePlayImpl voicePlayImpl;
	/**
	 * Holds the data_id of the last bulletin whose voice clip was tapped; "-1" matches no item, so
	 * no row starts in the playing state.
	 */
	private String playPosition = "-1";
	/**
	 * The frame animation of the clip being played, kept across rows so a new tap can stop the
	 * previous row's animation before starting its own.
	 */
	private AnimationDrawable animaition;

	/**
	 * The caller's list is kept by reference, not copied, so changes the caller makes to it appear
	 * after notifyDataSetChanged.
	 */
	private List<CarGroupBulletinData> dataList;

	private LayoutInflater inflater;
	private Resources resources;

	/**
	 * 两张图片间的间隔 dp
	 */
	private int dp_2;

	/**
	 * 一张图片的宽高 dp
	 */
	private int dp_80;

	private String myUid;
	private int blackColor;
	private int sp_12;
	private String toUserComment;
	/**
	 * Length of the maintenance_reply string, used in setComment to find where the replied-to nick
	 * name starts inside a formatted comment.
	 */
	protected int replayLength;
	private String userComment;
	private String reply;
	private DiscoverCarGroupRequest request;

	/**
	 * When false, setupDatas hides the attitude and review buttons, so the row only shows existing
	 * attitudes and comments.
	 */
	private boolean isComment = true;
	/**
	 * Built lazily by showPopupWindow and reused for every row; only its icon content is rebuilt
	 * on each show.
	 */
	protected PopupWindow popupWindow;
	/**
	 * Attitude icons indexed by attitude type: showPopupWindow sends the index as the type, and
	 * setAttitude uses the stored type to look up the icon again.
	 */
	protected TypedArray attitudeArray;
	private int green_text_color;

	/**
	 * Reads every dimension, color and string once here, so binding a row does no repeated
	 * resource lookups. myUid is only a snapshot at construction and is re-read at click time in
	 * setCommentButton.
	 */
	public CarGroupBulletinAdapter(Context context, List<CarGroupBulletinData> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.bitmapUtils = new FinalBitmap(context);
		bitmapUtils.configLoadfailImage(R.drawable.group_default_head);
		bitmapUtils.configLoadingImage(R.drawable.group_default_head);
		inflater = LayoutInflater.from(context);
		resources = context.getResources();

		dp_2 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_2);
		dp_80 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_80);

		myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
		blackColor = resources.getColor(android.R.color.black);
		sp_12 = resources.getDimensionPixelSize(com.renvenix.golo3.map.R.dimen.sp_12);
		toUserComment = resources.getString(R.string.touser_comment);
		// Only the length of this string is kept, since setComment needs an offset into the
		// formatted text and not the text itself.
		replayLength = resources.getString(R.string.maintenance_reply).length();
		userComment = resources.getString(R.string.user_comment);
		reply = resources.getString(R.string.car_group_reply);
		green_text_color = resources.getColor(com.renvenix.golo3.map.R.color.green_text_color);
		request = DiscoverCarGroupRequest.getInstance(context);
		attitudeArray = resources.obtainTypedArray(R.array.attidute_images);
	}

	public void setComment(boolean isComment) {
		this.isComment = isComment;
	}
	
	public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
		this.voicePlayImpl = voicePlayImpl;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.discover_cargroup_bulletin_lv_item, null);
			viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
			viewHolder.txTitle = (TextView) convertView.findViewById(R.id.tx_title);
			viewHolder.txLevel = (TextView) convertView.findViewById(R.id.tx_level);
			viewHolder.txClassify = (TextView) convertView.findViewById(R.id.tx_classify);
			viewHolder.txMemberCount = (TextView) convertView.findViewById(R.id.tx_member_count);
			viewHolder.txDescription = (TextView) convertView.findViewById(R.id.tx_description);
			viewHolder.txTime = (TextView) convertView.findViewById(R.id.tx_time);
			viewHolder.voiceImageView = (ImageView) convertView.findViewById(R.id.voice_img);
			viewHolder.voiceTimeTextView = (TextView) convertView.findViewById(R.id.voice_long);
			viewHolder.voiceLayout = (RelativeLayout) convertView.findViewById(R.id.voice);
			viewHolder.moreImagesLayout = (RelativeLayout) convertView.findViewById(R.id.image_show_layout);
			viewHolder.attitudeView = convertView.findViewById(R.id.attitude);
			viewHolder.reviewView = convertView.findViewById(R.id.review);
			viewHolder.attitudeTextView = (TextView) convertView.findViewById(R.id.attitude_text);
			viewHolder.commentLayout = (LinearLayout) convertView.findViewById(R.id.comment_layout);
			viewHolder.commtent_and_attitude_layout = convertView.findViewById(R.id.commtent_and_attitude_layout);
			viewHolder.lineView = convertView.findViewById(R.id.line_view);
			viewHolder.expandTextView = (TextView) convertView.findViewById(R.id.expand_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Set again on every bind because a recycled row now stands for a different position; the
		// listener reads the list at click time and opens the group chat for that bulletin's car
		// group.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CarGroupBulletinData data = dataList.get(position);
				if (data != null) {
					Intent intent = new Intent(context, MessageActivity.class);
					intent.putExtra("Roles", MessageContent.ROSTER_CAR_GROUP);
					ChatRoom room = new ChatRoom(data.getCar_group_id(), data.getGroup_name(),
							MessageParameters.Type.group);
					intent.putExtra("ChatRoom", room);
					context.startActivity(intent);
				}
			}
		});
		setupDatas(viewHolder, position);
		return convertView;
	}

	/**
	 * 装载数据
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void setupDatas(ViewHolder viewHolder, final int position) {
		final CarGroupBulletinData data = dataList.get(position);
		if (data != null) {
			// 头像
			if (!TextUtils.isEmpty(data.getAvatar_thumb())) {
				bitmapUtils.display(viewHolder.imgIcon, data.getAvatar_thumb());
			} else {
				viewHolder.imgIcon.setImageDrawable(null);
				viewHolder.imgIcon.setBackgroundResource(R.drawable.golo_user_default_image);
			}
			// 车友圈名称
			if (!TextUtils.isEmpty(data.getGroup_name())) {
				viewHolder.txTitle.setText(data.getGroup_name());
				viewHolder.txTitle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txTitle.setText("");
				viewHolder.txTitle.setVisibility(View.GONE);
			}
			// 车友圈等级
			if (data.getLevel() != null) {
				viewHolder.txLevel.setText(data.getLevel());
				viewHolder.txLevel.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txLevel.setText("");
				viewHolder.txLevel.setVisibility(View.GONE);
			}
			// 人数
			String text = String.format(context.getString(R.string.car_group_title), data.getCount_member(),
					data.getCount_car_share());
			// 关键字变色的范围
			SpannableStringBuilder builder = Utils.getColorSpannBuilder(
					context.getResources().getColor(com.renvenix.golo3.map.R.color.yellow_normal), text,
					data.getCount_member() + "", data.getCount_car_share() + "");
			viewHolder.txMemberCount.setText(builder);

			// 圈子类型
			if (!StringUtils.isEmpty(data.getClassify())) {
				viewHolder.txClassify.setText(data.getClassify());
				viewHolder.txClassify.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txClassify.setText("");
				viewHolder.txClassify.setVisibility(View.GONE);
			}

			// 公告内容
			if (data.getContentStr() != null) {
				viewHolder.txDescription.setText(data.getContentStr());
				viewHolder.txDescription.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txDescription.setText("");
				viewHolder.txDescription.setVisibility(View.GONE);
			}

			// 发布时间
			if (data.getCreate_time() != null) {
				String time = MessageTool.getStandardDate(data.getCreate_time());
				viewHolder.txTime.setText(time);
				viewHolder.txTime.setVisibility(View.VISIBLE);
			} else {
				viewHolder.txTime.setText("");
				viewHolder.txTime.setVisibility(View.GONE);
			}
			// 设置语音
			setVoice(viewHolder.voiceLayout, viewHolder.voiceImageView, viewHolder.voiceTimeTextView, data.getVoiceUrl(),
					data.getVoiceLong(), data.getData_id());
			
			final ArrayList<MessageObj> imageArray = data.getImageUrls();
			// A null image list counts as zero images and falls through to the branch that empties
			// and hides the grid.
			int count = imageArray == null ? 0 : imageArray.size();
			// Old thumbnails are removed before new ones are added, since the row may be recycled
			// from a bulletin with a different number of images.
			if (count > 0) {
				viewHolder.moreImagesLayout.setVisibility(View.VISIBLE);
				viewHolder.moreImagesLayout.removeAllViews();
				// A single image is shown alone at the fixed square size, and tapping it opens the
				// viewer at index 0.
				if (count == 1) {
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp_80, dp_80);
					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ScaleType.CENTER_CROP);
					viewHolder.moreImagesLayout.addView(imageView, params);
					MessageObj messageObj = imageArray.get(0);
					bitmapUtils.display(imageView, messageObj.getThumb(), R.drawable.golo_other_default_image,
							R.drawable.golo_other_default_image);
					imageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							GoloIntentManager.startImageView(context, imageArray, 0);
						}
					});
				} else {
					for (int i = 0; i < count; i++) {
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dp_80, dp_80);
						// Lays images out three per row: column is i % 3 and row is i / 3, each
						// step being one image plus the gap. For i = 4, column 1 and row 1, so
						// both left and top margins are dp_80 + dp_2.
						params.setMargins((dp_2 + dp_80) * (i % 3), (dp_2 + dp_80) * (i / 3), 0, 0);
						ImageView imageView = new ImageView(context);
						imageView.setScaleType(ScaleType.CENTER_CROP);
						viewHolder.moreImagesLayout.addView(imageView, params);
						MessageObj messageObj = imageArray.get(i);
						bitmapUtils.display(imageView, messageObj.getThumb(), R.drawable.golo_other_default_image,
								R.drawable.golo_other_default_image);
						// The index is stored on the view so the shared click code can open the
						// viewer at the tapped image.
						imageView.setTag(i);
						imageView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								GoloIntentManager.startImageView(context, imageArray, (Integer) v.getTag());
							}
						});
					}
					for (int i = count; i < viewHolder.moreImagesLayout.getChildCount(); i++) {
						viewHolder.moreImagesLayout.getChildAt(i).setVisibility(View.GONE);
					}
				}
			} else {
				if(viewHolder.moreImagesLayout!=null){
					viewHolder.moreImagesLayout.removeAllViews();
					viewHolder.moreImagesLayout.setVisibility(View.GONE);
				}
			}

			if (isComment) {
				setCommentButton(viewHolder.reviewView, position);

				viewHolder.attitudeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						showPopupWindow(v, position);
					}

				});
			} else {
				viewHolder.attitudeView.setVisibility(View.GONE);
				viewHolder.reviewView.setVisibility(View.GONE);
			}

			// 态度显示
			setAttitude(viewHolder.attitudeTextView, position);
			// 评论显示
			setComment(viewHolder.commentLayout, viewHolder.expandTextView, position);
			// 是否有分割线
			List<JSONObject> list = data.getAttitudesList();
			List<CommentInfo> reviewEntities = data.getCommentEntities();
			// The divider line is shown only when the bulletin has both attitudes and comments;
			// with just one of the two the container shows without a line, and with neither the
			// whole container is hidden.
			if ((list == null || list.size() == 0) || (reviewEntities == null || reviewEntities.size() == 0)) {
				if ((list == null || list.size() == 0) && (reviewEntities == null || reviewEntities.size() == 0)) {
					viewHolder.commtent_and_attitude_layout.setVisibility(View.GONE);
				} else {
					viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
					viewHolder.lineView.setVisibility(View.GONE);
				}
			} else {
				// 显示分割线
				viewHolder.commtent_and_attitude_layout.setVisibility(View.VISIBLE);
				viewHolder.lineView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置语音
	 */
	private void setVoice(RelativeLayout voiceLayout, final ImageView voice_img, TextView voiceTimeTextView,
			final String voiceUrl, String voice_long, final String data_id) {
		if (isNotNull(voiceUrl)) {
			if (voicePlayImpl != null && voicePlayImpl.isPlay && data_id.equals(playPosition)) {
				voice_img.setImageResource(R.drawable.chat_voice_logo_in);
				animaition = (AnimationDrawable) voice_img.getDrawable();
				animaition.selectDrawable(0);
				if (voicePlayImpl != null) {
					voicePlayImpl.setAnimaition(animaition);
					voicePlayImpl.playAnimition(true);
				}
			} else {
				voice_img.setImageResource(R.drawable.chat_voice_logo_in_0);
			}
			voiceLayout.setVisibility(View.VISIBLE);
			voiceTimeTextView.setText(Utils.getVoiceLong(voice_long));
			voiceLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Switching to the animated drawable has to come first, since the drawable
					// read below is the one the player animates.
					voice_img.setImageResource(R.drawable.chat_voice_logo_in);
					// Records this bulletin as the playing one so the animated state follows it
					// when rows are recycled during scrolling.
					playPosition = data_id;
					// Stops and rewinds the animation left running by any earlier tapped row, so
					// only one row shows playback.
					if (animaition != null) {
						if (animaition.isRunning()) {
							animaition.stop();
							animaition.selectDrawable(0);
							animaition = null;
						}
					}
					animaition = (AnimationDrawable) voice_img.getDrawable();
					animaition.selectDrawable(0);
					if (voicePlayImpl != null) {
						voicePlayImpl.setAnimaition(animaition);
						voicePlayImpl.play(voiceUrl);
					}
				}
			});
		} else {
			voiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 态度
	 * 
	 * @param attitudeText
	 *            态度布局
	 * @param position
	 */
	protected void setAttitude(TextView attitudeText, int position) {
		if (attitudeText == null) {
			return;
		}
		// 显示态度
		CarGroupBulletinData dataInfo = (CarGroupBulletinData) getItem(position);
		List<JSONObject> list = dataInfo.getAttitudesList();
		if (list == null || list.isEmpty()) {
			attitudeText.setVisibility(View.GONE);
		} else {
			attitudeText.setVisibility(View.VISIBLE);
			// 清空
			attitudeText.setText(null);
			int length = list.size();
			try {
				StringBuilder html = new StringBuilder();
				List<Integer> typeList = new ArrayList<Integer>(length);
				List<Integer> typeLength = new ArrayList<Integer>(length);
				for (int i = 0; i < length; i++) {
					JSONObject json = list.get(i);
					// Each type must parse as an integer, since it is used as an index into
					// attitudeArray; entries with an empty type are skipped altogether.
					String type = json.getString("type");
					if (!TextUtils.isEmpty(type)) {
						typeList.add(Integer.parseInt(type));
						String nick_name = null;
						// An entry without a user object is taken as the current user's own
						// attitude, so the local nickname is shown.
						if (json.has("user")) {
							JSONObject jsonObject = json.getJSONObject("user");
							nick_name = jsonObject.getString("nick_name");
						} else {
							nick_name = Singlton.getInstance(UserInfoManager.class).getNickname();
						}

						html.append(nick_name);
						html.append(" ").append(type).append(",");

						// Records the index of the type's last character. For nick "Tom" and type
						// "1", html is "Tom 1," with length 6, so the index is 4, the "1", which
						// the ImageSpan later replaces with the icon.
						typeLength.add(html.length() - 2);
					}
				}
				// 删除最后的逗号
				html.deleteCharAt(html.length() - 1);
				SpannableStringBuilder spb = new SpannableStringBuilder(html);

				// Icons are drawn at the text's own size: half the text size doubled by the
				// setBounds call below.
				int size = (int) (attitudeText.getTextSize() / 2);

				if (typeList != null && !typeList.isEmpty()) {
					for (int i = 0; i < typeList.size(); i++) {
						Drawable drawable = resources.getDrawable(attitudeArray.getResourceId(typeList.get(i), 0));
						if (drawable != null) {
							drawable.setBounds(0, 0, size * 2, size * 2);// 这里设置图片的大小
							int start = typeLength.get(i);
							// 设置图片
							spb.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM), start, start + 1,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				}

				attitudeText.setText(spb);
			} catch (Exception e) {
				attitudeText.setVisibility(View.GONE);

			}
		}
	}

	/**
	 * 添加文字回复
	 * 
	 * @param reviewView
	 * @param position
	 */
	protected void setCommentButton(View reviewView, int position) {
		if (reviewView == null) {
			return;
		}
		final CarGroupBulletinData entity = (CarGroupBulletinData) getItem(position);
		if (entity != null) {
			reviewView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
						context.startActivity(new Intent(context, LoginActivity.class));
					} else {
						// Re-read at click time because the user may have logged in after the
						// adapter was built.
						myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
						new CommentPopupWindow(context, new CommentPopupListener() {

							@Override
							public void commentSend(String content) {
								if (!TextUtils.isEmpty(content)) {
									Map<String, String> params = new HashMap<String, String>();
									params.put("post_id", entity.getData_id());
									params.put("content", content);
									String uid = entity.getUser_id();
									// The bulletin's author is added as the user to notify only
									// when that author is not the current user, so replying to
									// one's own post notifies no one.
									if (!myUid.equals(uid)) {
										params.put("users", uid);
									}
									request.reply(params, entity);
								}
							}

							@Override
							public void voiceSend(String audioFilePath, String audioFilePostfix) {
							}
						}, null);
					}
				}
			});
		}
	}

	/**
	 * 显示弹出框
	 * 
	 * @param view
	 *            根视图
	 * @param position
	 */
	protected void showPopupWindow(View view, int position) {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
		} else {
			final CarGroupBulletinData entity = dataList.get(position);
			if (popupWindow == null) {
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				popupWindow = new PopupWindow(linearLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
				popupWindow.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.light_gray)));
				popupWindow.setOutsideTouchable(true);
				popupWindow.setFocusable(true);
			}
			int dp_30 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_30);
			int dp_5 = (int) resources.getDimension(com.renvenix.golo3.map.R.dimen.dp_5);

			// The shared popup's content is rebuilt on each show so the click handlers capture the
			// bulletin at this position rather than the one from an earlier show.
			LinearLayout linearLayout = (LinearLayout) popupWindow.getContentView();
			// 清楚讯息
			linearLayout.removeAllViews();

			for (int i = 0; i < attitudeArray.length(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setPadding(dp_5, dp_5, dp_5, dp_5);
				imageView.setImageResource(attitudeArray.getResourceId(i, 0));
				imageView.setTag(i);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp_30, dp_30);
				linearLayout.addView(imageView, params);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						int type = (Integer) v.getTag();
						request.sendAttitude(type, entity);
						popupWindow.dismiss();
					}
				});
			}

			int[] location = new int[2];
			// The popup is placed at the tapped view's screen position with a fixed leftward
			// offset, using absolute coordinates because NO_GRAVITY is passed.
			view.getLocationOnScreen(location);
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 400, location[1]);
		}
	}

	/**
	 * 评论
	 * 
	 * @param commentLayout
	 *            评论布局
	 * @param expandText
	 * @param position
	 */
	protected void setComment(LinearLayout commentLayout, TextView expandText, int position) {
		if (commentLayout == null) {
			return;
		}
		final CarGroupBulletinData data = (CarGroupBulletinData) getItem(position);
		List<CommentInfo> reviewEntities = data.getCommentEntities();
		if (reviewEntities == null || reviewEntities.size() == 0) {
			commentLayout.setVisibility(View.GONE);
			expandText.setVisibility(View.GONE);
			return;
		} else {
			commentLayout.setVisibility(View.VISIBLE);
			commentLayout.removeAllViews();
			int length = reviewEntities.size();
			for (int i = 0; i < length; i++) {
				final CommentInfo reviewEntity = reviewEntities.get(i);
				final String uidNickName = reviewEntity.getUserNickName();
				if (TextUtils.isEmpty(uidNickName)) {
					continue;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				TextView textView = new TextView(context);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp_12);
				textView.setTextColor(blackColor);
				textView.setClickable(true);
				textView.setMovementMethod(LinkMovementMethod.getInstance()); // 设置可点击文本监听
				String comtent = "";
				// Stays -1 when the comment is not a reply to another user, so the second
				// clickable span is not added.
				int toUidNickNameIndex = -1;
				final String toUidNickName = reviewEntity.getToUserNickName();
				String content = reviewEntity.getContentStr();
				if (!TextUtils.isEmpty(toUidNickName)) {
					comtent = String.format(toUserComment, uidNickName, toUidNickName, content);
					// Depends on the formatted toUserComment starting with the commenter's nick
					// name followed by the reply word. For a nick of length 3 and a reply word of
					// length 2, the replied-to nick starts at index 5.
					toUidNickNameIndex = replayLength + uidNickName.length();
				} else {
					comtent = String.format(userComment, uidNickName, content);
				}
				if (!TextUtils.isEmpty(comtent)) {
					// Faces in the text are turned into images at half the text size. The
					// clickable span over the commenter's nick name runs from 0, so userComment
					// and toUserComment must also begin with that nick name.
					SpannableStringBuilder spCom = FaceProvider.toSpannableString(context, comtent,
							textView.getTextSize() / 2);
					// 设置响应对象
					spCom.setSpan(new SpanClickAble(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
								context.startActivity(new Intent(context, LoginActivity.class));
								return;
							}
							myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
							// Only comments from other users can be replied to; the reply is sent
							// with both to_uid and users set to that commenter, plus the
							// commenter's user JSON.
							if (!reviewEntity.getUid().equals(myUid)) {
								new CommentPopupWindow(context, new CommentPopupListener() {

									@Override
									public void commentSend(String content) {
										if (!TextUtils.isEmpty(content)) {
											Map<String, String> params = new HashMap<String, String>();
											params.put("post_id", data.getData_id());
											params.put("content", content);
											params.put("to_uid", reviewEntity.getUid());
											params.put("users", reviewEntity.getUid());
											request.reply(params, data, reviewEntity.getUserJson());
										}
									}

									@Override
									public void voiceSend(String audioFilePath, String audioFilePostfix) {
									}
								}, String.format(reply, uidNickName));
							}
						}
					}, false, green_text_color), 0, uidNickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 替换相关位置文字内容并加入响应时间

					if (toUidNickNameIndex > 0) {
						spCom.setSpan(new SpanClickAble(new OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
									context.startActivity(new Intent(context, LoginActivity.class));
									return;
								}
								myUid = Singlton.getInstance(UserInfoManager.class).getUserId();
								// Replies to the replied-to user follow the same rule, targeting
								// to_uid instead of the commenter.
								if (!reviewEntity.getTo_uid().equals(myUid)) {
									new CommentPopupWindow(context, new CommentPopupListener() {

										@Override
										public void commentSend(String content) {
											if (!TextUtils.isEmpty(content)) {
												Map<String, String> params = new HashMap<String, String>();
												params.put("post_id", data.getData_id());
												params.put("content", content);
												params.put("to_uid", reviewEntity.getTo_uid());
												params.put("users", reviewEntity.getTo_uid());
												request.reply(params, data, reviewEntity.getToUserJson());
											}
										}

										@Override
										public void voiceSend(String audioFilePath, String audioFilePostfix) {
										}
									}, String.format(reply, toUidNickName));
								}
							}
						}, false, green_text_color), toUidNickNameIndex,
								toUidNickNameIndex + toUidNickName.length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 替换相关位置文字内容并加入响应时间
					}
					textView.setText(spCom);
				}
				commentLayout.addView(textView, params);
			}
			// With five shown comments, children 3 and 4 are hidden and the expand button is
			// shown; with three or fewer the button is hidden.
			final int showLength = 3;
			byte[] tag = null;
			int length2 = commentLayout.getChildCount();
			// Every comment may have been skipped for lacking a nick name, leaving no rows, so the
			// section is hidden as if there were no comments.
			if (length2 == 0) {
				commentLayout.setVisibility(View.GONE);
				expandText.setVisibility(View.GONE);
			}

			if (length2 > showLength) {
				for (int i = showLength; i < length2; i++) {
					commentLayout.getChildAt(i).setVisibility(View.GONE);
				}
				expandText.setVisibility(View.VISIBLE);
				// The button's tag is the toggle state: null means collapsed, and any non-null
				// value, here an empty byte array, means expanded. Resetting it to null on each
				// bind starts every rebound row collapsed.
				expandText.setTag(tag);
				expandText.setBackgroundResource(R.drawable.maintenance_expansion);
				final LinearLayout layout = commentLayout;
				expandText.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() == null) {
							v.setBackgroundResource(R.drawable.maintenance_collapse);
							v.setTag(new byte[0]);
							// Reads the child count at click time, so the toggle covers exactly
							// the rows built for this bulletin.
							for (int i = showLength; i < layout.getChildCount(); i++) {
								layout.getChildAt(i).setVisibility(View.VISIBLE);
							}
						} else {
							v.setBackgroundResource(R.drawable.maintenance_expansion);
							v.setTag(null);
							for (int i = showLength; i < layout.getChildCount(); i++) {
								layout.getChildAt(i).setVisibility(View.GONE);
							}
						}
					}
				});
			} else {
				expandText.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 刷新评论和态度
	 * 
	 * @param position
	 * @param result
	 */
	public void refreshReplyAndAttitude(int position, CarGroupBulletinData result) {
		if (result != null) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 设置数据
	 * 
	 * @param dataList
	 */
	public void setData(List<CarGroupBulletinData> dataList) {
		if (dataList != null && !dataList.isEmpty()) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<CarGroupBulletinData>();
		}
		notifyDataSetChanged();
	}

	/**
	 * Treats null, the empty string and the literal text "null" alike as no value, since JSON
	 * payloads may carry "null" as a string.
	 */
	public static boolean isNotNull(String strDecodeJson) {
		return strDecodeJson != null && !"".equals(strDecodeJson) && !"null".equals(strDecodeJson);
	}

	public FinalBitmap getFinal() {
		return bitmapUtils;
	}

	public void onResume() {
		if (bitmapUtils != null) {
			bitmapUtils.onResume();
		}
	}

	/**
	 * Pausing also tears down voice playback through voicePlayImpl, so a clip does not keep
	 * playing while the screen is in the background.
	 */
	public void onPause() {
		if (bitmapUtils != null) {
			bitmapUtils.onPause();
		}
		if (voicePlayImpl != null) {
			voicePlayImpl.onDestory();
		}
	}

	/**
	 * Clears the image cache and stops pending loads, then drops the loader; afterwards getFinal
	 * returns null and the lifecycle methods skip image work.
	 */
	public void onDestroy() {
		if (bitmapUtils != null) {
			bitmapUtils.clearMemoryCache();
			bitmapUtils.exitTasksEarly(true);
			bitmapUtils = null;
		}
	}

	/**
	 * Caches a row's child views after the first inflate so recycled rows skip findViewById; the
	 * fields are filled in getView and read by setupDatas and its helpers.
	 */
	static class ViewHolder {
		public ImageView imgIcon;
		public TextView txTitle;
		public TextView txLevel;
		public TextView txClassify;
		public TextView txMemberCount;
		public TextView txDescription;
		public TextView txTime;
		public ImageView voiceImageView;
		public TextView voiceTimeTextView;
		public RelativeLayout voiceLayout;
		public RelativeLayout moreImagesLayout;
		View attitudeView;
		View reviewView;
		TextView attitudeTextView;
		LinearLayout commentLayout;
		View commtent_and_attitude_layout;
		View lineView;
		TextView expandTextView;
	}
}
