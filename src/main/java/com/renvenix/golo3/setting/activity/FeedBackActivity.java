/*
 * Shows a feedback screen whose list header holds a submission form (problem type, title, body, up
 * to six image attachments and one file), with earlier feedback entries as the list rows below it.
 * init wires every header widget and then fetches the first history page; OnLoadMore appends later
 * pages to the same feedbacks list. Submitting first calls addFeedback, and only after that
 * returns a titled entity does it send attachments through uploadFeedbackFile, keyed by the
 * fback_file_id built at submit time. The pics list is shared by the image grid adapter,
 * onActivityResult and the submit handler, and it uses the literal "add" as a placeholder tile for
 * picking another image.
 */
package com.renvenix.golo3.setting.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.renvenix.golo3.afinal.FinalBitmap;
import com.renvenix.golo3.config.ApplicationConfig;
import com.renvenix.golo3.control.BaseActivity;
import com.renvenix.golo3.interfaces.im.mine.interfaces.AboutSoftwareInterface;
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.FolderActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.utils.LanguageUtils;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;

import java.util.ArrayList;

/**
 * Implements the list's load-more hook, so historyList calls OnLoadMore when it wants the next
 * page.
 */
public class FeedBackActivity extends BaseActivity implements
        RefreshListView.IOnLoadMoreListener {
    /**
     * Client for every feedback request; it is created in init, so all handlers rely on init
     * having run from onCreate.
     */
    private AboutSoftwareInterface aboutsoftwareinterface;
    private FeedbackListAdapter adapter;
    private ImageGridViewAdapter imageAdapter;
    private RefreshListView historyList;
    /**
     * Backing list for the history adapter; the first page's list replaces it, new submissions are
     * inserted at its front and later pages are appended at its end.
     */
    private ArrayList<FeedbackEntity> feedbacks = new ArrayList<FeedbackEntity>();
    private MyRadioGroup radioGroup;
    private RadioButton appButton;
    private RadioButton jointButton;
    private EditText title;
    private EditText content;
    private TextView problemType_tv;
    private ImageView chooseImage;
    private ImageView chooseFile;
    private TextView divider;
    private LinearLayout showLayout;
    private LinearLayout fileShowLayout;
    private ImageView delFile;
    private TextView fileName;
    private MyShareGridView images;
    /**
     * Picked image paths followed by the "add" placeholder while fewer than six real images are
     * held; the grid adapter renders it and the submit handler reads it by position.
     */
    private ArrayList<String> pics = new ArrayList<String>();
    private Button submit;
    /**
     * Request codes passed to startActivityForResult so that onActivityResult can tell the image
     * picker's result from the file picker's.
     */
    private static final int SELECT_PHOTO = 0X08;
    private static final int SELECT_FILE_MARK = 0X09;
    /**
     * Path of the single attached file, or null when none is chosen; the file picker result sets
     * it and the delete icon clears it.
     */
    private String filePath = null;
    /**
     * Problem type sent with addFeedback: 0 when the initially checked radio button is selected, 1
     * otherwise; it stays 0 until the radio group reports a change.
     */
    private int type;
    private FinalBitmap finalBitmap;
    /**
     * Next page number to request; starts at 1 and becomes 2 after the first page loads
     * successfully.
     */
    private int page = 1;
    private final int PAGE_SIZE = 10;
    private TextView radio_golo_app_tv, radio_golo_joint_tv;
    /**
     * Links a submitted entry to its uploaded attachments; rebuilt on every submit.
     */
    private String fback_file_id;
    private String sys_VERSION;
    private String Product_Model;
    /**
     * Read after a successful submission to decide whether to show the upload-failure toast;
     * starts as "0", and the upload callback writes String.valueOf(code) only when code is 0.
     */
    private String uploadCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must set the layout first, because init looks up feedback_history_list on the
        // activity.
        initView(R.string.help_feedbacks, R.layout.im_activity_feed_back);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void init() {
        // Builds all state and listeners in one pass: the form lives in a separately inflated
        // header view that is attached to historyList before its adapter is set, and the first
        // history page is requested last.
        aboutsoftwareinterface = new AboutSoftwareInterface(
                ApplicationConfig.context);
        finalBitmap = new FinalBitmap(this);
        imageAdapter = new ImageGridViewAdapter();
        adapter = new FeedbackListAdapter();
        // Inflated with no parent so it can be added as a list header; every form widget is found
        // through head, not through the activity.
        View head = LayoutInflater.from(this).inflate(
                R.layout.im_activity_feed_back_head, null);
        radioGroup = (MyRadioGroup) head.findViewById(R.id.radioGroup);
        appButton = (RadioButton) head.findViewById(R.id.radio_golo_app);
        jointButton = (RadioButton) head.findViewById(R.id.radio_golo_joint);
        // 美容师端隐藏问题类型
        if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
            problemType_tv = (TextView) head.findViewById(R.id.problemtype_tv);
            problemType_tv.setVisibility(View.GONE);
            radioGroup.setVisibility(View.GONE);
        }
        radio_golo_app_tv = (TextView) head
                .findViewById(R.id.radio_golo_app_tv);
        radio_golo_joint_tv = (TextView) head
                .findViewById(R.id.radio_golo_joint_tv);
        // 技师端
        if (ApplicationConfig.APP_ID.equals("141")) {
            radio_golo_app_tv.setText(getString(R.string.technician_app));
            radio_golo_joint_tv.setText(getString(R.string.technician_box));
        }
        // Captured once, before any user input, so that the listener compares later selections
        // against the button the layout checks by default.
        final int id = radioGroup.getCheckedRadioButtonId();
        radioGroup
                .setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(MyRadioGroup group,
                            int checkedId) {
                        if (checkedId == id) {
                            type = 0;
                        } else {
                            type = 1;
                        }
                    }

                });
        title = (EditText) head.findViewById(R.id.et_problem_title);
        content = (EditText) head.findViewById(R.id.et_feedback);
        chooseImage = (ImageView) head
                .findViewById(R.id.upload_accessory_photo_image);
        chooseFile = (ImageView) head
                .findViewById(R.id.upload_accessory_file_image);
        divider = (TextView) head.findViewById(R.id.grey_line);
        showLayout = (LinearLayout) head
                .findViewById(R.id.upload_accessory_image_show);
        fileShowLayout = (LinearLayout) head.findViewById(R.id.share_file_show);
        fileName = (TextView) head.findViewById(R.id.share_file_name);
        delFile = (ImageView) head.findViewById(R.id.file_delete_iv);
        images = (MyShareGridView) head.findViewById(R.id.share_grid_view_image);
        images.setAdapter(imageAdapter);
        submit = (Button) head.findViewById(R.id.btn_submit);
        // The history list comes from the activity layout, and head is added before setAdapter, so
        // the form scrolls as the list's first item.
        historyList = (RefreshListView) findViewById(R.id.feedback_history_list);
        historyList.setOnLoadMoreListener(this);
        historyList.addHeaderView(head);
        historyList.setAdapter(adapter);

        // Android release string and device model, sent with each feedback entry.
        sys_VERSION = Build.VERSION.RELEASE;
        Product_Model = Build.MODEL;
        // Removes the attached file. The shared attachment container and divider are hidden only
        // when the image grid is not on screen, because the same container also holds the grid.
        delFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fileName.setText("");
                filePath = null;
                fileShowLayout.setVisibility(View.GONE);
                if (!images.isShown()) {
                    divider.setVisibility(View.GONE);
                    showLayout.setVisibility(View.GONE);
                }
            }
        });

        // Opens the picker only while the grid is hidden, that is, before any image is attached;
        // after that, more images are added through the grid's "add" tile.
        chooseImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!images.isShown()) {
                    addImage();
                }
            }
        });

        // Opens FolderActivity; the chosen path comes back in onActivityResult under
        // SELECT_FILE_MARK.
        chooseFile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intentSelectFile = new Intent();
                intentSelectFile.setClass(FeedBackActivity.this,
                        FolderActivity.class);
                startActivityForResult(intentSelectFile, SELECT_FILE_MARK);
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Title and body must both be non-empty; each failed check shows its own toast and
                // returns before any request is made.
                if (TextUtils.isEmpty(title.getText())) {
                    Toast.makeText(FeedBackActivity.this,
                            R.string.feedback_title_not_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (TextUtils.isEmpty(content.getText())) {
                    Toast.makeText(FeedBackActivity.this,
                            R.string.feedback_content_not_null,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // User id followed by whole seconds since the epoch; for example, user id "42"
                    // at 1,234,567 ms gives "421234". The same value goes to both addFeedback and
                    // uploadFeedbackFile, so the two requests share one key.
                    fback_file_id = ApplicationConfig.getUserId()
                            + System.currentTimeMillis() / 1000L;
                    // For app id 721 the type controls are hidden, so type is forced to 0 whatever
                    // the radio state.
                    if (ApplicationConfig.APP_ID.equalsIgnoreCase("721")) {
                        type = 0;
                    }
                    // The network check runs before the dialog is shown; without a network only a
                    // toast appears and nothing is sent.
                    if (Utils.isNetworkAccessiable(FeedBackActivity.this)) {
                        // Shown before the request; the response branches below dismiss it.
                        GoloProgressDialog.showProgressDialog(context,
                                com.renvenix.golo3.map.R.string.string_sending);
                        aboutsoftwareinterface.addFeedback(type, title.getText()
                                .toString(), content.getText().toString(),
                                fback_file_id, LanguageUtils.getlanguage(),
                                Product_Model, sys_VERSION,
                                new HttpResponseEntityCallBack<FeedbackEntity>() {

                                    @Override
                                    public void onResponse(int stateCode,
                                            int cmdCode, int code, String msg,
                                            FeedbackEntity result) {
                                        FeedbackEntity entity;
                                        // Only states 4 and 3 are handled; any other state leaves
                                        // the dialog and the form untouched.
                                        switch (stateCode) {
                                        case 4: // 网络请求成功
                                            if (code == 0
                                                    && result != null) {
                                                entity = result;
                                                // The entry counts as created only when it carries a
                                                // title; attachments are then uploaded only if there
                                                // is at least one pics entry or a file path.
                                                if (entity != null
                                                        && entity.getTitle() != null) {
                                                    if ((pics != null && pics
                                                            .size() > 0)
                                                            || !TextUtils
                                                                    .isEmpty(filePath)) {
                                                        String pic1 = null;
                                                        String pic2 = null;
                                                        String pic3 = null;
                                                        String pic4 = null;
                                                        String pic5 = null;
                                                        String pic6 = null;
                                                        // Maps the list to six picture slots, treating the
                                                        // size as real images plus one trailing "add"
                                                        // placeholder: ["a","b","add"] has size 3 and yields
                                                        // pic1 "a" and pic2 "b". Sizes 1 and 6 check the
                                                        // entry itself, because a lone entry may be just the
                                                        // placeholder and six entries may be six real images
                                                        // with no placeholder.
                                                        switch (pics.size()) {
                                                        case 1:
                                                            if (pics.get(0)
                                                                    .equals(
                                                                            "add")) {
                                                                pic1 = null;
                                                            } else {
                                                                pic1 = pics
                                                                        .get(0);
                                                            }
                                                            pic2 = null;
                                                            pic3 = null;
                                                            pic4 = null;
                                                            pic5 = null;
                                                            break;
                                                        case 2:
                                                            pic1 = pics.get(0);
                                                            pic2 = null;
                                                            pic3 = null;
                                                            pic4 = null;
                                                            pic5 = null;
                                                            break;
                                                        case 3:
                                                            pic1 = pics.get(0);
                                                            pic2 = pics.get(1);
                                                            pic3 = null;
                                                            pic4 = null;
                                                            pic5 = null;
                                                            break;
                                                        case 4:
                                                            pic1 = pics.get(0);
                                                            pic2 = pics.get(1);
                                                            pic3 = pics.get(2);
                                                            pic4 = null;
                                                            pic5 = null;
                                                            break;
                                                        case 5:
                                                            pic1 = pics.get(0);
                                                            pic2 = pics.get(1);
                                                            pic3 = pics.get(2);
                                                            pic4 = pics.get(3);
                                                            pic5 = null;
                                                            break;
                                                        case 6:
                                                            pic1 = pics.get(0);
                                                            pic2 = pics.get(1);
                                                            pic3 = pics.get(2);
                                                            pic4 = pics.get(3);
                                                            pic5 = pics.get(4);
                                                            if (pics.get(5)
                                                                    .equals(
                                                                            "add")) {
                                                                pic6 = null;
                                                            } else {
                                                                pic6 = pics
                                                                        .get(5);
                                                            }
                                                            break;
                                                        }
                                                        // Also runs when only a file is attached, in which
                                                        // case all picture slots are null and filePath
                                                        // carries the attachment.
                                                        aboutsoftwareinterface
                                                                .uploadFeedbackFile(
                                                                        fback_file_id,
                                                                        pic1,
                                                                        pic2,
                                                                        pic3,
                                                                        pic4,
                                                                        pic5,
                                                                        pic6,
                                                                        filePath,
                                                                        new HttpResponseCallBack() {

                                                                            @Override
                                                                            public void onResponse(
                                                                                    int stateCode,
                                                                                    int cmdCode,
                                                                                    int code,
                                                                                    String msg) {
                                                                                if (stateCode == 4 && code == 0) {
                                                                                    uploadCode = String
                                                                                            .valueOf(code);
                                                                                } else if (stateCode == 4 || stateCode == 3) {
                                                                                    Toast.makeText(
                                                                                            FeedBackActivity.this,
                                                                                            R.string.upload_fail,
                                                                                            Toast.LENGTH_SHORT)
                                                                                            .show();
                                                                                }
                                                                            }
                                                                        });
                                                    }

                                                    GoloProgressDialog.dismissProgressDialog(context);// 提交成功，消除对话框
                                                    Toast.makeText(FeedBackActivity.this,
                                                        R.string.submit_success,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                    // 附件上传失败时额外提示
                                                    if (uploadCode == null
                                                            || !uploadCode.equals("0")) {
                                                        Toast.makeText(
                                                                FeedBackActivity.this,
                                                                R.string.upload_fail,
                                                                Toast.LENGTH_SHORT)
                                                                .show();

                                                    }
                                                    // The new entry goes to the top of the history, just
                                                    // below the form; refreshView then clears the form
                                                    // for the next submission.
                                                    feedbacks.add(0, entity);
                                                    adapter.setData(feedbacks);
                                                    refreshView();
                                                } else {
                                                    GoloProgressDialog.dismissProgressDialog(context); // 上传失败也消除
                                                    Toast.makeText(
                                                            FeedBackActivity.this,
                                                            R.string.submit_failed,
                                                            Toast.LENGTH_SHORT)
                                                            .show();
                                                }
                                            } else {
                                                GoloProgressDialog.dismissProgressDialog(context);
                                                Toast.makeText(
                                                        FeedBackActivity.this,
                                                        R.string.submit_failed,
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                            break;
                                        case 3: // 网络请求失败
                                            GoloProgressDialog
                                                    .dismissProgressDialog(context); // 上传失败也消除
                                            Toast.makeText(
                                                    FeedBackActivity.this,
                                                    R.string.submit_failed,
                                                    Toast.LENGTH_SHORT).show();
                                            break;
                                        }
                                    }

                                });
                    } else {
                        Toast.makeText(FeedBackActivity.this,
                                R.string.pleasechecknet, Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }
        });
        // 获取历史意见反馈列表 可能是第一页
        if (Utils.isNetworkAccessiable(this)) {
            // Requests page 1 with PAGE_SIZE and a fixed -1 argument. On success the returned list
            // replaces feedbacks outright and page advances, so OnLoadMore asks for the following
            // page.
            aboutsoftwareinterface.getFeedbacks(String.valueOf(page),
                    String.valueOf(PAGE_SIZE), LanguageUtils.getlanguage(),
                    -1, new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                int code, String msg,
                                ArrayList<FeedbackEntity> result) {
                            switch (stateCode) {
                            case 4: // 网络请求成功
                                if (code == 0 && result != null) {
                                    // Because the field itself is replaced, later submissions and
                                    // OnLoadMore work on this returned list.
                                    feedbacks = result;
                                    adapter.setData(feedbacks);
                                    page++;
                                }
                                break;
                            case 3: // 网络请求失败
                                Toast.makeText(FeedBackActivity.this,
                                        R.string.get_data_failure,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                    });
        } else {
            Toast.makeText(FeedBackActivity.this, R.string.pleasechecknet,
                    Toast.LENGTH_SHORT).show();
            // Ends the list's loading-more state even though no request was made.
            historyList.onLoadingMoreComplete();
        }
    }

    // 注意 这里刷新了
    private void refreshView() {
        appButton.setChecked(true);
        title.setText("");
        content.setText("");
        pics.clear();
        imageAdapter.notifyDataSetChanged();
        fileName.setText("");
        filePath = null;
        fileShowLayout.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        images.setVisibility(View.GONE);
        showLayout.setVisibility(View.GONE);
    }

    /**
     * Starts the image selector with request code SELECT_PHOTO, so the chosen thumbnail arrives in
     * onActivityResult; the trailing 0 and 1 are passed through unchanged.
     */
    public void addImage() {
        GoloIntentManager.startSelectImageView(FeedBackActivity.this,
                SELECT_PHOTO, 0, 1);
    }

    /**
     * Adapter for the history rows; it keeps the reference passed to setData rather than copying
     * it, so callers change feedbacks and call setData again to redraw.
     */
    class FeedbackListAdapter extends BaseAdapter {
        private ArrayList<FeedbackEntity> data;

        public void setData(ArrayList<FeedbackEntity> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Null data before the first load gives an empty list instead of an exception.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows through the ViewHolder stored in the view's tag, so
            // findViewById runs only when a row is first inflated.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FeedBackActivity.this)
                        .inflate(R.layout.im_feedback_history_list_item, null);
                holder.title = ((TextView) convertView
                        .findViewById(R.id.tv_title));
                holder.status = ((TextView) convertView
                        .findViewById(R.id.tv_status));
                holder.time = ((TextView) convertView.findViewById(R.id.tv_time));
                holder.divider = (TextView) convertView
                        .findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FeedbackEntity feedback = data.get(position);
            if (feedback != null) {
         // Every row gets a white background, and only the divider depends on position: it is
         // hidden on the last row so the list ends without a separator. With 3 rows, rows 0 and 1
         // show it and row 2 hides it; a single row is both first and last and hides it.
         if (position == 0) {
             if(position == data.size() - 1){
                 convertView.setBackgroundResource(R.color.white);
                 holder.divider.setVisibility(View.GONE);
             }else{
                 convertView.setBackgroundResource(R.color.white);
                 holder.divider.setVisibility(View.VISIBLE); 
                 }
        } else if (position == data.size() - 1) {
            convertView.setBackgroundResource(R.color.white);
            holder.divider.setVisibility(View.GONE);
        } else {
            convertView.setBackgroundResource(R.color.white);
            holder.divider.setVisibility(View.VISIBLE);
        }
                holder.title.setText(getString(R.string.feedback_title)
                        + feedback.getTitle());
                // Status 0 is drawn in one color and every other status in gray.
                if (feedback.getStatus() == 0) {
                    holder.status
                            .setTextColor(getResources().getColor(R.color.contact_invitation_blue));
                } else {
                    holder.status
                            .setTextColor(getResources().getColor(R.color.gray));
                }
                // For a code that getStatusString does not list, it returns null and the status
                // text is left empty.
                holder.status.setText(getStatusString(feedback.getStatus()));
                holder.time.setText(getString(R.string.feedback_submit_time)
                        + feedback.getCreated());
            }
            return convertView;
        }

        class ViewHolder {
            private TextView title;
            private TextView status;
            private TextView time;
            private TextView divider;
        }

    }

    /**
     * Maps a status code to its display string: codes 0 to 4 and 101 each have one, and any other
     * code returns null.
     */
    private String getStatusString(int status) {
        String result = null;
        switch (status) {
        case 0:
            result = getString(R.string.feedback_status_submit);
            break;
        case 1:
            result = getString(R.string.feedback_status_resolved);
            break;
        case 2:
            result = getString(R.string.feedback_status_closed);
            break;
        case 3:
            result = getString(R.string.feedback_status_pended);
            break;
        case 4:
            result = getString(R.string.feedback_status_refuse);
            break;
        case 101:
            result = getString(R.string.feedback_status_review);
            break;
        }
        return result;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns another result code and changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case SELECT_PHOTO:
                // Keeps the placeholder last: it removes the placeholder, appends the new
                // thumbnail, then re-appends the placeholder only while fewer than six entries are
                // held. ["a","add"] becomes ["a","b","add"]; with five images the sixth fills the
                // list and no placeholder is added.
                if (pics.contains("add")) {
                    pics.remove("add");
                }
                ImgThumbBean imgThumbBean = ((ImgThumbBean) data
                        .getSerializableExtra("imgPath"));
                pics.add(imgThumbBean.getImgthumb());
                if (pics.size() < 6) { // 上传图片数量上限为6
                    pics.add("add");
                }
                // Shows the divider, the container and the grid so the new image is visible; from
                // now on the header's chooseImage icon no longer opens the picker.
                divider.setVisibility(View.VISIBLE);
                showLayout.setVisibility(View.VISIBLE);
                images.setVisibility(View.VISIBLE);
                imageAdapter.notifyDataSetChanged();
                break;
            case SELECT_FILE_MARK:
                divider.setVisibility(View.VISIBLE);
                showLayout.setVisibility(View.VISIBLE);
                fileShowLayout.setVisibility(View.VISIBLE);
                // The picker returns the path in extra "file", and the shown name is the part
                // after the last "/": "/sdcard/logs/a.txt" shows "a.txt". A path with no "/" is
                // shown whole, because lastIndexOf gives -1 and the substring starts at 0.
                filePath = data.getStringExtra("file");
                fileName.setText(filePath.substring(
                        filePath.lastIndexOf("/") + 1, filePath.length()));
                break;
            }
        }
    }

    @Override
    public void OnLoadMore() {
        if (Utils.isNetworkAccessiable(this)) {
            aboutsoftwareinterface.getFeedbacks(String.valueOf(page),
                    String.valueOf(PAGE_SIZE), LanguageUtils.getlanguage(),
                    -1, new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {

                        @Override
                        public void onResponse(int stateCode, int cmdCode,
                                int code, String msg,
                                ArrayList<FeedbackEntity> result) {
                            switch (stateCode) {
                            case 4: // 网络请求成功
                                if (code == 0 && result != null) {
                                    ArrayList<FeedbackEntity> entities = result;
                                    // Ends the loading indicator as soon as a usable response
                                    // arrives, before deciding between appending and the
                                    // no-more-data toast.
                                    historyList.onLoadingMoreComplete();
                                    if (entities.size() != 0) {
                                        feedbacks.addAll(entities);
                                        adapter.setData(feedbacks);
                                        page++;
                                    } else {
                                        Toast.makeText(FeedBackActivity.this,
                                                R.string.no_more_data,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    historyList.onLoadingMoreComplete();
                                }
                                break;
                            case 3: // 网络请求失败
                                historyList.onLoadingMoreComplete();
                                Toast.makeText(FeedBackActivity.this,
                                        R.string.get_data_failure,
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                        }

                    });
        } else {
            Toast.makeText(FeedBackActivity.this, R.string.pleasechecknet,
                    Toast.LENGTH_SHORT).show();
            historyList.onLoadingMoreComplete();
        }
    }

    /**
     * Adapter for the attachment grid. It reads pics directly, so any change to pics needs
     * notifyDataSetChanged on this adapter to show.
     */
    class ImageGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pics.size();
        }

        @Override
        public Object getItem(int position) {
            return pics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(FeedBackActivity.this)
                        .inflate(R.layout.im_feedback_pic_gridview_item, null);
                holder.pic = (ImageView) convertView
                        .findViewById(R.id.share_view_image);
                holder.delete = (ImageView) convertView
                        .findViewById(R.id.img_delete_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The placeholder entry shows the add icon, has no delete button and opens the picker
            // on tap; real entries are loaded through finalBitmap and get a delete button.
            if (pics.get(position).equals("add")) {
                holder.delete.setVisibility(View.GONE);
                holder.pic.setImageResource(R.drawable.carmode_select_more);
                holder.pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addImage();
                    }
                });
            } else {
                holder.delete.setVisibility(View.VISIBLE);
                holder.pic.setOnClickListener(null);
                // Loads the picked thumbnail path into the tile.
                finalBitmap.display(holder.pic,
                        pics.get(position));
                holder.delete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the entry at the position bound when this tile was drawn, then
                        // redraws the grid from the shortened list.
                        pics.remove(position);
                        if (!pics.contains("add")) {
                            pics.add("add");
                        }
                        ImageGridViewAdapter.this.notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView pic;
            ImageView delete;
        }
    }
}
