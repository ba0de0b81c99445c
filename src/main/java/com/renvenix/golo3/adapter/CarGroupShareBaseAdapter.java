package com.renvenix.golo3.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.golo3.activity.LoginActivity;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.discover.cargroup.DiscoverCarGroupRequest;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.friends.activity.VoicePlayImpl;
import com.renvenix.golo3.interfaces.im.group.model.CarGroupShareEntity;
import com.renvenix.golo3.interfaces.o2o.model.CommentInfo;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.CommentPopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import message.model.MessageObj;

/**
 * The base of the car group share lists (shares, event logs, statistics): holds the entries and
 * draws the parts every row has — the author's head and name, the car logo, the voice clip
 * ("voice": "url#s_seconds"), the pictures ("imgs": [[picture, thumbnail], ...]), the attitudes
 * (likes) and the comments — and wires the comment and attitude buttons, which send through
 * DiscoverCarGroupRequest. Subclasses lay out the rows with their own ViewHolder extending
 * BaseViewHolder.
 */
public abstract class CarGroupShareBaseAdapter extends BaseAdapter {

	/** The views every share row has. */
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

	/** Comments shown before "more" is tapped. */
	private static final int FOLDED_COMMENTS = 5;

	protected final Context context;
	protected final LayoutInflater inflater;
	protected final Resources resources;
	protected final FinalBitmap finalBitmap;
	protected final int blackColor;
	protected final int green_text_color;
	protected final Drawable manDrawable;
	protected final Drawable womanDrawable;
	/** The kind of list (0 shares, 1 event logs...). */
	protected final int type;
	private final TypedArray attitudeArray;
	private List<CarGroupShareEntity> list;
	private VoicePlayImpl voicePlayImpl;
	private String playingId;
	private final List<String> expanded = new ArrayList<String>();
	private PopupWindow attitudePopup;

	public CarGroupShareBaseAdapter(Context context, List<CarGroupShareEntity> list) {
		this(context, list, 0);
	}

	public CarGroupShareBaseAdapter(Context context, List<CarGroupShareEntity> list, int type) {
		this.context = context;
		this.list = list == null ? new ArrayList<CarGroupShareEntity>() : list;
		this.type = type;
		inflater = LayoutInflater.from(context);
		resources = context.getResources();
		finalBitmap = new FinalBitmap(context);
		blackColor = resources.getColor(R.color.core_text_dark);
		green_text_color = resources.getColor(R.color.core_title_bg);
		manDrawable = resources.getDrawable(R.drawable.core_sex_man);
		womanDrawable = resources.getDrawable(R.drawable.core_sex_woman);
		attitudeArray = resources.obtainTypedArray(R.array.attidute_images);
	}

	public void setData(List<CarGroupShareEntity> list) {
		this.list = list == null ? new ArrayList<CarGroupShareEntity>() : list;
		notifyDataSetChanged();
	}

