/*
 * Builds the favorite network requests for one comic. Each call gets the Retrofit client for the
 * stored context and passes the current uid and sign from the UserManager singleton, together with
 * the comic id. The observables are returned unsubscribed, so the caller handles threading and
 * errors.
 */
package com.midafen.google.business.read;

import android.content.Context;

import com.midafen.google.bean.ComicUserInfo;
import com.midafen.google.business.user.UserManager;
import com.midafen.google.common.retrofit.MkzRetrofit;
import com.solmetec.library.base.bean.BaseResult;

import rx.Observable;

public class ReadOtherModel implements ReadOtherContract.Model {
    private Context context;
    private UserManager userManager;
    private String comicId;

    public ReadOtherModel(Context context, String comicId) {
        this.context = context;
        this.comicId = comicId;

        // Only the manager is cached here. Uid and sign are read again on each request, so a later
        // login or logout affects the next call.
        userManager = UserManager.getInstance();

    }

    public String getComicId() {
        return comicId;
    }

    @Override
    public Observable<ComicUserInfo> checkFavorite() {
        // The status query takes the comic id first, while add and cancel below take it last.
        return MkzRetrofit.getInstance(context).getComicUserInfo(comicId, userManager.getUid(), userManager.getSign());
    }

    @Override
    public Observable<BaseResult> addFavorite() {
        return MkzRetrofit.getInstance(context).addFavoriteComic(userManager.getUid(), userManager.getSign(), comicId);
    }

    @Override
    public Observable<BaseResult> cancelFavorite() {
        return MkzRetrofit.getInstance(context).cancelFavoriteComic(userManager.getUid(), userManager.getSign(), comicId);
    }


}
