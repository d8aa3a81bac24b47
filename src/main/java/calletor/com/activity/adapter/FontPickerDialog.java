/*
 * Bottom sheet at 40% of screen height that lists five calligraphy styles and lets the user pick
 * one. Tapping a row stores its index, writes the style name into the caller's button label, and
 * closes the sheet. The close and go buttons only close it. The caller reads the choice back
 * through getSelectedIndex once the sheet is gone.
 */
package calletor.com.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import calletor.com.R;

public class FontPickerDialog extends BaseBottomSheetDialog {
/**
 * Starts as the caller's value and changes only when a row is tapped, so closing without a tap
 * keeps it.
 */
int selectedIndex;
/**
 * Button owned by the caller, whose text is rewritten to show the choice.
 */
Button button;
    public FontPickerDialog(@NonNull Activity context,int selectedIndex,Button button) {
        super(context);
        this.selectedIndex=selectedIndex;
        this.button=button;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bottom_sheet_test;
    }

    @Override
    public float getHeightRatio() {
        return 0.4f;
    }

    @Override
    public void initView(View view) {
       final FontListAdapter adapter = new FontListAdapter(activity);

        ListView listView = view.findViewById(R.id.bs_test_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            selectedIndex=position;
            // The cases follow FONT_NAMES order, so tapping row 2 (楷书, regular script) labels the
            // button "选择字体(楷书)". The default branch runs only if the list grows past five names.
            switch (position){
                case 0:
                 button.setText("选择字体(草书)");
                    break;
                case 1:
                    button.setText("选择字体(行书)");
                    break;
                case 2:
                    button.setText("选择字体(楷书)");
                    break;
                case 3:
                    button.setText("选择字体(隶书)");
                    break;
                case 4:
                    button.setText("选择字体(篆书)");
                    break;
                default:
                    button.setText("选择字体");
                    break;

            }

                dismiss();
            }
        });

        View closeView = view.findViewById(R.id.bs_test_close);
        Button goButton = view.findViewById(R.id.bs_test_go);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Like the close view, this button only dismisses; the index was already stored when a row
        // was tapped.
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns the last tapped position, or the constructor value if nothing was tapped.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Static, so it holds no reference to the dialog; its rows come only from the fixed FONT_NAMES
     * array.
     */
    public static class FontListAdapter extends BaseAdapter {
        private static final String[] FONT_NAMES = {
                "草书",
                "行书",
                "楷书",
                "隶书",
                "篆书",
        };

        private Context context;

        public FontListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return FONT_NAMES.length;
        }

        @Override
        public Object getItem(int position) {
            return FONT_NAMES[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since the array never changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row when one is offered and keeps its holder in the view tag, so
            // findViewById runs once per inflated row.
            if (convertView == null) {
                // Inflated without a parent, so the root layout params from list_item_test are not
                // applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_test, null);
                holder = new ViewHolder();
                holder.nameView = convertView.findViewById(R.id.list_item_demo_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameView.setText(FONT_NAMES[position]);

            return convertView;
        }
        private static class ViewHolder {
            TextView nameView;
        }
    }
}
