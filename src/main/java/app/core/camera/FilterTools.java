package app.core.camera;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/** TODO */
public class FilterTools {
    public enum FilterType { WHITE_BALANCE, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA }

    public interface FilterListener {
        void onFilterReady(GPUImageFilter filter);
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) { return new GPUImageFilter(); }

    public void getFilter(int index, Context context, FilterListener listener) {
        listener.onFilterReady(new GPUImageFilter());
    }
}
