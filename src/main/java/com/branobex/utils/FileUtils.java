/*
 * Static helpers over the file system, mostly external storage: existence checks, sizes and free
 * space, deletion, directory creation, saving a bitmap and flattening a Cursor into maps. Several
 * methods build their paths on the private getSDCachePath, which resolves a WarmDoc folder under
 * the app's external cache directory. When MyApplication.application is unset or that directory is
 * unavailable, it uses the storage root instead. createSDDir, getCachePath, saveBitmap,
 * isFileExist, delFile and deleteDir all build on it. Most failures show up as return values or
 * printed stack traces rather than thrown exceptions.
 */
package com.branobex.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件工具
* @ClassName: FileUtils 
* @Description: 提供某个路径下的文件操作工具
 */
public class FileUtils {

	public static boolean exist(String path) {
		File f = new File(path);
		return f.exists();
	}

	public static boolean exist(File file) {
		return file.exists();
	}
	
	public static boolean mountedSDCard() {
		// Requires an exact match on MEDIA_MOUNTED, so read-only media (MEDIA_MOUNTED_READ_ONLY)
		// count as not mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	//文件属性
	
	/**
	 * 取得sd卡根目录
	 */
	public static String getSDCardBasePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
	
	public static File getSDCardFile(String path) {
		StringBuilder sb = new StringBuilder();
		// path is appended without a separator, so it must start with "/": "/a.txt" gives
		// <root>/a.txt, while "a.txt" gives <root>a.txt.
		sb.append(getSDCardBasePath());
		sb.append(path);
		
		return new File(sb.toString());
	}
	
	/**
	 * 获取目录文件列表
	 * @param path
	 * @return File[]
	 */
	public static File[] getDirFiles(String path) {
		File dir  = new File(path);
		// listFiles returns null when path is not a directory or cannot be read, and callers
		// receive that null.
		return dir.listFiles();
	}
	
	/**
	 * 计算所有文件的大小
	 */
	public static long countFilesSize(String path) {
		File[] files = FileUtils.getDirFiles(path);
		long size = 0;
		// path must be a readable directory, because a null array throws NullPointerException
		// here. Only direct entries count; a subdirectory adds its own length, not its contents.
		for (File f: files) {
			size += f.length();
		}
		
		return size;
	}
	
	/**
	 * 取得SD卡的剩余空间
	 */
	public static long getSDCardFreeSpaceSize() {
		StatFs stat = new StatFs(getSDCardBasePath());
		// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, above the int maximum of 2,147,483,647.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
	
	/**
	 * 取得SD卡的总空间
	 */
	public static long getSDCardSpaceSize() {
		StatFs stat = new StatFs(getSDCardBasePath());
		return (long) stat.getBlockCount() * stat.getBlockSize();
	}
	
	//文件操作
	public static void save() {
		
	}
	
	public static void delete(String path) {
		File file = new File(path);
		// The boolean result is ignored, so a missing file or a non-empty directory is left in
		// place without notice.
		file.delete();
	}

	/**
	 * 更新文件最新修改时间
	 */
	public static void updateFileLastModifyDate(String path) {
		File file = new File(path);
		file.setLastModified(System.currentTimeMillis());
	}
	
	/**
	 * 递归删除文件
	 * @param file 文件或目录
	 */
	public static void recursionDeleteFile(File file){   
	    // Works depth first: children are removed before their directory, because File.delete
	    // cannot remove a non-empty directory. A null listing is treated like an empty one, and a
	    // missing path that is neither file nor directory is left alone.
	    if(file.isFile()){   
	        file.delete();   
	        return;   
	    }   
	    if(file.isDirectory()){   
	        File[] childFile = file.listFiles();   
	        if(childFile == null || childFile.length == 0){   
	            file.delete();   
	            return;   
	        }   
	        for(File f : childFile){   
	        	recursionDeleteFile(f);   
	        }   
	        file.delete();   
	    }   
	}   
	
	/**
	 * 根据路径创建文件夹
	 * @param path 文件路径
	 */
	public static void addFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			// Despite the name, this creates a directory, including any missing parents.
			file.mkdirs();
		}
	}
	
	/**
	 * 获取根目录
	 */
	public static String getRootPath(){
		// This folder is separate from the WarmDoc cache folder; the trailing slash lets callers
		// append a file name directly.
		String path=FileUtils.getSDCardBasePath() + "/warmdoc/image/";
		File file=new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}
	
	/**
	 * 获取缓存路径，不存在时先创建
	 *
	 * @return 缓存路径 SDCachePath
	 */
	public static String getCachePath() {

		String filepath;
		 // createSDDir("") returns dir.getPath(), which drops the trailing slash. This method
		 // therefore returns ".../WarmDoc" right after creating the folder, but ".../WarmDoc/"
		 // when the folder already existed.
		 if (!fileIsExists(getSDCachePath())) {
			 filepath = createSDDir("");
	    } else {
	    	filepath = getSDCachePath();
	    }
		 return filepath;
	}
	
