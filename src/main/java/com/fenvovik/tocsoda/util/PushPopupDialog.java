package com.fenvovik.tocsoda.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class PushPopupDialog {

    /** Shown at once; the caller dismisses it once its listener's request is answered. */
    public static Dialog createPushPopup(Context context, boolean firstLogin, View.OnClickListener declineListener, View.OnClickListener agreeListener) {
        String message = (firstLogin ? "가입을 환영합니다.\n" : "") + "이벤트와 혜택 소식을 푸시 알림으로 받으시겠습니까?";
        // Agree takes the positive button and decline the negative, the reverse of this method's
        // parameter order.
        return DialogFactory.createTwoButtonDialog(context, "푸시 알림 수신 동의", message, agreeListener, declineListener);
    }
}
