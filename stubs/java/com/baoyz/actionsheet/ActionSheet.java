/*
 * Stand-in for the ActionSheet library (com.baoyz.actionsheet:library, not served): a list of
 * buttons with a cancel button, shown here as an AlertDialog. A tap on one of the other buttons
 * calls onOtherButtonClick with its index; closing the sheet calls onDismiss, with isCancel true
 * unless it closed because one of the other buttons was tapped.
 */
package com.baoyz.actionsheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

public class ActionSheet {

    public interface ActionSheetListener {
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private boolean mCancelled = true;

    private ActionSheet() {
    }

    /**
     * The sheet is a dialog here, so the fragment manager is not needed.
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context mContext;

        private String mCancelButtonTitle;

        private String[] mOtherButtonTitles = new String[0];

        private boolean mCancelableOnTouchOutside;

        private ActionSheetListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            mListener = listener;
            return this;
        }

        public ActionSheet show() {
            final ActionSheet sheet = new ActionSheet();
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setItems(mOtherButtonTitles, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sheet.mCancelled = false;
                            if (mListener != null) {
                                mListener.onOtherButtonClick(sheet, which);
                            }
                        }
                    })
                    .setNegativeButton(mCancelButtonTitle, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (mListener != null) {
                                mListener.onDismiss(sheet, sheet.mCancelled);
                            }
                        }
                    })
                    .create();
            dialog.setCanceledOnTouchOutside(mCancelableOnTouchOutside);
            dialog.show();
            return sheet;
        }
    }
}
