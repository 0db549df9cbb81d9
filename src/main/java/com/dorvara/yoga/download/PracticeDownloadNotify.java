/*
 * A polling thread that reports download progress to registered listeners. Screens register
 * per-practice listeners or per-resource listeners in static maps shared by all instances. run()
 * checks each of them about once a second through DownloadFileManager and posts the results to a
 * Handler, which calls the listeners on the Handler's thread. A resource listener fires once on
 * END and is then removed. A practice listener gets onChange on each pass until END brings
 * onComplete.
 */
package com.dorvara.yoga.download;

import android.os.Handler;
import android.os.Message;

import com.dorvara.yoga.bean.BaseResourcesEntity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 下载监听
 *
 */
public class PracticeDownloadNotify extends Thread {

	/**
	 * Practice id to listener; registering again for the same id replaces the earlier listener.
	 */
	private static Map<Integer, DownloadListener> practiceMap = new Hashtable<Integer, DownloadListener>();

	/**
	 * Keyed by entity, so lookups depend on BaseResourcesEntity's equals and hashCode; an entry
	 * lasts until its download reaches END or it is removed.
	 */
	private static Map<BaseResourcesEntity, DownloadListener> resourceDownloadListener = new HashMap<BaseResourcesEntity, DownloadListener>();
	private static List<Integer> practiceIds = new Vector<Integer>();


	private static DownloadListener listener;

	private final int HANDLER_PRACTICE = 1;
	private final int HANDLER_RESOURCE = 2;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * the notifier must be created on a thread with a Looper, and all listener calls run there.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case HANDLER_PRACTICE:
					int practiceId = msg.arg1;
					PracticeDownloadInfo info = (PracticeDownloadInfo) msg.obj;
					// The listener may have been removed after the message was posted; this check
					// drops such stale messages.
					if (practiceMap.containsKey(practiceId)) {
						// END goes to onComplete; every other status, including ERROR and PAUSE,
						// goes to onChange.
						if (info.getStatus() == DownloadStatus.END) {
							practiceMap.get(practiceId).onComplete(info);
						} else {
							practiceMap.get(practiceId).onChange(info);
						}
					}
					break;
				case HANDLER_RESOURCE:
					BaseResourcesEntity resourcesEntity = (BaseResourcesEntity) msg.obj;
					// Removing right after onComplete makes each resource listener fire at most
					// once, even if the poller posted the same completion on two passes.
					if(resourceDownloadListener.containsKey(resourcesEntity)){
						resourceDownloadListener.get(resourcesEntity).onComplete(resourcesEntity);
						removeResourceListener(resourcesEntity);
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	public void run() {
		// Loops forever; the catch sits inside the loop, so a failed lookup does not end the
		// thread.
		while (true) {
			try {
			for (BaseResourcesEntity baseResourcesEntity : resourceDownloadListener.keySet()) {
				// The id must use the same id_type form as DownloadUtils for DownloadFileManager
				// to find the download.
				String downloadId = DownloadUtils.getDownloadId(baseResourcesEntity.getId(), baseResourcesEntity.getType());
				DownloadInfo downloadInfo = DownloadFileManager.getDownloadInfoById(downloadId);
				if(downloadInfo.getStatus() == DownloadStatus.END){
					notifyResourcesComplete(baseResourcesEntity);
				}
			}
				Set keySet = practiceMap.keySet();
				Iterator iter = keySet.iterator();
				while (iter.hasNext()) {
					int id = (Integer) iter.next();

					PracticeDownloadInfo info = DownloadFileManager
							.getPracticeDownloadInfo(id);

					// Every registered practice is posted on each pass, so listeners get onChange
					// about once a second even without progress; a null info is dropped in notify.
					notify(id, info);
				}
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public PracticeDownloadNotify() {

	}

	
	/**
	 * 设置界面监听
	 * @param practiceId
	 * @param downloadListener
	 */
	public static void setDownloadListener(int practiceId,
			DownloadListener downloadListener) {
		practiceMap.put(practiceId, downloadListener);
	}
	public static void setResourceDownloadListener(BaseResourcesEntity bre, DownloadListener downloadListener) {
		resourceDownloadListener.put(bre, downloadListener);
	}

	/**
	 * The previously stored list object is cleared before the caller's list replaces it, so a list
	 * handed in earlier is emptied in place.
	 */
	public static void setDownloadListener(List<Integer> id,
			DownloadListener downloadListener) {
		listener = downloadListener;
		practiceIds.clear();
		practiceIds = id;
	}

	public static void remove(int id) {
		// The int is boxed to an Integer key, matching how setDownloadListener stored it.
		if (practiceMap.containsKey(id)) {
			practiceMap.remove(id);
		}
	}

	public static void removeResourceListener(BaseResourcesEntity bre){
		if(resourceDownloadListener.containsKey(bre)){
			resourceDownloadListener.remove(bre);
		}
	}

	private void notify(int practiceId, PracticeDownloadInfo info) {
		if(info == null){
			return;
		}
		Message msg = new Message();
		// For HANDLER_PRACTICE the practice id travels in arg1 and the info in obj, which
		// handleMessage reads back.
		msg.arg1 = practiceId;
		msg.obj = info;
		msg.what = HANDLER_PRACTICE;
		handler.sendMessage(msg);

	}
	private void notifyResourcesComplete(BaseResourcesEntity info) {
		if(info == null){
			return;
		}
		Message msg = new Message();
		msg.obj = info;
		msg.what = HANDLER_RESOURCE;
		handler.sendMessage(msg);

	}

}
