/*
 * Holds the footer of the achievements list, a report button and a no-achievements text, and hands
 * both views to a RecordFootViewListener when it is created. render shows the text and hides the
 * button for an empty list, shows the button and hides the text for a non-empty one, and leaves
 * both views unchanged for null.
 */
package com.dorvara.yoga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.bean.AchievementEntity;

import java.util.List;

public class HonorFooterViewHolder extends RecyclerView.ViewHolder {

    RecordFootViewListener mListener;
    Button honor_btn_report;
    TextView honor_txt_noHonor; // 没有  成就 文本

    public HonorFooterViewHolder(View itemView,RecordFootViewListener pListener) {
        super(itemView);
        mListener = pListener;
        honor_btn_report = (Button) itemView.findViewById(R.id.honor_btn_report);
        honor_txt_noHonor = (TextView) itemView.findViewById(R.id.honor_txt_noHonor);
        // The listener is optional; without one the views are changed only by render.
        if (mListener != null) {
            mListener.OnCreateView(honor_btn_report, honor_txt_noHonor);
        }
    }
    public void render(List<AchievementEntity> pList) {
        if(pList != null) {
            if (pList.size() == 0) {     // 没有  成就 信息
                honor_txt_noHonor.setVisibility(View.VISIBLE);
                honor_btn_report.setVisibility(View.GONE);
            } else { // 有  成就 信息
                honor_txt_noHonor.setVisibility(View.GONE);
                honor_btn_report.setVisibility(View.VISIBLE);
            }
        }
    }
    /*******************************
     *  底部界面 监听回调 接口
     */
    public interface RecordFootViewListener {
        void OnCreateView(Button pHonor_btn_report,TextView pHonor_txt_noHonor);
    }
}
