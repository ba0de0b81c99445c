/*
 * Exposes the FM channel of the running WebService, falling back to 8800 when no instance exists.
 */
package com.renvenix.telecontroller.util;

import com.renvenix.telecontroller.listener.FmChannelListener;
import com.renvenix.telecontroller.service.WebService;

public class ShareUtil {

	public static int getFmChannel() {

		return WebService.instance != null ? WebService.instance.getFmCHannel() : 8800;
	}
	
	public    static void setFmChannelListener( FmChannelListener fmChannelListener ){ 
		
		// The listener is called at once, with the channel divided by 100 (8800 gives 88.0),
		// before it is registered with the service.
		fmChannelListener.onFmChannelChanged(getFmChannel()/100.0);
		
		if( WebService.instance != null ){
			
			WebService.instance.setFmChannelListener(fmChannelListener);
		}
	}

}
