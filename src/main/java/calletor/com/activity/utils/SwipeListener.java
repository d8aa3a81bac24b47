/*
 * Event listener that receives a ZoomListView.Action through its single method OnAction.
 */
package calletor.com.activity.utils;

import java.util.EventListener;

public interface SwipeListener extends EventListener {
    void OnAction(ZoomListView.Action action);
}
