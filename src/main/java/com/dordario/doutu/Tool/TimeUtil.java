/*
 * Static helpers for time text and dates: clock-style duration strings, timestamp formatting, date
 * parsing and truncation, fixed-length date shifts and Chinese "time ago" labels. The methods
 * share only the millisecond constants below, which getDayAgo and getTimeFormatText divide by.
 * Their 31-day month and 372-day year match the day counts that getNextMonth and getNextYear add.
 */
package com.dordario.doutu.Tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final long minute = 60 * 1000;// 1分钟
    private static final long hour = 60 * minute;// 1小时
    private static final long day = 24 * hour;// 1天
    /**
     * 31 days is 2,678,400,000 ms, so year becomes 12 × 31 = 372 days rather than a calendar
     * length.
     */
    private static final long month = 31 * day;// 月
    private static final long year = 12 * month;// 年

    public TimeUtil(){

    }
    public static String millis2RecordingTime(long millis) {
        // Takes whole hours first, then minutes and seconds of what remains: 3,725,000 ms gives 1,
        // 2 and 5, so "01:02:05". Hours of 100 or more print with three digits.
        int hour = (int) (millis / (60 * 60 * 1000));
        int minute = (int) (millis - hour * (60 * 60 * 1000)) / (60 * 1000);
        int second = (int) (millis - hour * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
        String _hour = (hour < 10 ? "0" + hour : hour + "");
        String _minute = (minute < 10 ? "0" + minute : minute + "");
        String _second = (second < 10 ? "0" + second : second + "");
        return _hour + ":" + _minute + ":" + _second;
    }
    public static String millisToRecordingTime(long millis) {
        // Minutes are not folded into hours: 3,725,000 ms gives minute 62 and second 5, so
        // "62:05".
        int minute = (int) millis / (60 * 1000);
        int second = (int) (millis - minute * (60 * 1000)) / 1000;
        String _minute = (minute < 10 ? "0" + minute : minute + "");
        String _second = (second < 10 ? "0" + second : second + "");
        return _minute + ":" + _second;
    }

    public static String timestamp2ChinaTime(long timestamp){
        // Formats in the JVM's default time zone; the locale does not set the zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * 获取一个月前的日期
     * @return
     */
    public static Date getMonthAgo(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        // Calendar.add clamps the day of month, so March 31 goes back to the last day of February.
        cal.add(Calendar.MONTH,-1);
        return cal.getTime();
    }


    /**
     * 获取一周前的时间
     * @return
     */

    public static Date getWeekAgo(){
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.getTime();
    }

    /**
     * String类型转成Date类型
     *
     * @param str  String字符串
     * @return date Date 日期
     */
    public static Date stringToDate (String str) {
        // The default lenient parser rolls out-of-range fields over, so month 13 becomes January
        // of the next year. On a parse error it prints the exception and returns null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            System.out.println(e);
        }
        return date;
    }

    /**
     * 获取与现在时间的时间差距；
     * @param date
     * @return
     */
    public static int getDayAgo(Date date){
        if(date == null){
            // A null date reports 100 days instead of throwing.
            return 100;
        }
        long current = new Date().getTime();
        long from = date.getTime();
        // Integer division truncates: a date 36 hours ago gives 1, and a future date gives 0 or a
        // negative count.
        return (int) ((current-from)/day);
    }

    public static String getTimeFormatText(Date date) {
        if(date == null){
            return null;
        }
        long diff = new Date().getTime() - date.getTime();
        long r = 0;
        // Each unit uses a strict >, so 40 days ago exceeds the 31-day month and gives "1个月前".
        // Exactly 24 hours is not above day and gives "24个小时前".
        if (diff > year) {
            r = (diff / year);
            return r + "年前";
        }
        if (diff > month) {
            r = (diff / month);
            return r + "个月前";
        }
        if (diff > day) {
            r = (diff / day);
            return r + "天前";
        }
        if (diff > hour) {
            r = (diff / hour);
            return r + "个小时前";
        }
        if (diff > minute) {
            r = (diff / minute);
            return r + "分钟前";
        }
        // Reached for anything under a minute, for exactly one minute, and for any future date.
        return "刚刚";
    }

    public static Date longToDate (long t) throws ParseException{
        Date date = new Date(t);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and then parsing drops the milliseconds, so 12:00:00.750 comes back as
        // 12:00:00.000.
        date = sdf.parse(sdf.format(date));
        return date;
    }

    public static Date longToDate2 (long t) throws ParseException{
        Date date = new Date(t);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern has no time, so the result is local midnight of that day.
        date = sdf.parse(sdf.format(date));
        return date;
    }


    /**
     * 在给定日期上增加 month*31 天
     * @param uuidDate
     * @param month
     * @return
     */
    public static Date getNextMonth(Date uuidDate, int month) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(uuidDate);
        // A month of 2 adds 62 days, and a negative month moves back by the same amount.
        cd.add(Calendar.DATE, 31*month);
        return cd.getTime();
    }

    public static Date getNextYear(Date uuidDate) {
        Calendar cd = Calendar.getInstance();
        cd.setTime(uuidDate);
        cd.add(Calendar.DAY_OF_YEAR, 372);
        return cd.getTime();
    }



}
