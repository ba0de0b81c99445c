/*
 * Builds an FM channel listener with an empty callback and passes it to ShareUtil; main only
 * prints a fixed line.
 */
package com.renvenix.telecontroller.test;

import com.renvenix.telecontroller.listener.FmChannelListener;
import com.renvenix.telecontroller.util.ShareUtil;

public class Test {
	
	public void test(){
		
		FmChannelListener fmChannelListener = new FmChannelListener() {
			
			@Override
			public void onFmChannelChanged(double value) {
				
				
			}
		}; 
		// This triggers one immediate callback, even when no WebService instance is running.
		ShareUtil.setFmChannelListener(fmChannelListener);
	}

	public static void main(String[] args){
		System.out.println("1111111111111");
	}


}
