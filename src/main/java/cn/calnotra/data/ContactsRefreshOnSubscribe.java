/*
 * Acts both as the source of an Observable and as its Observer. call() keeps the subscriber and
 * onNext(int) pushes a request to it. onNext(Integer) reloads conversations through
 * ChatContactData and passes the resulting list to the callback.
 */
package cn.calnotra.data;

import cn.calnotra.bean.ChatContactBean;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

/**
 * @description : 会话列表刷新请求的源头和执行者。onNext(int) 发出一次刷新请求(1 要校验, 0 不校验);
 * 请求经防抖后在会话线程里到达 onNext(Integer), 从库里重新读会话列表并回调
 */
public class ContactsRefreshOnSubscribe implements Observable.OnSubscribe<Integer>, Observer<Integer> {
	private final Callback<List<ChatContactBean>> callback;
	private volatile Subscriber<? super Integer> subscriber;

	public ContactsRefreshOnSubscribe(Callback<List<ChatContactBean>> callback) {
		this.callback = callback;
	}

	@Override
	public void call(Subscriber<? super Integer> subscriber) {
		// Only the latest subscriber is kept, and requests made before any subscription are
		// dropped.
		this.subscriber = subscriber;
	}

	/** 发出一次刷新请求 */
	public void onNext(int isValidate) {
		// A primitive int argument selects this method. A boxed Integer selects the Observer
		// method below, which reloads at once.
		Subscriber<? super Integer> s = subscriber;
		if (s != null && !s.isUnsubscribed()) {
			s.onNext(isValidate);
		}
	}

	/** 执行刷新 */
	@Override
	public void onNext(Integer isValidate) {
		// Null, or any value other than 1, means no validation.
		boolean valid = isValidate != null && isValidate == 1;
		ChatContactData.getInstance().initLocalChatContact(valid);
		if (callback != null) {
			callback.onNext(valid, ChatContactData.getInstance().getChatContacts());
		}
	}

	@Override
	public void onCompleted() {
	}

	@Override
	public void onError(Throwable e) {
		e.printStackTrace();
	}
}
