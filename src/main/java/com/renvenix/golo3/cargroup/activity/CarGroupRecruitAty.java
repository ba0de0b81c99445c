/*
 * Lets the user write a text post with up to six pictures and an optional voice clip, then sends
 * it in one of three modes chosen by the "type" extra: 1 sends a group bulletin straight through
 * gi, 2 uploads files and then sends a group message through gi, and 3 uploads files and then
 * sends an event log through activityLogic, whose reply arrives in onMessageReceive as event 51.
 * The paths list holds the chosen images, and voiceFilePath and voice_time hold the recording.
 * isCommit blocks a second submit until a reply or a failure clears it. Picked images come back in
 * onActivityResult with request code 11 and redraw the thumbnail strip.
 */
package com.renvenix.golo3.cargroup.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.GoloApplication;
import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.afinal.core.BitmapDisplayConfig;
import com.renvenix.golo3.business.event.logic.ActivityLogic;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.friends.interfaces.FileUploadInterfaces;
import com.renvenix.golo3.interfaces.im.group.interfaces.GroupInformationInterface;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.GoloActivityManager;
import com.renvenix.golo3.tools.PropertyListener;
import com.renvenix.golo3.tools.StringUtils;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车队招聘
 * parm type 1 发布招聘 type 2 发布信息type 3发布活动日志
 * voice_time 录音的秒数
 */
