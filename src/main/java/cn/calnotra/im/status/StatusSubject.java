/*
 * Observable whose notifyObservers always calls setChanged first, so every call reaches the
 * observers.
 */
package cn.calnotra.im.status;

import java.util.Observable;

/**
 * @description : 在线状态变化的被观察者, 每次通知都会送达所有观察者
 */
public class StatusSubject extends Observable {

	@Override
	public void notifyObservers(Object status) {
		setChanged();
		super.notifyObservers(status);
	}
}
