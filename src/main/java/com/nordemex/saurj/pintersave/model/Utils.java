/*
 * Helpers that turn a file path into a content URI through the app's FileProvider and copy bytes
 * from one stream to another. copyTempFile joins them: it resolves the path with getUri, opens it
 * through the content resolver, then streams it with copy into a file of the given name in the
 * app's private files directory.
 */
package com.nordemex.saurj.pintersave.model;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 工具类
 */
public class Utils {

    public static Uri getUri(Context context, String path) {
        // The authority is the package name plus ".provider"; FileProvider.getUriForFile throws
        // IllegalArgumentException when the file lies outside the paths set up for that authority.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }

    public static Uri getUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * 拷贝文件
     */
    public static File copyTempFile(Context context, String abUri, String fileName) throws IOException {

        Uri uri = getUri(context, abUri);
        InputStream input = context.getContentResolver().openInputStream(uri);

        File tempFile = new File(context.getFilesDir(), fileName);
        // A file already present under this name is returned as is, so its old contents are reused
        // rather than copied again.
        if(tempFile.exists()) {
            return tempFile;
        }

        OutputStream output = new FileOutputStream(tempFile);
        copy(input, output);
        return tempFile;
    }


    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];  // Adjust if you want
        int bytesRead;
        // read returns -1 at end of stream, which ends the loop.
        while ((bytesRead = input.read(buffer)) > 0)
        {
            output.write(buffer, 0, bytesRead);
        }
    }
}
