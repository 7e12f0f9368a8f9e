/*
 * Parses each text message from the long-lived socket and turns it into EventBus posts. The type
 * field chooses the class the payload is decoded into. The msgCode field is checked separately for
 * every message: 200 marks the socket connected and opens control once, and any other code posts
 * msg as a StringResultBean.
 */
package cn.calnotra.activitys.newteleconference.manager;

import cn.calnotra.activitys.newteleconference.bean.httpbeans.StringResultBean;
import cn.calnotra.activitys.newteleconference.bean.websocketbeans.MemberStateBean;
import cn.calnotra.activitys.newteleconference.event.DialogEvent.DestroyFloatViewEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.ConferenceStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.EnterConfControlEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.MemberStateEvent;
import cn.calnotra.activitys.newteleconference.event.LongWebSocketEvent.WrongNumEvent;
import cn.calnotra.activitys.newteleconference.net.webSocket.LongWebSocket;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TmWebSocketEventMannager {
    public static void classifyEvent(String string){
        try {
            JSONObject json=new JSONObject(string);
            String msgCode=json.optString("msgCode");
            String msg=json.optString("msg");
            String result=json.optString("result");
            int  type=json.optInt("type");
            // Type 2 decodes the nested result string rather than the whole message, and a null
            // decode is not posted.
            if(type==2){
                Gson gson=new Gson();
                EnterConfControlEvent event=gson.fromJson(result,EnterConfControlEvent.class);
                if(event!=null)
                    EventBus.getDefault().post(event);
            }else if(type==15){
                Gson gson=new Gson();
                ConferenceStateEvent event=gson.fromJson(string,ConferenceStateEvent.class);
                EventBus.getDefault().post(event);
                // Besides the state event itself, each of these five state codes also posts a
                // DestroyFloatViewEvent.
                if(event.getConferenceState()==21||event.getConferenceState()==4||event.getConferenceState()==42||event.getConferenceState()==43||event.getConferenceState()==46){
                    EventBus.getDefault().post(new DestroyFloatViewEvent());
                }
            }
            else if(type==16){
                Gson gson=new Gson();
                MemberStateBean bean=gson.fromJson(string,MemberStateBean.class);
                EventBus.getDefault().post(new MemberStateEvent(bean));
            }
            else if(type==17){
                String tmId=json.optString("tmConfId");
                // Only messages for the conference id the socket currently holds are forwarded.
                if(tmId.equals(LongWebSocket.getInstance().tmConfId)){
                    Gson gson=new Gson();
                    WrongNumEvent bean=gson.fromJson(string,WrongNumEvent.class);
                    EventBus.getDefault().post(bean);
                }
            }
            // This check runs for every type, unknown ones included; a message without msgCode
            // yields an empty string and so posts its msg as a result bean.
            if(msgCode.equals("200")){
                // The connected flag makes openControl run only on the first 200 while the flag is
                // false.
                if(!LongWebSocket.getInstance().isConnetioned()){
                    LongWebSocket.getInstance().setConnetioned(true);
                    LongWebSocket.getInstance().openControl();
                }
            }else{
                EventBus.getDefault().post(new StringResultBean(msg));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
