/*
 * Handles the first remote video resolution rendered for the current call and switches the UI to
 * landscape once if that resolution is landscape.
 */
package com.mitatec;

import cn.calnotra.receiver.CallReceiverHandle;

import com.belnovik.Phone;

public class ResolutionControl {
	
	public static void onRenderResolution(int resolution){
		//setRemoteResolu
		if(Phone.getInstanceOpt().getCurrentLineState()==null)
			return;
		// A stored resolution of 0 means none has been recorded yet, so later frames of the same
		// call change nothing.
		if(Phone.getInstanceOpt().getCurrentLineState().getRemoteResolu()==0){		
			Phone.getInstanceOpt().getCurrentLineState().setRemoteResolu(resolution);			
			if(VideoUtil.isLandscape(resolution)){
				//横屏
				if(!Phone.getInstanceOpt().getCurrentLineState().isLandscape()){
					CallReceiverHandle.sendBroad_onChangeUI(true);
					Phone.getInstanceOpt().getCurrentLineState().setIsLandscape(true);
				}
			}
		}
	}
}
