/*
 * Shows full-screen option menus over the current Activity from the popwindow_view layout, which
 * has two sections. Each showPopWindow call builds a new focusable PopupWindow in popWindow rather
 * than showing this object itself. The two-listener form reveals a delete button and an optional
 * setting button. The four-argument form reveals three sort buttons, keeps them in fields and
 * ticks the active one through changeDraw. A tap on pop_layout closes the window, but the button
 * listeners come from the caller and do not close it, so callers use disPopWindow.
 */
package com.dorvara.yoga.weight;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.valronor.R;
import com.lidroid.xutils.util.LogUtils;

public class PopWindowView extends PopupWindow {
    /**
     * Must be an Activity: both show methods cast it to reach the decor view they anchor on, so a
     * plain Context throws ClassCastException.
     */
    private Context mContext;
    private PopupWindow popWindow;
    private Drawable img_check;
    /**
     * Set only by the four-argument showPopWindow; changeDraw dereferences them, so it must not
     * run before that method.
     */
    private Button btn_difficulty, btn_date, btn_efficacy;

    public PopWindowView(Context context) {
        mContext = context;
        img_check = context.getResources().getDrawable(R.drawable.sort_pop_button_check);
        // setCompoundDrawables draws a drawable only within its bounds, so the check mark gets
        // bounds of its minimum size once here and is reused for whichever button changeDraw
        // marks.
        img_check.setBounds(0, 0, img_check.getMinimumWidth(), img_check.getMinimumHeight());
    }

    public void showPopWindow(View.OnClickListener onClick1, View.OnClickListener onClick2) {
        View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.popwindow_view, null, false);
        // Replacing popWindow drops the reference to any window still showing from an earlier
        // call, so disPopWindow can then close only the newest one.
        popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        LinearLayout pop_Lay = (LinearLayout) vPopWindow.findViewById(R.id.pop_layout);
        pop_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });


        LinearLayout llView = (LinearLayout) vPopWindow.findViewById(R.id.popwindow_ll_view1);
        llView.setVisibility(View.VISIBLE);
        Button btn_delete = (Button) vPopWindow.findViewById(R.id.popwindow_btn_delete);
        btn_delete.setVisibility(View.VISIBLE);
        btn_delete.setOnClickListener(onClick1);

        Button btn_seting = (Button) vPopWindow.findViewById(R.id.popwindow_btn_seting);
        // A null second listener hides the setting button and leaves only delete; otherwise the
        // button is shown with that listener.
        if (onClick2 == null) {
            btn_seting.setVisibility(View.GONE);
            btn_seting.setOnClickListener(onClick2);
        } else {
            btn_seting.setVisibility(View.VISIBLE);
            btn_seting.setOnClickListener(onClick2);
        }

        popWindow.setAnimationStyle(R.style.AlertDialogStyle);
        // The window fills the screen, so it is placed at the origin of the activity's attached
        // decor view; its own inflated view is not yet attached at this point.
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);

    }

    public void showPopWindow(View.OnClickListener onClick1, View.OnClickListener onClick2,
                              View.OnClickListener onClick3, int type) {
        View vPopWindow = LayoutInflater.from(mContext).inflate(R.layout.popwindow_view, null, false);

        popWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        LinearLayout pop_Lay = (LinearLayout) vPopWindow.findViewById(R.id.pop_layout);
        pop_Lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        LinearLayout llView = (LinearLayout) vPopWindow.findViewById(R.id.popwindow_ll_view2);
        llView.setVisibility(View.VISIBLE);
        btn_difficulty = (Button) vPopWindow.findViewById(R.id.popwindow_btn_difficulty);
        btn_date = (Button) vPopWindow.findViewById(R.id.popwindow_btn_date);
        btn_efficacy = (Button) vPopWindow.findViewById(R.id.popwindow_btn_efficacy);

        // Listener order follows changeDraw's type numbers: onClick1 goes to efficacy (0),
        // onClick2 to date (1) and onClick3 to difficulty (2).
        btn_efficacy.setOnClickListener(onClick1);
        btn_date.setOnClickListener(onClick2);
        btn_difficulty.setOnClickListener(onClick3);

        popWindow.setAnimationStyle(R.style.AlertDialogStyle);
        popWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        changeDraw(mContext, type);

    }


    /******
     * 修改Draw位置*****
     * drawableRight 0:功效,1:时长,2:难度
     ******/
    public void changeDraw(Context context, int type) {
        // All three are cleared first so at most one button carries the mark, and a call with type
        // 1 after type 0 moves it from efficacy to date. A type outside 0 to 2 is logged and
        // leaves every button unmarked.
        btn_difficulty.setCompoundDrawables(null, null, null, null);
        btn_date.setCompoundDrawables(null, null, null, null);
        btn_efficacy.setCompoundDrawables(null, null, null, null);

        if (type == 0) {
            btn_efficacy.setCompoundDrawables(null, null, img_check, null);
        } else if (type == 1) {
            btn_date.setCompoundDrawables(null, null, img_check, null);
        } else if (type == 2) {
            btn_difficulty.setCompoundDrawables(null, null, img_check, null);
        } else {
            LogUtils.e("no type");
        }

    }

    /**
     * Closes the window from the latest show call; before any call popWindow is null and nothing
     * happens.
     */
    public void disPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

}
