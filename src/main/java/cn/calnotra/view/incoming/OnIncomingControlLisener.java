package cn.calnotra.view.incoming;


public interface OnIncomingControlLisener {
}
