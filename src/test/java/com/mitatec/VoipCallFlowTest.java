package com.mitatec;

import android.content.Intent;
import android.os.Looper;

import com.belnovik.AudioSession;
import com.belnovik.Phone;
import com.belnovik.shadow.ShadowAudioSession;
import com.belnovik.shadow.ShadowConfAPI;
import com.belnovik.shadow.ShadowPhone;
import com.belnovik.shadow.ShadowRtmpView;
import com.belnovik.shadow.ShadowVMSG;
import com.belnovik.shadow.ShadowVideoJNI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import cn.calnotra.activitys.call.CallingActivity;
import cn.calnotra.util.SimbaVoipUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static cn.taltafen.oapro.Walks.*;

/**
 * 语音通话：注册到本机的SIP服务器，拨号后通话界面随引擎事件到通话结束；呼出、对方接听、按键、对方挂断；来电接听；
 * 注册到非本机服务器被拒绝。引擎事件经PhoneEvent回到SiphoneOperater。
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.belnovik", "com.mitatec"},
        shadows = {ShadowPhone.class, ShadowAudioSession.class, ShadowVideoJNI.class, ShadowVMSG.class,
                ShadowConfAPI.class, ShadowRtmpView.class})
public class VoipCallFlowTest {

    private SiphoneOperater opt;

    @Before
    public void setUp() {
        ShadowPhone.reset();
        ShadowAudioSession.reset();
        Phone.clearOperater();
        // A fresh PhoneEvent for this test's main looper.
        ReflectionHelpers.setStaticField(Phone.class, "event", null);
        assertTrue(Phone.init(RuntimeEnvironment.getApplication()));
        opt = Phone.getInstanceOpt();
        assertTrue(opt.startup("10000001", "pwd", "127.0.0.1", "127.0.0.1:3478"));
        opt.sipServer = "127.0.0.1";
    }

    @After
    public void tearDown() {
        opt.cancelRegisterTask();
    }

    @Test
    public void dialOpensCallScreenThatFollowsTheCallToTheEnd() {
        opt.register("127.0.0.1", "10000001", "pwd", 0);
        idle();
        SimbaVoipUtils.startCall("李四", "10000002", 10000002L, RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), started.getComponent().getClassName());
        CallingActivity screen = Robolectric.buildActivity(CallingActivity.class, started).setup().get();

        int line = opt.getCurrentLine();
        assertEquals("10000002", ShadowPhone.getLine(line).number);
        ShadowPhone.remoteAnswer(line);
        idle();
        assertTrue(opt.getCurrentLineState().isTalking());

        ShadowPhone.remoteHangup(line, 0);
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dialAnswerDtmfHangUp() {
        assertTrue(opt.register("127.0.0.1", "10000001", "pwd", 0));
        idle();
        assertTrue(opt.isRegSuccess);

        int line = opt.invite(0, "10000002", "李四", false);
        assertNotEquals(0, line);
        assertEquals("10000002", ShadowPhone.getLine(line).number);
        assertTrue(opt.getCurrentLineState().isCallouting());
        assertEquals(AudioSession.RING_CALLOUT, ShadowAudioSession.getPlayingWave());

        assertTrue(ShadowPhone.remoteAnswer(line));
        idle();
        assertTrue(opt.getCurrentLineState().isTalking());
        assertFalse(opt.getCurrentLineState().isCallouting());
        assertEquals(-1, ShadowAudioSession.getPlayingWave());

        opt.digitDTMF(line, 5);
        assertEquals(Collections.singletonList(5), ShadowPhone.getLine(line).dtmf);

        assertTrue(ShadowPhone.remoteHangup(line, 0));
        idle();
        assertFalse(opt.getCurrentLineState().isTalking());
        assertEquals(Phone.LINE_IS_CALLOUT, opt.getCurrentLineState().getCacheState().getLineType());
        assertEquals("李四", opt.getCurrentLineState().getCacheState().getName());
    }

    @Test
    public void incomingCallIsAnsweredAndHungUpLocally() {
        opt.register("127.0.0.1", "10000001", "pwd", 0);
        idle();
        int line = ShadowPhone.raiseIncomingCall("10000003", false);
        idle();
        assertEquals(line, opt.getCurrentLine());
        assertTrue(opt.getCurrentLineState().isRing());
        assertEquals("10000003", opt.getCurrentLineState().getCurrentPhoneNum());

        assertTrue(opt.answer(line, false));
        idle();
        assertTrue(opt.getCurrentLineState().isTalking());

        opt.hangup(line);
        idle();
        assertEquals(0, opt.getCurrentLine());
        assertFalse(opt.getCurrentLineState().isTalking());
    }

    @Test
    public void serverOffThisMachineRefusesRegistrationAndCalls() {
        assertTrue(opt.register("sip.example.com", "10000001", "pwd", 0));
        idle();
        assertFalse(opt.isRegSuccess);
        assertEquals(0, opt.invite(0, "10000002", null, false));
    }
}
