/*
 * Shows the members of one car group as a sectioned list and lets the user open a member's profile
 * or chat, or, when the current user leads the group, remove a member. The constructor takes the
 * member list, group id and current user's role from a Bundle. getView then lays out each row,
 * deriving its section header (leader, shops, technicians, members) and dividers by comparing the
 * member's role kind with its neighbours', so the list's order decides the sections.
 * cRolesToRRoles parses the numeric role string: bit 2 gives the shop kind, otherwise bit 1 gives
 * the technician kind, otherwise member, so "3" is a shop, "1" a technician and "0" a member, and
 * a non-numeric role throws. Deleting goes through a confirm dialog, a server call, a local
 * database delete and an event, and ends with removal from the shared list and a redraw.
 */
package com.renvenix.golo3.cargroup.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.business.im.friends.logic.FriendsEventManager;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.mine.logic.UserInfoManager;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.db.DaoMaster;
import com.renvenix.golo3.diag.SuggestedDialog;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.self.activities.InformationAty;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;

import java.util.ArrayList;

import message.business.MessageParameters;
import message.model.ChatRoom;

/**
 * 车队成员列表Adapter
 * */
public class CarGroupMemberAdapter extends BaseAdapter {
	private Context mcontext;
	/**
	 * Shared with callers through getAl_friendInfo; a delete removes from this same list, so
	 * positions and headers shift for everyone holding it.
	 */
	private ArrayList<FriendInfo> al_friendInfo = null;
	private LayoutInflater inflater = null;
	private FinalBitmap utils = null;
	/**
	 * Set when a row opens a chat and read through isOnClicked; nothing in this class resets it.
	 */
	private boolean isClicked = false;
	private String group_id;// 车队id
	/**
	 * Compared with "1" in getView to decide delete buttons, so the bundle must carry this key or
	 * binding a row fails.
	 */
	private String is_leader;// 车队成员身份
	private GroupInformationInterface gi;
	/**
	 * Holds the latest delete confirmation; each delete click replaces it with a new dialog.
	 */
	private SuggestedDialog dialog;

	/**
	 * 构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param bundle
	 *            车队成员列表数据、车队id及当前用户身份
	 * */
	public CarGroupMemberAdapter(Context context, Bundle bundle) {
		// Bundle keys are "groupMembers" (a serialized list), "group_id" and "is_leader"; getCount
		// reads the list directly, so it must be present.
		this.al_friendInfo = (ArrayList) bundle.getSerializable("groupMembers");
		this.group_id = bundle.getString("group_id");
		this.is_leader = bundle.getString("is_leader");
		this.mcontext = context;
		inflater = LayoutInflater.from(mcontext);
		if (utils == null) {
			utils = new FinalBitmap(context);
		}
		if (gi == null) {
			gi = new GroupInformationInterface(context);
		}
	}

	/** 列表类 */
	protected class CarGroupMemberItemView {
		private ImageView imgViewGroupLeader;// 成员头像图片
		private TextView txtUserName;// 成员名称
		private TextView txtUserSign; // 签名
		private TextView txtTitle; // 标题
		private TextView txtDivShort; // 短分割线
		private TextView txtDivLong; // 长分割线
		private ImageView imgViewSex; // 性别
		private ImageView imgViewCarLogo; // 车标
		private ImageView imgViewStatus;// 技师标识
		private LinearLayout linearTitle; // 标题布局
		private LinearLayout linearDiv; // 标题分割线
		private Button btnDelMember;// 删除成员按钮
	}

	public ArrayList<FriendInfo> getAl_friendInfo() {
		return al_friendInfo;
	}

