package pro.simba.domain.notify.parser.enter.entity;

/**
 * 企业已解散
 */
public class DissolveEnter extends EnterMsg {
}
