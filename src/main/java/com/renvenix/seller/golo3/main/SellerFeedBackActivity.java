/*
 * Android screen where a seller writes a feedback ticket (title, text, a type picked by radio
 * button), attaches up to six images and one file, and browses a paged history of earlier tickets
 * beneath the form. init() inflates the form as a header of the history list and wires every
 * listener; the submit click validates the form, sends the ticket through SellerFeedBackInterface,
 * and only after a good reply uploads the attachments under the same generated id. Image paths
 * live in pics, together with an "add" marker for the picker tile, and the chosen file lives in
 * filePath; onActivityResult fills both, and refreshView clears them after a submit. feedbacks is
 * the list the history adapter shows; the first page loads in init() and later pages load in
 * OnLoadMore, with page naming the next page to ask for.
 */
package com.renvenix.seller.golo3.main;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.renvenix.golo3.interfaces.im.mine.model.FeedbackEntity;
import com.renvenix.golo3.message.HttpResponseCallBack;
import com.renvenix.golo3.message.HttpResponseEntityCallBack;
import com.renvenix.golo3.message.view.FolderActivity;
import com.renvenix.golo3.seller.R;
import com.renvenix.golo3.tools.Utils;
import com.renvenix.golo3.utils.GoloIntentManager;
import com.renvenix.golo3.view.GoloProgressDialog;
import com.renvenix.golo3.view.MyRadioGroup;
import com.renvenix.golo3.view.MyShareGridView;
import com.renvenix.golo3.view.RefreshListView;
import com.renvenix.golo3.view.selectimg.ImgThumbBean;
import com.renvenix.seller.golo3.business.interfaces.feedback.SellerFeedBackInterface;

import java.util.ArrayList;

/**
 * 意见反馈
 */
