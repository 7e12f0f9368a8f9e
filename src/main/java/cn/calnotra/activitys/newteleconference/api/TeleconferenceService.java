/*
 * Retrofit interface for the teleconference server. Each method sends a form-encoded POST to its
 * path, relative to the client's base URL, with the token as a form field. Each returns an RxJava
 * Observable that emits the parsed HttpResult wrapper. With Retrofit's RxJava adapter, the request
 * is only sent when the Observable is subscribed.
 */
package cn.calnotra.activitys.newteleconference.api;

import cn.calnotra.activitys.newteleconference.bean.HttpResult;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.AllConferencesBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.ConfUserInfoBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.HistoryConfDetailBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.ReservedConfDetailBean;
import cn.calnotra.activitys.newteleconference.bean.httpbeans.UsedNumberBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 电话会议服务器的 HTTP 接口(由 HttpWork 创建)，每个请求都带用户令牌
 */
public interface TeleconferenceService {

    /** 当前用户正在进行的会议 */
    @FormUrlEncoded
    @POST("conference/getAll")
    Observable<HttpResult<AllConferencesBean>> getAll(@Field("token") String token, @Field("page") int page,
                                                      @Field("currentPage") int currentPage, @Field("pageSize") int pageSize);

    /**
     * Renames a conference. This call and cancelConference name the id field conferenceId, while
     * the other calls use confId, so each field name must match what the server expects for that
     * path.
     */
    @FormUrlEncoded
    @POST("conference/changeTheme")
    Observable<HttpResult<String>> changeTheme(@Field("token") String token, @Field("conferenceId") String conferenceId,
                                               @Field("subject") String subject);

    @FormUrlEncoded
    @POST("conference/getTimeLeft")
    Observable<HttpResult<String>> getTimeLeft(@Field("token") String token, @Field("confId") String confId);

    @FormUrlEncoded
    @POST("conference/getConferenceInfo")
    Observable<HttpResult<ReservedConfDetailBean>> getConferenceInfo(@Field("token") String token, @Field("confId") String confId);

    @FormUrlEncoded
    @POST("conference/cancelConference")
    Observable<HttpResult<String>> cancelConference(@Field("token") String token, @Field("conferenceId") String conferenceId);

    @FormUrlEncoded
    @POST("conference/getUsedNumber")
    Observable<HttpResult<UsedNumberBean>> getUsedNumber(@Field("token") String token);

    /**
     * History search with subject and date filters; paging here uses pageIndex and pageCount
     * rather than getAll's page, currentPage and pageSize.
     */
    @FormUrlEncoded
    @POST("conference/getHistoryConferences")
    Observable<HttpResult<HistoryConfBean>> getHistoryConferences(@Field("token") String token, @Field("subject") String subject,
                                                                   @Field("startDate") String startDate, @Field("stopDate") String stopDate,
                                                                   @Field("pageIndex") int pageIndex, @Field("pageCount") int pageCount);

    @FormUrlEncoded
    @POST("conference/sendSMS")
    Observable<HttpResult<String>> sendSMS(@Field("token") String token, @Field("confId") String confId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("conference/getHistoryDetail")
    Observable<HttpResult<HistoryConfDetailBean>> getHistoryDetail(@Field("token") String token, @Field("confId") String confId);

    @FormUrlEncoded
    @POST("conference/getUserInfo")
    Observable<HttpResult<ConfUserInfoBean>> getUserInfo(@Field("token") String token);
}
