/*
 * Helpers that create, append to, read, copy, rename and check files using string paths. Several
 * methods join a directory and a file name by plain concatenation, so the directory string must
 * already end with a separator. Most failures are caught and printed rather than thrown.
 */
package com.velnofen.voicetotextmark.tools;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	private static final String TAG = "FileUtils";
    // 创建文件
    public static boolean createFile(String path,String file){
    	// With path "/sdcard/notes/" and file "a.txt" this gives "/sdcard/notes/a.txt"; without
    	// the trailing slash the name would be glued onto the directory name.
    	String filepath = path+file;
    	File dirs=new File(path);
		if(!dirs.exists())
			dirs.mkdirs();
		File files=new File(filepath);
		// A file that already exists counts as success; createNewFile's result is returned only
		// when the file had to be made.
		if(!files.exists()){
			try {
				return files.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}else
			return true;
	}

    
    public static List<File> getFile(File root) {
		List<File> files = new ArrayList<File>();
		File[] list = root.listFiles();
		// A root that cannot be listed, such as a missing path or a plain file, gives null rather
		// than an empty list.
		if(list== null){
			return null;
		}
		for (File f : list) {
			if (f.isFile()) {
				// Inserting at index 0 reverses the order listFiles returned, so the last file
				// listed comes first.
				files.add(0, f);
			} else {
				getFile(f);
			}
		}
		return files;
	}
    
    /**
	 * 删除文件
	 * @param filePath
	 */
	public static boolean deleteFiles(String filePath) {
		File file = new File(filePath);
		file.delete();
		return true;
	}
	
	/**
	 * 写入文件
	 * @param context
	 * @param path
	 * @param file
	 */
	public static void writeToFile(String context,String path,String file) {  
		String filepath = path+file;
        File fs=new File(filepath);  
        RandomAccessFile raf;  
        try {  
            // Mode "rw" creates the file if it is absent, and seeking to its current length makes
            // every call append rather than overwrite.
            raf = new RandomAccessFile(fs, "rw");  
        try {  
                raf.seek(fs.length());  
                raf.write(context.getBytes());  
                raf.close();  
          } catch (IOException e) {  
                e.printStackTrace();  
          }  
        } catch (FileNotFoundException e) {  
            e.printStackTrace();  
        }  
	}
	
	public static void modifyFile(String file,String content,boolean isAppend) {
        try {
            // With isAppend false the file is truncated before content is written.
            FileWriter fileWriter = new FileWriter(file, isAppend);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.append(content);
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public static String getString(String file,String name){
		File filetxt = new File(file+name);
		FileInputStream fileis;
		try {
			fileis = new FileInputStream(filetxt);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			fileis = null;
		}
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(fileis,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			isr = null;
		}
		BufferedReader br = new BufferedReader(isr);
		String next ="";
		StringBuffer tt = new StringBuffer("");
		try {
			// readLine drops line terminators and a newline is added after every line, so a file
			// holding a\r\nb comes back as a\nb\n.
			while ((next = br.readLine()) != null){
				tt.append(next);
				tt.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return tt.toString();
	}

	/**
	 * 更新相册
	 * @param context
	 * @param oldpath
	 * @param newpath
	 */
	public static void renameFile(Context context,String oldpath,String newpath){
		File oldfile = new File(oldpath);
		File newfile = new File(newpath);
		oldfile.renameTo(newfile);
		// Asks the media scanner to index the new path so gallery and media queries can find the
		// renamed file.
		MediaScannerConnection.scanFile(context,new String[] { newpath }, null,null);
	}

	//复制文件
	public static boolean copy(String oldPath1, String newPath1){
		File oldPath =new File(oldPath1);
		//如果文件夹不存在  则返回false
		if(!oldPath.exists())
			return false;
		File[] file =oldPath.listFiles();
		File newPath = new File(newPath1);
		if (!newPath.exists()) { //判断是否存在  不存在创建  新路径
			newPath.mkdirs();
		}
		// File names are appended straight to newPath1, so it must end with a slash; the recursive
		// call keeps this by passing a trailing "/" for each subfolder.
		for(int i=0; i<file.length; i++){
			//如果是文件夹执行复制文件夹中的文件
			if (file[i].isDirectory()) {
				copy(file[i].getPath() + "/", newPath1+file[i].getName() + "/");
			}
			//根据旧路径 以及文件名 构造新的路径，准备复制
			else{
				CopySdcardFile(file[i].getPath(), newPath1 + file[i].getName());
			}
		}
		return true;
	}
	//复制文件
	public static boolean CopySdcardFile(String fromFile, String toFile) {
		try {
			InputStream fosfrom = new FileInputStream(fromFile);
			// Parent directories of the target are made first so that FileOutputStream can create
			// the file.
			new File(toFile).getParentFile().mkdirs();
			OutputStream fosto = new FileOutputStream(toFile);
			byte bt[] = new byte[1024];
			int c;
			// Copies in 1 KB chunks until read reports no more bytes; any exception, including a
			// missing source, turns into false.
			while ((c = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, c); //将内容写到新文件当中
			}
			fosfrom.close();
			fosto.close();

		} catch (Exception ex) {
			return false;
		}
		return true;
	}
	/**
	 * 检测本地文件是否存在
	 *
	 * @param strFile
	 * @return
	 */
	public static boolean fileIsExists(String strFile) {
		try {
			File f = new File(strFile);
			if (!f.exists()) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

}
