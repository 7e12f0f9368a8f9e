package cn.calnotra.im.protocol;

/**
 * @description : 应急会商邀请消息的消息体。op: 0 邀请, 1 同意, 2 拒绝
 */
public class InvitationMeetingMessageBody {
	private int id;
	private String snapUrl;
	private String title;
	private String imgurl;
	private int sender;
	private long time;
	private int op;
	private int enterid;
	private int deptid;

	public int getId() {
		return id;
	}

	public String getSnapUrl() {
		return snapUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getImgurl() {
		return imgurl;
	}

	public int getSender() {
		return sender;
	}

	public long getTime() {
		return time;
	}

	public int getOp() {
		return op;
	}

	public int getEnterid() {
		return enterid;
	}

	public int getDeptid() {
		return deptid;
	}
}
