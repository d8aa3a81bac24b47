/*
 * Builds list rows for keybean items, each with a title, a source line and a remote image loaded
 * through xUtils. Rows are created once per position and cached in a map; getView returns the
 * cached row on later calls, so binding and the image request happen only the first time a
 * position is shown.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.keybean;

public class KeyAdapter extends ArrayAdapter<keybean> {
    String placeholder ="";
    private Map<Integer,View> viewCache;
    public KeyAdapter(Activity context, List<keybean> objects) {
        super(context, 0, objects);
        viewCache = new HashMap<Integer,View>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);
        TextView biaoti;TextView laiyuan;
        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.getdataadpter, null);
            keybean keybean = getItem(position);
            biaoti = (TextView) view.findViewById(R.id.biaoti);
            laiyuan=(TextView) view.findViewById(R.id.laiyuan);
            ImageView img = (ImageView) view.findViewById(R.id.imv);

            // A null title leaves the layout's default text in place instead of setting null on
            // the view.
            if(keybean.getProductbiaoti()!=null)
            {
                biaoti.setText(keybean.getProductbiaoti());
            }
            laiyuan.setText(keybean.getLaiyuan());

            // getProductimg is appended to a fixed host prefix, so it is expected to be a relative
            // path; by Java string concatenation a null path becomes the text "null" in the URL.
            String imgurl="https://dict.site.example/"+keybean.getProductimg();
            //开始绑定
            org.xutils.image.ImageOptions imageOptions = new org.xutils.image.ImageOptions.Builder()
                    .setCrop(false)
                    .setCircular(false)
                    .setUseMemCache(true)

                    .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                    .build();
            x.image().bind(img, imgurl, imageOptions);



            viewCache.put(position, view);
        }
        return view;
    }
}
