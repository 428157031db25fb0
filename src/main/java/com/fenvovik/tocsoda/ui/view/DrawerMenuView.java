/*
 * Builds the navigation drawer as a single ListView whose first row is a header, either the
 * logged-in profile header or the logged-out login header, followed by adapter rows made from a
 * string array picked by menu type and login flags. Header button clicks arrive in onClick and
 * list row clicks in onMenuItemSelected, and both either start an activity themselves or report a
 * URL and refresh flag to the OnMenuEventListener. The LoginResult given at construction is shared
 * with the adapter and is updated in place when adult or real-name checks finish, then the list is
 * redrawn. A background thread loads the profile picture and hands it to imageHandler, which
 * applies it on the thread that built the view.
 */
package com.fenvovik.tocsoda.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.api.ApiUrls;
import com.fenvovik.tocsoda.ui.drawer.DrawerMenuAdapter;
import com.fenvovik.tocsoda.network.data.LoginResult;
import com.fenvovik.tocsoda.prefs.AppPrefs;
import com.fenvovik.tocsoda.prefs.BitmapUtil;
import com.fenvovik.tocsoda.prefs.FreeCashLauncher;
import com.fenvovik.tocsoda.prefs.InputUtil;
import com.fenvovik.tocsoda.prefs.NumberFormatUtil;
import com.fenvovik.tocsoda.ui.activity.KSubWebviewActivity;
import com.fenvovik.tocsoda.ui.activity.LoginActivity;
import com.fenvovik.tocsoda.ui.activity.SettingActivity;
import com.fenvovik.tocsoda.ui.activity.TestActivity;
import com.fenvovik.tocsoda.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The menu type and LoginResult are fixed at construction, and the listener should be set right
 * after, because every callback is null-checked and events that arrive before
 * setOnMenuEventListener are dropped.
 */
public class DrawerMenuView extends LinearLayout implements View.OnClickListener, DrawerMenuAdapter.ToggleListener, DrawerMenuAdapter.MenuClickListener {

    /**
     * Receives every action the drawer does not handle itself; the host decides what to load or
     * show.
     */
    public interface OnMenuEventListener {
        /**
         * Called from onToggle with the adapter's toggle state, and with true when an adult-auth
         * row is tapped.
         */
        void onAdultAuthRequested(boolean isRequested);
        void onRealNameAuthRequested();
        /**
         * refresh is true when the host should reload the page even if it shows the same URL; menu
         * rows pass false except for the comment and support rows.
         */
        void onMenuSelected(String url,boolean refresh);
        /**
         * Sent after the drawer has started an activity of its own, or when the close button is
         * pressed, so the host can hide the drawer.
         */
        void onMenuDismissed();
        void onLogout();
    }

    // 1: logged-in menu, 2: logged-out menu
    private int menuType = 2;
    /**
     * Stays null until setOnMenuEventListener is called.
     */
    private OnMenuEventListener listener;
    private ListView listView;
    private DrawerMenuAdapter adapter;

    private ImageView profileImage;
    /**
     * Required for menu type 1: buildHeader, initViews and the author button read its fields
     * without a null check, and onAdultAuthResult and onRealNameChecked overwrite its flags.
     */
    private LoginResult loginResult;

    /**
     * Kept as given rather than taken from getContext(), and cast to Activity wherever an activity
     * is started for a result, so it must be an Activity.
     */
    private Context context;

