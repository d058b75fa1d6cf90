/*
 * Drives CircleProgressView under Robolectric to check its styling, measuring, arc drawing and
 * timed animation. Each test builds a fresh view in setUp with the choreographer paused, so
 * animation frames only move on when advance() idles the main looper in 16 ms steps. drawnArcs
 * draws the view onto a shadowed Canvas and returns the two arcs it recorded. recorder collects
 * listener callbacks into progress and ends, which the animation tests then compare.
 */
package com.dramenex.com.circleprogressview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowCanvas.ArcPaintHistoryEvent;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class CircleProgressViewTest {
    private MainActivity activity;
    private CircleProgressView view;
    /**
     * Every per-frame value passed to recorder, in order; JUnit makes a new test instance for each
     * test, so these lists start empty.
     */
    private final List<Float> progress = new ArrayList<>();
    private final List<Float> ends = new ArrayList<>();
    private final CircleProgressView.OnProgressListener recorder = new CircleProgressView.OnProgressListener() {
        @Override
        public void onProgressListener(float value) {
            progress.add(value);
        }

        @Override
        public void onProgressEnd(float value) {
            ends.add(value);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(MainActivity.class);
        view = new CircleProgressView(activity);
        // Frames follow the clock, so an animation can be watched part-way.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Idles the looper in whole 16 ms steps, rounding up: advance(1900) runs 119 steps, which is
     * 1904 ms, and advance(900) runs 57 steps, which is 912 ms.
     */
    private void advance(long millis) {
        for (long t = 0; t < millis; t += 16) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Fails unless exactly two arcs were drawn; index 0 is the background ring and index 1 the
     * progress arc, as the drawing test confirms from their angles.
     */
    private ArcPaintHistoryEvent[] drawnArcs(CircleProgressView drawn) {
        Canvas canvas = new Canvas();
        drawn.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        assertEquals(2, shadow.getArcPaintHistoryCount());
        return new ArcPaintHistoryEvent[] {shadow.getDrawnArc(0), shadow.getDrawnArc(1)};
    }

    @Test
    public void xmlAttributesStyleThePaintsAndMissingOnesKeepDefaults() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.c_colorCircle, "#ff00ff00")
                .addAttribute(R.attr.c_colorProgress, "#ff0000ff")
                .addAttribute(R.attr.c_strokeWidth, "4.5")
                .build();
        ArcPaintHistoryEvent[] styled = drawnArcs(new CircleProgressView(activity, attrs));
        assertEquals(0xff00ff00, styled[0].paint.getColor());
        assertEquals(0xff0000ff, styled[1].paint.getColor());
        assertEquals(4.5f, styled[0].paint.getStrokeWidth(), 0);
        assertEquals(4.5f, styled[1].paint.getStrokeWidth(), 0);

        // The unstyled view keeps its built-in colours and a 10 px progress stroke.
        ArcPaintHistoryEvent[] plain = drawnArcs(view);
        assertEquals(0x0FFFFFFF, plain[0].paint.getColor());
        assertEquals(0xFFF44336, plain[1].paint.getColor());
        assertEquals(10f, plain[1].paint.getStrokeWidth(), 0);
    }

    @Test
    public void measuresSquareToTheSmallerSizeWithRingInset() {
        // EXACTLY 300 against AT_MOST 400 should give a square sized to the smaller 300.
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
        assertEquals(300, view.getMeasuredWidth());
        assertEquals(300, view.getMeasuredHeight());
        // The ring's oval is inset 20 px on each side of the 300 px square, so it spans 20 to 280.
        assertEquals(new RectF(20, 20, 280, 280), drawnArcs(view)[0].oval);
    }

    @Test
    public void drawsFullRingThenProgressArcAndRedrawsOnChange() {
        ArcPaintHistoryEvent[] arcs = drawnArcs(view);
        assertEquals(0, arcs[0].startAngle, 0);
        assertEquals(360, arcs[0].sweepAngle, 0);
        assertEquals(-90, arcs[1].startAngle, 0);
        // The default progress sweep of 252 degrees is 0.7 of a full turn, starting from the top
        // at -90.
        assertEquals(252, arcs[1].sweepAngle, 0.001);

        ShadowView shadow = Shadow.extract(view);
        // Both setters must invalidate so the view redraws; the flag is cleared between them so
        // each setter is checked on its own.
        view.setDurationsecondscurrent(5);
        assertTrue(shadow.wasInvalidated());
        shadow.clearWasInvalidated();
        view.setDurationSecondsMax(20);
        assertTrue(shadow.wasInvalidated());
        // With current 5 and max 20, the sweep becomes 5 / 20 * 360 = 90 degrees.
        assertEquals(90, drawnArcs(view)[1].sweepAngle, 0.001);
    }

    @Test
    public void startRunsToMaxInTruncatedWholeSecondsAndIsEndAfterwards() {
        view.setDurationsecondscurrent(7.5f);
        view.start();
        // From 7.5, the remaining 2.5 s is cut to 2 whole seconds, so the view is still running at
        // 1904 ms but has ended by 2112 ms.
        advance(1900);
        assertFalse(view.isEnd());
        assertTrue(view.getDurationsecondscurrent() > 7.5f);
        advance(200);
        assertTrue(view.isEnd());
    }

    @Test
    public void totalSecondsIsReadAsSeconds() {
        view.setTotalSeconds(1);
        view.start();
        // A one-second total means the run has not ended at 912 ms but has by 1120 ms.
        advance(900);
        assertFalse(view.isEnd());
        advance(200);
        assertTrue(view.isEnd());
    }

    @Test
    public void startWithListenerReportsEachFrameAndTheEndOnceEvenAfterARestart() {
        view.start(recorder);
        advance(1500);
        // Restarting mid-run with the same listener must not produce a second end callback.
        view.start(recorder);
        advance(3100);
        assertTrue(progress.size() > 10);
        assertEquals(10f, progress.get(progress.size() - 1), 0);
        // The last frame value and the single end value are both 10.
        assertEquals(List.of(10f), ends);
    }

    @Test
    public void listenerAlreadySetIsKeptOverStartsArgument() {
        final List<Float> adapterEnds = new ArrayList<>();
        view.setOnProgressListener(new CircleProgressView.OnProgressListenerAdapter() {
            @Override
            public void onProgressEnd(float value) {
                adapterEnds.add(value);
            }
        });
        // The listener set beforehand keeps receiving callbacks, so the recorder passed to start
        // is never called.
        view.start(recorder);
        advance(3100);
        assertEquals(List.of(10f), adapterEnds);
        assertTrue(progress.isEmpty());
        assertTrue(ends.isEmpty());
    }

    @Test
    public void pauseHoldsAndResumeCarriesOnEachIdleInTheOtherState() {
        // Pause and resume before start have no effect, and resume while already running changes
        // nothing.
        view.pause();
        view.resume();
        view.start(recorder);
        advance(1000);
        view.resume();
        advance(500);
        view.pause();
        // After 1.5 s of running, the value lies strictly between 8 and 10.
        float held = view.getDurationsecondscurrent();
        assertTrue(held > 8 && held < 10);
        advance(3000);
        // A second pause while already paused leaves the held value unchanged.
        view.pause();
        assertEquals(held, view.getDurationsecondscurrent(), 0);
        assertFalse(view.isEnd());
        view.resume();
        advance(1600);
        assertTrue(view.isEnd());
        assertEquals(List.of(10f), ends);
        // Pause and resume after the end must not fire onProgressEnd again.
        view.pause();
        view.resume();
        advance(100);
        assertEquals(List.of(10f), ends);
    }
}
