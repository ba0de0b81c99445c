package com.renvenix.golo3.db.dao;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.renvenix.golo3.business.im.message.model.GroupEntity;
import com.renvenix.golo3.business.im.message.provider.MessageContent;
import com.renvenix.golo3.business.im.message.model.NewMemberEntity;
import com.renvenix.golo3.tools.DES;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 群（车群、群聊）。成员按位置存在群实体的并列字段里（user_ids、user_names... 以逗号分隔，cars 以 @ 分隔），
 * 退出或被移出的成员移到 delete_* 字段，消息里仍能显示其资料。名字、签名、头像、地址、备注名以
 * DES.authcode 打包（"DECODE"）和读出（"ENCODE"），与 GroupInterface / ChatInterface 相同。
 */
public class GroupDao extends BaseDao<GroupEntity> {
	public static final String CREATE = "CREATE TABLE IF NOT EXISTS car_group (group_id TEXT PRIMARY KEY, type INTEGER, data BLOB)";
	private static final String KEY = "0102030405060708";

	/** 成员字段：{群实体的成员字段, 已删除成员字段 (null 为无), 分隔符, 是否打包} */
	private static final String[][] FIELDS = {
			{ "User_ids", "Delete_id", ",", "" },
			{ "User_names", "Delete_name", ",", "des" },
			{ "Signatures", "Delete_signature", ",", "des" },
			{ "User_thumbs", "Delete_face", ",", "des" },
			{ "Car_urls", "Delete_carurl", ",", "" },
			{ "Refuse", null, ",", "" },
			{ "Member_car_name", "Delete_carname", ",", "" },
			{ "Roles", "Delete_roles", ",", "" },
			{ "Sexs", "Delete_sexs", ",", "" },
			{ "Car_ids", "Delete_car_ids", ",", "" },
			{ "User_manage", "Delete_user_manage", ",", "" },
			{ "Total", "Delete_total", ",", "" },
			{ "Address", "Delete_address", ",", "des" },
			{ "Rename", "Delete_rename", ",", "des" },
			{ "Cars", "Delete_cars", "@", "" } };

	public GroupDao(SQLiteDatabase db) {
		super(db, "car_group");
	}

	public void saveGroup(GroupEntity group) {
		ContentValues values = new ContentValues();
		values.put("group_id", group.getGroup_id());
		values.put("type", group.getType());
		put(values, group, "group_id = ?", group.getGroup_id());
	}

	public GroupEntity queryGroup(String groupId) {
		return one("group_id = ?", groupId);
	}

	/** 某类型的群（1 群聊，2 车群） */
	public List<GroupEntity> queryGroupType(int type) {
		return list("type = ?", new String[] { String.valueOf(type) }, null);
	}

	public void deleteGroup(String groupId) {
		remove("group_id = ?", groupId);
	}

	/** 以服务器取回的群列表替换本地的全部群 */
	public void updateGroupList(List<GroupEntity> groups) {
		replace(groups, null, null);
	}

	/** 以服务器取回的某类型群列表替换本地该类型的群 */
	public void updateGroupList(List<GroupEntity> groups, Integer type) {
		replace(groups, "type = ?", String.valueOf(type));
	}

