/*
 * Collects text segments in order and renders them into one TextView as a single spannable string.
 * Both append methods convert the requested size to pixels through DimensionHelper.toPixels with
 * the application context and queue a Segment. applyTo joins every segment's text, then walks the
 * list again with a running offset so that each span covers exactly its own segment's characters.
 * Clickable segments also get a ClickSpan and an underline, and LinkMovementMethod is installed so
 * that taps reach those spans.
 */
package com.tuya.smart.common.light;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ClickableTextBuilder {

    public static class Segment {
        public String text;
        public int color;
        public int size;
        public View.OnClickListener listener;
    }

    /**
     * Segments in display order. applyTo reads this list but never clears it, so calling applyTo
     * again renders every segment appended so far.
     */
    public List<Segment> segments;

    public ClickableTextBuilder() {
        segments = new LinkedList<Segment>();
    }

    public ClickableTextBuilder appendText(String text, int textSize, int textColor) {
        // A null text is ignored and the builder is returned unchanged, so a chain of calls keeps
        // going.
        if (text == null) return this;
        Segment segment = new Segment();
        segment.text = text;
        segment.size = DimensionHelper.toPixels(AppContextHolder.getContext(), textSize);
        segment.color = textColor;
        segments.add(segment);
        return this;
    }

    public ClickableTextBuilder appendClickableText(String text, int textSize, int textColor, View.OnClickListener listener) {
        if (text == null) return this;
        Segment segment = new Segment();
        segment.text = text;
        segment.size = DimensionHelper.toPixels(AppContextHolder.getContext(), textSize);
        segment.color = textColor;
        segment.listener = listener;
        segments.add(segment);
        return this;
    }

    public void applyTo(TextView textView) {
        StringBuilder content = new StringBuilder();
        for (Segment segment : segments) {
            content.append(segment.text);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        // Running character offset where the current segment begins. For example, segments "Hi "
        // and "link" get ranges 0..3 and 3..7.
        int start = 0;
        for (Segment segment : segments) {
            if (segment.listener != null) {
                builder.setSpan(new ClickSpan(segment.listener)
                        , start
                        , start + segment.text.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // The underline is added explicitly because ClickSpan.updateDrawState draws no
                // link style of its own.
                builder.setSpan(new UnderlineSpan()
                        , start
                        , start + segment.text.length()
                        , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            builder.setSpan(new ForegroundColorSpan(segment.color)
                    , start
                    , start + segment.text.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // Colour 0 is fully transparent in ARGB, so this span shows no visible background.
            builder.setSpan(new BackgroundColorSpan(0)
                    , start
                    , start + segment.text.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(segment.size)
                    , start
                    , start + segment.text.length()
                    , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            start += segment.text.length();
        }
        // Without this movement method the TextView does not deliver touches to ClickableSpan, and
        // clickable segments would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    /**
     * A clickable span that forwards clicks to a View.OnClickListener.
     */
    public static class ClickSpan extends ClickableSpan {

        public View.OnClickListener listener;

        public ClickSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener, a click is silently ignored.
            if (listener != null) listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Leaves the paint untouched so the default link styling is not applied
        }
    }

}
