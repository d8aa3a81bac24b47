/*
 * Scrolls after an appended page, reading items.size() when it runs: for page 0 it does nothing,
 * otherwise with 20 old rows and 10 new it targets 30 - 10 + 1 = 21.
 */
package calletor.com.activity;

import java.util.List;

class AppendListScrollRunnable implements Runnable {
    final AppendListCallback callback;
    final List list;

    AppendListScrollRunnable(AppendListCallback callback, List list) {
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
