/*
 * Lists Ypbean entries, each row showing a title, an author line that is hidden when the author is
 * empty or the text "null", and an image loaded through xUtils from a path under the server's base
 * address. isWifi is a separate static check of the active network type.
 */
package calletor.com.activity.adpter;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

import calletor.com.R;
import calletor.com.activity.bean.Ypbean;

public class YpAdapter extends ArrayAdapter<Ypbean> {
    /**
     * Rows are cached by position and handed back on later calls, so convertView is never used and
     * each position is inflated only once.
     */
    private Map<Integer, View> viewMap = new HashMap<Integer, View>();
    TextView dssu;
    Activity activity;
    String flag;
    Context con;
    private long exitTime = 0;
    protected ImageLoader imageLoaders = ImageLoader.getInstance();//初期化
    String user = "";

    public YpAdapter(Activity context, List<Ypbean> users) {
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // A cached row is returned as it is, so if the item at a position changes, the old title,
        // author and image stay shown.
        View view = viewMap.get(position);
        if (view == null) {
            // Inflated with a null parent, so the layout parameters on the row's root are not
            // applied against the list.
            view = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.ypadapter, null);
            Ypbean user = getItem(position);
            TextView dssu = (TextView) view.findViewById(R.id.biaoti);
            TextView laiyuan = (TextView) view.findViewById(R.id.laiyuan);
            TextView name = (TextView) view.findViewById(R.id.name);
            LinearLayout auther1 = (LinearLayout) view.findViewById(R.id.als);
            ImageView imvs = (ImageView) view.findViewById(R.id.imv);
            laiyuan.setVisibility(View.GONE);
            dssu.setText(user.title);
            name.setText(user.author);
            System.out.println("result---author-->"+user.author);
            if(user.author.equals("")||user.author.equals("null")){
                auther1.setVisibility(View.GONE);
            }else{
                auther1.setVisibility(View.VISIBLE);
            }

            // user.img is appended to the base address as it stands, so an img of pic/1.jpg is
            // requested at that path under the server.
            String imgs = "http://app-server.example/" + user.img;
            // The options keep the whole image, uncropped and not circular, scale it to fit the
            // view, and allow the memory cache.
            ImageOptions imageOptionss = new ImageOptions.Builder().setCrop(false).setCircular(false).setUseMemCache(true).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
            x.image().bind(imvs, imgs, imageOptionss);
            viewMap.put(position, view);

        }
        return view;
    }
    /**
     * Returns true only when an active network exists and its type is Wi-Fi; with no active
     * network it returns false.
     */
    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}
