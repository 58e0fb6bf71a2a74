/*
 * Keeps a fixed window of 50 samples for plotting: fixed x positions 0 to 49, the raw values ys,
 * and a smoothed series y2s, all starting at -30. Each pushDataPoint drops the oldest raw value,
 * appends the new one and appends one smoothed value. That value is a centred moving average over
 * the newest samples, so the smoothed series trails the raw one by half the window. The range
 * getters return copies of slices for drawing. movingAverage smooths the whole raw series in
 * place.
 */
package com.quanelia.ble;

import java.util.ArrayList;

public class PlotData {
	
	private static PlotData plotData; 
	
	/**
	 * ys and y2s stay at this length, because each push removes one element before it adds one.
	 */
	private final int MAX_PLOT_DATA_POINT_STORED = 50;
	private ArrayList<Float> xs = new ArrayList<Float>();
	private ArrayList<Float> ys = new ArrayList<Float>();
	private ArrayList<Float> y2s = new ArrayList<Float>();
	private float max;
	private float min;
	/**
	 * Set to MOV_AVG_7 in the constructor; no method here assigns another window.
	 */
	private MovingAveragePoints mvPoints;
	
	private enum MovingAveragePoints {
		MOV_AVG_3(3),
		MOV_AVG_5(5), 
		MOV_AVG_7(7), 
		MOV_AVG_9(9), 
		MOV_AVG_11(11), 
		MOV_AVG_13(13);
		
		private int value;
		private MovingAveragePoints(int value) {
			this.value = value;
		}
		
		public int getValue() {
			return this.value;
		}
	}
	
	public PlotData() {
		for (int i = 0; i < MAX_PLOT_DATA_POINT_STORED; i++) {
			float x = i;
			float y = -30f;
			
			xs.add(x);
			ys.add(y);
			y2s.add(y);
		}
		
		this.max = -30;
		this.min = -30;
		this.mvPoints = MovingAveragePoints.MOV_AVG_7;
	}
	
	public void pushDataPoint(float val) {
		ys.remove(0);
		ys.add(val);
		
		// With the 7-point window, offset = 3 and ytempIdx = 50 - 1 - 3 = 46, so ys[43..49] are
		// summed and divided by 7.
		int offset = mvPoints.getValue() / 2;
		int ytempIdx = ys.size() - 1 - offset;
		
		float subT = ys.get(ytempIdx);
		for (int i = 1; i <= offset; i++) {
			subT += ys.get(ytempIdx - i);
			subT += ys.get(ytempIdx + i);
		}
		float y2val = subT / mvPoints.getValue();
		y2s.remove(0);
		y2s.add(y2val);
		
		float curr = ys.get(ys.size() - 1);
		// This is an else-if, so one value updates min or max but never both.
		if (this.min > curr)
			this.min = curr;
		else if (this.max < curr)
			this.max = curr;
		
	}
	
	/**
	 * xs is never changed after construction, so this returns 50.
	 */
	public int count() {
		return xs.size();
	}
	
	public ArrayList<Float> xSubArrayWithRange(int start, int len) {
		// A copy of the slice. start + len must be at most 50, or subList throws
		// IndexOutOfBoundsException.
		return new ArrayList<Float>(xs.subList(start, start+len));
	}
	
	public ArrayList<Float> ySubArrayWithRange(int start, int len) {
		return new ArrayList<Float>(ys.subList(start, start+len));
	}

	public ArrayList<Float> y2SubArrayWithRange(int start, int len) {
		return new ArrayList<Float>(y2s.subList(start, start+len));
	}
	
	public float latestDataPoint() {
		// Returns the newest smoothed value, not the newest raw sample.
		return y2s.get(y2s.size() - 1);
	}
	
	public void movingAverage(MovingAveragePoints points) {
		ArrayList<Float> nys = new ArrayList<Float>(MAX_PLOT_DATA_POINT_STORED);
		int offset = points.value/2;
		
		// For MOV_AVG_3 (offset 1), indices 1 to 48 are averaged. Index 0 and index 49 keep their
		// raw values.
		for (int i = offset; i < MAX_PLOT_DATA_POINT_STORED - offset; i++) {
			// calculate moving average for point (i)
			float curr = ys.get(i);
			float subT = curr;
			for (int j = 1; j <= offset; j++) {
				subT += ys.get(i-j);
				subT += ys.get(i+j);
			}
			
			float yval = subT / points.value;
			nys.add(yval);
		}
		
		// fill in the first and last points
		for (int i = MAX_PLOT_DATA_POINT_STORED - offset; i < MAX_PLOT_DATA_POINT_STORED; i++) {
			float curr = ys.get(i);
			nys.add(curr);
		}
		// Adding at index 0 from offset-1 down to 0 puts the edge values back in their original
		// order ahead of the averaged ones.
		for (int i = offset-1; i >= 0; i--) {
			float curr = ys.get(i);
			nys.add(0, curr);
		}
		
		// Only ys is replaced; y2s is left unchanged.
		ys = nys;
	}
}
