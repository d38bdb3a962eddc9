/*
 * Builds GPUImage filters: createFilterForType maps a FilterType to a preset filter, and getFilter
 * turns a strip index into a filter and hands it to the listener on the calling thread. Indices 17
 * to 20 reuse createFilterForType. Any index outside 1 to 20, including 0 and negatives, falls to
 * a plain GPUImageFilter that passes the image through unchanged.
 */
package app.core.camera;

import android.content.Context;
import android.graphics.PointF;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorBalanceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLevelsFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVibranceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The app's filter factory over GPUImage. Each index of the camera's filter strip gets a filter of
 * its own class, since the camera ignores a filter of the class already active.
 */
public class FilterTools {
    /**
     * getFilter reaches only MONOCHROME, VIGNETTE, GRAYSCALE and SEPIA; WHITE_BALANCE comes only
     * from a direct call to createFilterForType.
     */
    public enum FilterType { WHITE_BALANCE, MONOCHROME, VIGNETTE, GRAYSCALE, SEPIA }

    /**
     * getFilter calls this once, synchronously, before it returns.
     */
    public interface FilterListener {
        void onFilterReady(GPUImageFilter filter);
    }

    /**
     * No branch uses the context. SEPIA, and any type without a case of its own, falls to default
     * and gets a sepia filter.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case WHITE_BALANCE: return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
            case MONOCHROME: return new GPUImageMonochromeFilter();
            // A black vignette centred at the middle of the texture, with its fade running from
            // 0.3 to 0.75.
            case VIGNETTE: return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[] { 0f, 0f, 0f }, 0.3f, 0.75f);
            case GRAYSCALE: return new GPUImageGrayscaleFilter();
            default: return new GPUImageSepiaToneFilter();
        }
    }

    /** Index 0 is no filter, 1 to 16 the named looks (1977 to XPROLL), 17 to 20 the types above. */
    public void getFilter(int index, Context context, FilterListener listener) {
        // Every call makes a new filter object, so two calls with the same index never return the
        // same instance.
        listener.onFilterReady(filterAt(index, context));
    }

    private GPUImageFilter filterAt(int index, Context context) {
        switch (index) {
            case 1: return new GPUImageRGBFilter(1.1f, 0.95f, 1.05f);
            case 2: return new GPUImageBrightnessFilter(0.1f);
            case 3: return new GPUImageContrastFilter(1.4f);
            case 4: return new GPUImageGammaFilter(1.3f);
            case 5: return new GPUImageVibranceFilter(0.6f);
            case 6:
                // The midtones lose some red and gain some blue, and green is unchanged.
                GPUImageColorBalanceFilter hudson = new GPUImageColorBalanceFilter();
                hudson.setMidtones(new float[] { -0.1f, 0f, 0.15f });
                return hudson;
            // Saturation 0 removes all colour and leaves a grey picture.
            case 7: return new GPUImageSaturationFilter(0f);
            case 8:
                GPUImageLevelsFilter lomo = new GPUImageLevelsFilter();
                // setMin(min, mid, max) applies to all channels: inputs below 0.1 go to black and
                // inputs above 0.9 go to white, and the tones between are stretched.
                lomo.setMin(0.1f, 1.0f, 0.9f);
                return lomo;
            // At intensity 1.0 the matrix diagonal scales red by 1.1 and blue by 0.8 and leaves
            // green and alpha as they are.
            case 9: return new GPUImageColorMatrixFilter(1.0f, new float[] {
                    1.1f, 0f, 0f, 0f,
                    0f, 1.0f, 0f, 0f,
                    0f, 0f, 0.8f, 0f,
                    0f, 0f, 0f, 1f });
            case 10: return new GPUImageExposureFilter(0.2f);
            case 11: return new GPUImageHighlightShadowFilter(0.4f, 1.0f);
            case 12: return new GPUImageHazeFilter(0.1f, 0.0f);
            case 13: return new GPUImageHueFilter(340f);
            case 14: return new GPUImageFalseColorFilter(0.3f, 0.1f, 0.05f, 1.0f, 0.85f, 0.6f);
            case 15: return new GPUImageSharpenFilter(0.5f);
            case 16:
                GPUImageToneCurveFilter xpro = new GPUImageToneCurveFilter();
                // The curve through (0.25, 0.15) and (0.75, 0.85) darkens shadows and lifts
                // highlights in an S-shape that raises contrast. The end points keep black and
                // white fixed.
                xpro.setRgbCompositeControlPoints(new PointF[] {
                        new PointF(0f, 0f), new PointF(0.25f, 0.15f), new PointF(0.75f, 0.85f), new PointF(1f, 1f) });
                return xpro;
            case 17: return createFilterForType(context, FilterType.MONOCHROME);
            case 18: return createFilterForType(context, FilterType.VIGNETTE);
            case 19: return createFilterForType(context, FilterType.GRAYSCALE);
            case 20: return createFilterForType(context, FilterType.SEPIA);
            default: return new GPUImageFilter();
        }
    }
}
