/*
 * Holds integer status codes, most paired with a message string, in two groups: request errors in
 * the 3001–3004 range plus bare five-digit codes, and trace status codes from 2001 to 2031.
 * TraceService, its auth-failure callback and the service connection pass these pairs to remote or
 * result callbacks as (code, message) arguments. Callers compare codes, so the numbers themselves
 * are what must stay stable; the messages are only shown text.
 */
package trace.service;

/**
 * Codes and messages.
 */
public final class ErrorCodes {
	/**
	 * Added by offsetCode; with this value, trace codes 2001–2004 land on 3001–3004, the same
	 * numbers as the request codes below.
	 */
	private static final int BASE_OFFSET = 1000;

	/**
	 * Shifts a code by BASE_OFFSET, e.g. 2017 becomes 3017.
	 */
	public static int offsetCode(int code) {
		return code + BASE_OFFSET;
	}

	/**
	 * Request-level failures; the first four each come with a message string of their own.
	 */
	public static class RequestErrorCodes {
		public static final int EMPTY_PARAMS_CODE = 3004;
		public static final String EMPTY_PARAMS_MESSAGE = "请求参数为空";

		public static final int PARAM_ERROR_CODE = 3001;
		public static final String PARAM_ERROR_MESSAGE = "参数错误";

		public static final int NETWORK_DISCONNECTED_CODE = 3002;
		public static final String NETWORK_DISCONNECTED_MESSAGE = "网络未连接";

		public static final int REQUEST_FAILED_CODE = 3003;
		public static final String REQUEST_FAILED_MESSAGE = "网络请求失败";

		/**
		 * These codes have no message here and are named only by their value, so callers must
		 * supply their own text for them.
		 */
		public static final int CODE_20150 = 20150;
		public static final int CODE_20052 = 20052;
		public static final int CODE_20051 = 20051;
		public static final int CODE_20009 = 20009;
		public static final int CODE_20050 = 20050;
		public static final int CODE_20010 = 20010;
		/**
		 * The one code in this group outside both the 3000 range and the 20000 range.
		 */
		public static final int GENERAL_ERROR_CODE = 10000;
		public static final int CODE_20101 = 20101;
		public static final int CODE_20100 = 20100;
	}

	/**
	 * Status codes reported through the trace callbacks. Several messages end with a trailing
	 * space, which is part of the string, so any exact text comparison must include it.
	 */
	public static class TraceStatusCodes {
		public static final int TRACE_STOP_OK_CODE = 2014;
		public static final String TRACE_STOP_OK_MESSAGE = "轨迹同步 停止成功";

		/**
		 * Carries different numbers from NETWORK_DISCONNECTED_CODE, and its message differs from
		 * that one only by the trailing space.
		 */
		public static final int NETWORK_DISCONNECTED_ALT_CODE = 2016;
		public static final String NETWORK_DISCONNECTED_ALT_MESSAGE = "网络未连接 ";

		/**
		 * Sent both when start is refused after a failed auth check and by the auth-failure
		 * callback to a start already under way.
		 */
		public static final int AUTH_FAILED_CODE = 2017;
		public static final String AUTH_FAILED_MESSAGE = "鉴权失败 ";

		public static final int TRACK_NULL_CODE = 2018;
		public static final String TRACK_NULL_MESSAGE = "Track不能为null ";

		public static final int SERVICE_ID_INVALID_CODE = 2019;
		public static final String SERVICE_ID_INVALID_MESSAGE = "serviceid 非法 ";

		public static final int TERMINAL_INVALID_CODE = 2020;
		public static final String TERMINAL_INVALID_MESSAGE = "terminal 非法 ";

		public static final int TERMINAL_CREATE_INVALID_CODE = 2021;
		public static final String TERMINAL_CREATE_INVALID_MESSAGE = "创建terminal非法 ";

		/**
		 * Sent through onStop when reading custom parameters throws anything other than
		 * RemoteException.
		 */
		public static final int CUSTOM_PARAM_ERROR_CODE = 2031;
		public static final String CUSTOM_PARAM_ERROR_MESSAGE = "自定义参数获取异常";

		/**
		 * Passed to onBound as soon as the binder proxy is obtained, before start is called on the
		 * service.
		 */
		public static final int TRACE_BIND_SUCCESS_CODE = 2001;
		public static final String TRACE_BIND_SUCCESS_MESSAGE = "寻迹服务绑定成功";

		public static final int TRACE_START_ERROR_CODE = 2002;
		public static final String TRACE_START_ERROR_MESSAGE = "寻迹服务启动出现异常";

		public static final int TRACE_NOT_STARTED_CODE = 2003;
		public static final String TRACE_NOT_STARTED_MESSAGE = "寻迹服务未启动，请先启动";

		/**
		 * Passed to onError by the service connection when the remote start call throws
		 * RemoteException.
		 */
		public static final int TRACE_SERVICE_ERROR_CODE = 2004;
		public static final String TRACE_SERVICE_ERROR_MESSAGE = "寻迹服务异常";

		public static final int TRACE_SYNC_START_CODE = 2005;
		public static final String TRACE_SYNC_START_MESSAGE = "轨迹同步 启动成功";

		public static final int TRACE_SYNC_START_OFFLINE_CODE = 2006;
		public static final String TRACE_SYNC_START_OFFLINE_MESSAGE = "轨迹同步 启动成功,但是网络未连接";

		public static final int TRACE_SYNC_ALREADY_CODE = 2007;
		public static final String TRACE_SYNC_ALREADY_MESSAGE = "轨迹同步 已经启动";

		public static final int TRACE_SYNC_NOT_STARTED_CODE = 2008;
		public static final String TRACE_SYNC_NOT_STARTED_MESSAGE = "轨迹同步 未启动 ";

		public static final int LOCATE_ALREADY_STARTED_CODE = 2009;
		public static final String LOCATE_ALREADY_STARTED_MESSAGE = "定位采集 已经启动";

		public static final int LOCATE_START_OK_CODE = 2010;
		public static final String LOCATE_START_OK_MESSAGE = "定位采集 启动成功";

		/**
		 * Same text as TRACE_SYNC_NOT_STARTED_MESSAGE apart from its trailing space, but with a
		 * different code.
		 */
		public static final int TRACE_SYNC_NOT_STARTED_ALT_CODE = 2011;
		public static final String TRACE_SYNC_NOT_STARTED_ALT_MESSAGE = "轨迹同步 未启动";

		public static final int LOCATE_NOT_STARTED_CODE = 2012;
		public static final String LOCATE_NOT_STARTED_MESSAGE = "定位采集 未启动";

		public static final int LOCATE_STOP_OK_CODE = 2013;
		public static final String LOCATE_STOP_OK_MESSAGE = "定位采集 停止成功";
	}
}
