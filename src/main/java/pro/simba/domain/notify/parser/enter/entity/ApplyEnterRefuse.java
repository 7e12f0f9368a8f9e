package pro.simba.domain.notify.parser.enter.entity;

/**
 * 加入企业申请被拒绝
 */
public class ApplyEnterRefuse extends EnterMsg {
}
