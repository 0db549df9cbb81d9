/*
 * Shows a full-screen settings dialog for PlayerActivity's player, where the user picks a
 * background music track and dubbing audio from two grids and sets their volumes with two seek
 * bars. The controls are loaded from the shared VideoPlayerControl when the view is built. Changes
 * are written straight back to it as the user acts, and the chosen music position is stored back
 * into the background music player when the view is destroyed.
 */
package com.dorvara.yoga.player;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.valronor.R;
import com.dorvara.yoga.adapter.PlayerSetDubbingAdapter;
import com.dorvara.yoga.adapter.PlayerSetGridAdapter;
import com.dorvara.yoga.utils.LogPlayer;

public class PlayerSetFragment extends DialogFragment {
	private Context mContext;
	private TextView txt_back;
	private TextView txt_title;
	private View mView;
	public SeekBar seekbar_music;
	public SeekBar seekbar_dubbing;
	private GridView playset_gv_audio;
	private GridView playset_gv_dubbing;

	private PlayerSetGridAdapter adapter;
	private PlayerSetDubbingAdapter adapter2;
	private VideoPlayerControl mPlayControl;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.top_txt_leftBack:
				dismiss();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogPlayer.e("onCreateView ");
		// 设置无标题(setStyle有效)
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 允许在此dialog之外的区域点击dismiss掉此dialog(setStyle有效)
		setCancelable(true);
		mContext = getActivity();
		// The controller is taken from the host PlayerActivity before initView runs, because
		// initView reads the music lists, the selection and the volumes from it.
		PlayerActivity playerActivity = (PlayerActivity) getActivity();
		mPlayControl = playerActivity.mPlayControl;
		

		View view = inflater.inflate(R.layout.player_set_activity_ly, container,
				false);
		initView(view);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogPlayer.e("onCreate ");

		setStyle(DialogFragment.STYLE_NORMAL,
				android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogPlayer.e("onResume ");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogPlayer.e("onDestroyView ");
		// This stores the grid's selection in the background music player, so the next time the
		// dialog opens it highlights the same track.
		mPlayControl.getBgMusicPlayer().setSelectItem(adapter.getSelectItem());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogPlayer.e("onDestroy ");
	}

	@SuppressWarnings("deprecation")
	private void initView(View view) {
		mView = view.findViewById(R.id.top_View);
		txt_back = (TextView) mView.findViewById(R.id.top_txt_leftBack);
		txt_title = (TextView) mView.findViewById(R.id.top_txt_center);

		seekbar_music = (SeekBar) view.findViewById(R.id.playset_seekbar_music);
		seekbar_dubbing = (SeekBar) view
				.findViewById(R.id.playset_seekbar_dubbing);

		playset_gv_audio = (GridView) view.findViewById(R.id.playset_gv_audio);
		adapter = new PlayerSetGridAdapter(mContext,
				mPlayControl.getBgMusicPlayer().getLists());
		adapter.setSelectItem(mPlayControl.getBgMusicPlayer().getSelectItem());
		playset_gv_audio.setAdapter(adapter);
		
		playset_gv_dubbing = (GridView) view.findViewById(R.id.playset_gv_dubbing);
		adapter2 = new PlayerSetDubbingAdapter(mContext,
				mPlayControl.getDubbingPlayerControl().getAudioLists(),mPlayControl,seekbar_dubbing);
		playset_gv_dubbing.setAdapter(adapter2);
		
		// Volumes are floats mapped onto a 0–10 bar; a volume of 0.55 gives (int)5.5 = 5, and
		// moving the bar back to 5 sets 0.5.
		seekbar_music.setMax(10);
		seekbar_dubbing.setMax(10);
		seekbar_dubbing.setProgress((int)(mPlayControl.getDubbingPlayerControl().getVolume()*10));
		seekbar_music.setProgress((int)(mPlayControl.getBgMusicPlayer().getVolume()*10));
		
		txt_back.setVisibility(View.VISIBLE);
		txt_back.setText(R.string.back);
		txt_title.setText(R.string.playset);
		
		// The listeners are attached only after the initial progress values are set, so loading
		// the bars does not push volumes back to the player.
		setListener();
	}
	
	private void setListener(){
		txt_back.setOnClickListener(onClickListener);
		playset_gv_audio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				adapter.setSelectItem(position);
				adapter.notifyDataSetInvalidated();
				// The new track is prepared either way but only resumed if video is playing, so
				// picking a track while paused stays silent.
				if (mPlayControl.isPlaying()) {
					mPlayControl.getBgMusicPlayer().prepareBgAudio(position);
					mPlayControl.getBgMusicPlayer().onResume();
				} else {
					mPlayControl.getBgMusicPlayer().prepareBgAudio(position);
				}
				// The volume is applied again after preparing, so the new track plays at the level
				// the music bar shows.
				mPlayControl.getBgMusicPlayer().setBgVolume(seekbar_music.getProgress()/10f);
			}
		});
		
		seekbar_music.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekbar_music.setProgress(progress);
				// Each change of the bar, by the user or in code, immediately sets the background
				// music volume to progress/10.
				mPlayControl.getBgMusicPlayer().setBgVolume(progress/10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	}
		});
		
		seekbar_dubbing.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekbar_dubbing.setProgress(progress);
				// The dubbing volume follows the same progress/10 mapping as the music bar.
				mPlayControl.getDubbingPlayerControl().setDubbingVolume(progress/10f);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {	}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {	}
		});
	}

}
