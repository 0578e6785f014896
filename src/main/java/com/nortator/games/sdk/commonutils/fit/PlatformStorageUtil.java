/*
 * Moves old game data into the app's private files directory. Each named folder at the external
 * storage root is copied tree by tree and then deleted. Each named assets folder is copied, and
 * the assets stay in place. moveDataList drives the work and combines the results of copy, delete
 * and copyAssets, all of which use write for each single file. Existing files in the target are
 * overwritten.
 */
package com.nortator.games.sdk.commonutils.fit;

import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 游戏旧数据迁移: 共享存储中的旧目录及assets中的目录搬到应用私有目录
 */
public class PlatformStorageUtil {

    /**
     * @return 全部迁移成功返回true
     */
    public static boolean moveDataList(Activity activity, List<String> folderList, List<String> assetsFolderList) {
        // A null activity moves nothing and reports failure.
        if (activity == null) {
            return false;
        }
        boolean success = true;
        File target = activity.getFilesDir();
        if (folderList != null) {
            for (String name : folderList) {
                File source = new File(Environment.getExternalStorageDirectory(), name);
                // A folder that doesn't exist counts as moved. The original is deleted only after
                // its whole tree has copied. The &= doesn't stop early, so every later folder is
                // still tried after a failure.
                success &= !source.exists() || (copy(source, new File(target, name)) && delete(source));
            }
        }
        if (assetsFolderList != null) {
            for (String name : assetsFolderList) {
                // Asset folders are only copied, never removed, so a later call can copy them
                // again.
                success &= copyAssets(activity.getAssets(), name, new File(target, name));
            }
        }
        return success;
    }

    /**
     * Copies depth-first and stops at the first child that fails; listFiles returning null, as for
     * an unreadable directory, fails the copy.
     */
    private static boolean copy(File source, File target) {
        if (source.isDirectory()) {
            target.mkdirs();
            File[] children = source.listFiles();
            boolean ok = children != null;
            for (int i = 0; ok && i < children.length; i++) {
                ok = copy(children[i], new File(target, children[i].getName()));
            }
            return ok;
        }
        try (InputStream in = new FileInputStream(source)) {
            return write(in, target);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * AssetManager.list gives a folder's children and an empty array for a plain file, so an empty
     * listing is opened as a file. A path that isn't there also lists empty and then throws in
     * open, which returns false.
     */
    private static boolean copyAssets(AssetManager assets, String path, File target) {
        try {
            String[] children = assets.list(path);
            if (children != null && children.length > 0) {
                target.mkdirs();
                for (String child : children) {
                    if (!copyAssets(assets, path + "/" + child, new File(target, child))) {
                        return false;
                    }
                }
                return true;
            }
            try (InputStream in = assets.open(path)) {
                return write(in, target);
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Creates the parent folders, overwrites any existing target and returns true; failures
     * surface as exceptions, which the callers turn into false.
     */
    private static boolean write(InputStream in, File target) throws Exception {
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        return true;
    }

    /**
     * Deletes children first and ignores their results; the value returned is only that of the
     * top-level delete, which fails while any child remains.
     */
    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
