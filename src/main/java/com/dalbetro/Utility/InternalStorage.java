/*
 * Saves raw files and Java-serialized objects under a folder named after the app inside the app's
 * private files directory, and lists that folder. createInstance fixes the base path and creates
 * the folder. writeFile copies a stream into a file, writeFileObject saves an object with ".kreo"
 * appended to its name, and readFileObject loads one back from a File. Write and read failures are
 * logged and yield null.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.util.Log;

import com.dalbetro.fourguest.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class InternalStorage {

	private final String BASE_FOLDER;
	
	public static final String EXT = ".kreo"; 
	
	public static final String LOG_TAG = "Internal_Storage";
	
	private InternalStorage(Context context){
		
		// BASE_FOLDER ends in a separator and the writers add another before a subfolder;
		// java.io.File collapses the doubled separator.
		BASE_FOLDER = context.getFilesDir() + File.separator + context.getString(R.string.app_name) + File.separator;
		
		//Preparo le cartelle
		File fold = new File(BASE_FOLDER);
		// mkdir creates only the last level and its result is ignored, so an existing folder is
		// not an error; subfolders passed to the writers are not created here.
		fold.mkdir();
	}
	
	public static InternalStorage createInstance(Context context){
		return new InternalStorage(context);
	}
	
	/**
	 * Copies the stream in 2 KB chunks and closes both streams in finally, even after a read
	 * error; any exception, such as a missing subfolder, is logged and gives null.
	 */
	public File writeFile(String folder, String fileName, InputStream is){
		try {
			File file;
			if(folder != null && !folder.isEmpty()){
				file = new File(BASE_FOLDER + File.separator + folder, fileName);
			}else{
				file = new File(BASE_FOLDER, fileName);
			}
			
			FileOutputStream os = new FileOutputStream(file);
			byte[] b = new byte[2048];
			int length;
			try {
				while ((length = is.read(b)) != -1) {
				    os.write(b, 0, length);
				}
			} finally {
				is.close();
				os.close();
			}
			return file;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Errore di scrittura file", e);
		}
		return null;
	}
	
	/**
	 * Synchronized on the instance, so writes through one instance do not interleave; the stored
	 * name is fileName plus EXT.
	 */
	public synchronized File writeFileObject(String folder, String fileName, Object obj){
		File file;
		try {
			if(folder != null && !folder.isEmpty()){
				file = new File(BASE_FOLDER + File.separator + folder, fileName + EXT);
			}else{
				file = new File(BASE_FOLDER, fileName + EXT);
			}
			
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fos);
			try {
				os.writeObject(obj);
			} finally {
				os.close();
			}
			
			return file;
		} catch (Exception e) {
			Log.e(LOG_TAG, "Errore scrittura oggetto", e);
			return null;
		}
	}
	
	/**
	 * Returns the deserialized object for the caller to cast, or null when file is null, cannot be
	 * read or holds a class that cannot be loaded.
	 */
	public Object readFileObject(File file){
		Object obj = null;
		
		try{
		    ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		    try {
		        obj = ois.readObject();
		    } finally {
		        ois.close();
		    }
		} catch (Exception e) {
			Log.e(LOG_TAG, "Errore lettura oggetto " + (file != null ? file.getName() : "null"), e);
		}

	    return obj;
	}
	
	/**
	 * Lists names directly in the base folder, not inside subfolders; File.list returns null if
	 * the folder cannot be read.
	 */
	public String[] getListFileName(){
		File fold = new File(BASE_FOLDER);
		return fold.list();
	}
	
	public String[] getListFileName(FilenameFilter filter){
		File fold = new File(BASE_FOLDER);
		return fold.list(filter);
	}
	
	public File[] getListFile(){
		File fold = new File(BASE_FOLDER);
		return fold.listFiles();
	}
	
	public File[] getListFile(FilenameFilter filter){
		File fold = new File(BASE_FOLDER);
		return fold.listFiles(filter);
	}
	
}
