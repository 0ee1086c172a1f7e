/*
 * Builds MmtjData report records for clicks in recommendation sections and banners. Each builder
 * fills in the clicked comic id, the user id from UserManager, the section name and the device id.
 * It then joins the ids of the comics shown in that section with '|' into the in-section list.
 * getComicIDFromLink pulls a comic id out of an advert link; the banner builder and the
 * exclusive-section path both use it. The Context given to the constructor is used for the device
 * id and for the section name strings.
 */
package com.midafen.google.business.main.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.midafen.google.bean.ComicBeanNoCountResult;
import com.midafen.google.bean.RecommendResult;
import com.midafen.google.bean.mmtj.MmtjData;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.utils.MkzUtils;
import com.midafen.novel.R;
import com.solmetec.library.base.bean.Advert;
import com.solmetec.library.base.bean.ComicBean;
import com.solmetec.library.base.bean.ExclusiveAdvert;
import com.solmetec.library.utils.CollectionUtils;
import com.solmetec.library.utils.Ln;
import com.solmetec.library.utils.SpUtils;

import java.util.List;

public class RecommendPageMmtjReport {
  private Context mContext;

  public RecommendPageMmtjReport(Context context) {
    mContext = context;
  }

  /**
   * Joins the ids of data in order, so ids 5, 8 and 13 give "5|8|13", and always stores an empty
   * JSON id. data must hold at least one comic, because deleteCharAt on an empty builder throws
   * StringIndexOutOfBoundsException.
   */
  public MmtjData createMmtjData(List<ComicBean> data, ComicBean clickComicbean,
      String sectionName) {
    MmtjData bean = MmtjData.build().setCid(clickComicbean.getComicId())
        .setUid(UserManager.getInstance().getUid()).setSectionName(sectionName)
        .setDeviceID(MkzUtils.getDeviceIMEI(mContext)).setJsonID("");
    StringBuilder sb = new StringBuilder(64);
    for (ComicBean comic : data) {
      sb.append(comic.getComicId()).append("|");
    }
    sb.deleteCharAt(sb.length() - 1);
    bean.setCidsInsection(sb.toString());
    return bean;
  }

  /**
   * Builds the same record from a RecommendResult. A blank jsonId is stored as an empty string.
   * For the exclusive, latest and VIP sections, an extra id taken from the result's top items is
   * added after the section's own ids.
   */
  public MmtjData createMmtjData(List<ComicBean> dataList, String comicId, String sectionName,
      String jsonId, RecommendResult recommendResult) {
    MmtjData bean = MmtjData.build().setCid(comicId).setUid(UserManager.getInstance().getUid())
        .setSectionName(sectionName).setDeviceID(MkzUtils.getDeviceIMEI(mContext));
    if (TextUtils.isEmpty(jsonId)) {
      bean.setJsonID("");
    } else {
      bean.setJsonID(jsonId);
    }

    StringBuilder sb = new StringBuilder(64);
    for (ComicBean comic : dataList) {
      sb.append(comic.getComicId()).append("|");
    }

    // Without top items, the ids are closed as in the simpler builder: the last '|' is removed and
    // the bean is returned. With top items, the trailing '|' stays so the added id follows it
    // directly, e.g. "5|8|99".
    if (recommendResult != null && recommendResult.getTopRecomItem() != null
        && recommendResult.getTopRecomItem().size() > 0) {
      // Exclusive section: adds the first top item, then the comic id parsed from the exclusive
      // advert at the feed position, with another '|' between them.
      if (sectionName.contentEquals(mContext.getString(R.string.mkz_exclusive))) {
        sb.append(recommendResult.getTopRecomItem().get(0));
        // Position of the exclusive advert currently shown in the feed
        int feedAdPos = SpUtils.get("sp_feedad_time", 0);
        // Turns the stored position into a zero-based index: it subtracts one and floors the
        // result at zero, so stored 0 and 1 both give 0.
        feedAdPos = feedAdPos - 1;
        if (feedAdPos < 0) {
          feedAdPos = 0;
        }

        if (recommendResult.getExclusiveAdverts() != null) {
          // If the index reaches the list end, it is clamped to the last index. Example: size 2
          // and stored 3 give index 2, then 1.
          if (feedAdPos >= recommendResult.getExclusiveAdverts().size()) {
            feedAdPos = recommendResult.getExclusiveAdverts().size() - 1;
          }
        }

        // The size check covers an empty list, where the clamp above would have produced -1.
        if (recommendResult.getExclusiveAdverts() != null
            && recommendResult.getExclusiveAdverts().size() > 0) {
          ExclusiveAdvert exclusiveAdvert = recommendResult.getExclusiveAdverts().get(feedAdPos);
          // A null advert gives an empty link, so neither an id nor an extra separator is added.
          String comicID =
              getComicIDFromLink(exclusiveAdvert != null ? exclusiveAdvert.getLink() : "");
          Ln.d("comicID = " + comicID);
          if (!TextUtils.isEmpty(comicID)) {
            sb.append("|").append(comicID);
          }
        }
      } else if (sectionName.contentEquals(mContext.getString(R.string.mkz_latest))
          && recommendResult.getTopRecomItem().size() > 1) {
        sb.append(recommendResult.getTopRecomItem().get(1));
      } else if (sectionName.contentEquals(mContext.getString(R.string.mkz_vip_works))
          && recommendResult.getTopRecomItem().size() > 1) {
        sb.append(recommendResult.getTopRecomItem().get(1));
      }
      bean.setCidsInsection(sb.toString());
    } else {
      sb.deleteCharAt(sb.length() - 1);
      bean.setCidsInsection(sb.toString());
      return bean;
    }

    return bean;
  }

