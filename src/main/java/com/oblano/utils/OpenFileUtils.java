/*
 * Opens a file in a viewing app the system picks, typed by its extension.
 */
package com.oblano.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

public class OpenFileUtils {

    public static void openFile(Activity activity, File file) {
        String name = file.getName();
        // "Report.PDF" is looked up as "pdf"; a name without a dot is looked up whole, as
        // lastIndexOf gives -1.
        String type = MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        activity.startActivity(intent);
    }
}
