package com.ralvimex.views;

/**
 * Holds a text, a label and a size for one item; only the text can be read back.
 */
public class ViewItem {
    private int size;
    private String label;
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
