/*
 * Covers a photo from capture to upload. doTakePhotoEvent launches the camera with a file path
 * that the caller keeps until onActivityResult, and readBitmapFromPath decodes that file,
 * optionally downsampled. getExifOrientation and rotaingImageView correct the rotation, and
 * compressImage or compressAvatarImage turn the bitmap into JPEG bytes under a size cap. The
 * saveBitmaptoSdCard overloads write bitmaps as JPEG under external storage through one shared
 * save routine.
 */
package com.lzx.iteam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 拍照、读图、压缩和保存图片
 */
public class PhotoUtil {

    /** 拍照的请求码, 调用方在 onActivityResult 里处理 */
    public static final int TAKE_PHOTO = 3023;
    /** 上传前图片的最长边 */
    private static final int MAX_SIDE = 1280;
    /**
     * The byte cap that compressImage aims for; it is only met if some quality of 10 or higher
     * fits.
     */
    private static final int MAX_IMAGE_BYTES = 300 * 1024;
    /**
     * The longest side in pixels that compressAvatarImage scales down to.
     */
    private static final int AVATAR_SIDE = 300;

    /** 随机的 jpg 文件名 */
    public static String getRandomFileName() {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        // A timestamp to the second plus a random number from 0 to 9999, so two names made in the
        // same second clash only when the random parts match.
        return "IMG_" + time + "_" + new Random().nextInt(10000) + ".jpg";
    }

    /**
     * 打开相机, 照片存到 sd 卡 /Yun/Images 下的新文件, 返回该文件的路径
     */
    public static String doTakePhotoEvent(Activity activity) {
        // A leading slash in the child string is still resolved under the storage root.
        File dir = new File(Environment.getExternalStorageDirectory(), "/Yun/Images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, getRandomFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size image to this file; without EXTRA_OUTPUT only a
        // thumbnail would come back in the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, TAKE_PHOTO);
        // The file does not exist yet. The caller keeps this path and reads the file once the
        // result for TAKE_PHOTO arrives.
        return file.getAbsolutePath();
    }

    public static String doTakePhoto(Activity activity) {
        return doTakePhotoEvent(activity);
    }

    /**
     * 读图片; compress 为 true 时按比例缩小到最长边不超过 MAX_SIDE
     */
    public static Bitmap readBitmapFromPath(Context context, String path, boolean compress) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (compress) {
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int side = Math.max(options.outWidth, options.outHeight);
            int sample = 1;
            // Doubles the sample until the longest side fits. A 4000x3000 photo gives 4000, then
            // 2000, then 1000, so sample is 4 and about 1000x750 is decoded. If the bounds cannot
            // be read, the sides are not positive and sample stays 1.
            while (side / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** jpg 压缩, 降低质量直到不超过 MAX_IMAGE_BYTES */
    public static byte[] compressImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at 90 and drops by 10 on each pass, so at most nine encodings are tried. At
        // quality 10 the loop stops even if the output is still over the cap.
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_IMAGE_BYTES && quality > 10) {
            // Clears the previous attempt so each pass measures only its own encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** 头像: 缩到最长边 AVATAR_SIDE 后压缩 */
    public static byte[] compressAvatarImage(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > AVATAR_SIDE) {
            // Multiplying before dividing keeps integer precision: 1200x800 gives a side of 1200
            // and becomes 300x200. Bitmaps already within AVATAR_SIDE go to compressImage
            // unchanged.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * AVATAR_SIDE / side,
                    bitmap.getHeight() * AVATAR_SIDE / side, true);
        }
        return compressImage(bitmap);
    }

    /** 照片的 EXIF 旋转角度 (0/90/180/270) */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped or transposed orientations and a missing tag all count as 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** 旋转图片 */
    public static Bitmap rotaingImageView(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotates the whole bitmap into a new one; for 90 or 270 the result has its width and
        // height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 存到 sd 卡的 dir 目录, 返回文件名 (调用方自己拼上目录)
     */
    public static String saveBitmaptoSdCard(Bitmap bitmap, String dir) {
        // Returns only the file name, or null when writing failed.
        File file = save(bitmap, dir, getRandomFileName());
        return file == null ? null : file.getName();
    }

    /** name 为空时随机命名; 返回文件名 */
    public static String saveBitmaptoSdCard(Bitmap bitmap, Context context, String dir, String name) {
        // A null or empty name falls back to a random one. An existing file with the same name is
        // overwritten.
        File file = save(bitmap, dir, StringUtil.isEmpty(name) ? getRandomFileName() : name);
        return file == null ? null : file.getName();
    }

    /** 返回保存的文件 */
    public static File saveBitmaptoSdCard(Bitmap bitmap, Context context, String dir) {
        return save(bitmap, dir, getRandomFileName());
    }

    private static File save(Bitmap bitmap, String dir, String name) {
        // dir is taken relative to the external storage root and created along with any missing
        // parents.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Always JPEG at quality 100, whatever extension the name carries.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // Closed in finally so the stream is released even if compress throws.
                out.close();
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            // Any IOException, such as the file failing to open, yields null.
            return null;
        }
    }
}
