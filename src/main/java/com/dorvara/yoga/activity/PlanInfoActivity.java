/*
 * Shows a plan's week-by-week schedule in an expandable list that is kept fully expanded, under a
 * header with the "typeInfo" extra as the title, a back label and a right-hand edit icon, and
 * above a download view. getListData builds the list from fixed arrays: three weeks of three days
 * each, every day marked finished. Tapping the right-hand area opens a popup: its first action
 * shows a delete-confirmation dialog and its second opens SetRemindActivity. A runnable on a
 * main-thread handler reschedules itself every second and raises the download progress by 10 on
 * each run.
 */
package com.dorvara.yoga.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.PlanInfoAdapter;
import com.dorvara.yoga.app.AppManager;
import com.dorvara.yoga.base.BaseActivity;
import com.dorvara.yoga.bean.GroupData;
import com.dorvara.yoga.bean.GroupModel;
import com.dorvara.yoga.weight.CustomExpandableListView;
import com.dorvara.yoga.weight.DialogView;
import com.dorvara.yoga.weight.DownLoadView;
import com.dorvara.yoga.weight.PopWindowView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class PlanInfoActivity extends BaseActivity
{
    private Context mContext = this;
    private TextView top_txt_left;
    private TextView top_txt_Center;
    private ImageView top_img_right;
    private View mView;
    private View frameLay;
    private ScrollView srScrollView;
    private DownLoadView downPlan;

    /**
     * A custom ExpandableListView subclass fed by PlanInfoAdapter; its groups are weeks and its
     * children are days.
     */
    private CustomExpandableListView expandlistView = null;
    private PlanInfoAdapter adapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planinfo_activity_layout);
        String typeInfo = getIntent().getStringExtra("typeInfo");
        initView(typeInfo);

        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onResume()
    {
        MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        MobclickAgent.onPause(this);
        super.onPause();
    }
    
    private void initView(String typeInfo)
    {
        mView = findViewById(R.id.top_View);
        frameLay = mView.findViewById(R.id.top_framelay_right);
        top_txt_Center = (TextView) mView.findViewById(R.id.top_txt_center);
        top_txt_left = (TextView) mView.findViewById(R.id.top_txt_leftBack);
        top_img_right = (ImageView) mView.findViewById(R.id.top_img_right);

        srScrollView = (ScrollView) findViewById(R.id.planInfo_scrollView);
        // Starts the page scrolled to the top.
        srScrollView.smoothScrollTo(0, 0);

        downPlan = (DownLoadView) findViewById(R.id.planInfo_download_view);

        expandlistView = (CustomExpandableListView) findViewById(R.id.planInfo_listView);
        adapter = new PlanInfoAdapter(this, getListData());
        expandlistView.setAdapter(adapter);
        expandlistView.setGroupIndicator(null);
        // The count is read before any group is expanded, when only the three group rows are
        // listed, so it equals the number of groups; each group is then expanded in turn.
        int groupCount = expandlistView.getCount();
        for (int i = 0; i < groupCount; i++)
        {
            expandlistView.expandGroup(i);
        }
        // Returning true consumes every group click, so the groups can't be collapsed and stay
        // expanded.
        expandlistView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                return true;
            }
        });

        top_txt_left.setVisibility(View.VISIBLE);
        top_txt_left.setText(R.string.back);
        top_txt_Center.setText(typeInfo);

        top_img_right.setVisibility(View.VISIBLE);
        top_img_right.setBackgroundResource(R.drawable.bianji_bg);

        top_txt_left.setOnClickListener(onClickListener);
        frameLay.setOnClickListener(onClickListener);
        downPlan.setOnClickListener(onClickListener);
    }

    /**
     * Builds three GroupData weeks, each holding three GroupModel days from the same row of
     * childTimeArray, with every day's finished flag set to true. The two arrays must have the
     * same number of rows, because row i of childTimeArray is read for group i.
     */
    private List<GroupData> getListData()
    {
        String[] groupTitle = { "第一周", "第二周", "第三周" };
        String[][] childTimeArray = { { "第一天", "第二天", "第三天" }, { "第一天", "第二天", "第三天" }, { "第一天", "第二天", "第三天" } };

        List<GroupData> groupList = new ArrayList<GroupData>();
        for (int i = 0; i < groupTitle.length; i++)
        {
            GroupData groupStatusEntity = new GroupData();
            groupStatusEntity.setGroupName(groupTitle[i]);

            List<GroupModel> childList = new ArrayList<GroupModel>();
            for (int j = 0; j < childTimeArray[i].length; j++)
            {
                GroupModel childStatusEntity = new GroupModel();
                childStatusEntity.setCompleteTime(childTimeArray[i][j]);
                childStatusEntity.setIsfinished(true);
                childList.add(childStatusEntity);
            }
            groupStatusEntity.setChildList(childList);
            groupList.add(groupStatusEntity);
        }
        return groupList;
    }

    /**
     * Progress value raised by 10 on each run of the runnable: 20 after the first run, 30 after
     * the second, with no upper limit in this code.
     */
    int i = 10;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // The runnable reposts itself before it updates the progress, so it keeps running
            // every 1000 ms until it is removed from the handler.
            handler.postDelayed(this, 1000);
            i = i + 10;
            downPlan.setProgess(i);
        }
    };

    /**
     * Handles the back label and the right-hand header area; the download view is also registered
     * here.
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.top_txt_leftBack:
                    finish(mContext);
                    break;

                case R.id.top_framelay_right:
                    // The popup gets two click listeners, and each one closes the popup before
                    // doing its own action.
                    final PopWindowView popView = new PopWindowView(mContext);
                    popView.showPopWindow(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popView.disPopWindow();
                            // Strings come from resources, and the confirmation dialog is built
                            // and shown in a single chained call.
                            new DialogView(mContext).builder().setTitle(getResources().getString(R.string.title))
                                    .setMsg(getResources().getString(R.string.msg_deletecourse))
                                    .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                        }
                                    }).setPositiveButton(getResources().getString(R.string.sure), new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                        }
                                    }).show();
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            popView.disPopWindow();
                            // Opens the reminder screen through BaseActivity's OpenActivity
                            // helper.
                            OpenActivity(mContext, SetRemindActivity.class);
                        }
                    });
                    break;
            }
        }
    };
}
