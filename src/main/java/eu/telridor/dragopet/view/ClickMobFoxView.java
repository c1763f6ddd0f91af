package eu.telridor.dragopet.view;

import android.content.Context;
import android.view.View;

import com.mobfox.sdk.MobFoxView;

import eu.telridor.dragopet.memory.GameMemory;

/**
 * The ad banner that records a click on it, so DPUtil.checkAdsTime hides the ads for the next 10
 * hours.
 */
public class ClickMobFoxView extends MobFoxView
{
	public ClickMobFoxView(Context context, String publisherId, boolean first, boolean second)
	{
		super(context, publisherId, first, second);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				GameMemory.saveAdsClickTime(getContext(), System.currentTimeMillis());
			}
		});
	}
}
