/*
 * Binds one day of a section of practice records into a RecyclerView row and routes taps to the
 * record detail screen. The constructor looks up the row's views once. render then fills them for
 * a given section and day, reusing the caller's pickDialogList as a scratch buffer for time-range
 * labels. A tap on the bar opens RecordInfoActivity directly when the day holds exactly one
 * record, and otherwise first shows a PickDialog of the ranges. Either way the launch goes through
 * the hosting TabActivity's record fragment with REQUEST_RECORD_INFO, so the result returns there.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.RecordInfoActivity;
import com.dorvara.yoga.activity.TabActivity;
import com.dorvara.yoga.bean.RecordMap;
import com.dorvara.yoga.utils.ConfigUtils;
import com.dorvara.yoga.utils.DateUtils;
import com.dorvara.yoga.weight.PickDialog;
import com.dorvara.yoga.weight.RectangularBgView;
import com.dorvara.yoga.weight.RectangularView;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordItemViewHolder extends RecyclerView.ViewHolder {
    TextView day_tv_date;
    RectangularView day_rv_bar;
    RectangularBgView day_rbv_bar;
    ImageView day_img_line2;
    ImageView day_img_photo;
    ImageView day_img_share;
    /**
     * Request code passed with every RecordInfoActivity launch from this row, so the record
     * fragment can match the result to it.
     */
    public static final int REQUEST_RECORD_INFO = 99;
    /**
     * Kept in a field so the dialog's own item listener can dismiss it; each multi-record tap
     * replaces it with a new dialog.
     */
    protected PickDialog pickDialog;

    public RecordItemViewHolder(View itemView) {
        super(itemView);
        day_tv_date = (TextView) itemView.findViewById(R.id.day_tv_date);
        day_rv_bar = (RectangularView) itemView.findViewById(R.id.day_rv_bar);
        day_rbv_bar = (RectangularBgView) itemView
                .findViewById(R.id.day_rbv_bar);
        day_img_line2 = (ImageView) itemView.findViewById(R.id.day_img_line2);
        day_img_photo = (ImageView) itemView.findViewById(R.id.day_img_photo);
        day_img_share = (ImageView) itemView.findViewById(R.id.day_img_share);

    }

    public void render(final Context context,
                       final List<RecordMap> lists,
                       ArrayList<String> pickDialogList, final int section, final int position,
                       double scale) {
        // Nothing is bound unless the list, the section entry, its day list and the day entry are
        // all non-null; otherwise the row keeps whatever it showed before.
        if (lists != null && lists.get(section) != null && lists.get(section).getListDays() != null && lists.get(section).getListDays().get(position) != null) {
            final RecordMap.DayInfo dayInfo = lists.get(section).getListDays().get(position);
            final List<RecordMap.OneRecord> listRecords = dayInfo.getListRecords();

            day_rv_bar.setDate(listRecords, scale);
            day_tv_date.setText(dayInfo.getDay()+ context.getResources().getString(R.string.day));
            // The last day of a section hides the bar background and the connector line below it,
            // while other days show them. Both branches set visibility because rows are recycled.
            if (position == lists.get(section).getListDays().size() - 1) {
                day_rbv_bar.setVisibility(View.GONE);
                day_img_line2.setVisibility(View.GONE);
            } else {
                day_rbv_bar.setVisibility(View.VISIBLE);
                day_img_line2.setVisibility(View.VISIBLE);
            }
            // Both icons start hidden and are shown if at least one record has a photo or remarks,
            // so a recycled row never keeps another day's icons.
            day_img_photo.setVisibility(View.GONE);
            day_img_share.setVisibility(View.GONE);
            // The caller's buffer is cleared and refilled with one "start--end" label per record
            // in record order, so dialog index i matches listRecords index i.
            pickDialogList.clear();
            for (int i = 0; i < listRecords.size(); i++) {
                if (listRecords.get(i).getIsPhoto()) {
                    if (day_img_photo.getVisibility() == View.GONE) {
                        day_img_photo.setVisibility(View.VISIBLE);
                    }
                }
                if (listRecords.get(i).getIsRemarks()) {
                    if (day_img_share.getVisibility() == View.GONE) {
                        day_img_share.setVisibility(View.VISIBLE);
                    }
                }
                RecordMap.OneRecord oneRecord = listRecords.get(i);
                pickDialogList.add(DateUtils.getStrDateTime(oneRecord
                        .getStartTime()) + "--"
                        + DateUtils.getStrDateTime(oneRecord.getEndTime()));
            }
            // Copied because the caller may clear pickDialogList when binding the next row, while
            // this listener must keep this day's labels.
            final ArrayList<String> pickLists = new ArrayList<>(pickDialogList);
            day_rv_bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e(section + " bei点击:" + position);
                    // With exactly one record the dialog is skipped; with none or several the
                    // dialog lists every label. The cast requires the context to be a TabActivity.
                    if (pickLists.size() == 1) {
                        Intent i = new Intent(context, RecordInfoActivity.class);
                        i.putExtra("UUID",
                                listRecords.get(0).getUUID());
                        i.putExtra("practiseId",
                                listRecords.get(0).getPractiseId());
                        i.putExtra("fromActivity",
                                ConfigUtils.RECORD_ENTER_RECORD_INFO);
                        ((TabActivity)context).personal_fragment.recordFragment.startActivityForResult(i,RecordItemViewHolder.REQUEST_RECORD_INFO);
                    } else {
                        pickDialog = new PickDialog(context,
                                pickLists, new PickDialog.PickDialogListener() {

                            @Override
                            public void onListItemClick(
                                    int positionPick, String text) {
                                // positionPick indexes listRecords directly, relying on the labels
                                // having been added in the same order.
                                pickDialog.dismiss();
                                Intent intent = new Intent(context,
                                        RecordInfoActivity.class);
                                intent.putExtra(
                                        "UUID",
                                        listRecords
                                                .get(positionPick)
                                                .getUUID());
                                intent.putExtra(
                                        "practiseId",
                                        listRecords
                                                .get(positionPick)
                                                .getPractiseId());
                                intent.putExtra(
                                        "fromActivity",
                                        ConfigUtils.RECORD_ENTER_RECORD_INFO);
                                ((TabActivity)context).personal_fragment.recordFragment.startActivityForResult(intent,RecordItemViewHolder.REQUEST_RECORD_INFO);
                            }
                        });
                        pickDialog.show();
                    }
                }
            });
        }
    }

}
