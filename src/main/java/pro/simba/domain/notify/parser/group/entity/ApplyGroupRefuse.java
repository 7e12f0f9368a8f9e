package pro.simba.domain.notify.parser.group.entity;

/**
 * 入群申请被拒绝
 */
public class ApplyGroupRefuse extends GroupMsg {
}
