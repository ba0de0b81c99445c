// Stands in for the xUtils RequestParams: the form fields and file parts of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** Each entry is {name, String or File, mime type of a file}. */
	private final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value, null });
	}

	public void addBodyParameter(String name, File file) {
		addBodyParameter(name, file, "application/octet-stream");
	}

	public void addBodyParameter(String name, File file, String mimeType) {
		bodyParams.add(new Object[] { name, file, mimeType });
	}

	/** The text fields, URL-encoded; empty unless withBody (a GET carries its fields in the URL). */
	String query(boolean withBody) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Object[] p : bodyParams) {
			if (withBody && !(p[1] instanceof File)) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8")).append('=')
						.append(p[1] == null ? "" : URLEncoder.encode((String) p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}

	/** Writes the body and returns its content type: a form, or multipart when a file is in it. */
	String writeBody(OutputStream out) throws IOException {
		boolean multipart = false;
		for (Object[] p : bodyParams) {
			multipart |= p[1] instanceof File;
		}
		if (!multipart) {
			out.write(query(true).getBytes("UTF-8"));
			return "application/x-www-form-urlencoded; charset=UTF-8";
		}
		String boundary = "----stand-in" + System.nanoTime();
		for (Object[] p : bodyParams) {
			String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
			if (p[1] instanceof File) {
				File file = (File) p[1];
				out.write((head + "; filename=\"" + file.getName() + "\"\r\nContent-Type: " + p[2] + "\r\n\r\n")
						.getBytes("UTF-8"));
				out.write(HttpHandler.readAll(new FileInputStream(file)));
			} else {
				out.write((head + "\r\n\r\n" + (p[1] == null ? "" : p[1])).getBytes("UTF-8"));
			}
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return "multipart/form-data; boundary=" + boundary;
	}
}
