/*
 * Process-wide emoticon catalogue. init reads a bundled JSON asset into the default face list and
 * the visible groups, then requests the list from the network; when that answer arrives on the
 * main thread, it replaces both. Lookups prefer the network list and fall back to the asset list,
 * loading it on demand. dealFace regroups the current list into listMap for the visible groups,
 * and replace and replaceHtml rewrite [#digits] tokens into face titles or img tags.
 */
package com.midafen.novel.face;

import android.content.Context;

import com.google.gson.Gson;
import com.midafen.novel.network.BaseCall;
import com.solmetec.library.base.BaseApplication;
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

public final class FaceUtils {

    /**
     * Faces from the bundled asset, used only while the network list is empty.
     */
    private ArrayList<FaceBean> defaultFaceMap = new ArrayList<>();
    /**
     * Faces from the last successful network response; getFaceMap gives these precedence.
     */
    private ArrayList<FaceBean> netFaceMap = new ArrayList<>();
    //表情的分组
    public ArrayList<Group> showGroup = new ArrayList<>();
    //表情的分组名与下分组
    public ArrayList<Map<String, ArrayList<FaceBean>>> listMap = new ArrayList<>();

    public static FaceUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final FaceUtils INSTANCE = new FaceUtils();
    }

    public ArrayList<Map<String, ArrayList<FaceBean>>> getListMap() {
        return listMap;
    }

    public ArrayList<Group> getShowGroup() {
        return showGroup;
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

    /**
     * Linear scan by id where the first match wins; an unknown id returns the id itself, so a miss
     * never yields null.
     */
    public String getFaceTitle(String id) {
        ArrayList<FaceBean> list = getFaceMap();
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).id)) {
                return list.get(i).title;
            }
        }
        return id;
    }

    /**
     * Returns the id itself when no face matches, which replaceHtml uses to tell misses from hits.
     */
    public String getFaceUrl(String id) {
        ArrayList<FaceBean> list = getFaceMap();
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).id)) {
                return list.get(i).url;
            }
        }
        return id;
    }

    private ArrayList<FaceBean> getFaceMap() {
        // A non-empty network list always wins; otherwise an empty asset list calls init, which
        // rereads the asset and starts another network request.
        if (netFaceMap != null && netFaceMap.size() > 0) {
            return netFaceMap;
        }
        if (defaultFaceMap == null || defaultFaceMap.size() == 0) {
            init();
        }
        return defaultFaceMap;
    }

    // ================================ 网络接口 ================================

    private void getFaceFromNet(Context context) {
        // The fetch runs on an IO thread and results are delivered on the main thread, so the
        // shared lists change on the main thread.
        BaseCall.obtain().getFaceList().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FaceResult>() {
                    @Override
                    public void call(FaceResult face) {
                        netFaceMap = face.getList();
                        showGroup.clear();
                        //分组
                        for (int i = 0; i < face.getGroup().size(); i++) {
                            // Only groups whose is_show is exactly "1" are shown; the earlier
                            // groups were cleared first, so a reload does not duplicate them.
                            if ("1".equals(face.getGroup().get(i).is_show)) {
                                showGroup.add(face.getGroup().get(i));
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
     * For each shown group in order, adds a one-entry map from the group id to its faces. For
     * example, shown groups 1 and 2 with faces in groups 1, 1, 2 and 3 give [{1:[a,b]}, {2:[c]}],
     * and the group 3 face is left out.
     */
    private void dealFace() {
        listMap.clear();
        ArrayList<FaceBean> map = getFaceMap();
        for (int i = 0; i < showGroup.size(); i++) {
            Map<String, ArrayList<FaceBean>> hashMap = new HashMap<>();
            ArrayList<FaceBean> list = new ArrayList<>();
            for (FaceBean bean : map) {
                if (bean.group_id.equals(showGroup.get(i).id)) {
                    list.add(bean);
                }
            }
            hashMap.put(showGroup.get(i).id + "", list);
            listMap.add(hashMap);
        }

        Ln.d("");
    }


    // ================================ 表情放接入窗口 ================================

    public void init() {
        // Reads face1.json from assets as UTF-8; an IOException is only printed, and the network
        // fetch below runs either way.
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(BaseApplication.getInstance().getAssets().open("face1.json"), "utf-8"));
            Gson gson = new Gson();
            FaceResult face = gson.fromJson(reader, FaceResult.class);
            if (face != null) {
                defaultFaceMap = face.getList();
                showGroup.clear();
                //分组
                for (int i = 0; i < face.getGroup().size(); i++) {
                    if ("1".equals(face.getGroup().get(i).is_show)) {
                        showGroup.add(face.getGroup().get(i));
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
        getFaceFromNet(BaseApplication.getInstance());
    }


    /**
     * Matches "[#", one or more digits, then "]", for example "[#12]".
     */
    private final String REGEX = "\\[#\\d+\\]";
    private final Pattern PATTERN = Pattern.compile(REGEX);

    /**
     * 替换字符串
     *
     * @param str
     */
    public String replace(String str) {

        // Each token found in the original text is replaced everywhere in str at once, so
        // "a[#3]b[#3]" with face 3 titled smile becomes "a[smile]b[smile]"; an unknown id 99
        // becomes "[99]".
        Matcher matcher = PATTERN.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            String realKey = group.replace("[#", "").replace("]", "");
            String faceValue = getFaceTitle(realKey);
            if (faceValue != null) {
                str = str.replace(group, "[" + faceValue + "]");
            }
        }
        return str;
    }

    public String replaceHtml(String str) {

        Matcher matcher = PATTERN.matcher(str);
        while (matcher.find()) {
            String group = matcher.group();
            String realKey = group.replace("[#", "").replace("]", "");
            Ln.d("realKey = " + realKey);
            String url = getFaceUrl(realKey);
            Ln.d("url = " + url);
            // A miss returns the key, so unknown tokens stay in the text unchanged instead of
            // becoming an img tag with a bare number.
            if(!realKey.equals(url)){
                str = str.replace(group,"<img src=\"" + url + "\">");
            }
        }
        Ln.d("origin = " + str);
        return str;
    }
}
