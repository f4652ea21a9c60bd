/*
 * Serializable totals for Schulte grid practice: a linked record, total average and best cost
 * times, and day and attempt counts.
 */
package com.jalvazo.db.data;

import com.jalvazo.db.entity.SchulteGridRecord;

import java.io.Serializable;

/**
 * 积累记录
 */
public class SchulteGridAccumulate implements Serializable {

    private static final long serialVersionUID = -2427179698065089137L;

    public SchulteGridRecord schulteGridRecord;
    public long totalAvgCostTime;   // 总平均花费时间
    public long totalBestCostTime;  // 总最佳花费时间
    public int totalDays;           // 总天数
    public int totalTimes;          // 总次数
}
