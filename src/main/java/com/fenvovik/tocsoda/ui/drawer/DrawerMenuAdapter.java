/*
 * Supplies the rows of a navigation-drawer list from an array of label strings, using one of two
 * sections chosen at construction. In section 1 each label is mapped to a MenuType through the
 * enum's label lookup. The row then gets an icon, value text, a toggle or an auth button based on
 * that type and on the LoginResult, so setLoginResult must be called before those rows are drawn.
 * In section 2 icons are picked by position alone. Each getView first resets the recycled row, and
 * toggle or auth taps are forwarded to the listeners set on the adapter.
 */
package com.fenvovik.tocsoda.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fenvovik.tocsoda.R;
import com.fenvovik.tocsoda.network.data.LoginResult;
import com.fenvovik.tocsoda.prefs.NumberFormatUtil;
import com.fenvovik.tocsoda.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class DrawerMenuAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] items;
    private int menuSection;

    public enum MenuType {

        MENU_TYPE_REAL_NAME_AUTH("실명인증"),
        MENU_TYPE_ADULT_AUTH("성인인증하기"),
        MENU_TYPE_ADULT_MORE_THAN("19세 이상"),
        MENU_TYPE_COMMENT("나의 댓글"),
        MENU_TYPE_SUPPORT_POINT("나의 후원"),
        MENU_TYPE_USAGE_HISTORY("구매이용내역"),
        MENU_TYPE_NOTICE("공지사항"),
        MENU_TYPE_INFORMATION("이용안내"),
        MENU_TYPE_QUESTION("1:1 문의"),
        MENU_TYPE_EVENT("이벤트"),
        MENU_TYPE_ACCOUNT("계정정보"),
        MENU_TYPE_SETTING("환경설정"),
        MENU_TYPE_LOGOUT("로그아웃");

        /**
         * Each constant registers its own label as it is built. The map lives in a nested class
         * because enum constants are constructed before the enum's own static fields are
         * initialised, so a static map declared directly in MenuType would still be null here. The
         * nested class is initialised on first use, in time for the first constructor.
         */
        MenuType(String str) {
            MenuTypeMap.labelMap.put(str, this);
        }

        /**
         * Labels must match the constructor strings exactly. An unknown label throws
         * IllegalStateException instead of returning null, and getView calls this method for every
         * row in both sections.
         */
        public static MenuType fromLabel(String label){
            MenuType type = MenuTypeMap.labelMap.get(label);
            if(type == null) {
                throw new IllegalStateException(String.format("Unsupported type %s.", label));
            }
            return type;
        }

        private static class MenuTypeMap {
            static Map<String, MenuType> labelMap = new HashMap<>();
        }
    }

    public interface ToggleListener {
        void onToggle(boolean on);
    }

    public interface MenuClickListener {
        void onRealNameAuthClick();
    }

    private ToggleListener toggleListener;
    private MenuClickListener menuListener;

    private LoginResult loginResult;

    /**
     * nSection selects the rules in getView: 1 for label-typed rows, 2 for position-based rows.
     * Any other value leaves every row at the reset baseline.
     */
    public DrawerMenuAdapter(Context context, int nSection, String[] items) {
        this.context = context;
        this.items = items;
        this.menuSection = nSection;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setToggleListener(ToggleListener listener) {
        this.toggleListener = listener;
    }
    public void setMenuListener(MenuClickListener listener) {
        this.menuListener = listener;
    }

    public void setLoginResult(LoginResult result) {
        this.loginResult = result;
    }

    /**
     * Points at the holder of the row currently being built. getView reassigns it on every call
     * and the show helpers read it, so those helpers only work during getView.
     */
    private ViewHolder holder;

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void showAdultMoreThan() {
        holder.arrow.setVisibility(View.GONE);
        holder.toggle.setVisibility(View.VISIBLE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(R.drawable.lnb_con_10);

        // Only an exact Y in adultAuthYn marks the toggle selected; null or any other value leaves
        // it off.
        if ("Y".equals(loginResult.adultAuthYn)) {
            holder.toggle.setSelected(true);
        } else {
            holder.toggle.setSelected(false);
        }

        // With a listener set, tapping a selected toggle clears the selection and reports false.
        // Tapping an unselected toggle only reports true and does not select it here. With no
        // listener set, a tap changes nothing in this handler.
        holder.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleListener != null) {
                    if (v.isSelected()) {
                        v.setSelected(false);
                        toggleListener.onToggle(false);
                    } else {
                        toggleListener.onToggle(true);
                    }
                }
            }
        });
    }

    private void showAdultAuth() {
        holder.arrow.setVisibility(View.VISIBLE);
        holder.toggle.setVisibility(View.GONE);
        holder.divider.setVisibility(View.VISIBLE);
        holder.icon.setImageResource(R.drawable.lnb_con_10);
    }

    /**
     * When bResult is true, the row is left exactly as getView reset it, so a verified user sees
     * no auth button and no divider.
     */
    private void showRealName(boolean bResult) {
        if (!bResult) {
            // 실명인증 미인증
            holder.arrow.setVisibility(View.VISIBLE);
            holder.toggle.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.lnb_con_10);
            holder.authLayout.setVisibility(View.VISIBLE);
            holder.authText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onRealNameAuthClick();
                    }
                }
            });
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated with no parent. The holder is stored as the view's tag so that a
            // recycled row can skip the findViewById lookups.
            convertView = inflater.inflate(R.layout.item_drawer_menu, null);
            holder = new ViewHolder();
            holder.authLayout = (LinearLayout) convertView.findViewById(R.id.ll_menu_name_auth);
            holder.authText = (TextView) convertView.findViewById(R.id.tv_menu_name_auth);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_menu);
            holder.title = (TextView) convertView.findViewById(R.id.tv_menu_name);
            holder.value = (TextView) convertView.findViewById(R.id.tv_menu_value);
            holder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            holder.toggle = (ToggleButton) convertView.findViewById(R.id.btn_toggle);
            holder.divider = convertView.findViewById(R.id.line_bottom);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows keep whatever the previous row set, so these fields are reset first, and
        // the case below turns on only what its own row needs.
        holder.title.setText(getItem(position));
        holder.value.setVisibility(View.GONE);
        holder.arrow.setVisibility(View.VISIBLE);
        holder.toggle.setVisibility(View.GONE);
        holder.authLayout.setVisibility(View.GONE);
        holder.divider.setVisibility(View.GONE);

        DrawerMenuAdapter.MenuType type = DrawerMenuAdapter.MenuType.fromLabel(getItem(position));

        Logger.debug("DrawerMenuAdapter getView " + position);

        if (menuSection == 1){

            // A null realNameChk counts as N, so only an explicit Y means the real-name check
            // passed.
            boolean bSuccess = "Y".equals( loginResult.realNameChk == null ? "N" : loginResult.realNameChk);

            switch(type) {

                case MENU_TYPE_REAL_NAME_AUTH:
                    // 실명인증 미인증시 노출
                    showRealName(bSuccess);
                    // The three auth rows return early and skip the shared divider step after the
                    // switch, because their helpers handle the divider themselves.
                    return convertView;

                case MENU_TYPE_ADULT_AUTH:
                    // 성인인증하기
                    showAdultAuth();
                    return convertView;

                case MENU_TYPE_ADULT_MORE_THAN:
                    // 19세 이상
                    showAdultMoreThan();
                    return convertView;

                case MENU_TYPE_COMMENT:
                    // 나의 댓글
                    holder.icon.setImageResource(R.drawable.lnb_con_01);
                    holder.value.setVisibility(View.VISIBLE);
                    holder.value.setText("+" + NumberFormatUtil.formatCount(loginResult.commentCnt));
                    break;

                case MENU_TYPE_SUPPORT_POINT:
                    // 나의 후원 포인트
                    holder.icon.setImageResource(R.drawable.lnb_con_02);
                    holder.value.setVisibility(View.VISIBLE);
                    // The support total is followed by a space and the won string resource.
                    holder.value.setText(NumberFormatUtil.formatCount(loginResult.supportPoint) + " " + context.getString(R.string.won));
                    break;

                case MENU_TYPE_USAGE_HISTORY:
                    // 구매이용내역
                    holder.icon.setImageResource(R.drawable.lnb_con_03);
                    break;

                case MENU_TYPE_NOTICE:
                    // 공지사항
                    holder.icon.setImageResource(R.drawable.lnb_con_04);
                    break;

                case MENU_TYPE_INFORMATION:
                    // 이용안내
                    holder.icon.setImageResource(R.drawable.lnb_con_05);
                    break;

                case MENU_TYPE_QUESTION:
                    // 1:1 문의
                    holder.icon.setImageResource(R.drawable.lnb_con_06);
                    break;

                case MENU_TYPE_EVENT:
                    // 이벤트
                    holder.icon.setImageResource(R.drawable.lnb_con_07);
                    break;

                case MENU_TYPE_ACCOUNT:
                    // 계정정보
                    holder.icon.setImageResource(R.drawable.lnb_con_08);
                    break;

                case MENU_TYPE_SETTING:
                    // 환경설정
                    holder.icon.setImageResource(R.drawable.lnb_con_09);
                    break;

                case MENU_TYPE_LOGOUT:
                    // 로그아웃
                    holder.icon.setImageResource(R.drawable.lnb_con_11);
                    break;

                // Every MenuType has its own case, so this branch is reached only if a constant is
                // added without one. Such a row keeps the reset baseline with no divider.
                default:
                    return convertView;
            }
            holder.divider.setVisibility(View.VISIBLE);

        } else if (menuSection == 2) {

            // 메뉴 섹션 2
            if (position == 0) {
                holder.icon.setImageResource(R.drawable.lnb_con_04);
            } else if (position == 1){
                holder.icon.setImageResource(R.drawable.lnb_con_05);
            } else if (position == 2){
                holder.icon.setImageResource(R.drawable.lnb_con_07);
            } else {
                return convertView;
            }
            holder.divider.setVisibility(View.VISIBLE);
        }


        return convertView;
    }

    private class ViewHolder {
        public TextView title;
        public TextView value;
        public ImageView icon;
        public ImageView arrow;
        public ToggleButton toggle;
        public View divider;
        public LinearLayout authLayout;
        public TextView authText;
    }
}
