/*
 * Empty class with a no-argument constructor, holding no state or behaviour.
 */
package com.tencent.moai.capturelib.actions;

public class Capture {
	public Capture() {
		
	}
	
}
