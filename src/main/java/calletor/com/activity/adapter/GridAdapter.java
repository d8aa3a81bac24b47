/*
 * Renders each zkbean as a grid cell showing its name field, building each cell view once per
 * position and reusing it from a map afterwards.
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
import calletor.com.activity.bean.zkbean;

public class GridAdapter extends ArrayAdapter<zkbean> {
    private Map<Integer,View> viewCache;
    public GridAdapter(Activity context, List<zkbean> objects) {
        super(context, 0, objects);
        viewCache = new HashMap<Integer,View>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored; a cached view for this position is returned as it is, so a name
        // changed after the first bind is not shown.
        View view = viewCache.get(position);

        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.griditem, null);
            zkbean zkbean = getItem(position);

            TextView name = (TextView) view.findViewById(R.id.name);


            name.setText(zkbean.name);
            viewCache.put(position, view);
        }
        return view;
    }
}
