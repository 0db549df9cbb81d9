/*
 * Binds one practice row in a RecyclerView and ties it to that practice's download. render reads
 * the stored download status for this practice and user, fills the title, duration, cover and
 * blurred overlay through initData, and only for status 1 or 3 registers a PracticeListener with
 * PracticeDownloadNotify and turns the progress bar into a pause button. The listener feeds
 * download events into change and complete, which redraw the bar and write the new status to
 * PracticeHomeDownloadTable. The practice id is stored as the bar's tag so that a listener can
 * tell whether a recycled row still shows its practice.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.activity.DetailedInfoActivity;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.download.DownloadFileManager;
import com.dorvara.yoga.download.DownloadListener;
import com.dorvara.yoga.download.PracticeDownloadInfo;
import com.dorvara.yoga.download.PracticeDownloadNotify;
import com.dorvara.yoga.utils.DataCleanUtils;
import com.dorvara.yoga.utils.Utility;
import com.dorvara.yoga.weight.DownloadProgressBar;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.util.List;

public class PractiseItemViewHolder extends RecyclerView.ViewHolder{
	ImageView img_bg;
	TextView txt_title;
	TextView txt_get;
	TextView txt_min;
	DownloadProgressBar downloadProgress;
	ImageView img_blur_bg;
	FrameLayout bg_fl;
	View itemView;
    /**
     * User whose download rows are read and written. It is set on each render and read later by
     * change, complete and PracticeListener, so it always holds the last bound user.
     */
    String userId;


	public PractiseItemViewHolder(View itemView) {
		super(itemView);
		this.itemView=itemView;
		img_bg=(ImageView)itemView.findViewById(R.id.prac_detailed_listitem_img_bg);
		txt_title=(TextView)itemView.findViewById(R.id.prac_detailed_listitem_txt_title);
		txt_get=(TextView)itemView.findViewById(R.id.prac_detailed_listitem_txt_get);
		txt_min=(TextView)itemView.findViewById(R.id.prac_detailed_listitem_txt_min);
		downloadProgress=(DownloadProgressBar)itemView.findViewById(R.id.downloadProgress);
		img_blur_bg=(ImageView)itemView.findViewById(R.id.prac_detailed_item_img_blur_bg);
		bg_fl=(FrameLayout)itemView.findViewById(R.id.prac_detailed_listitem_fl);


	}
	public void render(final Context ctx, final String userId,final PractiseDetailedAdapter practiseDetailedAdapter, final List<PracticeDataEntity> lists, final int position){
		this.userId = userId;
		//下载位置-id
		final int practiseId=lists.get(position).getId();
		// The tag records which practice this row shows now. PracticeListener compares it with its
		// own id, because a recycled holder's bar may be re-tagged for another practice while an
		// older listener is still registered.
		downloadProgress.setTag(practiseId);
		//获取当前的状态
		int status= PracticeHomeDownloadTable.getStatusById(practiseId, userId);
		//设置显示的内容
		initData(ctx, lists, position, status);
		//根据状态设置对应的显示状态
		downloadProgress.setState(status, 0L);

		//仅在状态为1或3时才进行下载监听和点击事件赋值
		if(downloadProgress.getState()==1||downloadProgress.getState()==3){
			// For states 1 and 3 the overlay frame is shown. Any listener registered earlier for
			// this id is removed before a new one bound to this holder's views is set, so events
			// reach the views now on screen.
			bg_fl.setVisibility(View.VISIBLE);
			PracticeDownloadNotify.remove(practiseId);
			PracticeListener listener = new PracticeListener(downloadProgress,bg_fl,img_blur_bg,txt_get,practiseId);
			//下载回调
			PracticeDownloadNotify.setDownloadListener(practiseId, listener);

			// Tapping the bar during a download pauses the transfer, stores status 4 for this
			// user, unregisters the listener and redraws the bar in state 4 at its current
			// progress.
			downloadProgress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					LogUtils.e(" 停止下载 状态置为取消");
					DownloadFileManager.pause(practiseId);

					PracticeHomeDownloadTable.updateStatusById(userId, practiseId, 4);
					PracticeDownloadNotify.remove(practiseId);

					downloadProgress.setState(4, downloadProgress.getProgress());
					// This rebinds every row, so this row's render runs again from the stored
					// status.
					practiseDetailedAdapter.notifyDataSetChanged();
				}
			});

		}else{
			// Any state other than 1 or 3 hides the overlay frame.
			bg_fl.setVisibility(View.GONE);
		}

		// The detail screen receives the name, the id, source code 2 and the picture that getPic
		// returns with selector 6. Position and list are captured when the row is bound.
		itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//跳转到介绍界面
				Intent intent=new Intent(ctx,DetailedInfoActivity.class);
				intent.putExtra("typeInfo",lists.get(position).getName());
				//来源 2：练习详情列表
				intent.putExtra("fromActivity", 2);
				intent.putExtra("practiseId", lists.get(position).getId());
				intent.putExtra("mBigPic", PracticeDataEntity.getPic(position, lists,6));
				ctx.startActivity(intent);
				
			}
		});
	}
	/**
	 * Fills the title, duration, cover and blurred background, then sets visibility by status: 1
	 * or 3 show the blur and hide the get label, 2 shows the label and hides the blur, and any
	 * other value hides both. Nothing happens for a null or empty list, and position must be in
	 * range.
	 */
	private void initData(Context ctx,  List<PracticeDataEntity> lists,int position,int status) {
		if(lists!=null&&lists.size()>0){
			//设置列名称
			if (!TextUtils.isEmpty(lists.get(position).getName())) {
				txt_title.setText(lists.get(position).getName());
			} else {
				txt_title.setText("");
			}

			//练习时间
			if(lists.get(position).getTime()!=0){
				// The time is truncated to an int and followed by the minutes string, so 15.0
				// gives "15" and then that string. When time is 0 the view keeps the text it
				// already had.
				int time=(int)lists.get(position).getTime();
				txt_min.setText(time+ctx.getResources().getString(R.string.minutes));
			}
			// The cover URL comes from getPic with selector 5, and detail_bg is used as the
			// default picture while loading.
			final String picUrl=PracticeDataEntity.getPic(position,lists,5);
			ImageLoader.getInstance().displayImage(picUrl, img_bg,YoGaApplication.getDefaultPic(R.drawable.detail_bg),new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String s, View view) {

				}

				@Override
				public void onLoadingFailed(String s, View view, FailReason failReason) {

				}

				@Override
				public void onLoadingComplete(String s, final View view, final Bitmap bitmap) {
					// After a cover loads, a blurred copy is made only if no file with the URL's
					// file name exists under BLUR_PIC_FILE_PATH, so each picture is blurred and
					// saved once.
					if(bitmap!=null){
						final String fileName= DataCleanUtils.getFileName(s);
						if(!DataCleanUtils.fileIsExists(DataCleanUtils.BLUR_PIC_FILE_PATH+fileName)){
							//创建模糊图片
							createBlurPic(view,bitmap,fileName);
						}

					}
				}

				@Override
				public void onLoadingCancelled(String s, View view) {

				}
			});

			//先获取已保存过的模糊图片
			if(picUrl!=null){
				// A blurred file saved earlier is read on this thread and shown at once, without
				// waiting for the cover load.
				final String fileName= DataCleanUtils.getFileName(picUrl);
				if(DataCleanUtils.fileIsExists(DataCleanUtils.BLUR_PIC_FILE_PATH+fileName)){
					Bitmap readeBitmap=DataCleanUtils.readeBitmap(DataCleanUtils.BLUR_PIC_FILE_PATH + fileName);
					img_blur_bg.setImageBitmap(readeBitmap);
				}
			}

			//根据状态设置对应的显示状态
			switch (status) {
				case 1:
				case 3:
					img_blur_bg.setVisibility(View.VISIBLE);
					txt_get.setVisibility(View.GONE);
					break;
				case 2:
					txt_get.setVisibility(View.VISIBLE);
					img_blur_bg.setVisibility(View.GONE);
					break;
				default:
					img_blur_bg.setVisibility(View.GONE);
					txt_get.setVisibility(View.GONE);
					break;
			}

		}


	}
	
	/**
	 * Blurs the bitmap on a background thread, saves the result under BLUR_PIC_FILE_PATH with the
	 * given name, then sets it on img_blur_bg on the main thread. If saving fails the error is
	 * only logged and the blurred bitmap is still shown.
	 */
	public void createBlurPic(final View view,final Bitmap bitmap,final String fileName){
		//需要对当前的图片进行模糊处理
		new AsyncTask<Integer, Integer, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Integer... arg0) {
				Bitmap bm= Utility.blur(YoGaApplication.getApp(), bitmap, view);
				//保存模糊图到指定目录
				try {
					DataCleanUtils.saveFile(bm,DataCleanUtils.BLUR_PIC_FILE_PATH,fileName);
				} catch (IOException e) {
					LogUtils.e("save error blur File!");
					e.printStackTrace();
				}
				return bm;
			}
			@Override
			protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				//模糊设置
				img_blur_bg.setImageBitmap(result);	
			}
		}.execute();
	}


    /**
     * The bar maps the reported status. A mapped 3 is first drawn and stored as state 1, then the
     * max is matched to the total size and the bar is drawn with the mapped status. For example,
     * mapped status 3 with 500 of 2000 done writes 1 to the table, sets max to 2000 and leaves the
     * bar in state 3 at 500.
     */
    private void change(PracticeDownloadInfo downloadInfo, DownloadProgressBar downloadProgress) {
        int status = downloadProgress.getDownloadState(downloadInfo.getStatus());
        if (status == 3) {
            downloadProgress.setState(1, downloadInfo.getCompleteSize());
			PracticeHomeDownloadTable.updateStatusById(userId, downloadInfo.getPracticeId(), 1);
        }
        // 如果下载的总大小有变化，重新设置downloadProgress的大小
        if (downloadInfo.getTotalSize() != downloadProgress.getMax()) {
            downloadProgress.setMax(downloadInfo.getTotalSize());
        }
        downloadProgress.setState(status, downloadInfo.getCompleteSize());
    }

    /**
     * Status 2 is written and the bar updated only when the bar is not already in state 2, so
     * repeated completion events do not repeat the table write. The listener is unregistered in
     * both cases.
     */
    private void complete(final PracticeDownloadInfo downloadInfo, DownloadProgressBar downloadProgress) {
        int status = downloadProgress.getDownloadState(downloadInfo.getStatus());
		if (downloadProgress.getState() != 2) {
			//更新数据库状态为下载完成
			PracticeHomeDownloadTable.updateStatusById(userId, downloadInfo.getPracticeId(),2);
			downloadProgress.setState(status, downloadInfo.getCompleteSize());
		}
        PracticeDownloadNotify.remove(downloadInfo.getPracticeId());
    }
	/**
	 * Receives download events for one practice and holds the views of the holder that registered
	 * it. onPause and onError do nothing.
	 */
	class PracticeListener implements DownloadListener<PracticeDownloadInfo> {
		DownloadProgressBar downloadProgress;
		View bg;
		View img_blur_bg;
		View txt_get;
		int practiseId;

		public PracticeListener(DownloadProgressBar downloadProgress, View bg, View img_blur_bg, View txt_get,int practiseId) {
			this.downloadProgress = downloadProgress;
			this.bg = bg;
			this.img_blur_bg = img_blur_bg;
			this.txt_get = txt_get;
			this.practiseId = practiseId;
		}

		@Override
		public void onChange(PracticeDownloadInfo downloadInfo) {
			// Progress is drawn only when the event is for this practice and the bar is still
			// tagged with it. Events for a row that has been recycled to another practice are
			// ignored.
			if (practiseId == downloadInfo.getPracticeId() && Integer.valueOf(practiseId).equals(downloadProgress.getTag())) {
				change(downloadInfo, downloadProgress);
			}
		}

		@Override
		public void onPause(PracticeDownloadInfo downloadInfo) {
		}

		@Override
		public void onComplete(PracticeDownloadInfo downloadInfo) {
			// If the row now shows another practice, the completion is only stored as status 2 and
			// the listener removed. Otherwise the overlay and blur are hidden, the get label is
			// shown, and complete updates the bar.
			if (practiseId == downloadInfo.getPracticeId() && !Integer.valueOf(practiseId).equals(downloadProgress.getTag())) {
				PracticeHomeDownloadTable.updateStatusById(userId, downloadInfo.getPracticeId(),2);
				PracticeDownloadNotify.remove(downloadInfo.getPracticeId());
			} else if (practiseId == downloadInfo.getPracticeId()) {
				bg.setVisibility(View.GONE);
				txt_get.setVisibility(View.VISIBLE);
				img_blur_bg.setVisibility(View.GONE);
				complete(downloadInfo, downloadProgress);
			}
		}

		@Override
		public void onError(PracticeDownloadInfo downloadInfo, Exception e) {
		}
	}
}