	@Override
	public int getCount() {
		return al_friendInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CarGroupMemberItemView viewItem = null;
		// Rows are recycled: a new row inflates the layout and caches its children in the holder
		// via setTag, while a recycled row reuses that holder, so every visibility below is set on
		// each path to clear what the previous member left.
		if (convertView == null) {
			viewItem = new CarGroupMemberItemView();
			convertView = inflater.inflate(R.layout.group_member_item, null);
			viewItem.imgViewGroupLeader = (ImageView) convertView
					.findViewById(R.id.imgViewGroupLeader);
			viewItem.txtUserName = (TextView) convertView
					.findViewById(R.id.txtUserName);
			viewItem.txtUserSign = (TextView) convertView
					.findViewById(R.id.txtUserSign);
			viewItem.txtTitle = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewItem.txtDivShort = (TextView) convertView
					.findViewById(R.id.txt_divider_short);
			viewItem.txtDivLong = (TextView) convertView
					.findViewById(R.id.txt_divider_long);
			viewItem.imgViewSex = (ImageView) convertView
					.findViewById(R.id.imgViewSex);
			viewItem.imgViewCarLogo = (ImageView) convertView
					.findViewById(R.id.imgViewCarLogo);
			viewItem.imgViewStatus = (ImageView) convertView
					.findViewById(R.id.imgViewStatus);
			viewItem.btnDelMember = (Button) convertView
					.findViewById(R.id.btnDelMember);
			viewItem.linearTitle = (LinearLayout) convertView
					.findViewById(R.id.linear_title);
			viewItem.linearDiv = (LinearLayout) convertView
					.findViewById(R.id.linear_divider);
			convertView.setTag(viewItem);
		} else {
			viewItem = (CarGroupMemberItemView) convertView.getTag();
		}

		// An empty list binds nothing and returns the bare row.
		if (al_friendInfo != null && al_friendInfo.size() > 0) {
			// Delete buttons show only when the current user is a leader ("1"), and are hidden
			// again for any member whose getManage is "1", so managers never get one.
			if (is_leader.equals("1")) {// 当前用户是群管理员
				viewItem.btnDelMember.setVisibility(View.VISIBLE);
			} else {
				viewItem.btnDelMember.setVisibility(View.GONE);
			}
			if (al_friendInfo.get(position).getManage().equals("1")) {
				viewItem.btnDelMember.setVisibility(View.GONE);
			}
			// Only row 0 with getManage "1" heads the leader section; every other row falls
			// through to the role-kind branches.
			if (position == 0
					&& al_friendInfo.get(position).getManage().equals("1")) {
				viewItem.linearTitle.setVisibility(View.VISIBLE);
				viewItem.txtTitle.setText(R.string.cargroup_infomation_leader);
				viewItem.txtDivShort.setVisibility(View.GONE);
				viewItem.linearDiv.setVisibility(View.VISIBLE);
				// 车队管理员隐藏删除按钮
				viewItem.btnDelMember.setVisibility(View.GONE);
			} else if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo
					.get(position).getRole()))) {
				// The header is hidden only when the previous row has the same kind and that
				// previous index is not 0, so row 0 counts as its own section and row 1 always
				// shows a header; with shops at rows 1, 2 and 3, only row 1 shows the shops title.
				if (MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo
						.get(position - 1 < 0 ? 0 : position - 1).getRole()))
						&& (position - 1 < 0 ? 0 : position - 1) != 0) {
					viewItem.linearTitle.setVisibility(View.GONE);
				} else {
					viewItem.linearTitle.setVisibility(View.VISIBLE);
					viewItem.txtTitle.setText(R.string.shops);
				}
				// A section's last row, where the next row has another kind, gets the full-width
				// divider block instead of the short line; the final row of the list is handled
				// after the branches.
				if (al_friendInfo.size() > (position + 1)
						&& !MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo
								.get(position + 1).getRole()))) {
					viewItem.txtDivShort.setVisibility(View.GONE);
					viewItem.linearDiv.setVisibility(View.VISIBLE);
				} else {
					viewItem.txtDivShort.setVisibility(View.VISIBLE);
					viewItem.linearDiv.setVisibility(View.GONE);
				}
			} else if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo
					.get(position).getRole()))) {
				if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo
						.get(position - 1 < 0 ? 0 : position - 1).getRole()))
						&& (position - 1 < 0 ? 0 : position - 1) != 0) {
					viewItem.linearTitle.setVisibility(View.GONE);
				} else {
					viewItem.linearTitle.setVisibility(View.VISIBLE);
					viewItem.txtTitle.setText(R.string.technician);
				}
				if (al_friendInfo.size() > (position + 1)
						&& !MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo
								.get(position + 1).getRole()))) {
					viewItem.txtDivShort.setVisibility(View.GONE);
					viewItem.linearDiv.setVisibility(View.VISIBLE);
				} else {
					viewItem.txtDivShort.setVisibility(View.VISIBLE);
					viewItem.linearDiv.setVisibility(View.GONE);
				}
			} else if (MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo
					.get(position).getRole()))) {
				// The member section always ends rows with the short line; only the last-row rule
				// below changes that.
				if (MessageContent.ROSTER_FRIEND.equals(cRolesToRRoles(al_friendInfo
						.get(position - 1 < 0 ? 0 : position - 1).getRole()))
						&& (position - 1 < 0 ? 0 : position - 1) != 0) {
					viewItem.linearTitle.setVisibility(View.GONE);
				} else {
					viewItem.linearTitle.setVisibility(View.VISIBLE);
					viewItem.txtTitle
							.setText(R.string.cargroup_infomation_members);
				}
				viewItem.txtDivShort.setVisibility(View.VISIBLE);
				viewItem.linearDiv.setVisibility(View.GONE);
			} else {
				viewItem.linearTitle.setVisibility(View.GONE);
				viewItem.linearDiv.setVisibility(View.GONE);
			}
			// The last row always shows the long divider and drops the short one, overriding what
			// the branches chose.
			if (position == al_friendInfo.size() - 1) {
				viewItem.txtDivLong.setVisibility(View.VISIBLE);
				viewItem.txtDivShort.setVisibility(View.GONE);
			} else {
				viewItem.txtDivLong.setVisibility(View.GONE);
			}
			if (al_friendInfo.get(position).getNick_name() != null) {
				viewItem.txtUserName.setText(al_friendInfo.get(position)
						.getNick_name());
			} else {
				viewItem.txtUserName.setText("");
			}
			// Whitespace-only signatures count as empty, so the sign line stays hidden for them.
			if (!StringUtils.isEmpty(al_friendInfo.get(position).getSignature())
					&& !StringUtils.isEmpty(al_friendInfo.get(position).getSignature().trim())) {
				viewItem.txtUserSign.setVisibility(View.VISIBLE);
				viewItem.txtUserSign.setText(al_friendInfo.get(position).getSignature());
			} else {
				viewItem.txtUserSign.setVisibility(View.GONE);
			}

			// The delete button carries the member's user id as its tag, or "" when the id is
			// missing.
			if (al_friendInfo.get(position).getUser_id() != null) {
				viewItem.btnDelMember.setTag(al_friendInfo.get(position)
						.getUser_id());
			} else {
				viewItem.btnDelMember.setTag("");
			}
			// 设置车队成员头像
			if (al_friendInfo.get(position).getUserFace() != null) {
				utils.display(viewItem.imgViewGroupLeader, al_friendInfo.get(position).getUserFace()
						.getThumb_url());
			} else {
				// Clears any image left by a recycled row before falling back to the default
				// background.
				viewItem.imgViewGroupLeader.setImageDrawable(null);
				viewItem.imgViewGroupLeader
						.setBackgroundResource(R.drawable.golo_other_default_image);
			}

			if (al_friendInfo.get(position).getCarLogo() != null) {
				viewItem.imgViewCarLogo.setVisibility(View.VISIBLE);
				utils.display(viewItem.imgViewCarLogo, al_friendInfo
						.get(position).getCarLogo());
				// Right padding on the name grows from 28dp to 56dp when the car logo is shown.
				viewItem.txtUserName.setPadding(0, 0, WindowUtils.dip2px(56.0F), 0);
			} else {
				viewItem.imgViewCarLogo.setVisibility(View.GONE);
				viewItem.txtUserName.setPadding(0, 0, WindowUtils.dip2px(28.0F), 0);
			}
			// Shop accounts get no sex icon; for others "1" picks the male icon, any other
			// non-null value the female one, and null clears it.
			if (!MessageContent.ROSTER_PUBLIC.equals(cRolesToRRoles(al_friendInfo
					.get(position).getRole()))) {
				viewItem.imgViewSex.setVisibility(View.VISIBLE);
				if (al_friendInfo.get(position).getSex() != null) {
					if (al_friendInfo.get(position).getSex().equals("1")) {
						viewItem.imgViewSex
								.setBackgroundResource(R.drawable.friends_male);
					} else {
						viewItem.imgViewSex
								.setBackgroundResource(R.drawable.friends_female);
					}
				} else {
					viewItem.imgViewSex.setBackgroundResource(0);
				}
			} else {
				viewItem.imgViewSex.setVisibility(View.GONE);
			}
			if (MessageContent.ROSTER_VMT.equals(cRolesToRRoles(al_friendInfo
					.get(position).getRole()))) {
				viewItem.imgViewStatus
						.setBackgroundResource(R.drawable.im_tech_sign);
				viewItem.imgViewStatus.setVisibility(View.VISIBLE);
			} else {
				viewItem.imgViewStatus.setVisibility(View.GONE);
			}

			// Listeners are set on every call so the captured position matches the member now
			// bound to this recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 判断点击的用户是否是本人，并且判断该APP是否为修理商
					if (ApplicationConfig.APP_ID.equals(ApplicationConfig.SELLER_APP_ID)
							&& Singlton.getInstance(UserInfoManager.class)
									.getUserId().equals(al_friendInfo.get(position).getUser_id())) {
						// 跳转到店信息
						GoloIntentManager.startShopDetailActivity(mcontext);
					} else if (Singlton.getInstance(UserInfoManager.class)
							.getUserId().equals(
									al_friendInfo.get(position).getUser_id())) {
						// 点击本人，进入个人资料界面
						Intent intent = new Intent(mcontext,
								InformationAty.class);
						intent.putExtra("INFOMATION_SKIP_TYPE_KEY", "0");
						mcontext.startActivity(intent);
					} else if (al_friendInfo.get(position).getRole() != null
							&& al_friendInfo.get(position).getNick_name() != null
							&& al_friendInfo.get(position).getUser_id() != null) {// 非本人，进入对话界面
						// An open MessageActivity is finished before the new conversation starts.
						isClicked = true;
						if (MessageActivity.activity != null) {
							GoloActivityManager.create().finishActivity(
									MessageActivity.activity);
						}
						Intent intent = new Intent(mcontext,
								MessageActivity.class);
						String temp = al_friendInfo.get(position)
								.getRole();
						// An empty role is sent as "0"; any other role is mapped through
						// cRolesToRRoles, so a non-numeric role throws here.
						intent.putExtra(
								"Roles",
								StringUtils.isEmpty(temp) ? "0"
										: cRolesToRRoles(temp));
						intent.putExtra("Conversation", "Conversation");
						// NEW_TASK lets the start work when mcontext is not an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ChatRoom room = new ChatRoom(al_friendInfo.get(position)
								.getUser_id(), al_friendInfo.get(position)
								.getNick_name(), MessageParameters.Type.single);
						intent.putExtra("ChatRoom", room);
						mcontext.startActivity(intent);
					}
				}
			});

			viewItem.btnDelMember.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (Singlton.getInstance(UserInfoManager.class).getUserId()
							.equals(al_friendInfo.get(position).getUser_id())) {
						// 不能删除自己
						Toast.makeText(
								mcontext,
								mcontext.getString(R.string.cargroup_infomation_cannot_delete),
								Toast.LENGTH_SHORT).show();
					} else {
						// The member object, not the position, is captured, so remove(member)
						// still finds it if rows shifted while the request ran.
						final FriendInfo member = al_friendInfo.get(position);
						dialog = new SuggestedDialog(mcontext, 0,
								new SuggestedDialog.DialogListener() {
									@Override
									public void onSumit(int id) {
										gi.deleteFromGroup(
												group_id,
												member.getUser_id(),
												new HttpResponseCallBack() {
													@Override
													public void onResponse(
															int stateCode,
															int cmdCode,
															int code,
															String msg) {

														// Success needs stateCode 4 and code 0: the member
														// is deleted from the local database, event 4391 is
														// fired with the group id, the member leaves the
														// shared list and the list redraws. Any other result
														// only shows the failure toast and leaves the list
														// unchanged.
														if (stateCode == 4
																&& code == 0) {
															// 从数据库中删除车队成员
															DaoMaster
																	.getInstance()
																	.getSession()
																	.getGroupDao()
																	.deleteMember(
																			group_id,
																			member.getUser_id());
															// 通知列表更新成员
															Singlton.getInstance(
																	FriendsEventManager.class)
																	.fireEvent(
																			4391,
																			new Object[] { group_id });
															// 从列表中删除该成员
															al_friendInfo
																	.remove(member);
															// 刷新列表
															notifyDataSetChanged();
															Toast.makeText(
																	mcontext,
																	mcontext.getString(R.string.cargroup_infomation_delete_member_success),
																	Toast.LENGTH_SHORT)
																	.show();
														} else {
															Toast.makeText(
																	mcontext,
																	mcontext.getString(R.string.cargroup_infomation_delete_member_failed),
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}
												});
									}

									@Override
									public void onCancel() {
									}

									@Override
									public void onClose() {
									}

								});

						dialog.show();
						dialog.setTitle(R.string.cargroup_infomation_delete_confirm);
						dialog.setCancelButton(R.string.cancle);
						dialog.setSubmitButton(com.renvenix.golo3.map.R.string.confirm, 0);
					}
				}
			});
		}
		return convertView;
	}

	/**
	 * True once any row has opened a chat.
	 */
	public boolean isOnClicked() {
		return isClicked;
	}

	/**
	 * 
	 * 函数功能：cRolesToRRoles把参数cRoles转换为RRoles,供父类函数或其他地方调用
	 * 
	 * @param cRoles
	 * @return String 身份标识
	 */
	private String cRolesToRRoles(String cRoles) {
		// 位2为公众号（商家），位1为技师，其余为好友
		return (Integer.parseInt(cRoles) & 2) == 2 ? MessageContent.ROSTER_PUBLIC
				: ((Integer.parseInt(cRoles) & 1) == 1 ? MessageContent.ROSTER_VMT
						: MessageContent.ROSTER_FRIEND);
	}

}
