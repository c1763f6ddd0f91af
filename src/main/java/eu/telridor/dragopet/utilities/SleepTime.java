/*
 * Holds a night window from hourFrom:minutesFrom to hourTo:minutesTo, parsed from an "HH:MM-HH:MM"
 * string or defaulting to 22:58-07:00, and tests the current time against it. The change methods
 * step one bound with wraparound, keeping hours in 0-23 and minutes in 0-59 with a carry into the
 * hour. hoursDiffBuffer counts how far the hours have moved toward each other. Once that count
 * would leave the range 6 to 12, the change methods push the opposite hour along.
 */
package eu.telridor.dragopet.utilities;

import android.text.format.Time;

public class SleepTime {

	private int hourFrom           = 0;
	private int hourTo             = 0;
	private int minutesFrom        = 0;
	private int minutesTo          = 0;
	/**
	 * Starts at 10 in both constructors whatever the hours are. Each hour change moves it by one,
	 * whatever the size of k, and from 6 to 12 it stays in that range.
	 */
	private int hoursDiffBuffer    = 10;
	private String nightTime       = null;
	
	public static final String TAG      = "SleepTime";
	public static final int HOUR_MAX    = 23;
	public static final int MINUTE_MAX  = 59;
	
	public SleepTime() {
		hourFrom        = 22;
		// 07 and 00 are octal literals; writing 08 or 09 here would not compile.
		hourTo          = 07;
		minutesFrom     = 58;
		minutesTo       = 00;
		// Only this constructor sets nightTime; after the string constructor getNightTime returns
		// null.
		nightTime       = this.generateNightTimeFrom();
	}
	
	public SleepTime(String time) {
		// "22:30-07:15" yields 22, 30, 7 and 15, cutting after each separator. A missing separator
		// makes substring throw StringIndexOutOfBoundsException, and a non-number throws
		// NumberFormatException.
		hourFrom    = checkHour(extractValue(time, ":"));
		String buff = cutTimeLine(time, ":");
		// hourFrom must already be set here, since an out-of-range minute carries into it through
		// changeHourFrom.
		minutesFrom = checkMinuteFrom(extractValue(buff, "-"));
		buff        = cutTimeLine(buff, "-");
		hourTo      = checkHour(extractValue(buff, ":"));
		buff        = cutTimeLine(buff, ":");
		minutesTo   = checkMinuteTo(extractValue(buff));
	}
	
	private int extractValue(String s, String p) {
		return Integer.parseInt(s.substring(0, s.indexOf(p)));
	}
	
	private int extractValue(String s) {
		return Integer.parseInt(s);
	}
	
	private String cutTimeLine(String s, String p) {
		return s.substring(s.indexOf(p)+1);
	}
	
	private String checkZero(int k) {
		return (k < 10) ? ("0"+k) : (""+k);
	}
	
	
	public void changeHourFrom(int k) {
		
		//proper abs difference
		if((k>0) && (hoursDiffBuffer>5))
			hoursDiffBuffer--;
		
			
		if(hoursDiffBuffer < 13)
			hourFrom = checkHour(hourFrom+k);
		
		if( (k<0) && (hoursDiffBuffer<13) )
			hoursDiffBuffer++;
		
		
		
		//closing on the inf
		if(hoursDiffBuffer <= 5) {
			// Example: with the buffer at 6 and k of 1, the buffer drops to 5 while hourFrom
			// moves, so hourTo moves by the same step and the buffer returns to 6.
			hourTo = checkHour(hourTo+k);
			hoursDiffBuffer++; // to avoid do it twice
		}
				
		//closing on the sup
		if(hoursDiffBuffer >= 13) {
			hourTo = checkHour(hourTo+k);
			hoursDiffBuffer--;// to avoid do it twice
		}
				
	}
	
	public void changeHourTo(int k) {
		//proper abs difference
		if( (k<0) && (hoursDiffBuffer>5) )
			hoursDiffBuffer--;
		
		if(hoursDiffBuffer < 13)
			hourTo = checkHour(hourTo+k);
		
		if( (k>0) && (hoursDiffBuffer<13) )
			hoursDiffBuffer++;
		
		
		if(hoursDiffBuffer <= 5) {
			hourFrom = checkHour(hourFrom+k);
			hoursDiffBuffer++; // to avoid do it twice
		}
		

		if(hoursDiffBuffer >= 13) {
			hourFrom = checkHour(hourFrom+k);
			hoursDiffBuffer--;// to avoid do it twice
		}
		
		
	}
	
