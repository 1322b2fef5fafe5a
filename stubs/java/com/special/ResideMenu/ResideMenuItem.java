/*
 * Stand-in for the ResideMenu library's menu item (com.specyci:residemenu, not served): an icon
 * with a title, clickable like any view.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {

    public ResideMenuItem(Context context, int iconResId, int titleResId) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        ImageView icon = new ImageView(context);
        icon.setImageResource(iconResId);
        addView(icon);

        TextView title = new TextView(context);
        title.setText(titleResId);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(padding, 0, 0, 0);
        addView(title);
    }
}
