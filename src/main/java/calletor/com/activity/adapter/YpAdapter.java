/*
 * Builds rows for Ypbean items with a title, an author block and an image loaded through xUtils,
 * and the source line is hidden in every row. Each row is inflated and bound once per position,
 * then served from a map on later calls.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.Ypbean;

public class YpAdapter extends ArrayAdapter<Ypbean> {
    String placeholder ="";
    private Map<Integer,View> viewCache;
    public YpAdapter(Activity context, List<Ypbean> objects) {
        super(context, 0, objects);
        viewCache = new HashMap<Integer,View>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);
        TextView biaoti;TextView laiyuan;TextView name;LinearLayout als;
        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.ypadapter, null);
            Ypbean Ypbean = getItem(position);
            biaoti = (TextView) view.findViewById(R.id.biaoti);
            laiyuan=(TextView) view.findViewById(R.id.laiyuan);
            name=(TextView) view.findViewById(R.id.name);
            als=(LinearLayout) view.findViewById(R.id.als);
            ImageView img = (ImageView) view.findViewById(R.id.imv);
            laiyuan.setVisibility(View.GONE);
            biaoti.setText(Ypbean.title);
            name.setText(Ypbean.author);
            // The author block is hidden when author is empty or the literal text "null"; author
            // must not be null, since equals is called on it.
            if(Ypbean.author.equals("")||Ypbean.author.equals("null"))
            {
                als.setVisibility(View.GONE);
            }else
            {
                als.setVisibility(View.VISIBLE);
            }
            // img is joined to a fixed host prefix, so it is expected to be a relative path; the
            // options keep the whole image uncropped and fitted inside the view.
            String imgurl="https://dict.site.example/"+Ypbean.img;
            //开始绑定
            ImageOptions imageOptions = new ImageOptions.Builder()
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
