/*
 * Performs an HTTP GET on Android through HttpURLConnection, with an optional on-disk cache of the
 * response. send() builds the final URL from getUrl() plus getParamString() and tries
 * getDataFromCache first. Otherwise it opens a connection through getConnect, which may route
 * through the carrier proxy, applies headers and timeouts, and reads the body in BUFFERSIZE chunks
 * with throttled progress callbacks. setResult then records the lower-cased headers and un-gzips
 * the body, and setDownLoadCache stores body and headers under MD5-named files with an expiry.
 * Cancellation is cooperative: cancel() sets a volatile flag that checkCacnelStatus turns into a
 * CancelException at checkpoints in send.
 */
package cn.calnotra.lib.ajax;

import android.content.Context;
import android.database.Cursor;
import android.net.Proxy;
import android.net.Uri;

import cn.calnotra.lib.ToolUtil;
import cn.calnotra.lib.ajax.HttpUtil.NetworkState;
import cn.calnotra.lib.storage.FileStorage;
import cn.calnotra.lib.storage.StorageFactory;
import cn.calnotra.util.SimbaLog;

import com.apkfuns.logutils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpGet implements HttpRequest
{
	protected static final String LOG_TAG = HttpGet.class.getName();
	protected static final int BUFFERSIZE = 1024;
	/**
	 * Minimum gap between progress callbacks in send, in the units of ToolUtil.getCurrentTime,
	 * which the cache code treats as milliseconds.
	 */
	protected static final int PROGRESS_NOTIFY_OFFSET = 1000;
	/**
	 * Extra key stored only in the saved header file; it holds the absolute expiry time and is
	 * removed again before the map is handed back to callers.
	 */
	private static String MAX_AGE = "hmaxage";

	protected String mUrl;
	/**
	 * Query parameters; when null, send appends no query string at all.
	 */
	protected HashMap<String, Object> mData;
	protected HashMap<String, String> mRequestHeader;
	/**
	 * Keys are lower-cased by setResponseHeader, and repeated values are joined with "<--->"; a
	 * cache hit replaces the whole map.
	 */
	protected HashMap<String, String> mResponseHeader;

	private int id;
	protected int mGetDataTimeout = 8 * 1000;
	protected int mPostDataTimeout = 5 * 1000;
	protected int mConnecTimeout = 8 * 1000;

	/**
	 * Holds the gunzipped byte[] after a network read, or whatever object was deserialized from
	 * the cache file.
	 */
	protected Object responseData;
	/**
	 * Number of extra requests send makes when the server answers with a WML page; tryCount counts
	 * them and is never reset.
	 */
	protected int mTryLimit = 2;
	/** 代理用户名和密码 */
	private static volatile String mProxyUser = null;
	/**
	 * Cleared whenever the network state differs from mLastNetState, so the APN credentials are
	 * read again.
	 */
	private static volatile boolean mHaveInitProxyUser = false;
	private static volatile NetworkState mLastNetState = null;
	/**
	 * Shared by all instances, so one request cannot read cache files while another writes them.
	 */
	private static Object mLock = new Object();

	protected OnProgressListener mOnProgressListener = null;
	/** 状态位，标识如果状态被置为true 请求线程自动中断 */
	protected volatile boolean mCancel = false;
	protected boolean mStop = false;
	/**
	 * Starts at 0, so the first chunk read normally triggers a progress callback at once.
	 */
	protected long lastProgressNotifyTime;

	protected final Context mContext;
	protected int mHttpStatus;
	private String responseDefaultCharSet = "utf-8";
	protected String requestCharset = "utf-8";
	/**
	 * 是否需要响应内容。有的请求只是请求一个动作，不需要响应内容
	 */
	protected boolean mIsNeedResponse = true;

	/** 如果请求是文件下载请求，要不要把文件缓存到本地，决定请求自动下载 */
	private boolean mDownloadCache = false;

	/** 本次响应的数据是不是来自于本地缓存，不是最新的，放一下做有些情况的判断用 */
	private boolean responseFromCache = false;

	/**
	 * Set by getConnect; send nulls it in its finally block so the next call opens a fresh
	 * connection.
	 */
	HttpURLConnection mConn = null;
	/**
	 * requestStart and requestEnd stay 0 on a cache hit, so getRequestTime then reports 0.
	 */
	protected long requestStart = 0;
	protected long requestEnd = 0;
	protected int tryCount = 0;

	/**
	 * True only while the connection goes through the gateway rewrite in getConnect.
	 */
	protected boolean mIsLimited;

	private FileStorage mFileStorage;
	private long mIfModifiedSince;
	/**
	 * In seconds (multiplied by 1000 when used); 0 means the expiry comes from the response
	 * headers instead.
	 */
	private long mCacheMaxAge = 0;

	public HttpGet(Context context)
	{
		super();
		this.mContext = context;
		mRequestHeader = new HashMap<String, String>();
		mResponseHeader = new HashMap<String, String>();
	}

	@Override
	public boolean isResponseFromCache()
	{
		return this.responseFromCache;
	}

	@Override
	public void setDownLoadCache(boolean needCache)
	{
		mDownloadCache = needCache;
	}

	@Override
	public void setDownLoadCacheTime(long maxAge)
	{
		mCacheMaxAge = maxAge;
	}

	public boolean isDownLoadCache()
	{
		return mDownloadCache;
	}

	/**
	 * Builds "Basic " plus the base64 of "user:password" from the preferred APN row and keeps it
	 * in the static mProxyUser for getConnect. It runs under the class lock; exceptions are
	 * swallowed, and mProxyUser then keeps its previous value.
	 */
	public static void initPorxyUser(Context context, NetworkState curState)
	{
		//当前网络如果变了，那么认为又没有初始化
		synchronized (HttpGet.class)
		{
			if (mLastNetState == null || (mLastNetState != null && mLastNetState != curState))
			{
				mHaveInitProxyUser = false;
				//更新，新的状态
				mLastNetState = curState;
			}
			if (mHaveInitProxyUser)
			{
				return;
			}
			// Set before the query, so a failed lookup is not retried until the network state
			// changes.
			mHaveInitProxyUser = true;
			Cursor c = null;
			try
			{
				final Uri uriAllCarriers = Uri.parse("content://telephony/carriers/preferapn");
				c = context.getContentResolver().query(uriAllCarriers, null, null, null, null);
				// Only the first row of the result is used.
				if (c != null && c.moveToNext())
				{
					String userName = c.getString(c.getColumnIndex("user"));// 获取用户名
					String userPass = c.getString(c.getColumnIndex("password"));// 获取密码
					String proxyUser = userName + ":" + userPass;
					proxyUser = ToolUtil.base64Encode(proxyUser.getBytes());
					mProxyUser = "Basic " + proxyUser;

				}
			}
			catch (Exception e)
			{
			}
			finally
			{
				if (c != null)
					c.close();
			}
		}

	}

	@Override
	public long getRequestTime()
	{
		return requestEnd - requestStart;
	}

	@Override
	public void setResponseDefaultCharset(String charset)
	{
		responseDefaultCharSet = charset;

	}

	@Override
	public void setRequestCharset(String charset)
	{
		this.requestCharset = charset;

	}

	/**
	 * Rebuilds cookies from the joined set-cookie header and keeps only the leading name=value of
	 * each piece. "sid=abc; Path=/<--->lang=en" gives sid=abc and lang=en. Returns null when there
	 * is no such header.
	 */
	@Override
	public Cookie getCookie()
	{
		Cookie info = null;
		HashMap<String, String> headers = getResponseHeader();
		if (headers != null)
		{
			String cookie = headers.get("set-cookie");
			if (cookie != null)
			{
				String[] arr = cookie.split("<--->");
				final String cookieValueRegex = "^([^\\=]+)=([^;]*)";
				Pattern patern = Pattern.compile(cookieValueRegex);
				info = new Cookie();
				for (int i = 0, len = arr.length; i < len; i++)
				{
					Matcher matcher = patern.matcher(arr[i]);
					if (matcher.find())
					{
						info.set(matcher.group(1), matcher.group(2));
					}
				}

			}
		}
		return info;
	}

	/**
	 * Throws HttpUnavailableException when there is no network. On a mobile network with a system
	 * proxy, it either rewrites the URL for the gateway or uses a normal HTTP proxy; otherwise it
	 * connects directly.
	 */
	protected HttpURLConnection getConnect(Context context, URL url) throws Exception
	{
		if (url == null)
		{
			throw new IOException(LOG_TAG + "|getConnect|url is empty");
		}
		NetworkState netType = HttpUtil.getNetworkState(mContext);
		if (netType == NetworkState.UNAVAIL)
		{
			throw new HttpUnavailableException("net is unavailable");
		}
		initPorxyUser(mContext, netType);

		// Reset on each call, so the flag reflects only the latest connection.
		mIsLimited = false;
		// 1.判断不为空且移动网络
		if (netType == NetworkState.MOBILE)
		{
			// 2.获取当前代理
			String proxy = Proxy.getDefaultHost();

			if (proxy != null && proxy.length() > 0)
			{

				// 彩云网传递的是ip地址
				if (isCMCCServer(proxy))
				{

					mIsLimited = true;
					StringBuffer new_address = new StringBuffer(80);
					new_address.append("http://");
					new_address.append(Proxy.getDefaultHost());
					String file = url.getFile();
					// getFile() has no path when the URL is host plus query only; the inserted "/"
					// keeps the rebuilt URL valid.
					if (file != null && file.startsWith("?"))
						new_address.append("/");
					new_address.append(file);

					URL new_url = new URL(new_address.toString());
					mConn = (HttpURLConnection) new_url.openConnection();
					mConn.setRequestProperty("X-Online-Host", url.getHost() + ":"
							+ (url.getPort() == -1 ? url.getDefaultPort() : url.getPort()));

				}
				else
				{
					// Any other proxy is used as a standard HTTP proxy, with the APN credentials
					// attached when they were found.
					java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(
							Proxy.getDefaultHost(), Proxy.getDefaultPort()));
					mConn = (HttpURLConnection) url.openConnection(p);
					if (mProxyUser != null)
					{
						mConn.setRequestProperty("Proxy-Authorization", mProxyUser);
					}

				}

			}

		}

		// Direct connection when the network is not mobile, no proxy is set, or nothing was opened
		// above.
		if (mConn == null)
		{
			mConn = (HttpURLConnection) url.openConnection();
		}
		if (mConn instanceof HttpsURLConnection)
		{
			// HTTPS uses the platform's default certificate and hostname checks
			LogUtils.d("mConn is the instance of HttpsURLConnection");
		}
		return mConn;

	}

	/**
	 * Returns true when the proxy host string has the dotted shape of the pattern, which allows
	 * leading zeros in the first three octets.
	 */
	private boolean isCMCCServer(String proxy)
	{
		Pattern pattern = Pattern.compile("^[0]{0,1}10\\.[0]{1,3}\\.[0]{1,3}\\.172$", Pattern.MULTILINE);
		Matcher matcher = pattern.matcher(proxy);
		return matcher.find();
	}

	/**
	 * Returns false when caching is off, the header file is missing or unreadable, the stored
	 * expiry has passed, or the data file is missing. On a hit it replaces responseData and the
	 * header map, sets status 200 and marks the response as cached.
	 */
	public boolean getDataFromCache(String url)
	{
		if (!mDownloadCache)
		{
			return false;
		}
		synchronized (mLock)
		{
			HashMap<String, String> headers = null;
			try
			{
				String headerPath = this.getHeaderPath(url);
				File f = new File(headerPath);
				if (f.exists())
				{
					ObjectInputStream oin = new ObjectInputStream(new FileInputStream(f));
					try
					{
						headers = (HashMap<String, String>) oin.readObject();
					}
					finally
					{
						oin.close();
					}
				}
			}
			catch (Exception e)
			{
				LogUtils.d(ToolUtil.getStackTraceString(e));
				headers = null;
			}
			if (headers == null)
			{
				return false;
			}
			// The expiry is an absolute time string written by setDownLoadCache.
			Long expiration = Long.valueOf(headers.get(MAX_AGE));
			if (expiration < ToolUtil.getCurrentTime())
			{
				return false;
			}
			Object data = null;
			try
			{
				String dataPath = this.getDataPath(url);
				File f = new File(dataPath);
				if (f.exists())
				{
					ObjectInputStream oin = new ObjectInputStream(new FileInputStream(f));
					try
					{
						data = oin.readObject();
					}
					finally
					{
						oin.close();
					}
				}
			}
			catch (Exception e)
			{
				LogUtils.d(ToolUtil.getStackTraceString(e));
				data = null;
			}

			if (data == null)
			{
				return false;
			}
			// Stripped so that callers see only the server's headers.
			headers.remove(MAX_AGE);//减少干扰
			this.responseData = data;
			this.mResponseHeader = headers;
			this.responseFromCache = true;
			this.mHttpStatus = 200;
			return true;
		}

	}

	/**
	 * The expiry is taken from the explicit max age, then from the digits of cache-control, then
	 * from the expires date. For example, "max-age=600" leaves "600", so the expiry is now +
	 * 600000. Nothing is stored when all three give 0.
	 */
	public void setDownLoadCache(String url)
	{
		if (!mDownloadCache)
		{
			return;
		}
		HashMap<String, String> headers = mResponseHeader;
		long exipre = 0;
		if (mCacheMaxAge != 0)
		{
			exipre = ToolUtil.getCurrentTime() + mCacheMaxAge * 1000;
		}
		if (exipre == 0)
		{
			String cacheControl = headers.get("cache-control");
			if (cacheControl != null)
			{
				cacheControl = cacheControl.replaceAll("[^\\d]", "");
				if (cacheControl.length() > 0)
					exipre = ToolUtil.getCurrentTime() + Long.valueOf(cacheControl) * 1000;
			}
		}
		if (exipre == 0)
		{
			String expires = headers.get("expires");
			if (expires != null)
			{
				// Parses the HTTP date text into epoch milliseconds.
				exipre = new Date(expires).getTime();
			}
		}
		if (exipre != 0)
		{
			synchronized (mLock)
			{
				try
				{
					String dataPath = this.getDataPath(url);
					// The data file is written before the header file, and write failures are
					// swallowed. A reader needs both files, plus an unexpired header, before it
					// reports a hit.
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dataPath));
					try
					{
						oos.writeObject(this.responseData);
						oos.flush();
					}
					finally
					{
						oos.close();
					}
				}
				catch (Exception e)
				{
				}

				// The expiry key is added to the live header map only for serialization and
				// removed right after, so mResponseHeader ends unchanged.
				headers.put(MAX_AGE, String.valueOf(exipre));
				try
				{
					String headerPath = this.getHeaderPath(url);
					ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(headerPath));
					try
					{
						oos.writeObject(headers);
						oos.flush();
					}
					finally
					{
						oos.close();
					}
				}
				catch (Exception e)
				{
				}
				headers.remove(MAX_AGE);
			}
		}
	}

	/**
	 * Returns true on a cache hit, on 304/301/302 (headers only, responseData untouched), or after
	 * a 200 body is read. Any exception, including cancellation or another status, is logged and
	 * yields false.
	 */
	@Override
	public boolean send()
	{
		boolean isSuccess = false;
		ByteArrayOutputStream baos = null;
		InputStream is = null;
		String sUrl = getUrl();
		try
		{
			// Parameters are appended without a further check: "/list" becomes "/list?a=1",
			// "/list?x=1" becomes "/list?x=1&a=1", and "/list?x=1&" gets no extra separator.
			if (sUrl == null)
			{
				throw new Exception("you have not set request url");
			}
			//不做urlencode直接拼接
			sUrl = sUrl + (this.getData() == null ? "" : ((sUrl.indexOf("?") > -1) ? (sUrl.endsWith("&") ? "" : "&")
					: "?")
					+ this.getParamString());

			// The cache key is the full URL including the query, so different parameters map to
			// different cache files.
			boolean isCache = this.getDataFromCache(sUrl);
			LogUtils.d(this.getId() + (isCache ? "[cache]" : "") + ":" + sUrl);
			if (isCache)
			{
				isSuccess = true;
				return isSuccess;
			}
			else
			{
				URL url = new URL(sUrl);
				mConn = getConnect(mContext, url);

				// Cancellation checkpoints sit between the blocking steps, so a cancel from
				// another thread takes effect at the next one.
				checkCacnelStatus();

				//设置超时
				mConn.setConnectTimeout(this.getConnectTimeout());
				mConn.setReadTimeout(this.getGetDataTimeout());

				//设置request头
				HashMap<String, String> headers = getRequestHeader();
				if (headers != null)
				{
					Set<Map.Entry<String, String>> s = headers.entrySet();
					for (Iterator<Map.Entry<String, String>> i = s.iterator(); i.hasNext();)
					{
						Map.Entry<String, String> m = i.next();
						String key = m.getKey();
						String value = m.getValue();
						mConn.setRequestProperty(key, value);
					}
				}

				// Values of 0 or less leave the conditional header unset.
				if (mIfModifiedSince > 0)
				{
					mConn.setIfModifiedSince(mIfModifiedSince);
				}

				requestStart = new Date().getTime();

				checkCacnelStatus();
				mConn.connect();
				checkCacnelStatus();
				int responseCode = mConn.getResponseCode();
				LogUtils.d("responseCode:" + getId() + ":" + responseCode);
				this.mHttpStatus = responseCode;
				// Status-only outcomes: headers are recorded but no body is read and nothing is
				// cached.
				if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED || responseCode == HttpURLConnection.HTTP_MOVED_PERM || responseCode == HttpURLConnection.HTTP_MOVED_TEMP)
				{
					mConn.disconnect();
					this.setResponseHeader(mConn);
					requestEnd = new Date().getTime();
					isSuccess = true;
					return isSuccess;
				}

				if (responseCode != HttpURLConnection.HTTP_OK)
				{
					throw new SocketException("http status is not 200 or 304");
				}

				//判断是否是WAP2.0页面,重定向
				if (mConn.getContentType() != null && mConn.getContentType().contains("text/vnd.wap.wml"))
				{
					if (tryCount < getTryLimit())
					{
						mConn.disconnect();
						mConn = null;

						tryCount++;
						return send();
					}
				}

				baos = new ByteArrayOutputStream();
				is = mConn.getInputStream();
				// getContentLength is -1 when the server gives no length; that value is passed
				// unchanged as the total.
				int totalSize = mConn.getContentLength();
				int downLoaded = 0;

				byte[] buffer = new byte[BUFFERSIZE];
				int len = -1;

				// When no response is wanted, the loop is skipped and the body is never read.
				// checkCacnelStatus either returns false or throws, so only EOF or cancellation
				// ends the loop.
				while (mIsNeedResponse && !checkCacnelStatus())
				{
					len = is.read(buffer);
					if (len == -1)
					{
						break;
					}
					else
					{

						baos.write(buffer, 0, len);
						downLoaded += len;
						if (this.mOnProgressListener != null)
						{
							long now = ToolUtil.getCurrentTime();
							// Chunks read within the gap after the last callback are not reported,
							// so the final byte count may never reach the listener.
							if (now - lastProgressNotifyTime > PROGRESS_NOTIFY_OFFSET)
							{
								lastProgressNotifyTime = now;
								mOnProgressListener.onProgress(null, downLoaded, totalSize);
							}
						}

					}

				}
				checkCacnelStatus();
				mConn.disconnect();
				requestEnd = ToolUtil.getCurrentTime();

				checkCacnelStatus();
				// Headers are recorded here, only after the whole body is in memory.
				this.setResult(mConn, baos);
				isSuccess = true;

			}

		}
		catch (CancelException e)
		{
			// A cancelled request ends with false and skips the cache write.
			LogUtils.d("CancelException: " + this.getId());
		}
		catch (ConnectException ex)
		{
			LogUtils.d("java.net.ConnectException:" + this.getId() + "ex==" + ex.toString());
		}
		catch (SocketException ex)
		{
			LogUtils.d("java.net.SocketException:" + this.getId() + " : " + ToolUtil.getStackTraceString(ex));
		}
		catch (Exception e)
		{
			LogUtils.d(this.getId() + ": " + e);

		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
				}
			}
			if (baos != null)
			{
				try
				{
					baos.close();
				}
				catch (Exception e)
				{
				}
			}
			try
			{
				// The connection is dropped on every path, including the early returns above.
				if (mConn != null)
				{
					mConn.disconnect();
					mConn = null;
				}
			}
			catch (Exception e)
			{
			}
		}
		// This runs only after a body was read successfully from the network.
		if (isSuccess)
			this.setDownLoadCache(sUrl);
		return isSuccess;

	}

	/**
	 * The cache name is the MD5 of the full URL inside an "httprequest" folder under the storage
	 * root; the folder is created on each call.
	 */
	public String getPath(String url)
	{
		this.mFileStorage = StorageFactory.getFileStorage(mContext);
		this.mFileStorage.createPath("httprequest");
		return mFileStorage.getRootPath() + "httprequest" + File.separator + ToolUtil.getMD5(url);
	}

	public String getDataPath(String url)
	{
		return getPath(url) + ".data";
	}

	public String getHeaderPath(String url)
	{
		return getPath(url) + ".header";
	}

	@Override
	public int getHttpStatus()
	{
		return this.mHttpStatus;
	}

	@Override
	public void setOnProgressListener(OnProgressListener listener)
	{
		this.mOnProgressListener = listener;
	}

	/**
	 * Never returns true: it returns false or throws, which lets it serve both as a loop condition
	 * and as a bare checkpoint.
	 */
	public boolean checkCacnelStatus() throws CancelException
	{
		if (this.mCancel)
		{
			throw new CancelException("request have been canceled");
		}
		return this.mCancel;
	}

	/**
	 * Same pattern as checkCacnelStatus, but it throws a plain Exception for the stop flag.
	 */
	public boolean checkStopStatus() throws Exception
	{
		if (this.mStop)
		{
			throw new Exception("request have been stopped");
		}
		return this.mStop;
	}

	@Override
	public Object getResponseData()
	{
		return this.responseData;
	}

	/**
	 * Merges into the existing map without clearing it. The null key, which HttpURLConnection uses
	 * for the status line, is skipped. Two Set-Cookie values "a=1" and "b=2" become "a=1<--->b=2"
	 * under "set-cookie".
	 */
	protected void setResponseHeader(HttpURLConnection conn)
	{
		Map<String, List<String>> headers = conn.getHeaderFields();
		if (headers != null)
		{
			Set<Map.Entry<String, List<String>>> s = headers.entrySet();
			for (Iterator<Map.Entry<String, List<String>>> iterator = s.iterator(); iterator.hasNext();)
			{
				Map.Entry<String, List<String>> m = iterator.next();
				List<String> value = m.getValue();
				int i = 0;
				String setValue = "";
				for (String vals : value)
				{
					//用<--->替换；\n
					if (i > 0)
					{
						setValue += "<--->";
					}
					setValue += vals;
					i++;
				}
				if (m.getKey() != null)
				{
					mResponseHeader.put(String.valueOf(m.getKey()).toLowerCase(), setValue);
				}
			}
		}
	}

	@Override
	public HashMap<String, String> getResponseHeader()
	{
		return mResponseHeader;
	}

	@Override
	public void setRequestHeader(String key, String value)
	{
		mRequestHeader.put(key, value);
	}

	protected HashMap<String, String> getRequestHeader()
	{
		return mRequestHeader;
	}

	/**
	 * Takes the charset parameter from content-type, so "text/html; charset=GBK" gives "GBK".
	 * Without a header or parameter it falls back to the default, "utf-8" unless changed.
	 */
	@Override
	public String getCharset()
	{
		HashMap<String, String> headers = this.getResponseHeader();
		if (headers == null)
		{
			return responseDefaultCharSet;
		}
		String contentType = headers.get("content-type");
		if (contentType == null)
		{
			return responseDefaultCharSet;
		}
		final String charsetRegex = "charset=([^\\s;]+)";
		Pattern patern = Pattern.compile(charsetRegex);
		Matcher matcher = patern.matcher(contentType);
		if (matcher.find())
		{
			return matcher.group(1);
		}
		return responseDefaultCharSet;
	}

	@Override
	public void setGetDataTimeout(int millsecond)
	{
		this.mGetDataTimeout = millsecond;

	}

	@Override
	public void setPostDataTimeout(int millsecond)
	{
		this.mPostDataTimeout = millsecond;
	}

	@Override
	public void setConnectTimeout(int millsecond)
	{
		this.mConnecTimeout = millsecond;
	}

	/**
	 * Joins the escaped pairs with ";" into a single Cookie request header, replacing any earlier
	 * one; an empty Cookie yields an empty header value.
	 */
	@Override
	public void setCookie(Cookie info)
	{
		if (info != null)
		{
			Set<Map.Entry<String, String>> entry = info.getAll();
			Iterator<Map.Entry<String, String>> keys = entry.iterator();
			String cookieValue = "";
			String split = "";
			while (keys.hasNext())
			{
				Map.Entry<String, String> item = keys.next();
				cookieValue += split + Escape.escape(item.getKey()) + "=" + Escape.escape(item.getValue());
				split = ";";
			}
			setRequestHeader("Cookie", cookieValue);
		}
	}

	@Override
	public void setUrl(String url)
	{
		this.mUrl = url;

	}

	@Override
	public void setData(HashMap<String, Object> data)
	{
		this.mData = data;
	}

	@Override
	public void setData(String name, Object value)
	{
		// Created lazily, so a GET with no parameters keeps mData null and gets no "?" appended.
		if (this.mData == null)
		{
			this.mData = new HashMap<String, Object>();
		}
		this.mData.put(name, value);
	}

	@Override
	public void setTryLimit(int tryLimit)
	{
		this.mTryLimit = tryLimit;
	}

	@Override
	public void cancel()
	{
		// Volatile write, so a send running on another thread sees it at its next checkpoint.
		this.mCancel = true;
	}

	@Override
	public void stop()
	{
		this.mStop = true;
	}

	protected int getTryLimit()
	{
		return this.mTryLimit;
	}

	public String getUrl()
	{
		return this.mUrl;
	}

	@Override
	public HashMap<String, Object> getData()
	{
		return mData;
	}

	protected int getGetDataTimeout()
	{
		return this.mGetDataTimeout;
	}

	protected int getPostDataTimeout()
	{
		return this.mPostDataTimeout;
	}

	protected int getConnectTimeout()
	{
		return this.mConnecTimeout;
	}

	/**
	 * The whole gzip body is decompressed in memory, and only when content-encoding contains
	 * "gzip"; otherwise the raw bytes are stored.
	 */
	protected void setResult(HttpURLConnection conn, ByteArrayOutputStream baos) throws IOException
	{
		setResponseHeader(conn);

		byte[] ret = baos.toByteArray();

		HashMap<String, String> headers = getResponseHeader();
		if (headers != null)
		{
			String encoding = headers.get("content-encoding");
			if (encoding != null && encoding.contains("gzip"))
			{
				InputStream in = new ByteArrayInputStream(ret);

				ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFFERSIZE);
				GZIPInputStream gunzip = new GZIPInputStream(in);
				byte[] buffer = new byte[BUFFERSIZE];
				int n;
				while ((n = gunzip.read(buffer, 0, BUFFERSIZE)) != -1)
				{
					bos.write(buffer, 0, n);
				}
				gunzip.close();
				ret = bos.toByteArray();
			}
		}
		this.responseData = ret;
	}

	/**
	 * 获取请求参数串
	 * 
	 */
	public String getParamString() throws Exception
	{
		// Keys and values are encoded twice in requestCharset; null values become empty strings
		// and other values use their toString().
		StringBuffer paramResult = new StringBuffer();
		HashMap<String, Object> data = getData();
		if (data == null)
		{
			return "";
		}
		// jsonobject
		if (data.containsKey("key_jsonobject"))
		{
			// A "key_jsonobject" entry is returned raw and unencoded, and all other parameters are
			// ignored.
			return (String) data.get("key_jsonobject");
		}

		String split = "";
		Set<Map.Entry<String, Object>> entry = null;
		if (data != null)
		{
			SimbaLog.v(LOG_TAG + mUrl, "-------------- param start ---------------------------");
			SimbaLog.v(LOG_TAG + mUrl, "requestCharset=" + requestCharset);

			entry = data.entrySet();
			Iterator<Map.Entry<String, Object>> i = entry.iterator();

			while (i.hasNext())
			{
				String v;

				Map.Entry<String, Object> m = i.next();
				String k = m.getKey();
				Object obj = m.getValue();
				if (obj == null)
				{
					v = "";
				}
				else
				{
					v = obj + "";
				}
				paramResult.append(split);

				// Double encoding: "a b" becomes "a+b" and then "a%2Bb", and "é" in utf-8 becomes
				// "%C3%A9" and then "%25C3%25A9".
				paramResult.append(URLEncoder.encode(URLEncoder.encode(k, requestCharset), requestCharset));
				paramResult.append("=");
				paramResult.append(URLEncoder.encode(URLEncoder.encode(v, requestCharset), requestCharset));

				SimbaLog.v(LOG_TAG + mUrl, "v===" + URLEncoder.encode(v, requestCharset));
				split = "&";
			}
			SimbaLog.v(LOG_TAG + mUrl, "-------------- param end ---------------------------");
		}
		return paramResult.toString();
	}

	/**
	 * A GET has no body, so attached files are ignored.
	 */
	@Override
	public void setFile(String key, byte[] data)
	{
	}

	@Override
	public void setId(int id)
	{
		this.id = id;
	}

	@Override
	public void setIfModifiedSince(long milliseconds)
	{
		// Epoch milliseconds, passed to HttpURLConnection.setIfModifiedSince by send when
		// positive.
		mIfModifiedSince = milliseconds;

	}

	@Override
	public int getId()
	{
		return id;
	}

	@Override
	public void setIsNeedResponse(boolean needResponse)
	{
		mIsNeedResponse = needResponse;
	}

}
