/*
 * Shows a full-screen camera preview, decodes QR codes from its frames with the ZBar ImageScanner,
 * and acts on a numeric result in one of three ways: it returns the result to the caller, opens a
 * chat with the user the server returns, or shows a VMT check dialog. Once the surface exists,
 * initCamera opens the camera and creates CaptrueHandler, which starts the preview and asks for
 * one frame at a time with the decode message. handleMessage scans each frame; on a miss it asks
 * for another frame, and on a hit it calls handleDecode. onPause stops the handler and closes the
 * camera, and onResume reopens it if the surface still exists. The handler reaches the scanner
 * field and handleDecode by casting its context back to this activity.
 */
package com.renvenix.golo3.friends.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.message.interfaces.ChatInterface;
import com.renvenix.golo3.interfaces.im.mine.interfaces.FriendInformationInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FriendInfo;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.MessageActivity;
import com.renvenix.golo3.message.view.VmtCheckDialog;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.CameraManager;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.GoloLog;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.UserFaceUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ViewfinderView;

import java.io.IOException;
import java.util.List;

import message.business.MessageParameters;
import message.model.ChatRoom;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * <功能描述>二维码扫描
 *
 */
public class QRScanActivity extends BaseActivity implements SurfaceHolder.Callback {
    static {
        // Runs once when the class loads, so the native library is in place before any instance
        // builds its ImageScanner in init.
        System.loadLibrary("iconv");
    }

