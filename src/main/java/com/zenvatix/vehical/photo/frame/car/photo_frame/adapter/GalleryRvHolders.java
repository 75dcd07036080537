/*
 * Holds the image view and delete checkbox of one gallery row, found once in the inflated item
 * layout so that each bind reuses them instead of searching the view tree again.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.adapter;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zenvatix.vehical.photo.frame.car.photo_frame.R;

public class GalleryRvHolders extends RecyclerView.ViewHolder {
    public ImageView ivGallery;
    public AppCompatCheckBox acCheckBoxDelete;

    public GalleryRvHolders(View itemView) {
        super(itemView);
        ivGallery = (ImageView) itemView.findViewById(R.id.ivGallery);
        acCheckBoxDelete = (AppCompatCheckBox) itemView.findViewById(R.id.acCheckBoxDelete);
    }
}
