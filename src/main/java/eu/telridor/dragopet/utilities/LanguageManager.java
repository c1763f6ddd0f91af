/*
 * Picks typefaces from the default locale's language code. isSupported and the two check methods
 * each do a case-insensitive scan of one code array, and the font getters combine them. A
 * supported code loads the asset font only if it is on that font's list, and gets DEFAULT_BOLD
 * otherwise. An unsupported code always loads the asset font.
 */
package eu.telridor.dragopet.utilities;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Locale;

public class LanguageManager {

	
	public static final String TAG                  = "LanguageManager";
	/**
	 * Locale.getLanguage returns lowercase codes such as "de", which match these uppercase entries
	 * only because every comparison uses equalsIgnoreCase.
	 */
	public static final String[] LANGS_SUPPORTED    = {"EN","PL","NL","PT","IT","DE"};
	public static final String FONT_BONES_PATH      = "fonts/dragon_bones_bold.ttf";
	public static final String FONT_ABADDON_PATH    = "fonts/dragon_abbadon.ttf";
	public static final String[] LANGS_BONES        = {"EN"};
	public static final String[] LANGS_ABBADON      = {"EN","PL","NL","PT","IT","DE"};
	
	/**
	 * Matches on the default locale's language code. LANGS_ABBADON equals
	 * LANGS_SUPPORTED, so every path here loads the asset font.
	 */
	public static Typeface getAbbadonFont(Context c) {
		Typeface tf;
		String currentLang = Locale.getDefault().getLanguage();
		boolean isSupported = isSupported(currentLang);
		if(isSupported) {
			boolean onAbbadonList = checkOnAbbadonList(currentLang);
			if(onAbbadonList) {
				tf = Typeface.createFromAsset(c.getAssets(), FONT_ABADDON_PATH);
			} else {
				tf = Typeface.DEFAULT_BOLD;
			}
		} else {
			tf = Typeface.createFromAsset(c.getAssets(), FONT_ABADDON_PATH);
		}
		return tf;
	}
	
	/**
	 * Unsupported or empty language codes get the asset font. Supported codes outside LANGS_BONES,
	 * such as PL or DE, get DEFAULT_BOLD.
	 */
	public static Typeface getBonesFont(Context c) {
		Typeface tf;
		String currentLang = Locale.getDefault().getLanguage();
		boolean isSupported = isSupported(currentLang);
		if(isSupported) {
			// Example: with locale "de", isSupported is true but checkOnBonesList is false, giving
			// DEFAULT_BOLD; with "fr", isSupported is false and the bones asset font is loaded.
			boolean onBonesList = checkOnBonesList(currentLang);
			if(onBonesList) {
				tf = Typeface.createFromAsset(c.getAssets(), FONT_BONES_PATH);
			} else {
				tf = Typeface.DEFAULT_BOLD;
			}
		} else {
			tf = Typeface.createFromAsset(c.getAssets(), FONT_BONES_PATH);
		}
		return tf;
	}
	
	/**
	 * lang is the receiver of equalsIgnoreCase, so null throws NullPointerException; an empty
	 * string matches no entry and returns false.
	 */
	public static boolean isSupported(String lang) {
		boolean ret = false; 
		for(String ls:LANGS_SUPPORTED) {
			if(lang.equalsIgnoreCase(ls)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static boolean checkOnBonesList(String currentLang) {
		boolean ret = false;
		for(String it:LANGS_BONES) {
			if(currentLang.equalsIgnoreCase(it)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	public static boolean checkOnAbbadonList(String currentLang) {
		boolean ret = false;
		for(String it:LANGS_ABBADON) {
			if(currentLang.equalsIgnoreCase(it)) {
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * The context is not used; this checks the default locale's language.
	 */
	public static boolean isSupported(Context c) {
		boolean ret = false; 
		String currLan = Locale.getDefault().getLanguage();
		for(String ls:LANGS_SUPPORTED) {
			if(currLan.equalsIgnoreCase(ls)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	
	/**
	 * Gives the same result as checkOnAbbadonList on the default locale's language; the context is
	 * not used.
	 */
	public static boolean isOnAbbadonList(Context c) {
		boolean ret = false;
		String currLan = Locale.getDefault().getLanguage();
		for(String it:LANGS_ABBADON) {
			if(currLan.equalsIgnoreCase(it)) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	

}
