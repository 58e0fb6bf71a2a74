/*
 * Sorts each new signal sample into a zone after PlotData smooths it, and reports whether the zone
 * changed. The codes are 0 above -92, 2 below -93, 1 in between, and 3 before the first sample.
 * These numbers match Zone's values.
 */
package com.quanelia.ble;

public class ZoneTracker {

	private final float thresA = -92.0f;
	private final float thresB = -93.0f;
	private int currZone;
	private PlotData plotData;
	public ZoneTracker() {
		// -1 differs from every computed zone, so the first push always returns true.
		this.currZone = -1;
		plotData = new PlotData();
	}
	
	public boolean pushDataPoint(float val) {
		plotData.pushDataPoint(val);
		
		int zone = 1;
		// Right after construction the window holds -30s. One -95 push averages (6 × -30 - 95) / 7
		// ≈ -39.3, which is zone 0.
		float pwr = plotData.latestDataPoint();
		if (pwr > thresA)
			zone = 0;
		else if (pwr < thresB)
			zone = 2;
		boolean zoneChanged = false;
		if (zone != this.currZone) {
			this.currZone = zone;
			zoneChanged = true;
		}
		
		return zoneChanged;
	}
	
	public int currentZone() {
		if (currZone < 0)
			return 3;
		
		return currZone;
	}
	
}
