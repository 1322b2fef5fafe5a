/*
 * Stand-in for the ResideMenu library's side menu (com.specyci:residemenu, not served). Attached
 * behind the activity's content; openMenu shows the items of one side and shrinks the content
 * (by the scale value) towards the other side; a tap on the shrunk content, or closeMenu, puts it
 * back. It has no swipe gesture: it opens only through openMenu.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ResideMenu extends FrameLayout {

    public static final int DIRECTION_LEFT = 0;

    public static final int DIRECTION_RIGHT = 1;

    private final LinearLayout mLeftMenu;

    private final LinearLayout mRightMenu;

    private View mContent;

    private View mShield;

    private float mScaleValue = 0.5f;

    public ResideMenu(Activity activity) {
        super(activity);
        mLeftMenu = newMenuColumn(activity, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mRightMenu = newMenuColumn(activity, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        setVisibility(GONE);
    }

    private LinearLayout newMenuColumn(Activity activity, int gravity) {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return column;
    }

    public void setBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Puts the menu behind the activity's content, and over the content a clear view that catches
     * taps while the menu is open.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        mContent = decor.getChildAt(0);
        decor.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mShield = new View(activity);
        mShield.setVisibility(GONE);
        mShield.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        decor.addView(mShield, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScaleValue(float scaleValue) {
        mScaleValue = scaleValue;
    }

    /**
     * There is no swipe gesture in this stand-in, so there is nothing to turn off.
     */
    public void setSwipeDirectionDisable(int direction) {
    }

    public void addMenuItem(ResideMenuItem item, int direction) {
        (direction == DIRECTION_LEFT ? mLeftMenu : mRightMenu).addView(item);
    }

    /**
     * Sets the scale at once, with no animation, where ResideMenu animates the content shrinking
     * and the menu appearing.
     */
    public void openMenu(int direction) {
        mLeftMenu.setVisibility(direction == DIRECTION_LEFT ? VISIBLE : GONE);
        mRightMenu.setVisibility(direction == DIRECTION_RIGHT ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        int width = mContent.getWidth();
        float pivotX = direction == DIRECTION_LEFT ? width * 1.5f : width * -0.5f;
        for (View view : new View[]{mContent, mShield}) {
            view.setPivotX(pivotX);
            view.setPivotY(mContent.getHeight() / 2f);
            view.setScaleX(mScaleValue);
            view.setScaleY(mScaleValue);
        }
        mShield.setVisibility(VISIBLE);
    }

    /**
     * Restores the scale at once; ResideMenu animates this too.
     */
    public void closeMenu() {
        for (View view : new View[]{mContent, mShield}) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
        mShield.setVisibility(GONE);
        setVisibility(GONE);
    }
}
