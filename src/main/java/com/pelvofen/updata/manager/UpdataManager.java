/*
 * Runs the app's update check. requestUpdateInfo fetches update info on a worker thread using the
 * shared Updataconfig and hands the response to the ParseInfoListener, which fills newVersion,
 * downloadUrl, updateFlag and updateMessage through the setters. Unless setParseHandled(true) was
 * called, checkVersionStatus then picks a forced, optional or up-to-date outcome. Outcomes reach
 * the screen only as messages to messageHandler, which shows either the built-in AlertDialogs or
 * dialogs from an OnDialogListener. Accepting an update binds UpdataService, and progress and
 * completion return through the listener set in onServiceConnected. One instance is shared
 * process-wide, so this state carries across checks.
 */
package com.pelvofen.updata.manager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bonree.agent.android.harvest.crash.CrashTrail;
import com.pelvofen.tools.R;
import com.pelvofen.updata.manager.exception.UpdataHttpException;
import com.pelvofen.updata.manager.service.UpdataService;

/**
 * 升级管理类
 * 
 */
public final class UpdataManager implements ServiceConnection {

	/** 界面上下文 */
	private Context context;
	/** 更新信息文件名称 */
	private static final String SP_NAME = "updata_info";
	/** 上次更新的版本 */
	private static final String LAST_VERSION = "app_version";
	/**
	 * Sent with the UpdataHttpException in msg.obj; the handler casts obj unconditionally, so this
	 * type must always carry one.
	 */
	private static final int MSG_HTTP_ERROR = -1;
	/** 消息类型：当前版本是新版本 */
	private static final int MSG_CURRENT_IS_NEW = 1;
	/** 消息类型：可选升级 */
	private static final int MSG_OPTIONAL_DIALOG = 2;
	/** 消息类型：强制升级 */
	private static final int MSG_FORCE_DIALOG = 3;
	@Deprecated
	private static final int MSG_DEPRECATED_4 = 4;
	@Deprecated
	private static final int MSG_DEPRECATED_5 = 5;
	private static final int MSG_NO_PARSE_LISTENER = 6;
	private static final int MSG_EXIT = 7;
	/** 消息处理handler */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(){
		// A Handler built with no looper argument uses the looper of the thread that constructs
		// the manager, so getInstance must first run on the main thread for these Toasts and
		// dialogs to show; worker-thread code only posts here.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CURRENT_IS_NEW:
				// 当前是新版本
				showCurrentIsNew();
				break;
				// After the error is shown, the parse listener is called with a null response so
				// it learns the check failed. With null, onInfoParsed skips the default version
				// check. Unlike a successful response, this call runs on the handler's thread.
				case MSG_HTTP_ERROR:// 错误消息
					((UpdataHttpException) msg.obj).showError(context);
					// 这时调用回调
					onInfoParsed(null, true);
					break;
					case MSG_OPTIONAL_DIALOG:// 弹出可选升级对话框
						// A custom dialog is kept in currentDialog so the public click listeners
						// can close it through dismissDialog; the built-in dialogs are never
						// stored.
						if (dialogListener != null) {
							currentDialog = dialogListener.createOptionalDialog(context);
							currentDialog.show();
						} else {
							showOptionalUpdateDialog();
						}
						break;
						case MSG_FORCE_DIALOG:// 弹出强制升级对话框
							if (dialogListener != null) {
								currentDialog = dialogListener.createForceDialog(context);
								currentDialog.show();
							} else {
								showForceUpdateDialog();
							}
							break;
							// Reached when onInfoParsed finds no parse listener, which also
							// happens after an HTTP error.
							case MSG_NO_PARSE_LISTENER:// 弹出未设置解析接口提示消息
								Toast.makeText(context, "没有设置解析接口", Toast.LENGTH_SHORT).show();
								break;
								case MSG_EXIT:// 退出应用程序
									// Ending the app is left entirely to OnExitListener; without
									// one, quitting a forced update only shows this Toast.
									if (exitListener != null) {
										exitListener.onExit();
									} else {
										Toast.makeText(context, "没有设置退出接口", Toast.LENGTH_SHORT).show();
									}
									break;
			}
		}
	};

	/** 自定义对话框：强制升级，关闭对话框并开始下载 */
	public View.OnClickListener forceUpdateClickListener = new View.OnClickListener() {
		// Public so an OnDialogListener's dialog can wire its buttons here. The forced and
		// optional listeners act the same; updateStatus, set by the check rather than the button,
		// decides how the download is shown.
		@Override
		public void onClick(View view) {
			CrashTrail.getInstance().onClickEventEnter(view, UpdataManager.class);
			dismissDialog();
			startDownload();
		}
	};

	/** 自定义对话框：可选升级，关闭对话框并开始下载 */
	public View.OnClickListener optionalUpdateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CrashTrail.getInstance().onClickEventEnter(view, UpdataManager.class);
			dismissDialog();
			startDownload();
		}
	};

	/** 自定义对话框：忽略此版本 */
	public View.OnClickListener ignoreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Saves newVersion as the ignored version, which checkVersionStatus reads back.
			// Example: after "2.1.0" is saved, a later requestUpdateInfo(false) offering "2.1.0"
			// with flag "0" shows nothing.
			CrashTrail.getInstance().onClickEventEnter(view, UpdataManager.class);
			dismissDialog();
			sp.edit().putString(LAST_VERSION, newVersion).commit();
		}
	};

	/** 自定义对话框：退出应用程序 */
	public View.OnClickListener exitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			CrashTrail.getInstance().onClickEventEnter(view, UpdataManager.class);
			dismissDialog();
			// Posted rather than called directly, so onExit runs from the handler's queue after
			// this click has returned.
			Message msg = messageHandler.obtainMessage();
			msg.what = MSG_EXIT;
			messageHandler.sendMessage(msg);
		}
	};

	/**
	 * Created lazily on the first progress callback and set back to null in onFinish, so each
	 * download gets a fresh dialog.
	 */
	private ProgressDialog progressDialog;

	private String versionName;
	private int versionCode;
	/**
	 * newVersion, downloadUrl, updateMessage and updateFlag are filled by the ParseInfoListener
	 * through the public setters; a check needs all except updateMessage to be non-null.
	 */
	private String newVersion;
	private String downloadUrl;
	/*新增升级信息*/
	private String updateMessage;
	private String updateFlag;
	/**
	 * Holds MSG_FORCE_DIALOG or MSG_OPTIONAL_DIALOG from the last check that showed a dialog, and
	 * 0 before any. Later checks that find no update leave it unchanged.
	 */
	private int updateStatus;
	
	private String lastVersion;
	/**
	 * Preferences file that stores the ignored version under LAST_VERSION.
	 */
	private SharedPreferences sp;
	private Updataconfig config;
	private Dialog currentDialog;
	private ParseInfoListener parseInfoListener;
	private OnDialogListener dialogListener;
	private OnExitListener exitListener;
	/**
	 * Set once the service connects and reused by later downloads; nothing in this class clears
	 * it.
	 */
	private UpdataService downloadService;
	
	private static UpdataManager instance;

	private final String logTag = "UpdataManager";
	/**
	 * Kept on the shared instance, so once it is true every later response skips the default check
	 * until it is reset.
	 */
	private boolean parseHandled = false;

		/**
		 * 创建一个更新管理类的实例对象
		 * 
		 * @param context
		 * @return
		 */
		public static synchronized UpdataManager getInstance(Context context) {
			// Synchronized so concurrent first calls build one manager. Later calls only swap the
			// context used for Toasts and dialogs; preferences and config stay as the first call
			// set them up.
			if (instance == null) {
				instance = new UpdataManager(context);
			}
			instance.setContext(context);
			return instance;
		}

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	private UpdataManager(Context context) {
		// Construction fails if Updataconfig.getInstance throws over missing required properties,
		// and that exception leaves getInstance too.
		this.context = context;
		sp = this.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		lastVersion = sp.getString(LAST_VERSION, null);
		/*获取程序当前版本*/
		loadCurrentVersion();
		/*初始化配置信息*/
		config = Updataconfig.getInstance(context.getApplicationContext());
		// Relies on loadCurrentVersion having run first, because the config sends this versionName
		// as the client version in every request.
		config.setAppVersion(versionName);
	}

		public void setContext(Context context) {
			this.context = context;
		}

	/**
	 * 设置更新信息解析接口
	 * 
	 * @param parseInfoListener
	 */
	public void setParseInfoListener(ParseInfoListener parseInfoListener) {
		this.parseInfoListener = parseInfoListener;
	}

	public ParseInfoListener getParseInfoListener() {
		return parseInfoListener;
	}

	/**
	 * 设置对话框监听器
	 * 
	 * @param l
	 */
	public void setDialogListener(OnDialogListener l) {
		this.dialogListener = l;
	}

	/**
	 * 设置退出应用接口
	 * 
	 * @param l
	 */
	public void setExitListener(OnExitListener l) {
		exitListener = l;
	}

	public OnExitListener getExitListener() {
		return exitListener;
	}

	/**
	 * 设置升级请求监听器
	 * @param l
	 */
	public void setRequestInterceptListener(Updataconfig.UpdateRequestInterceptListener l){
		config.setRequestInterceptListener(l);
	}

	
	/******************************************
	 * 保存下载的版本相关信息
	 *******************************************/
	/**设置升级版本号*/
	public void setNewVersion(String newVersion){
		this.newVersion = newVersion;
	}
	/**获取升级版本号*/
	public String getNewVersion(){
		return newVersion;
	}
	/**设置升级下载地址*/
	public void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
	}
	/**获取升级下载地址*/
	public String getDownloadUrl(){
		return downloadUrl;
	}
	/**设置升级信息*/
	public void setUpdateMessage(String updateMessage){
		this.updateMessage = updateMessage;
	}
	/**获取升级信息*/
	public String getUpdateMessage(){
		return updateMessage;
	}
	/**设置升级标识*/
	public void setUpdateFlag(String flag){
		this.updateFlag = flag;
	}
	/**获取升级标识*/
	public String getUpdateFlag(){
		return updateFlag;
	}
	
	/**
	 * Same effect as setDialogListener.
	 */
	public void setDialogListenerCompat(OnDialogListener l){
		this.dialogListener = l;
	}
	
	

	/**
	 * 外部控制是否执行默认解析方法
	 * 为true时，解析回调之后不再执行默认操作
	 * @param handled
	 */
	public void setParseHandled(boolean handled) {
			parseHandled = handled;
		}
	
	/**
	 * 获取当前程序的版本名称
	 */
	private void loadCurrentVersion() {
		// 获取packagemanager的实例
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packInfo.versionName;
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With the package unreadable, versionName stays null, and checkVersionStatus then
			// treats every response as up to date.
			versionName = null;
			versionCode = 1;
			if (UpdataConstants.DEBUG)
				Log.d(logTag, "get current version exception");
		}
	}

	public String getVersionName() {
			return versionName;
		}

	/*
	 * 比较版本是否需要更新
	 */
	@Deprecated
	private void checkVersionNumbers(boolean isShowCurrentIsNew) {
		if (versionName != null && newVersion != null && downloadUrl != null) {
			if (UpdataConstants.DEBUG)
				Log.d(logTag,
						String.format("appVersionName: %s, currentVersion: %s, downloadUrl:%s", versionName, newVersion,
								downloadUrl));
			if (versionName.equals(newVersion)) {
				notifyCurrentIsNew(isShowCurrentIsNew);
				if (UpdataConstants.DEBUG)
					Log.d(logTag, "current version is new");
			} else if (!newVersion.equals(lastVersion) || isShowCurrentIsNew) {
				String[] appVersionNumsStr = versionName.split("\\.");
				String[] currentVersionNumsStr = newVersion.split("\\.");
				if (appVersionNumsStr.length == 3 && currentVersionNumsStr.length == 3) {
					int appVersion1, appVersion2, appVersion3;
					int currentVersion1, currentVersion2, currentVersion3;
					try {
						appVersion1 = parseVersionPart(appVersionNumsStr[0]);
						appVersion2 = parseVersionPart(appVersionNumsStr[1]);
						appVersion3 = parseVersionPart(appVersionNumsStr[2]);

						currentVersion1 = parseVersionPart(currentVersionNumsStr[0]);
						currentVersion2 = parseVersionPart(currentVersionNumsStr[1]);
						currentVersion3 = parseVersionPart(currentVersionNumsStr[2]);
					} catch (Exception e) {
						if (UpdataConstants.DEBUG)
							Log.d(logTag, "parse int exception");
						notifyCurrentIsNew(isShowCurrentIsNew);
						return;
					}
					if (currentVersion1 > appVersion1) {
						messageHandler.sendEmptyMessage(MSG_FORCE_DIALOG);
					} else if (currentVersion1 == appVersion1) {
						if (currentVersion2 > appVersion2) {
							messageHandler.sendEmptyMessage(MSG_FORCE_DIALOG);
						} else if (currentVersion2 == appVersion2) {
							if (currentVersion3 > appVersion3) {
								messageHandler.sendEmptyMessage(MSG_OPTIONAL_DIALOG);
							} else {
								notifyCurrentIsNew(isShowCurrentIsNew);
							}
						} else {
							notifyCurrentIsNew(isShowCurrentIsNew);
						}
					} else {
						notifyCurrentIsNew(isShowCurrentIsNew);
					}
				} else {
					if (UpdataConstants.DEBUG)
						Log.d(logTag, "version style error");
					notifyCurrentIsNew(isShowCurrentIsNew);
				}
			}
		} else {
			if (UpdataConstants.DEBUG)
				Log.e(logTag,
						String.format("null point exception, appVersionName: %s, currentVersion: %s, downloadUrl:%s",
								versionName, newVersion, downloadUrl));
			notifyCurrentIsNew(isShowCurrentIsNew);
		}
	}

	/*
	 * 比较版本是否需要更新
	 */
	private void checkVersionStatus(boolean isShowCurrentIsNew) {
		// Any of the four being null falls to the up-to-date path, which stays silent unless
		// isShowCurrentIsNew is true.
		if (versionName != null && newVersion != null && downloadUrl != null && updateFlag != null) {
			if (UpdataConstants.DEBUG)
				Log.d(logTag,
						String.format("appVersionName: %s, currentVersion: %s, downloadUrl:%s", versionName, newVersion,
								downloadUrl));
			// Only string equality is checked, so any different name, older or newer, goes on to
			// the flag. Example: installed "1.2.0" with offered "1.1.9" and flag "1" still forces
			// an update.
			if (versionName.equals(newVersion)) {
				notifyCurrentIsNew(isShowCurrentIsNew);
				if (UpdataConstants.DEBUG)
					Log.d(logTag, "current version is new");
			} else {
				if(updateMessage == null){
					// Falls back to the resource text when the listener set no message, so the
					// dialogs always have a body.
					updateMessage = context.getString(R.string.app_message);
				}
				if (UpdataConstants.DEBUG)
					Log.d(logTag, "current status: " + updateFlag);
				if (UpdataConstants.DEBUG)
					Log.d(logTag, "current message: " + updateMessage);
				// "1" means a forced update and "0" an optional one, which a silent check skips once
				// the user has ignored that version; anything else is handled as up to date.
				// updateStatus is kept because the progress dialog's cancelability and the
				// post-download prompt both depend on it.
				if ("1".equals(updateFlag)) {//强制更新
					updateStatus = MSG_FORCE_DIALOG;
					messageHandler.sendEmptyMessage(MSG_FORCE_DIALOG);
				} else if ("0".equals(updateFlag)
						&& (isShowCurrentIsNew || !newVersion.equals(sp.getString(LAST_VERSION, null)))) {
					updateStatus = MSG_OPTIONAL_DIALOG;
					messageHandler.sendEmptyMessage(MSG_OPTIONAL_DIALOG);
				} else {
					notifyCurrentIsNew(isShowCurrentIsNew);
				}
			}
		} else {
			if (UpdataConstants.DEBUG)
				Log.e(logTag,
						String.format("null point exception, appVersionName: %s, currentVersion: %s, downloadUrl:%s",
								versionName, newVersion, downloadUrl));
			notifyCurrentIsNew(isShowCurrentIsNew);
		}
	}

	/**
	 * Only an explicit check reports being up to date; a silent check stays quiet.
	 */
	private void notifyCurrentIsNew(boolean isShowCurrentIsNew) {
		if (isShowCurrentIsNew) {
			messageHandler.sendEmptyMessage(MSG_CURRENT_IS_NEW);
		}
	}

	/**
	 * 解析返回结果集的方法
	 * 
	 * @param responseStr
	 * @param isShowCurrentIsNew
	 */
	private void onInfoParsed(String responseStr, boolean isShowCurrentIsNew) {
		// 没有设置解析接口，直接返回，弹出提示信息
		if (parseInfoListener == null) {
			messageHandler.sendEmptyMessage(MSG_NO_PARSE_LISTENER);
			return;
		}
		// 通知外部调用方法解析结果信息
		try {
			 // Runs on the worker thread for a response and on the handler's thread after an HTTP
			 // error. The listener receives the shared instance and fills its fields through the
			 // setters.
			 parseInfoListener.onParseInfo(instance, responseStr);
			// 若外部操作解析，直接退出
			if(parseHandled){
				return;
			}
		} catch (Exception e) {
			// A listener that fails leaves the values of an earlier response, so the default
			// check is skipped.
			e.printStackTrace();
			return;
		}
		// 外部没有操作，执行默认操作
		if (responseStr != null){
			checkVersionStatus(isShowCurrentIsNew);
		}
	}
	
	private int parseVersionPart(String s) throws Exception {
			try {
				return Integer.parseInt(s);
			} catch (Exception e) {
				throw new Exception("");
			}
		}

		/**
		 * 显示当前是新版本
		 */
		private void showCurrentIsNew() {
			// The resource string is formatted with the installed versionName.
			Toast.makeText(context, context.getString(R.string.app_current_is_new, versionName), Toast.LENGTH_SHORT)
					.show();
		}

	/**
	 * 下载更新文件
	 */
	private void startDownload() {
		// Once the service is bound it is reused: its startDownload gets no url or version from
		// here, because only the first binding passes them as intent extras.
		if (downloadService != null) {
			downloadService.startDownload();
		} else {
			Intent intent = new Intent(context, UpdataService.class);
			intent.putExtra("url", downloadUrl);
			intent.putExtra("version", newVersion);
			// Bound through the application context, so the binding outlives the activity that
			// started the download and is kept for the later downloads that reuse the service.
			context.getApplicationContext().bindService(intent, this, Context.BIND_AUTO_CREATE);
		}
	}

		// 连接下载服务
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is cast to UpdataService.MyBinder to reach the service object directly,
			// and the progress listener is attached at once.
			downloadService = ((UpdataService.MyBinder) service).getService();
			downloadService.setProgressListener(new UpdataService.ProgressListener() {

			@Override
			public void onProgress(int progress) {
				updateProgress(progress);
			}

				@Override
				public void onFinish() {
					if (progressDialog != null) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						progressDialog = null;
					}
					//强制升级完成操作
					if (updateStatus == MSG_FORCE_DIALOG) {
						// After a forced download, this prompt can be closed neither by back nor
						// by an outside touch; its button hands control back to the service's
						// handler.
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("下载完成，请更新后使用");
						builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								downloadService.handler.sendEmptyMessage(3);
							}
						});
						builder.setCancelable(false);
						Dialog dialog = builder.create();
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
					}
				}
			});
		}

		private void updateProgress(int progress) {
			Log.e("progress", progress + "================");
			// If the user cancelled an optional download's dialog, it stays non-null but not
			// showing. Later progress is then dropped, and no new dialog appears until onFinish.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setTitle("软件下载");
				progressDialog.setMessage("程序下载中，请稍后...");
				// Only an optional update lets back cancel the dialog. With updateStatus 0 or
				// forced, the dialog cannot be cancelled.
				progressDialog.setCancelable(updateStatus == MSG_OPTIONAL_DIALOG);
				progressDialog.setMax(100);
				progressDialog.setProgress(progress);
				progressDialog.show();
			} else {
				if (progressDialog.isShowing()) {
					progressDialog.setProgress(progress);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		/**
	 * 弹出可选升级对话框
	 */
	private void showOptionalUpdateDialog() {
		// Back still closes this dialog without recording the version, so the next silent check
		// shows it again; only the negative button saves the version as ignored.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_find_new_title, newVersion));
		builder.setMessage(updateMessage);
		builder.setPositiveButton(R.string.app_need, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload();
			}
		});
		builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				SharedPreferences.Editor editor = sp.edit();
				editor.putString(LAST_VERSION, newVersion);
				editor.commit();
			}
		});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 弹出强制升级对话框
	 */
	private void showForceUpdateDialog() {
		// Not cancelable, so only the download or quit buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_find_new_title, newVersion));
		builder.setMessage(updateMessage);
		builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					startDownload();
				}
			});
		builder.setNegativeButton(R.string.app_quit, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Message msg = messageHandler.obtainMessage();
				msg.what = MSG_EXIT;
				messageHandler.sendMessage(msg);
			}
		});
		Dialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	/**
	 * 隐藏对话框
	 */
	public void dismissDialog(){
		// Only dialogs from an OnDialogListener are stored, so with the built-in dialogs this does
		// nothing.
		if(currentDialog != null){
			currentDialog.dismiss();
		}
	}
	
	/**
	 * 获取更新信息
	 */
	public void requestUpdateInfo(final boolean isShowCurrentIsNew) {
		// Each call starts its own thread, and every such thread writes the same shared fields of
		// the manager.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				String responseStr;
				try {
					// Blocking request built from the shared config; an UpdataHttpException goes
					// to the handler as msg.obj for display.
					responseStr = UpdataHttpClient.request(config);
					// 返回结果，解析参数
					onInfoParsed(responseStr, isShowCurrentIsNew);
				} catch (UpdataHttpException e) {
					e.printStackTrace();
					Message msg = messageHandler.obtainMessage();
					msg.what = MSG_HTTP_ERROR;
					msg.obj = e;
					messageHandler.sendMessage(msg);
				}
			}
		};
		thread.start();
	}

	/**
	 * 当服务器返回信息后执行的回调方法，由客户端解析对比
	 * 
	 */
	public interface ParseInfoListener {
		/**
		 * infoStr is null after an HTTP error. Anything thrown here is caught and printed, and no
		 * dialog follows.
		 */
		abstract void onParseInfo(UpdataManager manager, String infoStr) throws Exception;
	}
	
	/**
	 * The handler shows the returned dialogs and stores them for dismissDialog; their buttons can
	 * use the public click listeners to download, ignore or exit.
	 */
	public interface OnDialogListener {
		/**
		 * 强制更新
		 * 
		 * @param mContext
		 * @return
		 */
		abstract Dialog createForceDialog(Context mContext);
		
		/**
		 * 可选更新
		 * @param mContext
		 * @return
		 */
		abstract Dialog createOptionalDialog(Context mContext);
	}
	
	/**
	 * Called from the handler when the user quits a forced update, either from the built-in dialog
	 * or through exitClickListener.
	 */
	public interface OnExitListener {
		/**
		 * 退出程序
		 */
		void onExit();
	}
	
}
