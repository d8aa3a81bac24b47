/*
 * Shows each beitieyearbean as a single text row holding its getNiandai value. Each row view is
 * inflated and filled once per position and kept in a map, so later getView calls for that
 * position return the same view without binding it again.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calletor.com.R;
import calletor.com.activity.bean.beitieyearbean;

public class DecadeAdapter extends ArrayAdapter<beitieyearbean> {

    /**
     * Keyed by adapter position and never cleared, so a row keeps the text from its first bind
     * even if the item changes later.
     */
    private Map<Integer,View> viewCache = new HashMap<Integer,View>();
    public DecadeAdapter(Activity context, List<beitieyearbean> objects) {
        super(context, 0, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = viewCache.get(position);

        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.niandaiadpter, null);
            beitieyearbean beitieyearbean = getItem(position);

            TextView niandai = (TextView) view.findViewById(R.id.niandai);

            niandai.setText(beitieyearbean.getNiandai());

            viewCache.put(position, view);
        }
        return view;

    }
}
