package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x, which no registry serves, written from this app's calls. The
 * gallery is the system picker (see PictureSelectionModel.forResult); obtainMultipleResult reads
 * its answer, keeps at most maxSelectNum items and, when compression was asked for, writes each
 * image again as a JPEG of the asked quality into the cache folder.
 */
public final class PictureSelector {
    private final Activity activity;
    private final Fragment fragment;
    // settings of the picker opened last, applied to its answer
    private static Context context;
    private static int maxSelectNum = Integer.MAX_VALUE, compressQuality = -1;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    /** Starts the picker on the caller; compressQuality is -1 when nothing is to be compressed. */
    void start(Intent intent, int requestCode, int max, int quality) {
        context = (activity != null ? activity : fragment.requireContext()).getApplicationContext();
        maxSelectNum = max;
        compressQuality = quality;
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> list = new ArrayList<>();
        for (Uri uri : uris) {
            if (list.size() == maxSelectNum) {
                break;
            }
            LocalMedia media = new LocalMedia(uri.toString());
            if (compressQuality >= 0) {
                media.setCompressPath(compress(uri, list.size()));
            }
            list.add(media);
        }
        return list;
    }

    // the image as a JPEG file in the cache folder, or null when it can't be read
    private static String compress(Uri uri, int index) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compressQuality, out);
            }
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
