package app.timepicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * One day of the Persian (Jalali) calendar, as DateRangePickerDialog hands it to its listener.
 * getTime() is the local midnight that starts the day.
 */
public final class CalendarDay implements Comparable<CalendarDay> {
    private final int year;
    private final int month;
    private final int day;
    private final Date time;

    /** year, month (1..12) and day of the Jalali calendar. */
    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        int[] g = jalaliToGregorian(year, month, day);
        Calendar c = new GregorianCalendar(g[0], g[1] - 1, g[2]);
        this.time = c.getTime();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Date getTime() {
        return time;
    }

    /** Day of the month in the Gregorian calendar. */
    int getGregorianDay() {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.DAY_OF_MONTH);
    }

    /** 0 for Saturday (the first day of the Persian week) to 6 for Friday. */
    int getWeekIndex() {
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        return c.get(Calendar.DAY_OF_WEEK) % 7;
    }

    /** 31 days in months 1-6, 30 in 7-11, and 29 or 30 (leap year) in month 12. */
    static int monthLength(int year, int month) {
        if (month <= 6) return 31;
        if (month <= 11) return 30;
        return daysFromEpoch(year + 1, 1, 1) - daysFromEpoch(year, 12, 1);
    }

    @Override
    public int compareTo(CalendarDay other) {
        return Integer.compare(daysFromEpoch(year, month, day), daysFromEpoch(other.year, other.month, other.day));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
    }

    @Override
    public int hashCode() {
        return daysFromEpoch(year, month, day);
    }

    @Override
    public String toString() {
        return year + "/" + month + "/" + day;
    }

    /** A running day count for a Jalali date (the same count jalaliToGregorian starts from). */
    private static int daysFromEpoch(int jy, int jm, int jd) {
        jy += 1595;
        return -355668 + (365 * jy) + ((jy / 33) * 8) + (((jy % 33) + 3) / 4) + jd
                + ((jm < 7) ? (jm - 1) * 31 : ((jm - 7) * 30) + 186);
    }

    private static int[] jalaliToGregorian(int jy, int jm, int jd) {
        int days = daysFromEpoch(jy, jm, jd);
        int gy = 400 * (days / 146097);
        days %= 146097;
        if (days > 36524) {
            gy += 100 * (--days / 36524);
            days %= 36524;
            if (days >= 365) days++;
        }
        gy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            gy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int gd = days + 1;
        boolean leap = (gy % 4 == 0 && gy % 100 != 0) || (gy % 400 == 0);
        int[] monthDays = {31, leap ? 29 : 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
        int gm = 0;
        while (gm < 12 && gd > monthDays[gm]) {
            gd -= monthDays[gm];
            gm++;
        }
        return new int[]{gy, gm + 1, gd};
    }
}
