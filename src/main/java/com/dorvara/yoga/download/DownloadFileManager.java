/*
 * Runs one background loop that takes resource downloads from a shared queue and starts a
 * DownloadFile thread for each, while static methods add or pause whole practices. A practice id
 * is resolved to its resources through PracticeDownloadTable and ResourcesTable. Each resource
 * becomes one DownloadInfo in resourceInfoMap, keyed by download id and shared between practices
 * through its practiceIds list, and it is queued unless its file is already on disk. Two
 * semaphores gate the loop: downloadSemaphore allows at most five downloads at once, and
 * netSemaphore blocks while the current connection type is not allowed. DownloadFile threads
 * report back through the DownloadListener callbacks, which update the map, free a slot and
 * requeue failed items; the constructor must run first because the static methods read mContext.
 */
package com.dorvara.yoga.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dorvara.yoga.app.YoGaApplication;
import com.dorvara.yoga.bean.BaseResourcesEntity;
import com.dorvara.yoga.bean.DownloadDataEntity;
import com.dorvara.yoga.bean.PracticeDataEntity;
import com.dorvara.yoga.bean.RefPracticeResource;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbtable.DownloadTable;
import com.dorvara.yoga.dbtable.PracticeDownloadTable;
import com.dorvara.yoga.dbtable.PracticeHomeDownloadTable;
import com.dorvara.yoga.dbtable.ResourcesTable;
import com.dorvara.yoga.net.BaseNetRequest;
import com.dorvara.yoga.net.SavePracticeDetailOperation;
import com.dorvara.yoga.receiver.ConnectionChangeReceiver;
import com.dorvara.yoga.shareprefence.SharePreference;
import com.dorvara.yoga.utils.MediaScan;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.Semaphore;

public class DownloadFileManager extends Thread implements DownloadListener<DownloadInfo>, ConnectionChangeReceiver.onConnectionChangeListener {

    /**
     * Set only by the constructor and read by the static database and network calls, so it is null
     * until a manager has been built.
     */
    public static Context mContext;
    /**
     * 资源Id：资源下载对象
     */
    private static Map<String, DownloadInfo> resourceInfoMap = Collections.synchronizedMap(new HashMap<String, DownloadInfo>());
    /**
     * 待下载队列
     */
    private static LinkedBlockingDeque<DownloadInfo> downloadQueue = new LinkedBlockingDeque<DownloadInfo>();

    /**
     * 下载线程控制
     */
    private static Semaphore downloadSemaphore = new Semaphore(5);
    /**
     * 练习Id ：资源Id列表
     */
    private static Map<Integer, List<String>> practiceMap = Collections.synchronizedMap(new HashMap<Integer, List<String>>());

    /**
     * 当前操作线程
     */
    private static Map<String, DownloadFile> currDownloadThreadMap = new Hashtable<String, DownloadFile>();
    /**
     * The Wi-Fi flag is never changed here, so Wi-Fi is always allowed; isDownloadOfNet combines
     * both flags with the live connection type.
     */
    private static boolean WIFI = true;
    /**
     * Loaded from the saved download switch in the constructor and changed through setIsMobile.
     */
    private static boolean MOBILE = false;
    /**
     * Used as an open/closed gate rather than a counter: it starts with no permits, the
     * constructor or netChangeHandler release one when the network is allowed, and run() takes and
     * returns it around each start, so a closed gate blocks the loop.
     */
    private static Semaphore netSemaphore = new Semaphore(0);


    /**
     * The order matters: the listener is registered, the mobile switch is read, and only then is
     * the gate opened if the current network is allowed; capacity monitoring starts last.
     */
    public DownloadFileManager(Context context) {
        mContext = context;
        // 设置网络变化监听
        ConnectionChangeReceiver.setOnConnectionChangeListener(this);
        // 判断是否可以请求网络
        MOBILE = SharePreference.getdownSwitch(context);
        // If the network is not allowed at startup, the gate stays closed until a connection
        // change or setIsMobile releases it.
        if (isDownloadOfNet()) netSemaphore.release();
        CapacityManager.start();//容量监听启动
        setOnCapacityShortageListener();//容量监听回调
    }

