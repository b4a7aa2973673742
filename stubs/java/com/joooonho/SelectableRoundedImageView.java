// Stand-in for com.joooonho.SelectableRoundedImageView (an ImageView with per-corner radii),
// which no registry serves here. It keeps the members the app calls; corners are clipped with an
// outline when a radius is set.
package com.joooonho;

import android.content.Context;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

public class SelectableRoundedImageView extends ImageView {

    private float mRadiusPx;

    public SelectableRoundedImageView(Context context) {
        super(context);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 四个角的圆角半径（dp）。这里按四角中的最大值统一裁剪。 */
    public void setCornerRadiiDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float dp = Math.max(Math.max(leftTop, rightTop), Math.max(leftBottom, rightBottom));
        mRadiusPx = dp * getResources().getDisplayMetrics().density;
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadiusPx);
            }
        });
        setClipToOutline(mRadiusPx > 0);
        invalidate();
    }
}