    /**
     * A no-argument Handler binds to the Looper of the thread that creates this view, so
     * handleMessage runs there and may touch profileImage. Only messages with what == 1 are acted
     * on, and obj must then be a Bitmap.
     */
    @SuppressLint("HandlerLeak")
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                Bitmap image = (Bitmap) msg.obj;
                // profileImage is always set in buildHeader before the loading thread starts, so
                // it is not null when this message arrives.
                profileImage.setImageBitmap(BitmapUtil.toProfileBitmap(image, image.getWidth()));
            }
        }
    };


    /**
     * Shows a cancel-proof dialog with one number field; if the entered value matches the fixed
     * code, every activity of this app's affinity is finished and TestActivity is started as a new
     * task.
     */
    public static void showHiddenDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("#Setup");
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View dialogLayout = inflater.inflate( R.layout.dialog_hidden, null);

        final TextView hiddenText = (TextView) dialogLayout.findViewById(R.id.hidden_text);
        // Only digits can be entered, and PasswordTransformationMethod masks them as they are
        // typed.
        hiddenText.setInputType(InputType.TYPE_CLASS_NUMBER);
        hiddenText.setTransformationMethod(new PasswordTransformationMethod());

        builder.setView( dialogLayout );
        builder.setCancelable( false );

        // The keyboard is hidden before the dialog closes, so it does not stay up over the
        // activity underneath.
        builder.setPositiveButton( "확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                InputUtil.hideKeyboard(hiddenText);
                dialog.cancel();

                // 히든키 입력
                if (hiddenText.getText().toString().equals("501")) {
                    Intent popupIntent = new Intent(context, TestActivity.class);
                    popupIntent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // finishAffinity needs an Activity, so this cast fails for any other context.
                    // Finishing first and then starting with NEW_TASK and CLEAR_TASK leaves
                    // TestActivity alone in a fresh task.
                    androidx.core.app.ActivityCompat.finishAffinity((Activity) context);
                    context.startActivity(popupIntent);
                }
            }
        } );
        builder.setNegativeButton( "취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick( DialogInterface dialog, int which ) {
                InputUtil.hideKeyboard(hiddenText);
                dialog.cancel();
            }
        } );
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Counts logo taps in the current burst; it is reset by resetTapRunnable and read by
     * onLogoClicked.
     */
    private int tapCount = 0;

    private Runnable resetTapRunnable = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };

    // 15 logo taps, each within 3 seconds of the previous one, open the hidden setup dialog
    private synchronized void onLogoClicked(View view) {
        try {
            tapCount++;
            // Removing and re-posting the reset restarts the 3-second window on each tap. Taps at
            // 0, 2 and 4 seconds give tapCount 3; a gap of 3 seconds or more sets it back to 0.
            view.removeCallbacks(resetTapRunnable);
            view.postDelayed(resetTapRunnable, 3000L);

            // The dialog opens only at exactly 15. Taps 16 onward in the same burst do not open it
            // again until the count has been reset.
            if (tapCount==15) {
                DrawerMenuView.showHiddenDialog(context);
            }
        } catch (Exception e) {
            Logger.error("Exception ==> " + e);
        }
    }



    /**
     * menuType must be 1 or 2. Any other value leaves the header null, and buildHeader then throws
     * when it wires the close button.
     */
    public DrawerMenuView(Context context, int menuType, LoginResult loginResult) {
        super(context);
        this.menuType = menuType;
        this.context = context;
        this.loginResult = loginResult;
        initViews();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.colorMenuNormal));

        listView = new ListView(context);
        listView.setDivider(null);
        listView.setSelector(R.drawable.bg_menu);
        listView.setVerticalScrollBarEnabled(false);
        // LayoutParams here is LinearLayout.LayoutParams, inherited because this class is a
        // LinearLayout, so the list fills the drawer.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(params);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Logger.info("DrawerMenuView onItemClick position : " + position);
                onMenuItemSelected(position);
            }
        });
        // The header is added before setAdapter, which older Android versions require. Because it
        // occupies list position 0, onMenuItemSelected subtracts one to reach the adapter's rows.
        buildHeader();
        String[] labels = null;
        switch (menuType)  {
            case 1 :

                // Adult auth flag "N" selects the label array without the adult entries. Any other
                // value, including null, gets the full login menu.
                if ("N".equals(AppPrefs.getAdultAuthFlag(getContext()))) {
                    labels = getResources().getStringArray(R.array.array_login_menu_not_adult);
                } else {
                    labels = getResources().getStringArray(R.array.array_login_menu);
                }

                // A value of "Y" drops the first label of whichever array was picked. The labels
                // are built only here, so a later onRealNameChecked does not change the rows.
                if ("Y".equals(loginResult.realNameChk)) {
                    List<String> list = new ArrayList<>(Arrays.asList(labels));
                    list.remove(0);
                    labels = list.toArray(new String[0]);
                }


                break;
            case 2 :
                labels = getResources().getStringArray(R.array.array_logout_menu);
                break;
        }
        // The adapter gets the LoginResult only for menu type 1. It also calls back into this view
        // through onToggle and onRealNameAuthClick.
        adapter = new DrawerMenuAdapter(context, menuType, labels);
        if (menuType == 1) {
            adapter.setLoginResult(loginResult);
        }
        adapter.setToggleListener(this);
        adapter.setMenuListener(this);
        listView.setAdapter(adapter);
        addView(listView);
    }

    private void onMenuItemSelected(int position) {
        // Positions count the header row, so position 1 is adapter item 0. The row's label text is
        // turned back into a MenuType, so the labels must match what fromLabel expects.
        DrawerMenuAdapter.MenuType type = DrawerMenuAdapter.MenuType.fromLabel(adapter.getItem(position - 1));
        String moveUrl = ApiUrls.getMainViewUrl(context);
        boolean refresh = false;
        // Logged-in rows are matched by label. A type with no case keeps the main view URL and
        // refresh false, and the three auth cases still fall through to onMenuSelected after their
        // own callback.
        if (menuType == 1) {
            switch (type) {
                case MENU_TYPE_REAL_NAME_AUTH :
                    onRealNameAuthClick();
                    break;
                case MENU_TYPE_ADULT_AUTH:
                case MENU_TYPE_ADULT_MORE_THAN:
                    onToggle(true);
                    break;
                case MENU_TYPE_COMMENT:
                    moveUrl = ApiUrls.getMyCommentUrl(context);
                    refresh = true;
                    break;
                case MENU_TYPE_LOGOUT:
                    // Logout and setting return early so no onMenuSelected call follows them.
                    if (listener != null) listener.onLogout();
                    return;
                case MENU_TYPE_SUPPORT_POINT:
                    moveUrl = ApiUrls.getMySupportUrl(context);
                    refresh = true;
                    break;
                case MENU_TYPE_USAGE_HISTORY:
                    moveUrl = ApiUrls.getMyPurchaseUrl(context);
                    break;
                case MENU_TYPE_NOTICE:
                    moveUrl = ApiUrls.getCsCenterTab1Url(context);
                    break;
                case MENU_TYPE_INFORMATION:
                    moveUrl = ApiUrls.getCsCenterTab2Url(context);
                    break;
                case MENU_TYPE_QUESTION:
                    moveUrl = ApiUrls.getCsCenterTab3Url(context);
                    break;
                case MENU_TYPE_EVENT:
                    moveUrl = ApiUrls.getEventListUrl(context);
                    break;
                case MENU_TYPE_ACCOUNT:
                    moveUrl = ApiUrls.getUpdateMemberUrl(context);
                    break;
                case MENU_TYPE_SETTING:
                    // Settings opens as a separate activity, so the drawer is only told to close.
                    Intent settingIntent = new Intent(context, SettingActivity.class);
                    context.startActivity(settingIntent);
                    if (listener != null) {
                        listener.onMenuDismissed();
                    }
                    return;
            }
            if (listener != null) listener.onMenuSelected(moveUrl, refresh);
            return;
        }

        // Logged-out rows are matched by position: 1 to 3 map to the notice tab, the information
        // tab and the event list. Any other position sends the main view URL.
        switch (position) {
            case 1: moveUrl = ApiUrls.getCsCenterTab1Url(context); break;
            case 2: moveUrl = ApiUrls.getCsCenterTab2Url(context); break;
            case 3: moveUrl = ApiUrls.getEventListUrl(context); break;
        }
        if (listener != null) listener.onMenuSelected(moveUrl, refresh);
    }

    /**
     * Inflates the header for the current menu type, routes its buttons to onClick, and for menu
     * type 1 fills the profile area from loginResult and starts the picture download.
     */
    private void buildHeader() {
        LinearLayout header = null;
        switch (this.menuType) {
            case 1 :
                header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_menu_header_login, null);
                profileImage = (ImageView) header.findViewById(R.id.img_profile);

                // The profile image is fetched on a background thread so the network read stays
                // off the UI thread. A null URL, a malformed URL, an IO failure or content that is
                // not an image all fall back to the avatar_nor drawable, so a message with
                // what == 1 is sent on each of these paths.
                Thread uThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // When decoding fails, BitmapFactory.decodeStream returns null, so
                            // null is treated like a missing URL and the avatar_nor drawable is
                            // sent in its place.
                            if (loginResult.imgUrl != null) {
                                URL urlImage = new URL(loginResult.imgUrl);
                                URLConnection ucon = urlImage.openConnection();
                                ucon.setUseCaches(false);
                                InputStream in = ucon.getInputStream();
                                Bitmap bitmap = BitmapFactory.decodeStream(in);
                                in.close();
                                if (bitmap == null) {
                                    bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.avatar_nor)).getBitmap();
                                }
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = bitmap;
                                imageHandler.sendMessage(msg);
                            } else {
                                Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.avatar_nor)).getBitmap();
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = bitmap;
                                imageHandler.sendMessage(msg);
                            }
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.avatar_nor)).getBitmap();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            imageHandler.sendMessage(msg);


                        } catch (IOException e) {
                            e.printStackTrace();
                            Bitmap bitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.avatar_nor)).getBitmap();
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = bitmap;
                            imageHandler.sendMessage(msg);
                        }
                    }
                });

                // The thread is started and not joined, so the header is shown with its layout's
                // default image until the handler swaps the picture in.
                uThread.start();

                ImageView authorImage = (ImageView)header.findViewById(R.id.img_author);
                TextView authorCountTv = (TextView)header.findViewById(R.id.tv_author_room_count);
                TextView authorTv = (TextView)header.findViewById(R.id.tv_author);

                ImageView myRoomNew = (ImageView)header.findViewById(R.id.img_myroom_new);


                // Every clickable header view uses this class as its OnClickListener; onClick
                // tells them apart by view id.
                header.findViewById(R.id.img_menu_logo).setOnClickListener(this);
                header.findViewById(R.id.btn_author).setOnClickListener(this);
                header.findViewById(R.id.btn_myroom).setOnClickListener(this);
                header.findViewById(R.id.btn_profile_setting).setOnClickListener(this);
                header.findViewById(R.id.btn_e_cash).setOnClickListener(this);
                header.findViewById(R.id.btn_e_cash_change).setOnClickListener(this);
                header.findViewById(R.id.btn_e_free_cash).setOnClickListener(this);

                // writerYn "Y" shows the author-room icon, label and count badge; any other value,
                // null included, shows the request-author icon and label with the badge left as
                // the layout has it.
                if ("Y".equals(loginResult.writerYn)) {
                    authorImage.setBackgroundResource(R.drawable.login_con_02);
                    authorTv.setText(context.getString(R.string.author_room));

                    int authorRoomCnt = 0;
                    if (loginResult.writerRoomCnt != null) {
                        authorRoomCnt = Integer.parseInt(loginResult.writerRoomCnt);
                    }
                    // writerRoomCnt is text and is parsed here; null gives 0, which hides the
                    // badge.
                    if (authorRoomCnt > 0){
                        authorCountTv.setVisibility(VISIBLE);
                        // The badge shows up to two digits. A count of 7 is shown as "7", while
                        // 150 is shown as "N".
                        if (authorRoomCnt> 99) {
                            authorCountTv.setText("N");
                        } else {
                            authorCountTv.setText(String.valueOf(authorRoomCnt));
                        }
                    }else{
                        authorCountTv.setVisibility(GONE);
                    }
                } else {
                    authorImage.setBackgroundResource(R.drawable.login_con_01);
                    authorTv.setText(context.getString(R.string.request_author));

                }

                // Only "Y" shows the new-item mark on the my-room button.
                if ("Y".equals(loginResult.myRoomNewYn)) {
                    myRoomNew.setVisibility(VISIBLE);
                } else {
                    myRoomNew.setVisibility(GONE);
                }

                ((TextView)header.findViewById(R.id.tv_cash)).setText(NumberFormatUtil.formatCount(loginResult.eCash));
                ((TextView)header.findViewById(R.id.tv_name)).setText(loginResult.userName);
                break;
            case 2 :
                header = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.layout_menu_header_logout, null);
                header.findViewById(R.id.img_menu_logo).setOnClickListener(this);
                header.findViewById(R.id.btn_login).setOnClickListener(this);
                header.findViewById(R.id.btn_sign).setOnClickListener(this);
                break;
        }
        // Both header layouts must contain btn_close, since it is wired after the switch for
        // either type.
        header.findViewById(R.id.btn_close).setOnClickListener(this);
        listView.addHeaderView(header);
    }

    /**
     * Closing the drawer is done by the caller in onClick before this runs.
     */
    private void openFreeCash() {
        FreeCashLauncher.requestFreeCash(context);
    }

    /**
     * Forwards the adapter's toggle to the host, and onMenuItemSelected calls it with true for
     * adult-auth rows.
     */
    @Override
    public void onToggle(boolean isOn) {
        if (listener != null) {
            listener.onAdultAuthRequested(isOn);
        }
    }

    @Override
    public void onRealNameAuthClick() {
        if (listener != null) {
            listener.onRealNameAuthRequested();
        }
    }

    /**
     * Called by the host when the adult check it started ends. It updates the shared loginResult
     * and redraws the rows so the adapter shows the new state.
     */
    public void onAdultAuthResult(boolean isSuccess) {
        Logger.warn("@@@@@@@@@@@@ :::: isSuccess ==> " + isSuccess);
        loginResult.adultAuthYn = isSuccess ? "Y" : "N";
        // The stored adult auth flag is only raised to "Y" on success. A failed check leaves the stored
        // value unchanged, while the adapter still shows "N".
        if (loginResult.adultAuthYn.equals("Y")) AppPrefs.setAdultAuthFlag(getContext(), loginResult.adultAuthYn);
        // The same LoginResult instance is set again and followed by notifyDataSetChanged so
        // visible rows are rebound with the new flag.
        adapter.setLoginResult(loginResult);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called by the host after a real-name check. "Y" or "N" is written into the shared
     * loginResult and the rows are redrawn, while the label list built in initViews stays the
     * same.
     */
    public void onRealNameChecked(boolean isSuccess) {
        loginResult.realNameChk = isSuccess ? "Y" : "N";
        adapter.setLoginResult(loginResult);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Header buttons default to the main view URL with refresh true; cases that do not return
        // reach the single onMenuSelected call at the end.
        boolean refresh = true;
        String moveUrl = ApiUrls.getMainViewUrl(context);
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_close :
                if (listener != null) listener.onMenuDismissed();
                return;

            case R.id.img_menu_logo :
                onLogoClicked(v);
                return;

            // The login screen is started for a result on the hosting activity, so that activity
            // receives the result with request code 1003.
            case R.id.btn_login :
                intent = new Intent(context, LoginActivity.class);
                ((Activity)context).startActivityForResult(intent, 1003);
                if (listener != null) listener.onMenuDismissed();
                return;
            case R.id.btn_sign :
                // Sign-up opens the main view URL in KSubWebviewActivity, and the hosting activity
                // receives its result with request code 1006.
                intent = new Intent(context, KSubWebviewActivity.class);
                intent.putExtra("moveUrl", moveUrl);
                ((Activity) context).startActivityForResult(intent, 1006);
                if (listener != null) listener.onMenuDismissed();
                return;
            case R.id.btn_e_cash :
                moveUrl = ApiUrls.getEcashMainUrl(context);
                // On KitKat the page is shown in the main web view instead of a separate activity
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                    // On API 19 and 20 the e-cash page goes through onMenuSelected instead of a
                    // separate KSubWebviewActivity; the e-cash change and author-room buttons make
                    // the same choice.
                    refresh = true;
                } else {
                    intent = new Intent(context, KSubWebviewActivity.class);
                    intent.putExtra("moveUrl", moveUrl);
                    ((Activity)context).startActivityForResult(intent, 1006);
                    if (listener != null) listener.onMenuDismissed();
                    return;
                }

                break;
            case R.id.btn_e_cash_change :
                moveUrl = ApiUrls.getEcashChangeUrl(context);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                    refresh = true;
                } else {
                    intent = new Intent(context, KSubWebviewActivity.class);
                    intent.putExtra("moveUrl", moveUrl);
                    ((Activity)context).startActivityForResult(intent, 1006);
                    if (listener != null) listener.onMenuDismissed();
                    return;
                }
                break;
            // The drawer is dismissed first, then FreeCashLauncher takes over with the stored
            // context.
            case R.id.btn_e_free_cash :
                if (listener != null) listener.onMenuDismissed();
                openFreeCash();
                return;
            // Writers get the author room, following the same KitKat rule as e-cash. Other users
            // get the author application page with refresh false.
            case R.id.btn_author :
                if ("Y".equals(loginResult.writerYn)) {
                    moveUrl = ApiUrls.getAuthorRoomMainUrl(context);
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT
                            || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH) {
                        refresh = true;
                    } else {
                        intent = new Intent(context, KSubWebviewActivity.class);
                        intent.putExtra("moveUrl", moveUrl);
                        ((Activity)context).startActivityForResult(intent, 1006);
                        if (listener != null) listener.onMenuDismissed();
                        return;
                    }
                }else{
                    moveUrl = ApiUrls.getInsertAuthorUrl(context);
                    refresh = false;
                }
                break;
            // Profile settings and my room keep the default refresh true and go through
            // onMenuSelected.
            case R.id.btn_profile_setting :
                moveUrl = ApiUrls.getProfileRegUrl(context);
                break;
            case R.id.btn_myroom :
                moveUrl = ApiUrls.getMyRoomListUrl(context);
                break;
            default:
                // Clicks from any other view id are ignored.
                return;

        }
        if (listener != null) listener.onMenuSelected(moveUrl, refresh);
    }

    /**
     * Replaces any earlier listener, and null stops all callbacks, because every call site checks
     * for null.
     */
    public void setOnMenuEventListener(OnMenuEventListener listener) {
        this.listener = listener;
    }
}
