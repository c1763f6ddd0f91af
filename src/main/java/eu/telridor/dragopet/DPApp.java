/*
 * Holds the app's audio in static fields: one AndroidAudio, four looping Music tracks, and Sound
 * effects grouped by growth stage, soccer, Halloween and single actions. loadAudio or
 * loadStadiumSounds must create the AndroidAudio before any other loader runs. The loadMusicN
 * methods skip silently when it is missing, but the soccer, Halloween and single-sound loaders
 * call it directly and throw. Other code reads the results through static getters, and the
 * setMusicN methods only fill an empty music slot. The screen size and density fields are public
 * with defaults and are not written in this class.
 */
package eu.telridor.dragopet;

import android.app.Activity;
import android.app.Application;

import eu.telridor.dragopet.sfx.AndroidAudio;
import eu.telridor.dragopet.sfx.Music;
import eu.telridor.dragopet.sfx.Sound;

public class DPApp extends Application
{
	public static final String TAG    = "DragoPetApplication";
	/**
	 * Stays 0 until code outside this class assigns it; screenHeight does the same, and screenDpi
	 * starts at 1.0f.
	 */
	public static int screenWidth     = 0;
	public static int screenHeight    = 0;
	public static float screenDpi     = 1.0f;
	private static Music music0       = null;
	private static Music music1       = null;
	private static Music music2       = null;
	private static Music music3       = null;
	
	private static AndroidAudio audio = null;
	private static Sound soundPurr    = null;
	private static Sound soundFeeding = null;
	private static Sound soundShower  = null;
	private static Sound soundCleaning= null;
	private static Sound soundSnoring = null;
	private static Sound soundNight   = null;
	private static Sound soundWhip    = null;
	
	/**
	 * Is -1 until loadStadiumSounds runs, then holds the stage code whose sound set was requested,
	 * or 0 if that load threw a NullPointerException.
	 */
	private static int stadiumSounds = -1;
	private static Sound soundSneezing    = null;
	private static Sound soundYawning     = null;
	private static Sound soundDiscipline  = null;
	private static Sound soundHappiness   = null;
	private static Sound soundVaccinating = null;
	private static Sound soundRefusing    = null;
	private static Sound soundSmile1      = null;
	private static Sound soundSmile2      = null;
	
	private static Sound soundBall       = null;
	private static Sound soundCamera     = null;
	private static Sound soundWhistle    = null;
	private static Sound soundWhoosh     = null;
	
