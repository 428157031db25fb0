/*
 * Runs the launch screen. It closes at once when AppInfo reports debugging. Otherwise it saves
 * push and launch extras, resets the push token, SSL flag and session cookies, then checks
 * connectivity and permissions. After that it checks the app version, optionally logs in again,
 * and opens MainWebviewActivity. Control moves through the handler: message 0 starts the version
 * check and message 1 starts auto-login. Each network callback ends in goToMainWebview, and the
 * popups end in finish(). Fields shared across these steps are pushMoveUrl, which is forwarded to
 * the main screen, and permissionNames, which checkPermissions fills and which is read again when
 * PermissionActivity returns with request code 10001.
 */
package com.fenvovik.tocsoda.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.action.ActionBuilder;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.api.executor.AppNewVersionExecutor;
import com.fenvovik.tocsoda.api.executor.DeviceCheckExecutor;
import com.fenvovik.tocsoda.api.executor.LoginExecutor;
import com.fenvovik.tocsoda.api.executor.LogoutExecutor;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.prefs.AppInfo;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.prefs.PermissionUtil;
import com.fenvovik.tocsoda.push.FingerPushHelper;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.Logger;
import com.fenvovik.tocsoda.network.data.AppNewVersionResult;
import com.fenvovik.tocsoda.network.data.CommonRequest;
import com.fenvovik.tocsoda.network.data.LoginRequest;
import com.fenvovik.tocsoda.network.data.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

	/**
	 * Created at most once per activity instance by showUpdatePopup, whose null check stops a
	 * second update dialog being built; both of its buttons dismiss it through this field.
	 */
	private Dialog updateDialog;
	private Dialog networkErrorDialog;

	/**
	 * Rebuilt in each permission callback; a non-empty list after a 10001 result leads to the
	 * denial popup instead of the version check.
	 */
	private ArrayList<String> deniedPermissions = new ArrayList<>();

	private ActionBuilder actionParams;
	/**
	 * Holds the manifest permission constants not yet granted, not display labels;
	 * permissionMessage holds the matching labels joined with ", ".
	 */
	private ArrayList<String> permissionNames;
	private String permissionMessage;
	/**
	 * Taken from a "pushMoveUrl" extra or from the parsed action params; it is added to the main
	 * screen intent only when non-null.
	 */
	private String pushMoveUrl;

	/**
	 * Built with the no-argument constructor during field initialisation, so it posts to the main
	 * thread looper. sendEmptyMessage therefore runs each step after the current lifecycle or
	 * network callback has returned.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other message values are ignored.
			switch (msg.what) {
			case 0:
				startVersionCheck();
				break;
			case 1:
				autoLogin();
				break;
			}
		}
	};

	@Override
	protected void afterSetContentView() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The resultCode and data are not checked, so every outcome is routed by the request code
		// alone. 1000 is the store page from the update dialog, and returning from it closes the
		// intro. 10001 is PermissionActivity, and its return triggers the system permission
		// request.
		switch (requestCode) {
		case 1000:
			finish();
			break;
		case 1007:
			startPermissionActivity();
			break;
		case 1100:
			handler.sendEmptyMessage(1);
			break;
		case 10001: // permission
			// Relies on permissionNames having been filled by checkPermissions in onCreate before
			// PermissionActivity was started.
			requestPermissions(permissionNames, permissionMessage);
			break;
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this branch is taken, finishAffinity closes the activities of this task. Nothing
		// below runs, so no layout is set and no request is made.
		if (AppInfo.isDebugging()) {
			Logger.debug("IntroActivity, onCreate error not services");
			Toast.makeText(this, "앱 보안 취약점이 강화되어 앱 위변조를 하거나 루팅한 단말기에서는 앱 이용이 불가합니다.", Toast.LENGTH_SHORT).show();
			finishAffinity();
		} else {

			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);

			setContentView(R.layout.activity_intro);

			Intent intent = getIntent();
			if (intent != null) {
				// Push click extras go to FingerPushHelper first, independently of which URL
				// source is used below.
				if (intent.hasExtra("clickPush")) {
					handlePushIntent(intent);
				}

				// A direct pushMoveUrl extra takes priority; otherwise all extras are parsed as
				// action params, which may also supply pushMoveUrl.
				if (intent.hasExtra("pushMoveUrl")) {
					pushMoveUrl = getIntent().getStringExtra("pushMoveUrl");
				} else {
					restoreActionParams(intent.getExtras());
				}
			}

			// The free-cash execute flag is reset on every launch before any login attempt.
			AppPrefs.setFreeCashExecute(this, false);

			// The token saved here is later read by requestLogin and sent in the LoginRequest.
			String fcmToken = FirebaseInstanceId.getInstance().getToken();
			Logger.info("IntroActivity FCM Token = " + fcmToken);
			AppPrefs.setPushToken(getBaseContext(), fcmToken);

			// Copied from preferences before any API executor is created in this launch.
			ApiUrls.setSslFlag(AppPrefs.getSslFlag(this));

			//	어플 실행시 세션 쿠키를 삭제 해줍니다.
			CookieSyncManager.createInstance(this);
			// removeSessionCookie clears only session cookies, so the web view starts this launch
			// without the previous session while persistent cookies stay.
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			CookieSyncManager.getInstance().sync();

			// Connectivity is checked before permissions. Offline leads only to the error popup,
			// whose button finishes. When permissions are not granted, PermissionActivity is
			// opened and its 10001 result continues the flow.
			if (DeviceUtil.isOnline(this)) {
				if (checkPermissions()) {
					handler.sendEmptyMessage(0);
				} else {
					startPermissionActivity();
				}
			} else {
				showNetworkErrorPopup();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		deniedPermissions.clear();
		deniedPermissions = null;
		deniedPermissions = new ArrayList<String>();

		// Permissions and grantResults are read by matching index, and only the storage and phone
		// permissions are inspected. An empty result array adds nothing to the list, so the
		// version check starts.
		if (requestCode == 10001) {
			for (int i = 0; i < permissions.length; i++) {
				if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						deniedPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
					}
				} else if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						deniedPermissions.add(Manifest.permission.READ_PHONE_STATE);
					}
				}
			}
			// A single denied permission is enough to show the popup, whose button closes the
			// activity.
			if (deniedPermissions.size() > 0) {
				showPermissionDeniedPopup();
			} else {
				handler.sendEmptyMessage(0);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void autoLogin() {
		// Only an account saved for auto-login is re-logged in; otherwise the login status is cleared and the main
		// screen opens as a guest.
		if (AppPrefs.getAutoLoginFlag(this)) {
			// Goes through the device check first; the login request itself runs only after that
			// check succeeds.
			requestCommonLogin(AppPrefs.getUserId(this), AppPrefs.getPassword(this), "Y");
		} else {
			AppPrefs.setLoginStatus(this, false);
			goToMainWebview();
		}
	}

	private void checkAppVersion(String serverAppVersion) {

		// A null or blank server version skips every comparison and falls through to auto-login at
		// the end.
		if (serverAppVersion != null && serverAppVersion.trim().length() > 0) {
			String currentAppVersion = AppInfo.getVersionName(this);

			// The server value is split into serverVersion and the installed one into
			// appVersion; e.g. server "2.3.10" vs installed "2.3.9" compares 2 = 2, 3 = 3,
			// then 10 > 9 numerically, so "10" is not treated as smaller than "9".
			String[] serverVersion = serverAppVersion.split("\\.");
			String[] appVersion = currentAppVersion.split("\\.");

			//버전간의 비교는 하위버전으로 내려갈수록 모든 상위버전이 동일해야 한다.
			if (serverVersion.length > 2) {
				//버전의 형태가 x.x.xx 또는 x.x.x 형태인 경우

				if (Integer.parseInt(serverVersion[0]) > Integer.parseInt(appVersion[0])) {

					//첫번째 Version 높음 : Major 업데이트
					Logger.info("checkAppVersion 첫번째 Version 높음");
					// Returning here keeps message 1 from being sent; the dialog buttons decide
					// between closing and auto-login. Example: server "3.0.0" vs installed "2.9.9"
					// gives 3 > 2, so a major update popup is shown.
					showUpdatePopup(true);
					return;

				} else if (Integer.parseInt(serverVersion[0]) == Integer.parseInt(appVersion[0])) {
					// Example: server "2.4.0" vs installed "2.3.9" gives 2 = 2 then 4 > 3, so the
					// major popup is shown as well.
					if (Integer.parseInt(serverVersion[1]) > Integer.parseInt(appVersion[1])) {
						//두번째 Version 높음 : Major 업데이트
						Logger.info("checkAppVersion 두번째 Version 높음");
						showUpdatePopup(true);
						return;
					} else if (Integer.parseInt(serverVersion[1]) == Integer.parseInt(appVersion[1])) {

						// A higher third part is only logged; no popup is shown and the flow
						// continues to auto-login.
						if (Integer.parseInt(serverVersion[2]) > Integer.parseInt(appVersion[2])) {
							//세번째 Version 높음 : Minor 업데이트
							Logger.info("checkAppVersion 세번째 Version 높음");
						} else {
							Logger.info("checkAppVersion 버전이 같거나 낮음");
						}
					} else {
						Logger.info("checkAppVersion 서버 버전이 낮음");
					}
				} else {
					Logger.info("checkAppVersion 서버 버전이 낮음");
				}
			} else {
				Logger.info("checkAppVersion 자리수 오류");
			}
		} else {
			Logger.info("checkAppVersion 버전 유효성 오류");
		}

		// Reached by every outcome that did not show the update popup.
		handler.sendEmptyMessage(1);
	}

	private boolean checkPermissions() {
		// Stays true below Android M, where permissions are granted at install and no lists are
		// rebuilt.
		boolean correct = true;

		if (DeviceUtil.getSdkVersion(this) >= Build.VERSION_CODES.M) {
			Logger.verbose("getPermission");

			String[] checkPermissionNames = new String[]{"저장공간", "전화"};
			String[] checkPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
			boolean read = PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
			boolean phone = PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE);
			List<String> permissions = new ArrayList<String>();
			// Reset on each call so a permission granted since the last call is no longer
			// requested.
			permissionNames = new ArrayList<String>();

			if (!read) {
				// Labels go to the local list and manifest constants go to the field. Example:
				// storage granted and phone not gives permissionNames [READ_PHONE_STATE], a
				// message with only the phone label, and a false result.
				permissions.add(checkPermissionNames[0]);
				permissionNames.add(checkPermissions[0]);
			}
			if (!phone) {
				permissions.add(checkPermissionNames[1]);
				permissionNames.add(checkPermissions[1]);
			}

			permissionMessage = TextUtils.join(", ", permissions);
			if (permissions.size() > 0) {
				correct = false;
			}
		}

		return correct;
	}

	/**
	 * Starts the main screen with no transition and finishes the intro, so Back does not return
	 * here.
	 */
	private void goToMainWebview() {
		Intent intent = new Intent(IntroActivity.this, MainWebviewActivity.class);
		if (pushMoveUrl != null) {
			intent.putExtra("pushMoveUrl", pushMoveUrl);
		}
		startActivity(intent);
		overridePendingTransition(0, 0);
		finish();
	}

	private void handlePushIntent(Intent intent) {
		// Missing extras become empty strings so that checkPush never receives null from this
		// method.
		String msgTag = intent.hasExtra("msgTag") ? intent.getStringExtra("msgTag") : "";
		String mode = intent.hasExtra("mode") ? intent.getStringExtra("mode") : "";
		String labelCode = intent.hasExtra("labelCode") ? intent.getStringExtra("labelCode") : "";
		FingerPushHelper.getInstance().checkPush(getBaseContext(), msgTag, mode, labelCode);
	}

	private void restoreActionParams(Bundle bundle) {
		// A null bundle leaves actionParams and pushMoveUrl unset.
		if (bundle != null) {
			try {
				// Any exception from building or reading the params is ignored and startup
				// continues, with pushMoveUrl left null.
				ActionBuilder builder = ActionBuilder.create(IntroActivity.this);
				builder.setBundle(bundle);
				actionParams = builder;
				Logger.debug("actionId:" + actionParams.getActionId());

				pushMoveUrl = actionParams.getActionUrl();
			} catch (Exception e) {
			}
		}
	}

	private void showPermissionDeniedPopup() {
		// The list is cleared here as well; the popup text is worked out from the current
		// permission state instead.
		deniedPermissions.clear();
		deniedPermissions = null;
		deniedPermissions = new ArrayList<String>();

		boolean read = PermissionUtil.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
		boolean phone = PermissionUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE);

		String message = "";
		// Storage is checked before phone, so with both denied only the storage message shows;
		// with both granted by now the message is empty.
		if (!read) {
			message = getString(R.string.storage_permission_error);
		} else if (!phone) {
			message = getString(R.string.phone_permission_error);
		}

		DialogFactory.createSingleButtonDialog(this, getString(R.string.noti_popup_title), message, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void requestAppVersion() {
		// Null credentials are passed because only the latest app version is asked for.
		CommonRequest appVersionRequest = new CommonRequest(null, null);
		AppNewVersionExecutor appNewVersionExecutor = new AppNewVersionExecutor(this);
		appNewVersionExecutor.execute(appVersionRequest, new ResponseListener() {
			@Override
			public void onData(String code, Object data) {
				AppNewVersionResult result = (AppNewVersionResult) data;
				Logger.info("requestAppNewVersion - result " + result.toString());
				Logger.info("requestAppNewVersion onResultSuccess : " + code);
				checkAppVersion(result.AppVersion);
			}

			@Override
			public void onStatus(String code, String message, int status) {
				Logger.info("requestAppNewVersion onResultFail : " + code + " - " + message);
				goToMainWebview();
			}
		});
	}

	private void requestCommonLogin(String userId, String password, String socialYn) {
		Logger.info("commonRequest userId : " + userId);

		CommonRequest commonRequest = new CommonRequest(userId, password);
		// A device check comes before login. Success calls requestLogin, which reads the
		// credentials from preferences again, not from these parameters.
		DeviceCheckExecutor deviceCheckExecutor = new DeviceCheckExecutor(this);
		deviceCheckExecutor.execute(commonRequest, new ResponseListener() {
			@Override
			public void onData(String code, Object data) {
				Logger.info("resultData onResultSuccess : " + code);
				requestLogin();
			}

			@Override
			public void onStatus(String code, String message, int status) {
				Logger.info("resultData onResultFail : " + code + " - " + message);
				// Code "1009" shows the device-removal message and logs out. Any other failure
				// code clears the saved login info, auto-login flag, login status and both member
				// numbers before opening the main screen.
				if (code.equals("1009")) {
					Toast.makeText(IntroActivity.this, R.string.device_remove_msg, Toast.LENGTH_SHORT).show();

					requestLogout();
				}else{
					Toast.makeText(IntroActivity.this,message,Toast.LENGTH_SHORT).show();
					AppPrefs.setUserLoginInfo(IntroActivity.this,null);
					AppPrefs.setAutoLoginFlag(IntroActivity.this, false);
					AppPrefs.setLoginStatus(IntroActivity.this, false);
					AppPrefs.setTocsodaMemberNo(IntroActivity.this,"");
					AppPrefs.setInkMemberNo(IntroActivity.this,"");

					goToMainWebview();

				}
			}
		});
	}

	private void requestLogin() {
		String memberId = AppPrefs.getUserId(IntroActivity.this);
		String password = AppPrefs.getPassword(IntroActivity.this);

		// Both stored values must be non-empty; otherwise login is skipped and the login status is cleared.
		if ((memberId != null && memberId.length() > 0) && (password != null && password.length() > 0)) {
			// Sends the stored push token, the device id and "N" together with the saved
			// credentials.
			LoginRequest loginRequest = new LoginRequest(AppPrefs.getUserId(this), AppPrefs.getPassword(this), AppPrefs.getPushToken(this), null, "N", DeviceUtil.getDeviceId(IntroActivity.this));
			LoginExecutor loginExecutor = new LoginExecutor(this);
			loginExecutor.execute(loginRequest, new ResponseListener() {
				@Override
				public void onData(String code, Object data) {
					LoginResult result = (LoginResult) data;
					// Login info is saved and the login status set only for code 0000; any other code
					// still opens the main screen.
					if (code.equals("0000")) {
						// The whole result is stored as JSON. If serialisation throws, the member
						// numbers are not saved, but the login status below is still set to true.
						ObjectMapper objectMapper = new ObjectMapper();
						try {
							AppPrefs.setUserLoginInfo(IntroActivity.this, objectMapper.writeValueAsString(result));
							AppPrefs.setTocsodaMemberNo(IntroActivity.this, result.memb_no);
							AppPrefs.setInkMemberNo(IntroActivity.this, result.inetkyobobMembNo);
						} catch (JsonProcessingException e) {
							e.printStackTrace();
						}
						AppPrefs.setLoginStatus(IntroActivity.this, true);
					}
					goToMainWebview();
					Logger.info("requestLogin - result " + result.toString());
					Logger.info("requestLogin onResultSuccess : " + code);
				}

				@Override
				public void onStatus(String code, String message, int status) {
					Logger.info("requestLogin onResultFail : " + code + " - " + message);
					AppPrefs.setLoginStatus(IntroActivity.this, false);
					goToMainWebview();
				}
			});
		} else {
			AppPrefs.setLoginStatus(IntroActivity.this, false);
			goToMainWebview();
		}
	}

	private void requestLogout() {
		// Uses the stored credentials. Both outcomes open the main screen, and no login
		// preferences are cleared in this method.
		CommonRequest commonRequest = new CommonRequest(AppPrefs.getUserId(this), AppPrefs.getPassword(this));
		LogoutExecutor logoutExecutor = new LogoutExecutor(this);
		logoutExecutor.execute(commonRequest, new ResponseListener() {
			@Override
			public void onData(String code, Object data) {
				Logger.info("requestLogout onResultSuccess : " + code);
				goToMainWebview();
			}

			@Override
			public void onStatus(String code, String message, int status) {
				Logger.info("requestLogout onResultFail : " + code + " - " + message);
				Toast.makeText(IntroActivity.this, message, Toast.LENGTH_SHORT).show();
				goToMainWebview();
			}
		});
	}

	private void requestPermissions(List<String> names, String message) {
		int permissionCount = names.size();
		// With an empty list no request is made and no permission callback follows.
		if (permissionCount > 0) {
			PermissionUtil.requestPermissions(this, 10001, names);
		}
	}

	private void startPermissionActivity() {
		Intent permissionIntent = new Intent(this, PermissionActivity.class);
		// Uses 10001 so that returning from PermissionActivity sends the request through
		// onActivityResult.
		startActivityForResult(permissionIntent, 10001);
	}

	private void showUpdatePopup(final boolean major) {
		if (updateDialog == null) {
			String message = getString(major ? R.string.app_update_major_msg : R.string.app_update_minor_msg);
			updateDialog = DialogFactory.createTwoButtonDialog(this, getString(R.string.app_update_popup_title), message,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateDialog.dismiss();

							// The store page is opened for result with 1000, so returning from it
							// finishes the intro. If no activity handles the URI, the exception is
							// only printed and the intro stays with the dialog dismissed.
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(Constants.marketUrlPrefix + getPackageName()));
							try {
								startActivityForResult(intent, 1000);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateDialog.dismiss();

							// The second button closes the app for a major update and goes on to
							// auto-login otherwise.
							if (major) {
								//Major 업데이트의 예외 처리
								finish();
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					});
		}
	}

	private void showNetworkErrorPopup() {
		// Kept in a field so the button listener can dismiss it before finishing.
		networkErrorDialog = DialogFactory.createSingleButtonDialog(this, getString(R.string.noti_popup_title), getString(R.string.network_error_msg),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						networkErrorDialog.dismiss();
						finish();
					}
				});
	}

	private void startVersionCheck() {
		// Reached only through handler message 0, after permissions are confirmed.
		requestAppVersion();
	}
}
