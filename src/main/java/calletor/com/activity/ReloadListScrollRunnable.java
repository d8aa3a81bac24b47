/*
 * Scrolls after a search response unless page is 0, which every search here sends; otherwise 12
 * rows with 4 just added gives 12 - 4 + 1 = 9.
 */
package calletor.com.activity;

import java.util.List;

class ReloadListScrollRunnable implements Runnable {
    final ReloadListCallback callback;
    final List list;

    ReloadListScrollRunnable(ReloadListCallback callback, List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run() {
        if (callback.page != 0){
            callback.fragment.listView.smoothScrollToPosition(callback.fragment.items.size() - list.size() + 1);
        }
    }
}
