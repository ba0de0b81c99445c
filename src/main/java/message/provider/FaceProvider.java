package message.provider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.seller.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：每套表情的名字在数组资源中，图片是同名的drawable（没有时用im_face）。消息文字中表情写作"[名字]"
 */
public class FaceProvider {

	private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

	private static String[] names(int arrayId) {
		return ApplicationConfig.context.getResources().getStringArray(arrayId);
	}

	private static int drawableOf(String name) {
		Resources res = ApplicationConfig.context.getResources();
		int id = res.getIdentifier(name, "drawable", ApplicationConfig.context.getPackageName());
		return id != 0 ? id : R.drawable.im_face;
	}

	private static Map<String, Object> item(String name, Object value) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("name", name);
		m.put("value", value);
		return m;
	}

	/** 下标begin到end（含）的表情 */
	private static ArrayList<Map<String, Object>> list(int arrayId, int begin, int end) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] names = names(arrayId);
		for (int i = begin; i <= end && i < names.length; i++) {
			list.add(item(names[i], drawableOf(names[i])));
		}
		return list;
	}

	/** 小黄脸，每页最后是删除键 */
	public static ArrayList<Map<String, Object>> getFaceList(int begin, int end) {
		ArrayList<Map<String, Object>> list = list(R.array.face_name, begin, end);
		list.add(item("del", android.R.drawable.ic_input_delete));
		return list;
	}

	public static ArrayList<Map<String, Object>> getGooseList(int begin, int end) {
		return list(R.array.face_goose_name, begin, end);
	}

	public static ArrayList<Map<String, Object>> getGayList(int begin, int end) {
		return list(R.array.face_gay_name, begin, end);
	}

	/** gay表情下面显示的字 */
	public static ArrayList<String> getGayTextList(int begin, int end) {
		ArrayList<String> list = new ArrayList<String>();
		for (Map<String, Object> m : getGayList(begin, end)) {
			list.add((String) m.get("name"));
		}
		return list;
	}

	public static ArrayList<Map<String, Object>> getCarList(int begin, int end) {
		return list(R.array.face_car_name, begin, end);
	}

	/** 自定义表情（用户目录下customface中的图片），最后是添加键 */
	public static ArrayList<Map<String, Object>> getCustomList(int begin, int end) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File dir = new File(Environment.getExternalStorageDirectory() + "/renvenix/golo3/"
				+ ApplicationConfig.getUserId() + "/customface/");
		File[] files = dir.listFiles();
		int count = files == null ? 0 : files.length;
		for (int i = begin; i <= end && i <= count; i++) {
			if (i == count) {
				list.add(item("add", null));
			} else {
				list.add(item(files[i].getName(), files[i].getAbsolutePath()));
			}
		}
		return list;
	}

	/** 表情名转成消息中的文字 */
	public static String toRegexString(String tag) {
		return "[" + tag + "]";
	}

	private static boolean isFace(String name) {
		int[] arrays = { R.array.face_name, R.array.face_goose_name, R.array.face_gay_name, R.array.face_car_name };
		for (int id : arrays) {
			for (String n : names(id)) {
				if (n.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 表情文字（"[名字]"）对应的图片，不是表情时为0 */
	public static int getPicFaceId(String faceText) {
		Matcher m = FACE.matcher(faceText);
		return m.matches() && isFace(m.group(1)) ? drawableOf(m.group(1)) : 0;
	}

	/** 把文字中的表情换成图片，图片高度为size */
	public static SpannableStringBuilder toSpannableString(Context context, String text, float size) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text == null ? "" : text);
		if (text == null) {
			return sb;
		}
		Matcher m = FACE.matcher(text);
		while (m.find()) {
			if (!isFace(m.group(1))) {
				continue;
			}
			Drawable d = context.getResources().getDrawable(drawableOf(m.group(1)));
			int h = (int) (size * 1.2f);
			d.setBounds(0, 0, h, h);
			sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sb;
	}
}
