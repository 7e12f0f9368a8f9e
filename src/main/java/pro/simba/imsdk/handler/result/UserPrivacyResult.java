/*
 * Adds nothing to BaseResult; it carries only what BaseResult holds.
 */
package pro.simba.imsdk.handler.result;

public class UserPrivacyResult extends BaseResult {
}
