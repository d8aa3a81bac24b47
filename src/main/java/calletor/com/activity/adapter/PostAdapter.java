/*
 * Produces rows for betiebean posts showing a shortened title, an author line and an image loaded
 * through Universal Image Loader. Rows are built once per position and kept in a map, so the
 * shortening and the image request run only on the first getView for a position.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calletor.com.R;
import calletor.com.activity.bean.betiebean;

public class PostAdapter extends ArrayAdapter<betiebean> {
    String placeholder ="";

    private Map<Integer,View> viewCache = new HashMap<Integer,View>();
    public PostAdapter(Activity context, List<betiebean> objects) {
        super(context, 0, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);

        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.beitieadpter, null);
            betiebean betiebean = getItem(position);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView name=(TextView) view.findViewById(R.id.name);
            String biaoti=betiebean.getTitle();
            String names=betiebean.getNames();

            // Titles over 12 characters keep their first 10 plus "..."; a 13-character title
            // becomes 10 characters and "...", while a 12-character one is shown whole.
            if(biaoti.length()>12)
            {
                biaoti=biaoti.substring(0,10)+"...";
            }
            // Names follow the same pattern with limits 10 and 8: an 11-character name shows its
            // first 8 characters and "...".
            if(names.length()>10)
            {
                names=names.substring(0,8)+"...";
            }

            title.setText(biaoti);
            name.setText("作者:"+names);
            ImageView img = (ImageView) view.findViewById(R.id.imv);
            com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();
            builder.cacheInMemory(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.cacheOnDisk(true);
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2);
            builder.resetViewBeforeLoading(false);
            builder.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer(100));
            // Both displayer calls set the same builder option, so the later fade-in displayer is
            // the one in the built options.
            builder.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100));
            com.nostra13.universalimageloader.core.DisplayImageOptions options=builder.build();
            String imgurl=betiebean.getImgurl();
            // Stripping the host prefix and adding it back makes absolute and relative paths end
            // up as the same URL; replace removes every occurrence, not only a leading one.
            imgurl=imgurl.replace("https://dict.site.example/","");
            imgurl="https://dict.site.example/"+imgurl;
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imgurl, img, options);
            viewCache.put(position, view);
        }
        return view;

    }
}
