/*
 * Watches free space on external storage and tells the one registered listener when it drops below
 * MIN_SIZE. start launches a background loop that calls check every TIMER_PERIOD (3000 ms), and
 * check updates the shared existSpace flag that isExistSpace reports.
 */
package com.dorvara.yoga.download;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 容量管理器
 */
public class CapacityManager {
    /**
     * 容量不足最小判断标准 200M
     */
    static final int MIN_SIZE = 200 * 1024 * 1024;
    private static OnCapacityShortageListener capacityShortageListener;

    private static boolean existSpace = true;

    static final int TIMER_PERIOD = 3000;

    public static void start(){
        // Each call to start begins another endless thread. An exception from one check is
        // printed, and the loop keeps going.
        new Thread(){
            @Override
            public void run() {
                while (true){
                    try {
                        check();
                        Thread.sleep(TIMER_PERIOD);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }
        }.start();

    }

    public static boolean isExistSpace(){
        return existSpace;
    }

    public static synchronized void check(){
        if (!isSDAvalable()){
            // Notifies only on the change from enough space to too little. existSpace starts true,
            // so the first shortage fires the listener, and later checks stay silent until space
            // recovers and then drops again.
            if (existSpace && capacityShortageListener!=null){
                capacityShortageListener.capacityShortage();
            }
            existSpace = false;
        }else{
            existSpace = true;
        }
    }

    public static void setCapacityShortageListener(OnCapacityShortageListener listener){
        capacityShortageListener = listener;
    }

    public static boolean isSDAvalable(){
        return (getSDAvailableSize()>=MIN_SIZE);
    }

    public static long getSDAvailableSize(){
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Block size times free blocks, for example 4096 × 51,200 = 209,715,200 bytes, which
        // equals MIN_SIZE (200 × 1024 × 1024) and so still counts as enough space.
        return (blockSize * availableBlocks);
    }

    //容量不足接口
    public interface OnCapacityShortageListener{
        void capacityShortage();
    }
}
