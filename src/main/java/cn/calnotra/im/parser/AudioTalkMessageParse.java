package cn.calnotra.im.parser;

import android.os.Looper;

import cn.calnotra.bean.ChatMessageType;
import cn.calnotra.bean.SimbaChatMessage;
import cn.calnotra.cache.disk.DiskCacheFactory;
import cn.calnotra.im.protocol.AudioRecordMessageBody;
import cn.calnotra.util.TextUtil;
import pro.simba.domain.manager.message.MessageManager;

import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * @description : 语音消息(3), 消息体为 AudioRecordMessageBody。
 * 语音行播放 mContent 指向的本地文件: 录音按地址存在语音磁盘缓存里(发出方上传后也存在那里), 收到时本地没有就下载
 */
public class AudioTalkMessageParse extends AbstractImMessageParser {

	@Override
	protected SimbaChatMessage doParse() {
		SimbaChatMessage msg = createMessage(ChatMessageType.AUDIO_TYPE);
		msg.initMessageBody();
		AudioRecordMessageBody body = msg.getAudioRecordMessageBody();
		File file = body == null ? null : localFile(body.url);
		msg.mContent = file != null ? file.getPath() : MessageManager.getLastMsgContent(msg);
		return msg;
	}

	/** 缓存里该地址的录音文件; 不在主线程时先下载缺的文件 */
	public static File localFile(String url) {
		if (TextUtil.isEmpty(url)) {
			return null;
		}
		try {
			DiskCache cache = DiskCacheFactory.getAudioDiskCache();
			File file = cache.get(url);
			if ((file == null || !file.exists()) && Looper.myLooper() != Looper.getMainLooper()) {
				try (InputStream in = new URL(url).openStream()) {
					cache.save(url, in, null);
				}
				file = cache.get(url);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
