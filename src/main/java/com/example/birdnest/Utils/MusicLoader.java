/*
 * getMusicList asks the MediaStore for external audio flagged as music, sorted by title. It turns
 * each row into a MusicInfo holding the title and a content uri built from the row id. MusicInfo
 * is Parcelable, so it can be written to a Parcel and rebuilt from one.
 */
package com.example.birdnest.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The music on the device, from the MediaStore.
 */
public class MusicLoader {

    public static List<MusicInfo> getMusicList(Context context) {
        List<MusicInfo> list = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE};
        // try-with-resources closes the cursor. A null cursor is allowed by the loop test, and the
        // list then comes back empty.
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Columns are read by their place in the projection: 0 is _ID and 1 is TITLE. An
                // id of 42 gives EXTERNAL_CONTENT_URI with /42 appended.
                list.add(new MusicInfo(cursor.getString(1),
                        ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString()));
            }
        }
        return list;
    }

    /**
     * A piece of music: its title and its content uri, as a string.
     */
    public static class MusicInfo implements Parcelable {
        private final String title;
        private final String url;

        public MusicInfo(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Title is written first, then url. createFromParcel reads them in the same order, so
            // the two methods must change together.
            dest.writeString(title);
            dest.writeString(url);
        }

        public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
            @Override
            public MusicInfo createFromParcel(Parcel in) {
                return new MusicInfo(in.readString(), in.readString());
            }

            @Override
            public MusicInfo[] newArray(int size) {
                return new MusicInfo[size];
            }
        };
    }
}
