/*
 * Shows a centred, cancelable dialog about the pet dragon, holding a flipper of pages: page 0 is
 * where every back button returns, and the other pages are reached through section buttons. Every
 * button goes through one shared click listener, which vibrates through the owning activity and
 * calls switchPage. switchPage moves the flipper and rebuilds the chosen page on each switch. The
 * parameters and items pages read their values at that moment from the activity's game, its
 * progress bars and GameMemory.
 */
package eu.telridor.dragopet.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.DragonPetActivity;
import eu.telridor.dragopet.game.Dragon;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.utilities.VibratorController;
import eu.telridor.dragopet.view.ExViewFlipper;
import eu.telridor.dragopet.view.IconVerticalProgressBar;

/**
 * Keeps the owning DragonPetActivity, which is the source of every value shown and also supplies
 * the vibrator.
 */
public class DialogDragonInfo extends Dialog {
	
	/**
	 * Set in initComponents. Its child index is the page number that switchPage and the click
	 * listener use.
	 */
	private ExViewFlipper flipper = null;
	private DragonPetActivity activity = null;
	
	/**
	 * Constructing the dialog is enough to display it, because initDialog ends by calling show().
	 * No page is prepared until a button calls switchPage.
	 */
	public DialogDragonInfo(DragonPetActivity activity) {
		super(activity);
		this.activity = activity;
		this.initDialog();
	}

	private void initDialog() {
		this.getWindow().setGravity(Gravity.CENTER);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The layout must be set before initComponents, because findViewById searches this content
		// view.
		this.setContentView(R.layout.dialog_dragon_info);
		this.setCancelable(true);
		this.initComponents();
		this.show();
	}
	
	/**
	 * All nine buttons share clickListener. That field is already set here, because instance
	 * initializers run before the constructor body calls initDialog.
	 */
	private void initComponents() {
		flipper = (ExViewFlipper) findViewById(R.id.dialog_dragon_info_flipper);
		((Button) this.findViewById(R.id.dialog_dragon_info_params_back_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_stats_back_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_skills_back_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_items_back_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_close_button)).setOnClickListener(clickListener);
		
		((Button) this.findViewById(R.id.dialog_dragon_info_params_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_stats_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_skills_button)).setOnClickListener(clickListener);
		((Button) this.findViewById(R.id.dialog_dragon_info_items_button)).setOnClickListener(clickListener);
	}
	
	/**
	 * Shows flipper child pageId, then runs the prepare method for page 1, 2, 3 or 4; page 0 has
	 * no prepare step. Texts are rebuilt on every switch, not cached.
	 */
	public void switchPage(int pageId) {
		if(flipper != null || pageId >= flipper.getChildCount()) {
			flipper.setDisplayedChild(pageId);
			switch (pageId) {
				case 1: this.prepareParamsView(); break;
				case 2: this.prepareStatsView();  break;
				case 3: this.prepareSkillsView(); break;
				case 4: this.prepareItemsView();  break;
				default:
					break;
			}
		}
	}
	
