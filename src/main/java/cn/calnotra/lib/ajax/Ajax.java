/*
 * Runs one HttpGet: callers set id, data, headers, parser and listeners, then send runs it on a
 * pool shared by every instance. The raw bytes are parsed on the pool thread and the outcome is
 * posted to the main thread, where the canceled flag decides whether a listener runs. abort and
 * cancel set that flag and stop the request; a later send clears it, so one instance can be sent
 * again.
 */
package cn.calnotra.lib.ajax;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @description : 一个异步请求: 在后台用 HttpGet 发出, 应答交给 Parser 解析, 回调在主线程。
 * 可重发(send), 取消后不再回调
 */
public class Ajax {
	/**
	 * Shared by every Ajax, so at most three requests run at once and the rest wait in the queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private final Context context;
	private final HttpRequest request;
	private int id;
	private Parser<?> parser;
	private OnSuccessListener successListener;
	private OnErrorListener errorListener;
	/**
	 * volatile because send, abort and cancel write it and the posted main-thread callback reads
	 * it.
	 */
	private volatile boolean canceled = false;

	public Ajax(Context context, String url) {
		// Application context, so a pending request does not keep an Activity alive.
		this.context = context.getApplicationContext();
		this.request = new HttpGet(this.context);
		this.request.setUrl(url);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
		// Kept here and on the request; Response.getId reads it back, e.g. as a page number.
		request.setId(id);
	}

	public void setData(String name, Object value) {
		request.setData(name, value);
	}

	public void setRequestHeader(String key, String value) {
		request.setRequestHeader(key, value);
	}

	public void setParser(Parser<?> parser) {
		this.parser = parser;
	}

	public void setOnSuccessListener(OnSuccessListener listener) {
		this.successListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		this.errorListener = listener;
	}

	/** 在后台发出请求 */
	@SuppressWarnings("unchecked")
	public void send() {
		// Cleared on each send so a re-sent request calls back again after an earlier cancel.
		canceled = false;
		EXECUTOR.execute(() -> {
			boolean ok = request.send();
			Object data = request.getResponseData();
			// Data is kept only when the request returned a byte array; anything else becomes
			// null.
			final Response response = new Response(this, request.getHttpStatus(), data instanceof byte[] ? (byte[]) data : null);
			// With a parser, a true send and bytes, the model is the parsed object; otherwise it
			// is the raw bytes or null.
			final Object model = ok && parser != null && response.getData() != null ? parser.parse(response.getData()) : response.getData();
			// Parser.parse returns null for unparseable data, which makes this an error; the
			// parser's isSuccess is not consulted, so a nonzero retcode that still yields a model
			// reaches onSuccess.
			final boolean success = ok && (parser == null || model != null);
			HANDLER.post(() -> {
				// Checked on the main thread right before calling out, so a cancel made after the
				// network work finished still suppresses the callback.
				if (canceled) {
					return;
				}
				if (success) {
					if (successListener != null) {
						successListener.onSuccess(model, response);
					}
				} else if (errorListener != null) {
					errorListener.onError(Ajax.this, response);
				}
			});
		});
	}

	/** 中止(连接断开), 不再回调 */
	public void abort() {
		// abort and cancel both suppress callbacks; they differ in which HttpRequest method they
		// call.
		canceled = true;
		request.stop();
	}

	/** 取消, 不再回调 */
	public void cancel() {
		canceled = true;
		request.cancel();
	}
}
