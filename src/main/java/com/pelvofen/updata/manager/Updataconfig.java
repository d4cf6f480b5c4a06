/*
 * Holds the settings for update requests. On the first getInstance, the constructor reads the app
 * label and icon, then a raw properties resource with the URL, keys and request field names,
 * falling back to defaults for most names. UpdataManager supplies the app version afterwards.
 * createHeader and buildRequestEntity turn these values into a request, packing them into one JSON
 * object posted as the form field requestData, laid out for protocol version 2 or 3. One instance
 * lives for the process, and setters can change any value before a request.
 */
package com.pelvofen.updata.manager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

import com.bonree.agent.android.instrumentation.Instrumented;
import com.bonree.agent.android.instrumentation.JSONObjectInstrumentation;
import com.pelvofen.utils.AndroidUpdataUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新配置类
 * 
 */
@Instrumented
public class Updataconfig {
	private final static String TAG = "Updataconfig";

	private static Updataconfig instance;
	private final static String CONFIG_FILE_NAME = "lanrelor_config";
	public final static String SERVICE_CLASS_NAME = "com.pelvofen.updata.manager.service.UpdataService";
	
	/**
	 * Property keys read from the config file; several of these names (app_id, app_key) also serve
	 * as default JSON field names.
	 */
	public final static String VERSION_NUM_KEY = "version_num";
	public final static String STORE_DIR_KEY = "store_dir";
	public final static String URL_KEY = "url";
	public final static String APP_KEY_KEY = "app_key";
	public final static String APP_ID_KEY = "app_id";
	public final static String API_NAME_KEY = "api_name";
	public final static String APP_CHANNEL_KEY = "app_channel";
	public final static String HTTP_VERSION_KEY = "http_version";
	public final static String APP_EXPAND_KEY = "app_expand";
	public final static String APPEXPAND_REQUEST_KEY = "appexpand_request";
	public final static String APP_TYPE_KEY = "app_type";
	public final static String APP_TYPE_TYPE_KEY = "app_type_type";
	public final static String APPTYPE_REQUEST_KEY = "apptype_request";
	public final static String APPKEY_REQUEST_KEY = "appkey_request";
	public final static String APPID_REQUEST_KEY = "appid_request";
	public final static String APPVERSION_REQUEST_KEY = "appversion_request";
	public final static String APP_NAME_KEY = "app_name";
	public final static String APP_KEY_ALT_KEY = "app_key";
	public final static String APP_ID_ALT_KEY = "app_id";
	/**
	 * Default JSON name for the app version in the version 2 layout.
	 */
	public final static String CLIENT_VERSION_KEY = "client_version";
	/*默认值*/
	public final static String DEFAULT_VALUE_ONE = "1";
	public final static String DEFAULT_TYPE_ONE = "1";
	public final static String EXPAND_DEFAULT = "expand";
	/*类型*/
	public final static String TYPE_KEY = "type";
	public final static String STRING_TYPE = "String";
	/*控制log*/
	public static final boolean DEBUG = UpdataConstants.DEBUG;
	/*HTTP版本*/
	private final String httpV2Code = "2";
	private final String httpV3Code = "3";
	/*HTTP请求参数*/
	private String httpVersion;
	private String apiName;
	private String appName;
	private int appIcon;
	private String appKey;
	private String appId;
	private String appVersion;
	private String storeDir;
	private String url;
	/**
	 * The *Request fields hold JSON key names for the version 2 layout, read from the properties
	 * with defaults.
	 */
	private String appKeyRequest = null;
	private String appIdRequest = null;
	private String versionRequest = null;
	private String appChannel = null;
	private String typeRequest = null;
	private String expandRequest = null;
	/**
	 * The value "int" makes appType be sent as a number in version 2; any other value sends it as
	 * text.
	 */
	private String typeValue = null;
	private String deviceId;
	/**HTTP请求类别*/
	private String appType = null;
	/**扩展信息*/
	private String expand;
	
	/**
	 * http请求监听器
	 *
	 */
	public interface UpdateRequestInterceptListener{
		/**
		 * Called only for version 2, after the default fields are set and before params is
		 * attached to mainObjt, so it can add to or overwrite either object.
		 */
		void onIntercept(JSONObject params,JSONObject mainObjt);
	}
	private UpdateRequestInterceptListener interceptListener;
	private DefaultHttpClient httpClient;

	/**
	 * 设置http请求拦截
	 * 
	 * @param l
	 */
	public void setRequestInterceptListener(UpdateRequestInterceptListener l) {
		interceptListener = l;
	}

