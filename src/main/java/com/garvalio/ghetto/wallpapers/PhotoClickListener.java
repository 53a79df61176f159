package com.garvalio.ghetto.wallpapers;

/**
 * Receives taps on the photos of the index.
 */
public interface PhotoClickListener {
    /**
     * @param index position of the tapped photo
     */
    void openPhotoDetail(int index);
}
