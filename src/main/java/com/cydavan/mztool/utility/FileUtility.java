/*
 * Builds and creates the app's folders under external storage, then offers file helpers used with
 * them: writing UTF-8 text, copying, recursive delete and size, listing a folder's children sorted
 * by name or by modification time, formatting modification times, resolving a Uri to a file path
 * and cutting a file name from a download address. Every folder getter goes through basepath and
 * mkdir, so asking for a path also creates it on disk. Failures are caught inside and returned as
 * false, 0, an empty list or null rather than thrown.
 */
package com.cydavan.mztool.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cydavan.mztool.R;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The app's folders under <external storage>/<app_name>/ and the file helpers around them:
 * 码字备份/<book uuid>/book/ (whole-book zips) and chapter/ (per-day change folders), 书籍/
 * (exports and documents to import), 同步冲突/<book uuid>/ (conflict zips), 日志/ (sync log).
 */
public class FileUtility {

    /**
     * Joins the external storage root with the app_name string resource; every folder path below
     * starts from this root.
     */
    private static String basepath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + context.getResources().getString(R.string.app_name);
    }

    /**
     * Creates the folder and any missing parents only when it is absent, ignoring whether mkdirs
     * succeeds, and returns the path exactly as given, so a caller's trailing slash is kept.
     */
    private static String mkdir(String path) {
        File file = new File(path);
        if (!file.exists())
            file.mkdirs();
        return path;
    }

    // 应用根目录，以 "/" 结尾
    public static String GetAppFold(Context context) {
        return mkdir(basepath(context)) + "/";
    }

    // 应用根目录，不带结尾的 "/"
    public static String getappfold(Context context) {
        return mkdir(basepath(context));
    }

    // 导出与导入文档的目录
    public static String mkbookdir(Context context) {
        return mkdir(basepath(context) + "/书籍");
    }

    // 同步日志目录
    public static String mklogcatdir(Context context) {
        return mkdir(basepath(context) + "/日志");
    }

    // 整书备份目录，以 "/" 结尾
    public static String mkbackupbookdir(Context context, String bookuuid) {
        return mkdir(basepath(context) + "/码字备份/" + bookuuid + "/book/");
    }

    // 章节变动备份目录，以 "/" 结尾
    public static String mkbackupchapterdir(Context context, String bookuuid) {
        return mkdir(basepath(context) + "/码字备份/" + bookuuid + "/chapter/");
    }

    // 同步冲突数据目录，以 "/" 结尾
    public static String mksyncconflictdir(Context context, String bookuuid) {
        return mkdir(basepath(context) + "/同步冲突/" + bookuuid + "/");
    }

    /**
     * Writes the text as UTF-8 over the file, making its folder when needed.
     */
    public static boolean writeTxtFile(String content, File file) {
        OutputStreamWriter writer = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
            // Opened without append, so existing contents are replaced; with the check below, a
            // null content leaves an empty file.
            writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
            writer.write(content == null ? "" : content);
            writer.flush();
            return true;
        } catch (Exception e) {
            // Any failure lands here and is reported as false, including a folder that mkdirs
            // could not create.
            e.printStackTrace();
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Copies resfile's bytes into desfile in 8 KB chunks, replacing desfile if it exists and
     * creating its folder first; returns false on any I/O error, such as a missing source.
     */
    public static boolean copyfile(File resfile, File desfile) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File parent = desfile.getParentFile();
            if (parent != null && !parent.exists())
                parent.mkdirs();
            in = new FileInputStream(resfile);
            out = new FileOutputStream(desfile);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null)
                    in.close();
                if (out != null)
                    out.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static boolean deleteFileOrDirectory(String path) {
        if (StringUtility.isNullOrEmpty(path))
            return false;
        return deleteFileOrDirectory(new File(path));
    }

    /**
     * Deletes a folder's children depth first and the folder last, because File.delete refuses a
     * non-empty folder. Only the outermost delete decides the result: a child that cannot be
     * removed leaves its folder non-empty, so that last delete returns false. A missing file
     * returns false.
     */
    public static boolean deleteFileOrDirectory(File file) {
        if (file == null || !file.exists())
            return false;
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFileOrDirectory(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Returns the folder's children as a mutable list, filtered when a filter is given. A null,
     * missing or non-folder dir, or a listFiles failure that yields null, gives an empty list, so
     * the sorting helpers never see null.
     */
    private static List<File> list(File dir, FileFilter filter) {
        List<File> list = new ArrayList<File>();
        if (dir == null || !dir.isDirectory())
            return list;
        File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
        if (files != null) {
            Collections.addAll(list, files);
        }
        return list;
    }

    private static List<File> newestFirst(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Swapping the arguments puts the larger modification time first; Long.compare
                // avoids the overflow a subtraction cast to int could have.
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
        return list;
    }

    private static List<File> byName(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Folders come before files whatever their names; within each group the name
                // comparison ignores case, so b.txt sorts before C.txt.
                if (o1.isDirectory() != o2.isDirectory())
                    return o1.isDirectory() ? -1 : 1;
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
        return list;
    }

    // 目录下的文件与文件夹，文件夹在前，按名称排序
    public static List<File> getFileList(File dir) {
        return byName(list(dir, null));
    }

    public static List<File> getFileList(String path, FileFilter filter) {
        if (StringUtility.isNullOrEmpty(path))
            return new ArrayList<File>();
        return byName(list(new File(path), filter));
    }

    // 目录下的全部文件（不含文件夹），最新的在前
    public static List<File> getAllDataFile(String path) {
        return newestFirst(list(new File(path), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        }));
    }

    // 目录下的 zip 文件，最新的在前
    public static List<File> getAllZipFile(String path) {
        return newestFirst(list(new File(path), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && file.getName().toLowerCase().endsWith(".zip");
            }
        }));
    }

    /**
     * The sub-folders of path whose names start with prefix (every sub-folder when prefix is
     * null), newest first.
     */
    public static List<File> orderByDate(String path, final String prefix) {
        return newestFirst(list(new File(path), new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && (prefix == null || file.getName().startsWith(prefix));
            }
        }));
    }

    /**
     * Sorts day folders (named yyyyMMdd) newest first, in place, and returns the list.
     */
    public static List<File> listSorting(List<File> list) {
        Collections.sort(list, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Reversed string order matches newest first only because the names are all digits
                // of the same width; a name of another length or shape sorts by its characters
                // instead.
                return o2.getName().compareTo(o1.getName());
            }
        });
        return list;
    }

    public static String getFileLastModifiedTime(File file) {
        // Uses DateUtility's default format; a missing file has lastModified 0.
        return DateUtility.getDateString(new Date(file.lastModified()));
    }

    public static String getFileLastModifiedTimeyyyymmdd(File file) {
        // Same time as a yyyyMMdd day string, the shape listSorting expects of day-folder names.
        return DateUtility.getDate(DateUtility.yyyyMMdd, file.lastModified());
    }

    /**
     * Byte size of a file, or the recursive sum over a folder's contents; a null or missing path
     * gives 0, and an unreadable folder counts as 0.
     */
    public static long getFileSize(File file) {
        if (file == null || !file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * The size of a file or folder in the given unit: 1 bytes, 2 KB, 3 MB, 4 GB, rounded to two
     * decimals.
     */
    public static double getFileOrFilesSize(String path, int sizetype) {
        long size = getFileSize(new File(path));
        double value;
        // Divisors are powers of 1024: 1024 for KB, 1048576 for MB, 1073741824 for GB. Any other
        // sizetype, including 1, keeps bytes. Example: 1536 bytes with sizetype 2 gives 1.5.
        switch (sizetype) {
            case 2:
                value = size / 1024.0;
                break;
            case 3:
                value = size / 1048576.0;
                break;
            case 4:
                value = size / 1073741824.0;
                break;
            default:
                value = size;
                break;
        }
        // Rounds half up to two decimals: 1100 bytes as KB is 1.07421875 and becomes 1.07.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The file path behind a uri: a plain path or file:// uri gives its path; a content:// uri is
     * asked for its _data column.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null)
            return null;
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme))
            return uri.getPath();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String data = null;
            Cursor cursor = null;
            try {
                // Queries only the _data column. A provider that lacks it or returns no row leaves
                // data null, and a thrown error is logged and also yields null.
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1)
                        data = cursor.getString(index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return data;
        }
        // Any other scheme, such as http, falls back to the uri's path part.
        return uri.getPath();
    }

    // 从下载地址取文件名（去掉查询参数）
    public static String getURLFileName2(String url) {
        if (StringUtility.isNullOrEmpty(url))
            return "";
        String name = url;
        // Cuts the query string first, then a fragment, then everything up to the last slash.
        // Example: files/book.zip?v=2#top becomes files/book.zip, then book.zip. A name with no
        // slash is kept whole, and one ending in a slash gives an empty name.
        int query = name.indexOf("?");
        if (query >= 0)
            name = name.substring(0, query);
        int hash = name.indexOf("#");
        if (hash >= 0)
            name = name.substring(0, hash);
        return name.substring(name.lastIndexOf("/") + 1);
    }
}
