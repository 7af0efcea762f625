/*
 * Holds a mutable screen size, defaulting to 1920 by 1080 pixels.
 */
package com.lorrirex.selfie2;

public class SlotSize {

	
	public Integer SCREEN_WIDTH = 1920;
	public Integer SCREEN_HEIGHT = 1080;
	
	public SlotSize(){
		
		
	}
}
