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

/**
 * One view is inflated per position and cached, and convertView is ignored, so a row keeps its
 * first content.
 */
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

            // Titles over 12 characters become their first 10 plus "...", so a 15-character title
            // shows as 13. Names over 10 characters keep their first 8 plus "...".
            if(biaoti.length()>12)
            {
                biaoti=biaoti.substring(0,10)+"...";
            }
            if(names.length()>10)
            {
                names=names.substring(0,8)+"...";
            }

            title.setText(biaoti);
            name.setText("作者:"+names);
            ImageView img = (ImageView) view.findViewById(R.id.imv);
            b.c.a.b.c.b_2 builder = new b.c.a.b.c.b_2();
            builder.v(true);
            builder.t(Bitmap.Config.RGB_565);
            builder.w(true);
            builder.A(b.c.a.b.j.d.IN_SAMPLE_POWER_OF_2);
            builder.B(false);
            builder.z(new b.c.a.b.l.c(100));
            builder.z(new b.c.a.b.l.b_2(100));
            b.c.a.b.c options=builder.u();
            String imgurl=betiebean.getImgurl();
            // The host is removed and then added back, so the URL ends up with one host whether it
            // was stored absolute or relative.
            imgurl=imgurl.replace("https://dict.site.example/","");
            imgurl="https://dict.site.example/"+imgurl;
            b.c.a.b.d.k().f(imgurl, img, options);
            viewCache.put(position, view);
        }
        return view;

    }
}
