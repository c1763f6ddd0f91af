/*
 * Binds the options screen's widgets from the activity's layout, styles them and makes them show
 * the activity's current volume, vibration, notification and name-change state. Toggle, dialog and
 * arrow buttons are wired to the activity's shared click listener, and the public methods here
 * open dialogs, reset settings or the game, and redraw the widgets afterwards. The seek bars push
 * volume changes to the activity while dragging and persist them on release. Dialogs are built on
 * demand and kept in fields so getters and cleanUp can reach them. The sleep-time dialog owns a
 * SleepTime that updateTime renders and getSleepTime exposes.
 */
package eu.telridor.dragopet.view;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import eu.telridor.cn.dragopet.R;

import eu.telridor.dragopet.activity.MainMenuActivity;
import eu.telridor.dragopet.memory.GameMemory;
import eu.telridor.dragopet.memory.GameSettings;
import eu.telridor.dragopet.notifications.NotificationProvider;
import eu.telridor.dragopet.service.DragoPetService;
import eu.telridor.dragopet.utilities.SleepTime;

public class OptionsScreenView {
	
	public static final String TAG = "ScreenOptions";
	
	private Dialog restartDialog = null;
	private Dialog sleepTimeDialog = null;
	private Dialog nameChangeDialog = null;
		
	private Button buttonVibrations = null;
	private Button buttonNotifications = null;
	private Button buttonRestart = null;
	private Button buttonRestartSettings = null;
	private Button buttonSleepTime = null;
	private Button buttonNameChange = null;
	/**
	 * Assigned only when the name dialog opens, so saveName, resetName and the text watcher all
	 * depend on openNameChangeDialog having run first.
	 */
	private Button buttonSaveNewName = null;
	
	private EditText nameText = null;
	
	private SeekBar seekMusic = null;
	private SeekBar seekSound = null;
	
	private TextView textMusic = null;
	private TextView textSound = null;
	private TextView timeFrom = null;
	private TextView timeTo = null;
	
	/**
	 * Null until the sleep-time dialog is opened and again after cleanUp, so getSleepTime returns
	 * null in those periods.
	 */
	private SleepTime sleepTime = null;

	private MainMenuActivity activity = null;
	
	/**
	 * initComponents must run before initListeners, because the listeners are attached to the
	 * fields it fills; findViewById returns null for an id missing from the current layout, and
	 * the later calls would then throw.
	 */
	public OptionsScreenView(MainMenuActivity activity) {
		this.activity = activity;
		initComponents();
		initListeners();
	}
	
	private void initComponents() {
		buttonNotifications = (Button)activity.findViewById(R.id.optionsNotificationsButton);
		buttonVibrations = (Button)activity.findViewById(R.id.optionsVibrationsButton);
		buttonRestart = (Button)activity.findViewById(R.id.optionsRestartButton);
		buttonRestartSettings = (Button)activity.findViewById(R.id.optionsRestartSettingsButton);
		buttonSleepTime = (Button)activity.findViewById(R.id.sleepTimeButton);
		buttonNameChange = (Button)activity.findViewById(R.id.nameChangeButton);
		
		seekMusic = (SeekBar)activity.findViewById(R.id.optionsMusicSeekBar);
		seekSound = (SeekBar)activity.findViewById(R.id.optionsSoundsSeekBar);
		
		textMusic = (TextView)activity.findViewById(R.id.optionsMusicText);
		textSound = (TextView)activity.findViewById(R.id.optionsSoundsText);
		
		activity.formatText(buttonNotifications);
		activity.formatText(buttonVibrations);
		activity.formatText(buttonRestart);
		activity.formatText(buttonRestartSettings);
		activity.formatText(buttonSleepTime);
		activity.formatText(buttonNameChange);
		activity.formatText(textMusic);
		activity.formatText(textSound);
		
		// Volumes are floats mapped onto a 0 to 100 progress scale, matching the division by 100f
		// in the listeners; a volume of 0.75 gives progress 75, and the cast truncates, so 0.999
		// gives 99.
		seekMusic.setProgress((int)(activity.getMusicVolume() * 100f));
		seekSound.setProgress((int)(activity.getSoundVolume() * 100f));
		
		// The normal board background marks an active option and the disabled board marks an
		// inactive one; updateComponents repeats these same checks.
		if(activity.getVibrationsMode()) {
			buttonVibrations.setBackgroundResource(R.drawable.board_normal);
		} else {
			buttonVibrations.setBackgroundResource(R.drawable.board_disabled_normal);
		}
		
		if(activity.getNotificationsMode()) {
			buttonNotifications.setBackgroundResource(R.drawable.board_normal);
		} else {
			buttonNotifications.setBackgroundResource(R.drawable.board_disabled_normal);
		}
		
		// Name change is offered only when the stored name-change flag is false and there is a
		// dragon or an egg; with neither, or with the flag set, the button is greyed and disabled.
		if(!GameMemory.getNameChangeValue(activity.getApplicationContext()) && (GameMemory.hasDragon(activity.getApplicationContext()) || GameMemory.hasEgg(activity.getApplicationContext()))) {
			buttonNameChange.setBackgroundResource(R.drawable.board_normal);
			buttonNameChange.setEnabled(true);
		} else {
			buttonNameChange.setBackgroundResource(R.drawable.board_disabled_normal);
			buttonNameChange.setEnabled(false);
		}
	}
	
