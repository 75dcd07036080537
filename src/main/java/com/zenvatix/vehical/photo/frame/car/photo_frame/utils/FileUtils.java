package com.zenvatix.vehical.photo.frame.car.photo_frame.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.zenvatix.vehical.photo.frame.car.photo_frame.DirType;
import com.zenvatix.vehical.photo.frame.car.photo_frame.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * The folder of one type, &lt;external storage&gt;/&lt;app_name&gt;/&lt;type&gt;. The start
     * screen lists the GALLERY folder from here.
     */
    public static File getDir(DirType type, Context context) {
        File appDir = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        return new File(appDir, type.name());
    }

    /**
     * Writes the bitmap as a PNG named by the current time into the folder of the type, making the
     * folder. Returns the absolute path, or null when the write fails.
     */
    public static String saveBitmapToLocal(DirType type, Bitmap bitmap, Context context) {
        File dir = getDir(type, context);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