    /**
     * 添加下载练习
     *
     * @param practiceId
     */
    public static void addPractice(final int practiceId) {
        // Runs on its own thread because downloadPractice can block for about 20 seconds while it
        // polls for the practice record.
        new Thread() {
            @Override
            public void run() {
                downloadPractice(practiceId);
            }
        }.start();
    }

    /**
     * 添加下载练习
     *
     * @param practiceIds
     */
    public static void addPractice(final List<Integer> practiceIds) {
        new Thread() {
            @Override
            public void run() {
                // The practices are handled one after another on a single thread, so each missing
                // record can add its polling wait before the next practice starts.
                for (int i = 0; i < practiceIds.size(); i++) {
                    downloadPractice(practiceIds.get(i));
                }
            }
        }.start();
    }

    /**
     * Queues one resource with no practice id, reusing the shared DownloadInfo if one exists.
     * addFirst puts it ahead of practice resources, which handlerResources appends at the tail.
     */
    public static void downloadPracticeAudio(final BaseResourcesEntity entity) {
        new Thread() {
            @Override
            public void run() {
                // 资源列表基础信息处理
                String downloadId = DownloadUtils.getDownloadId(entity.getId(), entity.getType());
                DownloadInfo info = null;
                if (resourceInfoMap.containsKey(downloadId)) {
                    info = resourceInfoMap.get(downloadId);
                } else {
                    info = createDownloadInfo(entity);
                    resourceInfoMap.put(downloadId, info);
                }
                // Items already marked END, meaning their destination file existed when
                // createDownloadInfo built them, are never queued.
                if (info.getStatus() != DownloadStatus.END) {
                    try {
                        // 加入待下载队列
                        downloadQueue.addFirst(info);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * 下载练习
     *
     * @param practiceId
     */
    private static void downloadPractice(final int practiceId) {
        // 资源下载处理
        // 获取下载表（含：实际需要下载的资源ids）
        DownloadDataEntity practice = PracticeDownloadTable.findSourcesByCourseId(practiceId);
        // When no download record exists yet, a detail request is sent with empty callbacks, and
        // the code relies on that request to write the record, which it then polls for below.
        if (practice == null) {
            // 添加下载练习
            SavePracticeDetailOperation.getPractiseDetail(practiceId, mContext, new BaseNetRequest(), new BaseNetRequest.httpCallBack() {
                @Override
                public void onSuccess(String data) {

                }

                @Override
                public void onFailure(String data) {

                }
            });
            // 等待资源下载记录创建：用当前线程等待
            for (int i = 0; i < 10; i++) {
                practice = PracticeDownloadTable.findSourcesByCourseId(practiceId);
                if (practice != null) break;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the record is still missing after polling, the practice is dropped without any error
        // being reported.
        if (practice != null) {
            // 获取资源详细信息：url,type
            List<Integer> resources = practice.getOnlyIds();
            String s = "";
            for (int i : resources) {
                s += i + ",";
            }
            // Inside the callback, handlerResources first creates or queues the DownloadInfo
            // objects, addPracticeMap then records the id list that pause and status lookups read,
            // and saveRefPracticeResource last stores the link between practice and resources.
            ResourcesTable.queryList(mContext, resources, new DBManager.CallBackResultList<BaseResourcesEntity>() {
                @Override
                public void returnResultList(List<BaseResourcesEntity> resources) {
                    // 资源列表基础信息处理
                    handlerResources(practiceId, resources);
                    // 资源列表：添加则添加新的ID，未添加过创建对象
                    addPracticeMap(practiceId, resources);
                    // 保存资源列表对应的练习ID列表
                    saveRefPracticeResource(practiceId, resources);
                }
            });
        }
    }

    /**
     * Splits the download ids into rows to insert and rows to update. A stored row that lacks this
     * practice gets it appended, a row that already has it is left alone, and an id with no row
     * gets a new one. Example: for ids [a, b] with row a holding [7] and practice 9, row a is
     * updated to [7, 9] and row b is inserted with [9].
     */
    public static void saveRefPracticeResource(int practiceId, List<BaseResourcesEntity> resources) {
        // 获取当前请求的资源Id列表
        List<String> ids = DownloadUtils.getDownloadIds(resources);
        // 获取之前保存过的资源Id集合
        List<RefPracticeResource> list = DownloadTable.getListByIds(mContext, ids);
        // 获取需要保存和更新的对象
        List<RefPracticeResource> insertList = new LinkedList<RefPracticeResource>();
        List<RefPracticeResource> updateList = new LinkedList<RefPracticeResource>();
        // A nested scan that compares every id with every stored row.
        for (String id : ids) {
            boolean flag = false;
            for (RefPracticeResource ref : list) {
                if (id.equals(ref.getDownloadId())) {
                    // 添加练习Id对应的资源Id
                    if (!ref.getPracticeIds().contains(practiceId)) {
                        ref.getPracticeIds().add(practiceId);
                        updateList.add(ref);
                    }
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                // 创建新的对象
                RefPracticeResource ref = new RefPracticeResource();
                ref.setDownloadId(id);
                List<Integer> practiceIds = new ArrayList<Integer>();
                practiceIds.add(practiceId);
                ref.setPracticeIds(practiceIds);
                insertList.add(ref);
            }
        }
        // 执行插入和更新操作
        DownloadTable.insert(mContext, insertList);
        DownloadTable.update(mContext, updateList);
    }

    /**
     * Removes the practice id from each stored row that matches one of the ids. Every matched row
     * is written back, and a row is kept even when its practice list ends up empty; ids with no
     * stored row are skipped.
     */
    public static void cancleRefPracticeResource(int practiceId, List<String> ids) {
        // 获取之前保存过的资源Id集合
        List<RefPracticeResource> list = DownloadTable.getListByIds(mContext, ids);
        // 处理：取消资源Id对应的练习Id
        List<RefPracticeResource> updateList = new LinkedList<RefPracticeResource>();
        for (String id : ids) {
            for (RefPracticeResource ref : list) {
                if (id.equals(ref.getDownloadId())) {
                    List<Integer> practiceIds = ref.getPracticeIds();
                    for (int i = 0; i < practiceIds.size(); i++) {
                        if (practiceIds.get(i) == practiceId) {
                            practiceIds.remove(i);
                        }
                    }
                    updateList.add(ref);
                    break;
                }
            }
        }
        // 更新Table表
        DownloadTable.update(mContext, updateList);
    }

    /**
     * 资源列表基础信息处理
     *
     * @param practiceId
     * @param resources
     */
    private static void handlerResources(int practiceId, List<BaseResourcesEntity> resources) {
        // A resource that is already known only gains the practice id and is not queued again, so
        // a resource shared by two practices downloads once. A new resource is created for this
        // practice and put at the tail of the queue unless it is already END.
        for (int i = 0; i < resources.size(); i++) {
            BaseResourcesEntity entity = resources.get(i);
            String downloadId = DownloadUtils.getDownloadId(entity.getId(), entity.getType());
            DownloadInfo info = null;
            if (resourceInfoMap.containsKey(downloadId)) {
                info = resourceInfoMap.get(downloadId);
                if (!info.getPracticeIds().contains(practiceId)) {
                    info.getPracticeIds().add(practiceId);
                }
            } else {
                info = createDownloadInfo(practiceId, entity);
                resourceInfoMap.put(downloadId, info);
                if (info.getStatus() != DownloadStatus.END) {
                    try {
                        downloadQueue.put(info);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void addDownloadQueue(DownloadInfo info) {
        boolean flag = false;
        if (info.getStatus() != DownloadStatus.END) {
            for (DownloadInfo d : downloadQueue) {
                if (TextUtils.equals(info.getDownloadId(), d.getDownloadId())) {
                    flag = true;
                    break;
                }
            }
            if (!flag)
                try {
                    downloadQueue.put(info);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * resources资源列表：添加则添加新的ID，未添加过则创建对象
     *
     * @param practiceId
     * @param resources
     */
    private static void addPracticeMap(int practiceId, List<BaseResourcesEntity> resources) {
        List<String> ids = DownloadUtils.getDownloadIds(resources);
        // Replaces any list previously stored for the practice.
        practiceMap.put(practiceId, ids);
    }

    /**
     * 获取练习对应的下载状态
     *
     * @param practiceId
     * @return
     */
    public static PracticeDownloadInfo getPracticeDownloadInfo(int practiceId) {
        // Adds up the complete and total sizes over the practice's resources. The status is END
        // only if every resource is END and LOADING otherwise. Example: r1 at 100/100 END and r2
        // at 30/200 LOADING give 130/300 LOADING. Returns null for an unknown practice.
        if (practiceMap.containsKey(practiceId)) {
            PracticeDownloadInfo info = new PracticeDownloadInfo();
            info.setPracticeId(practiceId);
            List<String> list = practiceMap.get(practiceId);
            String s = "";
            for (String i : list) {
                s += i + ",";
            }
            info.setStatus(DownloadStatus.LOADING);
            boolean flagStatuEnd = true;
            for (int i = 0; i < list.size(); i++) {
                if (resourceInfoMap.containsKey(list.get(i))) {
                    DownloadInfo downloadInfo = resourceInfoMap.get(list.get(i));
                    if (downloadInfo.getCompleteSize() > downloadInfo.getTotalSize()) {
                    }
                    info.setCompleteSize(info.getCompleteSize() + downloadInfo.getCompleteSize());
                    info.setTotalSize(info.getTotalSize() + downloadInfo.getTotalSize());
                    if (downloadInfo.getStatus() != DownloadStatus.END) {
                        flagStatuEnd = false;
                    }
                } else {
                    // One resource missing from resourceInfoMap makes the whole result null, the
                    // same as for an unknown practice.
                    Log.e("", "监听练习（" + practiceId + ") 的资源（" + list.get(i) + ")不存在");
                    return null;
                }
            }
            if (flagStatuEnd) info.setStatus(DownloadStatus.END);
            return info;
        }
        return null;
    }

    /**
     * 资源列表基础信息处理
     *
     * @param practiceId
     * @param entity
     * @return
     */
    private static DownloadInfo createDownloadInfo(int practiceId, BaseResourcesEntity entity) {
        // Delegates to the entity-only overload, then replaces its empty practice list with one
        // holding this practice.
        DownloadInfo info = createDownloadInfo(entity);
        List<Integer> practiceIds = new ArrayList<Integer>();
        practiceIds.add(practiceId);
        info.setPracticeIds(practiceIds);
        return info;
    }

    /**
     * 资源列表基础信息处理
     *
     * @param entity
     * @return
     */
    private static DownloadInfo createDownloadInfo(BaseResourcesEntity entity) {
        // The id and destination are derived from the entity id and type, and the URL is encoded.
        DownloadInfo info = new DownloadInfo();
        info.setDownloadId(DownloadUtils.getDownloadId(entity.getId(), entity.getType()));
        info.setUrl(DownloadUtils.encodeUrl(entity.getUrl()));
        info.setDestination(DownloadUtils.getDestination(entity.getId(), entity.getType()));
        info.setTempSuffixName(".temp");
        List<Integer> practiceIds = new ArrayList<Integer>();
        info.setPracticeIds(practiceIds);

        File file = new File(info.getDestination());
        // Only the file's existence is checked: any file at the destination counts as fully
        // downloaded, with its length used as both sizes.
        if (file.exists()) {
            info.setTotalSize(file.length());
            info.setCompleteSize(info.getTotalSize());
            info.setStatus(DownloadStatus.END);
        } else {
            info.setTotalSize(entity.getSize());
            info.setCompleteSize(0);
            info.setStatus(DownloadStatus.LOADING);
        }
        return info;
    }

    private static DownloadInfo getDownloadInfo(int practiceId, BaseResourcesEntity entity) {
        String downloadId = DownloadUtils.getDownloadId(entity.getId(), entity.getType());
        DownloadInfo info;
        if (resourceInfoMap.containsKey(downloadId)) {
            info = resourceInfoMap.get(downloadId);
        } else {
            info = createDownloadInfo(practiceId, entity);
        }
        return info;
    }

    private static void addResourceInfoMap(DownloadInfo info) {
        if (resourceInfoMap.containsKey(info.getDownloadId())) {
            DownloadInfo downloadInfo = resourceInfoMap.get(info.getDownloadId());
            List<Integer> practiceIds = info.getPracticeIds();
            for (Integer id : practiceIds) {
                if (!downloadInfo.getPracticeIds().contains(id)) {
                    downloadInfo.getPracticeIds().add(id);
                }
            }
        } else {
            resourceInfoMap.put(info.getDownloadId(), info);
        }
    }


    @Override
    public void run() {
        // Each pass checks free space, blocks on take() until an item is queued, and sleeps 3
        // seconds afterwards, so at most one download starts per pass. Exceptions are printed and
        // the loop continues.
        while (true) {
            try {
                if (CapacityManager.isExistSpace()) {
                    // 获取下载队列信息
                    DownloadInfo info = downloadQueue.take();
                    // Items whose id was removed from the map, for example by pausing their
                    // practice, are taken off the queue without starting.
                    if (resourceInfoMap.containsKey(info.getDownloadId())) {
                        // A download slot is taken before the network gate, so while the gate is
                        // closed the loop waits holding a slot; each slot is given back by
                        // onPause, onComplete or onError.
                        downloadSemaphore.acquire();
                        // 判断是否可以请求网络
                        netSemaphore.acquire();
                        // The permit is returned right after the start, so the network semaphore
                        // only checks that the network is allowed and does not count downloads.
                        DownloadFile downloadFile = new DownloadFile(info);
                        downloadFile.setOnDownloadChangeListener(this);
                        downloadFile.start();
                        currDownloadThreadMap.put(info.getDownloadId(), downloadFile);
                        // 判断是否可以请求网络
                        netSemaphore.release();
                    }
                } else {
                    // 停止所有任务
                    netPause();
                }
                // 其他线程合作
                Thread.sleep(3000);
            } catch (Exception e) {
                // When free space runs out, netPause requeues and pauses every active download
                // until space returns.
                e.printStackTrace();
            }
        }
    }

    /**
     * 暂停下载
     *
     * @param practiceId
     */
    public static void pause(final int practiceId) {
        // All pause variants run pauseHandler on a new thread because it may query the database
        // synchronously.
        new Thread() {
            @Override
            public void run() {
                pauseHandler(practiceId);
            }
        }.start();
    }

    /**
     * 暂停下载练习
     *
     * @param practices
     */
    public static void pause(final List<Integer> practices) {
        new Thread() {
            @Override
            public void run() {
                for (int p : practices) {
                    pauseHandler(p);
                }
            }
        }.start();
    }

    /**
     * The callback runs on that background thread, only after pauseHandler has finished.
     */
    public static void pause(final int practiceId, final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                pauseHandler(practiceId);
                callback.callback();
            }
        }.start();
    }

    /**
     * Uses the practice's cached id list and removes it from practiceMap. If the practice is not
     * cached, the ids are rebuilt from the download and resource tables, and a practice with no
     * record is ignored.
     */
    private static void pauseHandler(int practiceId) {
        List<String> list = new ArrayList<String>();
        if (practiceMap.containsKey(practiceId)) {
            // 获取资源列表
            list = practiceMap.get(practiceId);
            // 删除练习信息
            deletePracticeMap(practiceId);
        } else {
            // 获取下载表（含：实际需要下载的资源ids）
            DownloadDataEntity practice = PracticeDownloadTable.findSourcesByCourseId(practiceId);
            if (practice == null) return;
            // 获取资源详细信息：url,type
            List<Integer> resources = practice.getOnlyIds();
            // 获取资源实体类列表
            List<BaseResourcesEntity> res = ResourcesTable.queryList(mContext, resources);
            // -> downloadIds
            list = DownloadUtils.getDownloadIds(res);
        }
        // Each resource is detached from this practice, dropping it from the map and queue once no
        // practice uses it, and any running thread for it is paused; the stored links are removed
        // last.
        for (int i = 0; i < list.size(); i++) {
            String downloadId = list.get(i);
            // 清理下载对象
            deleteDownloadInfoMap(practiceId, downloadId);
            // 线程集合：停止正在执行的下载线程
            if (currDownloadThreadMap.containsKey(downloadId)) {
                currDownloadThreadMap.get(downloadId).pause();
            }
        }
        // 修改下载记录（去除practiceId与资源Id的关联）
        cancleRefPracticeResource(practiceId, list);
    }

    /**
     * 清理下载列表
     *
     * @param practiceId
     */
    private static void deletePracticeMap(int practiceId) {
        practiceMap.remove(practiceId);
    }

    /**
     * 清理下载对象
     *
     * @param practiceId
     * @param downloadId
     */
    private static void deleteDownloadInfoMap(int practiceId, String downloadId) {
        // Removes the practice from the shared DownloadInfo. Once its practice list is empty, the
        // item leaves resourceInfoMap and every queued entry with that id is removed.
        if (resourceInfoMap.containsKey(downloadId)) {
            DownloadInfo info = resourceInfoMap.get(downloadId);
            //清理 downloadinfo中的练习Id
            if (info.getPracticeIds().contains(practiceId)) {
                List<Integer> practicesIds = info.getPracticeIds();
                for (int i = 0; i < practicesIds.size(); i++) {
                    if (practicesIds.get(i) == practiceId) {
                        practicesIds.remove(i);
                    }
                }
            }
            // 如果为空：DownloadInfo
            if (info.getPracticeIds().size() == 0) {
                resourceInfoMap.remove(downloadId);
                Iterator<DownloadInfo> iterator = downloadQueue.iterator();
                while (iterator.hasNext()) {
                    if (TextUtils.equals(iterator.next().getDownloadId(), downloadId)) iterator.remove();
                }
            }
        }
    }

    /**
     * 待下载队列
     *
     * @param practiceId
     * @param list       待下载的资源Id
     */
    private static void deleteDownloadQueue(int practiceId, List<String> list) {
        for (String i : list) {
            DownloadInfo info = getInfoByDownloadId(i);
            List<Integer> practiceIds = new ArrayList<Integer>();
            if (info != null) {
                // 获取练习Id列表
                // 清理练习ID
                if (info.getPracticeIds().contains(practiceId)) {
                    List<Integer> list2 = info.getPracticeIds();
                    for (int j = 0; j < list2.size(); j++) {
                        if (list2.get(j) == practiceId) {
                            list2.remove(j);
                        }
                    }
                }
                // 如果练习Id为0：级取消下载
                if (info.getPracticeIds().size() == 0) {
                    downloadQueue.remove(info);
                }
            }
        }
    }

    private static DownloadInfo getInfoByDownloadId(String id) {
        DownloadInfo info;
        Iterator<DownloadInfo> iterator = downloadQueue.iterator();
        while (iterator.hasNext()) {
            info = iterator.next();
            if (TextUtils.equals(info.getDownloadId(), id)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Reads the current user's practices whose stored status is one of the two codes below and
     * queues them all again through addPractice.
     */
    public static void restart() {
        // 按下载状态获取练习ID
        List<Integer> userStatus = new ArrayList<Integer>();
        userStatus.add(3);
        userStatus.add(1);
        PracticeHomeDownloadTable.getPracticeByStatus(SharePreference.getUserId(YoGaApplication.getApp()), userStatus, new DBManager.CallBackResultList<PracticeDataEntity>() {
            @Override
            public void returnResultList(List<PracticeDataEntity> result) {
                List<Integer> list = new ArrayList<Integer>();
                String s = "";
                for (int i = 0; i < result.size(); i++) {
                    s += result.get(i).getId() + ",";
                    list.add(result.get(i).getId());
                }
                addPractice(list);
            }
        });
    }


    /**
     * A Handler built with no Looper argument binds to the thread that constructs the manager,
     * which must have a Looper; onComplete posts here so that the media scan runs on that thread
     * instead of the download thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 文件下载完成扫描
            DownloadInfo downloadInfo = (DownloadInfo) msg.obj;
            // 将下载完的歌曲扫描到系统，刷新系统媒体库
            MediaScan.updateMediaInfo(YoGaApplication.getApp(), downloadInfo.getDestination());
        }
    };

    private static void removeCurrDownloadThread(String id) {
        if (currDownloadThreadMap.containsKey(id)) {
            currDownloadThreadMap.remove(id);
        }
    }

    /**
     * Copies the progress sizes into the map's instance, which can be a different object from the
     * one in the callback, and leaves the status unchanged. Updates for ids that are no longer
     * mapped are ignored.
     */
    private void setDownloadInfo(DownloadInfo downloadInfo) {
        if (resourceInfoMap.containsKey(downloadInfo.getDownloadId())) {
            DownloadInfo info = resourceInfoMap.get(downloadInfo.getDownloadId());
            info.setCompleteSize(downloadInfo.getCompleteSize());
            info.setTotalSize(downloadInfo.getTotalSize());
        }
    }

    /**
     * Progress report from a DownloadFile thread.
     */
    @Override
    public void onChange(DownloadInfo downloadInfo) {
        // 更新下载信息
        setDownloadInfo(downloadInfo);
    }

    /**
     * The slot is freed but the item is not requeued here; netPause queues it before it pauses a
     * thread.
     */
    @Override
    public void onPause(DownloadInfo downloadInfo) {
        // 更新下载信息
        setDownloadInfo(downloadInfo);
        // 移除当前下载线程
        removeCurrDownloadThread(downloadInfo.getDownloadId());
        // 移除下载线程数
        downloadSemaphore.release();
    }

    /**
     * The completion message goes to the handler for a media scan, and the shared info is marked
     * END with its final sizes.
     */
    @Override
    public void onComplete(DownloadInfo downloadInfo) {
        Message msg = new Message();
        msg.obj = downloadInfo;
        handler.sendMessage(msg);
        LogUtils.e("下载完成：" + downloadInfo.getDownloadId());
        if (resourceInfoMap.containsKey(downloadInfo.getDownloadId())) {
            DownloadInfo info = resourceInfoMap.get(downloadInfo.getDownloadId());
            info.setStatus(DownloadStatus.END);
            info.setCompleteSize(downloadInfo.getCompleteSize());
            info.setTotalSize(downloadInfo.getTotalSize());
        }
        removeCurrDownloadThread(downloadInfo.getDownloadId());
        downloadSemaphore.release();
    }

    @Override
    public void onError(DownloadInfo downloadInfo, Exception ex) {
        // A FileNotFoundException is treated as final: the item is marked END with whatever sizes
        // it reached, so status sums count it as finished, and it is not retried.
        if (ex instanceof FileNotFoundException) {
            if (resourceInfoMap.containsKey(downloadInfo.getDownloadId())) {
                DownloadInfo info = resourceInfoMap.get(downloadInfo.getDownloadId());
                info.setStatus(DownloadStatus.END);
                info.setCompleteSize(downloadInfo.getCompleteSize());
                info.setTotalSize(downloadInfo.getTotalSize());
            }
            removeCurrDownloadThread(downloadInfo.getDownloadId());
            downloadSemaphore.release();
            return;
        }
        // Any other error is retried. With the network allowed, the item goes to the tail of the
        // queue; otherwise it goes to the head so it resumes first, and the gate is closed by
        // taking the free permit if there is one. The slot is freed in both cases.
        String id = downloadInfo.getDownloadId();
        removeCurrDownloadThread(id);
        // 判断是否可以请求网络
        if (isDownloadOfNet()) {
            try {
                downloadQueue.put(downloadInfo);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            downloadQueue.addFirst(downloadInfo);
            try {
                if (netSemaphore.availablePermits() > 0)
                    netSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        downloadSemaphore.release();
    }

    @Override
    public void onConnectionChange(ConnectionChangeReceiver rece) {
        // The same handler runs when setIsMobile changes the mobile switch.
        netChangeHandler();
    }

    /**
     * 网络状态变化控制
     */
    private static void netChangeHandler() {
        // 判断是否可以请求网络
        if (!isDownloadOfNet()) {
            // The gate is closed only when a permit is free, so this never blocks; then a
            // broadcast is sent and the active downloads are requeued and paused.
            try {
                if (netSemaphore.availablePermits() > 0)
                    netSemaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            YoGaApplication.sendBroadcast("DownlaodConnectionChange");
            netPause();
        } else {
            // The permit is released only when none is free, which keeps the gate at no more than
            // one permit.
            if (netSemaphore.availablePermits() == 0) {
                netSemaphore.release();
            }
        }
    }

    /**
     * 判断是否可以请求网络
     *
     * @return true:可以 false:不可以
     */
    private static boolean isDownloadOfNet() {
        ConnectionChangeReceiver receiver = ConnectionChangeReceiver.getConnection(mContext);
        // Allowed when on Wi-Fi, or on mobile data with the mobile switch on. Example: with the
        // switch off on mobile data this returns false.
        return ((WIFI && receiver.isWIFI()) || (MOBILE && receiver.isMobile()));
    }

    /**
     * 停止当前下载
     */
    private static void netPause() {
        // A copy, since download threads remove their entries while this runs.
        for (DownloadFile downloadFile : new ArrayList<DownloadFile>(currDownloadThreadMap.values())) {
            // Each active item goes to the head of the queue before its thread is paused, so
            // interrupted downloads resume before waiting ones; the copied list protects the loop
            // while onPause removes entries.
            downloadQueue.addFirst(downloadFile.getInfo());
            downloadFile.pause();
        }
    }

    private static void downloadQueueClear() {
        downloadQueue.clear();
    }

    /**
     * 设置2G/3G网络下载开关
     *
     * @param flag
     */
    public static void setIsMobile(boolean flag) {
        // The new flag is checked against the current connection at once, opening or closing the
        // gate.
        MOBILE = flag;
        netChangeHandler();
    }

    public static DownloadInfo getDownloadInfoById(String downloadId) {
        // Returns null for an id that is not in the map, for example after its last practice was
        // paused.
        return resourceInfoMap.containsKey(downloadId) ? resourceInfoMap.get(downloadId) : null;
    }

    public interface Callback {
        public void callback();
    }

    /**
     * 容量不足监听回调函数
     */
    public static void setOnCapacityShortageListener() {
        CapacityManager.setCapacityShortageListener(new CapacityManager.OnCapacityShortageListener() {
            @Override
            public void capacityShortage() {
                // The no-space broadcast is sent only while items are still waiting in the queue.
                if (downloadQueue.size() != 0) {
                    LogUtils.e("发送广播：" + downloadQueue.size());
                    YoGaApplication.sendBroadcast("DownlaodNoSpace");
                }
            }
        });
    }

}
