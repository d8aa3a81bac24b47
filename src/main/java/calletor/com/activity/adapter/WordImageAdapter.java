/*
 * Lays out each list entry, itself a list of imgbean cells, as a horizontal row of tiles built in
 * code, each tile stacking a remote image over an optional caption. Tapping a tile's image whose
 * path is not blank sends a message to the supplied Handler with a wordbean holding that path, the
 * row position and the cell's fenlei value. Rows are created once per position and cached, so the
 * views and click listeners built on first display are reused afterwards.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calletor.com.R;
import calletor.com.activity.bean.imgbean;
import calletor.com.activity.bean.wordbean;

public class WordImageAdapter extends ArrayAdapter<List<imgbean>> {
    Context context;
    Handler handler;
    private Map<Integer,View> viewCache;
    /**
     * The context is kept for building tile views in code, and the handler receives the click
     * messages.
     */
    public WordImageAdapter(Context context,int resource, List<List<imgbean>> objects,Handler handler) {
        super(context, resource, objects);
        viewCache = new HashMap<Integer,View>();

        this.context=context;
        this.handler=handler;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);

        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.setwordadpter, null);
            List<imgbean> cells = getItem(position);

            LinearLayout ls=(LinearLayout)view.findViewById(R.id.ls);
            // Rows with five or fewer cells are centered and use fixed 260-by-260 tiles; wider
            // rows also give each tile weight 1, so the layout spreads the row's width among them.
            if(cells.size()<=5)
            {
                ls.setGravity(Gravity.CENTER);
            };
            for (int i = 0; i < cells.size(); i++)
            {
                LinearLayout itemLayout=new LinearLayout(context);
                LinearLayout.LayoutParams layoutParams;
                if(cells.size()>5)
                {
                    layoutParams=new LinearLayout.LayoutParams(260,260,1);
                }else
                {
                    layoutParams=new LinearLayout.LayoutParams(260, 260);
                }
                itemLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
                itemLayout.setLayoutParams(layoutParams);
                itemLayout.setOrientation(LinearLayout.VERTICAL);
                // Final so the click listener created below can capture this cell's values.
                final String imgurl=cells.get(i).getImg();
                final String fenlei=cells.get(i).getFenlei();
                String urlimg="https://dict.site.example/"+imgurl;


               final ImageView iv =new ImageView(context);
                LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(260,260,1);
                layoutParams1.gravity=Gravity.CENTER_HORIZONTAL;
                iv.setLayoutParams(layoutParams1);
                iv.setAdjustViewBounds(true);

                itemLayout.addView(iv);

                TextView textView=new TextView(context);
                // The caption spans the tile's width at height 50, with a bottom margin of 20,
                // under the image.
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 50);
                textView.setBackgroundColor(Color.parseColor("#eeeeee"));
                linearParams.gravity=Gravity.CENTER_HORIZONTAL;
                linearParams.bottomMargin=20;
                textView.setLayoutParams(linearParams);



                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                itemLayout.addView(textView);

                String Productbiaoti=cells.get(i).getProductbiaoti();
                // A null caption or the literal string "false" leaves the caption empty.
                if(Productbiaoti!=null&&!Productbiaoti.equals("false"))
                {
                    textView.setText(Productbiaoti);
                }


                ls.addView(itemLayout);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Null or blank paths send nothing; otherwise the message uses what code
                        // 111, and the position sent is the row index as a string, so the cell is
                        // told apart only by its image path and fenlei.
                        if(imgurl!=null&&!imgurl.trim().isEmpty()) {
                            wordbean wordbean = new wordbean();
                            wordbean.setImg(imgurl);
                            wordbean.setPosition("" + position);
                            wordbean.setFenlei(fenlei);
                            handler.sendMessage(handler.obtainMessage(111, wordbean));
                        }

                    }
                });

                com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
                builder.showImageOnFail(R.drawable.btn_normal);
                builder.cacheInMemory(true);
                builder.bitmapConfig(Bitmap.Config.RGB_565);

                // The image view is cleared before each request, and the btn_normal drawable is
                // shown if loading fails.
                builder.resetViewBeforeLoading(true);
                builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(50));
                // The fade-in displayer replaces the rounded one set just before, since both calls
                // set the same option.
                builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
                com.nostra13.universalimageloader.core.DisplayImageOptions options=builder.build();
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(urlimg,iv,options);
            }

            viewCache.put(position, view);
        }
        return view;
    }

}
