/*
 * Creates an enterprise from its full name, short name, an industry number and a website. It emits
 * the CreateEnterResult unchanged, without local writes.
 */
package pro.simba.domain.interactor.enter;

import pro.simba.domain.interactor.UseCase;
import pro.simba.imsdk.handler.result.CreateEnterResult;
import pro.simba.imsdk.request.service.enterservice.CreateEnterRequest;

import rx.Observable;

/**
 * 创建企业
 */
public class CreateEnter extends UseCase<CreateEnterResult, CreateEnter.Params> {

    @Override
    protected Observable<CreateEnterResult> buildUseCaseObservable(Params params) {
        return new CreateEnterRequest().createEnter(params.enterName, params.shortName, params.industry, params.webSite);
    }

    /**
     * Built only through toParams. industry is an int passed unchanged, and the values are not
     * checked for empty text.
     */
    public static class Params {
        public final String enterName;
        public final String shortName;
        public final int industry;
        public final String webSite;

        private Params(String enterName, String shortName, int industry, String webSite) {
            this.enterName = enterName;
            this.shortName = shortName;
            this.industry = industry;
            this.webSite = webSite;
        }

        public static Params toParams(String enterName, String shortName, int industry, String webSite) {
            return new Params(enterName, shortName, industry, webSite);
        }
    }
}
