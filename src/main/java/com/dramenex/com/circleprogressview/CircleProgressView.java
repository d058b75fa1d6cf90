/*
 * Draws a square ring view: a full background circle, then a progress arc from the top that spans
 * durationsecondscurrent out of mDurationSecondsMax. start() builds an ObjectAnimator that moves
 * durationsecondscurrent from its present value up to the max through the public setter, and each
 * set redraws the view. RegisterListener passes each animated value and the end to an
 * OnProgressListener, then starts the animator. pause and resume act on the animator stored by the
 * most recent start call, so they do nothing before one.
 */
package com.dramenex.com.circleprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleProgressView extends View {
    private final static int COLOR_CIRCLE_DEFAULT = 0x0FFFFFFF;

    private final static int COLOR_PROGRESS_DEFAULT = 0xFFF44336;
    private Paint mPaintCircle;
    private Paint mPaintProgress;
    private int mWidth;
    private int mHeight;
    private float mCenterX;
    private float mRadius;
    /**
     * Default stroke width, overridden by the c_strokeWidth attribute in init before both paints
     * are given it.
     */
    private float mStrokeWidth = 10;
    private int mColorCircle;
    private int mColorProgress;
    private RectF mRectF;
    /**
     * ObjectAnimator finds setDurationsecondscurrent from the property name
     * "durationsecondscurrent", so the setter name must keep matching that string.
     */
    private float durationsecondscurrent = 7;

    public float getDurationsecondscurrent() {
        return durationsecondscurrent;
    }

    public void setDurationsecondscurrent(float durationsecondscurrent) {
        this.durationsecondscurrent = durationsecondscurrent;
        invalidate();
    }

    /**
     * Denominator of the arc fraction: current 7 with max 10 gives a 252 degree sweep.
     */
    private float mDurationSecondsMax = 10;

    public float getDurationSecondsMax() {
        return mDurationSecondsMax;
    }

    public void setDurationSecondsMax(float mDurationSecondsMax) {
        this.mDurationSecondsMax = mDurationSecondsMax;
        invalidate();
    }

    private float floatValue=0;
    private int minWidth;
    /**
     * Zero means the animation length comes from the remaining seconds; any other value is the
     * whole duration in seconds.
     */
    private long totalSeconds;

    private OnProgressListener mOnProgressListener;

    public CircleProgressView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The TypedArray is recycled in finally, so it is released even if a lookup throws.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);
        try {
            mColorCircle = typeArray.getColor(R.styleable.CircleProgress_c_colorCircle, COLOR_CIRCLE_DEFAULT);
            mStrokeWidth = typeArray.getFloat(R.styleable.CircleProgress_c_strokeWidth, mStrokeWidth);
            mColorProgress = typeArray.getColor(R.styleable.CircleProgress_c_colorProgress, COLOR_PROGRESS_DEFAULT);
        } catch (Exception e) {
            //do Nothing
        } finally {
            typeArray.recycle();
        }

        // Paints are built after the attributes are read so they take the styled colours and
        // width.
        mPaintCircle = new Paint();
        mPaintCircle.setStyle(Paint.Style.STROKE);
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStrokeWidth(mStrokeWidth);
        mPaintCircle.setColor(mColorCircle);

        mPaintProgress = new Paint();
        mPaintProgress.setStyle(Paint.Style.STROKE);
        mPaintProgress.setAntiAlias(true);
        mPaintProgress.setStrokeWidth(mStrokeWidth);
        mPaintProgress.setColor(mColorProgress);

        mRectF = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The smaller side becomes both measured dimensions, keeping the ring round: a 400 by 300
        // spec gives 300 by 300.
        minWidth = Math.min(mWidth, mHeight);
        setMeasuredDimension(minWidth, minWidth);
        mCenterX = minWidth / 2;
        // The arc rectangle is inset by a fixed 20 on every side, so at 300 it spans 20 to 280.
        mRectF.set(20, 20, minWidth - 20, minWidth - 20);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background ring is drawn first so the progress arc paints over it; the arc starts at
        // -90 degrees (twelve o'clock) and sweeps clockwise.
        super.onDraw(canvas);
        //创建背景圆环
        canvas.drawArc(mRectF, 0, 360, false, mPaintCircle);
        //创建进度圆环
        canvas.drawArc(mRectF, -90, calculatePastProgress(), false, mPaintProgress);
    }


    private float calculatePastProgress() {
        // If mDurationSecondsMax is 0, float division yields Infinity or NaN instead of throwing.
        return 360 * durationsecondscurrent/ mDurationSecondsMax;
    }

    public void start() {
        // Animates from the current value, so progress continues from where it stands; each call
        // cancels objectAnimator, without an end callback, and replaces it.
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofFloat(this, "durationsecondscurrent", durationsecondscurrent, mDurationSecondsMax);
        objectAnimator.setInterpolator(new LinearInterpolator());
        // With totalSeconds 0 the duration is the remaining seconds truncated to whole seconds:
        // current 7, max 10 gives 3000 ms; current 7.5 gives (int) 2.5 = 2, so 2000 ms.
        if(totalSeconds==0){
           objectAnimator.setDuration(1000 * (int) (mDurationSecondsMax - durationsecondscurrent));
        }else {

            // setDuration takes milliseconds.
            objectAnimator.setDuration(1000 * totalSeconds);
        }

        // This call both attaches the listeners and starts the animator, so the listeners exist
        // before the first frame.
        RegisterListener();
    }

    public long getTotalSeconds() {
        return totalSeconds;
    }

    public void setTotalSeconds(long totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    private void RegisterListener() {
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // floatValue keeps the latest animated value; each frame's value is forwarded to
                // the listener if one is set.
                floatValue = (float) valueAnimator.getAnimatedValue();
                if (mOnProgressListener != null) {
                    mOnProgressListener.onProgressListener(floatValue);
                }
            }

        });


        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationResume(Animator animation) {
                super.onAnimationResume(animation);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);

            }

            @Override
            public void onAnimationPause(Animator animation) {
                super.onAnimationPause(animation);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mOnProgressListener != null) {
                    // After a normal finish the last frame has set durationsecondscurrent to the
                    // max, so that value is what the listener receives.
                    mOnProgressListener.onProgressEnd(durationsecondscurrent);
                }
                // Both listener kinds are removed, so a finished animator reports nothing more.
                objectAnimator.removeAllListeners();
                objectAnimator.removeAllUpdateListeners();
                Log.d("dramenex", "addListener onAnimationEnd "+objectAnimator.isRunning());

            }
        });
        objectAnimator.start();
    }

    /**
     * Empty implementations let a caller override only the callback it needs.
     */
    public   static class OnProgressListenerAdapter implements OnProgressListener {

        @Override
        public void onProgressListener(float progress) {

        }

        @Override
        public void onProgressEnd(float progress) {

        }
    }

    /**
     * 动画监听
     */
    public interface OnProgressListener {
         void onProgressListener(float progress);

         void onProgressEnd(float progress);
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {

        mOnProgressListener = onProgressListener;
    }

    public void start(OnProgressListener onProgressListener) {
        // The given listener is used only when none is set yet, so an earlier
        // setOnProgressListener takes precedence.
        if (mOnProgressListener == null) {
            mOnProgressListener = onProgressListener;
        }
        if (objectAnimator != null) {
            objectAnimator.removeAllListeners();
            objectAnimator.cancel();
        }
        objectAnimator = ObjectAnimator.ofFloat(this, "durationsecondscurrent", durationsecondscurrent, mDurationSecondsMax);
        objectAnimator.setInterpolator(new LinearInterpolator());
        if(totalSeconds==0){
            objectAnimator.setDuration(1000 * (int) (mDurationSecondsMax - durationsecondscurrent));
        }else {

            objectAnimator.setDuration(1000 * totalSeconds);
        }
        RegisterListener();
    }

    private ObjectAnimator objectAnimator;


    /**
     * Needs API 19; acts on the animator from the last start call, if any.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void pause(){
           // Pausing happens only while the animator runs and is not already paused.
           if(objectAnimator != null && !objectAnimator.isPaused()&& objectAnimator.isRunning()){
                objectAnimator.pause();
           }
    }
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void resume(){
        // Resuming happens only when the animator has started and is currently paused.
        if(objectAnimator != null && objectAnimator.isStarted()&&objectAnimator.isPaused()){
            objectAnimator.resume();
        }
    }

    public  boolean isEnd(){
        // Exact float comparison; true after a natural finish, or whenever the setters make the
        // two values equal, such as 10 and 10.
        return getDurationsecondscurrent() ==getDurationSecondsMax();
    }

}
