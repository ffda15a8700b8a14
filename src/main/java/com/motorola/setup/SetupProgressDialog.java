package com.motorola.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.motorola.blur.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is a regular progress bar window.  It is meant to be used as
 * a switch in replacement for a ProgressDialog for those places that need
 * a stand-alone progress bar (i.e. an activity shows progress but there is not
 * an activity in the background to show a spinner).  They are a bit more
 * unwieldy on the API side so this has been hidden from the rest of the code.
 *
 */
public class SetupProgressDialog extends AlertDialog
                               implements DialogInterface.OnClickListener {
    /** Progress message. */
    public static final int SET_PROGRESS_MESSAGE = 17;
    /**
     * Only TIMER_PROGRESS_MESSAGE is handled by mHandler. The other codes are not handled in this
     * class.
     */
    public static final int INCREMENT_PROGRESS_MESSAGE = 18;
    public static final int NEXT_PROGRESS_MESSAGE = 19;
    public static final int TIMER_PROGRESS_MESSAGE = 20;

    /** Progress "message" extras. */
    public static final String PROGRESS = "progress";

    public static final String TEXT = "text";
    public static final String DIALOG_SHOWING = "dialog_showing";

    /**
     * Default bar maximum. Progress points use the same units.
     */
    private static final int MAX_PROGRESS = 10000;
    /**
     * With the defaults, 120000 / 500 = 240 timer ticks spread the gap between two points.
     */
    public static final long TIMEOUT_INTERVAL = 120000;  // in milliseconds
    public static final long TIMER_INTERVAL = 500;      // in milliseconds
    private static final String TAG = "SetupProgressDialog";

    /** The progress points where the timer resets. */
    private int []mProgressPoints = null;
    private int mProgressPointPos = 0;
    private Timer mTimer = null;

    private Context mContext;
    private ProgressBar mProgressBar = null;
    private int mStartingProgress = 0;
    private int mMax = MAX_PROGRESS;
    private long mTimeoutInterval = TIMEOUT_INTERVAL;

    /**
     * UI thread handler.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case TIMER_PROGRESS_MESSAGE:
                    setIntervalProgress();
                    break;
            }
        }
    };

    /**
     * Constructor
     * @param context The context to use for this dialog.
     */
    public SetupProgressDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     * @param context The context to use for this dialog.
     */
    public SetupProgressDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    /**
     * Sets the text of the progress bar with the given text.
     * @param text The text to set for this progress indicator.
     */
    public void setProgressText(String text) {
        setMessage(text);
    }

    /**
     * Sets the text of the progress bar with the text found by looking up the
     * resource ID in the string table.
     * @param id The resource ID of the string to set.
     */
    public void setProgressText(int id) {
        String text = getContext().getResources().getString(id);
        setProgressText(text);
    }

    /** Sets the next progress point (according the progress point list
     *  established through setProgressPoints().
     */
    public void nextProgressPoint() {
        // Without progress points this does nothing: no progress change and no timer restart.
        if (null == mProgressPoints)
            return;

        // Make sure we don't overrun the array
        mProgressPointPos++;
        // Past the last point the bar jumps to mMax and the position stays on the last index. For
        // example, with 3 points at position 2, the position becomes 3, is clamped back to 2, and
        // progress is set to mMax.
        if (mProgressPointPos >= mProgressPoints.length) {
            // Just set to maxed and leave mProgress position as is
            setProgress(mMax);
            mProgressPointPos = mProgressPoints.length - 1;
            Logger.w(TAG, "Progress point limit exceeded.");
        }
        else {
            setProgress(mProgressPoints[mProgressPointPos]);
        }
        // Restarts the timer so the smooth stepping begins again from the new point.
        setTimer(true);
    }

    /** Sets the progress point according to the list passed to
     *  setProgressPoints().  If the given point index is above or below the
     *  limits then it will be set to the min or max point.
     * @param point The point number to go to.
     */
    public void goToProgressPoint(int point) {
        if (null == mProgressPoints)
            return;

        // Check boundaries and set current position
        int max = mProgressPoints.length - 1;
        if (point > max) {
            point = max;
        } else if (point < 0) {
            point = 0;
        }
        mProgressPointPos = point;
        setProgress(mProgressPoints[point]);
        setTimer(true);
    }

    /** Resets the progress to be at the beginning   */
    public void resetProgress() {
        if (null != mProgressPoints) {
            mProgressPointPos = 0;
            setProgress(mProgressPoints[0]);

            // A cancelled Timer cannot be rescheduled. setTimer(true) creates a fresh one.
            if (null != mTimer)
                mTimer.cancel();
        }
        else {
            setProgress(0);
        }
    }

    /**
     * Returns the current point being viewed.
     * @return The current progress point.
     */
    public final int getCurrentPoint() {
        return mProgressPointPos;
    }

    /** Sets the list of progress points to be achieved.  Should be an array
     *  of increasing values, however there is no checking for that.  While
     *  this points to an array provided by the user, it will not create a copy
     *  of it so make sure not to inadvertently change values in the passed in
     *  array.
     *
     * @param points The array of progress points where each value is either
     *  larger or equal to its preceding value.
     */
    public void setProgressPoints(int[] points) {
        // Store the reference and reset position
        mProgressPoints = points;
        // The array is kept by reference and must be non-null and non-empty, since entry 0 is read
        // at once. This does not start the timer.
        mProgressPointPos = 0;

        setProgress(mProgressPoints[0]);
    }

    /** Sets the timer to progress the time until it reaches the next point.
     *  To reset the timer from an external client make sure to call this to
     *  reset the progress time count from some extraneous error condition.
     * @param reset Should the current timer be reset?
     */
    public void setTimer(boolean reset) {

        // Make sure to reset the timer
        if (reset) {
            // Timer.cancel makes the Timer unusable, so a new one replaces it. With reset false,
            // mTimer must still be live, or scheduling throws IllegalStateException.
            mTimer.cancel();
            mTimer = new Timer();
        }

        // Set a scheduler to update the progress
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(TIMER_PROGRESS_MESSAGE);
            }
        };
        // Start after one interval and then fire every interval.
        mTimer.scheduleAtFixedRate(task, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    @Override
    public boolean onSearchRequested() {
        return false;
    }

    /** Sets the progress to one interval more than the current position.  This
     *  is used by the timer to provide a smooth progress indicator.  The step
     *  is the gap between the current progress point and the next, spread over
     *  the timer ticks of the timeout interval.
     */
    private void setIntervalProgress() {
        // Make sure we have set the progress points
        if (null == mProgressPoints)
            return;

        // At the last point count towards the max, otherwise towards the
        // next point.
        int nextProgress;
        int progress;
        if (mProgressPointPos >= mProgressPoints.length - 1) {
            nextProgress = mMax;
            progress = mProgressPoints[mProgressPointPos];
        }
        else {
            nextProgress = mProgressPoints[mProgressPointPos + 1];
            progress = mProgressPoints[mProgressPointPos];
        }
        // Example with points {0, 2400} at position 0 and the default timeout: step = 2400 / 240 =
        // 10 per tick. The division is integer, so a gap under 240 gives a step of 0. At the last
        // point the gap is the one from that point to mMax. The timeout must be at least
        // TIMER_INTERVAL, or the divisor is 0.
        int step = (nextProgress - progress) / (int)(mTimeoutInterval / TIMER_INTERVAL);
        // Stops short of the next point, so the bar only reaches it when nextProgressPoint or
        // goToProgressPoint is called.
        if (!(getProgress() + step < nextProgress)) {
            return;
        }
        // Add interval progress
        incrementProgressBy(step);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled with or without points, so no ticks arrive after dismissal.
        resetProgress();
        mTimer.cancel();
        super.dismiss();
    }

    @Override
    public void show() {
        // Start the progress bar timer
        setTimer(true);
        super.show();
    }

    public void onClick(DialogInterface dialog, int buttonId) {
        // Just cancel on button click
        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
            cancel();
        }
    }

    private void init(Context context) {
        mContext = context;
        // The user cannot dismiss the dialog with Back. The first Timer is created here so that
        // setTimer(true) has one to cancel.
        setCancelable(false);
        if (mTimer == null) {
            mTimer = new Timer();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The view must be set before super.onCreate, because AlertDialog installs its content
        // there. Progress set before this point was buffered in mStartingProgress and is applied
        // here.
        View view = LayoutInflater.from(getContext()).
                inflate(R.layout.progress_dialog, null);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progress);
        mProgressBar.setMax(mMax);
        mProgressBar.setProgress(mStartingProgress);

        setView(view);

        super.onCreate(savedInstanceState);
    }

    public void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // mContext must be an Activity, or the cast throws.
        return ((Activity) mContext).onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item)
    {
        return onOptionsItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        return ((Activity) mContext).onOptionsItemSelected(item);
    }

    public void incrementProgressBy(int increment)
    {
        // Before onCreate there is no bar yet, so increments accumulate in mStartingProgress.
        if (mProgressBar != null)
            mProgressBar.incrementProgressBy(increment);
        else
            mStartingProgress += increment;
    }

    public void setProgress(int progress)
    {
        if (mProgressBar != null)
            mProgressBar.setProgress(progress);
        else
            mStartingProgress = progress;
    }

    public int getProgress()
    {
        return (mProgressBar != null) ? mProgressBar.getProgress() : mStartingProgress;
    }

    public void setMax(int max)
    {
        // This also changes the target used while stepping past the last point.
        mMax = max;
        if (mProgressBar != null)
            mProgressBar.setMax(mMax);
    }

    /** This will set the timeout interval used by the timer to increment the
     * progress bar.
     */
    public void setTimeoutInterval(long timeoutInterval) {
        // This value divided by TIMER_INTERVAL gives the number of ticks per gap. It must not be
        // below TIMER_INTERVAL.
        mTimeoutInterval = timeoutInterval;
    }

    /**
     * The interval in which the progress bar is incremented, 500 ms.
     * @return The time to go between incrementing the progress bar.
     */
    public long getTimerInterval() {
        return TIMER_INTERVAL;
    }
}
