package com.example.birdnest.Utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.xutils.x;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Small helpers shared by the screens.
 */
public class AppUtil {

    /**
     * The device's address, as sent with a login.
     */
    public static class IpVo {
        private final String ip;

        public IpVo(String ip) {
            this.ip = ip;
        }

        public String getIp() {
            return ip;
        }
    }

    public static void myToast(String msg) {
        Toast.makeText(x.app(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dark status bar text and icons on a light background when dark is true.
     */
    public static void setNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * The lower-case hex MD5 digest of a text, as the server stores passwords.
     */
    public static String MD5Decode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first IPv4 address of this device that is not a loopback one, else the given default.
     */
    public static IpVo getIpVo(String defaultIp) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return new IpVo(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            LOG.E("getIpVo " + e);
        }
        return new IpVo(defaultIp);
    }

    /**
     * Hides the soft keyboard when a touch lands outside the focused text field.
     */
    public static void hideKeyboard(MotionEvent ev, View v, Activity activity) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN || !(v instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        float x = ev.getX(), y = ev.getY();
        if (x < location[0] || x > location[0] + v.getWidth() || y < location[1] || y > location[1] + v.getHeight()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    /**
     * A bitmap as JPEG bytes, made small enough for a share thumbnail.
     */
    public static byte[] bmpToByteArray(Bitmap bmp) {
        Bitmap thumb = Bitmap.createScaledBitmap(bmp, 120, 120 * bmp.getHeight() / Math.max(1, bmp.getWidth()), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /**
     * Makes sure the file exists, creating it and its folder when missing.
     */
    public static void checkExist(String path) throws IOException {
        File file = new File(path);
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }

    public static int dp2px(float dp) {
        return (int) (dp * x.app().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Wraps an HTML fragment in a page whose pictures fit the screen width.
     */
    public static String getHtmlData(String body) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + body + "</body></html>";
    }

    /**
     * The file path behind a file:, content: or plain path uri.
     */
    public static String getRealFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        if ("content".equals(scheme)) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return uri.getPath();
    }

    /**
     * The first frame of a video file, or null when it can't be read.
     */
    public static Bitmap getVideoThumb(Context context, String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getRealFilePath(context, Uri.parse(path)));
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            LOG.E("getVideoThumb " + e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Saves the picture shown in the view to the gallery under a random name.
     */
    public static void saveRandomname(ImageView imageView, Activity activity) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable)) {
            myToast("图片未加载");
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, UUID.randomUUID().toString() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = uri == null ? null : activity.getContentResolver().openOutputStream(uri)) {
            if (out == null) {
                myToast("保存失败");
                return;
            }
            ((BitmapDrawable) drawable).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            myToast("保存成功");
        } catch (IOException e) {
            LOG.E("saveRandomname " + e);
            myToast("保存失败");
        }
    }

    /**
     * Seconds as mm:ss.
     */
    public static String secondsToFormat(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A millisecond time stamp formatted with the given pattern.
     */
    public static String stampToDate(String stamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(stamp)));
    }
}
