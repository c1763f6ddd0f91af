/*
 * Constants for this build of the app: preference keys, a drawable resource prefix, an achievement
 * text prefix, dragon counts and achievement ids. It also sets up and tears down the PPYSocial
 * SDK. initPPY configures the SDK for the China region, with zh_CN as the preferred language and a
 * skippable registration step. closePPY disposes the SDK, so it belongs after initPPY.
 */
package eu.telridor.dragopet.utilities;

import android.content.Context;

import com.papaya.social.PPYSNSRegion;
import com.papaya.social.PPYSocial;

public class DPVersion {
	
	public static final String MEMORY = ("eu.telridor.cn.dragopet.memory");
	public static final String SETTINGS = ("eu.telridor.cn.dragopet.settings");
	public static final String ONE_TIME = ("eu.telridor.cn.dragopet.one.time");
	public static final String UPDATE = ("eu.telridor.cn.dragopet.update.137");
	
	/**
	 * In the package:type/ form, so appending a drawable name gives a full resource name.
	 */
	public static final String DRAWABLE_PATH = "eu.telridor.cn.dragopet:drawable/";
	public static final String A_TEXT = "成就解鎖: ";
	
	public static final int DRAGON_LENGHT = 22;
	public static final int DRAGON_AVAILABILITY = 2138;
	
	public static final int AID_FC_BRONZE = 106;
	public static final int AID_FC_SILVER = 107;
	public static final int AID_FC_GOLD   = 108;
	
	public static final int AID_1DAY = 109;
	public static final int AID_3DAY = 110;
	public static final int AID_7DAY = 111;
	
	public static final int AID_BABY = 112;
	public static final int AID_TEEN = 113;
	public static final int AID_ADULT = 114;
	
	public static void initPPY(Context c) {
		PPYSocial.initWithConfig(c, new PPYSocial.Config() {
			
			@Override
			public PPYSNSRegion getSNSRegion () {
				return PPYSNSRegion.CHINA;
			}
			
			@Override
			public String getPreferredLanguage() {
				return "zh_CN";
			}
			
			@Override
			public boolean isSkipEnabledInRegistration() {
				return true;
			}
			

			@Override
			public String getChinaApiKey() {
				return "YOUR_CHINA_API_KEY";
			}

			@Override
			public String getApiKey() {
				return "YOUR_API_KEY";
			}
		});
	}
	
	/**
	 * The context argument is not used.
	 */
	public static void closePPY(Context c) {
		PPYSocial.dispose();
	}
}