	public void changeMinutesFrom(int k) {
		minutesFrom = checkMinuteFrom(minutesFrom+k);
		// At a buffer of 6 or 12, minutesTo copies the new minutesFrom, which is already in range,
		// so no carry follows.
		if(hoursDiffBuffer > 6 && hoursDiffBuffer < 12) {
			return;
		} else {
			minutesTo = checkMinuteTo(minutesFrom);
		}
	}
	
	public void changeMinutesTo(int k) {
		minutesTo = checkMinuteTo(minutesTo+k);
	}
	
	

	
	
	private int checkMinuteFrom(int minute) {
		if(minute > MINUTE_MAX || minute < 0) {
			
			// Only one hour step is taken, so 75 becomes 0 with hourFrom plus one, not 15.
			if(minute > MINUTE_MAX) {
				minute = 00;
				changeHourFrom(1);
			} else if((minute < 0)) {
				minute = MINUTE_MAX;
				changeHourFrom(-1);
			} else {
				minute = 666;
			}
						
		}
		
		return minute;
	}
	
	private int checkMinuteTo(int minute) {
		if(minute > MINUTE_MAX || minute < 0) {
			
			if(minute > MINUTE_MAX) {
				minute = 00;
				changeHourTo(1);
			} else if((minute < 0)) {
				minute = MINUTE_MAX;
				changeHourTo(-1);
			} else {
				minute = 666;
			}
						
		}
		
		return minute;
	}
	
	private int checkHour(int hour) {
		if(hour > HOUR_MAX || hour < 0) {
			
			// Any value above 23 wraps to 0 and any negative value to 23, so 30 gives 0.
			if(hour > HOUR_MAX) {
				hour = 0;
			} else if((hour < 0)) {
				hour = HOUR_MAX;
			} else {
				hour = 666;
			}
						
		}
		
		return hour;
	}
	
	
	
	public String getNightTime() {
		return nightTime;
	}
	
	public String generateNightTimeFrom() {
		StringBuilder sb = new StringBuilder();
		sb.append(checkZero(hourFrom));
		sb.append(":");
		sb.append(checkZero(minutesFrom));
		return sb.toString();
	}
	
	public String generateNightTimeTo() {
		StringBuilder sb = new StringBuilder();
		sb.append(checkZero(hourTo));
		sb.append(":");
		sb.append(checkZero(minutesTo));
		return sb.toString();
	}
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(generateNightTimeFrom());
		sb.append("-");
		sb.append(generateNightTimeTo());
		return sb.toString();
	}

	public int getHourFrom() {
		return hourFrom;
	}

	public int getHourTo() {
		return hourTo;
	}

	public int getMinutesFrom() {
		return minutesFrom;
	}

	public int getMinutesTo() {
		return minutesTo;
	}
	
	public static boolean isNight(SleepTime sleepTime) {
		boolean isNight = true;
		int hourFrom, hourTo, minsFrom, minsTo;
		Time t = new Time();
		t.set(System.currentTimeMillis());
		hourFrom = sleepTime.getHourFrom();
		hourTo   = sleepTime.getHourTo();
		minsFrom = sleepTime.getMinutesFrom();
		minsTo   = sleepTime.getMinutesTo();
		// Same-day window with an inclusive start and an exclusive end: for 01:30-06:00, both
		// 01:20 and 06:00 count as day.
		if(hourFrom < hourTo) {
			if(hourFrom<=t.hour && hourTo>=t.hour) {
				if(hourFrom<t.hour && hourTo>t.hour) {
					//night
				} else {
					//check mins
					if(hourFrom == t.hour) {
						//compare mins from
						if(minsFrom > t.minute) {
							isNight = false;
						}
					} else {
						//compare mins To
						if(minsTo <= t.minute) {
							isNight = false;
						}
					}
				}
			} else {
				isNight = false;
			}
		} else {
			//night range wraps past midnight
			if(t.hour>=hourTo && t.hour<=hourFrom) {
				if(t.hour>hourTo && t.hour<hourFrom) {
					//day
					isNight = false;
				} else {
					//check mins
					if(t.hour == hourTo) {
						//check mins To
						if(t.minute <= minsTo) {
							//still night
						} else {
							isNight = false;
						}
					} else {
						//check mins From
						if(t.minute >= minsFrom) {
							//still night
						} else {
							isNight = false;
						}
					}
				}
			}
		}
		return isNight;
	}
}
