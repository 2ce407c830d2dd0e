/*
 * Decodes a raw GIF into a Movie and picks each frame from the uptime elapsed since playback
 * started. mMovieStart and mCurrentTime hold the position. onDraw advances it while not paused,
 * and setPaused(false) moves the start back so playback resumes at the frozen frame. Each unpaused
 * draw invalidates again, which keeps the animation going.
 */
package com.example.wk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF raw resource; with setEndpauce(true) it stops on the last frame. */
public class GifView extends View {

	private Movie mMovie;
	private long mMovieStart;
	private int mCurrentTime;
	private boolean mPaused;
	private boolean mEndpauce;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Movie frames do not render on hardware-accelerated canvases, so the view draws on a
		// software layer.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public void setMovieResource(int id) {
		mMovie = Movie.decodeStream(getResources().openRawResource(id));
		mMovieStart = 0;
		mCurrentTime = 0;
		requestLayout();
		invalidate();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;
		if (!paused) {
			// Paused at 300 ms and resumed at uptime 5000, the start becomes 4700, so the next
			// draw continues at 300.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentTime;
		}
		invalidate();
	}

	public void setEndpauce(boolean endpauce) {
		mEndpauce = endpauce;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
					resolveSize(mMovie.height(), heightMeasureSpec));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			return;
		}
		// A GIF reporting zero duration counts as one second long, which also keeps the modulo
		// below from dividing by zero.
		int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
		if (!mPaused) {
			long now = SystemClock.uptimeMillis();
			if (mMovieStart == 0) {
				mMovieStart = now;
			}
			mCurrentTime = (int) (now - mMovieStart);
			// With duration 800 and 1900 ms elapsed, time loops to 300. With endpauce set, it
			// stops at 799, the last valid time.
			if (mEndpauce && mCurrentTime >= duration) {
				mCurrentTime = duration - 1;
				mPaused = true;
			} else {
				mCurrentTime = mCurrentTime % duration;
			}
		}
		mMovie.setTime(mCurrentTime);
		canvas.save();
		canvas.scale((float) getWidth() / mMovie.width(), (float) getHeight() / mMovie.height());
		mMovie.draw(canvas, 0, 0);
		canvas.restore();
		if (!mPaused) {
			invalidate();
		}
	}
}
