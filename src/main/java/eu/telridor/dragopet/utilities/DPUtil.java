/*
 * Static helpers: saving a cropped screenshot as a timestamped PNG on external storage, checking
 * whether the pet service has been started, and timing a cooldown after an ad click. savePNG
 * creates its folder through checkIfExtists and createDirectory, then crops with
 * makeBitmapCorrection. The crop reads screen size and density from DPApp's static fields, so
 * those must be set before a save.
 */
package eu.telridor.dragopet.utilities;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Time;

import eu.telridor.dragopet.DPApp;
import eu.telridor.dragopet.memory.GameMemory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DPUtil {

	public static final String FILE_NAME = "dp";
	/**
	 * Joined to the storage root by plain string concatenation, so it needs both the leading and
	 * the trailing slash.
	 */
	public static final String FILE_PATH = "/DragoPet/dp_pics/"; 
	public static final String FILE_EXTENSION = ".png";
	public static final String SERVICE_PATH = "eu.telridor.dragopet.service.DragoPetService";
	
	/**
	 * Writes the cropped bitmap as a PNG under FILE_PATH on external storage. Returns false only
	 * when there is no bitmap or the file cannot be opened; flush and close errors are logged and
	 * still count as success.
	 */
	public static boolean savePNG(Bitmap bmp) {
		FileOutputStream fileOutputStream = null;
		boolean ret = false;
		try {
			Time t = new Time();
			t.set(System.currentTimeMillis());
			StringBuilder fileName = new StringBuilder();
			
			fileName.append(Environment.getExternalStorageDirectory());
			fileName.append(FILE_PATH);

			if (!checkIfExtists(FILE_PATH)) {
				createDirectory(FILE_PATH);
			}
			
			fileName.append(FILE_NAME);
			// Names are unique only to the second; a second save within the same second opens the
			// same path and replaces that file.
			fileName.append(t.format("_%Y_%m_%d_%H_%M_%S"));
			fileName.append(FILE_EXTENSION);
			Bitmap bitmap = makeBitmapCorrection(bmp);
			if (bitmap == null) {
				return false;
			}
			fileOutputStream = new FileOutputStream(fileName.toString());
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
			try {
				fileOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ret = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return ret;
	}

	// cuts the status bar off the top of the screenshot
	public static Bitmap makeBitmapCorrection(Bitmap bmp) {
		int notificationH     = 25;
		// With a density of 1.5 the 25-unit strip becomes 37.5, rounded to 38 rows cut from the
		// top, leaving a bitmap screenHeight minus 38 tall.
		int notificationScale = Math.round(notificationH*DPApp.screenDpi);
		if(bmp == null) {
			return null;
		}
		
		return Bitmap.createBitmap(bmp, 0, notificationScale, DPApp.screenWidth, (DPApp.screenHeight-notificationScale));
	}

	public static boolean checkIfExtists(String name) {
		File f = new File(Environment.getExternalStorageDirectory() + name);
		return f.exists();
	}
	
	public static void createDirectory(String name) {
		File f = new File(Environment.getExternalStorageDirectory() + name);
		// If mkdirs fails, the FileOutputStream in savePNG throws FileNotFoundException and the
		// save returns false.
		f.mkdirs();
	}
	
	public static boolean isServiceRunning(Context c) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		boolean ret = false;
        for (ActivityManager.RunningServiceInfo service : 
                     manager.getRunningServices(Integer.MAX_VALUE)) {
           if (SERVICE_PATH.equals(service.service.getClassName())) {
               // A service that is bound but not started reports started as false, so it does not
               // count as running.
               if(service.started == true) {
            	   ret = true;
            	   break;
               }
           }
        }
        return ret;
    }
	
	// true once at least 10 hours have passed since the last ad click
	public static boolean checkAdsTime(Context c) {
		long ct = System.currentTimeMillis();
		long att = GameMemory.getAdsClickTime(c);
		
		// 10000*60*60 is 36,000,000 ms, which is ten hours; a stored click time later than now
		// gives a negative gap and also returns false.
		if((ct-att) < (10000*60*60)){
			return false;
		} else {
			return true;
		}
	}
	
}
