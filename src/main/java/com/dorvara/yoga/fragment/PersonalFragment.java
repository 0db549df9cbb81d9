/*
 * Builds the personal screen: a header with nickname, avatar and background, a two-tab bar, and a
 * content frame that holds either a RecordFragment or a HonorFragment. changeButtonState recolours
 * the tabs and calls switchFragment, which adds each child on first use; on later switches it
 * scrolls the newly shown list to match the hidden one before showing it. onXScroll moves the tab
 * bar with that scroll, so it rides below the header and then sticks under the action bar. Header
 * views arrive through initHeadView, and getUserInfo posts the database row to mHandler, which
 * loads images only while the application's header and background flags are set. refresh reloads
 * whichever child is visible.
 */
package com.dorvara.yoga.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.SystemSetActivity;
import com.dorvara.yoga.activity.UserInfoActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseFragment;
import com.dorvara.yoga.bean.UserInfoModel;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.RecordsTable;
import com.dorvara.yoga.dbtable.UserInfoTable;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.PictureUtil;
import com.dorvara.yoga.utils.StringUtils;
import com.dorvara.yoga.weight.HexagonView;
import com.dorvara.yoga.weight.RectangularBgView;
import com.dorvara.yoga.weight.ScaleView;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The suppression covers mHandler, an anonymous Handler subclass that holds this fragment;
 * onDestroy empties its queue.
 */
