/*
 * Feeds keybean items to a RecyclerView as image tiles whose height is scaled from each item's
 * stored width and height, loading the images with xUtils. The adapter holds the caller's list
 * directly, so getItemCount and binding see changes made to that list. Clicks on a tile's parent
 * layout go to the listener set through setOnItemClickListener, along with the item and its
 * position.
 */
package calletor.com.activity.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.keybean;

public class KeyRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list reference; no copy is made.
     */
    private List<keybean> items = new ArrayList<>();

    public class KeyViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout parent;
        public ImageView image;
        public KeyViewHolder(View itemView) {
            super(itemView);
            parent =(LinearLayout) itemView.findViewById(R.id.parent);
            image = (ImageView) itemView.findViewById(R.id.img);
        }
    }

    private ItemClickListener listener;


    private boolean scrolling;

    /**
     * Rebuilt on every bind, so this holds whichever instance was built last.
     */
    ImageOptions options;

    public KeyRecyclerAdapter(Context context, List<keybean> data ){
        items = data;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // Registers a scroll listener on the given RecyclerView
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Each attach adds one more listener; every scroll state change resets scrolling to false.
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
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof KeyViewHolder){
            final KeyViewHolder viewHolder = (KeyViewHolder) holder;
            final keybean item = items.get(position);

            options = new ImageOptions.Builder()
                    .setIgnoreGif(false)
                    .setUseMemCache(true)
                    .build();

            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) viewHolder.image.getLayoutParams();
            // Multiplied before the division, so height 300 and width 400 give 600*260/400 = 390.
            // A width of 0 throws ArithmeticException.
            layoutParams.height= item.getHeight()*2*260/item.getWidth();
            // Weight and the computed height go onto the image's existing LinearLayout params,
            // which are then set again so the new size is applied.
            layoutParams.weight=260;
            viewHolder.image.setLayoutParams(layoutParams);
            x.image().bind(viewHolder.image, "https://site.example/"+item.getProductimg(), options);
            // The click handler captures this item and position, but reads the listener field only
            // at click time, so a listener set after binding still receives clicks.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(view,item,position);
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the layout params come from the
        // RecyclerView while the RecyclerView adds the view itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.key_item, parent, false);
        return new KeyViewHolder(view);
    }

    public  interface ItemClickListener{
        void onItemClick(View view, keybean data, int position);
    }

    public void setOnItemClickListener(ItemClickListener listener){
        this.listener = listener;
    }


}
