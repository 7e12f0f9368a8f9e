/*
 * Wraps the native Phone SIP engine for one account. It covers engine startup, registration with
 * scheduled retries, placing, answering and hanging up calls, audio routing, and turning engine
 * callbacks into broadcasts and call records. Almost all state is read and written on the operator
 * returned by Phone.getInstanceOpt(), which must be of this class because its private fields are
 * accessed. So these methods act on that shared instance whichever object they are called on.
 * Registration goes from _initOnly to startup to register; the engine answers through
 * phone_event_register_state, which either marks success or schedules VoipRegistRetry. Call events
 * update one shared SIPhoneLineState, and a closed line saves its record once.
 */
package com.mitatec;

import android.content.res.AssetManager;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.application.SimbaConfiguration;
import cn.calnotra.cache.SimbaCache;
import cn.calnotra.receiver.CallReceiverHandle;
import cn.calnotra.receiver.IPCdataReceiverHandle;
import cn.calnotra.receiver.VoipRegistReceiverHandle;
import cn.calnotra.service.VoipService;
import cn.calnotra.util.SystemSetSharePrefs;
import cn.calnotra.util.TextUtil;

import com.apkfuns.logutils.LogUtils;
import com.belnovik.AudioSession;
import com.belnovik.LocalAddress;
import com.belnovik.Phone;
import com.belnovik.PhoneEvent;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The constructor registers this as the engine's callback, so the phone_event_* methods run when
 * the engine reports line, registration and call changes.
 */
public class SiphoneOperater implements PhoneEvent.Callback {
    public static final String TAG = SiphoneOperater.class.getName();

    private ScheduledThreadPoolExecutor scheduledThreadPoolExecutor;
    private ScheduledFuture scheduledFuture;

    /**
     * After a network drop the registration is refreshed through reRegister, which reuses regLine
     * when one exists.
     */
    public void netWorkDisconnect() {
        reRegister();
    }
    
    public SiphoneOperater() {
        Phone.setCallback(this);
    }
    
    /**
     * Passed unchanged to Phone.reg and kept so reRegister can rebuild a registration without the
     * caller supplying it again.
     */
    public int isMd5 ;
    public String token = "";
    public long currentCallSimbaid = -1;

    /**
     * Guards reads and writes of currentLine in getCurrentLine and setCurrentLine.
     */
    public Object siphoneLock = new Object();

    /**
     * isInited together with a matching sipServer sends _initOnly down the re-register path, and
     * isIniting blocks a second startup while one is under way.
     */
    public boolean isInited = false;
    public String localIp = "";

    public boolean isIniting = false;
    /**
     * Set only by a 200 register event; cleared by clearState and clearRegAndCallState.
     */
    public boolean isRegSuccess = false;//是否注册成功
    public boolean isReging = false;//是否正在注册中


    public String sipServer = "";
    public String user = "";
    public String pwd = "";

    /* 当前通话的线路号 */
    public int currentLine = 0;

    /* 注册线路号 */
    public int regLine = 0;

    /**
     * One state object for whichever call is current; each new outgoing or incoming call clears
     * and reuses it rather than creating one per line.
     */
    private SIPhoneLineState lineStates = new SIPhoneLineState();

    /**
     * Starts the engine, then stores the credentials and sets engine options: 1 gets the STUN
     * server, 3 a per-user log file, and 2 is set to yes here and later overridden by
     * setRtpEncrypt. Sound mode 1 is used only when the stored call mode is "1", otherwise 2. If
     * startup fails, nothing else is set.
     */
    public boolean startup(String uid, String pwd, String sip_srv, String stun_srv) {
        boolean rc = Phone.startup();
        if (rc) {
            Phone.getInstanceOpt().user = uid;
            Phone.getInstanceOpt().pwd = pwd;
            LogUtils.i("startup " + "user=" + uid + "|sip srv=" + sip_srv + "|stun_srv=" + stun_srv);
            Phone.set_option(1, stun_srv);
            Phone.set_option(3, SimbaConfiguration.VOIP_LOGS + "/sip_" + uid + ".log");
            Phone.set_option(2, "yes");
            String mode = SystemSetSharePrefs.getCallMode();
            if (mode != null && mode.equals("1")) {
                AudioSession.instance.set_sound_mode(1);
            } else {
                AudioSession.instance.set_sound_mode(2);
            }
        }
        return rc;
    }

    public void cleanup() {
        Phone.cleanup();
    }

