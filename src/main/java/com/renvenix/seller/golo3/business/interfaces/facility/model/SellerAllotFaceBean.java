/*
 * Avatar holder for the seller allotment flow, matching FaceBean: it keeps a user id, face
 * version, region zone and roles, and builds image addresses from the first three through
 * UserFaceUtils. getFaceUrl(int) picks the address by size. The no-argument getFaceUrl returns an
 * independently stored faceUrl that getFaceUrl(int) never reads or writes.
 */
package com.renvenix.seller.golo3.business.interfaces.facility.model;

import com.renvenix.golo3.tools.UserFaceUtils;

import java.io.Serializable;

/**
 * 用户头像
 *
 */
public class SellerAllotFaceBean implements Serializable{
	private String user_id;
	private String face_ver;
	private String reg_zone;
	private String faceUrl;
	private String roles;
    
    
    
    public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	/**
	 * Assigns every field through its setter, leaving faceUrl null.
	 */
	public SellerAllotFaceBean(String user_id, String face_ver, String reg_zone, String roles) {
        setUser_id(user_id);
        setFace_ver(face_ver);
        setReg_zone(reg_zone);
        setRoles(roles);
    }

    /**
     * Type 0 means thumbnail, 1 small and 2 large, and any other value such as -1 falls back to
     * the thumbnail. A null user_id short-circuits to an empty string, while null version or zone
     * values go to UserFaceUtils unchanged.
     */
    public String getFaceUrl(int type) {
        String url = "";
        if(user_id==null)
        	return url;
        switch (type) {
        case 0://缩略图
        	url = UserFaceUtils.getFaceThumbnailUrl(user_id, face_ver, reg_zone);
        	break;
        case 1://小图
        	url = UserFaceUtils.getFaceUrl(user_id, face_ver, reg_zone);
        	break;
        case 2://大图
        	url = UserFaceUtils.getFaceHDUrl(user_id, face_ver, reg_zone);
        	break;
		default:
			url = UserFaceUtils.getFaceThumbnailUrl(user_id, face_ver, reg_zone);
			break;
		}
        return url;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFace_ver() {
        return face_ver;
    }

    public void setFace_ver(String face_ver) {
        this.face_ver = face_ver;
    }

    public String getReg_zone() {
        return reg_zone;
    }

    public void setReg_zone(String reg_zone) {
        this.reg_zone = reg_zone;
    }

    /**
     * Returns only what setFaceUrl stored and never builds an address.
     */
    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }
}
