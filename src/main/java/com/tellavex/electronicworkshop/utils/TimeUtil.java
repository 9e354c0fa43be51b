/*
 * Formats durations and timestamps as strings: zero-padded clock durations, relative Chinese
 * labels in minutes or hours, and date or time text in the default time zone. getTime takes
 * milliseconds, while getTimeForLive and getTimeForTTT take seconds and multiply by 1000.
 */
package com.tellavex.electronicworkshop.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
    public static String getFormatString(int time){
        // For time 3725: minute 62, hour 1, minute 2, second 5, giving 01:02:05; hours never wrap
        // at 24.
        int minute = time / 60;
        int hour = minute / 60;
        minute = minute % 60;
        int second = time % 60;
        return unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
    }
    //转为时分秒
    public static String secondToTime(long second) {
        long hours = second / 3600;//转换小时数
        second = second % 3600;//剩余秒数
        long minutes = second / 60;//转换分钟
        second = second % 60;//剩余秒数
        // Hours appear only when positive, so 125 gives 02:05 and 3725 gives 01:02:05.
        if (hours > 0) {
            return unitFormat(hours) + ":" + unitFormat(minutes) + ":" + unitFormat(second);
        }
        return unitFormat(minutes) + ":" + unitFormat(second);
    }
    private static String unitFormat(long i) {
        String retStr = null;
        // Only 0 to 9 get a leading zero; negatives and values of 10 or more print as they are.
        if (i >= 0 && i < 10)
            retStr = "0" + Long.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    public static String getTime(long time_timestamp){
        String strReturn="";
        long time=System.currentTimeMillis()-time_timestamp;
        // 3,600,000 ms is one hour; below 24 hours the age is shown in whole hours, or in whole
        // minutes of 60,000 ms when under an hour, so 150,000 ms ago gives 2 minutes.
        double time_tmp=Math.pow(10, 5)*36d;
        int hour=(int) (time/time_tmp);
        if(hour<24){
            if(hour==0){
                //不足一小时时按分钟显示
                double time_tmp2=Math.pow(10, 4)*6d;
                int minute=(int) (time/time_tmp2);
                if(minute==0){
                    strReturn="刚刚";
                }else{
                    strReturn=minute+"分钟前";
                }
            }else{
                strReturn=hour+"小时前";
            }
        }else{
            strReturn=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time_timestamp);
        }
        return strReturn;
    }

    //当天的时间戳只返回时分，否则返回完整的日期时间
    public static String getTimeForLive(long time_timestamp){
        long milliSeconds = time_timestamp * 1000;
        String tm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String tmp=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliSeconds));
        // Characters 0 to 10 are the yyyy-MM-dd part, and 11 to 16 is HH:mm.
        String tm_day=tm.substring(0, 10);
        String tmp_day=tmp.substring(0, 10);
        if(tm_day.equals(tmp_day)){
            return tmp.substring(11, 16);
        }else{
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliSeconds));
        }
    }
    //将时间戳转为时分秒格式，如23:24:23
    public static String getTimeForTTT(long time_timestamp){
        long milliSeconds = time_timestamp * 1000;
        String tm=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliSeconds));
        return tm.substring(11, 19);
    }
}
