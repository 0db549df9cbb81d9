/*
 * Holds the profile header at the top of the record list and hands its views to a listener
 * supplied by the caller. The constructor finds the name, avatar, background, header frame and two
 * text actions, then calls OnCreateView once with them so the owner can fill and wire them. The
 * holder itself sets no content.
 */
package com.dorvara.yoga.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.weight.HexagonView;

public class RecordHeaderViewLayoutViewHolder extends RecyclerView.ViewHolder{
    TextView txt_changeInfo;
    FrameLayout fl_headview;
    TextView txt_changeSystem;
    ImageView img_bg;
    HexagonView img_herder;
    TextView txt_name;
    RecordHeadViewListener mListener;
    public RecordHeaderViewLayoutViewHolder(View itemView,RecordHeadViewListener mListener) {
        super(itemView);
        this.mListener=mListener;

        txt_changeInfo=(TextView)itemView.findViewById(R.id.personal_txt_changeInfo);
        fl_headview=(FrameLayout)itemView.findViewById(R.id.personal_fl_headview);
        txt_changeSystem=(TextView)itemView.findViewById(R.id.personal_txt_changeSystem);
        img_bg=(ImageView)itemView.findViewById(R.id.personal_img_bg);
        img_herder=(HexagonView)itemView.findViewById(R.id.personal_img_header);
        txt_name=(TextView)itemView.findViewById(R.id.personal_txt_username);

        // A null listener is allowed; the views are then found but left as inflated.
        if(mListener!=null)
            mListener.OnCreateView(txt_changeInfo,txt_changeSystem,img_bg,img_herder,txt_name,fl_headview);
    }

    /**
     * Called once for each created holder, from the constructor, not on each bind.
     */
    public interface RecordHeadViewListener{
        public void OnCreateView(TextView txt_changeInfo,TextView txt_changeSystem,
                                 ImageView img_bg,HexagonView img_herder,TextView txt_name,FrameLayout fl_headView);
    }
}
