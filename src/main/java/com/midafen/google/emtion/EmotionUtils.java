/*
 * Maps emoji names to drawable ids by emoji set type, and loads the emoji list from the emoji.json
 * asset. Only type two has a lookup map; every other type yields the empty map or -1. Both maps
 * are static and shared by all callers, and EMOTION_CLASSIC_MAP starts out empty.
 */
package com.midafen.google.emtion;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.solmetec.library.utils.Ln;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class EmotionUtils {

    public static final int[] EMOTION_CLASSIC_TYPES = new int[]{1};

    public static final int EMOTION_CLASSIC_TYPE_ONE = 1;
    public static final int EMOTION_CLASSIC_TYPE_TWO = 2;
    public static final int EMOTION_CLASSIC_TYPE_THREE = 3;

    /**
     * Public and mutable. getEmojiMap hands out this same instance, so any change is visible to
     * all callers.
     */
    public static ArrayMap<String, Integer> EMOTION_CLASSIC_MAP = null;
    public static ArrayMap<String, Integer> EMPTY_MAP = new ArrayMap<>();

    static {
        EMOTION_CLASSIC_MAP  = new ArrayMap<>();
    }
    /**
     * Returns -1 for any type other than two, and for a name that is missing from the map.
     */
    public static int getImgByName(int type, String imgName) {
        Integer integer = null;
        switch (type) {
            case EMOTION_CLASSIC_TYPE_TWO:
                integer = EMOTION_CLASSIC_MAP.get(imgName);
                break;
            default:
                Ln.d("the emojiMap is null!! Handle Yourself ");
                break;
        }
        return integer == null ? -1 : integer;
    }

    /**
     * Reads emoji.json line by line, joins the lines with CRLF and parses the text as a JSON
     * array. Returns null when the array is empty or when reading or parsing throws. The reader is
     * closed in finally either way.
     */
    public static String[] getEmojis(Context context) {
        String[] emojiStr;
        final InputStream is;
        BufferedReader bfReader = null;
        try {
            is = context.getAssets().open("emoji.json");
            StringBuffer bf = new StringBuffer();
            bfReader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = bfReader.readLine()) != null) {
                bf.append(line).append("\r\n");

            }
            JSONArray array = new JSONArray(bf.toString());
            emojiStr = array.length() > 0 ? new String[array.length()] : null;
            if (emojiStr != null && emojiStr.length > 0) {
                for (int i = 0; i < array.length(); i++) {
                    emojiStr[i] = array.optString(i);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (bfReader != null) {
                try {
                    bfReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return emojiStr;
    }

    /**
     * Type two gets the shared classic map; any other type gets the shared empty map, never null.
     */
    public static ArrayMap<String, Integer> getEmojiMap(int type) {
        switch (type) {
            case EMOTION_CLASSIC_TYPE_TWO:
                return EMOTION_CLASSIC_MAP;
        }
        return EMPTY_MAP;
    }
}
