/*
 * Converts fans, clients and technicians into ContactEntity objects for a contact list, and
 * searches them by text. Each search method walks its input and keeps the beans whose fields
 * contain the text. It then passes the matches to a list converter, which skips null beans and
 * beans without an id and calls the single-bean converter. The single converters copy bean fields
 * into the entity and its roster and set a roster type string. indexOf supplies the substring test
 * used by all three searches, and no state is kept between calls.
 */
package com.renvenix.seller.golo3.business.logic;

import com.renvenix.golo3.interfaces.im.friends.model.ContactEntity;
import com.renvenix.golo3.tools.PropertyObservable;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.ClientGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.FansGroupEnty;
import com.renvenix.seller.golo3.business.interfaces.client.model.TechEnty;

import java.util.ArrayList;
import java.util.List;

public class ClientLogic extends PropertyObservable
{

	public ClientLogic()
	{
	}

	/**
	 * FANS List 转联系人
	 */
	public List<ContactEntity> ClientChangContactList(List<FansEnty> beanList)
	{

		// A new list is returned on every path, so callers get an empty list, not null, for null
		// or empty input.
		List<ContactEntity> list = new ArrayList<>();
		if (beanList == null || beanList.isEmpty())
			return list;
		for (FansEnty bean : beanList)
		{
			// Beans with an empty user id are dropped here; ClientChangContact would return null
			// for them, which the null check below also covers.
			if (bean == null || StringUtils.isEmpty(bean.getUser_id()))
				continue;
			ContactEntity entity = ClientChangContact(bean);
			if (entity != null)
				list.add(entity);
		}
		return list;
	}
	/**
	 * Client List 转联系人
	 */
	public List<ContactEntity> moreClientChangContactList(List<ClientEnty> beanList)
	{

		List<ContactEntity> list = new ArrayList<>();
		if (beanList == null || beanList.isEmpty())
			return list;
		for (ClientEnty bean : beanList)
		{
			if (bean == null || StringUtils.isEmpty(bean.getUser_id()))
				continue;
			ContactEntity entity = singClientChangContact(bean);
			if (entity != null)
				list.add(entity);
		}
		return list;
	}

	/**
	 * FANS 转联系人
	 */
	public ContactEntity ClientChangContact(FansEnty bean)
	{
		// Stays null when the bean is null or has an empty user id; otherwise the user id is both
		// the entity key and the contact id.
		ContactEntity entity = null;
		if (bean != null && !StringUtils.isEmpty(bean.getUser_id()))
		{
			entity = new ContactEntity(bean.getUser_id());
			entity.getRoster().setUser_name(bean.getUser_name());
			entity.getRoster().setNick_name(bean.getNick_name());
			entity.setContactId(bean.getUser_id());
			entity.getRoster().setType("1");
			entity.getRoster().setUser_id(bean.getUser_id());
			entity.getRoster().setFace_url(bean.getFace());
			entity.getRoster().setFace_ver(bean.getFace());
			entity.getRoster().setFace_path(bean.getFace());
			entity.getRoster().setFace_url(bean.getFace());
			// An empty attribute falls back to roles "1".
			entity.setRoles(!StringUtils.isEmpty(bean.getAttribute()) ? bean.getAttribute() : "1");
			entity.setPublic_name(bean.getRemark_name());
			// Contact fields are reused: the car make goes into email and series name, and the
			// plate number into mobile and signature.
			entity.setEmail(bean.getCar_make());
			entity.setMobile(bean.getMine_car_plate_num());
			entity.setSignature(bean.getMine_car_plate_num());
			entity.setSeries_name(bean.getCar_make());
			entity.setSex(bean.getSex());
			// Called last, after the roster and public names have been set.
			entity.setSortKeyFromName();
		}
		return entity;
	}

	/**
	 * Client 转联系人
	 */
	public ContactEntity singClientChangContact(ClientEnty bean)
	{
		ContactEntity entity = null;
		if (bean != null && !StringUtils.isEmpty(bean.getUser_id()))
		{
			entity = new ContactEntity(bean.getUser_id());
			// Unlike the fans mapping, the roster user name comes from the note and the public
			// name from the nick name.
			entity.getRoster().setUser_name(bean.getNote());
			entity.getRoster().setNick_name(bean.getNick_name());
			entity.setContactId(bean.getUser_id());
			entity.getRoster().setType("2");
			entity.getRoster().setUser_id(bean.getUser_id());
			entity.getRoster().setFace_url(bean.getUser_face_url());
			entity.getRoster().setFace_ver(bean.getUser_face_url());
			entity.getRoster().setFace_path(bean.getUser_face_url());
			entity.getRoster().setFace_url(bean.getUser_face_url());
			entity.setRoles(StringUtils.isEmpty(bean.getRoles())?"1":bean.getRoles());
			
			entity.setPublic_name(bean.getNick_name());
			entity.setEmail(bean.getCar_make());
			entity.setMobile(bean.getMine_car_plate_num());
			entity.setSignature(bean.getMine_car_plate_num());
			// The series name takes the car sub-make here, while email keeps the car make.
			entity.setSeries_name(bean.getCar_make_sub());
			entity.setSex(bean.getSex());
			entity.setSortKeyFromName();
		}
		return entity;
	}

