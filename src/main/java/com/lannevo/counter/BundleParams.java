/*
 * Extra key that carries a counter id between activities and saved state.
 */
package com.lannevo.counter;

public class BundleParams {
	static final String KEY_COUNTER_ID = "id";
}
