/*
 * Collects a group number of up to five digits from a ten-key pad, shows it digit by digit as
 * images, and sends it to the server as a join request. Each key press goes through onClick, which
 * edits the shared groupNumber string and then redraws the slots with setValue and getRes. The
 * join key sends the number with an empty auth. The reply arrives in onRequest: on success it
 * switches to the returned group id and closes the screen, and on codes 7 or 43 it opens
 * joinDialog so the join can be resent with a check code.
 */
package com.renvenix.telecontroller.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvenix.golo3.R;
import com.renvenix.telecontroller.model.SocketData;
import com.renvenix.telecontroller.util.Action;
import com.renvenix.telecontroller.util.ByteUtil;
import com.renvenix.telecontroller.util.comm.L;
import com.renvenix.telecontroller.util.comm.T;
import com.renvenix.telecontroller.views.dialog.JoinDialog;

import org.json.JSONException;

public class CarGroupJoinActivity extends BaseActivity {

	/**
	 * Display slots for the entered number; setValue fills them from the right, so once any digit
	 * is entered, slot 4 holds the last one and unused leading slots show the blank image.
	 */
	private ImageView join_car_group_num_0;
	private ImageView join_car_group_num_1;
	private ImageView join_car_group_num_2;
	private ImageView join_car_group_num_3;
	private ImageView join_car_group_num_4;

