/*
 * Base for engines that run AbstractHttpTask requests. Subclasses implement performHttpTask,
 * immediately or after a delay, plus runHttpTask and getLogTag. They report to an EngineListener
 * set through setEngineListener. The class tracks mIsRunning, which startEngine sets and
 * stopEngine clears under mLock. Default timeouts and the debug and certificate flags are mutable
 * statics shared by every engine and task.
 */
package com.sf.network.http.engine;

import android.content.Context;

/**
 * 抽象的http网络engine 作为各种接口的引擎
 *
 */
public abstract class AbstractHttpTaskEngine {

	public static int DEFAULT_HTTP_CONNECT_TIME_OUT = 20;
	public static int DEFAULT_HTTP_READ_TIME_OUT = 10;
	public static int DEFAULT_HTTP_WRITE_TIME_OUT = 10;

	public static final int EXECUTE_TASK_SUCCESS = 1;

	public static final int EXECUTE_TASK_ERROR = 2;

	public static final int EXECUTE_TASK_CANCEL = 3;

	/**
	 * The Java security property name that controls the JVM's DNS cache TTL.
	 */
	public static final String KEY_DNS_TTL = "networkaddress.cache.ttl";

	private Context mAppContext;

	/** 线程同步 **/
	protected final Object mLock = new Object();

	protected volatile boolean mIsRunning = false;

	/**
	 * AbstractHttpTask copies IS_DEBUG into its final DEBUG when that class loads, so changing
	 * IS_DEBUG afterward does not affect task logging.
	 */
	public static boolean IS_DEBUG = false;
	public static boolean IS_IGNORE_CERT = false;
	public static boolean DEBUG_TIME = false;

	/**
	 * 16 × 1024 = 16384 bytes.
	 */
	protected static final int BUFFER_SIZE = 16 * 1024;

	protected EngineListener mListener;

	/** 线程运行的最大个数 **/
	protected static final int MAX_THREAD_DEFAULT = 4;

	public Context getContext() {
		return mAppContext;
	}

	public void startEngine(Context context) {

		// The context is stored before the running flag is raised, so getContext is set once
		// mIsRunning reads true; a null context throws here.
		mAppContext = context.getApplicationContext();
		synchronized (mLock) {
			mIsRunning = true;
		}

	}

	public void stopEngine() {
		synchronized (mLock) {
			mIsRunning = false;
		}
	}

	public void setEngineListener(EngineListener listener) {
		mListener = listener;
	}
	/**
	 * 引擎的名称
	 */
	public String getName(){
		return "abs";
	}

	/**
	 * 引擎显示的名称
	 */
	public String getDisplayName(){
		return "abs";
	}

	public abstract  String getLogTag();


	/**
	 * 执行http请求的方法
	 * 
	 * @param task
	 *            处理的http request
	 */
	public abstract void performHttpTask(AbstractHttpTask task);

	public abstract void performHttpTask(AbstractHttpTask task, long delay);

	/**
	 * 真正的执行下载的地方
	 * 
	 * @param task
	 *            执行的task
	 */
	public abstract void runHttpTask(AbstractHttpTask task);


}
