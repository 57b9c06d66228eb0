/*
 * Per-parameter counters. setMaxArraysize only raises the stored maximum and ignores smaller
 * values, and increaseTotalTestData counts entries one at a time.
 */
package com.selravo.ctc.unittesting.datamanager;

public class ArrayTestDataSummary {
	int maxArraysize=0;
	int totalTestData=0;
	
	public int getMaxArraysize() {
		return maxArraysize;
	}
	
	public void setMaxArraysize(int maxArraysize) {
		if (maxArraysize > this.maxArraysize)
			this.maxArraysize = maxArraysize;
	}
	
	public int getTotalTestData() {
		return totalTestData;
	}
	public void increaseTotalTestData() {
		this.totalTestData ++;
	}
}
