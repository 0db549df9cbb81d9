/*
 * Fills a list of practice sessions, each row showing a title, a duration, a cover image, a
 * blurred copy of the cover and a download progress bar. Each row's download status is read from
 * PracticeHomeDownloadTable by practice id and user. For statuses 1 and 3 the row shows its
 * overlay and registers a PracticeListener with PracticeDownloadNotify under that id; the
 * listener's callbacks go through change() and complete() to update the bar and write statuses
 * back to the table. The progress bar's tag carries the bound practice id, so a recycled row can
 * drop its old registration. Blurred covers are cached as files and are created off the main
 * thread when missing.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import java.util.ArrayList;
import java.util.List;

public class PractiseAdapter extends BaseAdapter {
	private List<PracticeDataEntity> lists = new ArrayList<PracticeDataEntity>();
	/**
	 * Reassigned on every getView call; initData and the blur task's onPostExecute read this field
	 * rather than a holder kept per row.
	 */
	private ViewHolder holder = null;
	private Context context;
	private String userId;

	public PractiseAdapter(Context context, List<PracticeDataEntity> lists, String userId) {
		this.context = context;
		this.lists = lists;
		this.userId = userId;
	}

	/**
	 * Only swaps the reference; the list redraws only after notifyDataSetChanged.
	 */
	public void setData(List<PracticeDataEntity> lists) {
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// Requires lists to be non-null.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.practise_detailed_list_item, null);
			holder = new ViewHolder();
			holder.img_bg = (ImageView) convertView.findViewById(R.id.prac_detailed_listitem_img_bg);
			holder.txt_title = (TextView) convertView.findViewById(R.id.prac_detailed_listitem_txt_title);
			holder.txt_get = (TextView) convertView.findViewById(R.id.prac_detailed_listitem_txt_get);
			holder.txt_get.setVisibility(View.GONE);
			holder.txt_min = (TextView) convertView.findViewById(R.id.prac_detailed_listitem_txt_min);
			holder.downloadProgress = (DownloadProgressBar) convertView.findViewById(R.id.downloadProgress);
			holder.bg_fl = (FrameLayout) convertView.findViewById(R.id.prac_detailed_listitem_fl);
			holder.img_blur_bg = (ImageView) convertView.findViewById(R.id.prac_detailed_item_img_blur_bg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// The tag was set to the previous row's practice id further down, so this unregisters
			// that row's download listener before the view is reused for another entry.
			PracticeDownloadNotify.remove((Integer) holder.downloadProgress.getTag());
		}
		final DownloadProgressBar downloadProgress = holder.downloadProgress;
		FrameLayout bg_fl = holder.bg_fl;

		final int practiseId = lists.get(position).getId();
		// Stored so the next recycle of this view knows which listener to remove.
		downloadProgress.setTag(practiseId);

		int status = PracticeHomeDownloadTable.getStatusById(practiseId, userId);

		// initData must run after holder is assigned above, because it writes through the holder
		// field.
		initData(position, status);

		downloadProgress.setState(status, 0L);

		// The state just taken from the table decides whether the row tracks a download.
		if (downloadProgress.getState() == 1 || downloadProgress.getState() == 3) {
			holder.bg_fl.setVisibility(View.VISIBLE);

			// Drops any registration left for this id before adding this row's listener, so the
			// view bound most recently receives the updates.
			PracticeDownloadNotify.remove(practiseId);

			PracticeDownloadNotify.setDownloadListener(practiseId, new PracticeListener(downloadProgress,
					bg_fl, holder.img_blur_bg, practiseId));

			// Tapping the bar stops the download: it unregisters the listener, pauses the
			// download, stores status 4 and removes the entry from the shown list.
			holder.downloadProgress.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.e("停止下载 从下载列表移除");
					PracticeDownloadNotify.remove(practiseId);
					DownloadFileManager.pause(practiseId);
					PracticeHomeDownloadTable.updateStatusById(userId, practiseId, 4);
					lists.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			holder.bg_fl.setVisibility(View.GONE);
		}

		holder.img_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, DetailedInfoActivity.class);

				intent.putExtra("typeInfo", lists.get(position).getName());
				intent.putExtra("fromActivity", 1);
				intent.putExtra("practiseId", lists.get(position).getId());
				// The detail screen gets its picture with selector 6, while the row cover uses 5.
				intent.putExtra("mBigPic", PracticeDataEntity.getPic(position, lists, 6));
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * 初始化数据
	 */
	private void initData(int position, int status) {

		if (lists != null && lists.size() > 0) {

			if (!TextUtils.isEmpty(lists.get(position).getName())) {
				holder.txt_title.setText(lists.get(position).getName());
			} else {
				holder.txt_title.setText("");
			}
			// A zero time leaves the minutes text untouched; otherwise the time is truncated to
			// int and the minutes string appended, e.g. 20 shows as "20" followed by that string.
			if (lists.get(position).getTime() != 0) {
				int time = (int) lists.get(position).getTime();
				holder.txt_min.setText(time + context.getResources().getString(R.string.minutes));
			}

			String picUrl = PracticeDataEntity.getPic(position, lists, 5);
			// 加载图片
			ImageLoader.getInstance().displayImage(picUrl, holder.img_bg, YoGaApplication.getDefaultPic(R.drawable.detail_bg),
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {
						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// After a cover loads, a blurred copy is created only if no file of
							// that name exists in the blur cache folder, so each image is blurred
							// once.
							if (bitmap != null) {

								String name = DataCleanUtils.getFileName(s);
								if (!DataCleanUtils.fileIsExists(
										DataCleanUtils.BLUR_PIC_FILE_PATH + name)) {
									createBlurPic(view, bitmap, name);
								}

							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {
						}
					});
			// Shows a cached blur at once when one exists; on first load the file is missing, and
			// the blur from createBlurPic's task appears later.
			if (picUrl != null) {
				String name = DataCleanUtils.getFileName(picUrl);
				if (DataCleanUtils.fileIsExists(
						DataCleanUtils.BLUR_PIC_FILE_PATH + name)) {
					Bitmap bitmap = DataCleanUtils.readeBitmap(DataCleanUtils.BLUR_PIC_FILE_PATH + name);
					holder.img_blur_bg.setImageBitmap(bitmap);
				}
			}
			// The blur overlay is visible for the same statuses 1 and 3 that show the progress
			// frame.
			if (status == 1 || status == 3) {
				holder.img_blur_bg.setVisibility(View.VISIBLE);
			} else {
				holder.img_blur_bg.setVisibility(View.GONE);
			}
		}
	}

	class ViewHolder {
		RelativeLayout relative_bg;
		TextView txt_week, txt_card, txt_type;
		ImageView img_bg, img_card,img_blur_bg;
		TextView txt_title, txt_get, txt_min;
		DownloadProgressBar downloadProgress;
		FrameLayout bg_fl;
	}

	/**
	 * Bound to one row's views and practice id, so each callback ignores infos for other ids;
	 * pause and error do nothing.
	 */
	class PracticeListener implements DownloadListener<PracticeDownloadInfo> {

		DownloadProgressBar downloadProgress;
		View bg;
		View img_blur_bg;
		int practiseId;

		public PracticeListener(DownloadProgressBar progressBar,
				View bgFrame, View img_blur_bg,int practiseId) {
			downloadProgress = progressBar;
			bg = bgFrame;
			this.img_blur_bg = img_blur_bg;
			this.practiseId = practiseId;
		}

		@Override
		public void onChange(PracticeDownloadInfo practiseDownloadInfo) {
			if(practiseId == practiseDownloadInfo.getPracticeId()){
				change(practiseDownloadInfo, downloadProgress);
			}
		}

		@Override
		public void onPause(PracticeDownloadInfo practiseDownloadInfo) {
		}

		@Override
		public void onComplete(PracticeDownloadInfo practiseDownloadInfo) {
			if(practiseId == practiseDownloadInfo.getPracticeId()){
				// On completion the frame and blur overlay are hidden before the bar and table are
				// updated.
				bg.setVisibility(View.GONE);
				img_blur_bg.setVisibility(View.GONE);
				
				complete(practiseDownloadInfo, downloadProgress);
			}
		}

		@Override
		public void onError(PracticeDownloadInfo practiseDownloadInfo, Exception ex) {
		}
	}

	private void change(PracticeDownloadInfo info, DownloadProgressBar progressBar) {
		// Maps the download info's status onto a bar state through the bar's own mapping.
		int state = progressBar.getDownloadState(info.getStatus());

		// When the mapped state is 3, the table gets status 1 and the bar is briefly set to 1,
		// then the setState below applies state 3 with the same completed size.
		if (state == 3) {
			progressBar.setState(1, info.getCompleteSize());
			PracticeHomeDownloadTable.updateStatusById(userId, info.getPracticeId(), 1);
		}

		// Max follows the total size sent with each update, so a changed total rescales the bar.
		if (info.getTotalSize() != progressBar.getMax()) {
			progressBar.setMax(info.getTotalSize());
		}
		progressBar.setState(state, info.getCompleteSize());
	}

	private void complete(PracticeDownloadInfo info, DownloadProgressBar progressBar) {
		int state = progressBar.getDownloadState(info.getStatus());

		// Skips the table write when the bar already shows state 2, so a repeated completion for
		// the same bar writes status 2 only once.
		if (progressBar.getState() != 2) {
			PracticeHomeDownloadTable.updateStatusById(userId, info.getPracticeId(), 2);
			progressBar.setState(state, info.getCompleteSize());
		}
		
		// Unregistered after completion, so no further updates reach this row.
		PracticeDownloadNotify.remove(info.getPracticeId());
	}
	
	public void createBlurPic(final View view, final Bitmap bitmap, final String fileName) {
		new AsyncTask<Integer, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Integer... integers) {

				// Blurring and saving run in doInBackground; a save failure is logged, and the
				// blurred bitmap is still returned and shown.
				Bitmap blur = Utility.blur(YoGaApplication.getApp(), bitmap, view);
				try {
					DataCleanUtils.saveFile(blur,
							DataCleanUtils.BLUR_PIC_FILE_PATH, fileName);
				} catch (IOException e) {
					LogUtils.e("save error blur File!");
					e.printStackTrace();
				}
				return blur;
			}

			@Override
			protected void onPostExecute(Bitmap s) {
				super.onPostExecute(s);
				// Runs on the main thread and sets the bitmap on the blur view of the current
				// holder field.
				holder.img_blur_bg.setImageBitmap(s);
			}
		}.execute();
	}
}
