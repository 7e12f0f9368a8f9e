package cn.calnotra.file.upload;

import android.app.Application;

import cn.calnotra.application.SimbaApplication;
import cn.calnotra.bean.ChatContactBean;
import cn.calnotra.file.upload.listener.FileUploadListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadQueueTest {

	private final List<String> events = new ArrayList<String>();
	private FileUploadData result;

	private final FileUploadListener listener = new FileUploadListener() {
		@Override
		public void onPepareFileUpload(FileUploadData data) {
			events.add("prepare");
		}

		@Override
		public void transferred(long transfed, long all) {
		}

		@Override
		public void onUploadSuccee(FileUploadData data) {
			events.add("success");
			result = data;
		}

		@Override
		public void onUploadFail(FileUploadData data, int code) {
			events.add("fail");
		}

		@Override
		public void onCancelUpload(FileUploadData data) {
			events.add("cancel");
		}

		@Override
		public void onFileRepeatedUpload() {
		}
	};

	@Before
	public void setUp() {
		SimbaApplication.mContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void forwardedServerFileIsSentWithoutUploading() throws Exception {
		boolean started = FileUpload.getInstance().sendOfflineFileMsg("m1", "/sdcard/报告.pdf", "报告.pdf", "http://127.0.0.1/files/ab12cd.pdf",
				"", 2048, new ChatContactBean(2001, 1), listener);
		assertTrue(started);
		for (int i = 0; i < 50 && !events.contains("success"); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}

		assertEquals("[prepare, success]", events.toString());
		assertEquals("ab12cd", result.fileMd5);
		assertEquals(2048, result.fileSize);
		assertEquals("http://127.0.0.1/files/ab12cd.pdf", result.filedownloadUrl);
	}

	@Test
	public void missingLocalFilesAreNotQueued() {
		File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.txt");
		assertFalse(FileUpload.getInstance().sendLocalOfflineFileMsg("", missing.getPath(), null, new ChatContactBean(2001, 1), listener));
		assertNull(FileUpload.getInstance().uploadShareSpaceFile(1, 0, missing.getPath(), listener));
		assertTrue(events.isEmpty());
	}
}
