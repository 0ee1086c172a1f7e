/*
 * Maps a numeric type to the shared singleton of the matching AdDataSource subclass, so every
 * caller that asks for one type shares one pair of ad lists, one rotation position and one loop
 * count.
 */
package com.solmetec.library.ad.factory.adfliter;

public class MkzAdFactory {
    public static AdDataSource creatAdData(int type) {
        AdDataSource adDataSource = null;
        switch (type) {
            case ReadFeedAd.ID:
                adDataSource = ReadFeedAd.getInstance();
                break;
            case ReadVideoAd.ID:
                adDataSource = ReadVideoAd.getInstance();
                break;
            case TaskVideoAd.ID:
                adDataSource = TaskVideoAd.getInstance();
                break;
            case SignVideoAd.ID:
                adDataSource = SignVideoAd.getInstance();
                break;
            case NovelReadVideoAd.ID:
                adDataSource = NovelReadVideoAd.getInstance();
                break;
            case NovelReadFeedAd.ID:
                adDataSource = NovelReadFeedAd.getInstance();
                break;
            case NovelDetailFeedAd.ID:
                adDataSource = NovelDetailFeedAd.getInstance();
                break;
        }
        return adDataSource;
    }
}
