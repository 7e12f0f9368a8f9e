package pro.simba.domain.notify.parser.group.entity;

/**
 * 群禁言变化
 */
public class ForbidtalkGroup extends GroupMsg {
}
