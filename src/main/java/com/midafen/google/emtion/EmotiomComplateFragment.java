/*
 * Builds one grid page of the emoticon panel from fragment arguments, either the emoji list from
 * EmotionUtils or one group of FaceUtils faces. Three position-matched lists feed
 * EmotionGridViewAdapter: the text each cell inserts, the label shown without an image, and an
 * image URL. Clicks go to the listener that GlobalOnItemClickManagerUtils provides for the same
 * type.
 */
package com.midafen.google.emtion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.caldatec.google.R;
import com.midafen.google.common.utils.FaceUtils;
import com.solmetec.library.base.fragment.BaseRxFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 表情面板的一页：EMOTION_MAP_TYPE 为 1 时是 assets/emoji.json 中的系统 emoji，
 * 为 2 时是第 EMOTION_MAP_TLOCATION 个（从 1 起）显示分组的公司表情
 */
public class EmotiomComplateFragment extends BaseRxFragment {
    public static final String EMOTION_MAP_TYPE = "EMOTION_MAP_TYPE";
    public static final String EMOTION_MAP_TLOCATION = "EMOTION_MAP_TLOCATION";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mkz_fragment_emotion_complate, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gv_emotion);
        Bundle args = getArguments();
        // Without arguments or without the key, the page falls back to EMOTION_CLASSIC_TYPE_ONE.
        int type = args == null ? EmotionUtils.EMOTION_CLASSIC_TYPE_ONE : args.getInt(EMOTION_MAP_TYPE, EmotionUtils.EMOTION_CLASSIC_TYPE_ONE);
        List<String> names = new ArrayList<>();
        // For emoji, labels and names are the same list, so each cell shows the emoji it inserts.
        // urls stays null, so the adapter always shows text.
        List<String> labels = names;
        List<String> urls = null;
        if (type == EmotionUtils.EMOTION_CLASSIC_TYPE_TWO) {
            labels = new ArrayList<>();
            urls = new ArrayList<>();
            // Location counts from 1. A value outside 1 to the number of groups leaves all three
            // lists empty and the grid blank.
            int location = args.getInt(EMOTION_MAP_TLOCATION, 1);
            List<Map<String, ArrayList<FaceUtils.FaceBean>>> listMap = FaceUtils.getInstance().getListMap();
            if (location >= 1 && location <= listMap.size()) {
                for (ArrayList<FaceUtils.FaceBean> faces : listMap.get(location - 1).values()) {
                    for (FaceUtils.FaceBean face : faces) {
                        // Each face inserts "[#id]", with its title and url kept at the same
                        // index. For example, id 12 inserts "[#12]".
                        names.add("[#" + face.id + "]");
                        labels.add(face.title);
                        urls.add(face.url);
                    }
                }
            }
        } else {
            String[] emojis = EmotionUtils.getEmojis(getActivity());
            // A null emoji array leaves the grid empty.
            if (emojis != null) {
                names.addAll(Arrays.asList(emojis));
            }
        }
        gridView.setAdapter(new EmotionGridViewAdapter(getActivity(), names, labels, urls));
        gridView.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener(type));
        return view;
    }
}
