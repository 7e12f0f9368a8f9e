package pro.simba.domain.notify.parser.group.entity;

/**
 * 群已解散
 */
public class DissolveGroup extends GroupMsg {
}
