/*
 * Carries a refresh request made of an int type plus either a yyyyMM string or a MoodaDiary,
 * depending on the constructor used; the field not given stays null.
 */
package com.jalvazo.db.data;

import com.jalvazo.db.entity.MoodaDiary;

public class RefreshEvent {
    public int refreshType;
    public MoodaDiary mDiary;
    public String yyyyMM;

    public RefreshEvent(int _refreshType){
        refreshType=_refreshType;
    }

    public RefreshEvent(int _refreshType,String _yyyyMM){
        refreshType=_refreshType;
        yyyyMM=_yyyyMM;
    }

    public RefreshEvent(int _refreshType,MoodaDiary diary){
        mDiary=diary;
        refreshType=_refreshType;
    }

}
