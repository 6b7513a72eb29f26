package com.ixnovik.Utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared helpers: stored session values, date and time conversion between the device zone and
 * the server's UTC, image compression before upload, and the banner ad.
 */
public class CommonUtility {

    private static final String PREFS_NAME = "ixnovik_prefs";
    /**
     * Longest side of an uploaded image, in pixels.
     */
    private static final int MAX_IMAGE_SIDE = 1024;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value for key, or "" when none is stored.
     */
    public static String getGlobalString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setGlobalString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Removes every stored value (used on logout).
     */
    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * Reads value in the device time zone with inFormat and writes it in UTC with outFormat.
     * Returns "" when value does not parse.
     */
    public static String convertDateTimeIntoUTC(String value, String inFormat, String outFormat) {
        return convert(value, inFormat, TimeZone.getDefault(), outFormat, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Reads value in UTC with inFormat and writes it in the device time zone with outFormat.
     * Returns "" when value does not parse.
     */
    public static String convertDateTimeIntoLocal(String value, String inFormat, String outFormat) {
        return convert(value, inFormat, TimeZone.getTimeZone("UTC"), outFormat, TimeZone.getDefault());
    }

    /**
     * Changes only the pattern of value, with no time zone shift. Returns "" when value does not
     * parse.
     */
    public static String convertDateFormat(String value, String inFormat, String outFormat) {
        return convert(value, inFormat, TimeZone.getDefault(), outFormat, TimeZone.getDefault());
    }

    private static String convert(String value, String inFormat, TimeZone inZone, String outFormat, TimeZone outZone) {
        try {
            SimpleDateFormat in = new SimpleDateFormat(inFormat, Locale.US);
            in.setTimeZone(inZone);
            SimpleDateFormat out = new SimpleDateFormat(outFormat, Locale.US);
            out.setTimeZone(outZone);
            Date date = in.parse(value);
            if (!inFormat.matches(".*[yMd].*")) {
                // A bare time is taken as today's, so the zone offset in force today (summer
                // time included) is used rather than that of 1 January 1970.
                Calendar parsed = Calendar.getInstance(inZone);
                parsed.setTime(date);
                Calendar today = Calendar.getInstance(inZone);
                today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
                today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
                today.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
                today.set(Calendar.MILLISECOND, 0);
                date = today.getTime();
            }
            return out.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Parses value with format in the device time zone; null when it does not parse.
     */
    public static Date getDateFromDateStringFormat(String value, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The current device date and time as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Downscales the image so its longer side is at most MAX_IMAGE_SIDE and re-encodes it as JPEG
     * in the cache directory. Returns the original file when it cannot be decoded or written.
     */
    public static File customCompressImage(File file, Context context) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return file;
            }
            int sampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
                sampleSize *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return file;
            }
            int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longest > MAX_IMAGE_SIDE) {
                float scale = (float) MAX_IMAGE_SIDE / longest;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            File out = new File(context.getCacheDir(), "compressed_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            bitmap.recycle();
            return written ? out : file;
        } catch (Exception e) {
            e.printStackTrace();
            return file;
        }
    }

    /**
     * The file system path of a file:// Uri, or the media store path of a content:// Uri; null
     * when it is not known.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }

    public static void showingAdView(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
