/*
 * Maps emoticon tokens of the form [#digits] to face titles or image URLs. The face list first
 * comes from the bundled face1.json asset and is later replaced by one fetched from the server.
 * init parses the asset, keeps the groups whose is_show is "1", rebuilds listMap through dealFace,
 * then starts the network request. The network result rebuilds the same structures on the main
 * thread. Lookups prefer the network list once it is non-empty and otherwise fall back to the
 * asset list, loading it on first use.
 */
package com.midafen.google.common.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.midafen.google.MkzApplication;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.utils.Ln;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 表情工具类
 */
public final class FaceUtils {
    /**
     * Loaded from the asset; used until the network list arrives, or whenever that list is empty.
     */
    private ArrayList<FaceBean> defaultFaceMap = new ArrayList<>();
    /**
     * Replaced wholesale by the server response; when non-empty, it takes priority in every
     * lookup.
     */
    private ArrayList<FaceBean> netFaceMap = new ArrayList<>();

    /**
     * The groups flagged is_show "1", in source order; rebuilt by init and by each network result.
     */
    public ArrayList<Group> showGroup = new ArrayList<>();

    /**
     * One entry per shown group, in showGroup order; each entry is a single-key map from the group
     * id to that group's faces.
     */
    public ArrayList<Map<String, ArrayList<FaceBean>>> listMap = new ArrayList<>();

    public ArrayList<Map<String, ArrayList<FaceBean>>> getListMap() {
        return listMap;
    }

    public ArrayList<Group> getShowGroup() {
        return showGroup;
    }

    /**
     * 根据表情id获取对应的表情标题
     *
     * @param key 表情id
     * @return 表情标题，找不到时返回 key
     */
    public String getFaceTitle(String key) {
        // Linear search over the active list; an unknown id returns the id itself.
        ArrayList<FaceBean> faceMap = getFaceMap();
        int size = faceMap.size();
        String temp;
        for (int i = 0; i < size; i++) {
            temp = faceMap.get(i).id;
            if (key.equals(temp)) {
                return faceMap.get(i).title;
            }
        }
        return key;
    }

    public String getFaceUrl(String key) {
        // Returns the id itself on a miss, and replaceHtml compares against that to detect unknown
        // faces.
        ArrayList<FaceBean> faceMap = getFaceMap();

        int size = faceMap.size();
        String temp;
        for (int i = 0; i < size; i++) {
            temp = faceMap.get(i).id;
            if (key.equals(temp)) {
                return faceMap.get(i).url;
            }
        }
        return key;
    }

    // 优先使用网络表情，否则使用本地表情
    private ArrayList<FaceBean> getFaceMap() {
        // A null or empty network list means server data has not arrived or came back empty.
        if (null == netFaceMap || netFaceMap.size() <= 0) {
            if (null == defaultFaceMap || defaultFaceMap.size() == 0) {
                init();
            }
            return defaultFaceMap;
        } else {
            return netFaceMap;

        }
    }

    private final String REGEX = "\\[#\\d+\\]";

    private final Pattern PATTERN = Pattern.compile(REGEX);

    public String replace(String str) {
        // The matcher scans the original text while str is rewritten. String.replace swaps every
        // copy of a token at once, so later repeats of the same token change nothing further.
        Matcher matcher = PATTERN.matcher(str);
        while (matcher.find()) {
            String matchKey = matcher.group();
            String key = matchKey.replace("[#", "");
            key = key.replace("]", "");
            String srcKey = getFaceTitle(key);
            if (null != srcKey) {
                // "[#12]" becomes "[" plus face 12's title, and an unknown id becomes "[12]".
                str = str.replace(matchKey, "[" + srcKey + "]");
            }
        }
        return str;
    }

    public String replaceHtml(String str) {
        // [#124] -> <img src="表情url">
        Matcher matcher = PATTERN.matcher(str);
        Ln.d("input = " + str);
        while (matcher.find()) {
            String matchKey = matcher.group();
            String key = matchKey.replace("[#", "");
            key = key.replace("]", "");

            String realKey = key;
            Ln.d("realKey = " + realKey);

            String url = getFaceUrl(realKey);
            Ln.d("url = " + url);
            // A URL equal to the key means no face matched, so the token is left as plain text.
            if(!realKey.equals(url)) {
                str = str.replace(matchKey, "<img src=\"" + url + "\">");
            }

        }
        Ln.d("origin = " + str);
        return str;
    }

    private void getFaceFromNet(Context context) {
        MkzRetrofit.getInstance(context)
                .getFaceList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FaceResult>() {
                    @Override
                    public void call(FaceResult faceResult) {
                        // Network errors are swallowed below, so the asset data stays in use when
                        // the request fails.
                        netFaceMap = faceResult.getList();

                        // showGroup is refilled from the server groups before dealFace runs, so
                        // listMap follows the new set.
                        showGroup.clear();
                        for (int i = 0; i < faceResult.getGroup().size(); i++) {
                            if ("1".equals(faceResult.getGroup().get(i).is_show)) {
                                showGroup.add(faceResult.getGroup().get(i));
                            }
                        }
                        dealFace();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                });
    }

    /**
     * Rebuilds listMap from scratch; faces whose group is not shown are left out.
     */
    private void dealFace() {
        listMap.clear();

        ArrayList<FaceBean> map = getFaceMap();

        for (int i = 0; i < showGroup.size(); i++) {
            Map<String, ArrayList<FaceBean>> group_map = new HashMap<>();
            ArrayList<FaceBean> face_map = new ArrayList<>();
            for (FaceBean faceBean : map) {
                if (faceBean.group_id.equals(showGroup.get(i).id)) {
                    face_map.add(faceBean);
                }
            }
            group_map.put(showGroup.get(i).id + "", face_map);
            listMap.add(group_map);
        }
        Ln.d("");
    }

    public void init() {
        BufferedReader reader = null;
        try {
            // Gson maps JSON keys onto the public or private field names of FaceResult, Group and
            // FaceBean, so those names must match the asset.
            reader = new BufferedReader(new InputStreamReader(MkzApplication.getInstance().getAssets().open("face1.json"), "utf-8"));
            Gson gson = new Gson();
            FaceResult result = gson.fromJson(reader, FaceResult.class);
            // A null parse result leaves defaultFaceMap, showGroup and listMap as they were.
            if (null != result) {
                defaultFaceMap = result.getList();

                showGroup.clear();
                for (int i = 0; i < result.getGroup().size(); i++) {
                    if ("1".equals(result.getGroup().get(i).is_show)) {
                        showGroup.add(result.getGroup().get(i));
                    }
                }
                dealFace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not the asset loaded, so the server list can still arrive after an IO
        // failure.
        getFaceFromNet(MkzApplication.getInstance());
    }

    public static class FaceResult {
        private ArrayList<Group> group;
        private ArrayList<FaceBean> list;

        public ArrayList<Group> getGroup() {
            return group;
        }

        public ArrayList<FaceBean> getList() {
            return list;
        }
    }

    public static class Group {
        public String id;
        public String title;
        public String cover;
        public String is_show;
    }

    public static class FaceBean {
        public String id;
        public String title;
        public String url;
        public String group_id;
    }


    public FaceUtils() {
    }

    /**
     * Class initialisation of the holder creates the instance on the first getInstance call, and
     * only once.
     */
    private static class Holder {
        final static FaceUtils INSTANCE = new FaceUtils();
    }

    public static FaceUtils getInstance() {
        return Holder.INSTANCE;
    }
}