public class SellerFeedBackActivity extends BaseActivity implements RefreshListView.IOnLoadMoreListener {
    /**
     * Network facade for all three server calls used here: listing feedback, adding a ticket, and
     * uploading its attachments.
     */
    private SellerFeedBackInterface aboutsoftwareinterface;
    private RefreshListView historyList;
    private TextView radio_golo_app_tv, radio_golo_joint_tv;
    private RadioButton appButton, jointButton;
    /**
     * Id shared by addFeedback and uploadFeedbackFile, so the uploaded files can be linked to the
     * ticket just created; it is rebuilt on every submit click.
     */
    private String fback_file_id;
    private Button submit;
    private EditText title, content;
    private ImageView chooseImage, chooseFile, delFile;
    private LinearLayout showLayout, fileShowLayout;
    private TextView divider, fileName;
    private MyShareGridView images;
    private ImageGridViewAdapter imageAdapter;
    private FeedbackListAdapter adapter;
    private MyRadioGroup radioGroup;
    /**
     * Backing list for the history adapter; the first-page load replaces it with the server's
     * list, and later pages and new tickets are added to it in place.
     */
    private ArrayList<FeedbackEntity> feedbacks = new ArrayList<FeedbackEntity>();
    /**
     * Image tiles for the grid: thumbnail paths followed, while fewer than six are present, by the
     * marker string "add" for the picker tile, e.g. two photos give [p1, p2, "add"].
     */
    private ArrayList<String> pics = new ArrayList<String>();
    private int type;// 0:app 1:盒子
    private String sys_VERSION;
    private String Product_Model;
    private FinalBitmap finalBitmap;
    /**
     * Request codes that onActivityResult uses to tell the image picker result apart from the file
     * picker result.
     */
    private static final int SELECT_PHOTO = 8;
    private static final int SELECT_FILE_MARK = 9;
    /**
     * Path of the single attached file, or null when none; set from the file picker, cleared by
     * the delete icon and by refreshView.
     */
    private String filePath = null;
    /**
     * Next history page to ask for; it starts at 1 and grows only after a page comes back with
     * data.
     */
    private int page = 1;
    private final int PAGE_SIZE = 10;
    /**
     * Written only by the attachment upload callback, which stores "0" when the upload reply code
     * is 0.
     */
    private String uploadCode = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title and layout through BaseActivity before init() looks up views, because
        // init() needs R.id.feedback_history_list to exist.
        initView(R.string.help_feedbacks, R.layout.im_activity_feed_back);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the form header, attaches it to the history list, wires the listeners, and starts
     * loading the first history page.
     */
    private void init() {
        aboutsoftwareinterface = new SellerFeedBackInterface(ApplicationConfig.context);
        finalBitmap = new FinalBitmap(this);
        imageAdapter = new ImageGridViewAdapter();
        adapter = new FeedbackListAdapter();

        // The form is a list header, so it scrolls together with the history rows instead of
        // sitting above them.
        View head = LayoutInflater.from(this).inflate(R.layout.seller_activity_feed_back_head, null);
        radioGroup = (MyRadioGroup) head.findViewById(R.id.radioGroup);
        appButton = (RadioButton) head.findViewById(R.id.radio_golo_app);
        jointButton = (RadioButton) head.findViewById(R.id.radio_golo_joint);
        radio_golo_app_tv = (TextView) head.findViewById(R.id.radio_golo_app_tv);
        radio_golo_joint_tv = (TextView) head.findViewById(R.id.radio_golo_joint_tv);
        // For app id "141" only the two radio captions change; the buttons and the type values
        // stay the same.
        if (ApplicationConfig.APP_ID.equals("141")) {
            radio_golo_app_tv.setText(getString(R.string.technician_app));
            radio_golo_joint_tv.setText(getString(R.string.technician_box));
        }
        // Captures the button that is checked when the screen is built; a later check of that same
        // button sets type 0, and a check of any other button sets type 1.
        final int id = radioGroup.getCheckedRadioButtonId();
        radioGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                if (checkedId == id) {
                    type = 0;
                } else {
                    type = 1;
                }
            }
        });
        title = (EditText) head.findViewById(R.id.et_problem_title);
        content = (EditText) head.findViewById(R.id.et_feedback);
        chooseImage = (ImageView) head.findViewById(R.id.upload_accessory_photo_image);
        chooseFile = (ImageView) head.findViewById(R.id.upload_accessory_file_image);
        divider = (TextView) head.findViewById(R.id.grey_line);
        showLayout = (LinearLayout) head.findViewById(R.id.upload_accessory_image_show);
        fileShowLayout = (LinearLayout) head.findViewById(R.id.share_file_show);
        fileName = (TextView) head.findViewById(R.id.share_file_name);
        delFile = (ImageView) head.findViewById(R.id.file_delete_iv);
        images = (MyShareGridView) head.findViewById(R.id.share_grid_view_image);
        images.setAdapter(imageAdapter);
        submit = (Button) head.findViewById(R.id.btn_submit);
        historyList = (RefreshListView) findViewById(R.id.feedback_history_list);
        historyList.setOnLoadMoreListener(this);
        historyList.addHeaderView(head);
        historyList.setAdapter(adapter);

        // 手机系统版本
        sys_VERSION = android.os.Build.VERSION.RELEASE;
        // 手机型号
        Product_Model = android.os.Build.MODEL;
        // Removes the attached file; the whole attachment area is hidden only when the image grid
        // is not on screen too, so images already picked stay visible.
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

        // Opens the picker only while the grid is hidden, i.e. before the first image; after that,
        // new images are added through the "add" tile inside the grid.
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!images.isShown()) {
                    addImage();
                }
            }
        });
        // FolderActivity hands back the chosen path in the "file" extra, which onActivityResult
        // reads under SELECT_FILE_MARK.
        chooseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSelectFile = new Intent();
                intentSelectFile.setClass(SellerFeedBackActivity.this, FolderActivity.class);
                startActivityForResult(intentSelectFile, SELECT_FILE_MARK);
            }
        });
        // Submit flow: check the title, then the content, then the network; send the ticket; on a
        // good reply, upload any attachments, add the ticket to the top of the history, and clear
        // the form.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the content, so with both empty only the title
                // message shows.
                if (TextUtils.isEmpty(title.getText())) {
                    Toast.makeText(SellerFeedBackActivity.this, R.string.feedback_title_not_null, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(content.getText())) {
                    Toast.makeText(SellerFeedBackActivity.this, R.string.feedback_content_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    // Built from the user id and the current time in whole seconds, and made
                    // before the network check, so each click gets a new id.
                    fback_file_id =(ApplicationConfig.getUserId()+System.currentTimeMillis()/1000)+"";
                    // With no network nothing is sent and the form keeps its contents.
                    if (Utils.isNetworkAccessiable(SellerFeedBackActivity.this)) {
                        GoloProgressDialog.showProgressDialog(context, com.renvenix.golo3.map.R.string.string_sending);
                        // The phone model and OS release read in init() go along with the ticket;
                        // the dialog opened just above is closed in every handled reply branch.
                        aboutsoftwareinterface.addFeedback(type, title.getText().toString(), content.getText().toString(), fback_file_id, Product_Model,
                                sys_VERSION, new HttpResponseEntityCallBack<FeedbackEntity>() {
                                    public void onResponse(int stateCode, int cmdCode, int code, java.lang.String msg, FeedbackEntity result) {
                                        switch (stateCode) {
                                            case 4:
                                                // A ticket counts as created only when the code is
                                                // 0, a result is present, and that result has a
                                                // title; otherwise the failure toast is shown.
                                                if (code == 0&&result!=null) {
                                                    FeedbackEntity entity=result;
                                                    if (entity!=null&&entity.getTitle()!=null) {
                                                        // Attachments are uploaded only after the ticket
                                                        // exists, so the server already knows fback_file_id;
                                                        // with no images and no file this step is skipped.
                                                        if ((pics != null && pics.size() > 0) || !TextUtils.isEmpty(filePath)) {
                                                            String path1 = null;
                                                            String path2 = null;
                                                            String path3 = null;
                                                            String path4 = null;
                                                            String path5 = null;
                                                            String path6 = null;
                                                            // pics ends with the "add" marker unless it holds
                                                            // six images, so the last slot is dropped for sizes
                                                            // 2 to 5. Example: [p1, p2, "add"] has size 3, so
                                                            // path1=p1 and path2=p2; size 6 is either six images
                                                            // or five plus the marker, hence the check on index
                                                            // 5.
                                                            switch (pics.size()) {
                                                                // Size 1 can only be a lone "add" marker, left after
                                                                // every image was deleted, which leaves path1 null.
                                                                case 1:
                                                                    if (pics.get(0).equals("add")) {
                                                                        path1 = null;
                                                                    } else {
                                                                        path1 = pics.get(0);
                                                                    }
                                                                    break;
                                                                // One image plus the marker: only the first entry is
                                                                // a real path.
                                                                case 2:
                                                                    path1 = pics.get(0);
                                                                    break;
                                                                case 3:
                                                                    path1 = pics.get(0);
                                                                    path2 = pics.get(1);
                                                                    break;
                                                                case 4:
                                                                    path1 = pics.get(0);
                                                                    path2 = pics.get(1);
                                                                    path3 = pics.get(2);
                                                                    break;
                                                                case 5:
                                                                    path1 = pics.get(0);
                                                                    path2 = pics.get(1);
                                                                    path3 = pics.get(2);
                                                                    path4 = pics.get(3);
                                                                    break;
                                                                // Six entries can be five images plus "add" or six
                                                                // images, since the marker is dropped once six are
                                                                // picked; index 5 is sent only if it is an image.
                                                                case 6:
                                                                    path1 = pics.get(0);
                                                                    path2 = pics.get(1);
                                                                    path3 = pics.get(2);
                                                                    path4 = pics.get(3);
                                                                    path5 = pics.get(4);
                                                                    if (pics.get(5).equals("add")) {
                                                                        path6 = null;
                                                                    } else {
                                                                        path6 = pics.get(5);
                                                                    }
                                                                    break;
                                                            }
                                                            // Any slot left null here has no image; filePath may
                                                            // also be null when only images were picked.
                                                            aboutsoftwareinterface.uploadFeedbackFile(fback_file_id, path1, path2, path3, path4, path5,
                                                                    path6, filePath,new HttpResponseCallBack(){
                                                                        public void onResponse(int stateCode, int cmdCode, int code, java.lang.String msg) {
                                                                            switch (stateCode) {
                                                                                 case 4:
                                                                                     if (code == 0) {
                                                                                         uploadCode=String.valueOf(code);
                                                                                     } else {
                                                                                         Toast.makeText(SellerFeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                                                                                     }
                                                                                     break;
                                                                                 case 3:
                                                                                     Toast.makeText(SellerFeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                                                                                     break;
                                                                                 default:
                                                                                     break;
                                                                            }
                                                                            };
                                                             });
                                                        }
                                                        // This runs right after the upload starts, without
                                                        // waiting for its callback.
                                                        GoloProgressDialog.dismissProgressDialog(context);
                                                        Toast.makeText(SellerFeedBackActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
                                                        if (uploadCode==null||!uploadCode.equals("0")) {
                                                            Toast.makeText(SellerFeedBackActivity.this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
                                                        }
                                                        // The new ticket goes to the top of the shown
                                                        // history at once, with no history reload.
                                                        feedbacks.add(0,entity);
                                                        adapter.setData(feedbacks);
                                                        refreshView();
                                                    }else{
                                                        GoloProgressDialog.dismissProgressDialog(context);
                                                        Toast.makeText(SellerFeedBackActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    GoloProgressDialog.dismissProgressDialog(context);
                                                    Toast.makeText(SellerFeedBackActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                            case 3:
                                                GoloProgressDialog.dismissProgressDialog(context);
                                                Toast.makeText(SellerFeedBackActivity.this, R.string.submit_failed, Toast.LENGTH_SHORT).show();
                                                break;
                                            default:
                                                break;
                                        }

                                    };
                                });
                    } else {
                        Toast.makeText(SellerFeedBackActivity.this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });

        // Loads the first history page at start; a failed or empty reply leaves the list empty and
        // page at 1.
        if (Utils.isNetworkAccessiable(this)) {
            aboutsoftwareinterface.getFeedbacks(String.valueOf(page), String.valueOf(PAGE_SIZE), -1,
                    new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {
                        public void onResponse(int stateCode, int cmdCode, int code, java.lang.String msg, ArrayList<FeedbackEntity> result) {
                            switch (stateCode) {
                                case 4:
                                    if (code == 0&&result!=null) {
                                        // Replaces the list reference, so later additions go to
                                        // the server's list, which the adapter also holds.
                                        feedbacks=result;
                                        adapter.setData(feedbacks);
                                        page++;
                                    }
                                    break;
                                case 3:
                                    Toast.makeText(SellerFeedBackActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        };

                    });
        } else {
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            // Stops any load-more indicator the list may be showing, since no request was made.
            historyList.onLoadingMoreComplete();
        }

    }

    /**
     * Resets the form after a good submit: first radio button, empty text fields, no images or
     * file, and the attachment area hidden.
     */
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
     * Opens the image picker with request code SELECT_PHOTO; the last two arguments are passed to
     * GoloIntentManager as they stand.
     */
    public void addImage() {
        GoloIntentManager.startSelectImageView(this, SELECT_PHOTO,0,1);
    }

    /**
     * Grid of picked images shown inside the form; it reads pics directly, so callers must notify
     * it after changing that list.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: item views are inflated once and their child views cached
            // in a ViewHolder tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SellerFeedBackActivity.this).inflate(R.layout.im_feedback_pic_gridview_item, null);
                holder.pic = (ImageView) convertView.findViewById(R.id.share_view_image);
                holder.delete = (ImageView) convertView.findViewById(R.id.img_delete_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The "add" marker draws the picker tile with no delete icon, and tapping it opens the
            // picker.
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
                // Clears the picker click left over from a recycled "add" tile, so tapping an
                // image does nothing.
                holder.pic.setOnClickListener(null);
                finalBitmap.display(holder.pic, pics.get(position));
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the captured position, then puts the marker back if it was
                        // missing, e.g. removing one of six images gives five images plus "add".
                        pics.remove(position);
                        if (!pics.contains("add")) {
                            pics.add("add");
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            return convertView;
        }

        class ViewHolder {
            ImageView delete;
            ImageView pic;
        }
    }

    /**
     * History rows; it holds the same list object that feedbacks points to, so setData both swaps
     * the list and redraws it.
     */
    class FeedbackListAdapter extends BaseAdapter {
        private ArrayList<FeedbackEntity> data;

        public void setData(ArrayList<FeedbackEntity> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the list can draw before the first page arrives.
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

        /**
         * Every row gets a white background; the branches below differ only in whether the row
         * divider shows.
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(SellerFeedBackActivity.this).inflate(R.layout.im_feedback_history_list_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.divider = (TextView) convertView.findViewById(R.id.divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Reads data without a null check; getView is only called for positions below
            // getCount, which is 0 while data is null.
            FeedbackEntity feedback = data.get(position);
            if (feedback != null) {
                // The divider is hidden on the last row, including a single row at position 0, and
                // shown on every other row.
                if (position == 0) {
                    if (data.size() == 1) {
                        convertView.setBackgroundResource(R.color.white);
                        holder.divider.setVisibility(View.GONE);
                    } else {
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
                // Title and time are shown after fixed label strings from resources.
                holder.title.setText(getString(R.string.feedback_title) + feedback.getTitle());
                // Status 0 is shown in blue and every other status in gray.
                if (feedback.getStatus() == 0) {
                    holder.status.setTextColor(getResources().getColor(R.color.contact_invitation_blue));
                } else {
                    holder.status.setTextColor(getResources().getColor(R.color.gray));
                }
                holder.status.setText(getStatusString(feedback.getStatus()));
                holder.time.setText(getString(R.string.feedback_submit_time) + feedback.getCreated());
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
     * Maps a status code to its label; codes outside 0 to 4 and 101 give null.
     */
    private String getStatusString(int status) {
        String statusString = null;
        switch (status) {
            case 0:
                statusString = getString(R.string.feedback_status_submit);
                break;
            case 1:
                statusString = getString(R.string.feedback_status_resolved);
                break;
            case 2:
                statusString = getString(R.string.feedback_status_closed);
                break;
            case 3:
                statusString = getString(R.string.feedback_status_pended);
                break;
            case 4:
                statusString = getString(R.string.feedback_status_refuse);
                break;
            case 101:
                statusString = getString(R.string.feedback_status_review);
                break;
        }
        return statusString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers change nothing, because both cases below run only on RESULT_OK.
        if (resultCode == RESULT_OK) {
            ImgThumbBean imgThumbBean=null;
            switch (requestCode) {
                // The marker is removed first so the new image lands at the end of the real
                // images, and is then added back if there is room.
                case SELECT_PHOTO:
                    if (pics.contains("add")) {
                        pics.remove("add");
                    }
                    // The picker returns an ImgThumbBean in the "imgPath" extra, and its thumbnail
                    // path is what gets stored and later uploaded.
                    imgThumbBean=(ImgThumbBean) data.getSerializableExtra("imgPath");
                    pics.add(imgThumbBean.getImgthumb());
                    // Caps the grid at six images: once the sixth is added, no marker is appended,
                    // so the picker tile disappears.
                    if (pics.size() < 6) {
                        pics.add("add");
                    }
                    divider.setVisibility(View.VISIBLE);
                    showLayout.setVisibility(View.VISIBLE);
                    images.setVisibility(View.VISIBLE);
                    imageAdapter.notifyDataSetChanged();
                    break;
                case SELECT_FILE_MARK:
                    divider.setVisibility(View.VISIBLE);
                    showLayout.setVisibility(View.VISIBLE);
                    fileShowLayout.setVisibility(View.VISIBLE);
                    // A new file replaces any earlier one, since only a single path is kept.
                    filePath = data.getStringExtra("file");
                    // Shows only the part after the last "/", e.g. "/sdcard/logs/a.txt" shows
                    // "a.txt"; a path without "/" gives index -1 + 1 = 0, so the whole string
                    // shows.
                    fileName.setText(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                    break;
            }
        }
    }

    /**
     * Called by RefreshListView when the user scrolls for more; every branch calls
     * onLoadingMoreComplete so the list can ask again.
     */
    @Override
    public void OnLoadMore() {
        if (Utils.isNetworkAccessiable(this)) {
            aboutsoftwareinterface.getFeedbacks(String.valueOf(page), String.valueOf(PAGE_SIZE), -1,
                    new HttpResponseEntityCallBack<ArrayList<FeedbackEntity>>() {
                        public void onResponse(int stateCode, int cmdCode, int code, java.lang.String msg, ArrayList<FeedbackEntity> result) {
                            switch (stateCode) {
                                case 4:
                                    if (code == 0&&result!=null) {
                                        ArrayList<FeedbackEntity> entities=result;
                                        historyList.onLoadingMoreComplete();
                                        // An empty page means no more data: the message shows, and
                                        // page is left as it was, so the next scroll asks for the
                                        // same page again.
                                        if (entities.size() == 0) {
                                            Toast.makeText(SellerFeedBackActivity.this, R.string.no_more_data, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        feedbacks.addAll(entities);
                                        adapter.setData(feedbacks);
                                        // Advances only after rows were added, e.g. after the
                                        // first page the next request asks for page 2.
                                        page++;
                                    } else {
                                        historyList.onLoadingMoreComplete();
                                    }
                                    break;
                                case 3:
                                    historyList.onLoadingMoreComplete();
                                    Toast.makeText(SellerFeedBackActivity.this, R.string.get_data_failure, Toast.LENGTH_SHORT).show();
                                    break;
                                default:
                                    break;
                            }
                        };

                    });
        } else {
            // Without a network no request goes out, but the loading state is still ended so the
            // list can retry on the next scroll.
            Toast.makeText(this, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
            historyList.onLoadingMoreComplete();
        }

    }
}