	/**
	 * 技师转ContactEntity
	 */
	public ContactEntity TechBeanChangContact(TechEnty bean)
	{
		ContactEntity entity = null;

		// Technicians are keyed by tech id, not user id: a tech with a user id but an empty tech
		// id yields null.
		if (bean != null && !StringUtils.isEmpty(bean.getTech_id()))
		{
			entity = new ContactEntity(bean.getTech_id());
			entity.getRoster().setUser_name(bean.getUser_name());
			entity.getRoster().setNick_name(bean.getNick_name());
			entity.setContactId(bean.getTech_id());
			entity.getRoster().setType("3");
			// The roster still carries the separate user id, so the contact id and roster user id
			// can differ.
			entity.getRoster().setUser_id(bean.getUser_id());
			entity.getRoster().setFace_url(bean.getFace_url());
			entity.getRoster().setFace_ver(bean.getFace_url());
			entity.getRoster().setFace_path(bean.getFace_url());
			entity.getRoster().setFace_url(bean.getFace_url());
			entity.setRoles(bean.getRoles());
			// This overwrites the value just taken from getRoles, so every technician contact ends
			// with roles "3".
			entity.setRoles("3");
			entity.setPublic_name(bean.getAuto_name());
			// The skill text fills both mobile and signature; the auto name fills public name and
			// series name.
			entity.setMobile(bean.getSkill());
			entity.setSignature(bean.getSkill());
			entity.setSeries_name(bean.getAuto_name());
			entity.setSex(bean.getSex());
			entity.setSortKeyFromName();
		}
		return entity;
	}

	/**
	 * 技师List 转 ichats联系人
	 */
	public List<ContactEntity> TechBeanChangContactList(List<TechEnty> techBeans)
	{

		List<ContactEntity> list = new ArrayList<>();
		if (techBeans == null || techBeans.isEmpty())
			return list;
		for (TechEnty bean : techBeans)
		{
			if (bean == null || StringUtils.isEmpty(bean.getTech_id()))
				continue;
			ContactEntity entity = TechBeanChangContact(bean);
			if (entity != null)
				list.add(entity);
		}
		return list;
	}

	/**
	 * 搜索FansGroup
	 */
	public List<ContactEntity> seachEntityForGroupBean(String text, ArrayList<FansGroupEnty> list)
	{
		// Matches are collected as beans and converted once at the end, so unmatched beans never
		// build an entity.
		ArrayList<FansEnty> myList = new ArrayList<>();
		if (list != null)
			for (FansGroupEnty c : list)
			{
				List<FansEnty> tList = c.getUser_list();
				if (tList == null || tList.isEmpty())
					continue;
				// A fan listed in two groups is added twice, so its contact appears twice in the
				// result.
				for (FansEnty clientBean : tList)
				{
					if (clientBean == null)
						continue;
					// Fields are tried in order and continue stops at the first hit, so each fan
					// is added at most once per group; text "A1" matching both nick name and plate
					// adds the fan once.
					if (indexOf(text, clientBean.getNick_name()))
					{
						myList.add(clientBean);
						continue;
					}
					if (indexOf(text, clientBean.getCar_make()))
					{
						myList.add(clientBean);
						continue;
					}

					if (indexOf(text, clientBean.getUser_id()))
					{
						myList.add(clientBean);
						continue;
					}

					if (indexOf(text, clientBean.getMine_car_plate_num()))
					{
						myList.add(clientBean);
						continue;
					}

					if (indexOf(text, clientBean.getUser_name()))
					{
						myList.add(clientBean);
						continue;
					}

					if (indexOf(text, clientBean.getUser_id()))
						myList.add(clientBean);
				}
			}
		// Matched fans with an empty user id are dropped by the converter.
		return ClientChangContactList(myList);
	}

	/**
	 * 搜索技师
	 */
	public List<ContactEntity> seachEntityForTechBean(String text, ArrayList<TechEnty> list)
	{

		ArrayList<TechEnty> myList = new ArrayList<>();
		if (list != null)
			for (TechEnty t : list)
			{
				if (t == null)
					continue;
				// Tried in the order nick name, user id, auto name, user name; the first match
				// adds the tech once.
				if (indexOf(text, t.getNick_name()))
				{
					myList.add(t);
					continue;
				}
				if (indexOf(text, t.getUser_id()))
				{
					myList.add(t);
					continue;
				}
				if (indexOf(text, t.getAuto_name()))
				{
					myList.add(t);
					continue;
				}
				if (indexOf(text, t.getUser_name()))
				{
					myList.add(t);
					continue;
				}
				if (indexOf(text, t.getNick_name()))
					myList.add(t);
			}
		// A tech matched only by user id but lacking a tech id is still dropped in conversion.
		return TechBeanChangContactList(myList);
	}

	/**
	 * 搜索联系人
	 */
	public List<ContactEntity> seachContactList(String text, List<ClientGroupEnty> list)
	{
		List<ClientEnty> mList = new ArrayList<ClientEnty>();
		if (list != null)
			for (ClientGroupEnty c : list)
			{
				if (c == null || c.getUser_list() == null || c.getUser_list().isEmpty())
					continue;
				for (ClientEnty enty : c.getUser_list())
				{
					if (enty == null)
						continue;
					// The else-if chain over nick name, plate number and serial number adds each
					// client at most once.
					if (indexOf(text, enty.getNick_name()))
						mList.add(enty);
					else if (indexOf(text, enty.getMine_car_plate_num()))
						mList.add(enty);
					else if (indexOf(text, enty.getSerial_no()))
						mList.add(enty);
				}
			}

		return moreClientChangContactList(mList);
	}

	/**
	 * 判断value 是否包含key
	 */
	private boolean indexOf(String key, String value)
	{
		// Empty search text or an empty field never matches, so an empty query gives an empty list
		// from every search.
		if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value))
			return false;
		// Case-sensitive substring test: key "B1" in "AB12" gives true, while "b1" gives false.
		return value.indexOf(key) != -1;
	}
}
