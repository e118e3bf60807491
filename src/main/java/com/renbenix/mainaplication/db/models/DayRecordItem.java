/*
 * Plain holder for one list row, flagged as header or entry, with text fields and an execution
 * count.
 */
package com.renbenix.mainaplication.db.models;

public class DayRecordItem {
	public boolean isHeader;
	public String info;
	public String subInfo;
	public String timeInfo;
	public int excuteTimes;
	public DayRecordItem(String info, boolean isHeader)
	{
		this.isHeader = isHeader;
		this.info = info;
	}
}
