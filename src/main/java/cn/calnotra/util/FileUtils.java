/*
 * Static helpers for the app's file handling: appending timestamped debug lines to per-day log
 * files, copying files, formatting byte counts, listing and sorting directory entries, asking the
 * media scanner to index a file, and checking external storage. The two synchronized log entry
 * points both lead into one private writer. That writer prunes old files in the target directory,
 * caps the size of the day's file and then appends. Both entry points lock the same class object,
 * so their writes never interleave with each other. The SD-card path helpers build on the external
 * storage root, which is captured once when the class loads.
 */
package cn.calnotra.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import cn.calnotra.application.SimbaApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FileUtils {

	private final static String TAG = "FileUtils";
	public static final String CHILD_FILE_NAME_voipdebug = "voipdebug";
	/* 会议相关log*/
	public static final String CHILD_FILE_NAME_tmlog = "tmlog";
	
	/**
	 * Captured once at class load with a trailing slash, so getSDFilePath("a.txt") yields the root
	 * followed by a.txt; later changes to external storage are not seen.
	 */
	private static final String SDPATH = Environment.getExternalStorageDirectory() + "/";
	
	
	private int downLoadFileSize;

	/**
	 * Shared formatter giving at least one integer digit and exactly two decimals, used only by
	 * getFileSize.
	 */
	private static DecimalFormat df = new DecimalFormat("#0.00");
	
	public String getSDPATH(){
		return SDPATH;
	}
	
	/**
	 * Writes go to FileHelper's voip log directory under the voipdebug prefix; failures are only
	 * printed.
	 */
	public synchronized static void writeVoipDebugToFile(String txt){
		try {
			writeLogInfoToFile(FileHelper.getVoipPath(), txt,CHILD_FILE_NAME_voipdebug);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 向文件中添加内容
	 * 
	 */ 
	public synchronized static void writeTmLogToFile(boolean isDevelop,String content) {
		// Callers pass false to skip logging entirely.
		if(isDevelop){
			try {
				writeLogInfoToFile(FileHelper.getTelConferencePath(), content,CHILD_FILE_NAME_tmlog);
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}
	}
	
	
	/**
	 * Returns the text after the last dot, e.g. "report.tar.gz" gives "gz"; a null name or a name
	 * without a dot gives null.
	 */
	public static String getFileExtensionName(String filename){
		
		String extensionName = null;
		if(filename != null){
			int dotIndex = filename.lastIndexOf(".");
			if(dotIndex != -1 && dotIndex < filename.length()){
				extensionName = filename.substring(dotIndex+1);
			}
		}
		return extensionName;
	}
	
	/**
	 * Runs three steps in order. First it deletes any entry in logPath last modified more than
	 * five days ago. Then it opens or creates today's file, named childName plus the yy-MM-dd date
	 * plus .txt. Last it appends one line wrapped in start and end markers with the current time.
	 * All exceptions are caught and printed, so callers never see a failure.
	 */
	private static void writeLogInfoToFile(File logPath, String info,String childName) {
		FileInputStream inputStream = null;
		try {
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
			//删除五天前的日志
           
			File logFile = logPath;
	        if(logFile.isDirectory()) {
	            final File[] files = logFile.listFiles();
	            if(files != null && files.length>0){
	            	 for (File file : files) {
	            		 final long lastModi = file.lastModified();
	            		 // Five days is 432,000,000 ms, which still fits in an int; every entry in
	            		 // the directory is checked whatever its prefix, so both log kinds are
	            		 // pruned if they share a directory.
	            		 if(lastModi + 5*24*3600*1000 < System.currentTimeMillis()){
	            			 file.delete();
	            		 }
		            }
	            }
	        }
	       
	       // A new date gives a new file name, so each day's log starts fresh under the same
	       // prefix.
	       File file = new File(logPath, childName+ sdf.format(d) + ".txt");
			if (!file.exists()) {
				file.createNewFile();
			}
			inputStream = new FileInputStream(file);
			// available() on a freshly opened FileInputStream reports the bytes left, here the
			// whole file size.
			int size = inputStream.available();
			// Above 0.11 MB (about 115,343 bytes) the file is overwritten with a "clear log"
			// marker before appending, so a day's file stays near that size instead of growing
			// without limit.
			float sizeM = size/1024f/1024f;
			//日志文件过大时先清空
			if(sizeM > 0.11) {
				 FileWriter fw = new FileWriter(file);  
		         fw.write("clear log"); 
		         fw.close();
			}
			// Append mode keeps the marker or earlier entries; the text is encoded with the
			// platform default charset.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(file.getAbsolutePath(), true)));
			bw.append("开始" + CommonUtil.getTime(System.currentTimeMillis()));
			bw.append("|content-->");
			bw.append(info + "结束\n");
			bw.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static File creatSDFile(String fileName) throws IOException {
		// createNewFile does nothing if the file already exists, and the File is returned either
		// way.
		File file = new File(SDPATH + "/" + fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 获取SD卡上文件的路径
	 * 
	 * @param fileName
	 */
	public static String getSDFilePath(String fileName) {
		return SDPATH + fileName;
	}
	/**
	 * 获取SD卡的目录
	 */
	public static String getSDFilePath() {
		return SDPATH;
	}

	/**
	 * Returns silently when either argument is null and only prints a missing source or an
	 * unopenable destination, but other IOExceptions while reading or writing reach the caller; an
	 * existing destination is overwritten.
	 */
	public static void copyFile(File sourceFile, File dstFile)
			throws IOException {

		if (null == sourceFile || null == dstFile) {
			return;
		}

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(dstFile);

			byte[] buffer = new byte[4096];
			int ins = 0;
			while ((ins = in.read(buffer)) != -1) {
				out.write(buffer, 0, ins);
			}
			in.close();
			out.flush();
			out.close();
		} catch (FileNotFoundException exc) {
			exc.printStackTrace();
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Picks the largest unit the value fits under: 5 bytes gives 0.0049, which is raised to 0.01
	 * so it reads "0.01KB" rather than "0.00KB"; 512 gives "0.50KB"; 1,572,864 gives "1.50MB";
	 * zero or negative gives "0KB".
	 */
	public static String getFileSize(long fileSize) {
		String rsSize = null;
		if (fileSize <= 0) {
			rsSize = "0KB";
		} else if (0 < fileSize && fileSize < 1024 * 1024) {
			double size = fileSize * 1.0 / 1024;
			if(fileSize * 1.0 / 1024 <=0.01){
				size = 0.01;
			}
			rsSize = df.format(size) + "KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			rsSize = df.format(fileSize * 1.0 / (1024 * 1024)) + "MB";
		} else {
			rsSize = df.format(fileSize * 1.0 / (1024 * 1024 * 1024)) + "GB";
		}

		return rsSize;
	}
	
	/**
	 * 列出目录下的文件，过滤掉隐藏文件
	 * 
	 * @param file
	 */
	public static File[] listFiles(File file) {
		// Returns null for a null argument or a plain file, so callers must check for null before
		// iterating.
		if (file != null && file.isDirectory()) {
			return file.listFiles(new CustomFileFilter());
		}
		return null;
	}
	
	/**
	 * 过滤掉隐藏文件(以.开头)
	 * 
	 */
	public static class CustomFileFilter implements FileFilter{
		public boolean accept(File dirName) {
			// Hidden means a name starting with a dot; a null entry is also rejected.
			return (dirName != null && dirName.getName() != null && !dirName.getName().startsWith("."));
		}
	}

	/**
	 * 文件排序(按文件名)
	 * 
	 * @param pList
	 */
	public static void sortByName(List<File> pList) {
		if (pList != null) {
			Collections.sort(pList, new CustomComparator());
		}
	}
	
	/**
	 * 文件夹在前，再按文件名排序
	 * 
	 */
	public static class CustomComparator implements Comparator<File> {
		/**
		 * Puts directories before files and otherwise compares names ignoring case, e.g. folder
		 * "b" sorts before file "A.txt"; a non-null file sorts after null, and two nulls compare
		 * as -1.
		 */
		public int compare(File pFile1, File pFile2) {
			int cmp = -1;

			if (pFile1 != null && pFile2 != null) {
				if (pFile1.isDirectory() && pFile2.isDirectory()) {
					cmp = pFile1.getName().compareToIgnoreCase(pFile2.getName());
				} else if (pFile1.isDirectory() && pFile2.isFile()) {
					cmp = -1;
				} else if (pFile1.isFile() && pFile2.isDirectory()) {
					cmp = 1;
				} else {
					cmp = pFile1.getName().compareToIgnoreCase(pFile2.getName());
				}
			} else if (pFile1 != null) {
				cmp = 1;
			}

			return cmp;
		}
	}
	
	/**
	 * Broadcasts a media-scanner request for the file through the application context so other
	 * apps can find it; SimbaApplication.mContext must be set before this is called.
	 */
	public static void scanMediaFile(File file){
		Uri fileUri = Uri.fromFile(file);  
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);  
		SimbaApplication.mContext.sendBroadcast(intent);
	}
	
	/**
	 * True only when external storage is mounted and at least 5 MB is free, as measured by
	 * getSDFreeSize.
	 */
	public static boolean isSdCardAvailuable(){
		boolean bRet = false;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) && getSDFreeSize()>= 5){
		      //SD卡可用
			 bRet = true;
		}
		return bRet;
	}
	
    /**
     * 取SD卡可用空间
     */
    public static long getSDFreeSize(){
        //取得SD卡文件路径
        File path = Environment.getExternalStorageDirectory(); 
        // Free space is available blocks times block size, truncated to whole MB: 1,000,000 blocks
        // of 4096 bytes give 4,096,000,000 bytes, i.e. 3906 MB.
        StatFs sf = new StatFs(path.getPath()); 
        //获取单个数据块的大小(Byte)
        long blockSize = sf.getBlockSize();
        //空闲的数据块的数量
        long freeBlocks = sf.getAvailableBlocks();
        //返回SD卡空闲大小
        return (freeBlocks * blockSize)/1024 /1024; //单位MB
    }
	
	

}
