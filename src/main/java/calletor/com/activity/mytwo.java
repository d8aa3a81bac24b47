/*
 * Shows the mytwo layout via xUtils' @ContentView, adding no behavior.
 */
package calletor.com.activity;

import org.xutils.view.annotation.ContentView;

import calletor.com.R;

@ContentView(R.layout.mytwo)
public class mytwo extends SecureActivity {
}
