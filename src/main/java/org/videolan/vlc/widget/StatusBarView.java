/*
 * A view that takes the full width offered by its parent and the height of the system status bar,
 * painting itself gray on systems older than Android M.
 */
package org.videolan.vlc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.talrivan.audioplayer.R;

public class StatusBarView extends View {
    private boolean drawBackground;

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray resourceAttributes = context.obtainStyledAttributes(attrs, R.styleable.StatusBarView);
        // drawBackground defaults to true, so the background is drawn unless disabled.
        drawBackground = resourceAttributes.getBoolean(R.styleable.StatusBarView_drawBackground, true);
        resourceAttributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Gray is applied only when the attribute allows it and the device runs below API 23; on
        // newer systems the view keeps whatever background the layout gives it.
        if (drawBackground && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            setBackgroundColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec's mode is ignored, so an AT_MOST limit is filled completely.
        final int width = MeasureSpec.getSize(widthMeasureSpec);

        final Context ctx = getContext();
        // the view is always as tall as the system status bar
        final int statusBarHeightResourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        int height = ctx.getResources().getDimensionPixelOffset(statusBarHeightResourceId);

        setMeasuredDimension(width, height);
    }
}
