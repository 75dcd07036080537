/*
 * Feeds a RecyclerView with image files, loading each one into a GalleryRvHolders row through
 * Picasso, and keeps a separate selection of files marked for deletion. A delete-mode flag decides
 * whether each row's checkbox is shown. Toggling the mode, clearing the selection or deleting
 * re-binds every row through notifyDataSetChanged, so each checkbox is redrawn from the selection
 * list. Checkbox clicks add or remove the bound file from the selection. deleteSelected removes
 * files from disk, and from the shown list only those whose deletion succeeded.
 */
package com.zenvatix.vehical.photo.frame.car.photo_frame.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.zenvatix.vehical.photo.frame.car.photo_frame.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryRvAdapter extends RecyclerView.Adapter<GalleryRvHolders> {

    /**
     * The caller's list is held by reference, so removals in deleteSelected also change the list
     * the caller passed in.
     */
    private List<File> itemList;
    private Context context;
    private View.OnClickListener mOnClickListener;
    /**
     * Files currently marked for deletion; contains and remove compare entries with File.equals,
     * which compares paths.
     */
    private List<File> deleteList = new ArrayList<>();
    private boolean delete;

    public GalleryRvAdapter(Context context, List<File> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    public GalleryRvAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    /**
     * Adds without checking for duplicates, unlike the checkbox handler in onBindViewHolder, which
     * toggles.
     */
    public void addFile(File file) {
        deleteList.add(file);
    }

    public void clearList() {
        deleteList.clear();
        setDeleteMode(false);
        notifyDataSetChanged();
    }

    public List<File> getDeleteList() {
        return deleteList;
    }

    public void setDeleteMode(boolean delete) {
        this.delete = delete;
        notifyDataSetChanged();
    }

    public boolean isDeleteMode() {
        return delete;
    }

    /**
     * Deletes each selected file from storage and, once deleted, from the shown list, then empties
     * the selection and leaves delete mode.
     */
    public void deleteSelected() {
        for (File file : deleteList) {
            // A file that fails to delete stays in the shown list but is still dropped from the
            // selection below.
            if (file.delete()) {
                itemList.remove(file);
            }
        }
        deleteList.clear();
        setDeleteMode(false);
        notifyDataSetChanged();
    }

    @Override
    public GalleryRvHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery, null);
        return new GalleryRvHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(final GalleryRvHolders holder, final int position) {
        Picasso.with(context).load(Uri.fromFile(itemList.get(position))).resize(300, 300).into(holder.ivGallery);
        // The tag lets the shared click listener tell which file was tapped from the view alone.
        holder.ivGallery.setTag(itemList.get(position));
        holder.acCheckBoxDelete.setVisibility(delete ? View.VISIBLE : View.GONE);
        // Rows are recycled, so the checked state is reset from the selection on every bind.
        holder.acCheckBoxDelete.setChecked(deleteList.contains(itemList.get(position)));

        // Both the image and checkbox handlers are attached only when a click listener was
        // supplied; without one, tapping a checkbox changes its look but not the selection.
        if (mOnClickListener != null) {
            holder.ivGallery.setOnClickListener(mOnClickListener);

            holder.acCheckBoxDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = itemList.get(position);
                    if (deleteList.contains(file)) {
                        deleteList.remove(file);
                    } else {
                        deleteList.add(file);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

}