	private void initListeners() {
		// This class does not react to these clicks itself; the activity's shared listener
		// receives all six.
		buttonVibrations.setOnClickListener(activity.getOnClickListener());
		buttonNotifications.setOnClickListener(activity.getOnClickListener());
		buttonSleepTime.setOnClickListener(activity.getOnClickListener());
		buttonNameChange.setOnClickListener(activity.getOnClickListener());
		buttonRestart.setOnClickListener(activity.getOnClickListener());
		buttonRestartSettings.setOnClickListener(activity.getOnClickListener());
		
		seekMusic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Writing only on release avoids a save for every drag step; the value read back
				// is the one onProgressChanged already stored in the activity.
				GameSettings.saveFloatValue(
						activity, 
						"set990101", 
						activity.getMusicVolume());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress 40 becomes a volume of 0.4.
				float val = progress / 100f;
				// If getMusic returns null the setVolume call throws, and the catch still records
				// the volume in the activity, so the new level is kept even with no music object.
				try {
					activity.getMusic().setVolume(val);
					activity.setMusicVolume(val);
				} catch (NullPointerException e) {
					activity.setMusicVolume(val);
				}
				
			}
			
		});
		
		seekSound.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				try {
					// Persists the new level, then plays a sample at it.
					GameSettings.saveFloatValue(
							activity, 
							"set990102", 
							activity.getSoundVolume());
					activity.getSoundTest().play(activity.getSoundVolume());
				} catch (NullPointerException e) {
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only the stored level changes while dragging; the sample sound plays once, on
				// release.
				activity.setSoundVolume(progress / 100f);	
			}
			
		});
	}
	
	public void openRestartDialog() {
		// Each call builds a new dialog and keeps it in the field so getRestartDialog and cleanUp
		// can reach it; its confirm and cancel buttons go to the activity's shared listener.
		restartDialog = new Dialog(activity);
		restartDialog.setTitle(activity.getString(R.string.warning));
		restartDialog.setContentView(R.layout.layout_options_dialog);
		restartDialog.setCancelable(true);
		restartDialog.show();
		
		Button cancel = (Button)restartDialog.findViewById(R.id.optionsRestartCancel);
		cancel.setOnClickListener(activity.getOnClickListener());
		
		Button confirm = (Button)restartDialog.findViewById(R.id.optionsRestartConfirm);
		confirm.setOnClickListener(activity.getOnClickListener());
	}
	
	/**
	 * Order matters: stored settings are reset first, the notification is refreshed from them,
	 * then the activity reloads its settings before the widgets are redrawn from the activity's
	 * getters.
	 */
	public void restartSettings() {
		GameSettings.reset(activity);
		NotificationProvider.updateNotification(activity);
		updateValues();
	}
	
	public void openNameChangeDialog() {
		nameChangeDialog = new Dialog(activity);
		// Centred, with a transparent window background so only the layout's own background shows.
		nameChangeDialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		nameChangeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	    nameChangeDialog.setContentView(R.layout.dialog_name_change);
	    nameChangeDialog.setCancelable(true);
	    nameChangeDialog.show();
	    
	    buttonSaveNewName = (Button)nameChangeDialog.findViewById(R.id.buttonSaveName);
	    buttonSaveNewName.setOnClickListener(new View.OnClickListener() {	    	
	    	@Override
			public void onClick(View v) {
	    		activity.vibrate();
	    		// An empty name makes substring throw an IndexOutOfBoundsException in saveName,
	    		// which is caught here and turned into resetName; the dialog is dismissed in
	    		// either case.
	    		try {
	    			saveName();
	    		} catch (IndexOutOfBoundsException e) {
	    			resetName();
	    		}
	    		nameChangeDialog.dismiss();
			}
		});
	    
	    Button buttonCancel = (Button)nameChangeDialog.findViewById(R.id.buttonCancel);
	    buttonCancel.setOnClickListener(new View.OnClickListener() {	    	
	    	@Override
			public void onClick(View v) {
	    		activity.vibrate();
	    		nameChangeDialog.dismiss();
			}
		});
	    
	    nameText = (EditText)nameChangeDialog.findViewById(R.id.dragoNameText);
	    nameText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The save button is enabled only while the text is non-empty, for example
				// disabled again when the user deletes the last character.
				if(s.toString().length() > 0) {
					buttonSaveNewName.setEnabled(true);
					buttonSaveNewName.setBackgroundResource(R.xml.button_board);
				} else {
					buttonSaveNewName.setEnabled(false);
					buttonSaveNewName.setBackgroundResource(R.drawable.board_disabled_normal);
				}
			}
		});
	}
	
	/**
	 * Setting the text to an empty string also fires the text watcher, which leaves the save
	 * button disabled as well.
	 */
	private void resetName() {
		buttonSaveNewName.setEnabled(false);
		buttonSaveNewName.setBackgroundResource(R.drawable.board_disabled_normal);
		nameText.setText("");
		String info = activity.getString(R.string.drago_configuration_name_again);
		Toast.makeText(activity, info, Toast.LENGTH_LONG).show();
	}
	
	private void saveName() throws IndexOutOfBoundsException {
		String name = nameText.getText().toString();
		// Only the first character is upper-cased and the rest is kept as typed: "ember" becomes
		// "Ember" and "eMBER" becomes "EMBER".
		String name1Letter = name.substring(0, 1).toUpperCase();
		String nameRest = name.substring(1);
		name = name1Letter + nameRest;
		// The name is stored in settings and the flag in game memory before the notification is
		// refreshed and the widgets are redrawn, so both see the saved values.
		GameSettings.saveStringValue(activity, "71d80s03", name);
		GameMemory.saveBooleanValue(activity, "Name110602c", true);
		NotificationProvider.updateNotification(activity);
		updateComponents();
	}
	
	public void openSleepTimeDialog() {
		sleepTimeDialog = new Dialog(activity);
		sleepTimeDialog.setTitle(activity.getString(R.string.sleep_time));
		sleepTimeDialog.setContentView(R.layout.layout_time_changer);
		sleepTimeDialog.show();
		
		timeFrom = (TextView)sleepTimeDialog.findViewById(R.id.timeFrom);
		timeTo = (TextView)sleepTimeDialog.findViewById(R.id.timeTo);
		
		activity.formatText(timeFrom);
		activity.formatText(timeTo);
		
		// A fresh SleepTime is built from the stored night time on every open, so arrow changes
		// made in an earlier, unaccepted dialog are not carried over.
		sleepTime = new SleepTime(GameSettings.getNightTime(activity));
		// Called only after timeFrom and timeTo are found, since updateTime does nothing while
		// either is null.
		updateTime();
		
		Button buttonAccept = (Button)sleepTimeDialog.findViewById(R.id.buttonAcceptTime);
		buttonAccept.setOnClickListener(activity.getOnClickListener());
		
		Button buttonCancel = (Button)sleepTimeDialog.findViewById(R.id.buttonCancelTime);
		buttonCancel.setOnClickListener(activity.getOnClickListener());
		
		activity.formatText(buttonAccept);
		activity.formatText(buttonCancel);
		
		((ImageButton)sleepTimeDialog.findViewById(R.id.hourFromUp)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.hourFromDown)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.hourToUp)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.hourToDown)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.minutesFromUp)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.minutesFromDown)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.minutesToUp)).setOnClickListener(activity.getOnClickListener());
		((ImageButton)sleepTimeDialog.findViewById(R.id.minutesToDown)).setOnClickListener(activity.getOnClickListener());
	}
	
	public void updateTime() {
		// Before the sleep-time dialog has been opened both views are null, so calls to this
		// method are ignored.
		if(timeFrom != null && timeTo != null) {
			timeFrom.setText(sleepTime.generateNightTimeFrom());
			timeTo.setText(sleepTime.generateNightTimeTo());
		}
	}
	
	public void restartGame() {
		// The background service is stopped before game memory is wiped, then the notification and
		// widgets are refreshed from the reset state.
		activity.stopService(new Intent(activity, DragoPetService.class));
		GameMemory.reset(activity);
		NotificationProvider.updateNotification(activity);
		updateValues();
	}
	
	/**
	 * The activity must reload its settings first, because updateComponents reads the volumes and
	 * modes from the activity's getters.
	 */
	private void updateValues() {
		activity.updateSettings();
		updateComponents();
	}
	
	private void updateComponents() {
		seekMusic.setProgress((int)(activity.getMusicVolume() * 100f));
		seekSound.setProgress((int)(activity.getSoundVolume() * 100f));
		
		if(activity.getVibrationsMode()) {
			buttonVibrations.setBackgroundResource(R.drawable.board_normal);
		} else {
			buttonVibrations.setBackgroundResource(R.drawable.board_disabled_normal);
		}
		
		if(activity.getNotificationsMode()) {
			buttonNotifications.setBackgroundResource(R.drawable.board_normal);
		} else {
			buttonNotifications.setBackgroundResource(R.drawable.board_disabled_normal);
		}
		
		if(!GameMemory.getNameChangeValue(activity) && (GameMemory.hasDragon(activity) || GameMemory.hasEgg(activity))) {
			buttonNameChange.setBackgroundResource(R.drawable.board_normal);
			buttonNameChange.setEnabled(true);
		} else {
			buttonNameChange.setBackgroundResource(R.drawable.board_disabled_normal);
			buttonNameChange.setEnabled(false);
		}
	}
	
	/**
	 * Each dialog is dismissed and nulled, so a second call does nothing for dialogs already
	 * cleared.
	 */
	public void cleanUp() {
		sleepTime = null;
		if(restartDialog != null) {
			restartDialog.dismiss();
			restartDialog = null;
		}
		if(nameChangeDialog != null) {
			nameChangeDialog.dismiss();
			nameChangeDialog = null;
		}
		if(sleepTimeDialog != null) {
			sleepTimeDialog.dismiss();
			sleepTimeDialog = null;
		}
	}

	/**
	 * Returns null before the sleep-time dialog is first opened and after cleanUp.
	 */
	public SleepTime getSleepTime() {
		return sleepTime;
	}

	/**
	 * Returns null until openRestartDialog runs and after cleanUp.
	 */
	public Dialog getRestartDialog() {
		return restartDialog;
	}

	public Dialog getSleepTimeDialog() {
		return sleepTimeDialog;
	}
	
}
