/*
 * Holds one process-wide list of LiveImagesBeanItem entries that any class can read and change.
 */
package com.welbera.ekonkar.model;

import java.util.ArrayList;

public class CommonImagesArray {
    public static ArrayList<LiveImagesBeanItem> unlimited_listOfImages = new ArrayList<>();
}
