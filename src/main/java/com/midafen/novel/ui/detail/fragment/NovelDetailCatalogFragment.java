/*
 * Shows the catalog entry of the novel detail page: a chapter count label and a tappable row that
 * asks the host, through NovelDetailEventListener, to open the full catalog. The host sets the
 * listener and calls setChapterCount and hideDirScan; both touch views bound in onCreateView, so
 * they must be called after the view is created.
 */
package com.midafen.novel.ui.detail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midafen.novel.R;
import com.midafen.novel.ui.detail.NovelDetailEventListener;
import com.solmetec.library.base.fragment.BaseRxFragment;
import com.solmetec.library.utils.StringUtils;

/**
 *
 * Describe：小说详情界面的目录部分
 *
 */

public class NovelDetailCatalogFragment extends BaseRxFragment implements View.OnClickListener{

    LinearLayout mRoot;
    RelativeLayout mCatalog;

    TextView tvChapterCount;
    TextView tvDirScan;

    NovelDetailEventListener novelDetailEventListener;

    /**
     * Can be set before or after the view exists, because onClick reads it only at tap time and
     * does nothing while it is null.
     */
    public void setNovelDetailEventListener(NovelDetailEventListener novelDetailEventListener){
        this.novelDetailEventListener=novelDetailEventListener;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.mkz_fragment_novel_detail_catalog, container, false);
        mRoot = (LinearLayout) rootView.findViewById(R.id.novel_detail_catalog_root);

        tvChapterCount= (TextView) rootView.findViewById(R.id.novel_detail_catalog_dir_number);
        // Looked up inside mRoot rather than rootView; registerListener and hideDirScan both
        // depend on it being found.
        mCatalog= (RelativeLayout) mRoot.findViewById(R.id.catalog_dir_parent);
        tvDirScan= (TextView) rootView.findViewById(R.id.novel_detail_catalog_dir_scan);
        registerListener();
        return rootView;
    }

    public void registerListener(){
        mCatalog.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.catalog_dir_parent) {
            if (novelDetailEventListener!=null){
                novelDetailEventListener.gotoCataLog();
            }
        }
    }

    public void setChapterCount(String chapter){
        if (StringUtils.isNotEmpty(chapter)) {
            // The chapter text fills the format argument of the mkz_novel_chapter_total string; a
            // null or empty value leaves the previous text in place.
            tvChapterCount.setText(String.format((String) getText(R.string.mkz_novel_chapter_total), chapter));
        }
    }

    public void hideDirScan() {
        // INVISIBLE keeps the label's space in the layout, unlike GONE; the catalog row then gets
        // a no-op listener, so it stays clickable but taps no longer reach gotoCataLog.
        tvDirScan.setVisibility(View.INVISIBLE);
        // 先清除之前的监听
        mCatalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
