/*
 * Handles sign-in for the app, either with an id and password or through the Naver OAuth SDK, and
 * returns the outcome to the calling screen. Both paths send a LoginRequest through an executor.
 * On result code "0000" the user's details are saved in AppPrefs, and a background thread then
 * performs a web login with the stored auth token. Background work reports back through `handler`:
 * what=1 carries the Naver id and what=2 carries the web-login outcome, which reaches
 * onLoginResult on the main thread. The terms and device-limit screens are started for a result,
 * and on RESULT_OK the last login is retried with flag "Y".
 */
package com.fenvovik.tocsoda.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.api.executor.LoginExecutor;
import com.fenvovik.tocsoda.api.executor.NaverLoginExecutor;
import com.fenvovik.tocsoda.http.ApiRequests;
import com.fenvovik.tocsoda.http.HttpResponse;
import com.fenvovik.tocsoda.http.ResponseListener;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.DeviceUtil;
import com.fenvovik.tocsoda.prefs.InputUtil;
import com.fenvovik.tocsoda.util.Constants;
import com.fenvovik.tocsoda.util.Crypto;
import com.fenvovik.tocsoda.util.DialogFactory;
import com.fenvovik.tocsoda.util.HexDecoder;
import com.fenvovik.tocsoda.util.Logger;
import com.fenvovik.tocsoda.network.data.LoginRequest;
import com.fenvovik.tocsoda.network.data.LoginResult;
import com.fenvovik.tocsoda.network.data.WebLoginRequest;
import com.fenvovik.tocsoda.network.data.WebLoginResult;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그인페이지를 담당하는 Activity
 */
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Request codes for the terms-agreement and device-limit screens; onActivityResult treats both
     * the same way and retries the last login.
     */
    private static final int RC_TERMS_AGREE = 1008;
    private static final int RC_DEVICE_OVER = 1009;
    /**
     * A NameNotFoundException from the package manager means the package is absent, so the method
     * returns false instead of throwing.
     */
    private boolean isPackageInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean isPackageInstalled;

        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            isPackageInstalled = true;

        } catch (PackageManager.NameNotFoundException ex) {
            isPackageInstalled = false;
        }

        return isPackageInstalled;
    }

    /**
     * Final step of every login path. On success it marks the user logged in with auto-login on,
     * sends moveUrl and webLoginRedirect back to the caller with RESULT_OK, and finishes. On
     * failure it stays open and clears the saved login info and both member numbers, so no partial
     * session remains.
     */
    private void onLoginResult(boolean isSuccess, String move_url, boolean isLoadWebLogin) {
        if (isSuccess) {
            Toast.makeText(this, getString(com.fenvovik.tocsoda.R.string.tocsoda_login_success_msg), Toast.LENGTH_SHORT).show();
            // 로그인 성공처리
            AppPrefs.setLoginStatus(this, true);
            AppPrefs.setAutoLoginFlag(this, true);

            // 호출페이지별 이동 처리
            Intent intent = new Intent();
            intent.putExtra("moveUrl", move_url);
            intent.putExtra("webLoginRedirect", isLoadWebLogin);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, getString(com.fenvovik.tocsoda.R.string.tocsoda_login_fail_msg), Toast.LENGTH_SHORT).show();
            AppPrefs.setLoginStatus(this, false);
            AppPrefs.setUserLoginInfo(this, null);
            AppPrefs.setTocsodaMemberNo(this, "");
            AppPrefs.setInkMemberNo(this, "");
        }
    }

    /**
     * userId and password are stored exactly as passed in: the Crypto-encoded values for id login,
     * or the server's user_id plus the encoded provider for Naver.
     */
    private void saveLoginAndRequestWebLogin(String userId, String password, LoginResult loginResult) {
        AppPrefs.setUserId(this, userId);
        AppPrefs.setPassword(this, password);

        // 로그인정보 데이터 저장하기
        ObjectMapper mapper = new ObjectMapper();
        // If serialization throws, the exception is only printed and the login info is not stored,
        // yet loadWebLogin still runs and reads whatever AppPrefs holds.
        String loginResultStr = null;
        try {
            loginResultStr = mapper.writeValueAsString(loginResult);
            Logger.debug("doRequestWebLogin loginResultStr : " + loginResultStr);
            AppPrefs.setUserLoginInfo(this, loginResultStr);
            // 계정정보저장
            AppPrefs.setTocsodaMemberNo(this, loginResult.memb_no);
            AppPrefs.setInkMemberNo(this, loginResult.inetkyobobMembNo);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }

        // 웹 로그인처리
        loadWebLogin(moveUrl);
    }

    /**
     * Runs on the thread that created the activity and receives results from background threads.
     * arg1 for what=2: 0 means success with the server's redirect, 2 means success with the
     * caller's moveUrl (webLoginRedirect true), and any other value means failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String naver_id = (String) msg.obj;
                    // Keeps the Naver id so onActivityResult can repeat the Naver login with flag
                    // "Y" after the terms or device screen.
                    LoginActivity.this.naverId = naver_id;
                    requestNaverLogin(naver_id, "N");
                    break;


                case 2:
                    int resultType = msg.arg1;
                    String move_url = (String) msg.obj;
                    if (resultType == 0) // 로그인 성공
                    {
                        LoginActivity.this.onLoginResult(true, move_url, false);
                    } else if (resultType == 2) {
                        LoginActivity.this.onLoginResult(true, move_url, true);
                    } else {
                        // On failure, msg.obj (the main-view URL, or null from the JSON error
                        // path) is only logged and is not passed on.
                        LoginActivity.this.onLoginResult(false, null, false);
                    }

                    Logger.info("LoginActivity load url : " + move_url);
                    break;
            }
        }
    };

    /**
     * Called by the Naver SDK once its login flow ends. On success it fetches the profile on a new
     * thread, because token and API calls are network work, and it hands the profile's response.id
     * to `handler` as what=1.
     */
    @SuppressLint("HandlerLeak")
    OAuthLoginHandler naverLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
            if (success) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String accessToken = oAuthLogin.getAccessToken(LoginActivity.this);
                        Logger.info("naver token received");
                        String naver_result = oAuthLogin.requestApi(LoginActivity.this, accessToken, Constants.naverProfileUrl);
                        try {
                            JSONObject json = new JSONObject(naver_result);
                            Logger.info("json : " + json);
                            JSONObject responseObj = json.getJSONObject("response");
                            String naver_id = responseObj.getString("id");

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = naver_id;
                            handler.sendMessage(msg);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A profile response without the expected fields becomes a what=2,
                            // arg1=1 message, so the normal failure path clears the login state.
                            handler.sendMessage(handler.obtainMessage(2, 1, 0));
                        }

                    }
                }).start();

            } else {
                // 네이버 로그인 실패 메시지
                Toast.makeText(LoginActivity.this, getString(com.fenvovik.tocsoda.R.string.naver_login_fail_msg), Toast.LENGTH_SHORT).show();
            }

        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.fenvovik.tocsoda.R.layout.activity_login);
    }

    /**
     * Target page from the launching intent. It is read in afterSetContentView and later used by
     * the web login to choose the redirect.
     */
    String moveUrl;
    // 숨김 메뉴를 위한 변수
    private int clickCount = 0;
    /**
     * Posted with a 3-second delay after each logo tap, so the tap count only builds up while taps
     * come less than 3 seconds apart.
     */
    private Runnable resetClickCountTask = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
        }
    };
    ImageButton closeButton;
    ImageView logoImage;
    EditText etUserId;     //아이디 에디트 텍스트
    EditText etPassword;    //비밀번호 에디트 텍스트
    TextView loginButton;   //로그인 버튼
    CheckBox saveIdCheckBox;    //아이디 저장 체크버턴

    CheckBox authLoginCheckBox;

    TextView findIdPasswordButton;
    TextView signUpButton;
    LinearLayout naverLoginButton;

    OAuthLogin oAuthLogin;
    OAuthLoginButton naverLoginHiddenButton;

    /**
     * Raw trimmed input from the last attempt, kept so onActivityResult can call requestLogin
     * again with flag "Y".
     */
    private String userId;
    private String password;
    private String naverId;


    /**
     * At most one error dialog is tracked; showErrorDialog dismisses a visible one before creating
     * the next.
     */
    Dialog errorDialog;

    /**
     * 기본 화면설정 처리
     */
    @Override
    protected void afterSetContentView() {
        moveUrl = getIntent().getStringExtra("moveUrl");

        closeButton = (ImageButton) findViewById(com.fenvovik.tocsoda.R.id.btn_close);
        logoImage = (ImageView) findViewById(com.fenvovik.tocsoda.R.id.img_logo);
        logoImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onLogoClick(view);
            }
        });


        etUserId = (EditText) findViewById(com.fenvovik.tocsoda.R.id.et_user_id);
        etPassword = (EditText) findViewById(com.fenvovik.tocsoda.R.id.et_password);

        loginButton = (TextView) findViewById(com.fenvovik.tocsoda.R.id.btn_login);
        saveIdCheckBox = (CheckBox) findViewById(com.fenvovik.tocsoda.R.id.chk_save_id);

        authLoginCheckBox = (CheckBox) findViewById(com.fenvovik.tocsoda.R.id.chk_auth_login);

        findIdPasswordButton = (TextView) findViewById(com.fenvovik.tocsoda.R.id.btn_find_id_password);
        signUpButton = (TextView) findViewById(com.fenvovik.tocsoda.R.id.btn_sign_up);

        naverLoginButton = (LinearLayout) findViewById(com.fenvovik.tocsoda.R.id.btn_naver_login);

        // The SDK is initialised here, before the hidden button gets its handler, so a click on
        // the Naver button can start the flow.
        oAuthLogin  = OAuthLogin.getInstance();
        oAuthLogin.init(this, Constants.clientKey, Constants.clientSecret, Constants.appName);

        naverLoginHiddenButton = (OAuthLoginButton) findViewById(com.fenvovik.tocsoda.R.id.btn_naverlogin_hidden);
        naverLoginHiddenButton.setOAuthLoginHandler(naverLoginHandler);

        saveIdCheckBox.setOnCheckedChangeListener(this);
        authLoginCheckBox.setOnCheckedChangeListener(this);
        // Called after the listener is attached. onCheckedChanged ignores this box, so nothing is
        // persisted for it.
        authLoginCheckBox.setChecked(true);

        closeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        findIdPasswordButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        naverLoginButton.setOnClickListener(this);

        boolean saveId = AppPrefs.getSaveIdFlag(this);
        if (saveId) {
            saveIdCheckBox.setChecked(true);
            try {
                String userId = "";
                // The saved id is the encoded form written at login. Below KitKat the field is
                // filled with an empty string instead of the decoded id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    byte[] data = HexDecoder.decode(AppPrefs.getUserId(this), 16);
                    userId  = new String(Objects.requireNonNull(data));
                }
                etUserId.setText(userId);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void attemptLogin() {
        userId = null;
        password = null;
        // Input that is blank after trimming leaves the value null, so the checks below show the
        // empty-id toast first and the empty-password toast second.
        if (etUserId.getText().toString().trim().length() > 0) {
            userId = etUserId.getText().toString().trim();
        }

        if (etPassword.getText().toString().trim().length() > 0) {
            password = etPassword.getText().toString().trim();
        }

        if (userId == null) {
            Toast.makeText(this, getString(com.fenvovik.tocsoda.R.string.tocsoda_login_empty_id_msg), Toast.LENGTH_SHORT).show();
            return;
        } else if (password == null) {
            Toast.makeText(this, getString(com.fenvovik.tocsoda.R.string.tocsoda_login_empty_password_msg), Toast.LENGTH_SHORT).show();
            return;
        } else {
            // 로그인 진행
            hideKeyboard();

            requestLogin(userId, password, "N");

        }
    }

    /**
     * Each tap raises the count and restarts the 3-second reset. For example, 15 taps each under 3
     * s apart reach exactly 15 and open the dialog once; a 16th tap does not reopen it until the
     * count resets.
     */
    private synchronized void onLogoClick(View v) {
        try {
            clickCount++;
            v.removeCallbacks(resetClickCountTask);
            v.postDelayed(resetClickCountTask, 3000);
            if (clickCount == 15) {
                showHiddenMenuDialog(LoginActivity.this);
            }

        } catch (Exception ex) {
            Logger.error("Exception ==> " + ex);
        }

    }

    /**
     * 아이디,비밀번호로 로그인 요청
     * @param loginFlag
     */
    private void requestLogin(String temp_user_id, String temp_password, String loginFlag) {
        // Clears the Naver flag so that onActivityResult retries through this method and not
        // requestNaverLogin.
        AppPrefs.setNaverLogin(this, false);
        showProgressDialog();

        final String encodedUserId = Crypto.encode(temp_user_id.getBytes(), 16);
        final String encodedPassword = Crypto.encode(temp_password.getBytes(), 16);
        String deviceId = DeviceUtil.getDeviceId(this);
        Logger.info("requestLogin userId : " + encodedUserId);

        // The fourth argument (the Naver key) is null for id login. loginFlag is "N" on the first
        // attempt and "Y" on the retry after terms or device handling.
        LoginRequest loginRequest = new LoginRequest(encodedUserId, encodedPassword, AppPrefs.getPushToken(this), null, loginFlag, deviceId);

        // API 요청
        LoginExecutor loginExecutor = new LoginExecutor(this);
        loginExecutor.execute(loginRequest, new ResponseListener() {
            @Override
            public void onData(String resultCode, Object data) {
                LoginResult result = (LoginResult) data;

                // Only "0000" saves the session and starts the web login. Any other code just
                // closes the progress dialog.
                if (resultCode.equals("0000")) {
                    saveLoginAndRequestWebLogin(encodedUserId, encodedPassword, result);

                }
                Logger.info("requestLogin - result " + result.toString());
                Logger.info("requestLogin onResultSuccess : " + resultCode);
                dismissDialog();
            }

            @Override
            public void onStatus(String status, String message, int sub_status) {
                Logger.info("requestLogin onResultFail : " + status + " - " + message);
                // "1012" shows a dialog, "1006" opens the terms screen, "1008" opens device
                // management after saving the encoded credentials, and any other status shows the
                // server message in a toast.
                if (status.equals("1012"))
                    showErrorDialog(message);
                else {
                    Intent intent;
                    if (status.equals("1006")) {
                        AppPrefs.setNaverLogin(LoginActivity.this, false);
                        intent = new Intent(LoginActivity.this, TermsAgreeActivity.class);
                        startActivityForResult(intent, RC_TERMS_AGREE);
                    } else if (status.equals("1008")) {
                        AppPrefs.setUserId(LoginActivity.this, encodedUserId);
                        AppPrefs.setPassword(LoginActivity.this, encodedPassword);
                        intent = new Intent(LoginActivity.this, DeviceManageActivity.class);
                        intent.putExtra("isDeviceOver", true);
                        startActivityForResult(intent, RC_DEVICE_OVER);
                    } else
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                dismissDialog();
            }
        });
    }    /**
     * 숨김 설정 메뉴로 들어가기 위한 비밀번호 입력 Dialog
     * @param context

     */
    public void showHiddenMenuDialog(Context context) {

        // The listeners below read `context`, so it must be an Activity for the finishAffinity
        // cast to work.
        AlertDialog.Builder ad = new AlertDialog.Builder(context);
        String message = "#Setup";
        ad.setTitle(message);              // 메세지 설정
        // 임의의 EditText 사용을 위한 layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View inputDialogView = inflater.inflate(com.fenvovik.tocsoda.R.layout.dialog_hidden, null);
        final TextView hiddenText = (TextView) inputDialogView.findViewById(com.fenvovik.tocsoda.R.id.hidden_text);
        hiddenText.setInputType(InputType.TYPE_CLASS_NUMBER);
        hiddenText.setTransformationMethod(new PasswordTransformationMethod());
        ad.setView(inputDialogView);
        ad.setCancelable(false);

        ad.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputUtil.hideKeyboard(hiddenText);
                dialog.cancel();
                // Only an exact match with the literal opens TestActivity, after finishing every
                // activity in this task. Any other input just closes the dialog.
                if (hiddenText.getText().toString().equals("501")) {
                    Intent intentTest = new Intent (context, TestActivity.class);
                    intentTest.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    androidx.core.app.ActivityCompat.finishAffinity((Activity) context);
                    context.startActivity(intentTest);
                }
            }
        });
        ad.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                InputUtil.hideKeyboard(hiddenText);
                dialog.cancel();
            }
        });
        AlertDialog dialog = ad.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK from either screen leaves the user on the login form
        // with no retry.
        if ((requestCode == RC_TERMS_AGREE || requestCode == RC_DEVICE_OVER) && resultCode == Activity.RESULT_OK) {
            // The Naver flag set by the last request decides which login is repeated, using the
            // stored naverId or the stored userId and password.
            if (AppPrefs.getNaverLogin(this))
                requestNaverLogin(naverId, "Y");
            else
                requestLogin(userId, password, "Y");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            // Only the save-id box writes a preference. That flag decides whether
            // afterSetContentView fills in the id next time.
            case com.fenvovik.tocsoda.R.id.chk_save_id:
                AppPrefs.setSaveIdFlag(this, b);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case com.fenvovik.tocsoda.R.id.btn_close:
                finish();
                break;
            case com.fenvovik.tocsoda.R.id.btn_login:
                attemptLogin(); break;
            case com.fenvovik.tocsoda.R.id.btn_naver_login:
            {
                // The mode is set before the hidden SDK button is clicked, so the SDK reads the
                // current web-view-only setting for this attempt.
                updateNaverLoginMode();
                naverLoginHiddenButton.performClick();
            }
            break;
            case com.fenvovik.tocsoda.R.id.btn_find_id_password:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ApiUrls.getFindIdPwUrl()));
                startActivity(intent);
                break;
            case com.fenvovik.tocsoda.R.id.btn_sign_up:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(ApiUrls.getJoinUrl()));
                startActivity(intent);
                break;
        }
    }

    /**
     * Writes a static SDK flag: web-view-only login when the package named here is missing,
     * otherwise the SDK may use the installed app.
     */
    private void updateNaverLoginMode() {
        String packageName = "com.nhn.android.search";
        boolean naverappInstalled = isPackageInstalled(packageName);
        Logger.warn("install ==> " + naverappInstalled);



        if (!naverappInstalled) {
            OAuthLoginDefine.LOGIN_BY_WEBVIEW_ONLY = true;
        } else {
            OAuthLoginDefine.LOGIN_BY_WEBVIEW_ONLY = false;
        }

    }

    private void requestNaverLogin(String naver_id, String local_select) {
        AppPrefs.setNaverLogin(this, true);
        showProgressDialog();
        Logger.info("requestNaverLogin naverId : " + naver_id);

        // No id or password is sent; the Naver id is encoded and sent in the key slot, and
        // local_select holds "N" or "Y" as the login flag.
        LoginRequest loginRequest = new LoginRequest(
                null, null, AppPrefs.getPushToken(this), Crypto.encode(naver_id.getBytes(), 16), local_select, DeviceUtil.getDeviceId(this));

        // API 요청
        NaverLoginExecutor loginExecutor = new NaverLoginExecutor(this);
        loginExecutor.execute(loginRequest, new ResponseListener() {
            @Override
            public void onData(String resultCode, Object data) {
                LoginResult result = (LoginResult) data;

                if (resultCode.equals("0000")) {
                    // The saved "password" is the encoded provider name rather than a user secret,
                    // and the id comes from the server result.
                    saveLoginAndRequestWebLogin(result.user_id, Crypto.encode(ApiUrls.naverProvider.getBytes(), 16), result);

                }
                Logger.info("requestNaverLogin - result " + result.toString());
                Logger.info("requestNaverLogin onResultSuccess : " + resultCode);
                dismissDialog();
            }

            @Override
            public void onStatus(String status, String message, int sub_status) {
                Logger.info("requestNaverLogin onResultFail : " + status + " - " + message);
                if (status.equals("1012"))
                    showErrorDialog(message);
                else {
                    Intent intent;
                    if (status.equals("1006")) {
                        // Unlike the id path, this case does not clear the Naver flag, so the
                        // retry after terms goes back through requestNaverLogin.
                        intent = new Intent(LoginActivity.this, TermsAgreeActivity.class);
                        startActivityForResult(intent, RC_TERMS_AGREE);
                    } else if (status.equals("1008")) {
                        intent = new Intent(LoginActivity.this, DeviceManageActivity.class);
                        intent.putExtra("isDeviceOver", true);
                        intent.putExtra("naverKey", Crypto.encode(naver_id.getBytes(), 16));
                        startActivityForResult(intent, RC_DEVICE_OVER);
                    } else
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                dismissDialog();
            }
        });
    }

    /**
     * 웹뷰에 설정된 서버주소로 로그인 데이터를 전달하면, 서버가 로그인처리를 한다.
     * 로그인처리를 가 되고나면, 이후의 로그인 전달 URL에 대해 하이브리드 앱은 각각의 페이지로
     * 이동처리를 해야 한다.
     */
    private void loadWebLogin(final String move_url) {
        // HttpRequest를 수행시킨다.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ObjectMapper mapper = new ObjectMapper();

                    // Reads back the login result saved in saveLoginAndRequestWebLogin; a parse
                    // failure lands in the IOException branch and is reported as a failure.
                    LoginResult loginResult = mapper.readValue(AppPrefs.getUserLoginInfo(LoginActivity.this), LoginResult.class);
                    // The adult flag is saved first and then read back into the request, so the
                    // request carries the stored value.
                    AppPrefs.setAdultAuthFlag(LoginActivity.this, loginResult.adultYn);
                    // 요청 파라미터를 정의한다.
                    WebLoginRequest requestData = new WebLoginRequest(
                            ApiUrls.appLoginPath, loginResult.auth_token, loginResult.memb_no, DeviceUtil.getDeviceId(LoginActivity.this), AppPrefs.getAdultAuthFlag(LoginActivity.this));

                    // 웹 로그인 요청처리
                    HttpResponse response = ApiRequests.webLogin(LoginActivity.this, requestData);

                    // 요청성공처리에 따라 결과에 대한 응답처리를 한다.
                    if (response.getBody() != null) {
                        WebLoginResult webLoginResult;
                        String loadData = response.getBody().toString();
                        webLoginResult = mapper.readValue(loadData, WebLoginResult.class);
                        // 콘솔디버그 로깅
                        Logger.debug("WebLogin loadData : " + loadData);

                        Message msg = new Message();
                        msg.what = 2;
                        String redirectUrl = webLoginResult.redirectUri;
                        // Only result code "I100001" counts as success. For example, an empty
                        // move_url keeps the server's redirectUri with arg1 0, while a non-empty
                        // one replaces it and sets arg1 2.
                        if ("I100001".equals(webLoginResult.resultCode)) {
                            msg.arg1 = 0;
                            // 이동처리할 주소가 있는 경우에 이동처리를 한다.
                            if (move_url != null && move_url.length() > 0) {
                                redirectUrl = move_url;
                                msg.arg1 = 2;
                            }
                            // 로그인 성공시
                            msg.obj = redirectUrl;
                        } else {
                            // 로그인 실패시
                            msg.arg1 = 1;
                        }
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;   // 웹 로그인 결과
                        msg.arg1 = 1; // 1: 로그인 실패
                        msg.obj = ApiUrls.getMainViewUrl(LoginActivity.this);
                        handler.sendMessage(msg);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Network or parse errors post the same failure message as an empty body, so
                    // onLoginResult(false) clears the session either way.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.arg1 = 1;
                    msg.obj = ApiUrls.getMainViewUrl(LoginActivity.this);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 에러 처리를 위한 dialog 생성
     *
     * @param message 에러 메세지
     */
    private void showErrorDialog(final String message) {
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();

        // The button listener only dismisses the dialog; no retry or navigation follows.
        errorDialog = DialogFactory.createSingleButtonDialog(LoginActivity.this, LoginActivity.this.getString(com.fenvovik.tocsoda.R.string.noti_popup_title), message,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorDialog.dismiss();
                    }
                });
    }
}
