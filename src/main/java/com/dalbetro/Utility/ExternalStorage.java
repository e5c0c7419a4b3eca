/*
 * Resolves a per-app folder on shared external storage, or in internal storage when none is
 * mounted, and offers folder and file operations under it. Instances come only from
 * createInstance; each fixes APP_FOLDER once at construction, and every instance method that takes
 * a folder name builds its path by appending it to APP_FOLDER. Files are found and deleted by name
 * prefix rather than full name, so callers can reach a file without knowing its extension.
 */
package com.dalbetro.Utility;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalbetro.constants.Params;

import java.io.File;
import java.io.InputStream;

public class ExternalStorage {

    public static final String LOG_TAG = "External_Storage";

    /**
     * Absolute base path ending in a separator, so a folder name can be appended directly; empty
     * when resolution failed, which makes later paths relative.
     */
    public String APP_FOLDER;

    private ExternalStorage(Context context) {
        try {
            String state = Environment.getExternalStorageState();
            File external;
            // Falls back to the app's internal files folder when external storage is not mounted,
            // so APP_FOLDER is still set in that case.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                external = context.getExternalFilesDir(null);
            } else {
                external = context.getFilesDir();
            }
            APP_FOLDER = external.getAbsolutePath() + File.separator + Params.UID + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            APP_FOLDER = "";
        }
    }

    /**
     * Same resolution as the other constructor, but the last segment is the given kappID instead
     * of Params.UID.
     */
    private ExternalStorage(Context context, String kappID) {
        try {
            String state = Environment.getExternalStorageState();
            File external;
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                external = context.getExternalFilesDir(null);
            } else {
                external = context.getFilesDir();
            }
            APP_FOLDER = external.getAbsolutePath() + File.separator + kappID + File.separator;
        } catch (Exception e) {
            e.printStackTrace();
            APP_FOLDER = "";
        }
    }

    public static ExternalStorage createInstance(Context context) {
        return new ExternalStorage(context);
    }

    public static ExternalStorage createInstance(Context context, String kappID) {
        return new ExternalStorage(context, kappID);
    }

    /* Checks if external storage is available for read and write */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEnoughFreeSpaceExternalStorage(long fileSizeBytes) {
        // Free space is measured on the primary external storage root, not on APP_FOLDER, and must
        // be strictly greater than the size; storage must also be mounted.
        File extApp = Environment.getExternalStorageDirectory();
        long freeSpace;
        freeSpace = extApp.getFreeSpace();
        return (isExternalStorageWritable() && (freeSpace > fileSizeBytes));
    }

    public File getStorageDir(String folder) {
        // The name is trimmed; the File is returned even when mkdirs fails, so callers should not
        // assume it exists.
        File file = new File(APP_FOLDER + folder.trim());
        if (!file.exists()) {
            if (file.mkdirs()) {
                Log.i(LOG_TAG, "Cartella " + folder + " creata!");
            } else {
                Log.i(LOG_TAG,
                        "Errore nella creazione della cartella " + folder);
            }

        }
        return file;
    }

    public void deleteStorageDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // Depth-first: subfolders are emptied and removed before the loop moves on, so the
            // final delete of dir can succeed; dir silently stays if any child could not be
            // deleted.
            for (int i = 0; i < children.length; i++) {
                File temp = new File(dir, children[i]);
                if (temp.isDirectory()) {
                    deleteStorageDir(temp);
                } else {
                    if (!temp.delete()) {
                        Log.i(LOG_TAG,
                                "Errore nell eliminazione della cartella "
                                        + dir.getName());
                    }
                }
            }
        }
        dir.delete();
    }

    public void deleteStorageFile(File dir, String key) {
        boolean deleted = false;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (int i = 0; i < children.length; i++) {
                String nomeFile = children[i].getName();
                // Every file whose name starts with key is deleted, e.g. key "12" deletes both
                // "12.pdf" and "123.jpg".
                if (nomeFile.startsWith(key)) {
                    deleted = children[i].delete();
                }
            }
            // deleted reflects only the last matching delete, and stays false if nothing matched.
            if (!deleted) {
                Log.i(LOG_TAG, "Errore nell'eliminazione del file " + key
                        + " in " + dir.getName());
            } else {
                Log.i(LOG_TAG, "Eliminazione del file " + key + " in "
                        + dir.getName() + " avvenuta con successo!");
            }
            // The folder itself is removed once nothing is left in it.
            if (dir.list().length < 1) {
                dir.delete();
            }
        }
    }

    public boolean FindFileInDirWithoutExtension(String dir, String key) {
        File fold = new File(APP_FOLDER + dir.trim());
        boolean res = false;
        if (fold.isDirectory()) {
            try {
                String[] entries = fold.list();
                for (String entry : entries) {
                    // Prefix test, so key "12" finds "12.pdf" without its extension; it also
                    // matches "120.pdf".
                    if (entry.startsWith(key)) {
                        res = true;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, String.format(
                        "Errore nella ricerca del file %s all interno di %s",
                        key, dir));

            }
        }
        return res;
    }

    public File getFileInDirWithoutExtension(String dir, String key) {
        File fold = new File(APP_FOLDER + dir.trim());
        if (!fold.isDirectory()) {
            // Unlike FindFileInDirWithoutExtension, a missing folder is created here, after which
            // the lookup finds nothing and returns null.
            fold.mkdirs();
        }
        try {
            File[] children = fold.listFiles();
            // The first prefix match in listFiles order is returned; that order is not specified,
            // so with several matches which one comes back is not fixed.
            for (File f : children) {
                String fName = f.getName();
                if (fName.startsWith(key))
                    return f;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, String.format(
                    "Errore nel get del file %s all interno di %s", key, dir));
        }
        return null;
    }

    public File writeFile(String path, String filename, InputStream is) {
        // path is appended without trimming, unlike the lookup methods.
        File folder = new File(APP_FOLDER + path);
        if (!folder.isDirectory()) {
            folder.mkdirs();
        }
        File f = new File(folder, filename);
        try {
            f.createNewFile();
            // Copying overwrites any existing content of the file; on any failure the result is
            // null.
            org.apache.commons.io.FileUtils.copyInputStreamToFile(is, f);
        } catch (Exception e) {
            Log.w(LOG_TAG, "Errore nella scrittura " + f, e);
            f = null;
        }
        return f;
    }

}