	private void replace(List<GroupEntity> groups, String where, String type) {
		db.beginTransaction();
		try {
			remove(where, type == null ? null : new String[] { type });
			for (GroupEntity group : groups) {
				saveGroup(group);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 群的全部成员，群不在本地时为 null */
	public ArrayList<NewMemberEntity> queryGroupMember(String groupId) {
		GroupEntity group = queryGroup(groupId);
		if (group == null) {
			return null;
		}
		ArrayList<NewMemberEntity> members = new ArrayList<NewMemberEntity>();
		for (int i = 0; i < tokens(group, 0, false).length; i++) {
			members.add(member(group, i, false));
		}
		return members;
	}

	public NewMemberEntity queryNewMember(String groupId, String userId) {
		GroupEntity group = queryGroup(groupId);
		int i = group == null ? -1 : Arrays.asList(tokens(group, 0, false)).indexOf(userId);
		return i < 0 ? null : member(group, i, false);
	}

	/** 成员，不在成员里时从已删除的成员中找 */
	public NewMemberEntity queryMemberWithDelete(String groupId, String userId) {
		NewMemberEntity member = queryNewMember(groupId, userId);
		GroupEntity group = member == null ? queryGroup(groupId) : null;
		if (group != null) {
			int i = Arrays.asList(tokens(group, 0, true)).indexOf(userId);
			if (i >= 0) {
				member = member(group, i, true);
			}
		}
		return member;
	}

	/** 保存成员资料的修改（如备注名） */
	public void saveMember(NewMemberEntity member) {
		GroupEntity group = queryGroup(member.getGroupId());
		int i = group == null ? -1 : Arrays.asList(tokens(group, 0, false)).indexOf(member.getId());
		if (i < 0) {
			return;
		}
		String[] values = { member.getId(), member.getName(), member.getSignature(), member.getFace(),
				member.getCar_url(), member.getRefuse(), member.getCar_name(), member.getRole(),
				Boolean.TRUE.equals(member.getSex()) ? "1" : "0", member.getCar_id(), member.getUser_manage(),
				member.getTotal(), member.getAddress(), member.getRename(), member.getCar() };
		for (int f = 0; f < FIELDS.length; f++) {
			String[] tokens = tokens(group, f, false);
			if (i < tokens.length) {
				String value = values[f] == null ? " " : values[f];
				tokens[i] = FIELDS[f][3].isEmpty() ? value : new DES().authcode(value, "DECODE", KEY);
				set(group, FIELDS[f][0], join(Arrays.asList(tokens), FIELDS[f][2]));
			}
		}
		saveGroup(group);
	}

	/** 把成员从群成员移到已删除的成员（群人数减一） */
	public void deleteMember(String groupId, String userId) {
		GroupEntity group = queryGroup(groupId);
		int i = group == null ? -1 : Arrays.asList(tokens(group, 0, false)).indexOf(userId);
		if (i < 0) {
			return;
		}
		boolean known = Arrays.asList(tokens(group, 0, true)).contains(userId);
		for (int f = 0; f < FIELDS.length; f++) {
			List<String> tokens = new ArrayList<String>(Arrays.asList(tokens(group, f, false)));
			String token = i < tokens.size() ? tokens.remove(i) : " ";
			set(group, FIELDS[f][0], tokens.isEmpty() ? null : join(tokens, FIELDS[f][2]));
			if (FIELDS[f][1] != null && !known) {
				List<String> deleted = new ArrayList<String>(Arrays.asList(tokens(group, f, true)));
				deleted.add(f == 3 ? new DES().authcode(token, "ENCODE", KEY) : token);
				set(group, FIELDS[f][1], join(deleted, FIELDS[f][2]));
			}
		}
		if (group.getNumber() != null) {
			group.setNumber(group.getNumber() - 1);
		}
		saveGroup(group);
		// 成员界面读群缓存（MessageContent.getGroup）：缓存与数据库一致
		MessageContent.groupList.put(groupId, group);
	}

	/** 全部成员的车辆（cars 中每个成员的车辆 JSON 数组合在一起） */
	public List<JSONObject> getAllShareCar(String groupId) {
		List<JSONObject> cars = new ArrayList<JSONObject>();
		GroupEntity group = queryGroup(groupId);
		if (group == null) {
			return cars;
		}
		for (String memberCars : tokens(group, FIELDS.length - 1, false)) {
			try {
				JSONArray array = new JSONArray(memberCars);
				for (int i = 0; i < array.length(); i++) {
					cars.add(array.getJSONObject(i));
				}
			} catch (JSONException e) {
				// 该成员没有车辆
			}
		}
		return cars;
	}

	private static NewMemberEntity member(GroupEntity group, int i, boolean deleted) {
		String[] v = new String[FIELDS.length];
		for (int f = 0; f < FIELDS.length; f++) {
			String[] tokens = tokens(group, f, deleted);
			v[f] = i < tokens.length ? tokens[i] : null;
			if (v[f] != null && !FIELDS[f][3].isEmpty() && !(deleted && f == 3)) {
				v[f] = new DES().authcode(v[f], "ENCODE", KEY);
			}
		}
		NewMemberEntity member = new NewMemberEntity(v[0], group.getGroup_id());
		member.setName(v[1]);
		member.setSignature(v[2]);
		member.setFace(v[3]);
		member.setCar_url(v[4]);
		member.setRefuse(deleted ? "0" : v[5]);
		member.setCar_name(v[6]);
		member.setRole(v[7]);
		member.setSex("1".equals(v[8]));
		member.setCar_id(v[9]);
		member.setUser_manage(v[10]);
		member.setTotal(v[11]);
		member.setAddress(v[12]);
		member.setRename(v[13]);
		member.setCar(v[14]);
		return member;
	}

	private static String[] tokens(GroupEntity group, int field, boolean deleted) {
		String name = FIELDS[field][deleted ? 1 : 0];
		String value = name == null ? null : get(group, name);
		return value == null || value.isEmpty() ? new String[0] : value.split(FIELDS[field][2], -1);
	}

	private static String join(List<String> tokens, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < tokens.size(); i++) {
			sb.append(i == 0 ? "" : separator).append(tokens.get(i));
		}
		return sb.toString();
	}

	private static String get(GroupEntity group, String field) {
		try {
			return (String) GroupEntity.class.getMethod("get" + field).invoke(group);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void set(GroupEntity group, String field, String value) {
		try {
			GroupEntity.class.getMethod("set" + field, String.class).invoke(group, value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
