/*
 * Writes bitmaps to shared storage. saveImage stores a PNG in a download folder at the external
 * storage root and returns its path, or an empty string on failure. saveImageToGallery picks a
 * route by API level. From Android Q it calls addPictureToAlbum, which inserts a JPEG through
 * MediaStore. Below Q it writes a PNG to the same download folder, registers it with MediaStore
 * and broadcasts a media scan.
 */
package com.cydavan.mztool.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存工具类
 */
public class ImageUtility {


    public static String saveImage(Bitmap bmp, String name) {


        //此处为存放文件的位置
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"download";
        File appDir = new File(storePath);
        // mkdir creates only the final folder; if the folder still cannot be used, opening the
        // stream throws and the method returns the empty string.
        if (!appDir.exists()) {
            appDir.mkdir();
        }

        //在该处赋值name
        File file = new File(appDir, name);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            if(isSuccess){
                return file.getPath();
            }else{
                return "";
            }



        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException.
        return "";
    }

    public static boolean saveImageToGallery(Context context, Bitmap bmp, String fileName) {


        // Q is API level 29.
        final int API_VERSION_MAX = Build.VERSION_CODES.Q;
            if(Build.VERSION.SDK_INT >= API_VERSION_MAX){
                return addPictureToAlbum(context, bmp, fileName);
            }else{
                //此处为存放文件的位置
                String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +"download";
                File appDir = new File(storePath);
                if (!appDir.exists()) {
                    appDir.mkdir();
                }

                //在该处赋值name
                File file = new File(appDir, fileName);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    boolean isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();

                    // 把文件插入到系统图库
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            file.getAbsolutePath(), fileName, null);

                    // 最后通知图库更新
                    Uri uri = Uri.fromFile(file);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                    // The result reflects compression only; the insert and the broadcast above do
                    // not change it.
                    if(isSuccess){
                        return true;
                    }else{
                        return false;
                    }



                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }


    }


    public static boolean addPictureToAlbum(Context context, Bitmap bmp, String fileName) {
        Uri insertUri = null;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, fileName);
        // The JPEG MIME type matches the JPEG compression below.
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");

        // The row is created before any bytes are written, which is why a failure below must
        // delete it.
        insertUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream os = context.getContentResolver().openOutputStream(insertUri);
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.close();
            if (!isSuccess) {
                // Turning a false result into an exception sends it through the same cleanup as
                // I/O errors.
                throw new IOException("compress returned false");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (insertUri != null) {
                // Removing the row keeps an empty entry out of the gallery when writing fails.
                context.getContentResolver().delete(insertUri, null, null);
            }
            return false;
        }
        return true;
    }
}
