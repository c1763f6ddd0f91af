package eu.telridor.dragopet.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;
import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SleepTimeTest {

	/**
	 * isNight for the window built from the clock's minute m, with the time zone set so that the
	 * clock reads 12:m; asked again if the minute turns meanwhile.
	 */
	private static boolean nightAtNoon(IntFunction<String> window) {
		TimeZone zone = TimeZone.getDefault();
		try {
			while (true) {
				long now = System.currentTimeMillis();
				int shift = 12 - (int) (now / 3600000L % 24);
				TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT" + (shift > 0 ? "-" : "+") + Math.abs(shift)));
				boolean night = SleepTime.isNight(new SleepTime(window.apply(720 + (int) (now / 60000L % 60))));
				if (System.currentTimeMillis() / 60000L == now / 60000L) {
					return night;
				}
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	private static String at(int minuteOfDay) {
		return String.format("%02d:%02d", minuteOfDay / 60 % 24, minuteOfDay % 60);
	}

	/** A window within one day: its start minute is night, its end minute day. */
	@Test
	public void sameDayWindow() {
		assertTrue(nightAtNoon(now -> "10:00-14:00"));
		assertFalse(nightAtNoon(now -> "13:00-16:00"));
		assertFalse(nightAtNoon(now -> "08:00-11:00"));
		assertTrue(nightAtNoon(now -> at(now) + "-14:00"));
		assertFalse(nightAtNoon(now -> at(now + 1) + "-14:00"));
		assertFalse(nightAtNoon(now -> "10:00-" + at(now)));
		assertTrue(nightAtNoon(now -> "10:00-" + at(now + 1)));
	}

	/** A window over midnight, or with equal hours: both boundary minutes are night. */
	@Test
	public void windowOverMidnight() {
		assertTrue(nightAtNoon(now -> "11:00-10:00"));
		assertFalse(nightAtNoon(now -> new SleepTime().toString()));
		assertTrue(nightAtNoon(now -> "20:00-" + at(now)));
		assertFalse(nightAtNoon(now -> "20:00-" + at(now - 1)));
		assertTrue(nightAtNoon(now -> at(now) + "-07:00"));
		assertFalse(nightAtNoon(now -> at(now + 1) + "-07:00"));
		assertTrue(nightAtNoon(now -> at(now) + "-" + at(now)));
	}

	/** The hour arrows move one end; past a span of 6 or 12 hours the other end follows. */
	@Test
	public void hourArrowsKeepTheSpan() {
		SleepTime time = new SleepTime();
		assertEquals("22:58-07:00", time.toString());
		for (int i = 0; i < 4; i++) {
			time.changeHourFrom(1);
		}
		assertEquals("02:58-07:00", time.toString());
		time.changeHourFrom(1);
		assertEquals("03:58-08:00", time.toString());

		time = new SleepTime(new SleepTime().toString());
		time.changeHourFrom(-1);
		time.changeHourFrom(-1);
		assertEquals("20:58-07:00", time.toString());
		time.changeHourFrom(-1);
		assertEquals("19:58-06:00", time.toString());

		time = new SleepTime();
		time.changeHourTo(1);
		time.changeHourTo(1);
		assertEquals("22:58-09:00", time.toString());
		time.changeHourTo(1);
		assertEquals("23:58-10:00", time.toString());
		time.changeHourTo(-1);
		assertEquals("23:58-09:00", time.toString());
	}

	/** The minute arrows wrap into the hour; at the span's limit the end minute copies the start. */
	@Test
	public void minuteArrowsCarryIntoTheHour() {
		SleepTime time = new SleepTime();
		time.changeMinutesFrom(1);
		assertEquals("22:59-07:00", time.toString());
		time.changeMinutesFrom(1);
		assertEquals("23:00-07:00", time.toString());
		time.changeMinutesTo(-1);
		assertEquals("23:00-06:59", time.toString());
		time.changeMinutesTo(1);
		assertEquals("23:00-07:00", time.toString());

		time = new SleepTime("21:30-07:00");
		time.changeHourFrom(-1);
		time.changeHourFrom(-1);
		time.changeMinutesFrom(1);
		assertEquals("19:31-07:31", time.toString());
	}
}
