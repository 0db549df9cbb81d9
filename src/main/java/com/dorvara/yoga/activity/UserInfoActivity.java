/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, height, weight, avatar
 * and background picture. Each resume queries the local user table by the stored user id and posts
 * the rows to the handler as message 1. The handler fills the fields only on the first delivery
 * but refreshes both pictures every time, preferring a locally saved crop, then the model's URL,
 * then a bundled drawable. A picture change runs camera or gallery, then crop, and queues the
 * result as Base64 in shared preferences. Leaving through back saves changes to the server and the
 * local table, then finishes.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.base.ToastBase;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.GsonTools;
import com.dorvara.yoga.net.NetRequest;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.Base64Utils;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.utils.KeyBoardUtils;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.ActionSheetDialog;
import com.dorvara.yoga.weight.DialogView;
import com.dorvara.yoga.weight.HexagonView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class UserInfoActivity extends BaseActivity {
    /**
     * The activity itself, used as the context for preferences, dialogs, toasts and picture
     * helpers.
     */
    private Context mContext = this;

    private ImageView img_BackGround;
    private HexagonView img_Herder;
    private TextView txt_changeBG;
    private TextView txt_changeHeard;

    private ImageView img_deleteKeyWords;
    private EditText edit_mynick;
    /**
     * Public and static, so they are reachable without an instance of this activity.
     */
    public static TextView txt_sex;
    public static TextView txt_birthday;
    public static TextView txt_height;
    public static TextView txt_weight;

    private View mView;
    private TextView txt_Back;
    private TextView txt_Title;
    /**
     * UserId is read from preferences in onCreate and keys both the table query and the local
     * picture file names.
     */
    private String UserId = null;
    /**
     * Current picture sources, either the model's URL or a local file path. Saving falls back to
     * them when the server returns no URL, and on failure.
     */
    private String herderPic = null;
    private String bgPic = null;
    private String updateTime = null;

    /**
     * Raw height and weight strings. saveUserInfo sends and stores these statics, not the text
     * shown in the height and weight views.
     */
    public static String Height = null;
    public static String Weight = null;

    private UserInfoModel model;
    /**
     * Created on the main thread, so the view updates below run there even though the rows arrive
     * through a database callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    List<UserInfoModel> result = (List<UserInfoModel>) msg.obj;
                    if (result != null) {
                        // Each row overwrites model, so with several rows the last one drives the
                        // pictures and the change check in saveUserInfo.
                        for (int i = 0; i < result.size(); i++) {
                            model = result.get(i);
                            // The fields are filled only once per activity instance. A later
                            // resume, such as returning from the camera, refreshes only the
                            // pictures and keeps the user's unsaved edits.
                            if (isFirst) {
                                edit_mynick.setText(model.getNickName());
                                txt_sex.setText(model.getSex());
                                if (StringUtils.isEmpty(model.getBirth())) {
                                    txt_birthday.setText("1985-01-01");
                                } else {
                                    txt_birthday.setText(model.getBirth());
                                }
                                // The static keeps the stored value even when it is empty. In that
                                // case the view shows a default, but an empty height is what gets
                                // saved.
                                Height = model.getHeight();
                                if (StringUtils.isEmpty(Height)) {
                                    txt_height.setText("165 cm");
                                } else {
                                    // The stored string is parsed as a double and formatted by
                                    // DateUtils.dealFloat before " cm" is added. Weight is shown
                                    // unchanged.
                                    double douH = Double.parseDouble(Height);
                                    txt_height.setText(DateUtils.dealFloat(douH) + " cm");
                                }

                                Weight = model.getWeight();
                                if (StringUtils.isEmpty(Weight)) {
                                    txt_weight.setText("55.0 kg");
                                } else {
                                    txt_weight.setText(Weight + " kg");
                                }
                                // Kept from the first load and written back unchanged by
                                // insertUserInfo.
                                updateTime = model.getUpdateTime();
                                isFirst = false;
                            }
                            herderPic = model.getPicUrl();
                            // The file name matches the one onActivityResult passes to
                            // PictureUtil.saveFile, so a fresh crop wins over the stored URL.
                            Bitmap bitMap_H = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + UserId + "user_herder");
                            if (bitMap_H != null) {

                                img_Herder.setImageBitmap(bitMap_H);
                                // Switching herderPic to the local path lets a save fall back to
                                // that file when the server response has no picture URL.
                                herderPic = PictureUtil.PHOTO_FILE_PATH + UserId + "user_herder";
                            } else if (StringUtils.isEmpty(herderPic)) {
                                Bitmap h_bitMap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.woman);
                                img_Herder.setImageBitmap(h_bitMap);
                            } else {
                                ImageLoader.getInstance().displayImage(herderPic, img_Herder,
                                        YoGaApplication.getDefaultPic(R.drawable.woman));
                            }

                            bgPic = model.getBgPicUrl();
                            // Same lookup order as the avatar: local crop, then URL, then the
                            // bundled background drawable.
                            Bitmap bitMap_B = PictureUtil.readeBitmap(PictureUtil.PHOTO_FILE_PATH + UserId + "user_bg");
                            if (bitMap_B != null) {

                                img_BackGround.setImageBitmap(bitMap_B);
                                bgPic = PictureUtil.PHOTO_FILE_PATH + UserId + "user_bg";
                            } else if (StringUtils.isEmpty(bgPic)) {
                                Bitmap bg_bitMap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.user_bg);
                                img_BackGround.setImageBitmap(bg_bitMap);
                            } else {
                                ImageLoader.getInstance().displayImage(bgPic, img_BackGround,
                                        YoGaApplication.getDefaultPic(R.drawable.user_bg));
                            }
                        }
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private boolean isFirst = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo_activity_ly);
        UserId = SharePreference.getUserId(mContext);

        initView();
    }

    /**
     * The query runs on every resume, including the return from camera, gallery or crop, so a
     * newly saved picture is shown.
     */
    protected void onResume() {
        MobclickAgent.onResume(this);
        queryUserInfo();
        super.onResume();
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        mView = this.findViewById(R.id.top_View);
        txt_Back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        txt_Title = (TextView) mView.findViewById(R.id.top_txt_center);
        img_BackGround = (ImageView) this.findViewById(R.id.userinfo_img_bg);
        img_Herder = (HexagonView) this.findViewById(R.id.userinfo_img_header);
        txt_changeBG = (TextView) this.findViewById(R.id.userinfo_txt_changebg);
        txt_changeHeard = (TextView) this.findViewById(R.id.userinfo_txt_changeheader);
        img_deleteKeyWords = (ImageView) this.findViewById(R.id.userinfo_img_cleanmynick);
        edit_mynick = (EditText) this.findViewById(R.id.userinfo_edit_mynick);
        // Enter hides the cursor, the clear icon and the keyboard. Returning true consumes the
        // key, so no line break is inserted.
        edit_mynick.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    edit_mynick.setCursorVisible(false);
                    img_deleteKeyWords.setVisibility(View.GONE);
                    KeyBoardUtils.closeKeybord(edit_mynick, mContext);
                    return true;
                }
                return false;
            }
        });

        txt_sex = (TextView) this.findViewById(R.id.userinfo_txt_sex);
        txt_birthday = (TextView) this.findViewById(R.id.userinfo_txt_birthday);
        txt_height = (TextView) this.findViewById(R.id.userinfo_txt_height);
        txt_weight = (TextView) this.findViewById(R.id.userinfo_txt_weight);

        txt_Back.setText(R.string.back);
        txt_Back.setVisibility(View.VISIBLE);
        txt_Title.setText(R.string.changInfo);

        edit_mynick.setOnClickListener(onClickListener);
        img_deleteKeyWords.setOnClickListener(onClickListener);
        txt_changeBG.setOnClickListener(onClickListener);
        txt_changeHeard.setOnClickListener(onClickListener);
        txt_Back.setOnClickListener(onClickListener);
        txt_sex.setOnClickListener(onClickListener);
        txt_birthday.setOnClickListener(onClickListener);
        txt_height.setOnClickListener(onClickListener);
        txt_weight.setOnClickListener(onClickListener);

    }

    /**
     * 查询用户信息数据
     */
    private void queryUserInfo() {
        // The result comes back through a callback and is handed to the handler as message 1
        // instead of touching views directly.
        UserInfoTable.queryUserInfo(UserId, new DBManager.CallBackResultList<UserInfoModel>() {

            @Override
            public void returnResultList(List<UserInfoModel> result) {
                Message msg = handler.obtainMessage(1);
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void saveUserInfo() {
        // These strings are non-empty while a cropped picture waits to be uploaded. They are
        // cleared only after a successful request, so a failed upload is retried on the next save.
        final String HeaderFileToBase64 = SharePreference.getHeaderFileToBase64(mContext);
        final String BgFileToBase64 = SharePreference.getBgFileToBase64(mContext);

        final String NickName = String.valueOf(edit_mynick.getText());
        final String Sex = String.valueOf(txt_sex.getText());
        // The text 男 maps to 1; anything else, including an empty sex field, maps to 0.
        int int_Sex;
        if ("男".equals(Sex)) {
            int_Sex = 1;
        } else {
            int_Sex = 0;
        }

        // If no row has been delivered yet, model is null and the activity closes without sending
        // or storing anything.
        final String Birth = String.valueOf(txt_birthday.getText());
        // Only sends a request when a cached picture upload is pending or a field differs from the
        // stored model, otherwise it just closes. Height and Weight are compared null-safely, so
        // a profile without them can still be saved.
        if (model != null && (!StringUtils.isEmpty(HeaderFileToBase64)
                || !StringUtils.isEmpty(BgFileToBase64) || !NickName.equals(model.getNickName())
                || !Sex.equals(model.getSex()) || !Birth.equals(model.getBirth())
                || !TextUtils.equals(Height, model.getHeight())
                || !TextUtils.equals(Weight, model.getWeight()))) {
            // Both pictures go up as Base64 with the type "png". An empty string is sent for a
            // picture that did not change.
            NetRequest.getUserInfo(new BaseNetRequest(), mContext, HeaderFileToBase64, "png",
                    NickName, int_Sex, Height, Weight, Birth, BgFileToBase64, "png",
                    new BaseNetRequest.httpCallBack() {

                        @Override
                        public void onSuccess(String result) {
                            // This local model shadows the field. It holds the server's answer,
                            // from which only the picture URLs are taken.
                            UserInfoModel model = GsonTools.changeGsonToBean(result,
                                    UserInfoModel.class);
                            String hearderUrl = model.getPicUrl();
                            // Server URLs are preferred. For example, after changing only the
                            // avatar, a response with an avatar URL but an empty background URL
                            // keeps bgPic for the background.
                            if (StringUtils.isEmpty(hearderUrl)) {
                                hearderUrl = herderPic;
                            }
                            String bgUrl = model.getBgPicUrl();
                            if (StringUtils.isEmpty(bgUrl)) {
                                bgUrl = bgPic;
                            }
                            setApplicationUserinfo(NickName, hearderUrl);
                            // Sync flag 1 marks the local row as matching the server. The failure
                            // path below writes 0 with the previous pictures.
                            insertUserInfo(hearderUrl, bgUrl, NickName, Sex, Birth, 1);
                            ToastBase.showToast(mContext, "修改成功");
                            // Clearing the queued Base64 keeps the next save from sending the same
                            // pictures again. The photo directory is then passed to
                            // cleanCustomCache.
                            SharePreference.setHeaderFileToBase64(mContext, null);
                            SharePreference.setBgFileToBase64(mContext, null);
                            DataCleanUtils.cleanCustomCache(PictureUtil.PHOTO_FILE_PATH);
                            UserInfoActivity.this.finish();
                        }

                        @Override
                        public void onFailure(String msg) {
                            // The queued pictures stay in preferences, so the next save still
                            // detects a pending change and sends them again.
                            setApplicationUserinfo(NickName, herderPic);
                            insertUserInfo(herderPic, bgPic, NickName, Sex, Birth, 0);
                            UserInfoActivity.this.finish();
                        }
                    });
        } else {
            UserInfoActivity.this.finish();

        }
    }

    /**
     * Publishes the name and picture under the keys userName and userPicurl through the
     * application object inherited from BaseActivity.
     */
    private void setApplicationUserinfo(String userName, String PicUrl) {
        Map<String, String> userinfo = new HashMap<String, String>();
        userinfo.put("userName", userName);
        userinfo.put("userPicurl", PicUrl);
        application.setUserinfo(userinfo);
    }

    private void insertUserInfo(String herderPic, String bgPic, String NickName, String Sex,
            String Birth, int IsSync) {
        // Height and Weight come from the statics, and updateTime from the first load.
        UserInfoTable.insertUserInfo(UserId, herderPic, bgPic, NickName, null, Sex, Height, Weight,
                Birth, null, IsSync, updateTime, new DBManager.CallBackResult() {

                    @Override
                    public void returnResult() {
                        LogUtils.e("insert userinfotable successful");
                    }
                });
    }

    /**
     * Camera and gallery results come back to onActivityResult, which treats request codes 1 and 2
     * as those sources and 3 as the crop.
     */
    private void showActionSheet() {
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

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.top_txt_leftBack:
                // An empty nickname blocks leaving, and nothing is saved. onBackPressed applies
                // the same rule.
                if (StringUtils.isEmpty(edit_mynick.getText().toString())) {
                    ToastBase.showToast(YoGaApplication.getApp(), "昵称不可为空,10个汉字以内");
                } else {
                    saveUserInfo();
                }
                break;
            // 点击背景，设置背景图片
            case R.id.userinfo_img_bg:
                // Type 1 means background and 0 means avatar. It is stored in preferences because
                // onActivityResult learns it only after the camera or gallery and crop round trip.
                SharePreference.setPicType(mContext, 1);
                showActionSheet();
                break;
            // 点击头像，设置头像图片
            case R.id.userinfo_img_header:
                SharePreference.setPicType(mContext, 0);
                showActionSheet();
                break;
            case R.id.userinfo_txt_changebg:
                SharePreference.setPicType(mContext, 1);
                showActionSheet();
                break;
            case R.id.userinfo_txt_changeheader:
                SharePreference.setPicType(mContext, 0);
                showActionSheet();
                break;
            case R.id.userinfo_edit_mynick:
                edit_mynick.setCursorVisible(true);
                // The watcher keeps the clear icon in step with the text while typing. The check
                // below sets the icon for the current text.
                edit_mynick.addTextChangedListener(textWatcher);
                if (edit_mynick.getText().length() > 0) {
                    img_deleteKeyWords.setVisibility(View.VISIBLE);
                } else {
                    img_deleteKeyWords.setVisibility(View.GONE);
                }

                break;
            case R.id.userinfo_img_cleanmynick:
                // Setting empty text also fires the watcher, which hides the icon as well.
                edit_mynick.setText("");
                img_deleteKeyWords.setVisibility(View.GONE);
                break;
            case R.id.userinfo_txt_sex:
                new DialogView(mContext).showSexDialog();
                break;
            case R.id.userinfo_txt_birthday:
                new DialogView(mContext).showBirthDayDialog();
                break;
            case R.id.userinfo_txt_height:
                new DialogView(mContext).showHeightDialog();
                break;
            case R.id.userinfo_txt_weight:
                new DialogView(mContext).showWeightDialog();
                break;


            }
        }
    };

    /**
     * Only afterTextChanged acts: the clear icon is shown exactly while the nickname is non-empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() > 0) {
                img_deleteKeyWords.setVisibility(View.VISIBLE);
            } else {
                img_deleteKeyWords.setVisibility(View.GONE);
            }

        }

    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip all handling and go straight to super.
        if (resultCode == RESULT_OK) {
            int PicType = SharePreference.getPicType(mContext);
            if (requestCode == 1) {// 来自相机的图片
                // The camera result is read from the file "camera" in PictureUtil.PHOTO_FILE_PATH
                // and then cropped.
                Uri cameraUri = Uri.fromFile(new File(PictureUtil.PHOTO_FILE_PATH, "camera"));
                PictureUtil.crop(mContext, cameraUri);
            } else if (requestCode == 2) {// 来自相册的图片
                // The gallery result's URI from the returned intent is sent to cropping.
                Uri galleryUri = data.getData();
                PictureUtil.crop(mContext, galleryUri);
            } else if (requestCode == 3) {
                // A crop without data returns early, so super.onActivityResult is not reached on
                // this path.
                if (data == null) {
                    return;
                }
                try {
                    // The cropped bitmap comes from the "data" extra. The picture type chosen
                    // earlier decides which file name and preference key it goes to.
                    Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                    if (PicType == 0) {
                        // The file name is the one the handler reads, so the next resume shows
                        // this crop. Its Base64 is queued for the next save.
                        File file_picH = PictureUtil.saveFile(bitmap, UserId + "user_herder");
                        SharePreference.setHeaderFileToBase64(mContext,
                                Base64Utils.encodeBase64File(file_picH));
                        // 头像转为String字符串，用于等下上传
                        application.setIsHearder(true);
                    } else {
                        File file_picB = PictureUtil.saveFile(bitmap, UserId + "user_bg");
                        SharePreference.setBgFileToBase64(mContext, Base64Utils.encodeBase64File(file_picB));// 背景图转为String字符串，用于等下上传
                        application.setIsbackGround(true);
                    }
                    String s = SharePreference.getHeaderFileToBase64(mContext);
                    String ss = SharePreference.getBgFileToBase64(mContext);
                    System.out.println(s + ss);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly. Closing happens through
        // finish in saveUserInfo, and only when the nickname is non-empty.
        if (StringUtils.isEmpty(edit_mynick.getText().toString())) {
            ToastBase.showToast(YoGaApplication.getApp(), "昵称不可为空,10个汉字以内");
        } else {
            // Result code 51 is set before saving, so it applies to whichever finish saveUserInfo
            // reaches. The back text path does not set it.
            setResult(51);
            saveUserInfo();
        }

    }

}
