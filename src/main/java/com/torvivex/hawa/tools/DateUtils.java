/*
 * Static helpers that turn the current time, epoch millis, or "yyyy-MM-dd" and "dd-MM-yyyy"
 * strings into formatted strings, calendars, day counts and greetings. Nearly every method builds
 * a new SimpleDateFormat per call in the default time zone and locale. getDayName is the
 * exception: it reads the weekday in a fixed GMT+8 zone, and getGreeting combines that weekday
 * with the local hour. The ParsePosition-based parsers return null instead of throwing on bad
 * input, so a malformed date string ends in a NullPointerException at the following
 * Calendar.setTime or getTime call.
 */
package com.torvivex.hawa.tools;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torvivex.hawa.R;
import com.torvivex.hawa.base.HawaApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {

    /**
     * Shared mutable calendar; in this class only formatMillisYmd writes it, while getDayAbbrev,
     * parseCalendar and addDays declare local variables of the same name that shadow it.
     */
    public static Calendar calendar = Calendar.getInstance();

    /**
     * Fourteen digits of local time, year first, on a 24-hour clock, so these strings sort in time
     * order.
     */
    public static String getTimestamp(){
        return formatNow("yyyyMMddHHmmss");
    }

    public static String getTimeHms(){
        return formatNow("HHmmss");
    }

    /**
     * Gives the same result as getCurrentDate; getTodayDateDmy and getNowDateDmy below likewise
     * give the same "dd-MM-yyyy" string as each other.
     */
    public static String getTodayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String todayDate = sdf.format(date);
        return todayDate;
    }

    public static String getTodayDateDmy(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Date date = new Date(System.currentTimeMillis());
        String todayDate = sdf.format(date);
        return todayDate;
    }

    public static String getNowDateDmy(){
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date  curDate = new Date(System.currentTimeMillis());
        String todays = formatter.format(curDate);
        return todays;
    }

    public static String getCurrentDate(){
        return formatNow("yyyy-MM-dd");
    }

    public static String getCurrentDay() {
        return formatNow("dd");
    }

    /**
     * "MM" always gives a two-digit value from "01" to "12", so the final else only ever handles
     * "12".
     */
    public static String getMonthNameIndonesian() {
        String month = formatNow("MM");
        String monthIndonesian;
        if (month.equals("01")) {
            monthIndonesian = "Januari";
        } else if (month.equals("02")) {
            monthIndonesian = "Februari";
        } else if (month.equals("03")) {
            monthIndonesian = "Maret";
        } else if (month.equals("04")) {
            monthIndonesian = "April";
        } else if (month.equals("05")) {
            monthIndonesian = "Mei";
        } else if (month.equals("06")) {
            monthIndonesian = "Juni";
        } else if (month.equals("07")) {
            monthIndonesian = "Juli";
        } else if (month.equals("08")) {
            monthIndonesian = "Agustus";
        } else if (month.equals("09")) {
            monthIndonesian = "September";
        } else if (month.equals("10")) {
            monthIndonesian = "Oktober";
        } else if (month.equals("11")) {
            monthIndonesian = "November";
        } else {
            monthIndonesian = "Desember";
        }
        return monthIndonesian;
    }

    /**
     * getHours gives 0 to 23 in the default zone, so the bands are 0–1, 2–4, 5–10, 11–13, 14–16
     * and 17–23. The weekday comes from getDayName in GMT+8, so near midnight it can differ from
     * the local day the hour belongs to.
     */
    public static String getGreeting() {
        Date d = new Date(System.currentTimeMillis());
        int hour = d.getHours();
        String day = getDayName();
        String response;
        if(hour < 2) {
            response  = HawaApp.instance.getString(R.string.slept_yet);
        } else if(hour < 5) {
            response  = HawaApp.instance.getString(R.string.panda_eye);
        } else if(hour < 11) {
            response  = HawaApp.instance.getString(R.string.good_morning);
            // These compare against the Indonesian names that getDayName returns, ignoring case:
            // Monday and Saturday mornings replace the plain morning text.
            if("senin".equalsIgnoreCase(day)){
                response  = HawaApp.instance.getString(R.string.new_week);
            }else if("sabtu".equalsIgnoreCase(day)){
                response  = HawaApp.instance.getString(R.string.good_weekend);
            }
        } else if(hour < 14) {
            response  = HawaApp.instance.getString(R.string.good_noon);
        } else if(hour < 17) {
            response  = HawaApp.instance.getString(R.string.good_afternoon);
        } else if(hour < 24) {
            response  = HawaApp.instance.getString(R.string.good_evening);
            // A Friday evening replaces the plain evening text.
            if("jumat".equalsIgnoreCase(day)){
                response  = HawaApp.instance.getString(R.string.good_tgif);
            }
        } else {
            response  = HawaApp.instance.getString(R.string.app_name);
        }
        return response;
    }

    /**
     * Used by most of the getters above; the constructor throws IllegalArgumentException for an
     * invalid pattern.
     */
    public static String formatNow(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date(System.currentTimeMillis());
        String currentDate = sdf.format(date);
        return currentDate;
    }

    /**
     * ts is epoch millis as a decimal string; Long.parseLong throws NumberFormatException for null
     * or non-numeric text. A future ts makes the elapsed time negative, and every count falls
     * through to the "just" text.
     */
    public static String getTimeAgo(String ts){
        long c = System.currentTimeMillis();
        StringBuffer str = new StringBuffer();
        long ct = Long.parseLong(ts);
        long spen  = c - ct;
        // spen/1000 is long division, so sec is whole seconds cut down. The next three lines
        // divide by a float at the end and round a partial unit up: 90 minutes (5,400,000 ms)
        // gives mn 90 and hr 2.
        long sec = (long)Math.ceil(spen/1000);;
        long mn = (long)Math.ceil(spen/60/1000.0F);
        long hr = (long)Math.ceil(spen/60/60/1000.0F);
        long day = (long)Math.ceil(spen/24/60/60/1000.0F);

        // Each test with "- 1 > 0" requires at least 2 of that unit after rounding up. Tracing 90
        // minutes: day is 1 and fails, hr is 2 and passes, so the text is "2" plus the hour
        // string. The braceless nesting below pairs each else with the nearest if, so the sec
        // branch belongs to the mn test.
        if(day-1 > 0)
            str.append(day + " " + HawaApp.instance.getResources().getString(R.string.comment_day));
        else if(hr-1 > 0){
            // With day at most 1, hr reaches 24 only when more than 23 hours have passed, and this
            // is shown as one day.
            if(hr>=24)
                str.append("1" + " " + HawaApp.instance.getResources().getString(R.string.comment_day));
            else
                str.append(hr + " " + HawaApp.instance.getResources().getString(R.string.comment_hour));
        }else if(mn-1 > 0)
        if(mn==60)
            str.append("1" + " " + HawaApp.instance.getResources().getString(R.string.comment_hour));
        else
            str.append(mn + " " + HawaApp.instance.getResources().getString(R.string.comment_minute));
        else if(sec-1 > 0)
            if(sec==60)
                str.append("1" + " " + HawaApp.instance.getResources().getString(R.string.comment_minute));
            else
                str.append(sec + " " + HawaApp.instance.getResources().getString(R.string.comment_mill));
        else str.append(" " + HawaApp.instance.getResources().getString(R.string.comment_just));

        // The "just" branch adds a leading space, so the text is trimmed before it is compared;
        // every other result gets the "ago" suffix.
        if(!str.toString().trim().equals(HawaApp.instance.getResources().getString(R.string.comment_just)))
            str.append(" " + HawaApp.instance.getResources().getString(R.string.comment_ago));

        return str.toString();
    }

    /**
     * Gets the year from a date
     * @param dateStr is in YYYY-MM-DD format
     * @return the year as an int
     */
    public static int getYearFromDate(String dateStr) {
        // parse stops at the end of the date, so trailing text is ignored; text that cannot be
        // parsed gives null and setTime throws.
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos1 = new ParsePosition(0);
        Date strtodate1 = simpleDateFormat1.parse(dateStr, pos1);
        c1.setTime(strtodate1);
        return c1.get(Calendar.YEAR);
    }

    public static String formatWithPattern(long date, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        return  simpleDateFormat.format(new Date(date));
    }

    /**
     * Returns 1, -1 or 0, like compareTo, by comparing local midnights; either string failing to
     * parse throws at getTime.
     */
    public static int compareDates(String d1, String d2) {

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos1 = new ParsePosition(0);
        ParsePosition pos2 = new ParsePosition(0);

        Date d3 = sdf.parse(d1, pos1);
        Date d4 = sdf.parse(d2, pos2);

        if (d3.getTime() > d4.getTime())
            return 1;
        else if (d3.getTime() < d4.getTime())
            return -1;
        else
            return 0;
    }

    /**
     * Converts a date string with format yyyy-MM-dd to millis
     * @param date the date string
     * @return the date in millis, 0 if it cannot be parsed
     */
    public static Long parseDateToMillis(String date) {
        // Unlike the ParsePosition parsers, this uses the throwing parse, catches ParseException
        // and keeps 0L, so the boxed result is not null.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long millis = 0L;

        try {
            millis = sdf.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return millis;
    }

    /**
     * The day is not zero-padded and the month comes from monthAbbrev, so the fifth of March in
     * year Y gives "5/Mar/Y".
     */
    public static String formatDateDisplay(String date) {
        Calendar c = parseCalendar(date);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        String abbreviation = monthAbbrev(month);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day + "/" + abbreviation + "/" + year;
    }

    public static String formatMillisYmd(long millis){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The result depends on no other thread writing the shared static calendar between this
        // call and the next line.
        calendar.setTimeInMillis(millis);

        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Pure substring work with no validation; it needs exactly "dd-MM-yyyy": indexes 0–1 are the
     * day, 3–4 the month and 6 onward the year. Shorter input throws
     * StringIndexOutOfBoundsException.
     */
    public static String convertDmyToYmd(String dateStr){
        String year = dateStr.substring(6);
        String month = dateStr.substring(3, 5);
        String day = dateStr.substring(0, 2);
        String str = year + "-" + month + "-" + day;
        return str.trim();
    }

    /**
     * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so it is shifted to array indexes 0–6;
     * outside that range the method returns null.
     */
    public static String getDayAbbrev(Date date) {
        String[] STR_DAYS = { "sun", "mon", "tues", "wed", "thur", "fri", "sta" };

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String dayAbbrev = null;
        if (day >= 1 && day <= 7) {
            dayAbbrev = STR_DAYS[day - 1];
        }
        return dayAbbrev;
    }

    /**
     * Returns a new calendar at local midnight of the parsed date; unparseable input makes setTime
     * throw.
     */
    public static Calendar parseCalendar(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pp = new ParsePosition(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(formatter.parse(date, pp));
        return calendar;
    }

    public static String getDayName() {
        Calendar cd = Calendar.getInstance();
        // The zone is set after getInstance, and the following get recomputes the weekday in
        // GMT+8, not in the device zone.
        cd.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String week = String.valueOf(cd.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(week)) {
            week = "Minggu";
        } else if ("2".equals(week)) {
            week = "Senin";
        } else if ("3".equals(week)) {
            week = "Selasa";
        } else if ("4".equals(week)) {
            week = "Rabu";
        } else if ("5".equals(week)) {
            week = "Kamis";
        } else if ("6".equals(week)) {
            week = "Jumat";
        } else if ("7".equals(week)) {
            week = "Sabtu";
        }
        return week;
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatTimeShort(Long mills) {
        Date date = new Date(mills);
        Date current = new Date();
        String pattern = "HH:mm";
        // Only the day of the month is compared. A time with the same day number in another month
        // or year still gets the short "HH:mm" form, and a null mills fails when it is unboxed.
        if (date.getDate() != current.getDate()) {
            pattern = "MM/dd/yy HH:mm";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * Calculates the number of days from start to end (both yyyy-MM-dd).
     *
     * @return The number of days between the two dates, 0 if start is empty.
     */
    public static int daysBetween(String start, String end) {
        // Only start is checked; a null or unparseable end makes setTime throw. The result is
        // negative when end comes before start.
        if (TextUtils.isEmpty(start)) {
            return 0;
        }
        SimpleDateFormat cc = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos_1 = new ParsePosition(0);
        ParsePosition pos_2 = new ParsePosition(0);
        Calendar calendar_1 = Calendar.getInstance();
        Date date_1 = cc.parse(start, pos_1);
        calendar_1.setTime(date_1);
        long timeInMillis_1 = calendar_1.getTimeInMillis();

        Calendar calendar_2 = Calendar.getInstance();
        Date date_2 = cc.parse(end, pos_2);
        calendar_2.setTime(date_2);
        long timeInMillis_2 = calendar_2.getTimeInMillis();

        // 1000 * 3600 * 24 = 86,400,000 fits in an int. Division cuts toward zero, so a normal
        // one-day gap gives 1, but a 23-hour day across a daylight-saving change gives 0.
        long l = (timeInMillis_2 - timeInMillis_1) / (1000 * 3600 * 24);
        // Going through a String makes a value outside the int range throw NumberFormatException
        // instead of wrapping.
        Integer day = Integer.parseInt(String.valueOf(l));
        return day;
    }

    /**
     * 时间戳转换成日期格式字符串
     * @param seconds 精确到秒的字符串
     * @param formatStr 日期格式
     * @return 格式化后的日期，为空或出错时返回空字符串
     */
    public static String formatUnixTime(String seconds, String formatStr) {
        try{
            if (seconds == null || "".equals(seconds.trim())) {
                return "";
            }
            // The blank check trims but parseLong does not, so " 123 " gets past the check, fails
            // here, and ends as "" in the catch, as a bad formatStr does.
            long tempLong = Long.parseLong(seconds);
            Date date = new Date();
            date.setTime(tempLong * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            String Date = sdf.format(date);
            return Date;
        }catch (Exception e){
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Day, month and four-digit year separated by slashes, then a hyphen before the 24-hour time.
     */
    public static String formatDateTimeSlash(long timestamp){
        String pattern = "dd/MM/yyyy-HH:mm";
        final SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        final String time = sdf.format(new Date(timestamp));
        return time;
    }

    /**
     * Reverse of convertDmyToYmd: year from indexes 0–3, month from 5–6 and day from 8 onward,
     * with no validation.
     */
    public static String convertYmdToDmy(String dateStr){
        String day = dateStr.substring(8);
        String month = dateStr.substring(5, 7);
        String year = dateStr.substring(0, 4);
        String str = day + "-" + month + "-" + year;
        return str.trim();
    }

    /**
     * Gets the month from a date
     * @param dateStr is in YYYY-MM-DD format
     * @return the month as an int
     */
    public static int getMonthFromDate(String dateStr) {
        Calendar c1 = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos1 = new ParsePosition(0);
        Date strtodate1 = simpleDateFormat1.parse(dateStr, pos1);
        c1.setTime(strtodate1);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 for January through 12 for December.
        return c1.get(Calendar.MONTH) + 1;
    }

    public static String formatDateDisplayFromDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        String abbreviation = monthAbbrev(month);
        int day = c.get(Calendar.DAY_OF_MONTH);
        return day + "/" + abbreviation + "/" + year;
    }

    /**
     * Keeps month and day from "yyyy-MM-dd" as "MM-dd": characters 5–6, then 8 onward.
     */
    public static String formatChartDate(String dateStr){
        String month = dateStr.substring(5, 7);
        String day = dateStr.substring(8);
        String str = month + "-"  + day;
        return str.trim();
    }

    /**
     * Used only by parseSlashDate. Matching is case-sensitive, and only January and May also
     * accept lowercase. Any other text, including the abbreviations from monthAbbrev, falls to
     * December, and a null name throws.
     */
    private static int monthNameToIndex(String name) {
        switch (name) {
            case "januari":
            case "Januari":
                return Calendar.JANUARY;
            case "Februari":
                return Calendar.FEBRUARY;
            case "Maret":
                return Calendar.MARCH;
            case "April":
                return Calendar.APRIL;
            case "mei":
            case "Mei":
                return Calendar.MAY;
            case "Juni":
                return Calendar.JUNE;
            case "Juli":
                return Calendar.JULY;
            case "Agustus":
                return Calendar.AUGUST;
            case "September":
                return Calendar.SEPTEMBER;
            case "Oktober":
                return Calendar.OCTOBER;
            case "November":
                return Calendar.NOVEMBER;
            default:
                return Calendar.DECEMBER;
        }
    }

    /**
     * Maps Calendar's zero-based months to the abbreviations as they stand; any value outside 0–11
     * also gives "Des".
     */
    private static String monthAbbrev(int month) {
        switch (month) {
            case Calendar.JANUARY:
                return "jan";
            case Calendar.FEBRUARY:
                return "Feb";
            case Calendar.MARCH:
                return "Mar";
            case Calendar.APRIL:
                return "Apr";
            case Calendar.MAY:
                return "mei";
            case Calendar.JUNE:
                return "Juni";
            case Calendar.JULY:
                return "Juli";
            case Calendar.AUGUST:
                return "Agu";
            case Calendar.SEPTEMBER:
                return "Sep";
            case Calendar.OCTOBER:
                return "Okt";
            case Calendar.NOVEMBER:
                return "Nov";
            case Calendar.DECEMBER:
            default:
                return "Des";
        }
    }

    public static String addDays(String dateStr, int daysToAdd) {

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        ParsePosition pos = new ParsePosition(0);
        Date strToDate = simpleDateFormat1.parse(dateStr, pos);

        calendar.setTime(strToDate);
        // add carries across month and year ends, and a negative count moves the date back.
        calendar.add(Calendar.DAY_OF_YEAR, daysToAdd);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        String dateString = simpleDateFormat.format(calendar.getTime());
        return dateString;
    }

    public static String formatMonthDay(long date) {
        // Month and day are separated by a colon here, not a hyphen.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM:dd");
        return simpleDateFormat.format(new Date(date));
    }

    public static Calendar parseSlashDate(String date) {
        // Expects exactly three parts, day/month name/year; any other count returns null, and a
        // non-numeric day or year throws NumberFormatException.
        String[] splitS = date.split("/");

        if (splitS.length == 3) {
            // the input is day/month name/year, so it cannot be parsed as yyyy-MM-dd
            Calendar c = Calendar.getInstance();
            int monthIndex = monthNameToIndex(splitS[1]);
            int dayOfMonth = Integer.parseInt(splitS[0]);

            // set changes only the date fields, so the calendar keeps the current time of day from
            // getInstance.
            c.set(Integer.parseInt(splitS[2]), monthIndex, dayOfMonth);

            return c;
        } else {
            return null;
        }
    }

    public static Long parseSetToLong(Set<String> longs){
        return null;
    }

}
