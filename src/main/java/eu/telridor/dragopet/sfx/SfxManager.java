/*
 * Collects, as string constants, the relative file paths of the game's music tracks and sound
 * effects. They are grouped into game-over and background music, baby, teen and adult dragon
 * sounds, egg sounds, and sounds shared across stages. It holds no state and no methods; other
 * code reads the constants and loads the files they name.
 */
package eu.telridor.dragopet.sfx;

/**
 * 
 * Sfx Manager Class
 * 
 */
public class SfxManager {

	/**
	 * The tag value is the string "MusicManager", so log output from code using this constant
	 * appears under that name.
	 */
	public static final String TAG = "MusicManager";

	/**
	 * Paths are relative with no leading slash; the game-over track sits in the music folder, not
	 * under sounds.
	 */
	public static final String GAME_OVER_SOUND_PATH = "music/music_game_over.mp3";
	/**
	 * The baby, teen and adult sets repeat the same eight file names in separate folders, so code
	 * that changes stage must switch between whole constant sets; the happiness constants point to
	 * files named sound_playing.
	 */
	public static final String BABY_SOUND_YAWNING_PATH = "sounds/baby/sound_yawning.mp3";
	public static final String BABY_SOUND_VACCINATING_PATH = "sounds/baby/sound_vaccinating.mp3";
	public static final String BABY_SOUND_HAPPINESS_PATH = "sounds/baby/sound_playing.mp3";
	public static final String BABY_SOUND_SNEEZING_PATH = "sounds/baby/sound_sneezing.mp3";
	public static final String BABY_SOUND_REFUSING_PATH = "sounds/baby/sound_refusing.mp3";
	public static final String BABY_SOUND_DISCIPLINE_PATH = "sounds/baby/sound_discipline.mp3";
	public static final String BABY_SOUND_SMILE1_PATH = "sounds/baby/sound_smile1.mp3";
	public static final String BABY_SOUND_SMILE2_PATH = "sounds/baby/sound_smile2.mp3";
	/**
	 * These four sit in the others folder beside the egg sounds; the hygiene constant names
	 * sound_shower.
	 */
	public static final String SOUND_CLEANING_PATH = "sounds/others/sound_cleaning.mp3";
	public static final String SOUND_NIGHT_PATH = "sounds/others/sound_night.mp3";
	public static final String SOUND_HYGIENE_PATH = "sounds/others/sound_shower.mp3";
	public static final String SOUND_WHIP_PATH = "sounds/others/sound_whip.mp3";

	/**
	 * Egg sound names lack the _PATH suffix of the other constants but hold the same kind of
	 * relative path; the fan constant names sound_cooler.
	 */
	public static final String EGG_SOUND_FAN = "sounds/others/sound_cooler.mp3";
	public static final String EGG_SOUND_OVEN = "sounds/others/sound_oven.mp3";
	public static final String EGG_SOUND_HATCHING = "sounds/others/sound_hatching.mp3";

	public static final String TEEN_SOUND_YAWNING_PATH = "sounds/teen/sound_yawning.mp3";
	public static final String TEEN_SOUND_VACCINATING_PATH = "sounds/teen/sound_vaccinating.mp3";
	public static final String TEEN_SOUND_HAPPINESS_PATH = "sounds/teen/sound_playing.mp3";
	public static final String TEEN_SOUND_SNEEZING_PATH = "sounds/teen/sound_sneezing.mp3";
	public static final String TEEN_SOUND_REFUSING_PATH = "sounds/teen/sound_refusing.mp3";
	public static final String TEEN_SOUND_DISCIPLINE_PATH = "sounds/teen/sound_discipline.mp3";
	public static final String TEEN_SOUND_SMILE1_PATH = "sounds/teen/sound_smile1.mp3";
	public static final String TEEN_SOUND_SMILE2_PATH = "sounds/teen/sound_smile2.mp3";

	public static final String ADULT_SOUND_YAWNING_PATH = "sounds/adult/sound_yawning.mp3";
	public static final String ADULT_SOUND_VACCINATING_PATH = "sounds/adult/sound_vaccinating.mp3";
	public static final String ADULT_SOUND_HAPPINESS_PATH = "sounds/adult/sound_playing.mp3";
	public static final String ADULT_SOUND_SNEEZING_PATH = "sounds/adult/sound_sneezing.mp3";
	public static final String ADULT_SOUND_REFUSING_PATH = "sounds/adult/sound_refusing.mp3";
	public static final String ADULT_SOUND_DISCIPLINE_PATH = "sounds/adult/sound_discipline.mp3";
	public static final String ADULT_SOUND_SMILE1_PATH = "sounds/adult/sound_smile1.mp3";
	public static final String ADULT_SOUND_SMILE2_PATH = "sounds/adult/sound_smile2.mp3";

	/**
	 * Three numbered tracks plus a separate main-menu track, all in the music folder.
	 */
	public static final String MUSIC_1_PATH = "music/music_1.mp3";
	public static final String MUSIC_2_PATH = "music/music_2.mp3";
	public static final String MUSIC_3_PATH = "music/music_3.mp3";
	public static final String MUSIC_MENU_PATH = "music/main_menu.mp3";
	/**
	 * Common sounds are not tied to a stage; the feeding constant names sound_eating and the
	 * camera constant names sound_camera_snapshot.
	 */
	public static final String COMMON_SOUND_PURR_PATH = "sounds/common/sound_purr.mp3";
	public static final String COMMON_SOUND_WOLF_PATH = "sounds/common/sound_wolf.mp3";
	public static final String COMMON_SOUND_OWL_PATH = "sounds/common/sound_owl.mp3";
	public static final String COMMON_SOUND_FEEDING_PATH = "sounds/common/sound_eating.mp3";
	public static final String COMMON_SOUND_WHOOSH_PATH = "sounds/common/sound_whoosh.mp3";
	public static final String COMMON_SOUND_SNORING_PATH = "sounds/common/sound_snoring.mp3";
	public static final String COMMON_SOUND_BALL_PATH = "sounds/common/sound_ball.mp3";
	public static final String COMMON_SOUND_WHISTLE_PATH = "sounds/common/sound_whistle.mp3";
	public static final String COMMON_SOUND_CAMERA_PATH = "sounds/common/sound_camera_snapshot.mp3";

}
