package pro.simba.domain.notify.parser.enter.entity;

/**
 * 成员离开企业
 */
public class LeaveEnter extends EnterMsg {
}
