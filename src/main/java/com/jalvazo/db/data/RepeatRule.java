/*
 * Serializable, cloneable description of how an item repeats: a type code, an interval num, month
 * or week selections, and an end condition chosen by endDateType.
 */
package com.jalvazo.db.data;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class RepeatRule implements Serializable, Cloneable {
    public String endDate = "";
    public int endDateType = 0;//0:永不结束 1:结束日期 2:循环次数
    public List<Integer> monthCheckList;
    public int monthType = 0; // 0=按日期  1=按星期
    public int num = 0;  // 间隔数量 如:每num月循环 , 每num周循环
    public int repeatTimes = 0;
    public int ruleType = 0;
    public String startDate = "";
    public int type = 0;  // 重复规则: 0>不重复,1>每天,2>每周,3>每月,4>每年,5>自定义,6>农历
    public List<Integer> weekCheckList;


    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException  {
        // The copy is shallow, so the clone shares the same monthCheckList and weekCheckList
        // objects, and editing one list changes it for both.
        return super.clone();
    }
}
