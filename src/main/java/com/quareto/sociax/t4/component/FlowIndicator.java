package com.quareto.sociax.t4.component;

/**
 * A FlowIndicator View must implement this interface so that it can be notified
 * when the view is scrolled.
 *
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * Bind the indicator to a view which implements the ViewFlow API.
	 * 
	 * @param view
	 */
	public void setViewFlow(ViewFlow view);

	/**
	 * This method is called when the attached view is scrolled
	 * 
	 * @param h
	 *            the current horizontal scroll origin.
	 * @param v
	 *            the current vertical scroll origin.
	 * @param oldh
	 * @param oldv
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
