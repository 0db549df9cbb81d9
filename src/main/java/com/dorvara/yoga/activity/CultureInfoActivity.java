/*
 * Builds one culture episode screen from three intent extras: "title", "picUrl" and "videos".
 * onCreate parses the videos JSON into videoUrls before initView, because the adapter set up there
 * reads that list for its row count. A tap on a row passes its position to play, which swaps the
 * picture for the WebView and loads the URL at that same index. The WebView follows the activity's
 * lifecycle: it resumes after super.onResume, pauses before super.onPause and is destroyed before
 * super.onDestroy.
 */
package com.dorvara.yoga.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.valronor.R;
import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * One culture episode: its title, its picture over the player, and the list of its videos. A
 * tapped video plays in the WebView in place of the picture.
 */
public class CultureInfoActivity extends BaseActivity {

	private String title;
	private String picUrl;
	/** Video URLs in server order. */
	private List<String> videoUrls = new ArrayList<String>();

	private TextView txtBack;
	private ImageView imgPic;
	private WebView webView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cultureinfo_activity_layout);
		title = getIntent().getStringExtra("title");
		picUrl = getIntent().getStringExtra("picUrl");
		// Must run before initView, since the adapter sizes itself from videoUrls; a missing extra
		// leaves the list empty, so no row is shown.
		readVideos(getIntent().getStringExtra("videos"));
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		// Asks the WebView to pause what it can, such as animations, while the screen is hidden;
		// onResume undoes this.
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the WebView's resources; the view must not be used after this call.
		webView.destroy();
		super.onDestroy();
	}

	/** "videos" is the JSON list of the episode's video sources, each with its "Url". */
	private void readVideos(String videos) {
		// A null extra leaves array null, and the loop condition then skips every pass. Otherwise
		// each object adds its "Url" string in array order, so row i plays the i-th source.
		JSONArray array = videos == null ? null : JSON.parseArray(videos);
		for (int i = 0; array != null && i < array.size(); i++) {
			videoUrls.add(array.getJSONObject(i).getString("Url"));
		}
	}

	private void initView() {
		txtBack = (TextView) findViewById(R.id.cultureinfo_txt_back);
		imgPic = (ImageView) findViewById(R.id.culture_img_pic);
		webView = (WebView) findViewById(R.id.cultureinfo_webView);
		listView = (ListView) findViewById(R.id.cultureinfo_listView);

		txtBack.setText(title);
		txtBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader.getInstance().displayImage(picUrl, imgPic, YoGaApplication.getDefaultPic(R.drawable.xiangqing));

		webView.getSettings().setJavaScriptEnabled(true);
		// The chrome client is needed for HTML5 video; the view client keeps pages in this view.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient());

		listView.setAdapter(new VideoAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is the row index, and it matches the videoUrls index because getItem
				// and getItemId use it directly.
				play(position);
			}
		});
	}

	/** Hides the picture and plays the video in the WebView. */
	private void play(int position) {
		// GONE rather than INVISIBLE lets the WebView take the picture's space. A second tap only
		// loads another URL into the same view.
		imgPic.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(videoUrls.get(position));
	}

	private class VideoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return videoUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return videoUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; only its text changes for the new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(CultureInfoActivity.this).inflate(R.layout.cultureinfo_list_item, parent, false);
			}
			TextView txt = (TextView) convertView.findViewById(R.id.cultureinfo_listitem_txt);
			// Rows are numbered from 1 and do not show the URL: row 0 reads 视频1, and row 2 reads
			// 视频3.
			txt.setText("视频" + (position + 1));
			return convertView;
		}
	}
}