	private void prepareParamsView() {
		float weight = 0;
		float height = 0;
		// Weight and height use one formula per growth stage. Each result is cut to one decimal by
		// (int)(x * 10) / 10f, which truncates rather than rounds.
		float scale = activity.getGame().getDragon().getDragonScale();
		int stadium = activity.getGame().getDragon().getDragonStadium();
		String name = activity.getGame().getDragon().getDragonName();
		String stadiumName = "";
		// Any stadium value other than these three leaves stadiumName empty and both measures at
		// 0. Baby example: scale 0.35 gives 315 * 0.75 = 236.25, shown as 236.2, and 1.5 * 0.75 =
		// 1.125, shown as 1.1.
		if(stadium == 666090001) {
			stadiumName = activity.getString(R.string.baby_dragon);
			weight = (int)((315.0f * (0.4f + scale) * 10)) / 10f;
			height = (int)((1.5f * (0.4f + scale) * 10)) / 10f;
		} else if(stadium == 666090002) {
			stadiumName = activity.getString(R.string.teen_dragon);
			// Teen measures are linear in scale: scale 1.0 gives 551.25, truncated to 551.2, and
			// 2.625, truncated to 2.6.
			weight = (int)((551.25f * scale * 10)) / 10f;
			height = (int)((2.625f * scale * 10)) / 10f;
		} else if(stadium == 666090003) {
			stadiumName = activity.getString(R.string.adult_dragon);
			// Adult measures start at 1047.375 and 4.9874997 when scale equals
			// DRAGON_ADULT_SCALE_MIN, shown as 1047.3 and 4.9. They then grow by 2245 and 6 per
			// unit of scale above that minimum.
			weight = (int)((1047.375f + (scale - Dragon.DRAGON_ADULT_SCALE_MIN) * 2245) * 10)
					/ 10f;
			height = (int)((4.9874997f + (scale - Dragon.DRAGON_ADULT_SCALE_MIN) * 6) * 10)
					/ 10f;
		}
		// The four need percentages are taken from the activity's progress bars, not from the
		// Dragon object, so they mirror the bars' current progress.
		float hungerPercentage = getPercentage(activity.getHungerProgressBar());
		float disciplinePercentage = getPercentage(activity.getDisciplineProgressBar());
		float happinessPercentage = getPercentage(activity.getHappinessProgressBar());
		float hygienePercentage = getPercentage(activity.getHygieneProgressBar());
		// Age is the current epoch time in milliseconds minus the long that GameMemory holds under
		// this key.
		long miliAge = System.currentTimeMillis() - GameMemory.getLongValue(activity,
				"71d80s06");
		String age = prepareAgeString(miliAge);
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_name_text)).setText(
				new StringBuilder(activity.getString(R.string.name)).append(" ").append(name).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_stadium_text)).setText(
				new StringBuilder(activity.getString(R.string.stadium)).append(" ")
				.append(stadiumName).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_age_text)).setText(
				new StringBuilder(activity.getString(R.string.age)).append(" ")
				.append(age).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_weight_text)).setText(
				new StringBuilder(activity.getString(R.string.weight)).append(" ")
				.append(weight).append(" ")
				.append(activity.getString(R.string.weight_metrics)).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_height_text)).setText(
				new StringBuilder(activity.getString(R.string.height)).append(" ")
				.append(height).append(" ")
				.append(activity.getString(R.string.height_metrics)).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_hunger_text)).setText(
				new StringBuilder(activity.getString(R.string.hunger)).append(" ")
				.append(hungerPercentage).append("%").toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_discipline_text)).setText(
				new StringBuilder(activity.getString(R.string.discipline)).append(" ")
				.append(disciplinePercentage).append("%").toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_happiness_text)).setText(
				new StringBuilder(activity.getString(R.string.happiness)).append(" ")
				.append(happinessPercentage).append("%").toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_params_hygiene_text)).setText(
				new StringBuilder(activity.getString(R.string.hygiene)).append(" ")
				.append(hygienePercentage).append("%").toString());
	}
	
	private void prepareStatsView() {
	}
	
	private void prepareSkillsView() {
		
	}
	
	private void prepareItemsView() {
		// Steaks are always labelled unlimited. The other three foods show the game's count over
		// the matching Dragon limit, as count/limit.
		int burgerCounter = activity.getGame().getBurgerAmount();
		int carrotsCounter = activity.getGame().getCarrotAmount();
		int watermellonCounter = activity.getGame().getWatermellonAmount();
		((TextView) this.findViewById(R.id.dialog_dragon_info_items_steaks_text)).setText(
				new StringBuilder(activity.getString(R.string.steaks)).append(" ")
				.append(activity.getString(R.string.unlimited)).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_items_carrots_text)).setText(
				new StringBuilder(activity.getString(R.string.carrots)).append(" ")
				.append(carrotsCounter).append("/").append(Dragon.FOOD_CARROT_LIMIT).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_items_burgers_text)).setText(
				new StringBuilder(activity.getString(R.string.burgers)).append(" ")
				.append(burgerCounter).append("/").append(Dragon.FOOD_BURGER_LIMIT).toString());
		((TextView) this.findViewById(R.id.dialog_dragon_info_items_watermellons_text)).setText(
				new StringBuilder(activity.getString(R.string.watermellons)).append(" ")
				.append(watermellonCounter).append("/").append(Dragon.FOOD_WATERMELLON_LIMIT).toString());
	}
	
	/**
	 * Splits milliseconds into whole days, hours, minutes and seconds, taking the remainder before
	 * each smaller unit. For 90061000 ms: 1 day leaves 3661000, 1 hour leaves 61000, 1 minute
	 * leaves 1000, then 1 second. Each number is followed directly by its unit string, with spaces
	 * only between the parts.
	 */
	private String prepareAgeString(long miliAge) {
		int days = (int)(miliAge / 86400000f);
		miliAge %= 86400000L;
		int hours = (int)(miliAge / 3600000f);
		miliAge %= 3600000L;
		int minutes = (int)(miliAge / 60000f);
		miliAge %= 60000L;
		int seconds = (int)(miliAge / 1000f);
		return new StringBuilder(String.valueOf(days)).append(activity.getString(R.string.days)).append(" ").append(
				String.valueOf(hours)).append(activity.getString(R.string.hours)).append(" ").append(
						String.valueOf(minutes)).append(activity.getString(R.string.minutes)).append(" ").append(
								String.valueOf(seconds)).append(activity.getString(R.string.seconds)).toString();
	}
	
	/**
	 * Treats a progress of 200 as full and truncates to one decimal: 150 gives 150 / 200 * 1000 =
	 * 750, then 75.0.
	 */
	private float getPercentage(IconVerticalProgressBar progressBar) {
		return (int)((progressBar.getProgress() / 200f * 1000)) / 10f;
	}
	
	/**
	 * One listener serves every button and dispatches on the view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The vibration runs on any click, before dispatch, so an id not listed below still
			// vibrates but does nothing else.
			if(activity != null) {
				activity.getVibrator().vibrate(VibratorController.TIME_BUTTON_VIBRATE);
			}
			// Close dismisses the dialog, each back button returns to page 0, and each section
			// button opens pages 1 to 4.
			if(view.getId() == R.id.dialog_dragon_info_close_button) {
				dismiss();
			} else if(view.getId() == R.id.dialog_dragon_info_items_back_button) {
				switchPage(0);
			}  else if(view.getId() == R.id.dialog_dragon_info_params_back_button) {
				switchPage(0);
			}  else if(view.getId() == R.id.dialog_dragon_info_skills_back_button) {
				switchPage(0);
			}  else if(view.getId() == R.id.dialog_dragon_info_stats_back_button) {
				switchPage(0);
			}  else if(view.getId() == R.id.dialog_dragon_info_params_button) {
				switchPage(1);
			}  else if(view.getId() == R.id.dialog_dragon_info_stats_button) {
				switchPage(2);
			}  else if(view.getId() == R.id.dialog_dragon_info_skills_button) {
				switchPage(3);
			}  else if(view.getId() == R.id.dialog_dragon_info_items_button) {
				switchPage(4);
			}
		}
	};
	
}
