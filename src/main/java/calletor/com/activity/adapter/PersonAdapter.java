/*
 * Lists personbean entries as single text rows, reusing the niandaiadpter layout and its niandai
 * text view to show getNames. Each row is built once per position and cached, so later calls
 * return it unchanged.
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
import calletor.com.activity.bean.personbean;

public class PersonAdapter extends ArrayAdapter<personbean> {

    private Map<Integer,View> viewCache = new HashMap<Integer,View>();
    public PersonAdapter(Activity context, List<personbean> objects) {
        super(context, 0, objects);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A cache hit skips inflation and binding entirely; convertView is never used.
        View view = viewCache.get(position);

        if (view == null) {
            view = ((Activity) getContext()).getLayoutInflater().inflate(
                    R.layout.niandaiadpter, null);
            personbean personyearbean = getItem(position);

            TextView niandai = (TextView) view.findViewById(R.id.niandai);

            niandai.setText(personyearbean.getNames());

            viewCache.put(position, view);
        }
        return view;

    }
}
