package pro.simba.domain.interactor.auth.subscriber;

/**
 * 验证码登录：从登录页发起，没有密码可保存
 */
public class VerificationCodeLoginSubscriber extends LoginSubscriber {

    public VerificationCodeLoginSubscriber(String userName) {
        super(userName, "", true);
    }
}
