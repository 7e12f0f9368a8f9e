package cn.calnotra.view.incoming;

/**
 * 来电界面按钮回调
 */
public interface OnIncomingControlLisener {

	/** 接听 */
	void onClickAccept();

	/** 挂断 */
	void onClickHangup();

	/** 短信回复 */
	void onClickSendMsg();
}