	private static Sound soundWolf       = null;
	private static Sound soundOwl        = null;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
	}
	
	@Override
	public void onTerminate() 
	{
		super.onTerminate();
	}

	/**
	 * Builds a new AndroidAudio on every call and replaces any earlier one, whereas
	 * loadStadiumSounds only creates one when none exists.
	 */
	public static void loadAudio(Activity activity)
	{
		audio = new AndroidAudio(activity);
	}
	
	/**
	 * With no audio object this does nothing, so music0 keeps its previous value; any
	 * RuntimeException from creating the track or setting looping is swallowed, which can leave
	 * music0 assigned but not looping.
	 */
	public static void loadMusic0(String path)
	{
		try
		{
			if(audio != null)
			{
				music0 = audio.newMusic(path);
				music0.setLooping(true);
			}
		}
		catch (RuntimeException re) 
		{ }
	}
	
	/**
	 * Same pattern as loadMusic0 for slot 1; loadMusic2 and loadMusic3 do the same for slots 2 and
	 * 3.
	 */
	public static void loadMusic1(String path)
	{
		try
		{
			if(audio != null)
			{
				music1 = audio.newMusic(path);
				music1.setLooping(true);
			}
		}
		catch (RuntimeException re) 
		{ }
	}
	
	public static void loadMusic2(String path)
	{
		try
		{
			if(audio != null)
			{
				music2 = audio.newMusic(path);
				music2.setLooping(true);
			}
		}
		catch (RuntimeException re) 
		{ }
	}
	
	public static void loadMusic3(String path)
	{
		try
		{
			if(audio != null)
			{
				music3 = audio.newMusic(path);
				music3.setLooping(true);
			}
		}
		catch (RuntimeException re) 
		{ }
	}
	
	/**
	 * Replaces all eight stage sounds with files from the folder the stage code selects. Per the
	 * inline comments, 666090003 loads the adult folder and 666090002 the teen folder. For
	 * example, stadium 666090002 loads the teen files, and getStadiumSounds then returns
	 * 666090002.
	 */
	public static void loadStadiumSounds(Activity activity, int stadium)
	{
		// Creating audio only when it is missing lets this run before loadAudio has been called.
		if(audio == null) audio = new AndroidAudio(activity);
		
		// stadiumSounds is set before the files load, so if a NullPointerException comes midway it
		// becomes 0 while the sounds already assigned stay in place.
		try
		{
			// adult stadium
			if(stadium == 666090003) 
			{
				stadiumSounds = stadium;
				soundSneezing    = audio.newSound("sounds/adult/sound_sneezing.mp3");
				soundYawning     = audio.newSound("sounds/adult/sound_yawning.mp3");
				soundDiscipline  = audio.newSound("sounds/adult/sound_discipline.mp3");
				soundHappiness   = audio.newSound("sounds/adult/sound_playing.mp3");
				soundVaccinating = audio.newSound("sounds/adult/sound_vaccinating.mp3");
				soundRefusing    = audio.newSound("sounds/adult/sound_refusing.mp3");
				soundSmile1      = audio.newSound("sounds/adult/sound_smile1.mp3");
				soundSmile2      = audio.newSound("sounds/adult/sound_smile2.mp3");
			}
			// teen stadium
			else if(stadium == 666090002) 
			{
				stadiumSounds = stadium;
				soundSneezing    = audio.newSound("sounds/teen/sound_sneezing.mp3");
				soundYawning     = audio.newSound("sounds/teen/sound_yawning.mp3");
				soundDiscipline  = audio.newSound("sounds/teen/sound_discipline.mp3");
				soundHappiness   = audio.newSound("sounds/teen/sound_playing.mp3");
				soundVaccinating = audio.newSound("sounds/teen/sound_vaccinating.mp3");
				soundRefusing    = audio.newSound("sounds/teen/sound_refusing.mp3");
				soundSmile1      = audio.newSound("sounds/teen/sound_smile1.mp3");
				soundSmile2      = audio.newSound("sounds/teen/sound_smile2.mp3");
			}
			else // IN BABY
			{
				// Every other value lands here, for example 666090001, 0 or -1, and stadiumSounds
				// records that value even though the baby files are loaded.
				stadiumSounds = stadium;
				soundSneezing    = audio.newSound("sounds/baby/sound_sneezing.mp3");
				soundYawning     = audio.newSound("sounds/baby/sound_yawning.mp3");
				soundDiscipline  = audio.newSound("sounds/baby/sound_discipline.mp3");
				soundHappiness   = audio.newSound("sounds/baby/sound_playing.mp3");
				soundVaccinating = audio.newSound("sounds/baby/sound_vaccinating.mp3");
				soundRefusing    = audio.newSound("sounds/baby/sound_refusing.mp3");
				soundSmile1      = audio.newSound("sounds/baby/sound_smile1.mp3");
				soundSmile2      = audio.newSound("sounds/baby/sound_smile2.mp3");
			}
		}
		catch(NullPointerException napoexc) { stadiumSounds = 0; }
	}
	
	/**
	 * Has no null check or catch, so calling it before the audio object exists throws a
	 * NullPointerException to the caller; loadHalloweenSounds behaves the same.
	 */
	public static void loadSoccerSounds()
	{
		soundBall       = audio.newSound("sounds/common/sound_ball.mp3");
		soundCamera     = audio.newSound("sounds/common/sound_camera_snapshot.mp3");
		soundWhoosh     = audio.newSound("sounds/common/sound_whoosh.mp3");
		soundWhistle    = audio.newSound("sounds/common/sound_whistle.mp3");
	}
	
	public static void loadHalloweenSounds()
	{
		soundWolf       = audio.newSound("sounds/common/sound_wolf.mp3");
		soundOwl        = audio.newSound("sounds/common/sound_owl.mp3");
	}
	
	/**
	 * This loader and the six after it each make a fresh Sound on every call and overwrite the
	 * field, so calling one twice drops the first Sound object.
	 */
	public static void loadSoundPurr()
	{
		soundPurr = audio.newSound("sounds/common/sound_purr.mp3");
	}
	
	public static void loadSoundFeeding()
	{
		soundFeeding = audio.newSound("sounds/common/sound_eating.mp3");
	}
	
	public static void loadSoundShower()
	{
		soundShower = audio.newSound("sounds/others/sound_shower.mp3");
	}
	
	public static void loadSoundCleaning()
	{
		soundCleaning = audio.newSound("sounds/others/sound_cleaning.mp3");
	}
	
	public static void loadSoundSnoring()
	{
		soundSnoring = audio.newSound("sounds/common/sound_snoring.mp3");
	}
	
	public static void loadSoundNight()
	{
		soundNight = audio.newSound("sounds/others/sound_night.mp3");
	}
	
	public static void loadSoundWhip()
	{
		soundWhip = audio.newSound("sounds/others/sound_whip.mp3");
	}
	
	public static AndroidAudio getAudio()
	{
		return audio;
	}
	
	/**
	 * These getters return null for any sound or track whose loader has not run, or whose load
	 * failed before the assignment.
	 */
	public static Music getMusic0() { return music0; }
	public static Music getMusic1() { return music1; }
	public static Music getMusic2() { return music2; }
	public static Music getMusic3() { return music3; }
	public static Sound getSoundPurr() { return soundPurr; }
	public static Sound getSoundFeeding() { return soundFeeding; }
	public static Sound getSoundCleaning() { return soundCleaning; }
	public static Sound getSoundSnoring() { return soundSnoring; }
	public static Sound getSoundNight() { return soundNight; }
	public static Sound getSoundWhip() { return soundWhip; }
	public static Sound getSoundShower() { return soundShower; }
	public static String getTag() { return TAG; }
	
	/**
	 * Lets callers compare the loaded stage with the current one; -1 means no stage set has been
	 * requested yet.
	 */
	public static int getStadiumSounds() { return stadiumSounds; }
	public static Sound getSoundSneezing() { return soundSneezing; }
	public static Sound getSoundYawning() { return soundYawning; }
	public static Sound getSoundDiscipline() { return soundDiscipline; }
	public static Sound getSoundHappiness() { return soundHappiness; }
	public static Sound getSoundVaccinating() { return soundVaccinating; }
	public static Sound getSoundRefusing() { return soundRefusing; }
	public static Sound getSoundSmile1() { return soundSmile1; }
	public static Sound getSoundSmile2() { return soundSmile2; }
	
	public static Sound getSoundBall()    { return soundBall; }
	public static Sound getSoundCamera()  { return soundCamera; }
	public static Sound getSoundWhistle() { return soundWhistle; }
	public static Sound getSoundWhoosh()  { return soundWhoosh; }
	
	public static Sound getSoundWolf() { return soundWolf; }
	public static Sound getSoundOwl()  { return soundOwl; }
	
	/**
	 * Accepts m0 only when the slot is empty and m0 is not null, so a loaded track is never
	 * replaced here; loadMusic0 can still overwrite it.
	 */
	public static void setMusic0(Music m0) 
	{
		if(music0 == null && m0 != null)
		{ music0 = m0; }
	}
	
	public static void setMusic1(Music m1) 
	{
		if(music1 == null && m1 != null)
		{ music1 = m1; }
	}
	
	public static void setMusic2(Music m2) 
	{
		if(music2 == null && m2 != null)
		{ music2 = m2; }
	}
	
	public static void setMusic3(Music m3) 
	{
		if(music3 == null && m3 != null)
		{ music3 = m3; }
	}
}
