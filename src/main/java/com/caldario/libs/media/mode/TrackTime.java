/*
 * Holds a pause of timeSpan on a track and draws nothing; format writes it divided by 1000 with
 * truncation, so 2500 becomes "2".
 */
package com.caldario.libs.media.mode;

import android.graphics.Canvas;

public class TrackTime extends TrackBase
{
	private static final long serialVersionUID = 1L;
	private int timeSpan;
	
	public TrackTime(int time)
	{
		timeSpan = time;
	}
	
	@Override
	public int getTimeSpan()
	{
		return timeSpan;
	}
	
	@Override
	public void draw(Canvas canvas)
	{
	}

	@Override
	public String format(boolean open)
	{
		return new StringBuilder(String.valueOf(timeSpan / 1000)).toString();
	}

}
