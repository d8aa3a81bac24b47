/*
 * Scrolls after a page is appended, unless the page is 0: with 15 rows before and 5 added,
 * items.size() is 20 and it targets 20 - 5 + 1 = 16.
 */
package calletor.com.activity;

import java.util.List;

class AppendScrollRunnable implements Runnable {
    final AppendPageCallback callback;
    final List list;

    AppendScrollRunnable(AppendPageCallback callback, List list) {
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
