/*
 * Checks which typeface LanguageManager returns under different default locales, reading each
 * font's family name through Robolectric's shadow.
 */
package eu.telridor.dragopet.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Locale.setDefault is process-wide, so the default from before the test is kept here and
	 * restored in tearDown.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	private static String font(Typeface typeface) {
		// The asserts compare this family name against the asset path constants.
		return shadowOf(typeface).getFontDescription().getFamilyName();
	}

	/** Job 23: both asset fonts in American English and outside the supported languages; in Polish the bones font is the default bold. */
	@Test
	public void fontsByTheLocalesLanguage() {
		for (Locale place : new Locale[] { Locale.US, Locale.FRANCE }) {
			Locale.setDefault(place);
			assertEquals(LanguageManager.FONT_BONES_PATH, font(LanguageManager.getBonesFont(context)));
			assertEquals(LanguageManager.FONT_ABADDON_PATH, font(LanguageManager.getAbbadonFont(context)));
		}
		Locale.setDefault(new Locale("pl", "PL"));
		// assertSame requires the platform's shared DEFAULT_BOLD object itself, not just an equal
		// typeface.
		assertSame(Typeface.DEFAULT_BOLD, LanguageManager.getBonesFont(context));
		assertEquals(LanguageManager.FONT_ABADDON_PATH, font(LanguageManager.getAbbadonFont(context)));
	}
}
