package message.provider;

import android.os.Environment;

import com.renvenix.golo3.config.ApplicationConfig;

import java.io.File;

/**
 * 消息的媒体文件位置
 */
public class MediaProvider {

	/** 用户的图片目录下的一个jpg文件（目录不存在时创建） */
	public static File createPictureFile(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(),
				"renvenix/golo3/" + ApplicationConfig.getUserId() + "/picture");
		dir.mkdirs();
		return new File(dir, name + ".jpg");
	}
}
