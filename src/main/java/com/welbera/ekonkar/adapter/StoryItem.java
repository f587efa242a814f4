package com.welbera.ekonkar.adapter;

/**
 * One story of the Stories list: its name and the storage path of its text.
 */
public class StoryItem {
    private String name;
    private String story;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }
}
