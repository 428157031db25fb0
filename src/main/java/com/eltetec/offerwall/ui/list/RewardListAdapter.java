/*
 * Turns a list of OfferInfo items into list rows: one offer per row in single-column mode, or two
 * offers side by side otherwise. In single-column mode the ThemeConfig layout type picks the row
 * layout: 0 is plain, 1–2 card, 3 premium and 4 or more premium2. getView inflates a layout,
 * caches its children in a ViewHolder, then binds the left offer (and in two columns the right
 * one) through applyCategoryStyle and bindRewardText. Layouts, ids, colours, strings and drawables
 * are all looked up by name with getIdentifier in the host package. The items field is shared with
 * the click listeners, and updateItems replaces it and asks the list to redraw.
 */
package com.eltetec.offerwall.ui.list;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltetec.offerwall.ui.adapter.OfferItemListener;
import com.eltetec.offerwall.utils.view.imageview.EltetecCornerNetImageView;

import offerwall.sdk.core.ThemeConfig;
import offerwall.sdk.core.OfferInfo;
import offerwall.sdk.core.ImageLoaderProvider;
import offerwall.sdk.core.NetImageLoader;
import offerwall.sdk.core.OnViewClickListener;
import offerwall.sdk.core.ToastUtil;
import offerwall.sdk.core.Log2;

import java.util.ArrayList;

public class RewardListAdapter extends BaseAdapter {
    private static final String TAG = RewardListAdapter.class.getSimpleName();
    private final NetImageLoader imageLoader;
    private final ThemeConfig settings;
    private final Context context;
    private final LayoutInflater inflater;
    private final OfferItemListener clickListener;
    /**
     * Currency label passed with every reward to ToastUtil.formatReward.
     */
    private final String currency;
    /**
     * Rows index straight into this list, and click listeners read it when tapped rather than when
     * bound, so after updateItems a tap on an existing row looks up the new list.
     */
    private ArrayList<OfferInfo> items;
    /**
     * Default display width in pixels, read once in the constructor; it stays 0 when no
     * WindowManager is available, and the featured premium sizing checks for a positive value
     * first.
     */
    private int screenWidth = 0;

    public RewardListAdapter(
            Context context,
            ArrayList<OfferInfo> items,
            boolean isVisible,
            String currency,
            ThemeConfig settings,
            OfferItemListener clickListener) {
        this.context = context;
        this.items = items;
        this.currency = currency;
        this.settings = settings;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This one loader is handed to every network image view the adapter binds.
        imageLoader = new ImageLoaderProvider(context, null).getImageLoader(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Returning here leaves screenWidth at 0, which the premium sizing code treats as an
        // unknown width.
        if (wm == null) {
            return;
        }

        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
    }

    /**
     * Null is ignored and the previous list stays on screen; otherwise the reference is swapped,
     * and notifyDataSetChanged makes the list call getCount and getView again.
     */
    public void updateItems(ArrayList<OfferInfo> items) {
        if (items != null) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public void setHeaderVisible(boolean visible) {
    }

    @Override
    public int getCount() {
        if (items == null) return 0;

        if (settings.isSingleColumn()) {
            return items.size();
        } else {
            // Each two-column row holds two offers, and rounding n / 2.0 rounds the half up for
            // odd counts: 5 items give round(2.5) = 3 rows, 4 items give 2.
            return (int) Math.round(items.size() / 2.0);
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;

        // A row view is inflated only when there is none to recycle; the ViewHolder stored as its
        // tag keeps the looked-up children so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (settings.isSingleColumn()) {
                if (settings.getLayoutType() >= 3) {
                    // single column
                    if (settings.getLayoutType() == 3) {
                        view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium_item", "layout", context.getPackageName()), parent, false);
                    } else {
                        view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_premium2_item", "layout", context.getPackageName()), parent, false);
                    }
                } else if (settings.getLayoutType() > 0) {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item", "layout", context.getPackageName()), parent, false);
                } else {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item", "layout", context.getPackageName()), parent, false);
                }
            } else {
                // landscape (two columns)
                if (settings.getLayoutType() > 0) {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_card_item_landscape", "layout", context.getPackageName()), parent, false);
                } else {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_offerwall_item_landscape", "layout", context.getPackageName()), parent, false);
                }
            }

            // Which children are looked up depends on the layout type and column mode; fields for
            // views of other layouts stay null, which is why contextLayout, bannerImage and both
            // helper methods check for null.
            viewHolder.listItem = view.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item", "id", context.getPackageName()));
            if (settings.getLayoutType() > 2) { // premium
                viewHolder.typeText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName()));
                viewHolder.subTitleText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName()));

