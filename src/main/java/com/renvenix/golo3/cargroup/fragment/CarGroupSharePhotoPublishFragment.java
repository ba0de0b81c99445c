/*
 * Builds the car-group photo-sharing page: the user picks up to nine images, may type text and
 * record a voice clip, and can switch off attaching the current location. Location is requested
 * once the view is created, and a successful fix fills address, lat and lon, which sharePhoto
 * checks before sending. On submit, the image paths and optional voice file go to
 * fileUploadInterfaces, whose JSON callback adds image and voice URLs to a parameter map passed to
 * carGroupSquareLogic.publishData. The outcome returns through onMessageReceive as a PUBLISHED
 * event, which closes the page on code "0". The isCommit flag is shared by the commit button and
 * the host's right title action, so a second submit is ignored until the early returns, upload
 * failures or the PUBLISHED event set it back to true.
 */
package com.renvenix.golo3.cargroup.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Images.Media;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.renvenix.golo3.activity.ViewPagerFragment;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.im.group.CarGroupSquareLogic;
import com.renvenix.golo3.cargroup.activity.CarGroupSharePublishActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.map.R;
import com.renvenix.golo3.map.logic.mode.LcLatlng;
import com.renvenix.golo3.map.logic.mode.LocationResult;
import com.renvenix.golo3.map.manager.GoloMapListener;
import com.renvenix.golo3.map.manager.MapLocation;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.Singlton;
import com.renvenix.golo3.tools.StringUtils;
import com.renvenix.golo3.tools.ThreadPoolManager;
import com.renvenix.golo3.tools.WindowUtils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.ShareRecordButton;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布图片分享
 */
