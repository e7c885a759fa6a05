/*
 * Stacks one TextView per tag vertically. A click passes its tag and the label's current child
 * index to the listener, if one is set; that index shifts after remove().
 */
package com.cunoraz.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for the TagView library's view (com.github.Cutta:TagView), which no reachable registry
 * serves: one tappable label per tag, stacked, each reporting its tag and current position.
 */
public class TagView extends LinearLayout {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    private OnTagClickListener listener;

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public void addTags(List<Tag> tags) {
        for (final Tag tag : tags) {
            TextView label = new TextView(getContext());
            label.setText(tag.text);
            label.setTextSize(18);
            label.setPadding(16, 16, 16, 16);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTagClick(tag, indexOfChild(view));
                    }
                }
            });
            addView(label);
        }
    }

    public void remove(int position) {
        removeViewAt(position);
    }
}
