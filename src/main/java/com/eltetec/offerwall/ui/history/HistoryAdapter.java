/*
 * Adapts a list of HistoryItem objects to a ListView, choosing row layouts by the point-mode flag
 * and the theme's orientation. In portrait each row shows one item. In landscape each row pairs
 * two consecutive items, so getCount halves the size and getView maps a row position to two list
 * indexes. Row views are recycled through a ViewHolder stored as the view's tag, and the theme
 * colour tints the point labels.
 */
package com.eltetec.offerwall.ui.history;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import offerwall.sdk.core.HistoryItem;
import offerwall.sdk.core.ThemeConfig;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HistoryItem> items;
    private ThemeConfig config;
    private LayoutInflater inflater;
    /**
     * True uses the point item layouts, which differ by orientation; false uses a single charge
     * layout that also has a header line.
     */
    private boolean pointMode;

    public HistoryAdapter(Context context, ArrayList<HistoryItem> items, ThemeConfig config, boolean pointMode) {
        this.context = context;
        this.items = items;
        this.config = config;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.pointMode = pointMode;
    }

    @Override
    public int getCount() {
        if (null == items) {
            return 0;
        }

        // Landscape rounds half a row up: 5 items give Math.round(2.5) = 3 rows, and 4 items give
        // 2.
        if (config.isPortrait()) {
            return items.size();
        } else {
            // In landscape each row shows two items side by side
            return (int) Math.round(items.size() / 2.0);
        }
    }

    /**
     * No data object is exposed; getView reads items directly by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so the layout is inflated once and its
        // child views are cached in the holder.
        if (view == null) {
            holder = new ViewHolder();
            if (pointMode) {
                if (config.isPortrait()) {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_history_item",
                            "layout", context.getPackageName()), viewGroup, false);
                } else {
                    view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_history_item_landscape",
                            "layout", context.getPackageName()), viewGroup, false);
                }
            } else {
                // Charge mode uses this one layout in both orientations and is the only mode that
                // looks up headerView; in point mode headerView stays null.
                view = inflater.inflate(context.getResources().getIdentifier("layout_eltetec_history_charge_item",
                        "layout", context.getPackageName()), viewGroup, false);
                holder.headerView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_header",
                        "id", context.getPackageName()));
            }
            holder.titleView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_title",
                    "id", context.getPackageName()));

            holder.dateView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_date",
                    "id", context.getPackageName()));
            holder.pointView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_point",
                    "id", context.getPackageName()));
            // Right-hand views are looked up only in landscape; in portrait they stay null and the
            // code below never touches them.
            if (!config.isPortrait()) {
                holder.rightContainer = view.findViewById(context.getResources().getIdentifier("layout_eltetec_history_item_right",
                        "id", context.getPackageName()));
                holder.rightTitleView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_title_right",
                        "id", context.getPackageName()));
                holder.rightDateView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_date_right",
                        "id", context.getPackageName()));
                holder.rightPointView = view.findViewById(context.getResources().getIdentifier("text_eltetec_history_point_right",
                        "id", context.getPackageName()));
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // In landscape a row holds the items at 2 * position and 2 * position + 1
        int rightIndex = 0;
        if (!config.isPortrait()) {
            // For row 2, index becomes 4 and rightIndex becomes 5.
            rightIndex = index * 2 + 1;
            index *= 2;
        }

        // Charge rows put the name in the header and the detail in the title; point rows put the
        // name in the title and tint the point label.
        if (!pointMode) {
            holder.headerView.setText(items.get(index).getName());
            holder.titleView.setText(items.get(index).getDetail());
            holder.dateView.setText(items.get(index).getDate());
            holder.pointView.setText(items.get(index).getPoint());
        } else {
            holder.titleView.setText(items.get(index).getName());
            holder.dateView.setText(items.get(index).getDate());
            holder.pointView.setText(items.get(index).getPoint());
            ((GradientDrawable) holder.pointView.getBackground()).setStroke(3, config.getThemeColor());
            holder.pointView.setTextColor(config.getThemeColor());
        }

        if (!config.isPortrait()) {
            // With an odd count the last row has no partner: for 5 items, row 2 gives rightIndex
            // 5, which is out of range, so the right half is hidden with INVISIBLE and keeps its
            // space.
            if (items.size() <= rightIndex) {
                holder.rightContainer.setVisibility(View.INVISIBLE);
            } else {
                // A recycled row may have been hidden before, so visibility is set again each time
                // the row is filled.
                holder.rightContainer.setVisibility(View.VISIBLE);
                holder.rightTitleView.setText(items.get(rightIndex).getName());
                holder.rightDateView.setText(items.get(rightIndex).getDate());
                holder.rightPointView.setText(items.get(rightIndex).getPoint());
                ((GradientDrawable) holder.rightPointView.getBackground()).setStroke(3, config.getThemeColor());
                holder.rightPointView.setTextColor(config.getThemeColor());
            }
        }
        return view;
    }

    /**
     * Caches a row's child views; fields stay null for any view that the chosen mode or
     * orientation did not look up.
     */
    private class ViewHolder {
        private TextView headerView;
        private TextView titleView;
        private TextView dateView;
        private TextView pointView;
        private RelativeLayout rightContainer;
        private TextView rightTitleView;
        private TextView rightDateView;
        private TextView rightPointView;
    }
}
