/*
 * Opens an existing file in a viewer app, using a uri form that depends on the Android version and
 * a MIME type guessed from the file's extension.
 */
package com.cydavan.mztool.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a local file in an app that can view its type.
 */
public class OpenFileUtil {

    private final Context context;

    public OpenFileUtil(Context context) {
        this.context = context;
    }

    public void openFile(String filepath) {
        if (StringUtility.isNullOrEmpty(filepath))
            return;
        File file = new File(filepath);
        if (!file.exists())
            return;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        String extension = name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // NEW_TASK lets a non-Activity context start the viewer; the read grant lets that app open
        // the content uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CustomToAst.ShowToast(context, "没有可以打开该文件的应用");
        }
    }
}
