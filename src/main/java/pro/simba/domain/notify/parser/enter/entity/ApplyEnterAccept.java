package pro.simba.domain.notify.parser.enter.entity;

/**
 * 加入企业申请已通过
 */
public class ApplyEnterAccept extends EnterMsg {
}
