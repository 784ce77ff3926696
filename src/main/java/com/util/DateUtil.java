/*
 * Static date and time helpers built on Calendar, SimpleDateFormat and java.time, all reading the
 * device clock and default time zone. They report parts of the current date, format now or now
 * shifted by days, months or years as text, and convert between a compact T-separated form and a
 * spaced form. Other methods convert text between local time and UTC, turn second counts into
 * HH:mm:ss text and back, and restyle the spinners inside DatePicker and TimePicker. The class
 * holds no fields and each method builds its own formatter, so calls share no state; a few reuse
 * others, such as isToday calling getYear, getMonth and getCurrentMonthDay.
 */
package com.util;

import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tech.util.ViewUtil;
import com.view.calendarview.doim.CustomDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    /**
     * 传入年份和月份如2020/02
     *
     * @param year
     * @param month 从1开始
     * @return 返回对应月份天数
     */
    public static int getMonthDays(int year, int month) {
        // Any month above 12 becomes January of the next year and any below 1 becomes December of
        // the previous year, so 14 also maps to January, not February.
        if (month > 12) {
            month = 1;
            year += 1;
        } else if (month < 1) {
            month = 12;
            year -= 1;
        }
        int[] arr = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int days = 0;
        // 判断是否为闰年
        if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) {
            arr[1] = 29; // 闰年二月29天
        }
        try {
            // After the wrap the month lies in 1 to 12, so month - 1 always indexes the
            // twelve-entry table; February of 2023 reads arr[1] = 28.
            days = arr[month - 1];
        } catch (Exception e) {
            e.getStackTrace();
        }
        return days;
    }

    //获取当前年份
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    //获取下一年份年份
    public static int getNextYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        year += 1;
        return year;
    }

    //本月
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so one is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    //本月第几天
    public static int getCurrentMonthDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    //本周第几天
    public static int getWeekDay() {
        // Calendar numbers the days 1 for Sunday through 7 for Saturday.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    //功能描述：返回本周日的日期
    public static CustomDate getNextSunday() {
        Calendar calendar = Calendar.getInstance();
        // Adding 8 minus the weekday moves seven days ahead on a Sunday (1) and one day ahead on a
        // Saturday (7), so the result is always the Sunday after today, never today.
        calendar.add(Calendar.DATE, 8 - getWeekDay());
        return new CustomDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar
                .get(Calendar.DATE));
    }

    //功能描述：返回月份1号位于周几
    //参数：Year 年份
    //参数：Month 月份
    //返回：返回1号位于周几
    public static int getWeekDayFromDate(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromString(year, month));
        // Subtracting one gives 0 for Sunday through 6 for Saturday; a month whose first day is a
        // Wednesday (4) yields 3.
        int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return week_index;
    }

    //功能描述：返回日期（只返回XXXX年XX月）
    //参数：Year 年份
    //参数：Month 月份
    //返回：日期(只精确到XXXX年XX月XX日)
    public static java.util.Date getDateFromString(int year, int month) {
        // Single-digit months are padded, so 3 becomes "03" and the text ends in "-03-01"; the day
        // is always the first.
        String dateString = year + "-" + (month > 9 ? month : ("0" + month)) + "-01";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        java.util.Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so month 13 rolls into January of the next
            // year instead of failing; a real parse failure prints the trace and returns null.
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断日期是否为今天
     */
    public static boolean isToday(CustomDate date) {
        boolean bIsToday = false;
        // The month is compared in 1-based form, the same form getNextSunday stores into
        // CustomDate.
        if (date.year == getYear() && date.month == getMonth() && date.day == getCurrentMonthDay()) {
            bIsToday = true;
        }
        return bIsToday;
    }

    public static boolean isCurrentMonth(CustomDate date) {
        boolean bIsCurrentMonth = false;
        if (date.year == getYear() && date.month == getMonth()) {
            bIsCurrentMonth = true;
        }
        return bIsCurrentMonth;
    }

    public static String getCurrentTime() {
        long currentTime = System.currentTimeMillis();
        java.util.Date newdate = new java.util.Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(newdate);
    }

    public static String getCurrentDate() {
        long currentTime = System.currentTimeMillis();
        java.util.Date newdate = new java.util.Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(newdate);
    }

    /**
     * 获取月时间
     */
    public static String getLastMonthTime() {
        Calendar curr = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        curr.setTime(date);
        // Calendar.add clamps the day to the target month's length, so the 31st of March minus one
        // month gives the last day of February.
        curr.add(Calendar.MONTH, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curr.getTime());
    }

    /**
     * 获取季度时间
     */
    public static String getLastThreeMonthTime() {
        Calendar curr = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        curr.setTime(date);
        // Same clamping: the 31st of May minus three months lands on the last day of February.
        curr.add(Calendar.MONTH, -3);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curr.getTime());
    }

    /**
     * 根据传入的数值计算相应的日期
     *
     * @param offect
     * @return
     */
    public static String getNextMonthTime(int offect) {
        Calendar curr = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        curr.setTime(date);
        // Negative offsets move into the past; the 31st of January plus 1 gives the last day of
        // February.
        curr.add(Calendar.MONTH, offect);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curr.getTime());
    }

    /**
     * 根据传入的年数相应的日期
     *
     * @param year
     * @return
     */
    public static String getCurrentTimeYear(int year) {
        Calendar curr = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        curr.setTime(date);
        // The parameter counts years to add; the 29th of February plus one year lands on the 28th
        // of February.
        curr.add(Calendar.YEAR, year);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curr.getTime());
    }

    /**
     * 根据传入的天数获取日期
     *
     * @param year
     * @return
     */
    public static String getCurrentTimeDay(int year) {
        Calendar curr = Calendar.getInstance();
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        curr.setTime(date);
        // The parameter counts days here; adding to DAY_OF_MONTH rolls over months and years, so
        // the 31st of December plus 1 gives the 1st of January.
        curr.add(Calendar.DAY_OF_MONTH, year);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(curr.getTime());
    }

    /**
     * 下一年时间
     */
    public static String getNextYearTime() {
        Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        ca.setTime(date); // 设置时间为当前时间
        // Unlike add, setting the year keeps month, day and time as they are; under the lenient
        // calendar a 29th of February today becomes the 1st of March.
        ca.set(Calendar.YEAR, getNextYear());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(ca.getTime());
    }

    /**
     * 获取昨日时间
     */
    public static String getYesterdayTime() {
        long currentTime = System.currentTimeMillis();
        // 24 * 3600 * 1000 = 86,400,000 ms, a fixed span rather than a calendar day, so across a
        // daylight-saving shift the clock time moves by an hour.
        long zeroTime = currentTime - 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(zero);
    }

    public static String getYesterdayStartTime() {
        long currentTime = System.currentTimeMillis();
        long zeroTime = currentTime - 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only the date part is formatted, then fixed start-of-day text is appended; the end
        // variants append 23:59:59 the same way.
        return sdf.format(zero) + " 00:00:00";
    }

    public static String getYesterdayEndTime() {
        long currentTime = System.currentTimeMillis();
        long zeroTime = currentTime - 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(zero) + " 23:59:59";
    }

    /**
     * 获取前日日期
     */
    public static String getBeforeYesterdayTime() {
        long currentTime = System.currentTimeMillis();
        // 2 * 24 * 3600 * 1000 = 172,800,000, which still fits in an int before being subtracted
        // from the long.
        long zeroTime = currentTime - 2 * 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(zero);
    }

    public static String getBeforeYesterdayStartTime() {
        long currentTime = System.currentTimeMillis();
        long zeroTime = currentTime - 2 * 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(zero) + " 00:00:00";
    }

    public static String getBeforeYesterdayEndTime() {
        long currentTime = System.currentTimeMillis();
        long zeroTime = currentTime - 2 * 24 * 3600 * 1000;
        java.util.Date zero = new java.util.Date(zeroTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(zero) + " 23:59:59";
    }

    /**
     * 今天日期
     */
    public static String getTodayStartTime() {
        long currentTime = System.currentTimeMillis();
        java.util.Date zero = new java.util.Date(currentTime);
        // Today's date with the same fixed start and end texts as the yesterday variants.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(zero) + " 00:00:00";
    }

    public static String getTodayEndTime() {
        long currentTime = System.currentTimeMillis();
        java.util.Date zero = new java.util.Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(zero) + " 23:59:59";
    }

    public static String getCurrentTimeFace() {
        // Fourteen digits with no separators, running from year to second.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss");
        long currentTime = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(currentTime);
        return sf.format(date);
    }

    public static String getCurrentTimeLocalVideo() {
        // Uses slashes between hour, minute and second where other formats use colons.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH/mm/ss");
        long currentTime = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(currentTime);
        return sf.format(date);
    }

    public static String getCurrentTimeVideo() {
        // Date and time joined by an underscore, with colons in the time part.
        SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
        long currentTime = System.currentTimeMillis();
        java.util.Date date = new java.util.Date(currentTime);
        return sf.format(date);
    }

    public static boolean IsRightTimeType(String time) {
        SimpleDateFormat s = new SimpleDateFormat("HH:mm");
        try {
            Date d = s.parse(time);
            // Parsing alone accepts loose input, so the parsed value is formatted again and
            // compared: "9:05" reformats as "09:05", "25:00" rolls to "01:00", and trailing text
            // is dropped, so all three are rejected.
            return time.equals(s.format(d));
        } catch (ParseException e) {
            return false;
        }
    }

    public static DatePicker setDatePicker(DatePicker datePicker) {
        Resources system = Resources.getSystem();
        // The day, month and year NumberPickers are found by their resource names in the android
        // package; the picker must be showing spinners that contain these ids.
        int dayId = system.getIdentifier("day", "id", "android");
        int monthId = system.getIdentifier("month", "id", "android");
        int yearId = system.getIdentifier("year", "id", "android");

        NumberPicker mDayPicker = datePicker.findViewById(dayId);
        NumberPicker mMonthPicker = datePicker.findViewById(monthId);
        NumberPicker mYearPicker = datePicker.findViewById(yearId);

        // setSelectionDividerHeight needs API 29 (Q), so the selection lines are removed only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mDayPicker.setSelectionDividerHeight(0);
            mMonthPicker.setSelectionDividerHeight(0);
            mYearPicker.setSelectionDividerHeight(0);
        }

        // One LayoutParams object is shared by all three pickers: width ViewUtil.dp2px(500), full
        // parent height, weight 1 and centred, so the three get equal widths.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewUtil.dp2px(500), LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        mDayPicker.setLayoutParams(layoutParams);
        mMonthPicker.setLayoutParams(layoutParams);
        mYearPicker.setLayoutParams(layoutParams);
        return datePicker;
    }

    private static TimePicker setTimePicker(TimePicker timePicker) {
        Resources system = Resources.getSystem();
        // The local names say day, month and year, but they hold the amPm, hour and minute pickers
        // and the view with id divider.
        int dayId = system.getIdentifier("amPm", "id", "android");
        int monthId = system.getIdentifier("hour", "id", "android");
        int yearId = system.getIdentifier("minute", "id", "android");
        int divider = Resources.getSystem().getIdentifier("divider", "id", "android");

        NumberPicker mDayPicker = timePicker.findViewById(dayId);
        NumberPicker mMonthPicker = timePicker.findViewById(monthId);
        NumberPicker mYearPicker = timePicker.findViewById(yearId);
        TextView mDivider = timePicker.findViewById(divider);

        mDivider.setVisibility(View.GONE);

        // These calls need API 29 (Q) or later.
        mDayPicker.setSelectionDividerHeight(0);
        mMonthPicker.setSelectionDividerHeight(0);
        mYearPicker.setSelectionDividerHeight(0);

        return timePicker;
    }

    /**
     * 传入时间
     *
     * @param re_time
     * @return
     */
    public static String getHourMinSec(int re_time) {
        // 3725 seconds gives hour 1, min (3725 - 3600) / 60 = 2 and second 3725 % 60 = 5, so
        // "01:02:05"; hours are not capped, so 90000 gives "25:00:00".
        int hour = re_time / 3600;
        int min = (re_time - (hour * 3600)) / 60;
        int second = re_time % 60;

        return String.format("%02d:%02d:%02d", hour, min, second);
    }

    public static String getHMS(int re_time) {
        // Same split without separators: 3725 gives "010205".
        int hour = re_time / 3600;
        int min = (re_time - (hour * 3600)) / 60;
        int second = re_time % 60;

        return String.format("%02d%02d%02d", hour, min, second);
    }

    public static int getTimeDateNum(String timeStr) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        try {
            Calendar c = Calendar.getInstance();

            // The date part is parsed but dropped; only the time of day becomes seconds since
            // midnight.
            c.setTime(dateTimeFormat.parse(timeStr));// 带时间
            int h = c.get(Calendar.HOUR_OF_DAY);
            int m = c.get(Calendar.MINUTE);
            int s = c.get(Calendar.SECOND);
            // 01:02:05 gives 3600 + 120 + 5 = 3725, the inverse of getHourMinSec for values under
            // a day.
            return (h * 60 * 60) + (m * 60) + s;

        } catch (ParseException e) {
            // Text without a date fails the first pattern and is retried as time only; if that
            // also fails the ParseException escapes wrapped in a RuntimeException.
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(timeFormat.parse(timeStr));// 只有时分秒
                int h = c.get(Calendar.HOUR_OF_DAY);
                int m = c.get(Calendar.MINUTE);
                int s = c.get(Calendar.SECOND);
                return (h * 60 * 60) + (m * 60) + s;
            } catch (ParseException e1) {
                throw new RuntimeException(e1);
            }
        }
    }

    /**
     * yyyyMMDDTHHmmss
     * YYYYMMDD HH:MM:SS
     */
    public static String getRuishiDateTime(String time) {
        String timeString = "";
        // Below API 26 (O) java.time is not used and an empty string comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // The literal T separates date and time, so a time part 103000 becomes 10:30:00
                // after a space.
                DateTimeFormatter inFormat = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
                DateTimeFormatter outFormat = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");
                LocalDateTime dateTime = LocalDateTime.parse(time, inFormat);
                timeString = dateTime.format(outFormat);
            } catch (DateTimeParseException e) {
                // Unparseable input also gives an empty string, the same result as on older API
                // levels.
                return "";
            }
        }
        return timeString;
    }

    /**
     * YYYYMMDD HH:MM:SS
     * yyyyMMDDTHHmmss
     */
    public static String setRuishiDateTime(String time) {
        String timeString = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                DateTimeFormatter inFormat = DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss");
                // The reverse of getRuishiDateTime: spaced text is written back with the literal T
                // and no colons.
                DateTimeFormatter outFormat = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss");
                LocalDateTime dateTime = LocalDateTime.parse(time, inFormat);
                timeString = dateTime.format(outFormat);
            } catch (DateTimeParseException e) {
                return "";
            }
        }
        return timeString;
    }

    public static String getTimeZone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The offset is taken for the current instant, so it follows daylight saving; its id
            // looks like "+08:00", "-05:30" or "Z".
            ZoneOffset offset = ZonedDateTime.now().getOffset();
            String id = offset.getId();
            // 零时区的偏移量id为"Z"
            if ("Z".equals(id)) {
                return "+0";
            }
            if (id.contains("-")) {
                // Negative offsets are split after the minus sign and turned into total minutes,
                // so "-05:30" gives "-330".
                String split = id.split("-")[1];
                int hours = Integer.parseInt(split.split(":")[0]);
                int minutes = Integer.parseInt(split.split(":")[1]);
                return "-" + (hours * 60 + minutes);
            } else {
                // Integer.parseInt accepts the leading plus, so "+08:00" gives 8 * 60 = "+480".
                int hours = Integer.parseInt(id.split(":")[0]);
                int minutes = Integer.parseInt(id.split(":")[1]);
                return "+" + (hours * 60 + minutes);
            }
        }
        return "";
    }

    public static String local2UTC(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The current instant is written as GMT wall-clock time instead of local time.
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(new Date());
    }

    public static String local2UTC(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The zone is switched only after parsing, so the text is read as local time and written
        // as GMT; 12:00:00 at UTC+8 becomes 04:00:00.
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        return sdf.format(date);
    }

    public static String utc2Local(String time) {
        SimpleDateFormat utcFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The reverse of local2UTC(String): the text is read as UTC and written in the default
        // zone, so 04:00:00 becomes 12:00:00 at UTC+8.
        utcFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormatter.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat localFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        localFormatter.setTimeZone(TimeZone.getDefault());
        // format accepts the millisecond count as a Number.
        return localFormatter.format(gpsUTCDate.getTime());
    }
}
