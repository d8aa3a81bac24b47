/*
 * Binds a list of AutherBean rows into a RecyclerView, each row showing the author's name, with
 * its count in parentheses when nonzero, and an id, with selected rows drawn in blue. Taps
 * anywhere on a row go to the OnItemClickListener together with the bean and its current place.
 * Through DragItemTouchHelper the adapter also lets rows be reordered: the holder tints itself
 * while held, and onItemMove swaps entries in the list. The list passed in is kept by reference,
 * so the caller's changes show after a notify call, and swaps made here also reorder the caller's
 * list.
 */
package calletor.com.activity.adpter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.image.ImageOptions;

import calletor.com.R;
import calletor.com.activity.bean.AutherBean;
import calletor.com.helper.DragItemTouchHelper;

public class AutherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragItemTouchHelper.MoveHelperAdapter {
    private AutherAdapter.OnClickListener mOnClickListener;
    private AutherAdapter.OnItemClickListener mOnItemClickListener;
    private List<AutherBean> items = new ArrayList<>();
    private OnStartDragListener mDragStartListener = null;
    private int animation_type = 0;
    private boolean on_attach = true;
    private int lastPosition = -1;
    private Context ctx;
    ImageOptions imageOptions;

    public static interface OnClickListener {
        void onClick(View view);
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, AutherBean Item, int pos);
    }

    /**
     * Holds the row's views, and through the two DragItemTouchHelper.TouchViewHolder callbacks
     * tints the row grey and then resets it.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder implements DragItemTouchHelper.TouchViewHolder {
        public TextView name, id;
        public LinearLayout parent;

        public OriginalViewHolder(View v) {
            super(v);
            parent = (LinearLayout) v.findViewById(R.id.parent);
            name = (TextView) v.findViewById(R.id.name);
            id = (TextView) v.findViewById(R.id.id);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(ctx.getResources().getColor(R.color.grey_5));
        }

        @Override
        public void onItemClear() {
            // Color 0 is fully transparent ARGB, so this clears the grey tint rather than
            // restoring any earlier background the row had.
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Stores the list itself, not a copy, and leaves animation_type at its default of 0.
     */
    public AutherAdapter(Context ctx, List<AutherBean> items) {
        this.items = items;
        this.ctx = ctx;
    }

    public AutherAdapter(Context ctx, List<AutherBean> items, int animation_type) {
        this.items = items;
        this.ctx = ctx;
        this.animation_type = animation_type;
    }

    public void setOnClickListener(AutherAdapter.OnClickListener mItemClickListener) {
        this.mOnClickListener = mItemClickListener;
    }

    public void setOnItemClickListener(AutherAdapter.OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public void setDragListener(OnStartDragListener mDragStartListener) {
        this.mDragStartListener = mDragStartListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.auter_item, parent, false);
        return new OriginalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder viewHolder = (OriginalViewHolder) holder;
            final AutherBean ab = items.get(position);
            viewHolder.name.setText(ab.author);
            // With author "Li" and all "12" the row reads "Li(12)"; with all "0" the last branch
            // leaves it as plain "Li".
            if(!ab.all.equals("0")){
                viewHolder.name.setText(ab.author+"("+ab.all+")");
            }else if(ab.all.equals("1")){

            }else{
                viewHolder.name.setText(ab.author);
            }
            // The colour is set on both branches because holders are reused; without the else, a
            // holder once drawn blue would stay blue for an unselected bean.
            if(ab.isselect){
                viewHolder.name.setTextColor(Color.BLUE);
            }else{
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
            }
            viewHolder.id.setText(ab.id);
            // The click is taken on the whole row layout, not only on the name text. A dragged row
            // is not bound again, so its place is read when it is tapped.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mOnItemClickListener.onItemClick(view, ab, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Collections.swap exchanges just the two entries, so a call with 1 and 3 trades items 1
        // and 3 and leaves item 2 where it was; the method returns true in every case.
        Collections.swap(items, fromPosition, toPosition);
        // The notify comes after the swap so the list and the adapter agree on each row's place
        // when it is next bound.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        ((RecyclerView) recyclerView).addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                        // Cleared on the first scroll state change and never set back to true.
                        on_attach = false;
                        super.onScrollStateChanged(recyclerView, scrollState);
                    }
                }
        );
        super.onAttachedToRecyclerView(recyclerView);
    }
}
