/*
 * Singleton that plays recorded voice files one at a time. Files for which
 * VoiceTalkback.get_length reports a length other than -1 go through the native decoder; all
 * others go through a MediaPlayer on the local file. stopPlay is the shared teardown for both: it
 * releases the player, ends the decoder, stops the one-second poll and notifies listeners. play
 * calls initSensor before anything registers, and the proximity listener then moves MediaPlayer
 * output between speaker and earpiece by restarting the file.
 */
package cn.calnotra.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import cn.calnotra.activitys.newteleconference.rx.RxManager;
import cn.calnotra.application.SimbaApplication;

import com.mitatec.VoiceTalkback;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AudioPlayer implements MediaPlayer.OnErrorListener , MediaPlayer.OnCompletionListener{
	private static final String TAG = AudioPlayer.class.getName();
    private static AudioPlayer instance = new AudioPlayer();

    private MediaPlayer mPlayer;
    private Uri mUri;
    private String mFileName;
    public PlayAudioListener currentListener;
    
    /**
     * Last file handed to MediaPlayer. The proximity callback restarts it on each speaker/earpiece
     * switch, and vmsgPlay nulls it so decoder playback is never replayed that way.
     */
    File localFile;
    
    /**
     * True between registerSensor and unregisterSensor; it blocks double registration and makes
     * the callback ignore late sensor events.
     */
    boolean isRegister = false;
    
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    AudioManager audioManager;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock proximityWakeLock = null;
    private SensorEventListener sensorEventListener;
    
    Subscription subscription;
    
    private boolean speakerphoneOn;

    private AudioPlayer() {

    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * Runs its setup once, keyed on sensorManager being null. The wake lock and audio manager that
     * the listener uses are created in the same block, before any event can arrive.
     */
    public void initSensor(){
    	if(sensorManager ==null){
    		sensorEventListener = new SensorEventListener(){
				@Override
				public void onAccuracyChanged(Sensor sensor, int accuracy) {
					SimbaLog.i(TAG, "onAccuracyChanged");
				}
				@Override
				public void onSensorChanged(SensorEvent sensorEvent) {
					SimbaLog.i(TAG, "sensorEvent");
					if ((sensorEvent != null) && (sensorEvent.values != null) && (sensorEvent.values.length != 0) && isRegister) {
						float value = sensorEvent.values[0];
						SimbaLog.i(TAG, String.format("value=%s", value));
						// A reading of 0 is taken as near. The current local file restarts from
						// the beginning; when localFile is null nothing is replayed. The restart turns
						// the speaker on, so the earpiece is chosen after it.
						if(value==0){
							if(speakerphoneOn){
								try {
									anrFilePlay(localFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
								setSpeakerphoneOn(false);
								speakerphoneOn = false;
							}
							
							if ((!proximityWakeLock.isHeld())){
								proximityWakeLock.acquire();
							}
						}else{
							// Any non-zero reading counts as far: the speaker is switched on and
							// the file restarts, but only when the route was the earpiece.
							if(!speakerphoneOn){
								setSpeakerphoneOn(true);
								try {
									anrFilePlay(localFile);
								} catch (IOException e) {
									e.printStackTrace();
								}
								speakerphoneOn = true;
							}
							
							if ((!proximityWakeLock.isHeld())){
								proximityWakeLock.setReferenceCounted(false);
								proximityWakeLock.release();
							}
						}
					}
				}};
				
			audioManager =(AudioManager)SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
			sensorManager = (SensorManager) SimbaApplication.mContext.getSystemService(Context.SENSOR_SERVICE);
    		powerManager = ((PowerManager) SimbaApplication.mContext.getSystemService(Context.POWER_SERVICE));
    		proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
    		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
    	}
    }
    
    /**
     * Routes output through the hidden AudioSystem.setForceUse, found by reflection. The lookup
     * happens before either branch, so if it fails no AudioManager call runs and the exception is
     * only printed. Nothing happens until initSensor sets audioManager.
     */
    private void setSpeakerphoneOn(boolean on){
        try{
        	if(audioManager !=null){
        		 Class audioSystemClass = Class.forName("android.media.AudioSystem");
        		 Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);
        		 if (on) {
        			 SimbaLog.i(TAG, "切换到扬声器模式");
        			 audioManager.setMicrophoneMute(false);
        			 audioManager.setSpeakerphoneOn(true);
        			 audioManager.setMode(AudioManager.MODE_NORMAL);
        			 setForceUse.invoke(null, 1, 1);
        		 }else{
        			 SimbaLog.i(TAG, "切换到听筒模式");
        			 audioManager.setSpeakerphoneOn(false);
        			 audioManager.setMode(AudioManager.MODE_NORMAL);
        			 setForceUse.invoke(null, 0, 0);
        		 }
        	}
       }catch(Exception e){
           e.printStackTrace();
       }
        
    }
    
    /**
     * Registers the listener and takes the screen-off wake lock together, once per registration.
     * On a device without a proximity sensor neither happens, so no route switching occurs.
     */
    public void registerSensor(){
    	try{
    		if ((proximitySensor != null) && (sensorManager != null) && (!isRegister)) {
    			sensorManager.registerListener(sensorEventListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    			proximityWakeLock.acquire();
    			isRegister=true;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Undoes registerSensor and releases its wake lock; the isRegister guard makes a second call
     * do nothing.
     */
    public void unregisterSensor(){
    	try{
    		if ((proximitySensor != null) && (sensorManager != null) && (isRegister)) {
    			sensorManager.unregisterListener(sensorEventListener, proximitySensor);
    			proximityWakeLock.release();
    			isRegister=false;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    public void onPause(){
    	
    }
    
	/**
	 * startPlay fires when a file begins; stopPlay fires when it ends, fails or is replaced by
	 * another file.
	 */
	public interface PlayAudioListener{
		public void startPlay(String path);
		public void stopPlay(String path);
	}

    /**
     * Listener of the current decoder playback. It is told to stop when another decoder file
     * starts and again in stopPlay, then cleared.
     */
    PlayAudioListener prePlayAudioListener;
    /**
     * Chooses the player from VoiceTalkback.get_length. A result of -1 sends the path to
     * anrFilePlay; any other value goes to vmsgPlay after the previous decoder listener is told to
     * stop with the old mFileName. Returns whether playback started.
     */
    public boolean play(String path, final PlayAudioListener playAudioListener) throws IllegalStateException, IOException{
        boolean succeed = false;
        initSensor();//初始化传感器声音监听
        int length =VoiceTalkback.get_length(path);
        if(length != -1){
        	if(prePlayAudioListener != null){
        		prePlayAudioListener.stopPlay(mFileName);
        		prePlayAudioListener = null;
        	}
        	prePlayAudioListener = playAudioListener;
			succeed = vmsgPlay(path, playAudioListener);
		}else{
			succeed = anrFilePlay(path, playAudioListener);
		}
        return succeed;
    }

	/**
	 * Stops any MediaPlayer playback and its listener and ends any earlier decoder session, then
	 * starts the decoder; a begin_play result of 0 counts as success.
	 */
	private boolean vmsgPlay(final String path, final PlayAudioListener playAudioListener) {
		boolean succeed = false;
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
			if (currentListener != null) {
				currentListener.stopPlay(mFileName);
				currentListener = null;
			}
		}
		localFile = null;
		final AudioManager mAudioManager = (AudioManager)SimbaApplication.mContext.getSystemService(Context.AUDIO_SERVICE);
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		//语音解码
		VoiceTalkback.end_play();
		int playResult = VoiceTalkback.begin_play(path);
		if(playResult == 0){
			mAudioManager.requestAudioFocus(null, AudioManager.STREAM_RING, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
			registerSensor();//注册传感器声音监听
			mFileName = path;
			playAudioListener.startPlay(path);
			if (subscription != null && !subscription.isUnsubscribed()) {
				subscription.unsubscribe();
			}
			// Polls every second off the main thread and delivers the result on the main thread.
			// True means the decoder stopped while a file is still recorded as playing, which
			// triggers cleanup.
			subscription =Observable.interval(1, TimeUnit.SECONDS)
		    .subscribeOn(Schedulers.io())
		    .observeOn(Schedulers.io())
		    .map(aLong -> {
		    	if(!VoiceTalkback.is_playing() && mFileName != null){//播放结束
		    		return true;
		    	}else{
		    		return false;
		    	}})
		    .observeOn(AndroidSchedulers.mainThread())
		    		.subscribe(new Subscriber<Boolean>(){
		    			@Override
			    		public void onCompleted() {}
			    		@Override
			    		public void onError(Throwable e) {}
		    			@Override
			    		public void onNext(Boolean finished) {
		    				try {
		    					if(finished){
		    						VoiceTalkback.end_play();
			    					mAudioManager.abandonAudioFocus(null);
			    					playAudioListener.stopPlay(path);
			    					stopPlay();
		    					}
							} catch (Exception e) {
								e.printStackTrace();
							}
			    		}
		    		});
			RxManager.getInstance().addSubscription(subscription);
			succeed = true;
		}else{
			// On failure nothing was registered: mFileName is cleared, the listener hears stopPlay
			// at once, and the caller gets false.
			mFileName = null;
			playAudioListener.stopPlay(path);
		}
		return succeed;
	}
    
    //重新设置监听器
    public void setListener(String path, PlayAudioListener listener) {
    	if(isPlaying(path)){
    		currentListener = listener;
    	}
    }
    
    private void anrFilePlay(final File file) throws IllegalArgumentException, IllegalStateException, IOException {
    	if(file != null){
    		mUri = Uri.fromFile(file);
         	innerPlay();
    	}
    }
    
     /**
      * Entry point for the MediaPlayer path. The previous listener is told its file stopped, then
      * the new path and listener take over. A missing file triggers stopPlay on the listener and
      * returns false; an existing file returns true even when innerPlay cannot create a player.
      */
     public boolean anrFilePlay(final String path, PlayAudioListener playListener) throws IllegalStateException, IOException {
    	 //播放回调
        boolean succeed = true;
        if (currentListener != null && mFileName != null) {
            currentListener.stopPlay(mFileName);
        }
        mFileName = path;
        currentListener = playListener;
        
        //本地播放
        localFile = new File(path);
        if (localFile != null && localFile.exists()) {
        	anrFilePlay(localFile);
        } else {
        	if(playListener != null){
        		playListener.stopPlay(path);
        	}
        	mFileName = null;
            succeed = false;
        }
        
        return succeed;
    }
    
    /**
     * Releases the old player before creating one from mUri, and sends a null MediaPlayer.create
     * result through stopPlay. Every start forces the speaker route and registers the sensor.
     */
    private void innerPlay() throws IllegalArgumentException, IllegalStateException, IOException  {
    	Uri localUri = mUri;
    	if (mPlayer != null) {
    		mPlayer.release();
    	}
		mPlayer = null;
    	mPlayer = MediaPlayer.create(SimbaApplication.mContext, localUri);
    	if (mPlayer == null) {
    		stopPlay();
    		return;
    	}
    	setSpeakerphoneOn(true);
    	speakerphoneOn = true;
    	registerSensor();
    	mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    	mPlayer.setOnErrorListener(this);
    	mPlayer.setOnCompletionListener(this);
    	// MediaPlayer keeps one error listener, so this one replaces the instance set above;
    	// returning false makes MediaPlayer call onCompletion, which still runs stopPlay.
    	mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		mPlayer.start();
		if (currentListener != null) {
			currentListener.startPlay(mFileName);
		}
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlay();
    }
    
    
    /**
     * Shared teardown for both paths. The current listener is told first, while mFileName still
     * holds the path; mFileName is cleared last so isPlaying turns false.
     */
    public void stopPlay() {
    	if(currentListener != null){
    		currentListener.stopPlay(mFileName);
    	}
    	
    	if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
    	
    	if(mPlayer != null){
    		mPlayer.stop();
    		mPlayer.reset();
    		mPlayer.release();
    		mPlayer = null;
    		mFileName = "";
    	}
        
        RxManager.getInstance().onUnsubscribe();
        VoiceTalkback.end_play();
        
        if(prePlayAudioListener != null){
        	prePlayAudioListener.stopPlay(mFileName);
        	prePlayAudioListener = null;
        }
        
        mFileName = null;
        unregisterSensor();
        
        try{
        	if(proximityWakeLock != null && !proximityWakeLock.isHeld()){
        		//强制执行release锁
        		proximityWakeLock.setReferenceCounted(false);
        		proximityWakeLock.release();
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }catch(Error e){
        	e.printStackTrace();
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        stopPlay();
        return false;
    }

    
    
    public String getFileName() {
        return mFileName;
    }
    
    /*检查录音文件是否存在
     * @param path 格式：/mnt/sdcard/amrRecord/192.168.199.91/1404154608724.amr
     */
    public boolean isExists(String path) {
        File f = new File(path);
        return f != null && f.exists();
    }

    /*判断当前是否正在播放该文件
     * @param path 格式：/mnt/sdcard/amrRecord/192.168.199.91/1404154608724.amr
     */
    public boolean isPlaying(String path) {
        // True only when path matches mFileName and the decoder or MediaPlayer still reports
        // playing. For example, after a decoder file ends but before the next poll fires, it is
        // already false.
        if (TextUtil.isEmpty(mFileName) || TextUtil.isEmpty(path))
            return false;
        return mFileName.equals(path) && (VoiceTalkback.is_playing() || (mPlayer != null && mPlayer.isPlaying()));
    }

}
