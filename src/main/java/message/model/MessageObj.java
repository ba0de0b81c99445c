package message.model;

import java.io.Serializable;

/**
 * 看大图的一张图片
 */
public class MessageObj implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 原图地址 */
	private String uri;
	/** 缩略图地址 */
	private String thumb;
	/** 本地缩略图 */
	private String thumbPath;
	/** 本地原图 */
	private String filePath;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumbPath() {
		return thumbPath;
	}

	public void setThumbPath(String thumbPath) {
		this.thumbPath = thumbPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
