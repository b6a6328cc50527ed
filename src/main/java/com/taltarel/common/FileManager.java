/*
 * Keeps a cache of downloaded files in a folder named after the app package on external storage,
 * and maps each URL to a file by the last path segment of the URL. The first getInstance call
 * creates the single instance, which sets up the folder and a .nomedia file in it. Later calls
 * ignore their context argument. downloadFile skips the network when a file of that name already
 * exists, and getFile, deleteFile and isFileDownloaded all use the same naming rule.
 */
package com.taltarel.common;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileManager {

	private Context context;
	private String pathSdcard;
	private static FileManager instance;
	
	private String packageName;
	private String pathFolder;
	
	private FileManager() {
		
	}
	
	private FileManager(Context context) {
		this.context = context;
		
		pathSdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
		packageName = context.getPackageName();
		pathFolder = pathSdcard + File.separator + packageName;
		// A .nomedia file makes the Android media scanner skip this folder, so cached files stay
		// out of galleries.
		File file = new File(pathFolder + File.separator + ".nomedia");
		File fileFolder = new File(pathFolder);
		// mkdir creates only the last level, so it relies on the storage root already existing.
		if(!fileFolder.exists()) fileFolder.mkdir();
		
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static FileManager getInstance(Context context) {
		if(instance == null) {
			instance = new FileManager(context);
		}
		return instance;
	}
	
	/**
	 * Null or empty URLs count as not downloaded.
	 */
	public boolean isFileDownloaded(String fileUrl) {
		boolean isExist = false;
		if(fileUrl != null && !fileUrl.equals("")) {
			String fileName = getFileNameFromUrl(fileUrl);
			File file = new File(pathFolder + File.separator + fileName);
			if(file.exists()) {
				isExist = true;
			}
		}
		return isExist;
	}
	
	/**
	 * Keeps everything after the last slash: for x/y/clip.mp4 the last slash is at 3, so the name
	 * starts at 4 and is clip.mp4. With no slash, lastIndexOf gives -1 and the whole string is
	 * kept. Two URLs with the same last segment map to the same file.
	 */
	public String getFileNameFromUrl(String fileUrl) {
		int indexForFileName = fileUrl.lastIndexOf("/") + 1;
		return fileUrl.substring(indexForFileName);
	}
	
	public String getFileFullPathFromUrl(String fileUrl) {
		String fileNameOrigin = getFileNameFromUrl(fileUrl);
		return pathFolder + File.separator + fileNameOrigin;
	}
	
	public File getFile(String fileUrl) {
		File file = null;
		if(!isFileDownloaded(fileUrl)) {
			
		} else {
			String fileName = getFileNameFromUrl(fileUrl);
			file = new File(pathFolder + File.separator + fileName);
		}
		return file;
	}
	public boolean deleteFile(String fileUrl) {
		// Starts as true, so a URL with no cached file counts as deleted.
		boolean isDeleted = true;
		if(isFileDownloaded(fileUrl)) {
			String fileName = getFileNameFromUrl(fileUrl);
			File file = new File(pathFolder + File.separator + fileName);
			isDeleted = file.delete();
		}
		return isDeleted;
	}
	
	/**
	 * Network and file errors are thrown to the caller. True is returned when the file already
	 * exists or the copy reaches end of stream.
	 */
	public boolean downloadFile(String fileUrl) throws Exception {
		boolean isDownloaded = false;
		
		if(!isFileDownloaded(fileUrl)) {
			String fileNameOrigin = getFileNameFromUrl(fileUrl);
			String filePathAndName = pathFolder + File.separator + fileNameOrigin;
			
	        URL url = new URL(fileUrl);
	        URLConnection connection = url.openConnection();
	        connection.connect();

	        // input stream to read file - with 8k buffer
	        InputStream input = new BufferedInputStream(url.openStream(), 8192);

	        // Output stream to write file
	        OutputStream output = new FileOutputStream(filePathAndName);

	        byte data[] = new byte[1024];

	        long total = 0;

	        int count;
	        // Copies in 1 KB chunks until read returns -1 at the end of the stream, writing
	        // exactly count bytes each time.
	        while ((count = input.read(data)) != -1) {
	            total += count;

	            // writing data to file
	            output.write(data, 0, count);
	        }
	        // flushing output
	        output.flush();

	        // closing streams
	        output.close();
	        input.close();
	        isDownloaded = true;
		} else {
			isDownloaded = true;
		}
		
		return isDownloaded;
	}
	
}
