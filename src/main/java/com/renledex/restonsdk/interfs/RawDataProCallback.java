/*
 * Extends RawDataCallback with one more callback that receives raw samples as an int array.
 */
package com.renledex.restonsdk.interfs;

public interface RawDataProCallback extends RawDataCallback{
	void proRawData(int[] rawData);
}
