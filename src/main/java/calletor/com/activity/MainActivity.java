/*
 * Builds the home screen in code as a vertical column of buttons, one per entry, each of which
 * starts its screen. LABELS and SCREENS are read in step by index, so the label at i opens the
 * class at i.
 */
package calletor.com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The main screen: one entry for each part of the app.
 */
public class MainActivity extends SecureActivity {
    private static final String[] LABELS = {"查字", "篆刻", "碑帖", "集字", "我的"};
    /**
     * Must have at least as many entries as LABELS, in the same order, since the loop runs over
     * LABELS.length and indexes this array with the same i.
     */
    private static final Class<?>[] SCREENS = {myfirst.class, ZkActivity.class, betiemain.class,
            setword.class, mytwo.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout entries = new LinearLayout(this);
        entries.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so that each click listener captures its own button's
            // class and not the changing loop index.
            final Class<?> screen = SCREENS[i];
            Button entry = new Button(this);
            entry.setText(LABELS[i]);
            entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, screen));
                }
            });
            entries.addView(entry);
        }
        setContentView(entries);
    }
}
