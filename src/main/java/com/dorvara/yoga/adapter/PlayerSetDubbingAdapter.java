/*
 * Backs a list of checkboxes, one per audio dubbing track. Each box's checked state is read from
 * and written back to the dubbing entry at the same index in the player's dubbing control, so the
 * adapter list and that dubbing list must line up by position. Checking a box prepares that track,
 * seeks it to the video's current progress and starts it only while the video plays, then applies
 * the volume from the shared seek bar. Unchecking a box pauses that track.
 */
package com.dorvara.yoga.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.valronor.R;
import com.dorvara.yoga.bean.PlayerDataEntity;
import com.dorvara.yoga.player.DubbingEntity;
import com.dorvara.yoga.player.VideoPlayerControl;
import com.dorvara.yoga.utils.LogPlayer;

import java.util.List;

public class PlayerSetDubbingAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlayerDataEntity.PlayerAudio> lists;
	private VideoPlayerControl mPlayControl;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call, so it
	 * only has meaning inside that call.
	 */
	private ViewHolder holder;
	private SeekBar seekbar_dubbing;

	public PlayerSetDubbingAdapter(Context mContext,
			List<PlayerDataEntity.PlayerAudio> lists, VideoPlayerControl playControl, SeekBar seekbar_dubbing) {
		this.mContext = mContext;
		this.lists = lists;
		this.mPlayControl = playControl;
		this.seekbar_dubbing = seekbar_dubbing;
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the audio entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.player_set_dubbing_item, null);
			holder = new ViewHolder();
			holder.player_set_cb = (CheckBox) convertView.findViewById(R.id.player_set_cb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CheckBox cb = holder.player_set_cb;
		// Picks one of three fixed labels from the track's order field; any other order leaves the
		// text as it was, which for a recycled view is the previous row's label.
		if (lists != null && lists.size() > 0) {
			int order = lists.get(position).getOrder();
			if (order == 1) {
				cb.setText("讲解");
			} else if (order == 2) {
				cb.setText("动作提示");
			} else if (order == 3) {
				cb.setText("呼吸提示");
			}
		}
		
		// The selected flag comes from the player's dubbing list, not from lists, so the box shows
		// state that is kept outside the recycled row views.
		Boolean isSelected = ((DubbingEntity) mPlayControl.getDubbingPlayerControl().getmDubbing().get(position)).getIsSelected();
		
		cb.setChecked(isSelected);
		
		if (cb.isChecked()) {
			cb.setTextColor(mContext.getResources().getColor(R.color.purple));
		} else {
			cb.setTextColor(mContext.getResources().getColor(R.color.color_4));
		}
		
		holder.player_set_cb.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LogPlayer.e("onClick : " + position + " CheckBox : " + cb.isChecked());
				((DubbingEntity) mPlayControl.getDubbingPlayerControl().getmDubbing().get(position)).setIsSelected(cb.isChecked());
				if (cb.isChecked()) {
					cb.setTextColor(mContext.getResources().getColor(R.color.purple));
					if (mPlayControl.isPlaying()) {
						mPlayControl.getDubbingPlayerControl().prepareDubbing(position);
						// Seeking before play keeps the dubbing in step with the video position;
						// when the video is paused, the track is still prepared and positioned but
						// not started.
						mPlayControl.getDubbingPlayerControl().dubbingProgressTo(position, mPlayControl.getProgress());
						mPlayControl.getDubbingPlayerControl().playDubbing(position);
					} else {
						mPlayControl.getDubbingPlayerControl().prepareDubbing(position);
						mPlayControl.getDubbingPlayerControl().dubbingProgressTo(position, mPlayControl.getProgress());
					}
					
					// Seek bar progress is divided by ten to give the volume, e.g. progress 7
					// gives 0.7.
					mPlayControl.getDubbingPlayerControl().setDubbingVolume(seekbar_dubbing.getProgress() / 10.0f);
				} else{
					 cb.setTextColor(mContext.getResources().getColor(R.color.color_4));
					 mPlayControl.getDubbingPlayerControl().pauseDubbing(position);
				 }
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		CheckBox player_set_cb;
	}
}
