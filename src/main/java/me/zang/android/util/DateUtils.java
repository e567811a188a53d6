/*
 * Converts between date strings, Date values, durations and minute-of-day counts, and builds
 * display labels. Parsing reads strings as UTC, while formatting writes in the device zone unless
 * a zone is given, so reformatDate moves a UTC timestamp into local time. Each SimpleDateFormat is
 * built fresh per call with Locale.US, and a null pattern falls back to "yyyy-MM-dd HH:mm:ss". The
 * instance side keeps a Context for localized labels and a preferences file that caches the last
 * server time for observeTime.
 */
package me.zang.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alohi.android.R;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import me.zang.android.ZangApp;
import me.zang.android.rest.model.entity.TimeResponse;
import me.zang.android.rest.service.AccountService;

import rx.Observable;

public class DateUtils {
    private static DateUtils instance;
    private final Context context;
    private final SharedPreferences prefs;

    public DateUtils(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences("Date", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new DateUtils whenever the static field is null; all instances open the same "Date"
     * preferences, so the cached time is shared through them.
     */
    public static DateUtils getInstance(Context context) {
        return instance == null ? new DateUtils(context) : instance;
    }

    private static SimpleDateFormat createLocalFormat(String format) {
        String pattern = format == null ? "yyyy-MM-dd HH:mm:ss" : format;

        SimpleDateFormat result = new SimpleDateFormat(pattern, Locale.US);
        result.setTimeZone(TimeZone.getDefault());

        return result;
    }

    private static SimpleDateFormat createUtcFormat(String format) {
        String pattern = format == null ? "yyyy-MM-dd HH:mm:ss" : format;

        SimpleDateFormat result = new SimpleDateFormat(pattern, Locale.US);
        result.setTimeZone(TimeZone.getTimeZone("UTC"));

        return result;
    }

    /**
     * @return null if string cannot be parsed
     */
    public static Date parseUtc(String utcDate, String format) {
        // A failed parse is printed and turned into null, so callers such as reformatDate check
        // for null instead of catching ParseException.
        SimpleDateFormat df = createUtcFormat(format);
        Date result;

        try {
            result = df.parse(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static String formatDate(Date date, String format) {
        return formatDate(date, format, null);
    }

    public static String formatDate(Date date, String format, TimeZone timeZone) {
        // The device-zone formatter switches to the given zone only when one is passed, so a null
        // zone means local time.
        SimpleDateFormat df = createLocalFormat(format);
        if (timeZone != null) {
            df.setTimeZone(timeZone);
        }

        return df.format(date);
    }

    public static String reformatDate(String dateString, String oldFormat, String newFormat) {
        Date date = parseUtc(dateString, oldFormat);
        return date != null ? formatDate(date, newFormat) : null;
    }

    public static String reformatDate(String dateString, String oldFormat, String newFormat, TimeZone timeZone) {
        Date date = parseUtc(dateString, oldFormat);
        return date != null ? formatDate(date, newFormat, timeZone) : null;
    }

    public static String formatDuration(long timeMillis) {
        String result;
        // A negative duration is returned as its raw millisecond count, with no units.
        if (timeMillis < 0) {
            result = String.valueOf(timeMillis);
        } else {
            long days = TimeUnit.MILLISECONDS.toDays(timeMillis);
            timeMillis -= TimeUnit.DAYS.toMillis(days);
            long hours = TimeUnit.MILLISECONDS.toHours(timeMillis);
            timeMillis -= TimeUnit.HOURS.toMillis(hours);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(timeMillis);
            timeMillis -= TimeUnit.MINUTES.toMillis(minutes);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(timeMillis);
            timeMillis -= TimeUnit.SECONDS.toMillis(seconds);

            // The leftover rounds seconds up only when above 500 ms, so 2,600 ms becomes "3 sec"
            // while exactly 500 stays down.
            if (timeMillis > 500) {
                seconds++;
            }

            StringBuilder sb = new StringBuilder(64);
            // Only the largest nonzero unit is shown, with hours also showing minutes: 3,723,600
            // ms (1 h 2 min 3.6 s) prints "1 h 2 min", and zero gives an empty string.
            if (days > 0) {
                sb.append(days);
                sb.append(" day");
            } else if (hours > 0) {
                sb.append(hours);
                sb.append(" h ");
                sb.append(minutes);
                sb.append(" min");
            } else if (minutes > 0) {
                sb.append(minutes);
                sb.append(" min");
            } else if (seconds > 0) {
                sb.append(seconds);
                sb.append(" sec");
            }

            result = sb.toString();
        }

        return result;
    }

    /**
     * @param timeSeconds a time value in seconds
     */
    public static String formatClock(long timeSeconds) {
        // Splits whole seconds into parts, so 3725 prints "01:02:05"; hours are not capped at 24.
        long hours = 0;
        if (timeSeconds >= 3600) {
            hours = timeSeconds / 3600;
            timeSeconds -= hours * 3600;
        }
        long minutes = 0;
        if (timeSeconds >= 60) {
            minutes = timeSeconds / 60;
            timeSeconds -= minutes * 60;
        }
        long seconds = timeSeconds;

        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * @param time Time in 24-hour format like 13:55; 23:59 is treated as 24:00
     * @return Minutes as integer
     */
    public static int parseMinutes(String time) {
        // The 23:59 check runs before trimming, so padded input is not mapped; "13:55" gives 835
        // and "23:59" gives 1440, and input without a colon or with non-digit parts throws.
        if ("23:59".equals(time)) {
            time = "24:00";
        }

        time = time.trim();
        String[] values = time.split(":");
        int hours = Integer.parseInt(values[0]);
        int minutes = Integer.parseInt(values[1]);

        return hours * 60 + minutes;
    }

    public static String formatMinutes(int minutes) {
        // Inverse of parseMinutes: 95 gives "01:35" and 1440 gives "24:00".
        int hours = minutes / 60;
        minutes %= 60;

        return String.format("%02d:%02d", hours, minutes);
    }

    public static String convertTimeFormat(int value, String fromFormat, String toFormat) throws ParseException {
        int hours = value / 60;
        int minutes = value % 60;
        // Minutes round down to a quarter hour, so 608 becomes "10:00"; fromFormat must parse an
        // "HH:mm" shaped string or ParseException is thrown.
        int minutesInterval = (minutes / 15) * 15;
        String timeString = String.format("%02d:%02d", hours, minutesInterval);

        SimpleDateFormat sdf = createLocalFormat(fromFormat);
        Date timeDate = sdf.parse(timeString);

        sdf = createLocalFormat(toFormat);
        return sdf.format(timeDate);
    }

    public static String convertTimeOfDay(int value, String fromFormat, String toFormat) throws ParseException {
        String result;
        // 1440, the end of the day, becomes "23:59" without applying toFormat, matching what
        // parseMinutes maps to 1440.
        if (value == 1440) {
            result = "23:59";
        } else {
            int hours = value / 60;
            int minutes = value % 60;
            int minutesInterval = (minutes / 15) * 15;
            String timeString = String.format(Locale.US, "%02d:%02d", hours, minutesInterval);

            SimpleDateFormat sdf = createLocalFormat(fromFormat);
            Date timeDate = sdf.parse(timeString);

            sdf = createLocalFormat(toFormat);
            result = sdf.format(timeDate);
        }

        return result;
    }

    public String relativeDayLabel(String dateString) {
        String result;

        try {

            // Today's day and year are read in the device zone; any failure, including a string
            // parseUtc cannot read, lands in the catch and gives an empty label.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            c.setTimeZone(TimeZone.getDefault());

            int thisDay = c.get(Calendar.DAY_OF_YEAR);
            int thisWeek = c.get(Calendar.WEEK_OF_YEAR);
            int thisYear = c.get(Calendar.YEAR);

            Date date = parseUtc(dateString, "yyyy-MM-dd HH:mm:ss");

            c = Calendar.getInstance();
            c.setTimeInMillis(date.getTime());
            c.setTimeZone(TimeZone.getDefault());
            int day = c.get(Calendar.DAY_OF_YEAR);
            int week = c.get(Calendar.WEEK_OF_YEAR);
            int year = c.get(Calendar.YEAR);

            if (day == thisDay && year == thisYear) {
                result = context.getString(R.string.today);
            } else if (day == thisDay - 1 && year == thisYear) {
                result = context.getString(R.string.yesterday);
            } else if ((year == thisYear) && ((thisDay - day) <= 7)) {
                result = formatDate(date, "EEEE");                                  //e.g. "Monday"
            } else if (year == thisYear) {
                result = formatDate(date, "EEE, MMM dd");                           //e.g. "Tue, Sep 12"
            } else {
                result = formatDate(date, "MMM dd yyyy");                                    //e.g. "Nov 10 2012"
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    public Observable<Date> observeTime() {
        // The cached time, or the device clock when nothing is cached, is emitted first; concat
        // then subscribes to the server call, whose time is stored before it is emitted, and nulls
        // from either source are dropped.
        Observable<Date> cachedObservable = Observable.just(getCachedNow());
        AccountService service = ZangApp.getRestClient().create(AccountService.class);
        return Observable.concat(cachedObservable, service.getCurrentTime()
               .flatMap(response -> handleTimeResponse(response)))
               .filter(d -> isNotNull(d));
    }

    private Observable<Date> handleTimeResponse(TimeResponse response) {
        cacheNow(response.now);
        return Observable.just(response.now);
    }

    private static Boolean isNotNull(Date date) {
        return date != null;
    }

    private void cacheNow(Date date) {
        // Stored as Gson JSON under "now", written in the background by apply; getCachedNow reads
        // the same key.
        prefs.edit().putString("now", new Gson().toJson(date)).apply();
    }

    private Date getCachedNow() {
        String json = prefs.getString("now", null);
        Date result;
        if (json != null) {
            result = new Gson().fromJson(json, Date.class);
        } else {
            result = new Date();
        }

        return result;
    }
}
