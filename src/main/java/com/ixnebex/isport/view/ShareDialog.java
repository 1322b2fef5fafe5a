/*
 * Creates and shows an AlertDialog in the constructor, then replaces its content with a white
 * vertical layout: a four-column grid of share targets above a cancel label. The window is
 * anchored at the bottom with the WX_show_dialog animation. Items pair Constants.share_image and
 * share_name by index. The cancel label does nothing until setCancelButtonOnClickListener gives it
 * a listener, and it does not dismiss the dialog by itself.
 */
package com.ixnebex.isport.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.common.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Bottom-anchored share-target picker, shown as soon as it is created. Each grid item is a
 * HashMap with "ItemImage" (a drawable id from Constants.share_image) and "ItemText" (the name
 * from Constants.share_name), as getItemAtPosition returns it.
 */
public class ShareDialog {

	private AlertDialog dialog;
	private GridView mGridView;
	private TextView mCancelButton;

	public ShareDialog(Context context) {
		dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView, because AlertDialog installs its own layout
		// on first show and would otherwise replace the custom one.
		dialog.show();

		final List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// share_name is read at the same index, so it needs at least as many entries as
		// share_image.
		for (int i = 0; i < Constants.share_image.length; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("ItemImage", Constants.share_image[i]);
			item.put("ItemText", Constants.share_name[i]);
			items.add(item);
		}

		final int padding = dip2px(context, 12);
		final int iconSize = dip2px(context, 48);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);

		mGridView = new GridView(context);
		mGridView.setNumColumns(4);
		mGridView.setPadding(0, padding, 0, padding);
		mGridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled view can be cast to TextView, because this adapter only ever creates
				// TextViews.
				TextView itemView = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
				HashMap<String, Object> item = items.get(position);
				Drawable icon = parent.getContext().getResources().getDrawable((Integer) item.get("ItemImage"));
				// setCompoundDrawables uses the bounds as given, so they must be set here, making
				// every icon 48dp square.
				icon.setBounds(0, 0, iconSize, iconSize);
				itemView.setCompoundDrawables(null, icon, null, null);
				// Half of the 12dp padding, so 6dp between icon and label.
				itemView.setCompoundDrawablePadding(padding / 2);
				itemView.setText((String) item.get("ItemText"));
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				itemView.setGravity(Gravity.CENTER);
				return itemView;
			}
		});
		layout.addView(mGridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		mCancelButton = new TextView(context);
		mCancelButton.setText("取消");
		mCancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mCancelButton.setGravity(Gravity.CENTER);
		mCancelButton.setPadding(0, padding, 0, padding);
		layout.addView(mCancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.WX_show_dialog);
	}

	/**
	 * The result is truncated toward zero; for example, 12dp at density 1.5 is 18px, and 13dp at
	 * density 1.5 is 19.5, giving 19px.
	 */
	private static int dip2px(Context context, float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	public void setCancelButtonOnClickListener(View.OnClickListener listener) {
		mCancelButton.setOnClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mGridView.setOnItemClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
