/*
 * Shows one rubbing's details in the beitieadpter layout, filled from the Serializable extra.
 */
package calletor.com.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import calletor.com.R;
import calletor.com.activity.bean.betiebean;

/**
 * One rubbing, the "bb" extra: its title, its author and its image.
 */
public class beitiealldetail extends SecureActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beitieadpter);
        // The "bb" extra must hold a betiebean whose imgurl is set, since replace is called on it.
        betiebean item = (betiebean) getIntent().getSerializableExtra("bb");
        ((TextView) findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.name)).setText("作者:" + item.getNames());
        // Stored paths may carry the host or not, as in PostAdapter.
        String imgurl = "https://dict.site.example/" + item.getImgurl().replace("https://dict.site.example/", "");
        // Stripping the host and then prefixing it maps "a/b.jpg" and the same path with the host
        // in front to one full URL, so the host is never doubled.
        ImageLoader.getInstance().displayImage(imgurl, (ImageView) findViewById(R.id.imv));
    }
}
