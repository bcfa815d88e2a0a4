/*
 * Backs a grid with one extra fixed cell in front of one cell per GIF_Modal. getCount, getItem and
 * getView all shift positions by one. thumb is read directly by position, so it needs at least
 * size + 1 entries.
 */
package edge.lighting.rounded.corner.notification.lighting.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import edge.lighting.rounded.corner.notification.lighting.Model.GIF_Modal;
import edge.lighting.rounded.corner.notification.lighting.R;

import java.util.ArrayList;

/**
 * Grid of the fetched themes behind one leading entry, the device thumb. Position i from 1 shows
 * thumb[i] for list item i - 1, the mapping Theme_Fragment's click handler uses.
 */
public class ThemesGridAdapter extends BaseAdapter {
    Context context;
    ArrayList<GIF_Modal> arrCardCount;
    int[] thumb;

    public ThemesGridAdapter(Context context, ArrayList<GIF_Modal> arrCardCount, int[] thumb) {
        this.context = context;
        this.arrCardCount = arrCardCount;
        this.thumb = thumb;
    }

    @Override
    public int getCount() {
        // With 3 themes the grid has 4 cells.
        return arrCardCount.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Position 0 yields null, so callers must check for it before using the item.
        return position == 0 ? null : arrCardCount.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled cell is reused when one is given, but its child views are looked up again
            // on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false);
        }
        ImageView img_thumb = convertView.findViewById(R.id.img_thumb);
        TextView txt_gif_name = convertView.findViewById(R.id.txt_gif_name);
        // Throws if thumb is shorter than getCount().
        img_thumb.setImageResource(thumb[position]);
        txt_gif_name.setText(position == 0 ? "Device" : arrCardCount.get(position - 1).getGif_name());
        return convertView;
    }
}
