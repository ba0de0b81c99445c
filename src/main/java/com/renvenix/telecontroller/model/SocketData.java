package com.renvenix.telecontroller.model;

import com.renvenix.telecontroller.util.ByteUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketData {
	private short action;
	private byte[] data = null;
	private String content;
	
	public SocketData(){
		
	}
	
	/**
	 * Bytes 0-1 hold the action, bytes 2-5 are skipped, and the payload from byte 6 is UTF-8.
	 * Input needs at least 2 bytes. With 6 or fewer, data and content stay null.
	 */
	public SocketData(byte[] data) {
		byte[] actionBytes = {data[0], data[1]};
		this.action = ByteUtil.getShort(actionBytes);
		if(data.length>6){
		byte[] dataContent = new byte[data.length - 6];
		System.arraycopy(data, 6, dataContent, 0, dataContent.length);
		this.data = dataContent;
		try {
			this.content =  new String(dataContent, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		}
	}
	
	
	public short getAction() {
		return action;
	}

	public String getContentStr(){
		return content;
	}
	
	/**
	 * Returns null when content does not parse as a JSON object.
	 */
	public JSONObject getJSON(){
		JSONObject obj = null;
		if (content == null) {
			return null;
		}
		try {
			obj = new JSONObject(content);
		} catch (JSONException e) {
		}
		return obj;
	}

	public byte[] getData() {
		return data;
	}
}