	/**
	 * Keypad buttons; all twelve share this activity as their click listener, and onClick tells
	 * them apart by view id.
	 */
	private ImageButton join_car_group_input_num_0;
	private ImageButton join_car_group_input_num_1;
	private ImageButton join_car_group_input_num_2;
	private ImageButton join_car_group_input_num_3;
	private ImageButton join_car_group_input_num_4;
	private ImageButton join_car_group_input_num_5;
	private ImageButton join_car_group_input_num_6;
	private ImageButton join_car_group_input_num_7;
	private ImageButton join_car_group_input_num_8;
	private ImageButton join_car_group_input_num_9;
	private ImageButton join_car_group_input_num_del;
	private ImageButton join_car_group_input_num_join;
	/**
	 * Digits entered so far, kept at 0 to 5 characters by onClick; it starts empty rather than
	 * null, so the first key press can append to it.
	 */
	private String groupNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be in place before initViews runs, since findViewById returns null for
		// ids not in the current content view.
		setContentView(R.layout.car_group_join_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initViews() {
		super.initViews();
		initTitleBar("加入频道", null);
		join_car_group_num_0 = (ImageView) findViewById(R.id.join_car_group_num_0);
		join_car_group_num_1 = (ImageView) findViewById(R.id.join_car_group_num_1);
		join_car_group_num_2 = (ImageView) findViewById(R.id.join_car_group_num_2);
		join_car_group_num_3 = (ImageView) findViewById(R.id.join_car_group_num_3);
		join_car_group_num_4 = (ImageView) findViewById(R.id.join_car_group_num_4);

		join_car_group_input_num_0 = (ImageButton) findViewById(R.id.join_car_group_input_num_0);
		join_car_group_input_num_1 = (ImageButton) findViewById(R.id.join_car_group_input_num_1);
		join_car_group_input_num_2 = (ImageButton) findViewById(R.id.join_car_group_input_num_2);
		join_car_group_input_num_3 = (ImageButton) findViewById(R.id.join_car_group_input_num_3);
		join_car_group_input_num_4 = (ImageButton) findViewById(R.id.join_car_group_input_num_4);
		join_car_group_input_num_5 = (ImageButton) findViewById(R.id.join_car_group_input_num_5);
		join_car_group_input_num_6 = (ImageButton) findViewById(R.id.join_car_group_input_num_6);
		join_car_group_input_num_7 = (ImageButton) findViewById(R.id.join_car_group_input_num_7);
		join_car_group_input_num_8 = (ImageButton) findViewById(R.id.join_car_group_input_num_8);
		join_car_group_input_num_9 = (ImageButton) findViewById(R.id.join_car_group_input_num_9);
		join_car_group_input_num_del = (ImageButton) findViewById(R.id.join_car_group_input_num_del);
		join_car_group_input_num_join = (ImageButton) findViewById(R.id.join_car_group_input_num_join);
	}

	@Override
	public void initEvent() {
		super.initEvent();
		join_car_group_input_num_0.setOnClickListener(this);
		join_car_group_input_num_1.setOnClickListener(this);
		join_car_group_input_num_2.setOnClickListener(this);
		join_car_group_input_num_3.setOnClickListener(this);
		join_car_group_input_num_4.setOnClickListener(this);
		join_car_group_input_num_5.setOnClickListener(this);
		join_car_group_input_num_6.setOnClickListener(this);
		join_car_group_input_num_7.setOnClickListener(this);
		join_car_group_input_num_8.setOnClickListener(this);
		join_car_group_input_num_9.setOnClickListener(this);
		join_car_group_input_num_del.setOnClickListener(this);
		join_car_group_input_num_join.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The join key sends the number as it stands, even if it is empty or shorter than five
		// digits, with auth left blank; the display is not redrawn on this path.
		if (v.getId() == R.id.join_car_group_input_num_join) {
			sendInfoStr(Action.join_car_group,
					"talkname=" + groupNumber + "&auth=");
		} else {
			// Digit keys append only while fewer than five digits are held, e.g. "12" plus key 3
			// gives "123"; delete drops the last digit, and delete on an empty number changes
			// nothing.
			if (groupNumber.length() >= 0 && groupNumber.length() < 5) {
				if (v.getId() == R.id.join_car_group_input_num_0) {
					groupNumber = groupNumber + 0;
				} else if (v.getId() == R.id.join_car_group_input_num_1) {
					groupNumber = groupNumber + 1;
				} else if (v.getId() == R.id.join_car_group_input_num_2) {
					groupNumber = groupNumber + 2;
				} else if (v.getId() == R.id.join_car_group_input_num_3) {
					groupNumber = groupNumber + 3;
				} else if (v.getId() == R.id.join_car_group_input_num_4) {
					groupNumber = groupNumber + 4;
				} else if (v.getId() == R.id.join_car_group_input_num_5) {
					groupNumber = groupNumber + 5;
				} else if (v.getId() == R.id.join_car_group_input_num_6) {
					groupNumber = groupNumber + 6;
				} else if (v.getId() == R.id.join_car_group_input_num_7) {
					groupNumber = groupNumber + 7;
				} else if (v.getId() == R.id.join_car_group_input_num_8) {
					groupNumber = groupNumber + 8;
				} else if (v.getId() == R.id.join_car_group_input_num_9) {
					groupNumber = groupNumber + 9;
				} else if (v.getId() == R.id.join_car_group_input_num_del
						&& groupNumber.length() > 0) {
					if (groupNumber.length() == 1) {
						groupNumber = "";
					} else {
						groupNumber = groupNumber.substring(0,
								groupNumber.length() - 1);
					}

				}
			} else if (groupNumber.length() == 5) {
				// At five digits the number is full: digit keys do nothing and only delete changes
				// it, taking "12345" to "1234".
				if (v.getId() == R.id.join_car_group_input_num_del) {
					groupNumber = groupNumber.substring(0,
							groupNumber.length() - 1);
				}
			}
			// Redraws after every key other than join, including presses that changed nothing.
			setValue(groupNumber);
		}
	}

	/**
	 * Shows the entered digits right-aligned in the five number slots.
	 */
	private void setValue(String value) {
		// Each case sets all five slots, so digits left over from a longer number are blanked
		// after a delete. Digit i of an n-digit value goes to slot 5 - n + i, e.g. "123" fills
		// slots 2, 3 and 4 with 1, 2 and 3. Lengths outside 0 to 5 leave the slots unchanged.
		if (value != null) {
			switch (value.length()) {
			case 0:
				join_car_group_num_0
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_1
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_2
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_3
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_4
						.setBackgroundResource(R.drawable.s);
				break;
			case 1:
				join_car_group_num_0
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_1
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_2
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_3
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_4
						.setBackgroundResource(getRes(Integer
								.parseInt(value)));
				break;
			case 2:
				join_car_group_num_0
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_1
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_2
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_3
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(0)))));
				join_car_group_num_4
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(1)))));
				break;
			case 3:
				join_car_group_num_0
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_1
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_2
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(0)))));
				join_car_group_num_3
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(1)))));
				join_car_group_num_4
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(2)))));
				break;
			case 4:
				join_car_group_num_0
						.setBackgroundResource(R.drawable.s);
				join_car_group_num_1
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(0)))));
				join_car_group_num_2
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(1)))));
				join_car_group_num_3
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(2)))));
				join_car_group_num_4
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(3)))));
				break;
			case 5:
				join_car_group_num_0
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(0)))));
				join_car_group_num_1
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(1)))));
				join_car_group_num_2
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(2)))));
				join_car_group_num_3
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(3)))));
				join_car_group_num_4
						.setBackgroundResource(getRes(Integer
								.parseInt(String.valueOf(value.charAt(4)))));
				break;
			}
		}
	}

	/**
	 * Maps a digit 0 to 9 to its slot image; any other value returns 0, which
	 * setBackgroundResource treats as removing the background. Callers pass only digits parsed
	 * from groupNumber, which onClick builds from digit keys alone.
	 */
	private int getRes(int res) {
		int resId = 0;
		switch (res) {
		case 0:
			resId = R.drawable.s0;
			break;
		case 1:
			resId = R.drawable.s1;
			break;
		case 2:
			resId = R.drawable.s2;
			break;
		case 3:
			resId = R.drawable.s3;
			break;
		case 4:
			resId = R.drawable.s4;
			break;
		case 5:
			resId = R.drawable.s5;
			break;
		case 6:
			resId = R.drawable.s6;
			break;
		case 7:
			resId = R.drawable.s7;
			break;
		case 8:
			resId = R.drawable.s8;
			break;
		case 9:
			resId = R.drawable.s9;
			break;
		}
		return resId;
	}

	@Override
	public void onRequest(SocketData data) {
		super.onRequest(data);
		// Only join replies are handled here; other actions do nothing after the base call.
		switch (data.getAction()) {
		// 加入车队
		case Action.join_car_group:
			L.v("加入车队:" + data.getContentStr());
			try {
				// A reply without a status field is dropped with no feedback to the user.
				if (data.getJSON() != null && data.getJSON().has("status")) {
					if (data.getJSON().getBoolean("status")) {
						// On success the first four bytes of ByteUtil.putInt's result for tid go
						// into the last four bytes of an eight-byte buffer whose first four stay
						// zero, and that buffer is sent as the switch request. The screen closes
						// right after sending, without waiting for a reply.
						byte[] tids = new byte[8];
						System.arraycopy(ByteUtil.putInt(data.getJSON().getInt(
								"tid")), 0, tids, 4, 4);
						sendInfo(Action.switch_car_group, tids);
						finish();
					} else {
						// A failed reply must carry code; without it getInt throws, and the catch
						// below skips the message toast. Codes 7 and 43 both open the check-code
						// dialog, and the server message or fallback text is still shown after it
						// opens.
						int code = data.getJSON().getInt("code");
						if (code == 7) {
							joinDialog();
						} else if (code == 43) {
							joinDialog();
						}
						if (data.getJSON().has("message")) {
							T.showShort(context, data.getJSON()
									.getString("message"));
						} else {
							T.showShort(context, "未知错误");
						}
					}
				}

			} catch (JSONException e) {
				// Parse failures are only printed, and the user sees no feedback.
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Asks for a check code and resends the join for the current number with that code as auth; a
	 * false result or a code with & sends nothing.
	 */
	public void joinDialog() {
		// The listener reads groupNumber when the dialog is confirmed, so the resend uses the
		// number held at that moment rather than when the dialog opened.
		JoinDialog dialog = new JoinDialog(context);
		dialog.setDialogListener(new JoinDialog.DialogListener() {
			@Override
			public void onClick(boolean result, String checkCode) {
				// An & in the code would add another separator inside the talkname=...&auth=...
				// payload, so such a code is refused with a toast.
				if (result && checkCode.contains("&")) {
					T.showShort(context, "验证码不能包含&");
				} else if (result) {
					sendInfoStr(Action.join_car_group, "talkname="
							+ groupNumber + "&auth=" + checkCode);
				}
			}
		});
		// Window features have to be requested before the dialog is displayed, so this call comes
		// before show.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
	}
}
