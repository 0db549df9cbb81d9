/*
 * Shows one practice record, looked up by the UUID passed in the intent, and lets the user edit
 * its remark and attach a photo; when the user leaves, changes are written to the local database
 * first and then uploaded. onCreate reads the extras, initView binds the widgets and starts the
 * user-info lookup, queryDb fills the screen and the shared record field through callbacks, and
 * setListener wires the clicks and the remark watcher. A new photo goes through these steps:
 * action sheet, camera or gallery, crop (request 3), the share-picture screen
 * (REQUEST_CODE_SHARE_PIC), then a file saved under the record UUID. syncData runs on back or
 * finish and uses the back label and the two modify flags to choose between simply finishing and
 * saving.
 */
package com.dorvara.yoga.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.achievement.Achievement;
import com.dorvara.yoga.adapter.HonorGridAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.AchievementEntity;
import com.dorvara.yoga.bean.RecordEntity;
import com.dorvara.yoga.bean.RecordParam;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.PracticeTable;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.net.UpdatePicRecordOperation;
import com.dorvara.yoga.net.UploadRecordOperation;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.Base64Utils;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.weight.ActionSheetDialog;
import com.dorvara.yoga.weight.MyGridView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecordInfoActivity extends BaseActivity {
    private View mView;
    private TextView txt_back;
    private TextView txt_share;
    /**
     * Kept so the anonymous listeners and callbacks below can pass the activity, because inside
     * them this means the callback object.
     */
    private Context mContext = this;

    private TextView txt_date;
    private TextView txt_title;
    private TextView txt_minute;
    private TextView txt_kilocalorie;
    private Button btn_minute;
    private Button btn_kilocalorie;
    private Button btn_camera;
    private EditText remarks;
    private ImageView img_Picker;
    /**
     * Both drawables get explicit bounds in initView, because setCompoundDrawables draws a
     * drawable only with the bounds it already has.
     */
    private Drawable img_share;
    private Drawable img_finish;
    private MyGridView gridView;
    private String FileToBase64 = null;// 存放图片的base64编码
    private String PicStatus = ConfigUtils.SHU;
    /**
     * name, photoUrl and userBgUrl are filled by queryUser from the stored user info and only
     * forwarded as extras to RecordSharePicActivity.
     */
    private String name = null;
    private String photoUrl = null;
    /**
     * Set only by MaxLengthWatcher. Together with isModifyPic it decides whether the left button
     * reads finish or back.
     */
    private Boolean isModifyRemarks = false;// 是否修改备注
    private Boolean isModifyPic = false;// 是否修改了图片
    String userBgUrl = "";
    /**
     * True only while the share button's trip through RecordSharePicActivity is pending. Once that
     * screen returns, the picture is passed on to RecordShareActivity. Picking a photo through the
     * action sheet resets it to false.
     */
    boolean isShare = false;
    /**
     * Local file path of the picture on screen. It is handed to RecordShareActivity as localPath
     * when the record has no server URL.
     */
    String path = "";
    /**
     * Stays null until the RecordsTable callback in queryDb delivers the row. syncData, checkout,
     * the share click and the remark watcher all read it.
     */
    protected RecordEntity record;
    /**
     * Compared against ConfigUtils.RECORD_ENTER_RECORD_INFO and PLAYER_FINISH_ENTER_RECORD_INFO to
     * choose the back label, whether the picture and remark are editable, and how achievements are
     * built.
     */
    private String fromActivity;
    private String UUID;
    private int practiseId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recordinfo_activity_ly);
        // Read before initView, because initView picks the back button label from fromActivity.
        fromActivity = getIntent().getStringExtra("fromActivity");
        LogUtils.e("fromActivity:" + fromActivity);
        UUID = getIntent().getStringExtra("UUID");
        // Defaults to 0 when the caller sends no practiseId; it is used only to look up the title.
        practiseId = getIntent().getIntExtra("practiseId", 0);
        // Order matters: initView binds the views that the queryDb callbacks write into, and
        // setListener attaches handlers to those same views.
        initView();
        queryDb();
        setListener();
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume() {
        // Umeng session tracking, paired with the MobclickAgent.onPause call.
        MobclickAgent.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    /**
     * 数据库查询
     */
    private void queryDb() {
        // With an empty UUID nothing is queried, so record stays null and the screen keeps its
        // layout defaults.
        if (TextUtils.isEmpty(UUID)) {
            LogUtils.e("uuid 为空");
        } else {
            // The title comes from a separate practice lookup keyed by practiseId, not from the
            // record row.
            PracticeTable.queryPracticeName(practiseId, new DBManager.CallBackOneResult<String>() {
                @Override
                public void returnResult(String t) {
                    txt_title.setText(t);
                }
            });
            //根据uuid查询这条记录
            RecordsTable.queryList(UUID, new DBManager.CallBackOneResult<RecordEntity>() {

                @Override
                public void returnResult(RecordEntity result) {
                    if (result != null) {
                        record = result;
                        // Joins the parts with hyphens and no zero padding, so month 5 shows as
                        // "5", not "05".
                        txt_date.setText(record.getYear() + "-" + record.getMonth() + "-" + record.getDay());
                        // The int cast drops the fraction, so a duration of 12.8 minutes shows as
                        // 12.
                        btn_minute.setText((int) record.getDurationMin() + "");
                        btn_kilocalorie.setText(record.getCalorie() + "");

                        // Turns a null or empty mark into "", so the watcher's equals check
                        // against the trimmed, empty remark box counts as unchanged.
                        if (TextUtils.isEmpty(record.getMark())) {
                            record.setMark("");
                            remarks.setText("");
                        } else {
                            remarks.setText(record.getMark());
                        }

                        List<AchievementEntity> mAchievementArrayList = new ArrayList<AchievementEntity>();
                        // Only records opened from the record list show their stored picture and
                        // derive achievements from the record itself. Other entries build
                        // achievements from the record's honours and its user id.
                        if (fromActivity.equals(ConfigUtils.RECORD_ENTER_RECORD_INFO)) {

                            // 根据图片url和uuid展示图片
                            if (!TextUtils.isEmpty(record.getPicUrl())) {// 有服务器地址则是在服务器上的图片
                                btn_camera.setVisibility(View.GONE);
                                img_Picker.setVisibility(View.VISIBLE);
                                // A non-empty picUrl means the picture is on the server, so the
                                // camera button is hidden and ImageLoader fetches it. showBitmap
                                // sets the image again once the load completes.
                                ImageLoader.getInstance().displayImage(record.getPicUrl(), img_Picker,
                                        YoGaApplication.getListOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                showBitmap(loadedImage);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }
                                        });
                            } else {
                                if (!TextUtils.isEmpty(record.getUUID())) {
                                    // 本地图片
                                    try {
                                        // Without a server URL the picture is looked for as a
                                        // local file named by the record UUID. Its path is kept
                                        // for sharing, and the camera button is hidden only when
                                        // the file decodes.
                                        if (PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + record.getUUID()) != null) {
                                            showBitmap(PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + record.getUUID()));
                                            path = PictureUtil.PHOTO_FILE_PATH + record.getUUID();
                                            img_Picker.setVisibility(View.VISIBLE);
                                            btn_camera.setVisibility(View.GONE);
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                    // The picture shown is the stored one, so nothing is counted
                                    // as modified yet.
                                    isModifyPic = false;
                                }
                            }
                            mAchievementArrayList = Achievement.getAchievementsByRecord(mContext, record);
                        } else {
                            mAchievementArrayList = Achievement.getAchievementInfo(mContext, record.getHonours(), result.getUserId());
                        }
                        // The achievements are sorted before being handed to the grid adapter, so
                        // the sorted order is what the grid shows.
                        mAchievementArrayList = Achievement.sort(mAchievementArrayList);
                        gridView.setAdapter(new HonorGridAdapter(mContext, mAchievementArrayList, 0));
                    }

                }
            });

        }

    }

    /**
     * 显示图片
     *
     * @param bitmap
     */
    private void showBitmap(Bitmap bitmap) {
        img_Picker.setImageBitmap(bitmap);
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Loads the custom digit font from assets; it is applied to the minute and calorie labels
        // and buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/ccc.ttf");// 得到字体
        img_share = getResources().getDrawable(R.drawable.ic_share_bg);
        img_finish = getResources().getDrawable(R.drawable.play_finish);
        img_share.setBounds(0, 0, img_share.getMinimumWidth(), img_share.getMinimumHeight());
        img_finish.setBounds(0, 0, img_finish.getMinimumWidth(), img_finish.getMinimumHeight());

        mView = (View) this.findViewById(R.id.top_View);
        txt_back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        txt_share = (TextView) mView.findViewById(R.id.top_txt_right);

        txt_date = (TextView) this.findViewById(R.id.recordinfo_txt_date);
        txt_title = (TextView) this.findViewById(R.id.recordinfo_txt_title);
        txt_minute = (TextView) this.findViewById(R.id.recordinfo_txt_minute);
        txt_kilocalorie = (TextView) this.findViewById(R.id.recordinfo_txt_kilocalorie);
        btn_minute = (Button) this.findViewById(R.id.recordinfo_btn_minute);
        btn_kilocalorie = (Button) this.findViewById(R.id.recordinfo_btn_kilocalorie);
        btn_camera = (Button) this.findViewById(R.id.recordinfo_btn_camera);
        img_Picker = (ImageView) this.findViewById(R.id.recordinfo_image_pic);
        remarks = (EditText) this.findViewById(R.id.recordinfo_remarks);
        gridView = (MyGridView) this.findViewById(R.id.recordinfo_gridView);

        txt_back.setVisibility(View.VISIBLE);

        // Coming from the player's finish screen, the button reads finish with an icon. Coming
        // from the record list, it reads back. syncData compares this text with the back string to
        // decide whether anything must be saved.
        if (ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO.equals(fromActivity)) {
            txt_back.setText(R.string.finish);
            txt_back.setCompoundDrawables(img_finish, null, null, null);
        } else if (ConfigUtils.RECORD_ENTER_RECORD_INFO.equals(fromActivity)) {
            txt_back.setText(R.string.back);
        }
        txt_share.setVisibility(View.VISIBLE);
        txt_share.setText(R.string.share);
        txt_share.setTextColor(getResources().getColor(R.color.blue));
        txt_share.setCompoundDrawables(img_share, null, null, null);

        txt_minute.setTypeface(typeface);
        txt_kilocalorie.setTypeface(typeface);
        btn_minute.setTypeface(typeface);
        btn_kilocalorie.setTypeface(typeface);
        // Loads the user's name, avatar and background in an AsyncTask, for use by the share
        // screens.
        new queryUser().execute();
    }

    /**
     * 设置事件监听
     */
    public void setListener() {

        // All four views share one listener, which dispatches on the view id.
        txt_back.setOnClickListener(onClickListener);
        txt_share.setOnClickListener(onClickListener);
        btn_camera.setOnClickListener(onClickListener);
        img_Picker.setOnClickListener(onClickListener);

        // 是初始的备注文字changed才会显示完成按钮
        remarks.addTextChangedListener(new MaxLengthWatcher(100, remarks));

    }

    /**
     * 用户同步数据 1、修改了备注 2、更新了图片
     */
    private void syncData() {
        // The keyboard is closed first, and any failure is only logged, so leaving the screen
        // cannot be blocked by it.
        try {// 收起键盘
            KeyBoardUtils.closeKeybord(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("closeKeybord orror");
        }
        // A label still reading back means nothing was edited on a record-list entry, so the
        // activity just finishes.
        if (getResources().getString(R.string.back).equals(txt_back.getText().toString())) {// 不修改备注和图片点击返回
            finish();
        } else {
            // 修改了备注信息\分享
            YoGaApplication.getApp().setIsRefresh(true);
            final ArrayList<RecordEntity> lists = new ArrayList<RecordEntity>();
            // The remark is saved when the watcher flagged a change, or whenever the box is not
            // empty. A non-empty remark is therefore written and uploaded even if it was not
            // edited.
            if (isModifyRemarks || !TextUtils.isEmpty(remarks.getText().toString().trim())) {
                // Works on a clone, so the record field keeps its loaded values while the copy
                // carries the new mark and type.
                final RecordEntity cloneRecord = record.clone();
                String remark = remarks.getText().toString().trim();
                // Only type 0 is changed, to 2; every other type is kept as it is.
                int type = record.getType();
                switch (type) {
                    case 0:
                        type = 2;
                        break;
                }
                cloneRecord.setMark(remark);
                cloneRecord.setType(type);
                lists.clear();
                lists.add(cloneRecord);
                // 先更新本地备注,再上传服务器
                RecordsTable.updataRemark(remark, type, cloneRecord.getUUID(), new DBManager.CallBackOneResult<String>() {
                    @Override
                    public void returnResult(String UUID) {
                        LogUtils.e("本地数据库中修改备注成功");
                        ArrayList<RecordEntity> remarkLists = new ArrayList<RecordEntity>();
                        remarkLists.add(cloneRecord);
                        UploadRecordOperation.uploadRecord(mContext, http, remarkLists, 0, null);
                    }
                });
            }
            // 修改了图片
            if (checkout()) {
                final RecordEntity cloneRecord2 = record.clone();
                // Marks the clone's photo for upload and points its local URL at PHOTO_FILE_PATH
                // plus the UUID, the same name the picture was saved under.
                cloneRecord2.setPhotoUpload(1);
                cloneRecord2.setPhotoLocalUrl(PictureUtil.PHOTO_FILE_PATH + cloneRecord2.getUUID());
                lists.clear();
                lists.add(cloneRecord2);
                // 先保存本地数据库,再上传服务器
                RecordsTable.updataPhotoLocalUrl(cloneRecord2.getPhotoLocalUrl(), cloneRecord2.getPhotoUpload(), cloneRecord2.getUUID(),
                        new DBManager.CallBackOneResult<String>() {
                            @Override
                            public void returnResult(String result) {
                                LogUtils.e("图片更新保存本地数据库");
                                List<RecordParam> lists = new ArrayList<RecordParam>();
                                RecordParam param = new RecordParam();
                                param.setUUID(cloneRecord2.getUUID());
                                // The image is sent as the Base64 string from checkout, tagged as
                                // png.
                                param.setImage(FileToBase64);
                                param.setImageExt("png");
                                lists.add(param);
                                // 上传图片到服务器
                                UpdatePicRecordOperation.UpdatePicRecord(mContext, http, lists);
                            }
                        });

            }
            // Finishes right away; the database and upload callbacks are not waited for.
            finish();
        }
    }

    /**
     * 检查图片
     *
     * @return
     */
    public Boolean checkout() {
        // Returns true only when record is loaded, isModifyPic is set, the file PHOTO_FILE_PATH +
        // UUID decodes, and the Base64 encoding is non-null. In every other case it returns false
        // and leaves FileToBase64 as it was.
        Boolean IsTure = false;
        if (record == null) {
            LogUtils.e("record=null 可能数据库还没有查到数据");
        } else {
            if (isModifyPic) {
                Bitmap readeBitmap = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + record.getUUID());
                if (readeBitmap != null) {
                    // Measures how long the Base64 encoding takes and writes it to the log.
                    Long time = System.currentTimeMillis();
                    FileToBase64 = Base64Utils.bitmaptoString(readeBitmap);
                    if (FileToBase64 != null) {
                        Long usetime = System.currentTimeMillis() - time;
                        LogUtils.e("cost time:" + usetime + "ms");
                        IsTure = true;
                    } else {
                        LogUtils.e("FileToBase64 为空");
                    }

                } else {
                    LogUtils.e("readeBitmap 为空");
                }

            }
        }
        return IsTure;
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        Bitmap bitmap = null;

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_txt_leftBack:
                    syncData();
                    break;
                case R.id.top_txt_right:// 分享设置
                    // With a picture on screen, sharing goes straight to RecordShareActivity,
                    // using the server URL if the record has one and the local path otherwise.
                    // Without a picture, RecordSharePicActivity first composes one, and isShare
                    // makes the returned picture go on to RecordShareActivity.
                    if (img_Picker.getVisibility() == View.VISIBLE) {
                        if (!TextUtils.isEmpty(record.getPicUrl())) {
                            Intent intent = new Intent(mContext, RecordShareActivity.class);// 去图片分享页面
                            intent.putExtra("httpUrl", record.getPicUrl());
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(mContext, RecordShareActivity.class);// 去图片分享页面
                            intent.putExtra("localPath", path);
                            startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent(mContext, RecordSharePicActivity.class);
                        intent.putExtra("bitmap", bitmap);
                        intent.putExtra("userBgUrl", userBgUrl);
                        intent.putExtra("uuid", UUID);
                        intent.putExtra("imgPhoto", photoUrl);
                        intent.putExtra("txtName", name);
                        intent.putExtra("txtRemark", remarks.getText().toString().trim());
                        intent.putExtra("txtMin", btn_minute.getText().toString().trim());
                        intent.putExtra("txtCalorie", btn_kilocalorie.getText().toString().trim());
                        isShare = true;
                        startActivityForResult(intent, REQUEST_CODE_SHARE_PIC);
                    }

                    break;
                case R.id.recordinfo_image_pic:
                    // The picture can be replaced by tapping it only after it was changed during
                    // this visit. Before that, only the camera button opens the action sheet.
                    if (isModifyPic) {
                        isShare=false;
                        showActionSheet();
                    }
                    break;
                case R.id.recordinfo_btn_camera:
                    isShare=false;
                    showActionSheet();
                    break;


            }
        }
    };

    /**
     * 拍照：1.camera 2.gallery
     */
    private void showActionSheet() {
        // The sheet cannot be closed with the back key, only by touching outside it.
        // onActivityResult handles the camera result as request 1 and the gallery result as
        // request 2.
        new ActionSheetDialog(mContext).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("相机", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        PictureUtil.getCamera(mContext);
                    }
                }).addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        PictureUtil.getGallery(mContext);
                    }
                }).show();

    }

    /**
     * Kept apart from request codes 1, 2 and 3, which onActivityResult uses for camera, gallery
     * and crop.
     */
    public static final int REQUEST_CODE_SHARE_PIC = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a cancelled step leaves the screen unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {// 相机
                // The camera result is read from a file named "camera" under PHOTO_FILE_PATH, not
                // from the returned intent.
                Uri mUri = Uri.fromFile(new File(PictureUtil.PHOTO_FILE_PATH, "camera"));
                showBitmap(mUri, img_Picker);
            } else if (requestCode == 2) {// 相册
                Uri originalUri = data.getData();
                showBitmap(originalUri, img_Picker);
            } else if (requestCode == 3) {// 裁剪结果
                // The cropped bitmap comes back inside the intent, because startPhotoZoom asks for
                // return-data. It is forwarded to RecordSharePicActivity with the remark, minutes,
                // calories and user details.
                Bitmap bitmap = data.getParcelableExtra("data");



                Intent intent = new Intent(this, RecordSharePicActivity.class);
                intent.putExtra("txtRemark", remarks.getText().toString().trim());
                intent.putExtra("txtMin", btn_minute.getText().toString().trim());
                intent.putExtra("txtCalorie", btn_kilocalorie.getText().toString().trim());
                intent.putExtra("txtName", name);
                intent.putExtra("userBgUrl", userBgUrl);
                intent.putExtra("bitmap", bitmap);
                intent.putExtra("userBgUrl", userBgUrl);
                intent.putExtra("uuid", UUID);
                intent.putExtra("imgPhoto", photoUrl);
                startActivityForResult(intent, REQUEST_CODE_SHARE_PIC);

            } else if (requestCode == REQUEST_CODE_SHARE_PIC) {

                // The share-picture screen returns a file path. If that file does not decode, the
                // method returns before calling super.
                path = data.getStringExtra("path");
                Bitmap bitmap = getBitmapByPath(path);
                if (bitmap == null) {
                    return;
                }

                btn_camera.setVisibility(View.GONE);
                img_Picker.setVisibility(View.VISIBLE);
                LogUtils.e(bitmap.getWidth() + "\n" + bitmap.getHeight());
                img_Picker.setImageBitmap(bitmap);
                try {
                    // Saves the picture under the record UUID, which is the name that checkout and
                    // queryDb read from PHOTO_FILE_PATH.
                    PictureUtil.saveFile(bitmap, record.getUUID());
                } catch (IOException e) {
                    LogUtils.e("save file error !");
                    e.printStackTrace();
                }
                // Both entry paths mark the picture as modified. Only the record-list path also
                // has to switch the label to finish, because the player path already shows finish.
                if (fromActivity.equals(ConfigUtils.RECORD_ENTER_RECORD_INFO)) {
                    txt_back.setText(R.string.finish);
                    isModifyPic = true;
                }
                if (fromActivity.equals(ConfigUtils.PLAYER_FINISH_ENTER_RECORD_INFO)) {
                    isModifyPic = true;
                }

                // When the picture was made for sharing, the share page opens at once with the
                // saved path.
                if(isShare){

                    Intent intent = new Intent(mContext, RecordShareActivity.class);// 去图片分享页面
                    intent.putExtra("localPath", path);
                    startActivity(intent);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 读取图片成功后进入裁剪
     *
     * @param imgUri
     * @param imgView
     */
    private void showBitmap(Uri imgUri, ImageView imgView) {
        ContentResolver resolver = this.getContentResolver();
        try {
            // The full image is decoded only to check that the URI is readable. The crop is then
            // started on the URI, and the decoded bitmap is recycled.
            Bitmap bigbitmap = MediaStore.Images.Media.getBitmap(resolver, imgUri);
            if (bigbitmap != null) {
                startPhotoZoom(imgUri);
                bigbitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the file cannot be read or decoded, and the caller checks for that.
     */
    private Bitmap getBitmapByPath(String path) {
        Uri mUri = Uri.fromFile(new File(path));
        ContentResolver resolver = this.getContentResolver();
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(resolver, mUri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 裁剪图片
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Asks for a square 1:1 crop scaled to 300x300 pixels, returned inline as "data" under
        // request code 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so syncData decides whether to save before
        // finishing.
        syncData();
    }

    /**
     * 页面停止时收起键盘
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {// 收起键盘
            // Closes the keyboard again when the page stops; a failure is only logged.
            KeyBoardUtils.closeKeybord(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("closeKeybord orror");
        }
    }

    private class queryUser extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // The results arrive through a callback that fills name, photoUrl and userBgUrl. If
            // several rows come back, the loop leaves the values of the last one.
            UserInfoTable.queryUserInfo(SharePreference.getUserId(mContext), new DBManager.CallBackResultList<UserInfoModel>() {
                @Override
                public void returnResultList(List<UserInfoModel> result) {
                    if (result != null) {
                        for (int i = 0; i < result.size(); i++) {
                            name = result.get(i).getNickName();
                            photoUrl = result.get(i).getPicUrl();
                            userBgUrl = result.get(i).getBgPicUrl();
                        }
                    }
                }
            });

            return null;
        }

    }

    /**
     * EditText监听器
     */
    public class MaxLengthWatcher implements TextWatcher {

        /**
         * maxLen is 100, as passed in by setListener.
         */
        private int maxLen = 0;
        private EditText editText = null;

        public MaxLengthWatcher(int maxLen, EditText editText) {
            this.maxLen = maxLen;
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable arg0) {
            LogUtils.e("修改后的备注:" + arg0.toString().trim());
            LogUtils.e("服务器的备注:" + record.getMark());

            // Only record-list entries track edits. The trimmed text is compared with the stored
            // mark, so typing and then deleting back to the original text returns the label to
            // back, unless the picture was changed.
            if (fromActivity.equals(ConfigUtils.RECORD_ENTER_RECORD_INFO)) {// 从record进入可修改图片和备注

                if (arg0.toString().trim().equals(record.getMark())) {
                    isModifyRemarks = false;
                } else {
                    isModifyRemarks = true;
                }
                if (isModifyPic || isModifyRemarks) {
                    // 修改了备注或图片,显示完成按钮
                    txt_back.setText(R.string.finish);
                } else {
                    txt_back.setText(R.string.back);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            Editable editable = editText.getText();
            int len = editable.length();

            // Text longer than maxLen is cut to its first maxLen characters, so pasting 120
            // characters keeps 100. The cursor is clamped to the new end and a prompt is shown.
            // Calling setText re-enters this method, but the length is then 100, so it does not
            // loop.
            if (len > maxLen) {
                int selEndIndex = Selection.getSelectionEnd(editable);
                String str = editable.toString();
                String newStr = str.substring(0, maxLen);
                editText.setText(newStr);
                editable = editText.getText();
                int newLen = editable.length();
                if (selEndIndex > newLen) {
                    selEndIndex = editable.length();
                }
                Selection.setSelection(editable, selEndIndex);
                showToast(R.string.remark_prompt);
            }

        }

    }
}
