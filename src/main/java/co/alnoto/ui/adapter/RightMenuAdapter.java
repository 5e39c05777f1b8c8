/*
 * Shows an array of NamedCount entries as menu rows, each with an icon and a title taken from the
 * entry.
 */
package co.alnoto.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import co.alnoto.R;
import co.alnoto.model.NamedCount;

public class RightMenuAdapter extends ArrayAdapter<NamedCount> {
    public RightMenuAdapter(Context context, NamedCount[] values) {
        super(context, 0, values);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when given; right_menu_row is inflated only when there is none.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.right_menu_row, null);
        }

        ((ImageView) convertView.findViewById(R.id.row_icon)).setImageResource(getItem(position).count);

        ((TextView) convertView.findViewById(R.id.row_title)).setText(getItem(position).name);
        return convertView;
    }
}
