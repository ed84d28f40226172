/*
 * Formats the current device time into fixed string patterns and converts date strings between the
 * dd.MM.yyyy display form and the yyyy-MM-dd or yyyyMMdd forms. Every method is static and builds
 * its own SimpleDateFormat with the default locale and time zone, so no formatter state is shared
 * between calls.
 */
package com.project.ad.mobility.util;

import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormat extends AppCompatActivity {

    public static String getCurrentDateAndTime(){
        // The pattern puts two spaces between the day.month.year part and the 24-hour
        // hours:minutes part.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy  HH:mm");
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }

    public static String getCurrentDateAndTimeSecond(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy  HH:mm:ss");
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }

    public static String getCurrentDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }

    public static String getCurrentTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }

    /**
     * The two-digit day text is parsed to an int, so the leading zero is dropped: "07" gives 7;
     * getCurrentYear and getCurrentMonth work the same way.
     */
    public static int getCurrentDay(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String currentDateAndTime = sdf.format(new Date());
        return Integer.parseInt(currentDateAndTime);
    }

    public static String getCurrentDayForWorkOrderDates(){
        // This is the same year-month-day layout that formatDateForSql builds from a display
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDateAndTime = sdf.format(new Date());
        return currentDateAndTime;
    }

    public static int getCurrentYear(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String currentDateAndTime = sdf.format(new Date());
        return Integer.parseInt(currentDateAndTime);
    }

    public static int getCurrentMonth(){
        SimpleDateFormat sdf = new SimpleDateFormat("MM");
        String currentDateAndTime = sdf.format(new Date());
        return Integer.parseInt(currentDateAndTime);
    }

    /**
     * Splits a dd.MM.yyyy string on literal dots and reorders the parts to yyyy-MM-dd. The escape
     * is needed because a bare dot in a regex matches any character. An empty input returns a
     * fixed default date instead. Input with fewer than three parts throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatDateForSql(String tv_date){
        if (tv_date.length()>0){
            String[] strings = tv_date.split("\\.");

            String day = strings[0];
            String month = strings[1];
            String year = strings[2];
            return year + "-" + month + "-" + day ;
        } else {
            return "2017-01-01";
        }
    }

    /**
     * Uses the same split as formatDateForSql but joins the parts with no separator to give
     * yyyyMMdd. Parts are not padded, so the day and month must already have two digits for an
     * eight-character result.
     */
    public static String formatDateForSend(String tv_date){
        if (tv_date.length()>0){
            String[] strings = tv_date.split("\\.");

            String day = strings[0];
            String month = strings[1];
            String year = strings[2];
            return year + month + day ;
        } else {
            return "20170101";
        }
    }

    /**
     * Parses oldDate with oldFormat, then switches the same formatter to newFormat with
     * applyPattern before formatting the parsed Date.
     */
    public static String dateFormatConverter(String oldFormat, String newFormat, String oldDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(oldFormat);

        Date d = null;
        try {
            d = sdf.parse(oldDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        sdf.applyPattern(newFormat);
        String newDateString = sdf.format(d);

        return newDateString;
    }

    /**
     * Reverses formatDateForSql: it splits yyyy-MM-dd on hyphens and rebuilds it as dd.MM.yyyy. An
     * input with fewer than two hyphens throws ArrayIndexOutOfBoundsException.
     */
    public static String formatDateForUser(String tv_date){
        String[] strings = tv_date.split("-");

        String day = strings[2];
        String month = strings[1];
        String year = strings[0];
        return day + "." + month + "." + year ;
    }

    /**
     * Adds one leading zero below 10, so 7 gives "07" and 12 gives "12".
     */
    public static String pad(int input){
        if (input >= 10) {
            return String.valueOf(input);
        } else  {
            return "0" + String.valueOf(input);
        }

    }

    /**
     * Parses both strings with one format, subtracts the start time from the end time in
     * milliseconds and integer-divides by 60000, so partial minutes are truncated. For example, 90
     * seconds apart gives "1", and an end before the start gives a negative count. A parse failure
     * prints the trace and returns null.
     */
    public static String getTimeDifferenceInMinutes(String format, String startDate, String endDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            Date d1 = sdf.parse(startDate);
            Date d2 = sdf.parse(endDate);
            long different = d2.getTime() - d1.getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;

            long elapsedDays = different / daysInMilli;

            long elapsedMinutes = different / minutesInMilli;
            return String.valueOf(elapsedMinutes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
