/*
 * Serializable holder for the favorite status, which stays unknown until it is checked or set.
 */
package com.midafen.google.business.read;

import java.io.Serializable;

public class ReadOtherData implements Serializable{

    public int favoriteStatus = ReadOtherPresenter.FAVORITE_STATE_UNKNOWN;

}