	public UpdateRequestInterceptListener getRequestInterceptListener() {
		return interceptListener;
	}

	/**
	 * Package lookup errors are only printed, and the null checks then decide. Example: an
	 * unreadable properties file leaves url null, so the constructor throws NullPointerException
	 * and no instance is stored. appId is required only for version 2, so a version 3 setup
	 * without app_id passes.
	 */
	private Updataconfig(Context context) {
		try {
			loadAppInfo(context);
			loadConfig(context);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (apiName == null || url == null
				|| (appId == null && httpV2Code.equals(httpVersion))) {
			throw new NullPointerException(
					"update init params null point exption,you need set it in lanrelor_config.properties");
		}
	}

	/**
	 * Public, so calling it again reloads the file and overwrites values changed through the
	 * setters.
	 */
	public void loadConfig(Context context) throws PackageManager.NameNotFoundException {
		Properties props = readProperties(context);
		storeDir = props.getProperty(STORE_DIR_KEY);
		url = props.getProperty(URL_KEY);
		appKey = props.getProperty(APP_KEY_KEY);
		appId = props.getProperty(APP_ID_KEY);
		apiName = props.getProperty(API_NAME_KEY);
		httpVersion = props.getProperty(HTTP_VERSION_KEY, httpV2Code);
		// Example: without appid_request in the file, the app id is sent under "app_id".
		appIdRequest = props.getProperty(APPID_REQUEST_KEY, APP_ID_KEY);
		appKeyRequest = props.getProperty(APPKEY_REQUEST_KEY, APP_KEY_KEY);
		versionRequest = props.getProperty(APPVERSION_REQUEST_KEY,
				CLIENT_VERSION_KEY);
		appChannel = props.getProperty(APP_CHANNEL_KEY, DEFAULT_VALUE_ONE);
		expand = props.getProperty(APP_EXPAND_KEY);
		expandRequest = props.getProperty(APPEXPAND_REQUEST_KEY, EXPAND_DEFAULT);
		appType = props.getProperty(APP_TYPE_KEY, DEFAULT_TYPE_ONE);
		typeRequest = props.getProperty(APPTYPE_REQUEST_KEY, TYPE_KEY);
		typeValue = props.getProperty(APP_TYPE_TYPE_KEY, STRING_TYPE);
		// The device id is sent only in the version 3 layout.
		deviceId = AndroidUpdataUtil.getDeviceId(context);
	}

	/**
	 * Reads the properties again, so an app_name entry there overrides the label from the
	 * manifest.
	 */
	public void loadAppInfo(Context context) throws PackageManager.NameNotFoundException {
		String packageName = context.getPackageName();
		PackageManager pkgManager = context.getPackageManager();
		Properties props = readProperties(context);
		ApplicationInfo appInfo = pkgManager.getApplicationInfo(packageName,
				PackageManager.GET_META_DATA);
		appIcon = appInfo.icon;
		appName = appInfo.loadLabel(pkgManager).toString();
		appName = props.getProperty(APP_NAME_KEY, appName);
	}

	/**
	 * An IOException while reading leaves whatever was loaded, possibly nothing, and the caller
	 * still gets a non-null Properties.
	 */
	private Properties readProperties(Context context) {
		Properties props = new Properties();
		try {
			// Looked up by name as a raw resource of the app's own package, such as
			// res/raw/lanrelor_config.properties.
			int id = context.getResources().getIdentifier(CONFIG_FILE_NAME,
					"raw", context.getPackageName());
			InputStream in = context.getResources().openRawResource(id);
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			if (DEBUG)
				Log.e(TAG, "Could not find the properties file. #file name#"
						+ CONFIG_FILE_NAME);
		}
		return props;
	}

	/**
	 * Not synchronized. The first context creates the instance, and contexts passed in later calls
	 * are ignored.
	 */
	public static Updataconfig getInstance(Context context) {
		if (instance == null) {
			instance = new Updataconfig(context);
		}
		return instance;
	}

	// 检查是否设置服务
	private void checkServiceRegistered(PackageManager manager,
			String packageName) {
		boolean foundService = false;
		PackageInfo packageInfo = null;
		try {
			packageInfo = manager.getPackageInfo(packageName,
					PackageManager.GET_SERVICES);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(
					"Could not get services for package " + packageName);
		}
		ServiceInfo[] services = packageInfo.services;
		if (services == null || services.length == 0) {
			throw new IllegalStateException("No services for package "
					+ packageName);
		}
		for (ServiceInfo si : services) {
			if (Updataconfig.SERVICE_CLASS_NAME.equals(si.name)) {
				foundService = true;
				break;
			}
		}
		if (!foundService) {
			throw new IllegalStateException("not find service: "
					+ Updataconfig.SERVICE_CLASS_NAME);
		}
	}

	public String getExpandRequest() {
		return expandRequest;
	}

	public void setExpandRequest(String expandRequest) {
		this.expandRequest = expandRequest;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
	}

	public void setTypeRequest(String typeRequest) {
		this.typeRequest = typeRequest;
	}

	public String getTypeRequest() {
		return typeRequest;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getVersionRequest() {
		return versionRequest;
	}

	public void setVersionRequest(String versionRequest) {
		this.versionRequest = versionRequest;
	}

	public String getAppKeyRequest() {
		return appKeyRequest;
	}

	public void setAppKeyRequest(String appKeyRequest) {
		this.appKeyRequest = appKeyRequest;
	}

	public String getAppIdRequest() {
		return appIdRequest;
	}

	public void setAppIdRequest(String appIdRequest) {
		this.appIdRequest = appIdRequest;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public int getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(int appIcon) {
		this.appIcon = appIcon;
	}

	public String getStoreDir() {
		return storeDir;
	}

	public void setStoreDir(String storeDir) {
		this.storeDir = storeDir;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 设置HTTP请求
	 * 
	 * @param httpClient
	 */
	public void setHttpClient(DefaultHttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * 获取HTTP请求
	 * 
	 * @return
	 */
	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	
	public String getTypeValue() {
		return typeValue;
	}

	/**
	 * 创建http头
	 * 
	 * @return
	 */
	public Header createHeader() {
		// Only version 3 sends the app key, as header "K"; for any other version this returns
		// null, so callers must check.
		if (httpV3Code.equals(httpVersion)) {
			return new BasicHeader("K", getAppKey());
		}
		return null;
	}

	/**
	 * 拼装HTTPpost请求参数
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public HttpEntity buildRequestEntity() throws UnsupportedEncodingException {
		JSONObject mainObjt = new JSONObject();
		try {
			if (httpV2Code.equals(httpVersion)) {
				JSONObject param = new JSONObject();
				mainObjt.put(getAppKeyRequest(), getAppKey());
				mainObjt.put(getAppIdRequest(), getAppId());
				mainObjt.put(API_NAME_KEY, getApiName());
				mainObjt.put("api_Channel", getAppChannel());
				mainObjt.put(getVersionRequest(), getAppVersion());
				if ("int".equals(getTypeValue())) {
					// parseInt throws NumberFormatException for a non-numeric appType, and the
					// JSONException catch does not take it, so it leaves this method.
					param.put(getTypeRequest(), Integer.parseInt(getAppType()));
				} else {
					param.put(getTypeRequest(), getAppType());
				}
				// org.json's put with a null value removes the key, so an unset expand or
				// appVersion is left out rather than sent as null.
				param.put(getExpandRequest(), getExpand());
				param.put(VERSION_NUM_KEY, getAppVersion());
				/* 预留的HTTP请求参数配置拦截器 */
				if (getRequestInterceptListener() != null) {
					getRequestInterceptListener().onIntercept(param, mainObjt);
				}
				mainObjt.put("params", param);
			} else if (httpV3Code.equals(httpVersion)) {
				// Version 3 uses fixed short keys, and appType must parse as an int here as well.
				mainObjt.put("TX", apiName);
				mainObjt.put("T", getAppChannel());
				mainObjt.put("V", getAppVersion());
				mainObjt.put("D", deviceId);
				mainObjt.put("id", Integer.parseInt(getAppType()));
				mainObjt.put(VERSION_NUM_KEY, getAppVersion());
			}
		} catch (JSONException e) {
			// A JSONException is only printed, and whatever was put so far is still sent.
			e.printStackTrace();
		}
		if (UpdataConstants.DEBUG)
			Log.d(TAG, JSONObjectInstrumentation.toString(mainObjt));
		List<NameValuePair> postParameterList = new ArrayList<NameValuePair>();
		// The whole JSON text becomes the single requestData form value, URL-encoded in UTF-8.
		postParameterList.add(new BasicNameValuePair("requestData",
				JSONObjectInstrumentation.toString(mainObjt)));
		return new UrlEncodedFormEntity(
				postParameterList, "UTF-8");
	}
}
