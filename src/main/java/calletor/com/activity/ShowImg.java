/*
 * Shows one image, fitted to the screen, through the shared ImageLoader.
 */
package calletor.com.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the image at the "path" extra, a URL or a file path.
 */
public class ShowImg extends SecureActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        String path = getIntent().getStringExtra("path");
        ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, imageView);
    }
}
