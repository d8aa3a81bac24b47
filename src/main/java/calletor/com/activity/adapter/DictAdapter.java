/*
 * Shows dsbean entries in a RecyclerView, one key_items row each. A row holds an image that xUtils
 * loads from a fixed address prefix plus the bean's file_path, the author behind a fixed label,
 * the publisher and the version. Taps go to the single OnDictClickListener registered with
 * setOnItemClickListener, with the bean and its position. The list passed to the constructor is
 * used by reference, so the caller updates it in place and notifies the adapter.
 */
package calletor.com.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.dsbean;

public class DictAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnDictClickListener listener;
    /**
     * Replaced on every bind with the same settings: GIFs are not skipped, images are scaled with
     * FIT_CENTER, and the memory cache is used.
     */
    ImageOptions imageOptions;
    private List<dsbean> items = new ArrayList<>();


    private boolean scrolling;

    public DictAdapter(Context context, List<dsbean> items){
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

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof DictViewHolder) {
            DictViewHolder historyViewHolder = (DictViewHolder) holder;
            imageOptions = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .setUseMemCache(true)
                    .build();
            final dsbean bean=  items.get(position);
            // The stored file_path is relative. It is appended to the fixed prefix here, and bind
            // loads the result into the row's ImageView with the options above.
            x.image().bind(historyViewHolder.imageView,"https://app.example/yinzhong/imgs/"+bean.file_path,imageOptions);
            historyViewHolder.authorView.setText("作者"+bean.author);
            historyViewHolder.publishView.setText(bean.publish);
           historyViewHolder.versionView.setText(bean.version);
            // The click handler is set again on each bind, so a recycled row reports the bean and
            // position it shows now.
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
        // attachToRoot is false, so the parent supplies layout params but RecyclerView attaches
        // the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.key_items, parent, false);
        return new DictViewHolder(itemView);
    }



    /**
     * Looks up the row's views once per inflated row, so binding does no findViewById.
     */
    public class DictViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView imageView;
        public TextView authorView;
        public TextView versionView;
        public TextView publishView;
        public DictViewHolder(View itemView) {
            super(itemView);
            container =(LinearLayout)itemView.findViewById(R.id.parent);
            imageView =(ImageView) itemView.findViewById(R.id.img);
            authorView=(TextView) itemView.findViewById(R.id.name);
            versionView =(TextView) itemView.findViewById(R.id.version);
            publishView=(TextView)itemView.findViewById(R.id.publish);
        }
    }public void setOnItemClickListener(OnDictClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the tapped row view, its bean, and the position captured when the row was last
     * bound.
     */
    public interface OnDictClickListener {
        void onItemClick(View itemView, dsbean item, int pos);
    }

}
