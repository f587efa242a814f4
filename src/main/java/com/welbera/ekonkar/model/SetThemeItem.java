package com.welbera.ekonkar.model;

/**
 * One swatch of the Set Theme screen: the theme number, its picture and its label.
 */
public class SetThemeItem {
    private int theme;
    private int image;
    private String name;

    public SetThemeItem(int theme, int image, String name) {
        this.theme = theme;
        this.image = image;
        this.name = name;
    }

    public int getTheme() {
        return theme;
    }

    public int getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
