package businesshours;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/** The time of day in minutes that the for-you cards' periods (ForYouPeriod) compare against. */
public class MinutesOfDayTest {

    @Test
    public void countsMinutesSinceMidnightInTheDefaultZone() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
            Calendar calendar = Calendar.getInstance();
            calendar.set(2026, Calendar.DECEMBER, 15, 13, 45, 59);
            assertEquals(13 * 60 + 45, MinutesOfDayKt.minutesOfDay(calendar.getTime()));
            calendar.set(2026, Calendar.DECEMBER, 15, 0, 0, 0);
            assertEquals(0, MinutesOfDayKt.minutesOfDay(calendar.getTime()));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
