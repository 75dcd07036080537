package com.zenvatix.vehical.photo.frame.car.photo_frame;

/**
 * The folders that FileUtils saves into: the finished pictures and the text stickers.
 */
public enum DirType {
    GALLERY, TEXT
}
