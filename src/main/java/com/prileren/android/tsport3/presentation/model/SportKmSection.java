/*
 * Holds the track points of one section and reports its span as the last point's start_time minus
 * the first's. isFast and isSlow are flags set from outside.
 */
package com.prileren.android.tsport3.presentation.model;

import com.prileren.android.tsport3.data.entities.SportDetail;

import java.util.List;

public class SportKmSection {

    //将轨迹点分段
    public List<SportDetail> sportDetails;
    public boolean isFast;
    public boolean isSlow;
    int spendTime = 0;

    public SportKmSection(List<SportDetail> sportDetails){
        this.sportDetails = sportDetails;
    }

    /**
     * The result is cached in spendTime, so with a null or empty list the last computed value is
     * returned, which is 0 at first.
     */
    public int getSpendTime() {
        if(sportDetails!=null && sportDetails.size()>0)
            spendTime = (int) (sportDetails.get(sportDetails.size()-1).getStart_time()-sportDetails.get(0).getStart_time());
        return spendTime;
    }

    public void add(SportDetail detail){
        if(detail!=null)
            sportDetails.add(detail);

    }

}
