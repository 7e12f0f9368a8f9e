/*
 * Adds no fields, so callers read only BaseResult's code and message.
 */
package pro.simba.imsdk.handler.result;

public class GroupPublicInfoResult extends BaseResult {
}
