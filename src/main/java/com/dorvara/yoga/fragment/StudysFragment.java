package com.dorvara.yoga.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.ActionGroupActivity;
import com.dorvara.yoga.activity.CultureSeriesActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.activity.YogaDripActivity;
import com.dorvara.yoga.base.BaseFragment;
import com.dorvara.yoga.net.CommonApi;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.lidroid.xutils.util.LogUtils;

public class StudysFragment extends BaseFragment {
    private View topView;
    private TextView txtCenter;
    private LinearLayout linearLayout_DD, linearLayout_WHK, laLinearLayout_DZK;
    private ImageView img_DD, img_WHK;
    private Intent intent;
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.studys_layout_diandi:
                    intent = new Intent(getActivity(), YogaDripActivity.class);
                    startActivity(intent);
                    break;
                case R.id.studys_layout_wenhuake:
                    intent = new Intent(getActivity(), CultureSeriesActivity.class);
                    startActivity(intent);
                    break;
                case R.id.studys_layout_dongzuoku:
                    intent = new Intent(getActivity(), ActionGroupActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.studys_fragment_layout, container,
                false);
        initView(v);
        return v;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            LogUtils.e("显示");
            CommonApi.SyncArticleDatas(getActivity(), http, new CommonApi.Callback() {
                @Override
                public void recordsUpdateComplete() {
                    mHandler.sendEmptyMessage(1);
                }
            });
        }else{
            LogUtils.e("隐藏");
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (SharePreference.getIsYogaDripMsg(getActivity())) {
                        //显示圆点
                        img_DD.setVisibility(View.VISIBLE);
                    } else {
                        //不显示圆点
                        img_DD.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public void onResume() {
        super.onResume();

        if (SharePreference.getIsYogaDripMsg(getActivity())) {
            //显示圆点
            img_DD.setVisibility(View.VISIBLE);
        } else {
            //不显示圆点
            img_DD.setVisibility(View.GONE);
        }
        if (SharePreference.getIsYogaCulture(getActivity())) {
            //显示圆点
            img_WHK.setVisibility(View.VISIBLE);
        } else {
            //不显示圆点
            img_WHK.setVisibility(View.GONE);
        }
        if (SharePreference.getIsYogaDripMsg(getActivity())
                || SharePreference.getIsYogaCulture(getActivity())) {
            TabActivity.txt_Culture.setVisibility(View.VISIBLE);
        } else {
            TabActivity.txt_Culture.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化控件
     */
    private void initView(View v) {
        topView = v.findViewById(R.id.top_View);
        txtCenter = (TextView) topView.findViewById(R.id.top_txt_center);
        txtCenter.setText(getResources().getString(R.string.study));
        linearLayout_DD = (LinearLayout) v.findViewById(R.id.studys_layout_diandi);
        linearLayout_WHK = (LinearLayout) v.findViewById(R.id.studys_layout_wenhuake);
        laLinearLayout_DZK = (LinearLayout) v.findViewById(R.id.studys_layout_dongzuoku);
        img_DD = (ImageView) v.findViewById(R.id.studys_image_diandi);
        img_WHK = (ImageView) v.findViewById(R.id.studys_image_wenhuake);

        // 加载监听
        linearLayout_DD.setOnClickListener(onClickListener);
        linearLayout_WHK.setOnClickListener(onClickListener);
        laLinearLayout_DZK.setOnClickListener(onClickListener);
    }
}