  /**
   * Takes the text after the first '?' and returns what lies between the first and second '='. For
   * example, "detail?comic_id=42" gives "42". It returns an empty string for a blank link, for a
   * link with no '?' or nothing after it, and for a query with no '='.
   */
  public String getComicIDFromLink(String link) {
    String comicID = "";
    if (TextUtils.isEmpty(link)) {
      return comicID;
    }
    String[] data = link.split("\\?");
    if (data.length > 1) {
      if (TextUtils.isEmpty(data[1])) {
        return comicID;
      } else {
        String argument = data[1];
        String[] values = argument.split("=");
        comicID = values.length > 1 ? values[1] : "";
      }
    }
    return comicID;
  }

  /**
   * Flattens the comic lists inside every result into one '|'-joined id string and uses jsonId as
   * given. At least one comic must exist across all results, for the same deleteCharAt reason as
   * the first builder.
   */
  public MmtjData createMmtjFavoriteData(List<ComicBeanNoCountResult> data,
      ComicBean clickComicbean, String sectionName, String jsonId) {
    MmtjData bean = MmtjData.build().setCid(clickComicbean.getComicId())
        .setUid(UserManager.getInstance().getUid()).setSectionName(sectionName)
        .setDeviceID(MkzUtils.getDeviceIMEI(mContext)).setJsonID(jsonId);
    StringBuilder sb = new StringBuilder(64);
    for (ComicBeanNoCountResult comicBeanNoCountResult : data) {
      List<ComicBean> comicDataList = comicBeanNoCountResult.getDataList();
      for (ComicBean comic : comicDataList) {
        sb.append(comic.getComicId()).append("|");
      }
    }

    sb.deleteCharAt(sb.length() - 1);
    bean.setCidsInsection(sb.toString());
    return bean;
  }

  /**
   * Banner clicks: both the clicked comic id and each banner's id are parsed from advert links,
   * and the section name is fixed to "banner".
   */
  public MmtjData createBannerMmtjData(List<Advert> data, String link) {
    String comicId = getComicIDFromLink(link);
    MmtjData bean = MmtjData.build().setCid(comicId).setUid(UserManager.getInstance().getUid())
        .setSectionName("banner").setDeviceID(MkzUtils.getDeviceIMEI(mContext)).setJsonID("");

    StringBuilder sb = new StringBuilder(64);
    if (!CollectionUtils.isEmpty(data)) {
      for (Advert comic : data) {
        String id = getComicIDFromLink(comic.getLink());
        // An advert link that yields no id still adds an empty entry, e.g. "12||7".
        sb.append(id).append("|");
      }
    }
    Ln.d("comicIds = " + sb.toString());
    // With no adverts the builder stays empty, so the trim is skipped and the in-section list is
    // never set.
    if (sb.length() > 0) {
      sb.deleteCharAt(sb.length() - 1);
      bean.setCidsInsection(sb.toString());
    }

    return bean;

  }

}
