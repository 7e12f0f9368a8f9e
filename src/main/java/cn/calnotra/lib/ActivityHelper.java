/*
 * Manages the on-screen state of one Activity: loading and error overlays, a blocking progress
 * dialog, and the requests and cleanup callbacks tied to its lifetime. Overlays are kept per
 * integer slot as a content view plus an overlay view, and showing or closing a slot toggles their
 * visibility. If no slot has been registered, the first show call registers the given slot with
 * default views, taken from the setters or found by id in the activity. onError and the built-in
 * retry button re-send the failed Ajax. onDestroy must be called when the activity ends, to
 * dismiss the dialog, run listeners and stop registered requests.
 */
package cn.calnotra.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import cn.taltafen.oapro.R;
import cn.calnotra.dialog.custom.ProgressDialogBuilder;
import cn.calnotra.lib.ajax.Ajax;
import cn.calnotra.lib.ajax.Response;
import cn.calnotra.lib.extra.DestroyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ActivityHelper
{
	public static final int ERROR_SWITCHER_FLAG_DEFAULT = 0;
	public static final int LOADING_SWITCHER_FLAG_DEFAULT = 0;

	private HashMap<Integer, LoadingSwitcher> mLoadingSwitchers;
	private HashMap<Integer, ErrorSwitcher> mErrorSwitchers;

	private Activity mActivity;
	private ArrayList<Ajax> mAjaxs;
	private HashMap<String, Ajax> mHAjaxs;
	private ArrayList<DestroyListener> destroyListenerList;

	private View mDefaultErrorContainer;
	private View mDefaultLoadingContainer;
	private View mDefaultBodyContainer;

	private ProgressDialogBuilder mProgressDialog;

	public ActivityHelper(Activity activity)
	{
		this.mActivity = activity;
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	/**
	 * Closes any progress dialog first but records whether one was open. A request behind a
	 * blocking dialog gets only a toast, while other failures get a modal retry dialog. Nothing is
	 * shown when ajax is null.
	 */
	public void onError(final Ajax ajax, final Response response)
	{
		boolean hadProgressDialog = mProgressDialog != null ? true : false;

		closeProgressLayer();

		if(ajax != null)
		{
			if(hadProgressDialog)
			{
				ToolUtil.toast(getActivity(), "网络错误");
			} else
			{
				ToolUtil.dialog(mActivity, "网络错误", "请检查您的网络情况", new String[]
				{ "重试", "取消" }, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						if(which == DialogInterface.BUTTON_POSITIVE)
						{
							// Retry re-sends the same request; cancel closes the loading slot
							// named by the response id and also hides its content.
							ajax.send();
						} else
						{
							ActivityHelper.this.closeLoadingLayer(response.getId(), true);
						}
					}
				}, false);
			}
		}
	}

	public void showProgressLayer(String title, String message)
	{
		// Only one dialog is held at a time, so any earlier one is cancelled before the new
		// builder replaces the field.
		closeProgressLayer();

		mProgressDialog = new ProgressDialogBuilder(mActivity);
		if(message != null)
		{
			mProgressDialog.withMessageText(message);

		}
		// The dialog cannot be dismissed by back or by an outside touch; only closeProgressLayer
		// or onDestroy removes it.
		mProgressDialog.isCancelableOnTouchOutside(false);
		mProgressDialog.isCancelable(false);
		mProgressDialog.setSystemBar(R.color.status_bar_gray);
		mProgressDialog.show();
	}

	public void showProgressLayer(String title, String message, int resid)
	{
		closeProgressLayer();

		// This variant passes resid to the builder and also uses it for the system bar instead of
		// the gray default.
		mProgressDialog = new ProgressDialogBuilder(mActivity, resid);
		if(message != null)
		{
			mProgressDialog.withMessageText(message);

		}
		mProgressDialog.setSystemBar(resid);
		mProgressDialog.isCancelableOnTouchOutside(false);
		mProgressDialog.isCancelable(false);
		mProgressDialog.show();
	}

	public void showProgressLayer()
	{
		showProgressLayer(null, "正在提交, 请稍候...");
	}

	public void showProgressLayer(String message)
	{
		showProgressLayer(null, message);
	}

	public void setLoadingSwitcher(int which, View contentContainer,
			View loadingContainer)
	{
		// Maps are created lazily; registering the same slot again replaces the earlier pair.
		if(mLoadingSwitchers == null)
		{
			mLoadingSwitchers = new HashMap<Integer, LoadingSwitcher>();
		}

		LoadingSwitcher loadingSwitcher = new LoadingSwitcher();
		loadingSwitcher.contentContainer = contentContainer;
		loadingSwitcher.loadingContainer = loadingContainer;
		mLoadingSwitchers.put(which, loadingSwitcher);
	}

	public void setErrorSwitcher(int which, View contentContainer,
			View errorContainer)
	{
		if(mErrorSwitchers == null)
		{
			mErrorSwitchers = new HashMap<Integer, ErrorSwitcher>();
		}

		ErrorSwitcher errorSwitcher = new ErrorSwitcher();
		errorSwitcher.contentContainer = contentContainer;
		errorSwitcher.errorContainer = errorContainer;
		mErrorSwitchers.put(which, errorSwitcher);
	}

	public void setDefaultBodyContainer(View view)
	{
		mDefaultBodyContainer = view;
	}

	public void setDefaultLoadingContainer(View view)
	{
		mDefaultLoadingContainer = view;
	}

	public void setDefaultErrorContainer(View view)
	{
		mDefaultErrorContainer = view;
	}

	public void showLoadingLayer(int which, boolean hideContent)
	{
		// Defaults are registered only when no slot exists at all. Once any slot is registered,
		// asking for an unknown slot shows nothing.
		if(mLoadingSwitchers == null)
		{
			setLoadingSwitcher(which, getDefaultBodyContainer(),
					getDefaultLoadingContainer());
		}

		LoadingSwitcher loadingSwitcher = mLoadingSwitchers.get(which);
		if(loadingSwitcher != null)
		{
			if(loadingSwitcher.loadingContainer != null)
			{
				loadingSwitcher.loadingContainer.setVisibility(View.VISIBLE);
			}

			if(loadingSwitcher.contentContainer != null)
			{
				loadingSwitcher.contentContainer
						.setVisibility(hideContent ? View.GONE : View.VISIBLE);
			}
		}
	}

	public void showLoadingLayer(int which)
	{
		showLoadingLayer(which, true);
	}

	public void showLoadingLayer(boolean hideContent)
	{
		showLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, hideContent);
	}

	public void showLoadingLayer()
	{
		showLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, true);
	}

	/**
	 * A view set through setDefaultErrorContainer is returned untouched. Otherwise the
	 * global_error view is looked up and its retry button is bound to this slot and ajax. A click
	 * closes the error layer, shows the default loading layer and re-sends ajax if present.
	 * Calling again rebinds the button, replacing the earlier listener.
	 */
	public View getDefaultErrorContainer(final int which, final Ajax ajax)
	{
		View errorLayout = null;
		if(mDefaultErrorContainer != null)
		{
			errorLayout = mDefaultErrorContainer;
		} else
		{
			errorLayout = mActivity.findViewById(R.id.global_error);
			errorLayout.findViewById(R.id.global_button_error)
					.setOnClickListener(new View.OnClickListener()
					{

						public void onClick(View v)
						{
							ActivityHelper.this.closeErrorLayer(which);
							ActivityHelper.this.showLoadingLayer();

							if(ajax != null)
							{
								ajax.send();
							}
						}
					});
		}

		return errorLayout;
	}

	public View getDefaultLoadingContainer()
	{
		return mDefaultLoadingContainer != null ? mDefaultLoadingContainer :
				mActivity.findViewById(R.id.global_loading);
	}

	public View getDefaultBodyContainer()
	{
		return mDefaultBodyContainer != null ? mDefaultBodyContainer :
				mActivity.findViewById(R.id.global_container);
	}

	public void showErrorLayer(int which, boolean hideContent, final Ajax ajax)
	{
		if(mErrorSwitchers == null)
		{
			setErrorSwitcher(which, getDefaultBodyContainer(),
					getDefaultErrorContainer(which, ajax));
			// retryBound records that the built-in error view is in use, since this helper wires
			// that view's retry button.
			mErrorSwitchers.get(which).retryBound = mDefaultErrorContainer == null;
		} else if(ajax != null && mErrorSwitchers.get(which) != null
				&& mErrorSwitchers.get(which).retryBound)
		{
			// The returned view is not needed here. The call only rebinds the retry button, so a
			// later failure retries its own request rather than the one captured on the first
			// call.
			getDefaultErrorContainer(which, ajax);
		}
		ErrorSwitcher errorSwitcher = mErrorSwitchers.get(which);
		if(errorSwitcher != null)
		{
			if(errorSwitcher.errorContainer != null)
			{
				errorSwitcher.errorContainer.setVisibility(View.VISIBLE);
			}

			if(errorSwitcher.contentContainer != null)
			{
				errorSwitcher.contentContainer
						.setVisibility(hideContent ? View.GONE : View.VISIBLE);
			}
		}
	}

	public void showErrorLayer(int which, Ajax ajax)
	{
		showErrorLayer(which, true, ajax);
	}

	public void showErrorLayer(int which)
	{
		showErrorLayer(which, true, null);
	}

	public void showErrorLayer(boolean hideContent, Ajax ajax)
	{
		showErrorLayer(ERROR_SWITCHER_FLAG_DEFAULT, hideContent, ajax);
	}

	public void showErrorLayer(Ajax ajax)
	{
		showErrorLayer(ERROR_SWITCHER_FLAG_DEFAULT, true, ajax);
	}

	public void closeLoadingLayer(int which, boolean hideContent)
	{
		if(mLoadingSwitchers != null)
		{
			// An unregistered slot falls back to the default slot 0; if that is missing too,
			// nothing changes.
			if(!mLoadingSwitchers.containsKey(which))
			{
				which = LOADING_SWITCHER_FLAG_DEFAULT;
			}
			LoadingSwitcher loadingSwitcher = mLoadingSwitchers.get(which);

			if(loadingSwitcher != null)
			{
				if(loadingSwitcher.loadingContainer != null)
				{
					loadingSwitcher.loadingContainer.setVisibility(View.GONE);
				}

				if(loadingSwitcher.contentContainer != null)
				{
					loadingSwitcher.contentContainer.setVisibility(hideContent ?
							View.GONE : View.VISIBLE);
				}
			}
		}
	}

	public void closeLoadingLayer(int which)
	{
		closeLoadingLayer(which, false);
	}

	public void closeLoadingLayer(boolean hidenContent)
	{
		closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, hidenContent);
	}

	public void closeLoadingLayer()
	{
		closeLoadingLayer(LOADING_SWITCHER_FLAG_DEFAULT, false);
	}

	public void closeErrorLayer(int which, boolean hidenContent)
	{
		if(mErrorSwitchers != null)
		{
			// Same fallback to slot 0 as in closeLoadingLayer.
			if(!mErrorSwitchers.containsKey(which))
			{
				which = ERROR_SWITCHER_FLAG_DEFAULT;
			}

			ErrorSwitcher errorSwicher = mErrorSwitchers.get(which);

			if(errorSwicher != null)
			{
				if(errorSwicher.errorContainer != null)
				{
					errorSwicher.errorContainer.setVisibility(View.GONE);
				}

				if(errorSwicher.contentContainer != null)
				{
					errorSwicher.contentContainer
							.setVisibility(hidenContent ? View.GONE : View.VISIBLE);
				}
			}
		}
	}

	public void closeErrorLayer(int which)
	{
		closeErrorLayer(which, false);
	}

	public void closeErrorLayer(boolean hidenContent)
	{
		closeErrorLayer(ERROR_SWITCHER_FLAG_DEFAULT, hidenContent);
	}

	public void closeErrorLayer()
	{
		closeErrorLayer(ERROR_SWITCHER_FLAG_DEFAULT, false);
	}

	public void closeProgressLayer()
	{
		if(mProgressDialog != null)
		{
			mProgressDialog.cancel();
			// Clearing the field lets onError and showProgressLayer treat the dialog as gone.
			mProgressDialog = null;
		}
	}

	/**
	 * （重要）释放资源
	 */
	public void onDestroy()
	{
		// Loading slots are cleared, so a later showLoadingLayer registers the defaults again.
		mLoadingSwitchers = null;

		if(mProgressDialog != null)
		{
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if(destroyListenerList != null)
		{
			// Listeners run in the order they were added, then the list is dropped so a later add
			// starts a fresh one.
			Iterator<DestroyListener> destroyListenerIterator = destroyListenerList.iterator();
			while(destroyListenerIterator.hasNext())
			{
				destroyListenerIterator.next().onDestroy();
			}

			destroyListenerList = null;
		}

		if(mAjaxs != null)
		{
			// Listed requests are aborted, skipping null entries; keyed requests below are
			// cancelled instead.
			for(Ajax ajax : mAjaxs)
			{
				if(ajax != null)
				{
					ajax.abort();
				}
			}

			mAjaxs = null;
		}
		
		if(mHAjaxs != null)
		{
			Iterator<String> its = mHAjaxs.keySet().iterator();
			
			while(its.hasNext())
			{
				Ajax ajax = mHAjaxs.get(its.next());
				ajax.cancel();
			}
			
			mHAjaxs = null;
		}
	}

	/**
	 * 添加自定义释放对象
	 */

	public void addDestroyListener(DestroyListener destroyListener)
	{
		if(destroyListenerList == null)
		{
			destroyListenerList = new ArrayList<DestroyListener>();
		}

		destroyListenerList.add(destroyListener);
	}

	public void addAjax(Ajax ajax)
	{
		if(mAjaxs == null)
		{
			mAjaxs = new ArrayList<Ajax>();
		}

		mAjaxs.add(ajax);
	}
	
	public void addAjax(String key, Ajax ajax)
	{
		if(mHAjaxs ==null)
		{
			mHAjaxs = new HashMap<String, Ajax>();
		}
		
		// A second request under the same key replaces the first, so only the latest one is
		// returned by getAjax and cancelled in onDestroy.
		mHAjaxs.put(key, ajax);
	}
	
	public Ajax getAjax(String key)
	{
		return (mHAjaxs == null) ? null : mHAjaxs.get(key);
	}
	
	/**
	 * Views toggled together for one loading slot. Either may be null, and a null view is left
	 * alone.
	 */
	private class LoadingSwitcher
	{
		View contentContainer;
		View loadingContainer;
	}

	/**
	 * Same pairing for an error slot, plus the flag saying whether the built-in retry button is
	 * wired.
	 */
	private class ErrorSwitcher
	{
		View contentContainer;
		View errorContainer;
		boolean retryBound;
	}
}
