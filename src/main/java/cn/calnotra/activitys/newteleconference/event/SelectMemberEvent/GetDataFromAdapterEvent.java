package cn.calnotra.activitys.newteleconference.event.SelectMemberEvent;

/**
 * 从列表取出已选参会人
 */
public class GetDataFromAdapterEvent {
}