public class CarGroupSharePhotoPublishFragment extends ViewPagerFragment implements View.OnClickListener,
        View.OnTouchListener, ShareRecordButton.OnFinishedShareRecordListener, PropertyListener {

    /**
     * Host activity, stored only when it is a CarGroupSharePublishActivity; it stays null
     * otherwise, which setUserVisibleHint checks.
     */
    private CarGroupSharePublishActivity activity;
    /**
     * Request code for the image picker; onActivityResult matches it to route the picked list into
     * gotlocalPic.
     */
    private final int REQ_SELE_PHONE_CODE = 2;

    private RelativeLayout city_layout;
    private RelativeLayout want_to_say_rlt;
    private LinearLayout share_voice_result;
    private TextView voiceTime;
    private Button voiceCancelBtn;
    private EditText inputText;
    private Button btn_commit;
    private ShareRecordButton chat_btn_send_voice;
    private ImageView iv_voice;
    /**
     * Path of the recorded clip; null means no voice, and sharePhoto then requires typed text.
     */
    private String voiceFilePath = null;
    private ImageView add_pci_front_btn, ivCity;
    private LinearLayout group_get_pic_layout;
    /**
     * Recorded length as text from the record button; sharePhoto parses it as a float and refuses
     * anything over 60.
     */
    private String voice_time = "0";
    /**
     * Selected images in display order; setSelectImage may replace it with a sublist view capped
     * at nine, and delete taps remove entries from it.
     */
    private List<ImgThumbBean> paths;
    private FinalBitmap bitMapUtils;
    private BitmapDisplayConfig config;
    // 放音器
    private MediaPlayer mp;
    // 正在播放动画
    private AnimationDrawable animaition;
    /**
     * Location client created in initListener; its listener fills address, lat and lon.
     */
    private MapLocation mapLocation;
    /**
     * When true, sharePhoto waits for a located address and sends it as addr.
     */
    private boolean isCityOpen = true;
    /**
     * Tap counter for the location toggle; its parity decides isCityOpen.
     */
    private int cityCount = 0;
    /**
     * address, lat and lon stay null until a successful fix arrives; groupId comes from the
     * group_id argument.
     */
    private String address, lat, lon, groupId;
    private FileUploadInterfaces fileUploadInterfaces;
    private CarGroupSquareLogic carGroupSquareLogic;
    /**
     * Submit guard: cleared when a submission starts, set back when it fails or when the PUBLISHED
     * event arrives.
     */
    private boolean isCommit = true;
    /**
     * Pixel size of the only image when exactly one is chosen, read in getImagePaths and appended
     * to its URL after upload.
     */
    private int imgWeight;
    private int imgHeight;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When this page becomes visible, the host's right title action is pointed at the same
        // guarded submit as btn_commit; activity is null until onAttach, so the check skips calls
        // made before it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && activity != null) {
            activity.setOnRightTitleClickListener(new CarGroupSharePublishActivity.OnRightTitleClickListener() {
                @Override
                public void onClick() {
                    if (isCommit) {
                        isCommit = false;
                        sharePhoto();
                    }
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Prepares non-view state: the group id from arguments, placeholder drawables for
        // thumbnails, the voice player, the bitmap loader, the upload helper and the publish
        // logic.
        super.onAttach(activity);
        if (activity instanceof CarGroupSharePublishActivity) {
            this.activity = (CarGroupSharePublishActivity) activity;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // group_id is read once here; without arguments groupId stays null and is still put as
            // gid when publishing.
            groupId = bundle.getString("group_id");
        }
        Resources resources = activity.getResources();
        config = new BitmapDisplayConfig();
        config.setLoadfailDrawable(resources
                .getDrawable(R.drawable.square_default_head));
        config.setLoadingDrawable(resources
                .getDrawable(R.drawable.square_default_head));
        mp = new MediaPlayer();
        // When playback ends, the animation stops and the icon returns to the still frame;
        // iv_voice exists by then because playback starts only from a view click.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                animaitionStop();
                iv_voice.setImageResource(com.renvenix.golo3.seller.R.drawable.share_voice_3);
            }
        });
        // Helpers are created only when absent; onDetach nulls them, so a later attach builds
        // fresh ones.
        if (bitMapUtils == null) {
            bitMapUtils = new FinalBitmap(activity);
        }
        paths = new ArrayList<ImgThumbBean>();
        if (fileUploadInterfaces == null) {
            fileUploadInterfaces = new FileUploadInterfaces(activity);
        }
        // Obtained through Singlton.getInstance rather than constructed; this fragment subscribes
        // to it in initListener and removes itself in onDetach.
        carGroupSquareLogic = Singlton.getInstance(CarGroupSquareLogic.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the shared recruit layout and shows the city row for this page; the input hint
        // reuses the string that sharePhoto shows when both text and voice are missing.
        View view = inflater.inflate(com.renvenix.golo3.seller.R.layout.cargroup_recruit, container, false);
        city_layout = (RelativeLayout) view.findViewById(com.renvenix.golo3.seller.R.id.city_layout);
        city_layout.setVisibility(View.VISIBLE);
        share_voice_result = (LinearLayout) view
                .findViewById(com.renvenix.golo3.seller.R.id.share_voice_result);
        voiceTime = (TextView) view
                .findViewById(com.renvenix.golo3.seller.R.id.share_compose_voice_time);
        voiceCancelBtn = (Button) view
                .findViewById(com.renvenix.golo3.seller.R.id.share_cancel_voice_view);
        inputText = (EditText) view
                .findViewById(com.renvenix.golo3.seller.R.id.etxt_recruit);
        inputText.setHint(com.renvenix.golo3.seller.R.string.emergency_txt_desc1);
        chat_btn_send_voice = (ShareRecordButton) view
                .findViewById(com.renvenix.golo3.seller.R.id.share_btn_send_voice);
        iv_voice = (ImageView) view.findViewById(com.renvenix.golo3.seller.R.id.share_btn_play_record);
        add_pci_front_btn = (ImageView) view.findViewById(com.renvenix.golo3.seller.R.id.group_picture_add);
        want_to_say_rlt = (RelativeLayout) view
                .findViewById(com.renvenix.golo3.seller.R.id.want_to_say_rlt);
        group_get_pic_layout = (LinearLayout) view
                .findViewById(com.renvenix.golo3.seller.R.id.group_get_pic_layout);
        ivCity = (ImageView) view
                .findViewById(com.renvenix.golo3.seller.R.id.iv_app_open);
        btn_commit = (Button) view.findViewById(com.renvenix.golo3.seller.R.id.btn_commit);
        // Listeners are wired only after every view is found, since initListener dereferences
        // them.
        initListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page statistics: onPageStart here pairs with onPageEnd in onPause under the same
        // class-name key.
        StatService.onPageStart(getActivity(), CarGroupSharePhotoPublishFragment.class.getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), CarGroupSharePhotoPublishFragment.class.getName());
    }

    @SuppressWarnings("deprecation")
    private void initListener() {
        // Both the commit button and the record area route to this fragment's onClick and onTouch,
        // which dispatch on view id.
        btn_commit.setOnClickListener(this);
        add_pci_front_btn.setOnClickListener(this);
        want_to_say_rlt.setOnTouchListener(this);
        chat_btn_send_voice.setOnTouchListener(this);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);
        share_voice_result.setOnClickListener(this);
        voiceCancelBtn.setOnClickListener(this);
        ivCity.setOnClickListener(this);
        if (mapLocation == null) {
            mapLocation = new MapLocation();
        }
        // Only a successful fix (status 0 with a non-null result) fills address, lat and lon and
        // ends locating; other results leave them empty, so sharePhoto keeps showing the locating
        // toast.
        mapLocation.setRequestLocationListener(new GoloMapListener.OnGoloMapLocationListener() {
            @Override
            public void onLocationResult(int statusCode, LocationResult result) {
                if (result != null) {
                    if (statusCode == 0) {
                        LcLatlng latLng = result.getLclatlng();
                        address = result.getAddress();
                        lat = String.valueOf(latLng.getLatitude());
                        lon = String.valueOf(latLng.getLongitude());
                        mapLocation.locationFinish();
                    }
                }
            }
        });
        // Location is requested each time the view is created; onDetach ends it.
        mapLocation.requestLocation(activity);
        // Subscribes to PUBLISHED so onMessageReceive sees the outcome of publishData.
        carGroupSquareLogic.setListener(CarGroupSquareLogic.PUBLISHED, this);
    }

    /**
     * 点击语音结果
     */
    public void onVoiceResultClick() {
        // Nothing plays until onFinishedRecord has stored a path.
        if (voiceFilePath != null) {
            iv_voice
                    .setImageResource(com.renvenix.golo3.seller.R.drawable.voice_play_animation);
            // The animation drawable is read back from the view, rewound to frame 0 and stopped
            // first if still running, so each tap restarts it from the beginning.
            animaition = (AnimationDrawable) iv_voice.getDrawable();
            animaition.selectDrawable(0);
            if (animaition.isRunning()) {
                animaition.stop();
                animaition.selectDrawable(0);
            }
            animaition.start();
            try {
                // reset lets the player take a new data source after an earlier play; prepare is
                // synchronous, so start can follow directly. Any failure is only printed.
                mp.reset();
                mp.setDataSource(voiceFilePath);
                mp.prepare();
                mp.start();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 动画停止
     **/
    private void animaitionStop() {
        // Does nothing unless an animation is running; otherwise rewinds it and restores the still
        // voice icon.
        if (animaition != null && animaition.isRunning()) {
            animaition.stop();
            animaition.selectDrawable(0);
            iv_voice.setImageResource(com.renvenix.golo3.seller.R.drawable.share_voice_3);
        }
    }

    private void mediaPlayerStop() {
        // Stops only an active playback; the player stays usable because onVoiceResultClick resets
        // it before the next play.
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful picker result counts; the static add button is hidden because
        // setSelectImage draws its own add tile from then on.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQ_SELE_PHONE_CODE:
                    add_pci_front_btn.setVisibility(View.GONE);
                    gotlocalPic(data);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 从手机选择照片
     *
     * @param data
     */
    private void gotlocalPic(Intent data) {
        // Merges newly picked images into the current list: a non-null batch under nine is
        // appended, otherwise the batch replaces the list. Example: 3 kept plus 4 picked gives 7
        // thumbnails and an add tile; a null batch leaves paths null and only the add tile is
        // drawn.
        List<ImgThumbBean> paths;
        paths = (ArrayList<ImgThumbBean>) data.getSerializableExtra("paths");
        if (this.paths != null) {
            if (paths != null && paths.size() < 9) {

                this.paths.addAll(paths);
            } else {
                this.paths = paths;
            }
            setSelectImage(this.paths);
        } else {
            this.paths = paths;
            setSelectImage(this.paths);
        }

    }

    /**
     * Returns the full image paths for upload. When exactly one image is present, it also reads
     * that image's width and height without decoding the pixels; these feed the size
     * suffix added after upload.
     */
    private List<String> getImagePaths(List<ImgThumbBean> paths) {
        List<String> uril = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            uril.add(paths.get(i).getImg());
            // The size check sits inside the loop, so it runs only on the single pass made when
            // the list has one entry.
            if (paths.size() == 1) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, decodeFile returns no bitmap but fills outWidth and
                // outHeight; a 1080x1920 photo sets imgWeight 1080 and imgHeight 1920.
                BitmapFactory.decodeFile(paths.get(i).getImg(), opts);
                imgWeight = opts.outWidth;
                imgHeight = opts.outHeight;
            }
        }
        return uril;
    }

    /**
     * Resolves a content Uri to a file path by querying its DATA column and reading the first row;
     * managedQuery ties the cursor's lifetime to the activity.
     */
    public String getPath(Uri uri) {
        String[] projection = {Media.DATA};
        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.renvenix.golo3.seller.R.id.share_voice_result:
                onVoiceResultClick();
                break;
            // Cancelling the clip stops animation and playback, brings back the record area and
            // clears path and time, so sharePhoto treats the post as having no voice.
            case com.renvenix.golo3.seller.R.id.share_cancel_voice_view:
                animaitionStop();
                mediaPlayerStop();
                want_to_say_rlt.setVisibility(View.VISIBLE);
                share_voice_result.setVisibility(View.GONE);
                voiceCancelBtn.setVisibility(View.GONE);
                voiceFilePath = null;
                voice_time = "0";
                break;
            case com.renvenix.golo3.seller.R.id.iv_app_open:
                cityClik();
                break;
            // Opens the picker allowing nine images; this is the initial add button, hidden after
            // the first successful pick.
            case com.renvenix.golo3.seller.R.id.group_picture_add:
                GoloIntentManager.startSelectImageView(CarGroupSharePhotoPublishFragment.this, REQ_SELE_PHONE_CODE, REQ_SELE_PHONE_CODE, 9);
                break;
            case com.renvenix.golo3.seller.R.id.btn_commit:
                // Same guard as the title action: the flag is cleared before sharePhoto, so a
                // second tap is ignored until it is reset.
                if (isCommit) {
                    isCommit = false;
                    sharePhoto();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the location switch by tap parity, starting open at count 0: the first tap (count 1)
     * closes it, the second (count 2) opens it again.
     */
    private void cityClik() {
        cityCount++;
        if (cityCount % 2 == 0) {
            ivCity.setImageResource(com.renvenix.golo3.seller.R.drawable.app_open);
            isCityOpen = true;
        } else {
            ivCity.setImageResource(com.renvenix.golo3.seller.R.drawable.app_close);
            isCityOpen = false;
        }
    }

    /**
     * 发布图片分享
     */
    private void sharePhoto() {
        // Checks run in order: location when enabled, then text or voice, then voice length, then
        // at least one image; each rejection shows a toast and resets isCommit so the user can
        // retry.
        if (isCityOpen && (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon) || TextUtils.isEmpty(address))) {
            Toast.makeText(activity, com.renvenix.golo3.seller.R.string.locating, Toast.LENGTH_SHORT).show();
            isCommit = true;
        } else {
            String shareContentTmp = inputText.getText().toString().trim();
            // Trimmed text is required only when there is no voice clip.
            if (StringUtils.isEmpty(shareContentTmp) && voiceFilePath == null) {
                Toast.makeText(activity,
                        com.renvenix.golo3.seller.R.string.emergency_txt_desc1, Toast.LENGTH_SHORT).show();
                isCommit = true;
            } else {
                try {
                    // A clip longer than 60 seconds stops the send; if voice_time does not parse,
                    // the flag is reset and sending continues.
                    if (Float.parseFloat(voice_time) > 60) {
                        isCommit = true;
                        Toast.makeText(activity, getString(com.renvenix.golo3.seller.R.string.cargroup_infomation_publish_voice_null), 1000).show();
                        return;
                    }
                } catch (Exception e) {
                    isCommit = true;

                }
                // params is final so the upload callback can add imgs and voice before publishing.
                final Map<String, String> params = new HashMap<String, String>();
                // addr is sent only with the switch open; lat and lon are put regardless.
                if (isCityOpen) {
                    params.put("addr", address);
                }
                params.put("gid", groupId);
                params.put("lat", lat);
                params.put("lon", lon);
                params.put("content", shareContentTmp);
                File file = null;
                if (voiceFilePath != null) {
                    file = new File(
                            voiceFilePath);
                }
                // Upload starts only with at least one image; the progress dialog stays up until a
                // failure in the callback or the PUBLISHED event dismisses it.
                if (paths.size() >= 1) {
                    GoloProgressDialog.showProgressDialog(activity,
                            getString(R.string.string_sending));
                    // getImagePaths also records the single image's size used in the callback
                    // below.
                    fileUploadInterfaces.getExtendsParams(getImagePaths(paths),
                            file, null, new FileUploadInterfaces.UpLoadFileCallBack() {
                                @Override
                                public void onResult(JSONObject result) {
                                    if (result != null) {
                                        try {
                                            if (result.has("img")) {

                                                String strImgs = result.getString("img");
                                                // For a single image the returned string is
                                                // rewritten to carry its size. Tracing a value
                                                // shaped like [["A","B"]] with a 1080x1920 image:
                                                // splitting on commas gives [["A" and "B"]];
                                                // brackets are stripped, the suffix #s_W_1080-H_1920
                                                // goes before A's closing quote, and the nested list
                                                // is rebuilt.
                                                if (paths.size() == 1) {
                                                    String[] urls = strImgs.split(",");
                                                    String img_w_h = String.format("%s%s%s%s", "#s_W_", imgWeight, "-H_", imgHeight);
                                                    List<List<String>> imgArray = new ArrayList<List<String>>();
                                                    List<String> imgStr = new ArrayList<String>();
                                                    urls[0] = urls[0].replaceAll("\\[", "");
                                                    urls[0] = String.format("%s%s%s", urls[0].substring(0, urls[0].lastIndexOf("\"")), img_w_h, "\"");
                                                    imgStr.add(urls[0]);
                                                    urls[1] = urls[1].replaceAll("\\]", "");
                                                    imgStr.add(urls[1]);
                                                    imgArray.add(imgStr);
                                                    // String.valueOf on the nested list joins entries
                                                    // with a comma and a space inside brackets, giving
                                                    // [["A#s_W_1080-H_1920", "B"]] for the example
                                                    // above.
                                                    strImgs = String.valueOf(imgArray);
                                                    Log.i("cmn", strImgs);
                                                }
                                                // With several images the string is sent as
                                                // received.
                                                params.put("imgs", strImgs);
                                            }
                                            // Only the first voice entry's url is used; the clip
                                            // length shown in voiceTime is appended after #s_, so
                                            // a label of 12" turns the url into url#s_12.
                                            if (result.has("voice")) {
                                                JSONArray jsonArray = result
                                                        .getJSONArray("voice");
                                                if (jsonArray != null
                                                        && jsonArray.length() != 0) {
                                                    JSONObject jsonObjectInner = jsonArray
                                                            .getJSONObject(0);
                                                    if (jsonObjectInner.has("url")) {
                                                        String strVoice = jsonObjectInner.getString("url");
                                                        if (voiceTime.getText() != null) {
                                                            String voiceLength = voiceTime.getText().toString();
                                                            strVoice = strVoice + "#s_" + voiceLength.substring(0, voiceLength.indexOf("\""));
                                                        }
                                                        params.put("voice", strVoice);
                                                    }
                                                }
                                            }
                                            // publishData runs whether or not img or voice were
                                            // present in the result; its outcome arrives as the
                                            // PUBLISHED event.
                                            carGroupSquareLogic.publishData(params);
                                        } catch (JSONException e) {
                                            // A result that cannot be parsed dismisses the dialog
                                            // and frees the submit guard so the user can retry.
                                            GoloProgressDialog.dismissProgressDialog(activity);
                                            isCommit = true;

                                            Toast.makeText(activity, getString(com.renvenix.golo3.seller.R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        // A null result gets the same handling as a parse error:
                                        // dialog dismissed, guard freed, failure toast.
                                        GoloProgressDialog.dismissProgressDialog(activity);
                                        isCommit = true;

                                        Toast.makeText(activity, getString(com.renvenix.golo3.seller.R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                } else {
                    // No images selected: the toast asks for at least one and at most nine photos.
                    Toast.makeText(activity, "请至少要添加一张照片但不能超过9张", Toast.LENGTH_SHORT).show();
                    isCommit = true;

                }
            }
        }
    }

    @Override
    public void onFinishedRecord(String audioPath, String time) {
        // Stores the finished clip and swaps the record area for the playback row. The time gets a
        // trailing quote mark for display, which the upload callback cuts off again when building
        // the voice suffix.
        voice_time = time;
        voiceTime.setText(time + "\"");
        voiceFilePath = audioPath;
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches on the record button and on the want_to_say area both feed recordVoice and are
        // consumed; other views return false so their normal handling runs.
        boolean flag = true;
        switch (v.getId()) {
            case com.renvenix.golo3.seller.R.id.share_btn_send_voice:
                chat_btn_send_voice.recordVoice(event);
                break;
            case com.renvenix.golo3.seller.R.id.want_to_say_rlt:
                chat_btn_send_voice.recordVoice(event);
                break;
            default:
                flag = false;
                break;
        }
        return flag;
    }

    @Override
    public void onDetach() {
        // Releases what onAttach and initListener set up: ends locating, releases the player,
        // clears the bitmap cache, destroys the upload helper, cancels its pooled threads by
        // class-name key and unsubscribes from publish events. Fields are nulled so a later attach
        // recreates them.
        super.onDetach();
        if (mapLocation != null) {
            mapLocation.locationFinish();
            mapLocation = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (bitMapUtils != null) {
            bitMapUtils.clearMemoryCache();
            bitMapUtils.exitTasksEarly(true);
            bitMapUtils = null;
        }
        if (fileUploadInterfaces != null) {
            fileUploadInterfaces.destroy();
            fileUploadInterfaces = null;
        }
        if (ThreadPoolManager.getInstance(FileUploadInterfaces.class.getName()) != null) {
            ThreadPoolManager.getInstance(FileUploadInterfaces.class.getName()).cancelTaskThreads(FileUploadInterfaces.class.getName(),
                    true);
        }
        if (carGroupSquareLogic != null) {
            carGroupSquareLogic.removeListener(this);
        }

    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... objects) {
        // Handles only PUBLISHED, whose first argument is a status code string; "0" stops voice
        // playback, reports success, sets RESULT_OK and calls GoloActivityManager's
        // finishActivity, anything else shows a failure toast. The guard and the progress dialog
        // are reset in both cases.
        switch (eventID) {
            case CarGroupSquareLogic.PUBLISHED:
                isCommit = true;

                String code = (String) objects[0];
                if (code.equals("0")) {
                    animaitionStop();
                    mediaPlayerStop();
                    Toast.makeText(activity, com.renvenix.golo3.seller.R.string.share_send_suc,
                            Toast.LENGTH_LONG).show();
                    activity.setResult(Activity.RESULT_OK);
                    GoloActivityManager.create().finishActivity();
                } else {
                    Toast.makeText(activity, com.renvenix.golo3.seller.R.string.share_failed_golo,
                            Toast.LENGTH_LONG).show();
                }
                GoloProgressDialog.dismissProgressDialog(activity);
                break;
        }

    }

    private void setSelectImage(List<ImgThumbBean> paths) {
        // Rebuilds the thumbnail row from the list and makes it the current paths. Nine or more
        // images keep only the first nine and draw no add tile; fewer draw each image plus an add
        // tile; an empty or null list draws only the add tile.
        group_get_pic_layout.removeAllViews();
        if (paths != null && paths.size() > 0) {
            if (paths.size() >= 9) {
                // subList is a view backed by the passed list, so removing from it also removes
                // from that list. Example: 12 picked gives thumbnails for entries 0 to 8.
                final List<ImgThumbBean> subList = paths.subList(0, 9);
                this.paths = subList;
                for (int i = 0; i < 9; i++) {
                    RelativeLayout relativeLayout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams paramsSit = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView img = new ImageView(activity);
                    img.setLayoutParams(paramsSit);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Ids start at 1 so each delete icon can align right to its own image inside
                    // the RelativeLayout.
                    img.setId(i + 1);
                    ImageView deleteView = new ImageView(activity);
                    RelativeLayout.LayoutParams paramsS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsS.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    deleteView.setLayoutParams(paramsS);
                    deleteView.setImageResource(com.renvenix.golo3.seller.R.drawable.img_delete);
                    // The tag holds the list index, so a tap removes that entry and redraws; after
                    // one removal the list has eight, so the redraw takes the under-nine branch
                    // and gains an add tile.
                    deleteView.setTag(i);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            subList.remove(index);
                            CarGroupSharePhotoPublishFragment.this.paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });

                    // Thumbnails load through bitMapUtils with the placeholder config built in
                    // onAttach.
                    bitMapUtils.display(img, subList.get(i).getImgthumb(), config);
                    relativeLayout.addView(img);
                    relativeLayout.addView(deleteView);
                    relativeLayout.setLayoutParams(params);
                    group_get_pic_layout.addView(relativeLayout);
                }
            } else {
                int count = paths.size();
                // Under nine, the passed list itself becomes paths, so deletions act on it
                // directly.
                final List<ImgThumbBean> subList = paths;
                this.paths = paths;
                for (int i = 0; i < count; i++) {
                    RelativeLayout relativeLayout = new RelativeLayout(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams paramsSit = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView img = new ImageView(activity);
                    img.setLayoutParams(paramsSit);
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    img.setId(i + 1);
                    ImageView deleteView = new ImageView(activity);
                    RelativeLayout.LayoutParams paramsS = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsS.addRule(RelativeLayout.ALIGN_RIGHT, img.getId());
                    deleteView.setLayoutParams(paramsS);
                    deleteView.setImageResource(com.renvenix.golo3.seller.R.drawable.img_delete);
                    deleteView.setTag(i);
                    deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index = (Integer) v.getTag();
                            subList.remove(index);
                            CarGroupSharePhotoPublishFragment.this.paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });

                    bitMapUtils.display(img, subList.get(i).getImgthumb(), config);
                    relativeLayout.addView(img);
                    relativeLayout.addView(deleteView);
                    relativeLayout.setLayoutParams(params);
                    group_get_pic_layout.addView(relativeLayout);
                }
                // The trailing add tile asks the picker only for the remaining slots, so 6 images
                // leave room for 3.
                RelativeLayout relativeLayout = new RelativeLayout(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams paramsSit = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                ImageView img = new ImageView(activity);
                img.setLayoutParams(paramsSit);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(com.renvenix.golo3.seller.R.drawable.add_bg);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // paths is read at tap time, so the count reflects any deletions made
                        // since the row was drawn.
                        GoloIntentManager.startSelectImageView(CarGroupSharePhotoPublishFragment.this, REQ_SELE_PHONE_CODE, REQ_SELE_PHONE_CODE, 9 - CarGroupSharePhotoPublishFragment.this.paths.size());
                    }
                });
                relativeLayout.addView(img);
                relativeLayout.setLayoutParams(params);
                group_get_pic_layout.addView(relativeLayout);
            }
        } else {
            // Empty state: the add tile alone, added straight to the row without a wrapper, allows
            // a full nine.
            RelativeLayout.LayoutParams paramsSit = new RelativeLayout.LayoutParams(WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView img = new ImageView(activity);
            img.setLayoutParams(paramsSit);
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            img.setImageResource(com.renvenix.golo3.seller.R.drawable.add_bg);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoloIntentManager.startSelectImageView(CarGroupSharePhotoPublishFragment.this, REQ_SELE_PHONE_CODE, REQ_SELE_PHONE_CODE, 9);
                }
            });

            group_get_pic_layout.addView(img);
        }
    }

}
