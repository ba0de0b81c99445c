package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.config.InterfaceConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.interfaces.CarGroupShareInterfaces;
import com.renvenix.golo3.interfaces.im.group.model.CommentInfo;
import com.renvenix.golo3.interfaces.im.group.model.ListAbleEntity;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.JSONMsg;
import com.renvenix.golo3.message.MessageTool;
import com.renvenix.golo3.message.view.ShowImageDetailActivity;
import com.renvenix.golo3.view.CommentPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import message.model.MessageObj;

/**
 * 车群广场（type 1）和车群空间（type 2）列表的公共部分：头像、昵称、车标、图片、语音、点赞和评论
 */
public abstract class CarGroupBaseAdapter extends BaseAdapter {

	/** 各行共有的控件 */
	public class BaseViewHolder {
		public ImageView headImageView;
		public TextView nickNameTextView;
		public ImageView carIconImageView;
		public TextView timeTextView;
		public TextView oneTextView;
		public TextView twoTextView;
		public View attitudeView;
		public View reviewView;
		public TextView attitudeTextView;
		public LinearLayout commentLayout;
		public View commtent_and_attitude_layout;
		public View lineView;
		public TextView expandTextView;
	}

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final int type;
	protected List<ListAbleEntity> list;
	private VoicePlayImpl voicePlay;

	public CarGroupBaseAdapter(Context context, int type, List<ListAbleEntity> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.list = list;
	}

	public void setData(List<ListAbleEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setVoicePlayListener(VoicePlayImpl voicePlay) {
		this.voicePlay = voicePlay;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 头像，clickable时点击与发布人聊天 */
	protected void setHead(ImageView head, int position, boolean clickable) {
		final ListAbleEntity entity = list.get(position);
		head.setImageResource(com.renvenix.golo3.seller.R.drawable.square_default_head);
		if (!TextUtils.isEmpty(entity.getSend_logo_url())) {
			GoloApplication.getFinalBitmap().display(head, entity.getSend_logo_url());
		}
		head.setOnClickListener(!clickable || ApplicationConfig.getUserId().equals(entity.getSend_id()) ? null
				: new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageTool.StartChat(context, entity.getSend_id(), entity.getSend_name(),
								MessageContent.ROSTER_STRANGER, false, 0);
					}
				});
	}

	protected void setNickname(TextView text, int position) {
		text.setText(list.get(position).getSend_name());
	}

	/** 空间里的昵称：发布人在群里的备注名优先 */
	protected void setNickname4space(TextView text, int position) {
		ListAbleEntity entity = list.get(position);
		NewMemberEntity member = entity.getGroup_id() == null ? null
				: DaoMaster.getInstance().getSession().getGroupDao().queryNewMember(entity.getGroup_id(),
						entity.getSend_id());
		if (member != null && !TextUtils.isEmpty(member.getRename())) {
			text.setText(member.getRename());
		} else {
			setNickname(text, position);
		}
	}

	protected void setCarLogo(ImageView image, String url) {
		if (TextUtils.isEmpty(url)) {
			image.setVisibility(View.GONE);
		} else {
			image.setVisibility(View.VISIBLE);
			GoloApplication.getFinalBitmap().display(image, url);
		}
	}

	protected void setGroupName(TextView text, int position) {
		String name = list.get(position).getGroup_name();
		text.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
		text.setText(name);
	}

