/*
 * Draws one dot per page of the attached ViewPager as a centred row, with the current page filled
 * white and the others drawn as grey rings. It redraws whenever the pager selects a page. Until
 * setViewPager is called the page count is 0 and nothing is drawn.
 */
package calletor.com.activity.picview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, with the current page's dot filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private static final float RADIUS = 8;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;

    public CirclePageIndicator(Context context) {
        super(context);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    private int getPageCount() {
        // Returns 0 without a pager or an adapter, so onDraw's loop never runs and viewPager is
        // never touched while null.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        float step = RADIUS * 3;
        // Centres the row with dots 24 px apart. For a width of 200 and 3 pages, x = (200 − 48) /
        // 2 = 76, which puts the centres at 76, 100 and 124.
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            boolean current = i == viewPager.getCurrentItem();
            paint.setColor(current ? Color.WHITE : Color.GRAY);
            paint.setStyle(current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, RADIUS, paint);
        }
    }
}
