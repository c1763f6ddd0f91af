/*
 * Keeps a list of registered DelayedButtons and an enabled flag, and switches all of them together
 * when update receives one of the two message constants; any other message is ignored.
 */
package eu.telridor.dragopet.components;

import eu.telridor.dragopet.view.DelayedButton;

import java.util.ArrayList;

/**
 * This class is used to manage the buttons and their states according with the
 * state of the application.
 * 
 */
public class ButtonsManager {

	public static final String TAG = "ButtonsManager";

	private ArrayList<DelayedButton> buttonsList;

	private boolean enabled = true;

	public static final String MESSAGE_DISABLE = "013s2701";

	public static final String MESSAGE_ENABLE = "013s2710";

	public ButtonsManager() {
		buttonsList = new ArrayList<DelayedButton>();
	}

	public void registerButton(DelayedButton button) {
		if (button != null)
			buttonsList.add(button);
	}

	public boolean enabled() {
		return enabled;
	}

	/**
	 * Changes only the flag; registered buttons keep their current state until enableAllButtons or
	 * update runs.
	 */
	public void setEnabled(boolean state) {
		enabled = state;
	}

	public void enableAllButtons() {
		enabled = true;

		for (DelayedButton button : buttonsList) {
			button.enable();
		}
	}

	/**
	 * message must be non-null, since equals is called on it.
	 */
	public void update(String message) {
		if (message.equals(MESSAGE_DISABLE)) {
			enabled = false;

			for (DelayedButton button : buttonsList) {
				button.disable();
			}
		} else if (message.equals(MESSAGE_ENABLE)) {
			enabled = true;
			for (DelayedButton button : buttonsList) {
				button.enable();
			}
		}
	}
}
