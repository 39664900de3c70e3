/*
 * Displays certificate images in a RecyclerView with two modes: a selection mode, where each row
 * has a tick box and at most five items can be ticked, and an edit mode, where each row shows a
 * delete button instead. Ticks are stored by adapter position in a sparse boolean map. Ticks,
 * deletes and image taps are reported through the callback interface. Glide loads each image at
 * full size and writes its pixel width and height back onto the bean. setEditMode clears all
 * ticks, and setItemSelected restores ticks from an earlier list by matching URLs.
 */
package com.lorvonix.lib.im.ui.certificate;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.adapter.RecyclerAdapter;
import com.lorvonix.lib.commonbusiness.ymmbase.ui.widget.XWAlertDialog;
import com.lorvonix.lib.im.bean.CertificateImgBean;
import com.lorvonix.lib.im.ui.easeui.R;

import java.util.ArrayList;
import java.util.List;

public class CertificateImgAdapter extends RecyclerAdapter<CertificateImgBean, RecyclerView.ViewHolder> {
    private OnItemClickEventCallBack onItemClickEventCallBack;
    private Context mContext;
    private boolean isEditMode = false;
    /**
     * Positions never put in the map read as false. Unticking stores false rather than removing
     * the key, so the number of ticked items comes from getSelectedItem and not from the map's
     * size.
     */
    SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    /**
     * Checked only in the tick click handler, before a new tick is added.
     */
    private static final int MAX_PIC_COUNT = 5;

    public CertificateImgAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Switching mode in either direction drops every tick. It then rebinds all rows so the check
     * and delete containers swap visibility.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
        mSelectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickEventCallBack(OnItemClickEventCallBack onItemClickEventCallBack) {
        this.onItemClickEventCallBack = onItemClickEventCallBack;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CertificateImgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_certificate_img, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CertificateImgBean imgBean = getItem(position);
        final CertificateImgViewHolder viewHolder = (CertificateImgViewHolder) holder;

        if (isEditMode) {
            viewHolder.checkBtnContainer.setVisibility(View.GONE);
            viewHolder.delBtnContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBtnContainer.setVisibility(View.VISIBLE);
            viewHolder.delBtnContainer.setVisibility(View.GONE);
        }

        // SIZE_ORIGINAL asks Glide for the full-resolution bitmap, so the width and height
        // recorded below are the image's real pixel size rather than the view's.
        Glide.with(mContext)
                .asBitmap()
                .load(imgBean.getImageUrl())
                .override(Target.SIZE_ORIGINAL)
                .into(new BitmapImageViewTarget(viewHolder.certificateImg) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // Shows the default image while loading, so a recycled row does not keep
                        // showing the previous item's bitmap.
                        viewHolder.certificateImg.setImageResource(R.drawable.ease_default_image);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        if (resource != null) {
                            // 加载位图
                            viewHolder.certificateImg.setImageBitmap(resource);
                            // 获取位图的宽高
                            imgBean.setWidth(resource.getWidth());
                            // Dimensions live on the bean, so they are known only after that row
                            // has been bound and its image has finished loading.
                            imgBean.setHeight(resource.getHeight());
                        }
                    }
                });

        viewHolder.checkBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the holder's position at click time rather than the bound position, because
                // the row may have moved since it was bound.
                if (isItemChecked(holder.getAdapterPosition())) {
                    setItemChecked(holder.getAdapterPosition(), false);
                    viewHolder.checkImg.setBackgroundResource(R.drawable.certificate_img_check_box_uncheck);
                } else {
                    // Counts existing ticks before adding one. With five items already ticked, a
                    // sixth tap shows the limit dialog and returns, leaving that item unticked.
                    if (getSelectedCount() >= MAX_PIC_COUNT) {
                        new XWAlertDialog.Builder(mContext)
                                .setMessage("最多选择" + MAX_PIC_COUNT + "张照片")
                                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        return;
                    }

                    setItemChecked(holder.getAdapterPosition(), true);
                    viewHolder.checkImg.setBackgroundResource(R.drawable.certificate_img_check_box_checked);
                }

            }
        });

        viewHolder.delBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickEventCallBack != null) {
                    // The callback receives both the bean and its current position.
                    onItemClickEventCallBack.onItemDeleteClicked(getItem(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

        viewHolder.certificateImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Full-size viewing is offered only outside edit mode; in edit mode, tapping the
                // image does nothing.
                if (!isEditMode && onItemClickEventCallBack != null) {
                    onItemClickEventCallBack.onViewBigPic(getItem(holder.getAdapterPosition()), holder.getAdapterPosition());
                }
            }
        });

        // Sets the tick drawable from the map on every bind, because a recycled holder still shows
        // the previous row's state.
        if (isItemChecked(position)) {
            viewHolder.checkImg.setBackgroundResource(R.drawable.certificate_img_check_box_checked);
        } else {
            viewHolder.checkImg.setBackgroundResource(R.drawable.certificate_img_check_box_uncheck);
        }
    }

    /**
     * Reports the value read back from the map rather than the argument, so the listener always
     * sees the stored state.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mSelectedPositions.put(position, isChecked);
        if (onItemClickEventCallBack != null) {
            onItemClickEventCallBack.onItemChecked(getItem(position), position, isItemChecked(position));
        }
    }

    /**
     * For each old bean, ticks only the first current item whose URL contains the old URL, then
     * refreshes that row. For example, two old beans that each match one current item tick two
     * rows, without checking the five-item cap.
     */
    public void setItemSelected(List<CertificateImgBean> oldList) {
        for (int i = 0; i < oldList.size(); i++) {
            CertificateImgBean oldImgBean = oldList.get(i);
            for (int j = 0; j < getItemCount(); j++) {
                CertificateImgBean item = getItem(j);
                if (item.getImageUrl().contains(oldImgBean.getImageUrl())) {
                    setItemChecked(j, true);
                    notifyItemChanged(j);
                    break;
                }
            }
        }
    }

    public int getSelectedCount() {
        return getSelectedItem().size();
    }

    /**
     * Walks every data position once, so the result follows list order rather than the order of
     * ticking; getSelectedCount relies on this full scan.
     */
    public ArrayList<CertificateImgBean> getSelectedItem() {
        ArrayList<CertificateImgBean> selectedItem = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isItemChecked(i)) {
                selectedItem.add(getData().get(i));
            }
        }
        return selectedItem;
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * Holds the views looked up from the item layout; the visibility of checkBtnContainer and
     * delBtnContainer is switched by mode on every bind.
     */
    private class CertificateImgViewHolder extends RecyclerView.ViewHolder {

        ImageView certificateImg;
        TextView checkImg;
        ImageView delImg;
        View checkBtnContainer;
        View delBtnContainer;

        public CertificateImgViewHolder(View itemView) {
            super(itemView);
            certificateImg = itemView.findViewById(R.id.img);
            checkImg = itemView.findViewById(R.id.certificate_check);
            delImg = itemView.findViewById(R.id.del_img);
            checkBtnContainer = itemView.findViewById(R.id.check_btn_container);
            delBtnContainer = itemView.findViewById(R.id.del_btn_container);
        }
    }

    /**
     * onItemChecked fires on every tick change, including those made by setItemSelected. The other
     * two methods fire only from their button or image taps.
     */
    public interface OnItemClickEventCallBack {

        public void onItemChecked(CertificateImgBean imgBean, int position, boolean isSelected);

        public void onItemDeleteClicked(CertificateImgBean imgBean, int position);

        public void onViewBigPic(CertificateImgBean imgBean, int position);
    }

}
