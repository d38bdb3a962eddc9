/*
 * Sits on a RecyclerView and sees touches before its children do. A GestureDetector decides when a
 * lifted finger was a single tap. At that moment the child under the touch point and its adapter
 * position go to the listener. No event is ever consumed, so scrolling and the children's own
 * handling carry on as before.
 */
package core.util.makeup;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports a single tap on a list item to its listener, with the item's position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public GestureDetector gestureDetector;
    public OnItemClickListener listener;

    public RecyclerTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true is what makes the detector's onTouchEvent report true on the
                // ACTION_UP of a tap; other gestures leave it false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit, the detector is only fed events that land over a child. A
        // tap in the gaps between items reports nothing.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false never claims the gesture, so this class's onTouchEvent is never called.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
}
