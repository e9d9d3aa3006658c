/*
 * Collects the full text, two link parts and their listeners through chained setters, then builds
 * a SpannableString in complete. Each part found in the final text gets a ClickableSpan that calls
 * its listener, and LinkMovementMethod lets those spans receive taps.
 */
package com.tortatix.pwrdsdk_lib.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text in which two parts are links: set the whole text and the two parts with their
 * listeners, then call {@link #complete()}. A whole text with two %s takes the parts in their place.
 */
public class StyleTextView extends AppCompatTextView {

    public interface OnClickItemListener {
        void onClick(View v);
    }

    /**
     * Never null, because setAllText maps null to the empty string.
     */
    private String mAllText = "";
    private String mSubOneText;
    private String mSubTwoText;
    private OnClickItemListener mSubOneListener;
    private OnClickItemListener mSubTwoListener;

    public StyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyleTextView setAllText(String text) {
        mAllText = text == null ? "" : text;
        return this;
    }

    public StyleTextView setSubOneText(String text) {
        mSubOneText = text;
        return this;
    }

    public StyleTextView setSubOneListener(OnClickItemListener listener) {
        mSubOneListener = listener;
        return this;
    }

    public StyleTextView setSubTwoText(String text) {
        mSubTwoText = text;
        return this;
    }

    public StyleTextView setSubTwoListener(OnClickItemListener listener) {
        mSubTwoListener = listener;
        return this;
    }

    public void complete() {
        if (mAllText.contains("%s")) {
            // The parts fill the placeholders in order, so "Read %s and %s" with "Terms" and
            // "Privacy" becomes "Read Terms and Privacy". mAllText keeps the filled text, which
            // holds no placeholder unless a part does, so a later complete does not format it
            // again.
            mAllText = String.format(mAllText, mSubOneText, mSubTwoText);
        }
        SpannableString spannable = new SpannableString(mAllText);
        addLink(spannable, mSubOneText, mSubOneListener);
        addLink(spannable, mSubTwoText, mSubTwoListener);
        setText(spannable);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void addLink(SpannableString spannable, String part, final OnClickItemListener listener) {
        // Only the first occurrence of a part gets a link; in the text above, "Terms" spans 5 to
        // 10 and "Privacy" spans 15 to 22. An empty or null part, a part not found or a null
        // listener adds nothing.
        int start = TextUtils.isEmpty(part) ? -1 : mAllText.indexOf(part);
        if (start < 0 || listener == null) {
            return;
        }
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                listener.onClick(widget);
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
