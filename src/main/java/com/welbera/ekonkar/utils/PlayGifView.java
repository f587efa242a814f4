package com.welbera.ekonkar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that plays a GIF drawable set with setImageResource. A resource that does not
 * decode as a Movie is drawn as a plain image.
 */
public class PlayGifView extends ImageView {
    private Movie mMovie;
    private int mMovieResourceId;
    private long mMovieStart;

    public PlayGifView(Context context) {
        super(context);
        // Movie frames are drawn in software.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public void setImageResource(int resId) {
        // The drawable also sizes the view and is what shows when no Movie decodes.
        super.setImageResource(resId);
        mMovieResourceId = resId;
        mMovie = Movie.decodeStream(getResources().openRawResource(mMovieResourceId));
        mMovieStart = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null || mMovie.width() <= 0 || mMovie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // Fitted and centred in the view.
        float scale = Math.min(getWidth() / (float) mMovie.width(), getHeight() / (float) mMovie.height());
        canvas.save();
        canvas.translate((getWidth() - mMovie.width() * scale) / 2f, (getHeight() - mMovie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
        if (getVisibility() == View.VISIBLE) {
            invalidate();
        }
    }
}