    /**
     * Null whenever the camera is not running: onResume and onPause clear it, and initCamera
     * creates a new one only after the camera driver opens.
     */
    private CaptrueHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both playBeep and vibrate are set to true on every onResume, so a successful scan always
     * gets the beep and the vibration.
     */
    private boolean playBeep;
    private boolean vibrate;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Package-private so the static handler can read it through the activity; it becomes null in
     * onDestroy, and handleMessage checks for that.
     */
    ImageScanner scanner;
    FriendInformationInterface friendInformationInterface;
    /**
     * Comes from the boolean "SCAN" extra; when true, the decoded text goes back to the caller
     * instead of being looked up as a user.
     */
    private boolean isScan = false;
    private VmtCheckDialog notifyDialog;
    /**
     * Only whether this is null matters: any "CHECK_VMT" extra switches handleDecode to the VMT
     * check dialog path.
     */
    private String CHECK_VMT;
    private View scan_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Keeps the screen awake while the user aims the camera and hides the status bar for the
        // full-screen preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
    }

    private void init() {
        // The inflated root is kept in scan_layout because onResume looks up the preview
        // SurfaceView through it.
        scan_layout = inflater.inflate(R.layout.friends_scanqr_layout, null);
        viewfinderView = (ViewfinderView) scan_layout.findViewById(R.id.viewfinder_view);
        initView("二维码", scan_layout);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        //choice the QRScan startup source
        if (getIntent()!=null){
            isScan=getIntent().getBooleanExtra("SCAN", false);
        }
        if (getIntent().hasExtra("CHECK_VMT")){
            CHECK_VMT= getIntent().getStringExtra("CHECK_VMT");
        }
        scanner = new ImageScanner();
        // Sets the ZBar QR scan density to 3 in both directions, so the scanner samples every
        // third column and row instead of every pixel.
        scanner.setConfig(Symbol.QRCODE, Config.X_DENSITY, 3);
        scanner.setConfig(Symbol.QRCODE, Config.Y_DENSITY, 3);
        scanner.enableCache(true);

        if (friendInformationInterface == null) {
            friendInformationInterface = new FriendInformationInterface(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoloLog.d("yb", "do onResume");
        SurfaceView surfaceView = (SurfaceView) scan_layout.findViewById(R.id.preview_view);
        // Cleared so that initCamera, whether it runs now or from surfaceCreated, builds a fresh
        // handler for this resume.
        handler = null;
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera can open at once. Otherwise the callback
        // is registered and surfaceCreated opens it later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
        playBeep = true;
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        // Stops decoding and drops queued frame messages before the camera driver closes, so no
        // frame request reaches a closed camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        CameraManager.getInstance(this).closeDriver();
        // If the surface never arrived, the callback added in onResume is removed, so a late
        // surfaceCreated cannot open the camera while the activity is paused.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }
        // The player is released on every pause and rebuilt by initBeepSound in the next onResume.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
        // Frees the native scanner after the activity is torn down. Setting the field to null
        // makes any decode message still queued log "Decode not Init" instead of scanning.
        scanner.destroy();
        scanner = null;
        mediaPlayer = null;
        friendInformationInterface.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back ends the scan with RESULT_CANCELED, so a caller that expects SCAN_RESULT gets no
        // data.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            GoloActivityManager.create().finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Both onResume and surfaceCreated can reach this method, so a second call while the
        // camera is already open returns without doing anything.
        if (CameraManager.getInstance(this).isOpen()) {
            GoloLog.w("yb", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // The handler is built only after a successful open, because its constructor starts the
        // preview and sends the first frame request right away.
        boolean isOK = CameraManager.getInstance(this).openDriver(surfaceHolder);
        if (isOK) {
            if (handler == null) {
                handler = new CaptrueHandler(this);
            }
        } else {
            GoloLog.w("yb", "Unexpected error initializing camera");
            Toast.makeText(this, getString(R.string.scan_camera_error),
                    Toast.LENGTH_LONG).show();
            GoloActivityManager.create().finishActivity();
        }
    }

    private void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /**
     * Vibration length in milliseconds on a successful decode.
     */
    private static final long VIBRATE_DURATION = 200L;

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private static final float BEEP_VOLUME = 0.5f;

    /**
     * A player is built only when none exists. If the raw resource cannot be loaded, the player is
     * released and set to null, so playBeepSoundAndVibrate then skips the sound and only vibrates.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has taken it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so that the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * 获取扫描结果
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void handleDecode(String result) {
        // Accepts only text that Integer.parseInt takes. For example, "12345" and "-12" pass,
        // while "abc" or "99999999999" (past the int range) show the failure toast and finish the
        // activity without a beep.
        try {
            Integer.parseInt(result);
        } catch (Exception e) {
            Toast.makeText(this,
                    getString(R.string.toast_scan_failed),
                    Toast.LENGTH_SHORT).show();
            GoloActivityManager.create().finishActivity();
            return;
        }

        // The beep and vibration happen only after the text has passed the numeric check.
        playBeepSoundAndVibrate();
        if (result.equals("")) {
            Toast.makeText(this,getString(R.string.toast_scan_failed),
                            Toast.LENGTH_SHORT).show();
        } else {
            // 发起扫码处理
            if (isScan){
                // Caller mode: the raw text goes back under "SCAN_RESULT" with RESULT_OK, and no
                // server lookup is made.
                Intent intent_extra=new Intent();
                intent_extra.putExtra("SCAN_RESULT", result);
                setResult(Activity.RESULT_OK, intent_extra);
                GoloActivityManager.create().finishActivity();
            } else {
                if (CHECK_VMT==null){
                    // Looks up the scanned number as a user ID. The activity is finished right
                    // after the request is sent, not inside the callback, so the chat screen opens
                    // after this activity is gone.
                    friendInformationInterface.getFriendInfo(result,
                            new HttpResponseEntityCallBack<FriendInfo>() {
                                @Override
                                public void onResponse(int state, int cmd, int id,
                                        String url, FriendInfo friendInfo) {
                                    // A usable reply needs a non-null info object with both a user
                                    // ID and a role; anything less shows the failure toast.
                                    if (friendInfo != null
                                            && !StringUtils.isEmpty(friendInfo
                                            .getUser_id())
                                            && !StringUtils.isEmpty(friendInfo
                                            .getRole())) {
                                        Intent intent = new Intent(context, MessageActivity.class);
                                        intent.putExtra("Roles", friendInfo.getRole());
                                        // The chat title uses the memo name if it is set and
                                        // otherwise the nickname; the room is a one-to-one chat.
                                        ChatRoom chatRoom = new ChatRoom(friendInfo.getUser_id(),
                                                StringUtils.isEmpty(friendInfo.getMemoname()) ? friendInfo.getNick_name(): friendInfo.getMemoname(),
                                                MessageParameters.Type.single);
                                        intent.putExtra("ChatRoom", chatRoom);
                                        showActivity(context, intent);
                                    } else {
                                        Toast.makeText(context,
                                                getString(R.string.toast_scan_failed),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    GoloActivityManager.create().finishActivity();
                }else {//VMT check
                    // VMT mode does not finish the activity, because the dialog opened by the
                    // callback needs the user's answer.
                    friendInformationInterface.getFriendInfo(result,
                            new HttpResponseEntityCallBack<FriendInfo>() {
                                @Override
                                public void onResponse(int state, int cmd, int id,
                                        String url, FriendInfo friendInfo) {
                                    if (friendInfo != null
                                            && !StringUtils.isEmpty(friendInfo
                                            .getUser_id())
                                            && !StringUtils.isEmpty(friendInfo
                                            .getRole())) {
                                        showVmtCheckDialog(friendInfo);
                                    } else {
                                        Toast.makeText(context,
                                                getString(R.string.toast_scan_failed),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the dialog once, with the application context and a system alert window type, and
     * then reuses it. If the dialog is already showing, a second successful scan returns without
     * changing it.
     */
    public void showVmtCheckDialog(FriendInfo friendInfo){
        if (notifyDialog == null) {
            notifyDialog = new VmtCheckDialog(
                    GoloApplication.context);
            notifyDialog.getWindow().setType(
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else if (notifyDialog.isShowing()) {
            return;
        }
        {
            // The text, the avatar and the listeners are set each time the dialog is shown.
            notifyDialog
                    .getVmt_name()
                    .setText(
                            getString(R.string.vmt_name)
                                    + (StringUtils.isEmpty(friendInfo.getMemoname()) ? friendInfo.getNick_name(): friendInfo.getMemoname()));
            // Not every friend has a mobile number, so "-" is shown when it is empty; the ID card
            // line always shows "-".
            notifyDialog.getVmt_phone()
                    .setText(
                            getString(R.string.vmt_phone)
                                    + (StringUtils.isEmpty(friendInfo.getMobile()) ? "-":friendInfo.getMobile()));//Mobile也不是所有朋友都有的
            notifyDialog.getVmt_idcard().setText(
                    getString(R.string.vmt_idcard) + "-");

            // Loads the avatar into the dialog's head view from a thumbnail URL built from the
            // user ID, face version and registration zone.
            GoloApplication.getFinalBitmap().display(
                    notifyDialog.getVmt_head(),
                    UserFaceUtils.getFaceThumbnailUrl(
                            friendInfo.getUser_id(),
                            friendInfo.getFace_ver(),
                            friendInfo.getReg_zone()),
                    GoloApplication.getHeadBitmapDisplayConfig());

            // The getCancel button sends the check request. Its IDs come from the "bundle" extra
            // of the launching intent, not from the scanned friend.
            notifyDialog.getCancel().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = getIntent().getBundleExtra("bundle");
                            ChatInterface chatInterface = new ChatInterface(
                                    context);
                            GoloProgressDialog.showProgressDialog(
                                    context, com.renvenix.golo3.map.R.string.string_loading);
                            chatInterface
                                    .getCheckVmt(
                                            bundle.getString("id"),
                                            bundle.getString("tech_id"),
                                            new HttpResponseEntityCallBack<List<String>>() {

                                                @Override
                                                public void onResponse(
                                                        int state, int cmd,
                                                        int id, String url,
                                                        List<String> data) {
                                                    // Only state 4 shows the success toast; every other
                                                    // state shows the failure toast. In both cases the
                                                    // progress dialog and the VMT dialog close.
                                                    if (state == 4) {
                                                        Toast.makeText(
                                                                context,
                                                                R.string.vmt_check_success,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    } else {
                                                        Toast.makeText(
                                                                context,
                                                                R.string.vmt_check_fail,
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }

                                                    GoloProgressDialog
                                                            .dismissProgressDialog(context);
                                                    notifyDialog.dismiss();
                                                }
                                            });
                        }
                    });
            notifyDialog.getVmt_confirm().setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The getVmt_confirm button only closes the dialog and sends no
                            // request.
                            notifyDialog.cancel();
                        }
                    });
        }
        notifyDialog.show();
    }

    /**
     * Message codes for CaptrueHandler. A decode message carries the preview frame bytes in obj.
     */
    public static final int decode = 100;
    public static final int restart_preview = 101;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; it still reaches initCamera, which then throws
        // IllegalStateException.
        if (holder == null) {
            GoloLog.e("yb", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // Only the first surfaceCreated after the surface was gone opens the camera.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        GoloLog.d("yb", "do surfaceChanged()");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for a new surface instead of opening the
        // camera on this one.
        hasSurface = false;
    }

    /**
     * Runs the frame loop. State starts at SUCCESS, restartPreviewAndDecode moves it to PREVIEW
     * while a frame request is pending, a decoded code sets it back to SUCCESS, and
     * quitSynchronously sets DONE.
     */
    static class CaptrueHandler extends Handler {
        private enum State {
            PREVIEW, SUCCESS, DONE
        }

        private final Context context;
        private State state;

        CaptrueHandler(Context application) {
            this.context = application;
            // Starting at SUCCESS lets the restartPreviewAndDecode call at the end of the
            // constructor pass its guard and request the first frame.
            state = State.SUCCESS;
            try {
                CameraManager.getInstance(context).startPreview();
            } catch (RuntimeException re) {
                re.printStackTrace();
                Toast.makeText(context,
                        context.getString(R.string.scan_camera_error), Toast.LENGTH_LONG).show();
                // If startPreview throws, the activity is finished, but the constructor still goes
                // on to restartPreviewAndDecode.
                GoloActivityManager.create().finishActivity((QRScanActivity) context);
            }
            restartPreviewAndDecode();
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case decode:
                    // Frames are read as Y800, ZBar's 8-bit grayscale format, at the camera
                    // resolution and cropped to the framing rectangle, so only the viewfinder area
                    // is scanned.
                    Point point = CameraManager.getInstance(context).getCameraResolution();
                    Rect r = CameraManager.getInstance(context).getFramingRectInPreview();
                    GoloLog.d("yb", "Decode begin... cameraResolution: " + point);
                    // If either value is missing, no new frame is requested, so scanning stops
                    // until a restart_preview message arrives.
                    if (point == null || r == null) {
                        break;
                    }
                    Image barcode = new Image(point.x, point.y, "Y800");
                    barcode.setCrop(r.left, r.top, r.width(), r.height());
                    byte[] data = (byte[]) message.obj;
                    barcode.setData(data);
                    if (((QRScanActivity) context).scanner != null) {
                        int result= ((QRScanActivity) context).scanner.scanImage(barcode);

                        GoloLog.d("yb", "scanner int result : " + result);
                        // Any non-zero count joins the data of every symbol in set order with no
                        // separator; for example, two codes "12" and "34" become "1234".
                        if (result != 0) {
                            SymbolSet syms = ((QRScanActivity) context).scanner.getResults();
                            StringBuilder resultText = new StringBuilder();
                            for (Symbol sym : syms) {
                                resultText.append(sym.getData());
                            }
                            String lastResult = resultText.toString();
                            GoloLog.d("yb", "scan to text: " + lastResult);
                            // No further frame is requested after a hit, so the loop stops here;
                            // SUCCESS allows a later restart_preview to start it again.
                            state = State.SUCCESS;

                            ((QRScanActivity) context).handleDecode(lastResult);

                        } else {
                            // No symbol was found, so the next frame is requested and the loop
                            // repeats.
                            CameraManager.getInstance(context).requestPreviewFrame(this, decode);
                        }
                    } else {
                        // The scanner is gone after onDestroy; with no new request, the loop ends.
                        GoloLog.w("yb", "Decode not Init");
                    }

                    break;
                case restart_preview:
                    restartPreviewAndDecode();
                    break;
            }

        }

        /**
         * DONE blocks any later restartPreviewAndDecode. Pending messages are removed after the
         * preview stops, so frames already queued are never decoded.
         */
        public void quitSynchronously() {
            state = State.DONE;
            CameraManager.getInstance(context).stopPreview();
            removeMessages(restart_preview);
            removeMessages(decode);
        }

        /**
         * The state guard keeps at most one frame request outstanding: a second call while in
         * PREVIEW or DONE does nothing.
         */
        private void restartPreviewAndDecode() {
            if (state == State.SUCCESS) {
                state = State.PREVIEW;
                CameraManager.getInstance(context).requestPreviewFrame(this, decode);
                ((QRScanActivity) context).drawViewfinder();
            }
        }

    }
}
