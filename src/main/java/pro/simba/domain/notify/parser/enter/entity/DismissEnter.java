package pro.simba.domain.notify.parser.enter.entity;

/**
 * 被移出企业
 */
public class DismissEnter extends EnterMsg {
}
