/*
 * Maps download ids to the practice ids that use them, in the table named by
 * DBConfig.TABLE_NAME_REF_PRACTICE_RESOURCE inside DownloadDbHelper.DB_NAME. Every operation calls
 * DBManager.executeDB directly, without the executor. Practice id lists are flattened to
 * comma-separated text on write and split back by getEntity on read. updateTime is written in the
 * same yyyy-MM-dd HH:mm:ss format that getEntity parses. getParamStr builds the placeholder list
 * used by the id-based lookup and the id-based delete.
 */
package com.dorvara.yoga.dbtable;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvara.yoga.bean.RefPracticeResource;
import com.dorvara.yoga.db.DBConfig;
import com.dorvara.yoga.db.DBManager;
import com.dorvara.yoga.dbhelper.DownloadDbHelper;
import com.dorvara.yoga.dbhelper.OneDatabaseCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DownloadTable {
    public final static String TABLE_NAME = DBConfig.TABLE_NAME_REF_PRACTICE_RESOURCE;

    public static void createTable(SQLiteDatabase db) {
        // The table has no key or unique constraint: insert adds a row even when the downloadId is
        // already stored, while update and removeByDownloadIds act on every row with a matching
        // id.
        db.execSQL("create table  if not exists " + TABLE_NAME + " (downloadId varchar,practiceIds varchar,updateTime varchar)");
    }

    /**
     * Returns the same list instance that the database callback fills; a null or empty id list
     * returns an empty list without touching the database.
     */
    public static List<RefPracticeResource> getListByIds(Context context, final List<String> downloadIds) {
        final List<RefPracticeResource> infos = new ArrayList();
        if(downloadIds==null||downloadIds.size()==0) {
            return infos;
        }
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {

            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String paramStr = getParamStr(downloadIds.size());
                String sql = "select * from " + TABLE_NAME + " where downloadId in ("+paramStr+")";
                // 查询获得游标
                Cursor cursor = db.rawQuery(sql, downloadIds.toArray(new String[downloadIds.size()]));
                while (cursor.moveToNext()) {
                    RefPracticeResource info = getEntity(cursor);
                    infos.add(info);
                }
                cursor.close();
            }
        });

        return infos;
    }

    /**
     * Selects rows whose practiceIds is the empty string, which are the downloads that insert or
     * update stored with an empty practice id list.
     */
    public static List<RefPracticeResource> getListByPracticeId() {
        final List<RefPracticeResource> infos = new ArrayList();
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {

            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "select * from " + TABLE_NAME + " where practiceIds=?";
                // 查询获得游标
                Cursor cursor = db.rawQuery(sql, new String[]{""});
                while (cursor.moveToNext()) {
                    RefPracticeResource info = getEntity(cursor);
                    infos.add(info);
                }
                cursor.close();
            }
        });
        return infos;
    }

    /**
     * Gives every row of one call the same updateTime; a null or empty list returns before any
     * database work.
     */
    public static void insert(Context context, final List<RefPracticeResource> infos) {
        if(infos==null||infos.size()==0) {
            return;
        }
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {

            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "insert into " + TABLE_NAME + " (downloadId,practiceIds,updateTime) values (?,?,?)";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String updateTime = sdf.format(new Date());
                for(int i=0;i<infos.size();i++) {
                    RefPracticeResource info = infos.get(i);
                    String downloadId = info.getDownloadId();
                    List<Integer> practiceIds = info.getPracticeIds();
                    String str = "";
                    // Joins the ids with commas and trims the trailing one, so [3, 7, 12] becomes
                    // "3,7,12"; an empty list stays "", which getListByPracticeId and getEntity
                    // treat as having no practice ids.
                    if(practiceIds.size()>0) {
                        for(int p:practiceIds) {
                            str+=p+",";
                        }
                        str = str.substring(0,str.length()-1);
                    }
                    // Values go in as bind arguments, so downloadId needs no quoting in the SQL
                    // text.
                    db.execSQL(sql,new Object[]{downloadId,str,updateTime});
                }
            }
        });
    }

    /**
     * Rewrites practiceIds and updateTime on every row matching each downloadId; an id with no
     * stored row changes nothing, because the UPDATE matches no rows.
     */
    public static void update(Context context, final List<RefPracticeResource> infos) {
        if(infos==null||infos.size()==0) {
            return;
        }
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {

            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "update "+TABLE_NAME+" set practiceIds=? ,updateTime=? where downloadId=?";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String updateTime = sdf.format(new Date());
                for(int i=0;i<infos.size();i++) {
                    RefPracticeResource info = infos.get(i);
                    String downloadId = info.getDownloadId();
                    List<Integer> practiceIds = info.getPracticeIds();
                    String str = "";
                    if(practiceIds.size()>0) {
                        for(int p:practiceIds) {
                            str+=p+",";
                        }
                        str = str.substring(0,str.length()-1);
                    }
                    // Argument order follows the placeholders: practiceIds, then updateTime, then
                    // downloadId for the WHERE clause.
                    db.execSQL(sql,new Object[]{str,updateTime,downloadId});
                }
            }
        });
    }


    /**
     * Deletes every row but keeps the table itself.
     */
    public static void removeAll(Context context) {
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String sql = "delete from " + TABLE_NAME;
                // 执行Sql
                db.execSQL(sql);
            }
        });
    }

    /**
     * Returns early on an empty list because getParamStr needs at least one placeholder.
     */
    public static void removeByDownloadIds(Context context,final List<String> downloadIds) {
        if(downloadIds.size()==0) {
            return;
        }
        DBManager.getInstance().executeDB(DownloadDbHelper.DB_NAME, new OneDatabaseCallback() {
            @Override
            public void OnOneDatabaseBack(SQLiteDatabase db) {
                String paramStr = getParamStr(downloadIds.size());
                String sql = "delete from " + TABLE_NAME +" where downloadId in ("+paramStr+")";
                // 执行Sql
                db.execSQL(sql, downloadIds.toArray());
            }
        });

    }

    /**
     * Builds size comma-separated placeholders, so 3 gives "?,?,?". size must be at least 1,
     * because for 0 the call substring(0, -1) throws; this is why callers check for empty lists
     * first.
     */
    private static String getParamStr(int size) {
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<size;i++) {
            sb.append("?,");
        }
        return sb.substring(0,sb.length()-1);
    }

    private static RefPracticeResource getEntity(Cursor cursor) {
        RefPracticeResource info = new RefPracticeResource();
        info.setDownloadId(cursor.getString(cursor.getColumnIndex("downloadId")));
        String practiceIds = cursor.getString(cursor.getColumnIndex("practiceIds"));
        List<Integer> list = new ArrayList<>();
        // The empty string written for an empty id list maps back to an empty list; otherwise
        // "3,7,12" splits into 3, 7 and 12.
        if("".equals(practiceIds)) {
            info.setPracticeIds(list);
        }else {
            String[] arr = practiceIds.split(",");
            for(String str:arr) {
                list.add(Integer.valueOf(str));
            }
            info.setPracticeIds(list);
        }
        String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A time that does not parse is printed and leaves updateTime unset, but the rest of the
        // entity is still returned.
        try {
            info.setUpdateTime(sdf.parse(updateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return info;
    }
}
