/*
 * Backs a reorderable list of editor layers, each a Views entry that is either text or an image,
 * with controls to toggle visibility and lock and a handle to drag it. Visibility and lock taps
 * change the row's icon at once and then report the position to the OnLayerItemClickListener.
 * Dragging starts from the handle through the ItemTouchHelper given to setTouchHelper.
 * SwipeAndDragHelper then calls onViewMove for each step and onDragCompleted at the end. The
 * adapter reorders the list itself and keeps the selected index on the same layer.
 */
package com.ellatix.quotescreator.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.classes.Views;
import com.ellatix.quotescreator.utils.SwipeAndDragHelper;

import java.util.ArrayList;

public class LayersListAdapter extends RecyclerView.Adapter<LayersListAdapter.MyViewHolder> implements SwipeAndDragHelper.ActionCompletionContract {

    ArrayList<Views> alViews;
    /**
     * Index of the selected layer in alViews; onViewMove keeps it in step with each move.
     */
    int selected;
    Activity mContext;
    OnLayerItemClickListener mCallback;
    private ItemTouchHelper touchHelper;

    public interface OnLayerItemClickListener {
        void onVisibilityChange(int pos);

        void onLockChange(int pos);

        void onOrderChanged(int pos);
    }

    /**
     * Read through getSelectedLayer and changed only by setSelectedLayer, which onViewMove calls
     * after each move. It therefore starts at 0 whatever selected value the constructor receives.
     */
    int selectedLayer = 0;

    public LayersListAdapter(Activity mContext, ArrayList<Views> alViews, int selected) {
        this.alViews = alViews;
        this.mContext = mContext;
        this.selected = selected;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_layers_list, parent, false);
        return new MyViewHolder(view);
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(MyViewHolder holder, int p) {
        final int pos = p;
        Views views = alViews.get(pos);
        // Type 0 is a text layer and type 1 an image layer. Any other type leaves the text and
        // icon from the previous bind of a recycled row.
        if (views.getType() == 0) {
            holder.tv.setText(views.getText().trim());
            holder.iv.setImageResource(R.drawable.ic_format_size);
        } else if (1 == views.getType()) {
            holder.tv.setText(mContext.getString(R.string.str_image));
            holder.iv.setImageBitmap(views.getImagebitmap());
        }
        if (views.isLocked()) {
            holder.ivLock.setImageResource(R.drawable.ic_lock);
        } else {
            holder.ivLock.setImageResource(R.drawable.ic_lock_open);
        }
        if (views.isVisible()) {
            holder.ivVisibility.setImageResource(R.drawable.ic_visibility);
        } else {
            holder.ivVisibility.setImageResource(R.drawable.ic_visibility_off);
        }

        holder.ivVisibility.setTag(pos);
        holder.ivVisibility.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                if (alViews.get(pos).isVisible()) {
                    // The icon is flipped from the layer's current state before the callback runs,
                    // so the list shows the new state without waiting for a rebind.
                    holder.ivVisibility.setImageResource(R.drawable.ic_visibility_off);
                } else {
                    holder.ivVisibility.setImageResource(R.drawable.ic_visibility);
                }

                mCallback.onVisibilityChange(pos);

            }
        });

        holder.ivLock.setTag(pos);
        holder.ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = Integer.parseInt(view.getTag().toString());
                if (alViews.get(pos).isLocked()) {
                    holder.ivLock.setImageResource(R.drawable.ic_lock_open);
                } else {
                    holder.ivLock.setImageResource(R.drawable.ic_lock);
                }
                mCallback.onLockChange(pos);
            }
        });

        holder.ivReorder.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only ACTION_DOWN starts the drag, and returning false leaves the touch
                // unconsumed. setTouchHelper must have been called before the handle is touched.
                if (event.getActionMasked() ==
                        MotionEvent.ACTION_DOWN) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }


    @Override
    public void onViewMoved(int position) {
    }

    @Override
    public void onViewMove(int startPosition, int endPosition) {
        // A copy made with the Views copy constructor is inserted in place of the original object.
        Views temp = alViews.get(startPosition);
        Views temp1 = new Views(temp);
        alViews.remove(startPosition);
        alViews.add(endPosition, temp1);
        notifyItemMoved(startPosition, endPosition);
        // The selection follows the moved layer or the one it displaces. With selected at 2,
        // moving 2 to 3 sets selected to 3. Moving 3 to 2 also sets it to 3, because the layer at
        // 2 is pushed down.
        if (startPosition == selected) {
            selected = endPosition;
        } else if (endPosition == selected) {
            selected = startPosition;
        }

        if (mCallback != null)
            mCallback.onOrderChanged(endPosition);

        // Copies the adjusted index into selectedLayer so that getSelectedLayer reflects the move.
        setSelectedLayer(selected);
    }

    @Override
    public void onViewSwiped(int position) {

    }


    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }


    public int getSelectedLayer() {
        return selectedLayer;
    }

    public void setSelectedLayer(int selectedLayer) {
        this.selectedLayer = selectedLayer;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        TextView tv;
        ImageView ivReorder;
        ImageView ivVisibility;
        ImageView ivLock;
        RelativeLayout rlMainView;

        MyViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv);
            tv = itemView.findViewById(R.id.tv);
            ivReorder = itemView.findViewById(R.id.iv_reorder);
            ivVisibility = itemView.findViewById(R.id.iv_visibility);
            ivLock= itemView.findViewById(R.id.iv_lock);
            rlMainView= itemView.findViewById(R.id.rl_main_view);
        }
    }

    @Override
    public int getItemCount() {
        return alViews.size();
    }

    public void setClickListener(OnLayerItemClickListener callback) {
        this.mCallback = callback;
    }

    /**
     * Replaces the list reference only; no notify call is made here.
     */
    public void setData(ArrayList<Views> alViews) {
        this.alViews = alViews;
    }

    /**
     * Records the new selection and rebinds every row.
     */
    public void onUpdateSelected(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    @Override
    public void onDragCompleted() {
        // Rebinding after a drag refreshes the position tags on the visibility and lock icons.
        // notifyItemMoved alone leaves them holding the positions from before the move.
        notifyDataSetChanged();
    }
}