@SuppressLint("HandlerLeak")
public class PersonalFragment extends BaseFragment {
    private RadioGroup rg_title;
    private TextView rb_record2, rb_honor2;
    public RelativeLayout tab_rl_shader;
    private ScaleView tab_sv_bar;/**类型比例条显示*/
    private RectangularBgView tab_rbv_bar;/**透明条*/
    private ImageView img_record_line, img_honor_line;
    /**
     * It starts at 1, so the changeButtonState(0) call in onCreateView passes that method's guard
     * and performs the first switch.
     */
    private int currentChoiceIsRecord = 1;// 1为荣誉界面，0为记录界面
    private HexagonView img_herder;
    private ImageView img_bg;
    private TextView txt_changeInfo;
    private TextView txt_changeSystem;
    private TextView txt_name;
    private View mView;
    private TextView top_txt_Center; // 标题
    /**
     * This is the activity's fragment manager, not a child manager, so both children are added to
     * the activity's manager inside personal_fl_content.
     */
    private FragmentManager mFragmentManager;
    /**
     * The message code mHandler uses to apply a user-info list to the header views.
     */
    private final static int UODATE_HEAD = 2;
    /**
     * Both children stay null until switchFragment first creates them, so every caller null-checks
     * them before use.
     */
    public HonorFragment honorFragment;
    public RecordFragment recordFragment;
    /**
     * onActivityResult refreshes when either this request code or RESULT_REFRESH_USER_INFO (51)
     * comes back.
     */
    public static final int REQUEST_REFRESH_USER_INFO = 50;
    public static final int RESULT_REFRESH_USER_INFO = 51;
    /**
     * Pixel sizes read from dimens in initView and truncated to int; onXScroll uses them to place
     * the tab bar.
     */
    private int action_bar_height, my_bar_height, my_head_height;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // currentThreadTimeMillis counts this thread's running time, not wall time, so the logged
        // duration leaves out time spent blocked.
        long begin = SystemClock.currentThreadTimeMillis();
        View view = inflater.inflate(R.layout.personal_fragment_layout, container, false);
        initView(view);
        // Asynchronously fetches the largest per-day record time for the stored user;
        // RecordsTable.dealSacle turns it into the scale bar's ratio.
        RecordsTable.getRecordsDayTimeMaxFromDB(SharePreference.getUserId(YoGaApplication.getApp()),
                new DBManager.CallBackOneResult<Double>() {

                    @Override
                    public void returnResult(Double result) {
                        tab_sv_bar.setScale(RecordsTable.dealSacle(result));
                    }
                });
        // Setting both flags makes the next header update reload the avatar and background even if
        // they were loaded before.
        application.setIsHearder(true);
        application.setIsbackGround(true);
        changeButtonState(0);
        LogUtils.e("onCreateView " + (SystemClock.currentThreadTimeMillis() - begin));
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.e("onActivityCreated :" );
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A transaction that shows this fragment again reloads the visible child's header and
        // data; hiding only logs.
        if (!hidden) {
            LogUtils.e("显示");
            refresh();
        } else {
            LogUtils.e("隐藏");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtils.e("onSaveInstanceState");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("onResume");
        rg_title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDetach() {
        LogUtils.e("onDetach");
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        LogUtils.e("onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        LogUtils.e("onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("onDestroy");
        super.onDestroy();
        // Drops any pending UODATE_HEAD message, so handleMessage cannot run against this
        // fragment's views after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The OR means a matching request code alone is enough, whatever result the user-info
        // screen returns.
        if (requestCode == REQUEST_REFRESH_USER_INFO || resultCode == RESULT_REFRESH_USER_INFO) {
            LogUtils.e("刷新head");
            refresh();
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View view) {
        // Needs an attached activity; this runs from onCreateView, where getActivity() is set.
        mFragmentManager = getActivity().getSupportFragmentManager();
        action_bar_height = (int) getResources().getDimension(R.dimen.action_bar_height);
        my_bar_height = (int) getResources().getDimension(R.dimen.my_bar_height);
        my_head_height = (int) getResources().getDimension(R.dimen.my_head_height);
        mView = view.findViewById(R.id.top_view);
        top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
        top_txt_Center.setText(R.string.personal);

        rg_title = (RadioGroup) view.findViewById(R.id.personal_rg_title);
        rb_record2 = (TextView) view.findViewById(R.id.personal_rb_record2);
        rb_honor2 = (TextView) view.findViewById(R.id.personal_rb_honor2);
        img_record_line = (ImageView) view.findViewById(R.id.personal_img_record_line);
        img_honor_line = (ImageView) view.findViewById(R.id.personal_img_honor_line);

        tab_rl_shader = (RelativeLayout) view.findViewById(R.id.tab_rl_shader);
        tab_sv_bar = (ScaleView) view.findViewById(R.id.tab_sv_bar);
        tab_rbv_bar = (RectangularBgView) view.findViewById(R.id.tab_rbv_bar);
        tab_rbv_bar.setShader();
        // The tab labels share onClickListener; the header buttons join it later in initHeadView.
        rb_record2.setOnClickListener(onClickListener);
        rb_honor2.setOnClickListener(onClickListener);

    }

    /**
     * One listener serves the tabs and the header buttons, dispatched by view id. Tab clicks set
     * both image flags before switching, so the next header update reloads the pictures.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.personal_rb_record2:
                    application.setIsHearder(true);
                    application.setIsbackGround(true);
                    changeButtonState(0);
                    break;

                case R.id.personal_rb_honor2:
                    application.setIsHearder(true);
                    application.setIsbackGround(true);
                    changeButtonState(1);
                    break;

                case R.id.personal_txt_changeInfo:
                    Intent intent_userInfo = new Intent(getActivity(), UserInfoActivity.class);
                    // Started for a result so that onActivityResult can refresh the header after
                    // the profile is edited.
                    startActivityForResult(intent_userInfo, REQUEST_REFRESH_USER_INFO);
                    break;

                case R.id.personal_txt_changeSystem:
                    Intent intent_Set = new Intent(getActivity(), SystemSetActivity.class);
                    // Plain start with no result code, so returning from settings does not trigger
                    // refresh.
                    startActivity(intent_Set);
                    break;
            }
        }
    };

    /**
     * Places the tab bar from the list scroll: while the first item is on screen, the bar's bottom
     * edge sits top pixels below the action bar. Otherwise it is pinned directly under the action
     * bar.
     */
    public void onXScroll(int firstVisibleItemPosition, int top) {
        if (rg_title != null) {
            if (firstVisibleItemPosition == 0) {
                // Example: top 300 and bar height 100 give 200, a top margin of
                // action_bar_height+200. Top 80 gives -20, which pins the bar at
                // action_bar_height.
                int titleLayoutHeight = top - rg_title.getHeight();
                if (titleLayoutHeight <= 0) {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, my_bar_height);
                    lp.setMargins(0, action_bar_height, 0, 0);
                    rg_title.setLayoutParams(lp);
                } else {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, my_bar_height);
                    lp.setMargins(0, action_bar_height + titleLayoutHeight, 0, 0);
                    rg_title.setLayoutParams(lp);
                }
            } else {
                // Once the first item has scrolled away, the header is gone and the bar stays
                // pinned.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, my_bar_height);
                lp.setMargins(0, action_bar_height, 0, 0);
                rg_title.setLayoutParams(lp);
            }
        }
    }

    /**
     * Stores the header views supplied by the caller, wires their buttons and loads the user row.
     * It must run before any UODATE_HEAD message is handled, because handleMessage writes to these
     * fields.
     */
    public void initHeadView(int type, TextView txt_changeInfo, TextView txt_changeSystem,
            ImageView img_bg, HexagonView img_herder, TextView txt_name, FrameLayout fl_head) {
        this.txt_changeInfo = txt_changeInfo;
        this.txt_changeSystem = txt_changeSystem;
        this.txt_name = txt_name;
        this.img_bg = img_bg;
        this.img_herder = img_herder;
        this.txt_changeInfo.setOnClickListener(onClickListener);
        this.txt_changeSystem.setOnClickListener(onClickListener);
        getUserInfo();
    }
    /**获得用户信息*/
    private void getUserInfo() {
        String UserId = SharePreference.getUserId(getActivity());
        UserInfoTable.queryUserInfo(UserId, new DBManager.CallBackResultList<UserInfoModel>() {

            @Override
            public void returnResultList(List<UserInfoModel> result) {
                LogUtils.d("获取用户信息 显示昵称和头像:" + result.size());
                // Handing the list to mHandler moves the view updates out of the database callback
                // and onto the handler's Looper thread.
                Message msg = mHandler.obtainMessage(UODATE_HEAD);
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UODATE_HEAD:
                    @SuppressWarnings("unchecked")
                    List<UserInfoModel> result = (List<UserInfoModel>) msg.obj;
                    // Each row overwrites the nickname. Both flags are cleared by the first row
                    // that loads images, so later rows change only the name; an empty list changes
                    // nothing.
                    for (int i = 0; i < result.size(); i++) {
                        txt_name.setText(result.get(i).getNickName());
                        String herderPic = result.get(i).getPicUrl();
                        String bg = result.get(i).getBgPicUrl();
                        LogUtils.e("herderPic:" + herderPic + " bg:" + bg);
                        LogUtils.e("IsHearder:" + application.getIsHearder() + " IsbackGround:"
                                + application.getIsbackGround());
                        if (application.getIsHearder()) {
                            // Avatar source: an empty string gives the woman drawable, an http
                            // prefix loads asynchronously through ImageLoader with that drawable
                            // as default, and any other string goes to PictureUtil.readeBitmap.
                            if (StringUtils.isEmpty(herderPic)) {
                                img_herder.setImageResource(R.drawable.woman);
                            } else {
                                if (herderPic.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(herderPic, img_herder,
                                            YoGaApplication.getDefaultPic(R.drawable.woman));
                                } else {
                                    img_herder.setImageBitmap(PictureUtil.readeBitmap(herderPic));
                                }
                            }
                            // Clearing the flag keeps later updates from reloading the avatar
                            // until a tab click or onCreateView sets it again.
                            application.setIsHearder(false);
                        }
                        if (application.getIsbackGround()) {
                            // An empty background uses setBackgroundResource, while the other two
                            // branches set the view's image, so the default and loaded pictures
                            // sit in different layers.
                            if (StringUtils.isEmpty(bg)) {
                                img_bg.setBackgroundResource(R.drawable.user_bg);
                            } else {
                                if (bg.startsWith("http")) {
                                    ImageLoader.getInstance().displayImage(bg, img_bg,
                                            YoGaApplication.getDefaultPic(R.drawable.user_bg));
                                } else {
                                    img_bg.setImageBitmap(PictureUtil.readeBitmap(bg));
                                }
                            }
                            application.setIsbackGround(false);
                        }
                    }

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 隐藏所有Fragment
    private void hideFragments(FragmentTransaction transaction) {
        // Hiding both children before one is shown leaves only the chosen one visible; a null
        // child was never added, so it is skipped.
        if (recordFragment != null) {
            transaction.hide(recordFragment);
        }
        if (honorFragment != null) {
            transaction.hide(honorFragment);
        }
    }

    // 打开fragment
    public void switchFragment(int index) {
        // All hide, add and show steps go into this one transaction, committed at the end of the
        // method.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                // On the first visit the child is only created and added, with no scroll sync; an
                // added fragment is visible, and the other one is hidden above.
                if (recordFragment == null) {
                    recordFragment = new RecordFragment();
                    if (!recordFragment.isAdded()) {
                        transaction.add(R.id.personal_fl_content, recordFragment);
                    }
                } else {
                    // Scroll sync runs only once the record list and both scroll listeners exist.
                    if (recordFragment.record_celv != null && recordFragment.orsListener != null
                            && honorFragment.orsListener != null && tab_rl_shader != null) {
                        LinearLayoutManager record_llm = (LinearLayoutManager) recordFragment.record_celv
                                .getLayoutManager();
                        GridLayoutManager honor_glm = (GridLayoutManager) honorFragment.honor_mgv
                                .getLayoutManager();
                        // This branch runs while the honor grid still shows its first item.
                        if (honor_glm.findFirstVisibleItemPosition() == 0) {
                            // Threshold of 10 record items. Below it the record list resets to the
                            // top, and the bar is placed for an unscrolled header through
                            // onXScroll(0, my_head_height).
                            int maxHeight = 1 + 8 + 1;
                            int height = recordFragment.record_celv.getAdapter().getItemCount();
                            LogUtils.e("maxHeight:" + maxHeight + " record getHeight:" + height);
                            if (height < maxHeight) {
                                record_llm.scrollToPositionWithOffset(0, 0);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height));
                            } else {
                                // Copies the honor grid's first-item offset. For example, a top of
                                // -120 scrolls the record list to position 0 at -120, and
                                // onXScroll receives my_head_height-120.
                                int lastOffset = honor_glm.findViewByPosition(honor_glm.findFirstVisibleItemPosition()).getTop();
                                record_llm.scrollToPositionWithOffset(honor_glm.findFirstVisibleItemPosition(), lastOffset);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height)
                                        + lastOffset);
                            }
                        } else {
                            // With the honor grid scrolled past its first item and at least 11
                            // record items, the record list jumps to position 1 and onXScroll(1,
                            // 0) pins the bar.
                            int maxHeight = 1 + 9 + 1;
                            int height = recordFragment.record_celv.getAdapter().getItemCount();
                            LogUtils.e("maxHeight:" + maxHeight + " record getHeight:" + height);
                            if (height < maxHeight) {
                                record_llm.scrollToPositionWithOffset(0, 0);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height));
                            } else {
                                record_llm.scrollToPositionWithOffset(1, 0);
                                onXScroll(1, 0);
                            }

                        }
                    }
                    // The header is refreshed before showing; the shader is visible only while the
                    // record child reports isShowList.
                    recordFragment.refreshHeader();
                    if(recordFragment.isShowList){
                        tab_rl_shader.setVisibility(View.VISIBLE);
                    }else{
                        tab_rl_shader.setVisibility(View.GONE);
                    }
                    transaction.show(recordFragment);
                }
                break;
            case 1:
                if (honorFragment == null) {
                    honorFragment = new HonorFragment();
                    if (!honorFragment.isAdded()) {
                        transaction.add(R.id.personal_fl_content, honorFragment);
                    }
                } else {
                    // Mirrors the record case, with the record list as the scroll source and a
                    // threshold of 8 honor items in both branches.
                    if (honorFragment.honor_mgv != null && honorFragment.orsListener != null
                            && recordFragment.orsListener != null && tab_rl_shader != null) {
                        LinearLayoutManager record_llm = (LinearLayoutManager)
                                recordFragment.record_celv.getLayoutManager();
                        GridLayoutManager honor_glm = (GridLayoutManager)
                                honorFragment.honor_mgv.getLayoutManager();
                        if (record_llm.findFirstVisibleItemPosition() == 0) {
                            int maxHeight = 1 + 6 + 1;
                            int height = honorFragment.honor_mgv.getAdapter().getItemCount();
                            LogUtils.e("maxHeight:" + maxHeight + " honor getHeight:" + height);
                            if (height < maxHeight) {
                                honor_glm.scrollToPositionWithOffset(0, 0);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height));
                            } else {
                                // The record list's first-item offset is carried over to the honor
                                // grid, as in the example above.
                                int lastOffset =  record_llm.findViewByPosition(record_llm.findFirstVisibleItemPosition()).getTop();
                                honor_glm.scrollToPositionWithOffset(record_llm.findFirstVisibleItemPosition(), lastOffset);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height)
                                        + lastOffset);
                            }
                        } else {
                            int maxHeight = 1 + 6 + 1;
                            int height = honorFragment.honor_mgv.getAdapter().getItemCount();
                            LogUtils.e("maxHeight:" + maxHeight + " honor getHeight:" + height);
                            if (height < maxHeight) {
                                honor_glm.scrollToPositionWithOffset(0, 0);
                                onXScroll(0, (int) getResources().getDimension(R.dimen.my_head_height));
                            } else {
                                honor_glm.scrollToPositionWithOffset(1, 0);
                                onXScroll(1, 0);
                            }

                        }
                    }
                    honorFragment.refreshHeader();
                    transaction.show(honorFragment);
                }
                // Runs on both the first creation and later switches, so the shader is always
                // hidden on the honor tab.
                tab_rl_shader.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // commit schedules the transaction on the main thread rather than applying it at once.
        transaction.commit();
    }

    /** 改变标题颜色和取消上次选择状态 */
    public void changeButtonState(int index) {
        // Index 1 selects honor; any other value selects record. The guard skips a switch to the
        // tab already chosen, and the state is updated only after switchFragment returns.
        switch (index) {
            case 1:
                if (currentChoiceIsRecord != 1) {
                    rb_record2.setTextColor(getResources().getColor(R.color.color_4));
                    rb_honor2.setTextColor(getResources().getColor(R.color.purple));
                    img_record_line.setVisibility(View.GONE);
                    img_honor_line.setVisibility(View.VISIBLE);
                    switchFragment(1);
                    currentChoiceIsRecord = 1;
                }
                break;

            default:
                if (currentChoiceIsRecord != 0) {
                    rb_record2.setTextColor(getResources().getColor(R.color.purple));
                    rb_honor2.setTextColor(getResources().getColor(R.color.color_4));
                    img_record_line.setVisibility(View.VISIBLE);
                    img_honor_line.setVisibility(View.GONE);
                    switchFragment(0);
                    currentChoiceIsRecord = 0;
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sets the enter and exit animations for the activity transition that is pausing this
        // fragment.
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /** 刷新头部和内容 */
    public void refresh() {
        // A missing or hidden honor child routes to the record child, and only if that child
        // exists and is visible; otherwise the honor child is refreshed.
        if (honorFragment == null || honorFragment.isHidden()) {
            if (recordFragment != null && !recordFragment.isHidden()) {
                LogUtils.e("刷新记录头部!");
                recordFragment.refreshHeader();
                if (recordFragment.record_celv != null  && recordFragment.orsListener != null
                        && tab_rl_shader != null) {
                    // The shader follows the record child's isShowList, as in switchFragment.
                    if(recordFragment.isShowList){
                        tab_rl_shader.setVisibility(View.VISIBLE);
                    }else{
                        tab_rl_shader.setVisibility(View.GONE);
                    }
                    if (recordFragment != null) {
                        recordFragment.refreshDate();
                    }
                }

            }
        } else {
            LogUtils.e("刷新荣誉头部!");
            honorFragment.refreshHeader();
            if (honorFragment.honor_mgv != null && honorFragment.orsListener != null
                    && tab_rl_shader != null) {
                // The shader stays hidden whenever the honor child is the one refreshed.
                tab_rl_shader.setVisibility(View.GONE);
                if (honorFragment != null) {
                    honorFragment.refreshDate();
                }

            }
        }

    }

}