	/** 语音：有语音时显示时长，点击播放 */
	protected void setVoiew(View layout, final ImageView image, TextView time, int position) {
		final ListAbleEntity entity = list.get(position);
		if (TextUtils.isEmpty(entity.getVoiceUrl())) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		time.setText(entity.getVoiceLong() + "''");
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voicePlay == null) {
					voicePlay = new VoicePlayImpl();
				}
				if (image.getBackground() instanceof AnimationDrawable) {
					voicePlay.setAnimaition((AnimationDrawable) image.getBackground());
				}
				voicePlay.play(entity.getVoiceUrl());
			}
		});
	}

	/** 图片缩略图排成一行，点击看大图 */
	protected void setImages(RelativeLayout layout, int position) {
		layout.removeAllViews();
		final List<List<String>> images = list.get(position).getImages();
		layout.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < images.size(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
			params.leftMargin = (i % 3) * (size + gap);
			params.topMargin = (i / 3) * (size + gap);
			layout.addView(image, params);
			List<String> urls = images.get(i);
			GoloApplication.getFinalBitmap().display(image, urls.size() > 1 ? urls.get(1) : urls.get(0));
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ArrayList<MessageObj> objs = new ArrayList<MessageObj>();
					for (List<String> u : images) {
						MessageObj obj = new MessageObj();
						obj.setUri(u.get(0));
						obj.setThumb(u.size() > 1 ? u.get(1) : u.get(0));
						objs.add(obj);
					}
					Intent intent = new Intent(context, ShowImageDetailActivity.class);
					intent.putExtra("BUNDLE", objs);
					intent.putExtra("IMAGEPOSITION", index);
					context.startActivity(intent);
				}
			});
		}
	}

	private void post(String key, Map<String, String> params) {
		new CarGroupShareInterfaces(context).post(key, params, new HttpResponseEntityCallBack<JSONMsg>() {
			@Override
			public void onResponse(int state, int cmd, int code, String msg, JSONMsg result) {
			}
		});
	}

	/** 评论键：输入评论发出，并加到本地的这一条 */
	protected void setCommentButton(View button, int position) {
		final ListAbleEntity entity = list.get(position);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {
					@Override
					public void commentSend(String content) {
						if (TextUtils.isEmpty(content)) {
							return;
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("post_id", entity.getData_id());
						params.put("content", content);
						post(InterfaceConfig.GROUP_BULLETIN_REPLY, params);
						try {
							JSONObject comment = new JSONObject().put("uid", ApplicationConfig.getUserId())
									.put("content", content);
							if (entity.getJson().optJSONArray("comments") == null) {
								entity.getJson().put("comments", new org.json.JSONArray());
							}
							entity.getJson().optJSONArray("comments").put(comment);
						} catch (org.json.JSONException e) {
							throw new IllegalStateException(e);
						}
						notifyDataSetChanged();
					}

					@Override
					public void voiceSend(String audioFilePath, String audioFilePostfix) {
					}
				}, null);
			}
		});
	}

	/** 点赞键 */
	protected void setAttitudeButton(View button, int position) {
		final ListAbleEntity entity = list.get(position);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				org.json.JSONArray existing = entity.getJson().optJSONArray("attitudes");
				if (existing != null) {
					for (int i = 0; i < existing.length(); i++) {
						JSONObject a = existing.optJSONObject(i);
						if (a != null && ApplicationConfig.getUserId().equals(a.optString("uid"))) {
							return;
						}
					}
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("post_id", entity.getData_id());
				params.put("type", "0");
				post(InterfaceConfig.GROUP_BULLETIN_ATTITUDE, params);
				try {
					if (entity.getJson().optJSONArray("attitudes") == null) {
						entity.getJson().put("attitudes", new org.json.JSONArray());
					}
					entity.getJson().optJSONArray("attitudes").put(new JSONObject().put("uid",
							ApplicationConfig.getUserId()));
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
				notifyDataSetChanged();
			}
		});
	}

	/** 点赞的人 */
	protected void setAttitude(TextView text, int position) {
		List<JSONObject> attitudes = list.get(position).getAttitudesList();
		List<String> names = new ArrayList<String>();
		for (JSONObject a : attitudes) {
			names.add(a.optString("nick_name", a.optString("uid")));
		}
		text.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
		text.setText(TextUtils.join(", ", names));
	}

	/** 评论：最多显示5条，其余由展开文字提示 */
	protected void setComment(LinearLayout layout, TextView expand, int position) {
		layout.removeAllViews();
		List<CommentInfo> comments = list.get(position).getCommentInfoList();
		int shown = Math.min(comments.size(), 5);
		for (int i = 0; i < shown; i++) {
			CommentInfo c = comments.get(i);
			TextView t = new TextView(context);
			String from = c.getNick_name() != null ? c.getNick_name() : c.getUid();
			t.setText(c.getTo_nick_name() != null ? from + " @" + c.getTo_nick_name() + ": " + c.getContent()
					: from + ": " + c.getContent());
			layout.addView(t);
		}
		layout.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
		expand.setVisibility(comments.size() > shown ? View.VISIBLE : View.GONE);
		expand.setText("+" + (comments.size() - shown));
	}
}
