/*
 * Builds identifiers and local paths for downloaded files. An id and a type join into a download
 * id. That id, plus an extension chosen by type, gives the file path under the Video folder on
 * external storage. encodeUrl escapes only the file-name part of a URL. FileManager relies on the
 * same id format to match files on disk.
 */
package com.dorvara.yoga.download;

import android.os.Environment;

import com.dorvara.yoga.bean.BaseResourcesEntity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DownloadUtils {
	public static final String TEMP_SUFFIX_NAME =".temp";
	public static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yoga365";
	public static final String PATH = ROOT + File.separator + "Video";
	public static final String APP_PATH = ROOT + File.separator + "apk";
	
	/**
	 * Id 12 with type 7 gives "12_7"; this string is both the table key and the file-name stem
	 * that FileManager.deleteFile matches.
	 */
	public static String getDownloadId(int id,int type){
		return id +"_"+type;
	}

	public static List<String> getDownloadIds(List<BaseResourcesEntity> baseResourcesEntityList) {
		List<String> list = new ArrayList<>();
		// One id per entity, in list order; duplicate entities give duplicate ids.
		for (int index = 0; index < baseResourcesEntityList.size(); index++) {
			BaseResourcesEntity temp = baseResourcesEntityList.get(index);

			list.add(getDownloadId(temp.getId(), temp.getType()));
		}
		return list;
	}
	
	/**
	 * 根据下载的文件id和type生成本地文件路径
	 * @param downloadId
	 * @return
	 */
	public static String getDestination(int type,String downloadId){
		String suffixName = "";
		// Only types 10, 8 and 7 get an extension (.mp3, .jpg, .mp4); any other type yields a path
		// with none, e.g. type 3 with id "5_3" gives PATH/5_3.
		switch(type){
		case 10:
			suffixName = ".mp3";
			break;
		case 8:
			suffixName = ".jpg";
			break;
		case 7:
			suffixName = ".mp4";
			break;
		}
		return PATH + File.separator +	downloadId + suffixName ;
	}

	public static String getDestination(int id,int type){
		String downloadId =  getDownloadId(id, type);
		return getDestination(type,downloadId);
	}
	public static String encodeUrl(String url){
		String head ="";
		String filename = "";
		try {
			head = url.substring(0, url.lastIndexOf("/")+1);
			filename = URLEncoder.encode(url.substring(url.lastIndexOf("/")+1),"utf-8");
			// URLEncoder writes spaces as "+", which a path does not treat as a space, so they
			// become %20; a real plus in the name was already encoded as %2B and is left alone.
			filename = filename.replace("+", "%20");// 处理空格
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return head+filename;

	}
}