	/**
	 * 将cursor转换为List<Map<String, Object>>
	 * 
	 * @param cursor
	 * @return List<Map<String, Object>>
	 */
	public static List<Map<String, Object>> cursorToList(Cursor cursor) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String[] arrColumnName = cursor.getColumnNames();
		// Reads from the cursor's current position onward, so rows already passed are not
		// included; each row becomes a map keyed by column name.
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < arrColumnName.length; i++) {
				// NULL columns are stored as null under their name. INTEGER is read with getLong
				// and FLOAT with getFloat.
				int type = cursor.getType(i);
				Object o = null;
				switch (type) {
				// null
				case Cursor.FIELD_TYPE_NULL:
					break;
				// integer
				case Cursor.FIELD_TYPE_INTEGER:
					o = cursor.getLong(i);
					break;
				// float
				case Cursor.FIELD_TYPE_FLOAT:
					o = cursor.getFloat(i);
					break;
				// string
				case Cursor.FIELD_TYPE_STRING:
					o = cursor.getString(i);
					break;
				// blob
				case Cursor.FIELD_TYPE_BLOB:
					o = cursor.getBlob(i);
					break;
				default:
					break;
				}
				map.put(arrColumnName[i], o);
			}
			list.add(map);
		}
		// 仅在Android 4.0以下关闭cursor
		if (cursor != null && Build.VERSION.SDK_INT < 14) {
			// On API 14 and above the cursor stays open, and the caller must close it.
			cursor.close();
		}

		return list;
	}
	
	/**
	 * 将图片以JPEG格式保存到缓存目录
	 * 
	 * @param bm
	 * @param picName 文件名（不含扩展名）
	 * @return 保存后的文件路径，失败返回null
	 */
	public static String saveBitmap(Bitmap bm, String picName) {
		try {
			// If the folder cannot be created, opening the stream throws FileNotFoundException,
			// which is caught and yields null.
			if (!fileIsExists(getSDCachePath())) {
				createSDDir("");
			}
			File f = new File(getSDCachePath(), picName + ".jpg");
			// An existing file with the same name is replaced.
			if (f.exists()) {
				f.delete();
			}
			FileOutputStream out = new FileOutputStream(f);
			try {
				// Quality 100 is the highest JPEG setting; the finally block closes the stream
				// even when compress or flush throws.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.flush();
			} finally {
				out.close();
			}
			return f.getPath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 得到SDCard在手机中的路径,判断dirName文件是否存在,是,则直接返回存储路径，不是则创建在返回存储路径
	 *
	 * @param dirName       要创建的文件名
	 * @return SDCachePath/dirName，创建失败时返回SDCachePath
	 */
	public static String createSDDir(String dirName) {
		String path;
		File dir = null;
		//已存在则直接返回
		if (fileIsExists(getSDCachePath() + dirName)) {
			path = getSDCachePath() + dirName;
			return path;
		} else {
			try {
				dir = new File(getSDCachePath() + dirName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (dir == null) {
				//退回缓存根目录
				path = getSDCachePath();
				return path;
			} else {
				boolean created = dir.mkdirs();
				// If mkdirs fails, the bare cache path is returned, even though that folder may
				// not exist either.
				if (!created) {
					//创建失败，退回缓存根目录
					path = getSDCachePath();
					return path;
				} else {
					path = dir.getPath();
				}
				return path;
			}
		}
	}
	
	/**
	 * 判断文件是否存在
	 */
	public static boolean isFileExist(String fileName) {
		File file = new File(getSDCachePath() + fileName);
		file.isFile();
		// Also returns true for directories, since only existence is tested.
		return file.exists();
	}
	
	/**
	 * 删除指定文件
	 */
	public static void delFile(String fileName) {
		File file = new File(getSDCachePath() + fileName);
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}
	
	/**
	 * 删除缓存目录（目录非空时不会被删除）
	 */
	public static void deleteDir() {
		File dir = new File(getSDCachePath());
		if (dir != null && dir.exists() && dir.isDirectory()) {
			dir.delete();
		}
	}
	
	/**
	 * 文件是否存在
	 */
	public static boolean fileIsExists(String path) {

		boolean result = false;
		try {
			File f = new File(path);
			// Exceptions are swallowed: new File(null) throws NullPointerException, so a null path
			// returns false.
			if (f.exists()) {
				result = true;
			}
		} catch (Exception e) {
		}

		return result;
	}

	/**
	 * 取得SDCard在手机中的路径
	 *
	 * @return SDCachePath
	 */
	private static String getSDCachePath() {
		String path;
		//如果上下文为空，则取sd卡根目录
		if (MyApplication.application == null) {
			StringBuilder sb = new StringBuilder();
			sb.append(getSDCardBasePath());
			sb.append("/WarmDoc/");
			path = sb.toString();
		} else {
			// getExternalCacheDir returns null when shared storage is unavailable, which sends the
			// path to the storage root instead.
			File file = MyApplication.application.getExternalCacheDir(); //这里获取到的是sdcard文件夹/包目录下
			if (file != null && FileUtils.exist(file)) {
				path = file.getAbsolutePath();
				//添加上WarmDoc文件夹
				StringBuilder sb = new StringBuilder(path);
				sb.append("/WarmDoc/");
				path = sb.toString();
			} else {
				StringBuilder sb = new StringBuilder();
				//取得sd卡根目录下的WarmDoc
				sb.append(getSDCardBasePath());
				sb.append("/WarmDoc/");
				path = sb.toString();
			}
		}

		return path;
	}
}