    /**
     * Returns -1 for an empty number, otherwise Phone.invite's result. That result is also stored
     * as currentLine, so a result of 0 leaves no current line and skips the outgoing-ring
     * broadcast.
     */
    public int invite(int line, String phone, String simbaName, boolean isVideoMode) {

        int rc = 0;
        if (phone == null || phone.equals("")) {
            LogUtils.w("invite false: number==null");
            rc = -1;
        } else {

            String formate = SIPhoneUtil.formatPhoneNumberForCall(phone);

            // A number not already in sip: form becomes sip:<number>@<sipServer>, so 1001 with
            // server s gives sip:1001@s.
            String uri = formate;
            if (formate != null && !formate.startsWith("sip:"))
                uri = "sip:" + formate + "@" + Phone.getInstanceOpt().sipServer;//获取服务器里对应的配置

            rc = Phone.invite(line, uri, isVideoMode);

            // Video calls start on the loudspeaker and audio calls on the handset.
            if (isVideoMode)
                setIsSpeakMode(true);
            else
                setIsSpeakMode(false);


            // Tone 0 rings for the outgoing call until hangup or the connected event stops it.
            play_ring(0);

            setCurrentLine(rc);
            {
                // The shared line state is reset first and then marked as an outgoing call in
                // progress; the display name falls back to the dialled number when simbaName is
                // empty.
                Phone.getInstanceOpt().lineStates.clearAllState();
                Phone.getInstanceOpt().lineStates.clearCache();
                Phone.getInstanceOpt().lineStates.setCurrentPhoneNum(phone);//获取对方的号码,或者simbaid
                Phone.getInstanceOpt().lineStates.isCallout = true;
                Phone.getInstanceOpt().lineStates.isCallouting = true;//标记开始呼叫
                if (!TextUtil.isEmpty(simbaName)) {
                    Phone.getInstanceOpt().lineStates.setCurrentPhoneUserName(simbaName);
                } else {
                    Phone.getInstanceOpt().lineStates.setCurrentPhoneUserName(phone);//设置当前的名称
                }


            }

            if (rc == 0) {
                return 0;
            }
            CallReceiverHandle.sendBroad_onCalloutRing(rc);

        }
        return rc;
    }

    /**
     * Static, so the speaker flag is shared by every operator; resetAudio turns hands-free on
     * without changing this flag.
     */
    static boolean is_speaker = false;

    public static boolean isSpeankMode() {
        return is_speaker;
    }

    public static void setIsSpeakMode(boolean is_speaker) {
        SiphoneOperater.is_speaker = is_speaker;
        AudioSession.instance.set_handfree(is_speaker);
    }

    public static void resetAudio() {
        AudioSession.instance.set_handfree(true);
    }


    public boolean answer(int line, boolean isVideoMode) {
        return Phone.accept(line, isVideoMode);
    }