	public void setVoicePlayListener(VoicePlayImpl voicePlayImpl) {
		this.voicePlayImpl = voicePlayImpl;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private CarGroupShareEntity entity(int position) {
		return (CarGroupShareEntity) getItem(position);
	}

	/** The author's head; tapping it (when clickable) opens the author's page or a chat. */
	protected void setHead(ImageView head, int position, boolean clickable) {
		final CarGroupShareEntity e = entity(position);
		if (head == null || e == null) {
			return;
		}
		finalBitmap.display(head, e.getFaceUrl(), resources.getDrawable(R.drawable.square_default_head),
				resources.getDrawable(R.drawable.square_default_head));
		if (clickable) {
			head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoloIntentManager.startPersonInfoActivity(context, e.getUser_id(), e.getNickName(), e.getRole());
				}
			});
		} else {
			head.setOnClickListener(null);
		}
	}

	/** The author's name with the sex sign after it. */
	protected void setNickname(TextView name, int position) {
		CarGroupShareEntity e = entity(position);
		if (name == null || e == null) {
			return;
		}
		name.setText(e.getNickName());
		Drawable sex = "1".equals(e.getSex()) ? womanDrawable : manDrawable;
		name.setCompoundDrawablesWithIntrinsicBounds(null, null, sex, null);
	}

	/** The car logo, hidden when there is none. */
	protected void setCarLogo(ImageView logo, String url) {
		if (logo == null) {
			return;
		}
		if (url == null || url.length() == 0) {
			logo.setVisibility(View.GONE);
		} else {
			logo.setVisibility(View.VISIBLE);
			finalBitmap.display(logo, url);
		}
	}

	/** The voice clip: its length, and tapping plays it (the playing row animates). */
	protected void setVoiew(View voiceLayout, final ImageView voiceImage, TextView voiceTime, int position) {
		final CarGroupShareEntity e = entity(position);
		String voice = e == null ? null : e.getLittleHelpJsonValue("voice");
		if (voiceLayout == null || voice == null || voice.length() == 0) {
			if (voiceLayout != null) {
				voiceLayout.setVisibility(View.GONE);
			}
			return;
		}
		final String url = voice.split("#s_")[0];
		String seconds = voice.contains("#s_") ? voice.substring(voice.indexOf("#s_") + 3) : null;
		voiceLayout.setVisibility(View.VISIBLE);
		voiceTime.setText(Utils.getVoiceLong(seconds));
		boolean playing = voicePlayImpl != null && voicePlayImpl.isPlay && e.getData_id() != null
				&& e.getData_id().equals(playingId);
		voiceImage.setImageResource(playing ? R.drawable.chat_voice_logo_in : R.drawable.chat_voice_logo_in_0);
		if (playing && voiceImage.getDrawable() instanceof AnimationDrawable) {
			voicePlayImpl.setAnimaition((AnimationDrawable) voiceImage.getDrawable());
			voicePlayImpl.playAnimition(true);
		}
		voiceLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (voicePlayImpl == null) {
					return;
				}
				playingId = e.getData_id();
				voiceImage.setImageResource(R.drawable.chat_voice_logo_in);
				if (voiceImage.getDrawable() instanceof AnimationDrawable) {
					voicePlayImpl.setAnimaition((AnimationDrawable) voiceImage.getDrawable());
				}
				voicePlayImpl.play(url);
			}
		});
	}

	/** The pictures as thumbnails in rows of three; tapping one opens the picture viewer there. */
	protected void setImages(RelativeLayout layout, int position) {
		CarGroupShareEntity e = entity(position);
		if (layout == null) {
			return;
		}
		layout.removeAllViews();
		final ArrayList<MessageObj> images = new ArrayList<MessageObj>();
		try {
			String imgs = e == null ? null : e.getLittleHelpJsonValue("imgs");
			JSONArray array = imgs == null ? null : new JSONArray(imgs);
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONArray one = array.optJSONArray(i);
				if (one == null || one.length() == 0) {
					continue;
				}
				MessageObj obj = new MessageObj();
				obj.setUri(one.optString(0));
				obj.setThumb(one.length() > 1 ? one.optString(1) : one.optString(0));
				images.add(obj);
			}
		} catch (Exception ex) {
			images.clear();
		}
		if (images.isEmpty()) {
			layout.setVisibility(View.GONE);
			return;
		}
		layout.setVisibility(View.VISIBLE);
		int side = WindowUtils.dip2px(80);
		int gap = WindowUtils.dip2px(4);
		for (int i = 0; i < images.size(); i++) {
			ImageView image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(side, side);
			lp.leftMargin = (i % 3) * (side + gap);
			lp.topMargin = (i / 3) * (side + gap);
			layout.addView(image, lp);
			finalBitmap.display(image, images.get(i).getThumb(), R.drawable.golo_other_default_image,
					R.drawable.golo_other_default_image);
			final int index = i;
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GoloIntentManager.startImageView(context, images, index);
				}
			});
		}
	}

	private boolean loggedIn() {
		if (!Singlton.getInstance(UserInfoManager.class).checkIsLogin()) {
			context.startActivity(new Intent(context, LoginActivity.class));
			return false;
		}
		return true;
	}

	/** The comment button: opens the comment box and sends the text as a reply to the entry. */
	protected void setCommentButton(View reviewView, int position) {
		final CarGroupShareEntity e = entity(position);
		if (reviewView == null || e == null) {
			return;
		}
		reviewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loggedIn()) {
					return;
				}
				new CommentPopupWindow(context, new CommentPopupWindow.CommentPopupListener() {
					@Override
					public void commentSend(String content) {
						if (content == null || content.trim().length() == 0) {
							return;
						}
						Map<String, String> params = new HashMap<String, String>();
						params.put("post_id", e.getData_id());
						params.put("content", content);
						if (e.getUser_id() != null && !e.getUser_id().equals(Singlton.getInstance(UserInfoManager.class).getUserId())) {
							params.put("users", e.getUser_id());
						}
						DiscoverCarGroupRequest.getInstance(context).reply(params, e);
					}

					@Override
					public void voiceSend(String audioFilePath, String audioFilePostfix) {
					}
				}, null);
			}
		});
	}

	/** The attitude button: a row of attitude icons, tapping one sends it for the entry. */
	protected void setAttitudeButton(final View attitudeView, int position) {
		final CarGroupShareEntity e = entity(position);
		if (attitudeView == null || e == null) {
			return;
		}
		attitudeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loggedIn()) {
					return;
				}
				LinearLayout row = new LinearLayout(context);
				int pad = WindowUtils.dip2px(5);
				int side = WindowUtils.dip2px(30);
				for (int i = 0; i < attitudeArray.length(); i++) {
					ImageView icon = new ImageView(context);
					icon.setPadding(pad, pad, pad, pad);
					icon.setImageResource(attitudeArray.getResourceId(i, 0));
					final int attitude = i;
					icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							attitudePopup.dismiss();
							DiscoverCarGroupRequest.getInstance(context).sendAttitude(attitude, e);
						}
					});
					row.addView(icon, new LinearLayout.LayoutParams(side, side));
				}
				attitudePopup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				attitudePopup.setBackgroundDrawable(new ColorDrawable(resources.getColor(R.color.core_divider)));
				attitudePopup.setOutsideTouchable(true);
				attitudePopup.showAsDropDown(attitudeView, 0, 0, Gravity.RIGHT);
			}
		});
	}

	/** The attitudes: "name [icon], name [icon]", hidden when there are none. */
	protected void setAttitude(TextView attitudeText, int position) {
		CarGroupShareEntity e = entity(position);
		List<JSONObject> attitudes = e == null ? null : e.getAttitudesList();
		if (attitudeText == null) {
			return;
		}
		if (attitudes == null || attitudes.isEmpty()) {
			attitudeText.setVisibility(View.GONE);
			return;
		}
		SpannableStringBuilder text = new SpannableStringBuilder();
		int size = (int) attitudeText.getTextSize();
		for (JSONObject a : attitudes) {
			if (a == null) {
				continue;
			}
			JSONObject user = a.optJSONObject("user");
			String name = user != null ? user.optString("nick_name") : Singlton.getInstance(UserInfoManager.class).getNickname();
			if (text.length() > 0) {
				text.append(", ");
			}
			int start = text.length();
			text.append(name);
			text.setSpan(new ForegroundColorSpan(green_text_color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int kind = a.optInt("type", -1);
			if (kind >= 0 && kind < attitudeArray.length()) {
				text.append(" #");
				Drawable icon = resources.getDrawable(attitudeArray.getResourceId(kind, 0));
				icon.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(icon), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		attitudeText.setVisibility(View.VISIBLE);
		attitudeText.setText(text);
	}

	/**
	 * The comments, one line each ("name: text" or "name reply name: text"); past five only the
	 * first five show until the expand text is tapped.
	 */
	protected void setComment(LinearLayout commentLayout, final TextView expandText, int position) {
		final CarGroupShareEntity e = entity(position);
		if (commentLayout == null) {
			return;
		}
		commentLayout.removeAllViews();
		List<CommentInfo> comments = e == null ? null : e.getCommentEntities();
		if (comments == null || comments.isEmpty()) {
			commentLayout.setVisibility(View.GONE);
			if (expandText != null) {
				expandText.setVisibility(View.GONE);
			}
			return;
		}
		commentLayout.setVisibility(View.VISIBLE);
		boolean open = e.getData_id() != null && expanded.contains(e.getData_id());
		int shown = open ? comments.size() : Math.min(FOLDED_COMMENTS, comments.size());
		for (int i = 0; i < shown; i++) {
			CommentInfo c = comments.get(i);
			SpannableStringBuilder line = new SpannableStringBuilder(c.getUserNickName());
			line.setSpan(new ForegroundColorSpan(green_text_color), 0, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (c.getTo_uid() != null && c.getTo_uid().length() > 0 && c.getToUserNickName() != null) {
				line.append(' ').append(resources.getString(R.string.core_reply)).append(' ');
				int start = line.length();
				line.append(c.getToUserNickName());
				line.setSpan(new ForegroundColorSpan(green_text_color), start, line.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			line.append(": ").append(c.getContent());
			TextView view = new TextView(context);
			view.setTextColor(blackColor);
			view.setText(line);
			commentLayout.addView(view);
		}
		if (expandText != null) {
			if (comments.size() > FOLDED_COMMENTS) {
				expandText.setVisibility(View.VISIBLE);
				expandText.setText(open ? R.string.core_fold : R.string.core_more);
				expandText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!expanded.remove(e.getData_id())) {
							expanded.add(e.getData_id());
						}
						notifyDataSetChanged();
					}
				});
			} else {
				expandText.setVisibility(View.GONE);
			}
		}
	}

	public void onAdapterResume() {
		finalBitmap.onResume();
	}

	public void onAdapterPause() {
		finalBitmap.onPause();
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
	}

	public void onAdapterDestroy() {
		finalBitmap.clearMemoryCache();
		attitudeArray.recycle();
		if (voicePlayImpl != null) {
			voicePlayImpl.stopPlay();
		}
	}
}
