package cn.calnotra.view.incoming;

/**
 * 来电界面按钮回调
 */
public interface OnIncomingControlLisener {

	/** 接听，返回是否已处理 */
	boolean onClickAccept();

	/** 挂断 */
	boolean onClickHangup();

	/** 短信回复 */
	boolean onClickSendMsg();
}