                viewHolder.contextLayout = view.findViewById(context.getResources().getIdentifier("layout_context", "id", context.getPackageName()));

                if (settings.getLayoutType() != 3) { //premium2
                    viewHolder.iconLayout = view.findViewById(context.getResources().getIdentifier("layout_offerwall_icon", "id", context.getPackageName()));

                    viewHolder.typeTextPremium2 = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type_premium2", "id", context.getPackageName()));
                    viewHolder.titlePremium2 = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title_premium2", "id", context.getPackageName()));
                    viewHolder.rewardPremium2 = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward_premium2", "id", context.getPackageName()));
                }
            } else {
                if (settings.getLayoutType() > 0) { //card
                    // Card layouts show the subtitle in typeText, so it is bound to the sub-title
                    // view id instead of the type view.
                    viewHolder.typeText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title", "id", context.getPackageName()));
                } else {
                    viewHolder.typeText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type", "id", context.getPackageName()));
                }
            }
            viewHolder.iconImage = view.findViewById(context.getResources().getIdentifier("image_offerwall_icon", "id", context.getPackageName()));
            viewHolder.bannerImage = view.findViewById(context.getResources().getIdentifier("image_offerwall_banner", "id", context.getPackageName()));
            viewHolder.titleText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title", "id", context.getPackageName()));
            viewHolder.rewardText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward", "id", context.getPackageName()));

            if (!settings.isSingleColumn()) {
                // Right-cell views are looked up only in two-column mode, matching the landscape
                // layouts inflated above.
                viewHolder.rightLayout = view.findViewById(context.getResources().getIdentifier("layout_eltetec_offerwall_list_item_right", "id", context.getPackageName()));
                if (settings.getLayoutType() > 0) { //card
                    viewHolder.rightTypeText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_sub_title_right", "id", context.getPackageName()));
                } else {
                    viewHolder.rightTypeText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_type_right", "id", context.getPackageName()));
                }
                viewHolder.rightIconImage = view.findViewById(context.getResources().getIdentifier("image_offerwall_icon_right", "id", context.getPackageName()));
                viewHolder.rightTitleText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_title_right", "id", context.getPackageName()));
                viewHolder.rightRewardText = view.findViewById(context.getResources().getIdentifier("text_eltetec_offerwall_reward_right", "id", context.getPackageName()));
            }

            // Storing the holder on the view lets the else branch recover it when the list passes
            // this view back as convertView.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // A row position maps to list indexes: in two columns row 2 shows items 4 (left) and 5
        // (right); in single column rightIndex is never read.
        int leftIndex = settings.isSingleColumn() ? position : position * 2;
        int rightIndex = settings.isSingleColumn() ? 0 : (position * 2) + 1;

        // 프리미엄 뷰 처리
        if (settings.getLayoutType() == 4) {
            // Premium2 rows are resized on every bind because a recycled row may hold a featured
            // or a plain offer. A featured offer with a known width gets a square row (height =
            // screenWidth) and shows the icon layout. Any other offer hides it and uses
            // (screenWidth / 2) * 0.63, with the integer division done first: 1080 px gives 540 *
            // 0.63 = 340 px for the row and the context layout.
            if (items.get(leftIndex).isFeatured() && screenWidth > 0) {
                viewHolder.iconLayout.setVisibility(View.VISIBLE);
                if (viewHolder.contextLayout != null) {
                    viewHolder.contextLayout.setVisibility(View.GONE);
                }
                // Any exception while resizing is printed and binding goes on with the row's
                // current size.
                try {
                    ViewGroup.LayoutParams listItemParams = viewHolder.listItem.getLayoutParams();
                    listItemParams.height = screenWidth;
                    viewHolder.listItem.setLayoutParams(listItemParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                viewHolder.iconLayout.setVisibility(View.GONE);
                try {
                    ViewGroup.LayoutParams listItemParams = viewHolder.listItem.getLayoutParams();
                    listItemParams.height = (int) ((screenWidth / 2) * 0.63f);
                    viewHolder.listItem.setLayoutParams(listItemParams);
                    if (viewHolder.contextLayout != null) {
                        viewHolder.contextLayout.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams contextLayoutParams = viewHolder.contextLayout.getLayoutParams();
                        contextLayoutParams.height = (int) ((screenWidth / 2) * 0.63f);
                        viewHolder.contextLayout.setLayoutParams(contextLayoutParams);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // A new listener is set on every bind because a recycled row shows a different leftIndex.
        // Status "0" sends the offer to onItemClick, and any other status sends it to
        // onItemDetail.
        viewHolder.listItem.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                if (items.get(leftIndex).getStatus().equals("0")) {
                    clickListener.onItemClick(items.get(leftIndex));
                } else {
                    clickListener.onItemDetail(items.get(leftIndex));
                }
            }
        });

        // set type text
        if (settings.getLayoutType() > 2) { // premium
            // Premium types colour the category label's background, and premium2 also styles and
            // fills its second category label. Featured offers use the featured subtitle, and the
            // rest use the regular one.
            applyCategoryStyle(viewHolder.typeText, leftIndex);
            if (settings.getLayoutType() == 4) { // premium2
                applyCategoryStyle(viewHolder.typeTextPremium2, leftIndex);
            }
            viewHolder.typeText.setText(items.get(leftIndex).getCategoryName());
            if (settings.getLayoutType() == 4) { // premium2
                viewHolder.typeTextPremium2.setText(items.get(leftIndex).getCategoryName());
            }
            if (items.get(leftIndex).isFeatured()) {
                viewHolder.subTitleText.setText(items.get(leftIndex).getFeaturedSubTitle());
            } else {
                viewHolder.subTitleText.setText(items.get(leftIndex).getSubTitle());
            }
        } else if (settings.getLayoutType() > 0) { //card
            // The card typeText is the sub-title view, so it shows the subtitle rather than the
            // category.
            viewHolder.typeText.setText(items.get(leftIndex).getSubTitle());
        } else {
            applyCategoryStyle(viewHolder.typeText, leftIndex);
            viewHolder.typeText.setText(items.get(leftIndex).getCategoryName());
        }

        // set title text
        if (settings.getLayoutType() > 2) {
            String titleText = items.get(leftIndex).getTitle();
            if (items.get(leftIndex).isFeatured()) {
                if (!TextUtils.isEmpty(titleText)) {
                    int startIndex = titleText.indexOf('|');

                    // The end index is one less than the last '|' because stripping the first '|'
                    // shifts later characters left by one. For "Win |500| pts" the start is 4, the
                    // last '|' is at 8 and the end is 7. After stripping, "Win 500 pts" has the
                    // span [4, 7) over exactly "500".
                    int endIndex = titleText.lastIndexOf('|') - 1;

                    // With no '|' (start -1, end -2) or a single '|' (end = start - 1) this test
                    // fails and the title is shown as it is, pipe included.
                    if (endIndex >= startIndex) {
                        titleText = titleText.replaceAll("\\|", "");
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(titleText);
                        int highlightedColor = context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_premium_reward", "color", context.getPackageName()));
                        spannableBuilder.setSpan(new ForegroundColorSpan(highlightedColor), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Featured premium2 titles go into titlePremium2, and the highlighted
                        // builder is appended after clearing the old text.
                        if (settings.getLayoutType() == 4) { // premium2
                            viewHolder.titlePremium2.setText("");
                            viewHolder.titlePremium2.append(spannableBuilder);
                        } else {
                            viewHolder.titleText.setText("");
                            viewHolder.titleText.append(spannableBuilder);
                        }
                    } else {
                        if (settings.getLayoutType() == 4) { // premium2
                            viewHolder.titlePremium2.setText(titleText);
                        } else {
                            viewHolder.titleText.setText(titleText);
                        }
                    }
                }
            } else {
                // Non-featured premium offers, premium2 included, write their title to titleText.
                viewHolder.titleText.setText(titleText);
            }
        } else {
            viewHolder.titleText.setText(items.get(leftIndex).getTitle());
        }

        // set icon & banner image
        if (settings.getLayoutType() > 2) { // premium

            try {
                // For type 3, a featured icon is half of the screen width minus 20dp: 1080 px at
                // density 3 gives (1080 - 60) / 2 = 510 px. For type 4 it is screenWidth * 1.083,
                // so 1080 px gives 1169 px. Non-featured offers hide the icon.
                if (screenWidth > 0 && items.get(leftIndex).isFeatured()) {
                    viewHolder.iconImage.setVisibility(View.VISIBLE);
                    if (settings.getLayoutType() == 3) { // premium
                        ViewGroup.LayoutParams iconLayoutParams = viewHolder.iconImage.getLayoutParams();
                        iconLayoutParams.height = (screenWidth - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()))) / 2;
                        viewHolder.iconImage.setLayoutParams(iconLayoutParams);
                    } else if (settings.getLayoutType() == 4) { // premium2
                        ViewGroup.LayoutParams iconLayoutParams = viewHolder.iconImage.getLayoutParams();
                        iconLayoutParams.height = (int) (screenWidth * 1.083f);
                        viewHolder.iconImage.setLayoutParams(iconLayoutParams);
                    }
                } else if (!items.get(leftIndex).isFeatured()) {
                    viewHolder.iconImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Premium rows show the offer's image URL in iconImage with setRound(0) and its icon
            // URL in the optional banner with setRound(5). Other layouts put the icon URL in
            // iconImage.
            viewHolder.iconImage.setRound(0);
            viewHolder.iconImage.setImageUrl(items.get(leftIndex).getImageUrl(), imageLoader);
            if (viewHolder.bannerImage != null) {
                viewHolder.bannerImage.setRound(5);
                viewHolder.bannerImage.setImageUrl(items.get(leftIndex).getIconUrl(), imageLoader);
            }
        } else {
            viewHolder.iconImage.setRound(5);
            viewHolder.iconImage.setImageUrl(items.get(leftIndex).getIconUrl(), imageLoader);
        }

        // Premium2 rows carry two reward views, and both are bound the same way.
        bindRewardText(viewHolder.rewardText, leftIndex, items.get(leftIndex).getStatus());
        if (settings.getLayoutType() == 4) { // premium2
            bindRewardText(viewHolder.rewardPremium2, leftIndex, items.get(leftIndex).getStatus());
        }

        if (!settings.isSingleColumn()) {
            // INVISIBLE rather than GONE keeps the right cell's space in the row layout when the
            // list has an odd count. For example, 5 items in row 2 give rightIndex 5, which is at
            // or past the size of 5.
            if (items.size() <= rightIndex) {
                viewHolder.rightLayout.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rightLayout.setVisibility(View.VISIBLE);

                // The right cell gets its own listener with the same status rule, reading
                // rightIndex from the current list at tap time.
                viewHolder.rightLayout.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View view) {
                        if (items.get(rightIndex).getStatus().equals("0")) {
                            clickListener.onItemClick(items.get(rightIndex));
                        } else {
                            clickListener.onItemDetail(items.get(rightIndex));
                        }
                    }
                });

                // The right cell gets only card or plain binding: the subtitle for any positive
                // layout type, otherwise the styled category name.
                if (settings.getLayoutType() > 0) { //card
                    viewHolder.rightTypeText.setText(items.get(rightIndex).getSubTitle());
                } else {
                    applyCategoryStyle(viewHolder.rightTypeText, rightIndex);
                    viewHolder.rightTypeText.setText(items.get(rightIndex).getCategoryName());
                }

                viewHolder.rightTitleText.setText(items.get(rightIndex).getTitle());

                bindRewardText(viewHolder.rightRewardText, rightIndex, items.get(rightIndex).getStatus());

                viewHolder.rightIconImage.setRound(5);
                viewHolder.rightIconImage.setImageUrl(items.get(rightIndex).getIconUrl(), imageLoader);
            }
        }

        return view;
    }

    /**
     * Colours a category label from the offer's category code, where each code 1–6 maps to its own
     * colour resource by name. Premium types only get a solid background colour and return early.
     * Other types get a text colour and an outline in that colour. An unknown code is logged and
     * the label keeps whatever styling the recycled row had. A null label is skipped.
     */
    private void applyCategoryStyle(TextView typeText, int position) {
        if (typeText == null) return;

        String color = "";
        switch (items.get(position).getCategory()) {
            case 1: // CPI
                color = "eltetec_offerwall_cpi";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            case 2: // CPE
                color = "eltetec_offerwall_cpe";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            case 3: // CPS
                color = "eltetec_offerwall_cps";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            case 4: // CPC
                color = "eltetec_offerwall_cpc";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            case 5: // CPA
                color = "eltetec_offerwall_cpa";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            case 6: // CPM
                color = "eltetec_offerwall_cpm";
                if (settings.getLayoutType() > 2) {
                    typeText.setBackgroundColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
                    return;
                }
                break;
            default:
                Log2.log(TAG, "------ not found category!! : " + items.get(position).getCategoryName() + ", " + position);
                return;
        }

        // mutate() gives this view its own drawable state so the stroke does not reach other views
        // loaded from the same resource; the cast needs a GradientDrawable background.
        GradientDrawable textBg = (GradientDrawable) typeText.getBackground().mutate();
        typeText.setTextColor(context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
        // Stroke widths are in pixels, so the outline is 3 px at any density.
        textBg.setStroke(3, context.getResources().getColor(context.getResources().getIdentifier(color, "color", context.getPackageName())));
    }

    /**
     * Styles a reward label for the offer at position. Premium types show "+" with the formatted
     * reward, in the premium reward colour or, for type 4, the theme colour. Other types pick
     * between a reward label and an install-check button from the status. In those types status
     * must not be null, and each background set here must be a GradientDrawable for the casts.
     */
    private void bindRewardText(TextView rewardText, int position, String status) {
        if (rewardText == null) return;

        if (settings.getLayoutType() > 2) {
            if (settings.getLayoutType() != 4) {
                rewardText.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_offerwall_premium_reward", "color", context.getPackageName())));
            }
            rewardText.setText("+" + ToastUtil.formatReward(items.get(position).getReward(), currency));
            if (settings.getLayoutType() == 4) { // premium2
                rewardText.setTextColor(settings.getThemeColor());
            }
        } else {
            // Status "0", or a hidden confirm button, shows the reward with a theme-coloured 3 px
            // outline. setFocusable(false) keeps the label from taking focus.
            if (status.equals("0") || settings.isConfirmButtonHidden()) { //적립금
                rewardText.setText(ToastUtil.formatReward(items.get(position).getReward(), currency));
                rewardText.setTextColor(settings.getThemeColor());
                rewardText.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_reward", "drawable", context.getPackageName()));
                GradientDrawable btnBg = (GradientDrawable) rewardText.getBackground();
                btnBg.setStroke(3, settings.getThemeColor());
                rewardText.setFocusable(false);
            } else { // 참여확인 버튼
                // getIdentifier returns an int, so this calls setText(int) and shows the text of
                // that string resource.
                rewardText.setText(context.getResources().getIdentifier("eltetec_offerwall_install_check", "string", context.getPackageName()));
                rewardText.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("eltetec_default_white", "color", context.getPackageName())));
                rewardText.setBackgroundResource(context.getResources().getIdentifier("selector_eltetec_offerwall_confirm", "drawable", context.getPackageName()));
                GradientDrawable btnBg = (GradientDrawable) rewardText.getBackground();
                // The confirm background is filled with the theme colour, and the text is white.
                btnBg.setColor(settings.getThemeColor());
            }
        }
    }

    /**
     * Caches one row's child views; a field is set only if its view was looked up for the layout
     * type and column mode used at inflate time, and stays null otherwise.
     */
    private class ViewHolder {
        private RelativeLayout listItem;

        /**
         * iconLayout, typeTextPremium2, titlePremium2 and rewardPremium2 are looked up only for
         * layout types above 3.
         */
        private RelativeLayout iconLayout;
        private EltetecCornerNetImageView iconImage;
        private TextView typeText;
        private TextView subTitleText;
        private TextView typeTextPremium2;

        private EltetecCornerNetImageView bannerImage;

        private TextView titleText;
        private TextView titlePremium2;

        private LinearLayout contextLayout;
        private TextView rewardText;
        private TextView rewardPremium2;

        /**
         * Right-cell fields are filled only in two-column mode.
         */
        private RelativeLayout rightLayout;
        private EltetecCornerNetImageView rightIconImage;
        private TextView rightTitleText;
        private TextView rightTypeText;
        private TextView rightRewardText;
    }
}
