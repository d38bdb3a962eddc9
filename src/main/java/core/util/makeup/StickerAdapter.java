/*
 * Builds each row as a bare, fixed-size ImageView. The int at each position is bound as a drawable
 * resource id or as an ARGB colour, chosen once for the whole list by the drawables flag. The
 * items array is read at bind time and its length is the item count. Swapping the array and
 * notifying the adapter therefore changes what is shown.
 */
package core.util.makeup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list of square items, 64dp each: the drawables in items as thumbnails when
 * drawables is true, else the colours in items as swatches.
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public int[] items;
    public boolean drawables;

    public StickerAdapter(Context context, int[] items, boolean drawables) {
        this.context = context;
        this.items = items;
        this.drawables = drawables;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView item = new ImageView(context);
        // Converts 64dp to pixels using the screen density, then truncates: at density 2.0 that is
        // a 128px square, and at 1.5 it is 96px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        item.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An anonymous subclass is needed because ViewHolder is abstract. Nothing is cached in it;
        // onBindViewHolder reads the ImageView back from itemView.
        return new RecyclerView.ViewHolder(item) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // When the flag is false, the int is used as the colour itself; for example 0xFF00FF00
        // fills the square green.
        if (drawables) {
            ((ImageView) holder.itemView).setImageResource(items[position]);
        } else {
            ((ImageView) holder.itemView).setImageDrawable(new ColorDrawable(items[position]));
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