    /**
     * Ringing is stopped and audio reset before the line check, so both happen even when line is 0
     * and no engine hangup follows.
     */
    public void hangup(int line) {

        try {
            stopRing();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetAudio();
        // 这里可能出现本地挂断，对方之前已先挂断,本地的currentLine被置回0,这里的line就变成了0,导致没有去挂断服务器的Call

        if (line == 0) {
            return;
        }

        Phone.hangup(line);
        // After the engine hangup, currentLine is cleared, and the shared state is marked as
        // releasing with its cache dropped.
        setCurrentLine(0);
        Phone.getInstanceOpt().lineStates.setLineReleasing(true);
        Phone.getInstanceOpt().lineStates.clearCache();
    }

    public boolean isVideoMode(int line) {
        // Any nonzero value from engine info key 3 counts as video.
        int info = Phone.get_info_i(line, 3);
        if (info == 0)
            return false;
        else
            return true;
    }

    public String get_peer_ip(int line) {
        return Phone.get_info_s(line, 4);
    }

    /**
     * Returns 0 whatever the audio session does; the mute flag is also recorded on the shared line
     * state.
     */
    public int setMicMute(boolean mute) {
        int rc = 0;
        AudioSession.set_mic_mute(mute);
        Phone.getInstanceOpt().lineStates.isSoundOutMute = mute;
        return rc;
    }

    /**
     * In this class index 0 is used for outgoing calls and 1 for incoming ones.
     */
    public void play_ring(int drx) {
        AudioSession.instance.play_ring(drx);
    }

    public void loadCustomRing(int drx, String filepath) {
        AudioSession.load_wave(drx, filepath);
    }

    public void loadAssetRing(int drx, AssetManager mgr, String file) {
        AudioSession.load_wave(drx, mgr, file);
    }

    public void unLoadRing(int drx) {
        AudioSession.unload_wave(drx);
    }

    public void stopRing(int drx) {
        AudioSession.stop_wave(drx);
    }

    /**
     * Stops the ring started by play_ring, unlike stopRing(int), which stops a loaded wave by
     * index.
     */
    public void stopRing() {
        AudioSession.instance.stop_ring();
    }


    public void digitDTMF(int line, int ch) {
        Phone.send_dtmf(line, ch);
    }



    /**
     * 注册sip
     * @param sipServer
     * @param user
     * @param pwd
     * @param isMd5
     */
    public boolean register(String sipServer, String user, String pwd, int isMd5) {
        LogUtils.d("registerSensor");

        // Credentials are stored on the shared operator so reRegister can reuse them later.
        Phone.getInstanceOpt().user = user;
        Phone.getInstanceOpt().pwd = pwd;
        Phone.getInstanceOpt().isMd5 = isMd5;

        LogUtils.i("registerSensor " + "user=" + Phone.getInstanceOpt().user);
        assert (Phone.getInstanceOpt().regLine == 0);//注册线路号
        // A nonzero line from Phone.reg means the request went out, and isReging stays true until
        // the register event arrives. A zero line leaves isReging false and reports failure.
        Phone.getInstanceOpt().regLine = Phone.reg(sipServer, user, pwd, isMd5);

        if (Phone.getInstanceOpt().regLine != 0) {
            Phone.getInstanceOpt().isReging = true;
            return true;
        } else {
            Phone.getInstanceOpt().isReging = false;
            return false;
        }

    }

    /**
     * 软Phone重新注册
     */
    public boolean reRegister() {
        LogUtils.d("reRegister");

        boolean ret = false;

        // With an existing registration line the engine refreshes that line. Otherwise a new
        // registration is made from the stored server, user, password and isMd5, and its line
        // number decides isReging and the result.
        if (Phone.getInstanceOpt().regLine != 0) {
            ret = Phone.reg(Phone.getInstanceOpt().regLine);
        } else {
            Phone.hangup(Phone.getInstanceOpt().regLine);

            Phone.getInstanceOpt().regLine = Phone.reg(Phone.getInstanceOpt().sipServer, Phone.getInstanceOpt().user, Phone.getInstanceOpt().pwd, Phone.getInstanceOpt().isMd5);
            if (Phone.getInstanceOpt().regLine == 0) {
                Phone.getInstanceOpt().isReging = false;
                ret = false;
            } else {
                Phone.getInstanceOpt().isReging = true;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * 取消注册
     */
    public void unregister() {
        LogUtils.i("unregisterSensor");
        Phone.hangup(Phone.getInstanceOpt().regLine);
        // A regLine of 0 makes the next _initOnly or retry start a fresh registration instead of
        // refreshing the old one.
        Phone.getInstanceOpt().regLine = 0;
    }

    public int get_signal_level(int line) {
        return Phone.get_info_i(line, 5);
    }

    public String get_incall_number(int line) {
        return Phone.get_info_s(line, 1);
    }


    public int getCurrentLine() {
        synchronized (siphoneLock) {
            return Phone.getInstanceOpt().currentLine;
        }
    }

    public synchronized void setCurrentLine(int currentLine) {
        synchronized (siphoneLock) {
            Phone.getInstanceOpt().currentLine = currentLine;
        }
    }

    /**
     * Clears currentLine only while it still equals line, so releasing an old line cannot drop a
     * newer current call.
     */
    public void resetCurrentLineForRelease(int line) {
        if (getCurrentLine() == line) {
            setCurrentLine(0);
        }
    }

    /**
     * Resets init, registration and credential state, the timing flag and the line state, so the
     * next _initOnly runs a full startup. sipServer and regLine keep their values.
     */
    public void clearState() {
        Phone.getInstanceOpt().isInited = false;
        Phone.getInstanceOpt().localIp = "";
        Phone.getInstanceOpt().isIniting = false;
        Phone.getInstanceOpt().isRegSuccess = false;
        Phone.getInstanceOpt().isReging = false;
        Phone.getInstanceOpt().user = "";
        Phone.getInstanceOpt().pwd = "";
        VoipService.isStartTiming = false;


        Phone.getInstanceOpt().lineStates.clearAllState();
    }

    /**
     * Lighter than clearState: isInited, isIniting, localIp and isReging are kept.
     */
    public void clearRegAndCallState() {
        Phone.getInstanceOpt().isRegSuccess = false;
        Phone.getInstanceOpt().user = "";
        Phone.getInstanceOpt().pwd = "";
        VoipService.isStartTiming = false;


        Phone.getInstanceOpt().lineStates.clearAllState();
    }

    /**
     * Turns the call timer on and posts message 0 to the service's time handler; endTiming removes
     * every pending message from that handler.
     */
    public void startTiming() {

        VoipService.isStartTiming = true;
        VoipService.timeHandler.sendEmptyMessage(0);
    }

    public void endTiming() {
        VoipService.isStartTiming = false;
        VoipService.timeHandler.removeCallbacksAndMessages(null);

    }

    public SIPhoneLineState getCurrentLineState() {
        return Phone.getInstanceOpt().lineStates;
    }

    /**
     * 当前接听结束后，保存一条记录
     *
     * @param lineState
     */
    public void saveRecordToDB(SIPhoneLineState lineState) {
        // isHadSavaRecord limits this to one record per state; phone_event_line_closed sets it
        // back to false just before calling.
        if (!lineState.isHadSavaRecord) {
            lineState.isHadSavaRecord = true;
            String param = "";
            String number = "";
            String name = "";
            boolean isVideoMode = false;
            // Without a cache state the record goes out with an empty number, name and param, as
            // an audio call.
            if (lineState.getCacheState() != null) {
                param = lineState.getCacheState().getParam();
                number = lineState.getCacheState().getNumber();
                name = lineState.getCacheState().getName();
                isVideoMode = lineState.getCacheState().isVideocall();
            }

            // The duration is in whole seconds from talkStartTime, so 95,000 ms later gives 95.
            // The incoming flag passed on is the inverse of isCallout.
            if (lineState.isTalking) {
                long talkingTotalTime = (System.currentTimeMillis() - lineState.talkStartTime) / 1000;

                IPCdataReceiverHandle.siphone_sendBroadSavaRecord(number, name, lineState.isCallout() ? false : true, lineState.isTalking, talkingTotalTime, param, isVideoMode);
            } else {
                // A call that is not talking and never connected is recorded with 0 seconds;
                // otherwise the time is measured from incomingStartTime.
                if (lineState.talkStartTime == 0) {
                    IPCdataReceiverHandle.siphone_sendBroadSavaRecord(number, name, lineState.isCallout() ? false : true, lineState.isTalking, 0, param, isVideoMode);
                } else {
                    long talkingTotalTime = (System.currentTimeMillis() - lineState.incomingStartTime) / 1000;
                    IPCdataReceiverHandle.siphone_sendBroadSavaRecord(number, name, lineState.isCallout() ? false : true, lineState.isTalking, talkingTotalTime, param, isVideoMode);
                }
            }
        }
    }


    /**
     * 退出当前帐号
     */
    public synchronized void _logOut() {
        LogUtils.d("siphoneOperater logOut");
        // Retries and their executor are stopped first so a retry cannot register again while the
        // call is hung up and the registration dropped; the callback is detached last.
        cancelRegisterTask();//取消注册的任务
        shutdownRegisterExecutor();
        hangup(Phone.getInstanceOpt().currentLine);
        unregister();
        resetCurrentLineForRelease(Phone.getInstanceOpt().currentLine);
        clearRegAndCallState();
        Phone.unsetCallback(SiphoneOperater.this);
        Phone.clearOperater();
    }

    /**
     * 退出
     */
    public synchronized void _exit() {
        LogUtils.d("exit");
        cancelRegisterTask();//取消注册
        shutdownRegisterExecutor();
        hangup(Phone.getInstanceOpt().currentLine);
        unregister();
        // Unlike _logOut, this also clears init state and shuts the engine down through cleanup,
        // so a later login needs a full startup.
        clearState();
        cleanup();


        Phone.unsetCallback(SiphoneOperater.this);

        Phone.clearOperater();
    }

    /**
     * VOIP登录的时候调用，初始化并注册sip
     */
    public synchronized void _initOnly(long simbaid, String password, int isMd5, String sip_srv, String stun_srv) {
        // Already started against the same server: the engine is not started again, and the
        // registration is refreshed or redone depending on the local address and user.
        if ((Phone.getInstanceOpt().isInited && (Phone.getInstanceOpt().sipServer != null && Phone.getInstanceOpt().sipServer.equals(sip_srv)))) {

            LocalAddress addrs = new LocalAddress();
            int count = addrs.get_count();
            // The first local address is compared with the one saved at the last successful
            // registration. When it and the user are unchanged, only a line that is neither
            // registered nor registering gets re-registered.
            if (count > 0) {
                String newip = addrs.get_at(0);

                if (newip != null) {
                    if ((Phone.getInstanceOpt().localIp.equals(newip) && this.user.equals(simbaid + "")) || Phone.getInstanceOpt().isInited == false) {
                        if (!Phone.getInstanceOpt().isRegSuccess && !Phone.getInstanceOpt().isReging) {
                            LogUtils.d("[registerSensor]语音初始化,重注册");
                            reRegister();
                        }
                        return;
                    } else {
                        LogUtils.d("[registerSensor]语音初始化,注册 " + simbaid);
                        Boolean registed = false;
                        // Otherwise a new registration is made, or the existing line is refreshed.
                        // localIp is updated only when that call succeeds.
                        if (Phone.getInstanceOpt().regLine == 0) {
                            registed = register(sip_srv, simbaid + "", password, isMd5);
                        } else {
                            registed = reRegister();
                        }

                        if (registed)    //注册成功
                            Phone.getInstanceOpt().localIp = newip;
                        else
                            return;
                    }
                }
            }

            return;
        } else if (!Phone.getInstanceOpt().isIniting) {
            // isIniting stops a repeated call from starting the engine twice; it is cleared again
            // on both ways out of this branch.
            Phone.getInstanceOpt().isIniting = true;

            SipLog.v(TAG, TAG + "ready to  initOnly() ");


            String user = simbaid + "";
            boolean ok = false;
            LocalAddress addrs = new LocalAddress();
            int addrCount = addrs.get_count();

            // With no local address the engine is not started and isInited stays false.
            if (addrCount == 0) {
                Phone.getInstanceOpt().isIniting = false;
                return;
            } else {

                ok = startup(user, password, sip_srv, stun_srv);

                if (ok) {
                    SipLog.v(TAG, "" + TAG + "initOnly() success" + sip_srv + " user=" + user);
                    Phone.getInstanceOpt().isInited = true;

                    Phone.getInstanceOpt().sipServer = sip_srv;

                    String localip = addrs.get_at(0);
                    Phone.getInstanceOpt().localIp = localip;

                    // The result of register is not checked; RTP encryption is then set from the
                    // user's stored preference.
                    register(sip_srv, user, password, isMd5);//注册sip

                    setRtpEncrypt();
                }


                Phone.getInstanceOpt().isIniting = false;

            }
        }
    }

    /**
     * 设置加密选项
     */
    public void setRtpEncrypt() {
        // Overrides the yes that startup puts on option 2 with this user's stored preference.
        boolean isOpen = SystemSetSharePrefs.isRtpEncrypt(Phone.getInstanceOpt().user);
        setRtpEncrypt(isOpen);
    }

    /**
     * 设置加密选项
     *
     * @param isOpen 是否加密
     */
    public static void setRtpEncrypt(boolean isOpen) {
        if (isOpen) {
            Phone.set_option(2, "yes");
        } else {
            Phone.set_option(2, "no");
        }
    }

    public void onMicOpenFalse() {
        CallReceiverHandle.sendBroadOnMicOpenFalse();
    }

    /**
     * 语音注册重连
     *
     * @method handlerVoipRegistRetry
     */
    public boolean handlerVoipRegistRetry() {
        try {
            // The single-thread executor is created on first use and reused;
            // shutdownRegisterExecutor discards it on logout and exit.
            if (Phone.getInstanceOpt().scheduledThreadPoolExecutor == null) {
                Phone.getInstanceOpt().scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
            }

            // The retry count is kept across the cancel, so the delay computed below grows with it.
            int count = Phone.getInstanceOpt().retryCount.get();
            Phone.getInstanceOpt().cancelRegisterTask();
            Phone.getInstanceOpt().retryCount.set(count);

            int times = getVoipRegisterInterval();
            LogUtils.d(String.format("语音注册重连的时间延迟：%s,在【%s】", times, SimbaCache.getInstance().isAppForegroundRunning() ? "前台" : "后台"));
            // The first retry waits getVoipRegisterInterval() seconds, then VoipRegistRetry runs
            // every 5 seconds until it cancels itself. Any exception or error here makes the
            // method return false.
            Phone.getInstanceOpt().scheduledFuture = Phone.getInstanceOpt().scheduledThreadPoolExecutor.scheduleAtFixedRate(new VoipRegistRetry(), times, 5, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Counts retries of the current scheduled task; cancelRegisterTask sets it back to 0.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);

    /**
     * VoipRegistRetry cancels the task after 20 retries that did not end in registration.
     */
    private int maxRetryNum = 20;

    @Override
    public void phone_event_line_closed(int line, int errorcode, SIPhoneCacheState cacheState) {
        // Ring and audio are reset only when the closed line is the current call, so closing a
        // rejected second line leaves the active call's audio alone.
        if (Phone.getInstanceOpt().getCurrentLine() == line) {
            stopRing();
            resetAudio();
        }
        IPCdataReceiverHandle.siphoneNoteCallstate(false);
        endTiming();
        SIPhoneLineState currentState = Phone.getInstanceOpt().lineStates;

        if (currentState != null) {

            // cacheState gets the failure text and the peer's name and then becomes the line's
            // cache, which saveRecordToDB reads.
            if (errorcode != 0) {
                //获取呼叫失败的原因
                cacheState.setFalseReason(SipCodeUtil.codeToString(errorcode + ""));
            }

            cacheState.setName(currentState.getCurrentPhoneUserName());

            currentState.setCacheState(cacheState);

            // Line types 0 and 1 save no record. A type 2 line that never connected also
            // broadcasts an outgoing failure, and every type other than 0 and 1 resets the saved
            // flag and writes one record.
            if (cacheState.getLineType() == 1 || cacheState.getLineType() == 0) {
                //不保存记录
            } else {
                //外呼
                if (cacheState.getLineType() == 2 && currentState.talkStartTime == 0) {
                    CallReceiverHandle.sendBroad_onCalloutFalse(line, errorcode + "");
                }
                currentState.isHadSavaRecord = false;
                saveRecordToDB(currentState);
            }

            //呼叫失败的原因
            if (errorcode != 0) {
                currentState.calloutFalseReason = SipCodeUtil.codeToString(errorcode + "");
            }

            // The call flags are cleared whatever the line type, so the busy check in
            // phone_event_incoming_call does not block the next call.
            currentState.isTalking = false;
            currentState.isCallouting = false;
            currentState.isRing = false;
            currentState.setCurrentPhoneNum(null);//清空NmuId

        }
        CallReceiverHandle.sendBroad_onLineClosed(line, errorcode + "");
    }

    @Override
    public void phone_event_register_state(int line, int ret_code) {
        // Events for lines other than regLine are ignored. A 200 ends the registering state and
        // stops retries, and it broadcasts success only on the first success; any other code
        // schedules a retry.
        if (Phone.getInstanceOpt().regLine == line) {
            if (ret_code == 200) //注册成功
            {
                VoipService.on_register_success();
                //保存注册状态
                Phone.getInstanceOpt().isReging = false;
                Phone.getInstanceOpt().cancelRegisterTask();
                if (!Phone.getInstanceOpt().isRegSuccess) {
                    Phone.getInstanceOpt().isRegSuccess = true;
                    VoipRegistReceiverHandle.sendBroadRegSuccess(SimbaApplication.mContext);
                }
            } else {
                //注册失败，重新注册
                handlerVoipRegistRetry();
            }

        }
    }

    @Override
    public void phone_event_incoming_call(int line, boolean videocall_flag) {
        if (line == 0) {
            return;
        }
        // Busy means a current line exists and its state is talking, ringing or dialling out. A
        // new line from a different number is hung up, and one from the same number as the current
        // call is left as it is.
        if (Phone.getInstanceOpt().getCurrentLine() != 0
                && (Phone.getInstanceOpt().getCurrentLineState().isTalking()
                || Phone.getInstanceOpt().getCurrentLineState().isRing()
                || Phone.getInstanceOpt().getCurrentLineState().isCallouting)) {//已经在通话中了，就不能接听第二路了

            String number = get_incall_number(line);
            String currentNumber = get_incall_number(Phone.getInstanceOpt().getCurrentLine());

            if (!number.equals(currentNumber)) {
                Phone.hangup(line);//拒绝第二路的进入
            }
        } else {
            // Otherwise the line becomes current, the shared state is reset and marked as an
            // incoming call that is ringing, and incomingStartTime is set for the call record.
            setCurrentLine(line);
            SIPhoneLineState currentState = Phone.getInstanceOpt().lineStates;
            currentState.clearAllState();
            currentState.clearCache();
            currentState.isCallout = false;
            currentState.isCallouting = false;
            currentState.isRing = true;
            currentState.setIsVideo(videocall_flag);
            currentState.incomingStartTime = System.currentTimeMillis();
            currentState.setCurrentPhoneNum(get_incall_number(line));

            IPCdataReceiverHandle.siphoneNoteCallstate(true);
            // Incoming calls ring on the loudspeaker with tone 1.
            setIsSpeakMode(true);
            play_ring(1);

            CallReceiverHandle.sendBroad_onIncomingCall(line, currentState.getCurrentPhoneNum());
        }
    }

    @Override
    public void phone_event_connected(int line, boolean videocall_flag) {
        // Moves the shared state from ringing or dialling to talking. The talkStartTime set here
        // starts the duration saved by saveRecordToDB and marks the call as connected for
        // phone_event_line_closed.
        stopRing();
        IPCdataReceiverHandle.siphoneNoteCallstate(true);
        SIPhoneLineState currentState = Phone.getInstanceOpt().lineStates;
        currentState.isTalking = true;
        currentState.isRing = false;
        currentState.isCallouting = false;
        currentState.ip_otherSide = get_peer_ip(line);
        currentState.talkStartTime = System.currentTimeMillis();

        startTiming();
        CallReceiverHandle.sendBroad_onConnected(line);
    }

    @Override
    public void phone_event_stream_lost(int line) {
        CallReceiverHandle.sendBroadOnStreamLost(line);
    }


    /**
     * Runs on each scheduled tick. While not registered or without a registration line, it
     * re-registers up to maxRetryNum times and then cancels its own task; once registered it only
     * cancels. Exceptions and errors are caught so a failing attempt does not stop the fixed-rate
     * schedule.
     */
    class VoipRegistRetry implements Runnable {

        @Override
        public void run() {
            try {
                if ((!Phone.getInstanceOpt().isRegSuccess) || Phone.getInstanceOpt().regLine == 0) {
                    if (Phone.getInstanceOpt().retryCount.get() < Phone.getInstanceOpt().maxRetryNum) {
                        Phone.getInstanceOpt().retryCount.incrementAndGet();
                        reRegister();
                    } else {
                        //大于最大重试次数取消注册的定时任务
                        cancelRegisterTask();
                    }
                } else {
                    //如果已经注册成功了
                    cancelRegisterTask();
                }
                LogUtils.d(String.format("语音注册重连的次数：%s", retryCount));
            } catch (Exception e) {

            } catch (Error e) {

            }
        }
    }

    /**
     * 取消定时任务
     *
     * @method cancelRegisterTask
     */
    public void cancelRegisterTask() {
        try {
            // retryCount is zeroed even when no task is running, so callers that need the count
            // must save it first.
            Phone.getInstanceOpt().retryCount.set(0);
            if (Phone.getInstanceOpt().scheduledFuture != null && !Phone.getInstanceOpt().scheduledFuture.isDone()) {
                // cancel(true) may interrupt a retry in progress; the reference is dropped so the
                // next schedule starts clean.
                Phone.getInstanceOpt().scheduledFuture.cancel(true);
                Phone.getInstanceOpt().scheduledFuture = null;
                LogUtils.d("取消语音重连的任务");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shutdownRegisterExecutor() {
        if (Phone.getInstanceOpt().scheduledThreadPoolExecutor != null) {
            // shutdownNow stops queued and running retries, and the field is nulled so
            // handlerVoipRegistRetry builds a new executor next time.
            Phone.getInstanceOpt().scheduledThreadPoolExecutor.shutdownNow();
            Phone.getInstanceOpt().scheduledThreadPoolExecutor = null;
        }
    }

    // 重连延迟随重试次数翻倍，最多翻5次
    private int getVoipRegisterInterval() {
        int retryCount = Phone.getInstanceOpt().retryCount.get();
        if (retryCount >= 5) {
            retryCount = 5;
        }
        // Delay in seconds: 0 retries gives 10, 3 gives 80, and 5 or more stays at 320.
        return 10 << retryCount;
    }

}
