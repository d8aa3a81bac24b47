/*
 * Shows a list of AutherBean rows in a RecyclerView. Each row is inflated from auter_item and
 * shows the author name, with its count in parentheses when the count is not "0", plus the id. A
 * row turns blue when its bean is marked selected. Taps go to the single OnAutherClickListener set
 * through setOnItemClickListener, together with the bean and its position. The list given to the
 * constructor is kept by reference, so its owner changes it in place and calls
 * notifyDataSetChanged to redraw, as KeywordDialog does.
 */
package calletor.com.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import calletor.com.R;
import calletor.com.activity.bean.AutherBean;

public class AutherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnAutherClickListener listener;

    /**
     * This is the same list object the constructor receives, not a copy, so getItemCount and
     * binding follow whatever the owner puts in it.
     */
    private List<AutherBean> items = new ArrayList<>();


    private boolean scrolling;

    public AutherAdapter(Context context,List<AutherBean> items){
        this.items=items;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrolling = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AutherViewHolder) {
            AutherViewHolder historyViewHolder = (AutherViewHolder) holder;
            final AutherBean bean=  items.get(position);
            historyViewHolder.nameView.setText(bean.author);
           // When a count is present it replaces the plain name: author "X" with all "12" shows
           // "X(12)". With all "0" the else branch keeps the plain name.
           if(!bean.all.equals("0")){
              historyViewHolder.nameView.setText(bean.author+"("+bean.all+")");
           }else if(!bean.all.equals("1")){
               historyViewHolder.nameView.setText(bean.author);
           }
           // The owner sets isselect before it redraws, for example in
           // KeywordDialog.refreshAutherSelection. Rows are recycled, so both branches must set a
           // color or a reused view keeps the blue.
           if(bean.isselect){
               historyViewHolder.nameView.setTextColor(Color.BLUE);
           }else {
               historyViewHolder.nameView.setTextColor(Color.parseColor("#333333"));
           }
            historyViewHolder.idView.setText(bean.id);
// The click handler is rebound on each bind so the captured bean and position belong to the row's
// current item. The listener field is read only when the tap happens.
historyViewHolder.container.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
        listener.onItemClick(view,bean,position);
    }
});


        }
    }

@NonNull
@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).
        inflate(R.layout.auter_item, parent, false);
        return new AutherViewHolder(itemView);
        }





/**
 * Finds the row's views once per inflated row, so binding skips findViewById.
 */
public class AutherViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout container;
    public TextView nameView;
    public TextView idView;
    public AutherViewHolder(View itemView) {
        super(itemView);
        container =(LinearLayout)itemView.findViewById(R.id.parent);
        nameView =(TextView) itemView.findViewById(R.id.name);

        idView =(TextView) itemView.findViewById(R.id.id);
    }
}public void setOnItemClickListener(OnAutherClickListener listener) {
        this.listener = listener;
        }


/**
 * Receives the tapped row view, its bean, and the position captured when the row was last bound.
 */
public interface OnAutherClickListener {
    void onItemClick(View itemView, AutherBean item, int pos);
}

}
