package com.cunoraz.tagview;

/**
 * Stand-in for the TagView library's Tag (com.github.Cutta:TagView), which no reachable registry
 * serves: one label's text.
 */
public class Tag {

    public String text;

    public Tag(String text) {
        this.text = text;
    }
}
