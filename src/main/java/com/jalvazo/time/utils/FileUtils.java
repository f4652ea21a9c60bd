/*
 * File-system helpers for deleting, checking, reading and renaming files and for saving a Bitmap.
 * deletePath checks whether the path is a file or a directory and hands it to deleteFile or
 * deleteDirectory. deleteDirectory recurses depth-first through subdirectories, removing the
 * contents before the directory itself. Every method works on plain path strings or File objects
 * and reports failure through its return value. The exceptions are readFile and saveBitmap, which
 * throw.
 */
package com.jalvazo.time.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.miroto.utillibrary.util.StorageDirs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class FileUtils {

    /**
     * 删除文件或文件夹
     *
     * @param filePath
     * @return true: 删除成功  false: 删除失败
     */
    public static boolean deletePath(String filePath) {
        File file = new File(filePath);
        // 判断目录或文件是否存在
        if (!file.exists()) {
            return false;
        }
        if (file.isFile()) {
            // 如果为文件直接调用 deleteFile 方法删除并返回
            return deleteFile(filePath);
        } else {
            // 如果为目录直接调用 deleteDirectory 方法删除并返回
            return deleteDirectory(filePath);
        }
    }

    /**
     * 删除目录或者文件夹
     *
     * @param path
     * @return true: 删除成功  false: 删除失败
     */
    public static boolean deleteDirectory(String path) {

        // 如果路径不以文件分隔符结尾，自动添加文件分隔符
        if (!path.endsWith(File.separator)) {
            // The trailing separator does not change which directory File refers to.
            path = path + File.separator;
        }
        File dirFile = new File(path);
        //如果 dir 对应的文件不存在，或者不是一个目录，则退出
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // 删除文件夹下所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // listFiles returns null when the directory cannot be listed, and that counts as a
        // failure.
        if (files == null) {
            return false;
        }
        // The loop stops at the first child that cannot be deleted and returns false. Entries
        // already removed stay removed and the rest are left in place.
        for (File file : files) {
            // 删除子文件
            if (file.isFile()) {
                flag = deleteFile(file.getAbsolutePath());
                // 如果删除失败，则返回
                if (!flag) {
                    break;
                }
            } else if (file.isDirectory()) { // 删除子目录
                flag = deleteDirectory(file.getAbsolutePath());
                // 如果删除失败，则返回 false
                if (!flag) {
                    break;
                }
            }
        }
        // The directory itself is deleted only after every child succeeded. File.delete fails on a
        // directory that is still not empty.
        if (!flag) {
            return false;
        }
        // 删除当前空目录
        return dirFile.delete();
    }

    /**
     * 删除文件
     *
     * @param fileName 文件路径
     * @return true: 删除成功  false: 删除失败
     */
    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists() && file.isFile()) {
            // 如果文件存在并且为文件则删除文件
            return file.delete();
        }
        return false;
    }

    /**
     * 判断文件是否存在
     *
     * @param strFile
     * @return
     */
    public static boolean fileExists(String strFile) {
        boolean blnReturn = false;
        try {
            // Any exception, such as the NullPointerException from a null path, is caught and
            // reported as "does not exist".
            File objFile = new File(strFile);
            if (objFile.exists()) {
                blnReturn = true;
            }
            objFile = null;
        } catch (Exception objException) {
            blnReturn = false;
        }
        return blnReturn;
    }

    /**
     * group 子目录路径
     *
     * @param context
     * @param group
     * @return
     */
    public static String getGroupPath(Context context, String group) {
        // Builds the relative path group/<group> and leaves resolving it to a full directory to
        // StorageDirs.dirPath.
        String subPath = "group" + File.separator + group;
        return StorageDirs.dirPath(context, subPath);
    }


    /**
     * 创建指定目录*
     */
    private static File createDirectory(String dir) {
        File objFile = null;
        try {
            objFile = new File(dir);
            if (!objFile.exists()) {
                // mkdir creates only the last path segment, so it does nothing when the parent is
                // missing. The File is returned whether or not the directory now exists.
                objFile.mkdir();
            }
            objFile = new File(dir);
        } catch (Exception ex) {
            Log.i("error:", ex + "");
        }
        return objFile;
    }

    /**
     * 读文件内容*
     */
    public static String readFile(String path, String fileName)
            throws java.io.IOException {
        BufferedReader objReader = new BufferedReader(new FileReader(new File(new File(path), fileName)));
        try {
            String objLine;
            StringBuilder objBuffer = new StringBuilder();
            // readLine strips line terminators, so the lines are joined with no separator between
            // them.
            while ((objLine = objReader.readLine()) != null) {
                objBuffer.append(objLine);
            }
            return objBuffer.toString();
        } finally {
            objReader.close();
        }
    }

    /**
     * 重命名文件*
     */
    public static File renameFile(File file, String newName) {
        File newFile = new File(file.getParent() + File.separator + newName);
        // The renameTo result is ignored, so the returned File names the target whether or not the
        // rename happened.
        file.renameTo(newFile);
        return newFile;
    }

    /**
     * @param bm
     * @param format
     * @param quality
     * @param subFolder 保存图片的目录，文件名为当前时间戳
     * @return
     * @throws Throwable
     */
    public static String saveBitmap(Context context, Bitmap bm, Bitmap.CompressFormat format, int quality, String subFolder) throws Throwable {
        String pathName = subFolder;
        String suffix = ".jpg";
        if (format == Bitmap.CompressFormat.PNG) {
            suffix = ".png";
        }
        long mTime = System.currentTimeMillis();
        // The file name is the current epoch millis plus .png for PNG and .jpg for every other
        // format. Two saves in the same millisecond to the same folder write the same file.
        File myCaptureFile = new File(pathName, mTime + suffix);
        // The folder must already exist, otherwise FileOutputStream throws FileNotFoundException.
        // An existing file with the same name is overwritten.
        FileOutputStream bos = new FileOutputStream(myCaptureFile);
        try {
            bm.compress(format, quality, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return myCaptureFile.getAbsolutePath();
    }

    /**
     * 以 JPEG（质量 80）保存图片
     *
     * @param bm
     * @param subFolder 保存图片的目录
     * @return
     * @throws Throwable
     */
    public static String saveBitmapAsJpeg(Context context, Bitmap bm, String subFolder) throws Throwable {
        return saveBitmap(context, bm, Bitmap.CompressFormat.JPEG, 80, subFolder);
    }

    public static void copyFile(File oldFile, File newFile) {

    }

    public static void copyFileByPath(String oldFilePath, String newFilePath) throws IOException {
    }

    public static void compressFolder(String sourceFolderPath, String zipFilePath) throws IOException {

    }

    private static void addFileToZip(ZipOutputStream zipOut, File file, String baseDir) throws IOException {

    }

    public static void extractZipFile(String zipFilePath, String destinationDir, String password) {

    }

    public static void moveFile(File f, File newParent) {

    }

}
