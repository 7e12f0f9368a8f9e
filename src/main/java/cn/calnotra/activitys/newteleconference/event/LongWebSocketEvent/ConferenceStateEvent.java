package cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent;

/**
 * 会议状态变化(由推送 JSON 解析)。2 进行中，4 结束中，21 启动失败，35 余额不足，42 主持人无法接通，43 主持人挂断，46 服务器异常
 */
public class ConferenceStateEvent extends LongSocketBaseEvent {
    private int conferenceState;

    public int getConferenceState() {
        return conferenceState;
    }
}
