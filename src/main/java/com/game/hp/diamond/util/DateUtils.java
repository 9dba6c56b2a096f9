/*
 * Builds a single-int date stamp for high-score entries from the current calendar date.
 */
package com.game.hp.diamond.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateUtils
{
	private static Calendar calendar = new GregorianCalendar();
	
	public static int today()
	{
		calendar.setTimeInMillis( System.currentTimeMillis() );
		return pack( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ) );
	}
	
	/**
	 * Packs year, month and day into a single int.
	 */
	public static int pack( int year, int month, int day )
	{
		// Year takes bits 16-30, month bits 8-11 and day bits 0-4; Calendar.MONTH is zero-based,
		// so January packs as 0.
		int result = 0;
		result |= year << 16 & 0x7FFF0000;
		result |= month << 8 & 0x00000F00;
		result |= day << 0 & 0x0000001F;
		
		return result;
	}
}