public class CarGroupRecruitAty extends BaseActivity implements View.OnClickListener,
        ShareRecordButton.OnFinishedShareRecordListener, View.OnTouchListener, PropertyListener
{
    /**
     * Intent key for the mode. 1, 2 and 3 are handled; any other value leaves the title null and
     * creates neither gi nor activityLogic.
     */
    public static final String EXTRAS_TYPE = "type";
    /**
     * Created in initView only for types 1 and 2, so it stays null for type 3.
     */
    private GroupInformationInterface gi;
    private FileUploadInterfaces fileUploadInterfaces;
    /**
     * Used only for type 3; it is registered for event 51, which onMessageReceive handles.
     */
    private ActivityLogic activityLogic;
    private LinearLayout group_upload_select, group_get_pic_layout, share_voice_result;
    private ImageView imgViewAdd, iv_voice;
    private RelativeLayout want_to_say_rlt;
    private int type;
    private EditText etxt_recruit;
    /**
     * group_id is read for types 1 and 2, event_id only for type 3; the other one stays null.
     */
    private String group_id, event_id;
    private Button btn_commit, voiceCancelBtn;
    private FinalBitmap aFinal;
    private AnimationDrawable animaition;
    private TextView voiceTime;
    private ShareRecordButton chat_btn_send_voice;
    /**
     * Current image selection. setSelectImage replaces it with at most six items, sometimes a
     * subList view of another list, and it becomes null if the picker returns no list.
     */
    private List<ImgThumbBean> paths;
    private BitmapDisplayConfig config;//图片加载的配置
    /**
     * Recorded length in seconds as text; "0" means no recording, and commit refuses anything
     * above 60.
     */
    private String voice_time = "0";
    private MediaPlayer mp;
    /**
     * Null means no recording is attached, so no voice file is uploaded.
     */
    private String voiceFilePath = null;
    /**
     * imgWeight and imgHeight are filled by getImagePaths only when exactly one image is chosen;
     * publish adds them to that single image URL.
     */
    private int imgWeight;
    private int imgHeight;
    /**
     * Guards against submitting twice; every failure branch and every server reply sets it back to
     * false.
     */
    private boolean isCommit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is missing, which matches none of the branches below.
        type = getIntent().getIntExtra(EXTRAS_TYPE, 0);
        String title = null;
        if (type == 1)
        {// 发布招聘
            group_id = getIntent().getStringExtra("group_id");
            title = getString(R.string.cargroup_infomation_recruit);
        }
        else if (type == 2)
        {// 发布信息
            group_id = getIntent().getStringExtra("group_id");
            title = getString(R.string.cargroup_infomation_message);
        }
        else if (type == 3)
        {// 发布活动日志
            event_id = getIntent().getStringExtra("event_id");
            title = getString(R.string.event_log);
        }
        // Builds the title bar with one right-hand confirm icon; a tap on it reaches rightClick
        // and then commit.
        initView(title, R.layout.cargroup_recruit, new int[]
        { com.renvenix.golo3.map.R.drawable.titlebar_sure_icon });
        // Must run after type is set, because it creates the backend object and the hint text per
        // type.
        initView();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Stops any playing clip and its animation when the screen is no longer visible.
        animaitionStop();
        mediaPlayerStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        aFinal.clearMemoryCache();
        if (aFinal != null)
        {
            aFinal.exitTasksEarly(true);
            aFinal = null;
        }
        if (activityLogic != null)
        {
            // Unregisters so ActivityLogic no longer calls onMessageReceive on this finished
            // activity.
            activityLogic.removeListener(this);
        }
        if (gi != null)
        {
            gi.destroy();
        }
        if (fileUploadInterfaces != null)
        {
            fileUploadInterfaces.destroy();
            fileUploadInterfaces = null;
        }
        if (mp != null)
        {
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void rightClick(int index)
    {
        super.rightClick(index);
        // The title bar confirm button does the same as btn_commit.
        commit();
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.share_voice_result:// 播放录音
                onVoiceResultClick();
                break;
            // Returns to the no-recording state: the prompt area shows again, and the reset path
            // and length mean commit sends no voice file and passes the 60-second check.
            case R.id.share_cancel_voice_view:// 取消录音
                animaitionStop();
                mediaPlayerStop();
                want_to_say_rlt.setVisibility(View.VISIBLE);
                share_voice_result.setVisibility(View.GONE);
                voiceCancelBtn.setVisibility(View.GONE);
                voiceFilePath = null;
                voice_time = "0";
                break;
            case R.id.group_upload_select:// 添加图片
                // Both add entries open the picker with request code 11 and a limit of 6, whatever
                // is already chosen; the result comes back in onActivityResult.
                GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11, 2, 6);
                break;
            case R.id.group_picture_add:// 添加图片
                GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11, 2, 6);
                break;
            case R.id.btn_commit:
                commit();
                break;
            default:
                break;
        }
    }

    /**
     * 发布内容提交
     */
    public void commit()
    {
        // The flag is set before validation, so each early return below must clear it; the async
        // paths clear it in their callbacks.
        if (!isCommit)
        {
            isCommit = true;
            String content = etxt_recruit.getText().toString().trim();
            // Checked after trimming, so whitespace alone counts as empty.
            if (StringUtils.isEmpty(content))
            {
                Toast.makeText(context, getString(R.string.cargroup_infomation_publish_content_null), Toast.LENGTH_LONG)
                        .show();
                isCommit = false;
            }
            else
            {
                // Bulletins and event logs need at least one image; a group message (type 2) may
                // be text only.
                if (type == 1 || type == 3)
                {// 发布招聘、发布活动日志 至少需要一张图片
                    if (paths == null || paths.size() < 1)
                    {
                        Toast.makeText(context, getString(R.string.cargroup_infomation_publish_pic_null), Toast.LENGTH_LONG)
                                .show();
                        isCommit = false;
                        return;
                    }
                }
                try
                {
                    // Example: a 75-second recording gives "75", 75f > 60f, and the post is
                    // refused; the default "0" passes.
                    if (Float.parseFloat(voice_time) > 60f)
                    {
                        Toast.makeText(context, getString(R.string.cargroup_infomation_publish_voice_null), Toast.LENGTH_LONG)
                                .show();
                        isCommit = false;
                        return;
                    }
                }
                catch (Exception e)
                {
                    isCommit = false;
                    e.printStackTrace();
                }
                // Every reply and failure path after this point dismisses this dialog.
                GoloProgressDialog.showProgressDialog(context,
                        getString(com.renvenix.golo3.map.R.string.string_sending));
                if (type == 1)
                {
                    // Type 1 passes the local image paths and voice path straight to gi, without
                    // the separate upload step in publish.
                    gi.putGroupBulletin(group_id, content, getImagePaths(paths), voiceFilePath,
                            new HttpResponseCallBack() {
                                @Override
                                public void onResponse(int stateCode, int cmdCode, int code, String msg)
                                {
                                    // Cleared for both success and failure so the user can retry.
                                    isCommit = false;
                                    if (code == 0)
                                    {
                                        Toast.makeText(context, getString(R.string.cargroup_infomation_publish_success), Toast.LENGTH_LONG)
                                                .show();
                                        animaitionStop();
                                        mediaPlayerStop();
                                        // Closes this screen only after the server returns code 0.
                                        GoloActivityManager.create().finishActivity();
                                    }
                                    else
                                    {
                                        Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    GoloProgressDialog.dismissProgressDialog(context);
                                }
                            });
                }
                else if (type == 2)// 发布车友消息
                {
                    publishCarGroupMessage(content);
                }
                else if (type == 3)
                {
                    publishEventLogs(content);
                }
            }
        }
    }

    private void initView()
    {
        group_upload_select = (LinearLayout) findViewById(R.id.group_upload_select);
        group_upload_select.setOnClickListener(this);
        group_get_pic_layout = (LinearLayout) findViewById(R.id.group_get_pic_layout);
        etxt_recruit = (EditText) findViewById(R.id.etxt_recruit);
        // The type decides which backend is created: gi for 1 and 2, activityLogic for 3.
        if (type == 1)
        {
            gi = new GroupInformationInterface(this);
            etxt_recruit.setHint(R.string.cargroup_infomation_input_bull);
        }
        else if (type == 2)
        {
            gi = new GroupInformationInterface(this);
            etxt_recruit.setHint(R.string.cargroup_infomation_message_content_publish);
        }
        else if (type == 3)
        {
            etxt_recruit.setHint(R.string.cargroup_infomation_message_content_publish);
            if (activityLogic == null)
            {
                activityLogic = ActivityLogic.getInstance(this);
            }
            // Listens for event 51, the event-log reply handled in onMessageReceive.
            activityLogic.setListener(ActivityLogic.PUBLISH_LOGS, this);
        }
        // Starts empty, so commit's null check only matters after gotlocalPic has stored a null
        // result.
        paths = new ArrayList<ImgThumbBean>();
        config = new BitmapDisplayConfig();
        aFinal = new FinalBitmap(this);// 获取缓存实例
        imgViewAdd = (ImageView) findViewById(R.id.group_picture_add);
        imgViewAdd.setOnClickListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        want_to_say_rlt = (RelativeLayout) findViewById(R.id.want_to_say_rlt);
        share_voice_result = (LinearLayout) findViewById(R.id.share_voice_result);
        voiceTime = (TextView) findViewById(R.id.share_compose_voice_time);
        voiceCancelBtn = (Button) findViewById(R.id.share_cancel_voice_view);
        chat_btn_send_voice = (ShareRecordButton) findViewById(R.id.share_btn_send_voice);
        iv_voice = (ImageView) findViewById(R.id.share_btn_play_record);
        // Touches on both the prompt area and the record button go to recordVoice; the finished
        // clip arrives in onFinishedRecord.
        want_to_say_rlt.setOnTouchListener(this);
        chat_btn_send_voice.setOnTouchListener(this);
        chat_btn_send_voice.setOnFinishedShareRecordListener(this);
        // A single player is reused for every playback; onVoiceResultClick resets it before each
        // play.
        mp = new MediaPlayer();
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp)
            {
                animaitionStop();
                // Puts the static icon back once playback ends on its own.
                iv_voice.setImageResource(R.drawable.share_voice_3);
            }
        });
        share_voice_result.setOnClickListener(this);
        voiceCancelBtn.setOnClickListener(this);
        if (fileUploadInterfaces == null)
        {
            fileUploadInterfaces = new FileUploadInterfaces(this);
        }
    }

    /**
     * 录音播放动画停止
     */
    private void animaitionStop()
    {
        // Does nothing unless the animation is running; otherwise it rewinds to the first frame
        // and shows the static icon.
        if (animaition != null && animaition.isRunning())
        {
            animaition.stop();
            animaition.selectDrawable(0);
            iv_voice.setImageResource(R.drawable.share_voice_3);
        }
    }

    /**
     * 关闭录音播放器
     */
    private void mediaPlayerStop()
    {
        // Stops only while playing; the player is kept so it can be reset and reused.
        if (mp != null && mp.isPlaying())
        {
            mp.stop();
        }
    }

    /**
     * 活动回传
     *
     * @param :requestCode
     * @param :resultCode
     * @param :data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick changes nothing.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case 11:
                    // Hides the fixed add button; setSelectImage draws its own add tile while
                    // fewer than six images are chosen.
                    imgViewAdd.setVisibility(View.GONE);
                    gotlocalPic(data);
                    break;
            }
        }
    }

    /**
     * 获取本地相册的图片
     *
     * @param :data
     */
    private void gotlocalPic(Intent data)
    {
        // The picker returns its selection as a serializable list under "paths".
        ArrayList<ImgThumbBean> result = (ArrayList<ImgThumbBean>) data
                .getSerializableExtra("paths");
        if (paths != null)
        {
            // A result of fewer than six is appended, and six or more replaces the selection.
            // Example: 2 chosen + 3 returned gives 5; 4 + 5 gives 9, which setSelectImage trims to
            // the first 6.
            if (result != null && result.size() < 6)
            {
                paths.addAll(result);
            }
            else
            {
                paths = result;
            }
            setSelectImage(paths);
        }
        else
        {
            // With no current list the result is used as is, even if it is null.
            paths = result;
            setSelectImage(paths);
        }
    }

    /**
     * 此处调用非常重要，发布时文件时请调用此方法
     *
     * @param content
     */
    public void publishEventLogs(String content)
    {
        // Event logs send event_id and content; a voice file is added only when a recording
        // exists.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("event_id", event_id);
        params.put("content", content);
        File file = null;
        if (voiceFilePath != null)
        {
            file = new File(voiceFilePath);
        }
        publish(params, file);
    }

    /**
     * 此处调用非常重要，发布时文件时请调用此方法 发布车友消息
     *
     * @param content
     */
    public void publishCarGroupMessage(String content)
    {
        // Group messages send gid instead of event_id; the rest matches publishEventLogs.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("gid", group_id);
        params.put("content", content);
        File file = null;
        if (voiceFilePath != null)
        {
            file = new File(voiceFilePath);
        }
        publish(params, file);
    }

    /**
     * 发布方法
     *
     * @param params
     * @param file
     */
    public void publish(final HashMap<String, String> params, File file)
    {
        // 图片上传
        fileUploadInterfaces.getExtendsParams(getImagePaths(paths), file, null, new FileUploadInterfaces.UpLoadFileCallBack() {
            // Receives the upload reply. "img" and "voice" entries are turned into params, and the
            // post is then sent by type; type 1 never comes here.
            @Override
            public void onResult(JSONObject result)
            {
                // A non-null reply is read for uploaded file URLs; a null one goes to the fallback
                // at the bottom.
                if (result != null)
                {
                    try
                    {
                        if (result.has("img"))
                        {
                            String imgUrls = result.getString("img");
                            // With a single image the URL text is reshaped and a size suffix
                            // added. imgWeight and imgHeight were set when getImagePaths ran for
                            // this upload's arguments.
                            if (paths.size() == 1)
                            {
                                // Splits on commas and uses only the first two parts, so the text
                                // must hold at least two parts and a quote in the first.
                                String[] strArr = imgUrls.split(",");
                                // Example: a 640x480 image gives "#s_W_640-H_480".
                                String img_w_h = String.format("%s%s%s%s", "#s_W_", imgWeight, "-H_", imgHeight);
                                List<List<String>> image = new ArrayList<List<String>>();
                                List<String> img = new ArrayList<String>();
                                // 去掉 [ 并在最后一个引号前加上图片宽高
                                String s = strArr[0].replaceAll("\\[", "");
                                // Example: img ["u1","u2"] becomes "u1#s_W_640-H_480" and "u2",
                                // and String.valueOf of the nested list gives
                                // [["u1#s_W_640-H_480", "u2"]].
                                s = String.format("%s%s%s", (s.substring(0, s.lastIndexOf("\""))), img_w_h, "\"");
                                img.add(s);
                                // 去掉末尾的 ]
                                s = strArr[1].replaceAll("\\]", "");
                                img.add(s);
                                image.add(img);
                                imgUrls = String.valueOf(image);
                                Log.i("cmn", imgUrls);
                            }
                            // With several images the "img" text is passed on unchanged.
                            params.put("imgs", imgUrls);
                        }
                        if (result.has("voice"))
                        {
                            // Only the first voice entry is used.
                            JSONArray voice = result.getJSONArray("voice");
                            if (voice != null && voice.length() != 0)
                            {
                                JSONObject obj = voice.getJSONObject(0);
                                if (obj.has("url"))
                                {
                                    String strVoice = obj.getString("url");
                                    if (voiceTime.getText() != null)
                                    {
                                        String voiceLength = voiceTime.getText().toString();
                                        // The label reads like 12" (set in onFinishedRecord), so
                                        // cutting at the quote gives "12", and the URL becomes
                                        // url#s_12.
                                        strVoice = strVoice + "#s_" + voiceLength.substring(0, voiceLength.indexOf("\""));
                                    }
                                    params.put("voice", strVoice);
                                }
                            }
                        }
                        // Type 2 finishes in publishGroupMessage; type 3 goes to activityLogic,
                        // whose reply arrives later as event 51.
                        if (type == 2)// 发布车友消息
                        {
                            publishGroupMessage(params);
                        }
                        else if (type == 3)
                        {
                            activityLogic.publishEventLogs(params);
                        }
                    }
                    catch (JSONException e)
                    {
                        // A malformed reply resets the dialog and flag so the user can try again.
                        GoloProgressDialog.dismissProgressDialog(context);
                        isCommit = false;
                        Toast.makeText(context, getString(R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
                else
                {
                    // With no reply, only a type 2 post without a recording goes ahead, carrying
                    // just gid and content; every other case fails and resets.
                    if (type == 2 && voiceFilePath == null)
                    {
                        publishGroupMessage(params);
                    }
                    else
                    {
                        GoloProgressDialog.dismissProgressDialog(context);
                        isCommit = false;
                        Toast.makeText(context, getString(R.string.cargroup_infomation_file_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 发布车友信息
     *
     * @param params
     */
    private void publishGroupMessage(HashMap<String, String> params)
    {
        // Sends the collected params. Both branches clear isCommit and dismiss the dialog.
        gi.publishCarGroupMessage(params, new HttpResponseEntityCallBack<JSONObject>() {
            @Override
            public void onResponse(int stateCode, int cmdCode, int code, String msg,
                                   JSONObject result)
            {
                isCommit = false;
                if (code == 0)
                {
                    animaitionStop();
                    mediaPlayerStop();
                    Toast.makeText(context, getString(R.string.cargroup_infomation_publish_success_message), Toast.LENGTH_LONG)
                            .show();
                    // Only this path sets RESULT_OK for the caller before closing.
                    setResult(RESULT_OK);
                    GoloActivityManager.create().finishActivity();
                }
                else
                {
                    Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                            .show();
                }
                GoloProgressDialog.dismissProgressDialog(context);
            }
        });
    }

    private void setSelectImage(final List<ImgThumbBean> list)
    {
        // The strip is rebuilt from scratch on every call, including after a delete.
        group_get_pic_layout.removeAllViews();
        if (list != null && list.size() > 0)
        {
            // Six or more: only the first six are shown, paths becomes a subList view of list, and
            // no add tile is drawn.
            if (list.size() >= 6)
            {
                final List<ImgThumbBean> subList = list.subList(0, 6);
                paths = subList;
                for (int i = 0; i < 6; i++)
                {
                    RelativeLayout layout = new RelativeLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
                            WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView pic = new ImageView(context);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Ids 1 to 6 give each thumbnail an id that its delete icon can align to on
                    // the right.
                    pic.setId(i + 1);
                    ImageView delete = new ImageView(context);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    // The tag holds the position so the click handler knows which item to remove.
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            int index = (Integer) v.getTag();
                            // Removing from the subList view also removes the item from the list
                            // behind it; the redraw then has at most five items and shows the add
                            // tile.
                            subList.remove(index);
                            paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    // Thumbnails load from getImgthumb through the FinalBitmap cache; uploads use
                    // getImg.
                    aFinal.display(pic, subList.get(i).getImgthumb(), config);// 加载图片
                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
            }
            else
            {
                // Fewer than six: all are shown, paths points at the same list, and an add tile
                // follows.
                int count = list.size();
                final List<ImgThumbBean> subList = list;
                paths = list;
                for (int i = 0; i < count; i++)
                {
                    RelativeLayout layout = new RelativeLayout(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
                            WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                    ImageView pic = new ImageView(context);
                    pic.setLayoutParams(picParams);
                    pic.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    pic.setId(i + 1);
                    ImageView delete = new ImageView(context);
                    RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    deleteParams.addRule(RelativeLayout.ALIGN_RIGHT, pic.getId());
                    delete.setLayoutParams(deleteParams);
                    delete.setImageResource(R.drawable.img_delete);
                    delete.setTag(i);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            // Same removal as above, but here subList is the full list, so the
                            // item is removed from paths itself.
                            int index = (Integer) v.getTag();
                            subList.remove(index);
                            paths = subList;
                            group_get_pic_layout.removeAllViews();
                            setSelectImage(subList);
                        }
                    });
                    aFinal.display(pic, subList.get(i).getImgthumb(), config);// 加载图片
                    layout.addView(pic);
                    layout.addView(delete);
                    layout.setLayoutParams(params);
                    group_get_pic_layout.addView(layout);
                }
                RelativeLayout layout = new RelativeLayout(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(
                        WindowUtils.dip2px(46), WindowUtils.dip2px(46));
                ImageView add = new ImageView(context);
                add.setLayoutParams(picParams);
                add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                add.setImageResource(R.drawable.add_bg);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        // The picker limit is the free slots: with 4 chosen it opens with 2.
                        GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this,
                                11, 2, 6 - paths.size());
                    }
                });
                layout.addView(add);
                layout.setLayoutParams(params);
                group_get_pic_layout.addView(layout);
            }
        }
        else
        {
            // Empty or null list: only an add tile is drawn, and paths is not reassigned.
            RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(
                    WindowUtils.dip2px(46), WindowUtils.dip2px(46));
            ImageView add = new ImageView(context);
            add.setLayoutParams(addParams);
            add.setScaleType(ImageView.ScaleType.CENTER_CROP);
            add.setImageResource(R.drawable.add_bg);
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    GoloIntentManager.startSelectImageView(CarGroupRecruitAty.this, 11,
                            2, 6);
                }
            });
            group_get_pic_layout.addView(add);
        }
    }

    @Override
    public void onFinishedRecord(String audioPath, String time)
    {
        // Stores the length as given; commit later parses it as a float for the 60-second limit.
        String voiceTimeStr = time;
        voice_time = voiceTimeStr;
        // The trailing quote is where publish cuts the label to recover the seconds.
        voiceTime.setText(time + "\"");
        voiceFilePath = audioPath;
        // Hides the record prompt and shows the playback row and cancel button instead.
        want_to_say_rlt.setVisibility(View.GONE);
        share_voice_result.setVisibility(View.VISIBLE);
        voiceCancelBtn.setVisibility(View.VISIBLE);
    }

    public void onVoiceResultClick()
    {
        // Does nothing when no recording exists.
        if (voiceFilePath != null)
        {
            // 启动播放动画
            iv_voice.setImageResource(R.drawable.voice_play_animation);
            // The cast relies on voice_play_animation being an AnimationDrawable resource.
            animaition = (AnimationDrawable) iv_voice.getDrawable();
            // Rewinds and restarts the animation so each tap plays it from the first frame.
            animaition.selectDrawable(0);
            if (animaition.isRunning())
            {
                animaition.stop();
                animaition.selectDrawable(0);
            }
            animaition.start();
            try
            {
                // The reset returns the reused player to idle so a new data source can be set on
                // every tap.
                mp.reset();
                mp.setDataSource(voiceFilePath);
                mp.prepare();
                mp.start();
            }
            catch (IllegalArgumentException e)
            {
                // Playback errors are only logged; the animation keeps running until
                // animaitionStop is called.
                e.printStackTrace();
            }
            catch (SecurityException e)
            {
                e.printStackTrace();
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将bean转换成集合
     *
     * @param list
     * @return
     */
    private List<String> getImagePaths(List<ImgThumbBean> list)
    {
        // Returns the full image paths from getImg in list order; the list must not be null.
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++)
        {
            urls.add(list.get(i).getImg());
            // Size is read only for a single image, from its full image file, and decodes bounds
            // only, without loading pixels.
            if (list.size() == 1)
            {
                // 只读取单张图片的宽高
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(list.get(i).getImg(), options);
                imgWeight = options.outWidth;
                imgHeight = options.outHeight;
            }
        }
        return urls;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        switch (v.getId())
        {
            // Returns true so the record button gets the whole touch sequence it needs to start
            // and stop recording.
            case R.id.share_btn_send_voice:
                chat_btn_send_voice.recordVoice(event);
                return true;
            case R.id.want_to_say_rlt:
                chat_btn_send_voice.recordVoice(event);
                return true;
        }
        // Touches on any other view are not consumed.
        return false;
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... arg)
    {
        switch (eventID)
        {
            // Event-log reply from activityLogic; arg[0] is its return code as a string, and "0"
            // means success.
            case ActivityLogic.PUBLISH_LOGS:// 发布活动日志
                GoloProgressDialog.dismissProgressDialog(context);
                isCommit = false;
                // The cast and equals call expect arg[0] to be a non-null String.
                String returnCode = (String) arg[0];
                if (returnCode.equals("0"))
                {
                    animaitionStop();
                    mediaPlayerStop();
                    // The toast uses the application context, since the activity finishes on the
                    // next line.
                    Toast.makeText(GoloApplication.context, R.string.event_publish_logs_suc, Toast.LENGTH_LONG).show();
                    GoloActivityManager.create().finishActivity();
                }
                else
                {
                    Toast.makeText(context, getString(R.string.event_publish_fail), Toast.LENGTH_LONG)
                            .show();
                }
                break;
        }
    }
}
