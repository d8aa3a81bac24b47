/*
 * Runs once per process, before any screen. It sets up xUtils, which HttpClient's x.http() calls
 * need, and the shared ImageLoader, with default settings, which every displayImage call in the
 * screens needs.
 */
package calletor.com.activity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

/**
 * Starts xUtils and Universal Image Loader once for the whole app.
 */
public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
