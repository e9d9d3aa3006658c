/*
 * Builds its three text children in code, not from a layout, and routes taps on the two marks to a
 * single ClickHeadListener. A separate OnClickHeaderListener can take clicks on the bar itself.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The title bar of the SDK pages: a back arrow on the left, the title, a close mark on the right.
 * Both marks start hidden.
 */
public class SdkHeadTitleView extends LinearLayout {

    public interface ClickHeadListener {
        void clickNavBack();

        void clickNavClose();
    }

    public interface OnClickHeaderListener {
        void onClickHeader();
    }

    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mClose;
    /**
     * Only one listener is held: each setClickHeadListener replaces the previous one, and null
     * leaves both marks inert.
     */
    private ClickHeadListener mClickHeadListener;

    public SdkHeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mBack = addText(context, "\u2039", 0);
        // Weight 1 lets the title take all the width the two marks leave, which keeps it centered
        // between them.
        mTitle = addText(context, "", 1);
        mTitle.setGravity(Gravity.CENTER);
        mClose = addText(context, "\u00d7", 0);
        mBack.setVisibility(GONE);
        mClose.setVisibility(GONE);
        mBack.setOnClickListener(view -> {
            if (mClickHeadListener != null) {
                mClickHeadListener.clickNavBack();
            }
        });
        mClose.setOnClickListener(view -> {
            if (mClickHeadListener != null) {
                mClickHeadListener.clickNavClose();
            }
        });
    }

    private TextView addText(Context context, String text, float weight) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(20);
        textView.setPadding(24, 12, 24, 12);
        // Weight 0 means wrap content; any other weight gets width 0 so that the weight alone sets
        // the width, the usual LinearLayout pattern. Padding is in pixels, and text size 20 is in
        // sp.
        addView(textView, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return textView;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setLeftVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        mClose.setVisibility(visibility);
    }

    public void setClickHeadListener(ClickHeadListener listener) {
        mClickHeadListener = listener;
    }

    public void setOnClickHeaderListener(final OnClickHeaderListener listener) {
        // Null removes the bar's click listener; otherwise each click on the bar calls
        // onClickHeader.
        setOnClickListener(listener == null ? null : (View.OnClickListener) view -> listener.onClickHeader());
    }
}
