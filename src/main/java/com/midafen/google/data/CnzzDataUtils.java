/*
 * Uses the CnzzData table as the upload queue for CnZz, opening a new session from MkzDbHelper for
 * each call; getFirst returns at most limit rows in ascending id order, so the oldest events are
 * sent first.
 */
package com.midafen.google.data;

import com.solmetec.library.dao.CnzzDataDao;
import com.solmetec.library.greendao_bean.CnzzData;
import com.solmetec.library.utils.MkzDbHelper;

import java.util.List;

public class CnzzDataUtils {

    public static void insert(CnzzData data) {
        MkzDbHelper.createSession().getCnzzDataDao().insert(data);
    }

    public static void delete(CnzzData data) {
        MkzDbHelper.createSession().getCnzzDataDao().delete(data);
    }

    public static List<CnzzData> getFirst(int limit) {
        return MkzDbHelper.createSession().getCnzzDataDao().queryBuilder().orderAsc(CnzzDataDao.Properties.Id).limit
                (limit).list();
    }

}
