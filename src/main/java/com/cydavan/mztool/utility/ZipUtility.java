/*
 * Writes a zip from a file or folder tree and reads a zip back as a map of file name to UTF-8
 * text. ZipFolder walks the tree through addEntry, which recurses into folders and streams each
 * file in 8 KB chunks. readzipfile does the reverse for every non-folder entry. Both catch
 * failures and report them as false or as the map built so far.
 */
package com.cydavan.mztool.utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtility {

    /**
     * Zips a folder's contents (entry names relative to the folder) or a single file (entry named
     * after it) into zipFilePath.
     */
    public static boolean ZipFolder(String srcFilePath, String zipFilePath) {
        File src = new File(srcFilePath);
        // A missing source returns false before any zip file is created.
        if (!src.exists())
            return false;
        ZipOutputStream out = null;
        try {
            File zip = new File(zipFilePath);
            if (zip.getParentFile() != null && !zip.getParentFile().exists())
                zip.getParentFile().mkdirs();
            out = new ZipOutputStream(new FileOutputStream(zip));
            // The folder's own name is left out of entry names: a folder holding a.txt and
            // img/p.png yields a.txt, img/ and img/p.png.
            if (src.isDirectory()) {
                File[] children = src.listFiles();
                if (children != null) {
                    for (File child : children) {
                        addEntry(out, child, child.getName());
                    }
                }
            } else {
                addEntry(out, src, src.getName());
            }
            // finish writes the zip's central directory; without it the archive cannot be opened.
            out.finish();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    private static void addEntry(ZipOutputStream out, File file, String name) throws Exception {
        if (file.isDirectory()) {
            // Folder entries end in a slash and are written even when empty, so empty folders are
            // kept in the archive.
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(out, child, name + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            // Closing in finally releases the input file even when writing to the zip fails.
            in.close();
        }
        out.closeEntry();
    }

    /**
     * The text (UTF-8) of every file in the zip, by file name without its folders. Empty when the
     * zip cannot be read.
     */
    public static Map<String, String> readzipfile(File file) {
        Map<String, String> map = new HashMap<String, String>();
        if (file == null || !file.exists())
            return map;
        ZipFile zip = null;
        try {
            zip = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory())
                    continue;
                String name = entry.getName();
                // Keeps only the part after the last slash, so img/p.png and text/p.png both map
                // to p.png and the later entry replaces the earlier one.
                name = name.substring(name.lastIndexOf("/") + 1);
                InputStream in = zip.getInputStream(entry);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
                in.close();
                // Every entry is decoded as UTF-8, binary ones included.
                map.put(name, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            // An error partway through leaves the entries read so far in the map; only a zip that
            // cannot be opened gives an empty map.
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception ignored) {
                }
            }
        }
        return map;
    }
}
