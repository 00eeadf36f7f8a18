/*
 * Drives scrolling on two axes by pairing one AxisScroller for x with one for y and advancing both
 * from computeScrollOffset, which the caller invokes once per frame until it returns false. fling
 * filters and adjusts the requested velocities, caps them, refreshes the shared frame interval and
 * hands each axis its own fling. The start methods launch scroll or spring animations on one axis
 * the same way. In mode 0, both axes instead follow the interpolator over the x axis duration.
 * frameInterval and the two velocity thresholds are static, so every instance shares the values
 * most recently set by any of them.
 */
package overscroll;

import android.content.Context;
import android.os.SystemClock;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import java.lang.reflect.Method;

import app.sybenix.SybeNixLog;
import app.util.DeviceProps;
import com.vivo.vcodecommon.SystemUtil;
public final class ReboundOverScroller {
    public final AxisScroller scrollerX;
    public final AxisScroller scrollerY;
    /**
     * Rewritten from a system property by every constructor call, replacing the value seen by all
     * instances.
     */
    public static int THRESHOLD_FLING_VELOCITY = 24000;
    public static int THRESHOLD_FLING_VELOCITY_FLYWHEEL = 30000;
    public final Object lock = new Object();
    public Interpolator interpolator = null;
    /**
     * 0 makes computeScrollOffset interpolate both axes by time; every fling and start method
     * switches it to 1, where each axis steps on its own.
     */
    public int scrollMode = 0;
    public final boolean flywheelEnabled = true;
    /**
     * Wall-clock time of the previous fling; 0 at first, so the first fling always resets the
     * flywheel counts.
     */
    public long lastFlingTimeMillis = 0;
    /**
     * Counts consecutive qualifying flings on this axis; it starts at 1 and returns to 1 whenever
     * the chain breaks.
     */
    public int flywheelCountX = 1;
    public int flywheelCountY = 1;
    /**
     * Frame time in milliseconds shared by all instances, refreshed from the display refresh rate
     * before each fling or animation.
     */
    public static int frameInterval = 16;
    public final Context context;
    public static Method METHOD_GET_CURRENT_ANIMATION_TIME_MILLIS = null;

    /**
     * A null interpolator is replaced by a ReboundInterpolator; a property value that is not an
     * integer makes Integer.valueOf throw NumberFormatException here.
     */
    public ReboundOverScroller(Context context, Interpolator interpolator) {
        SybeNixLog.verbose("ReboundOverScroller", "flywheel=true");
        if (interpolator == null) {
            this.interpolator = new ReboundInterpolator();
        } else {
            this.interpolator = interpolator;
        }
        this.scrollerX = new AxisScroller(context);
        this.scrollerY = new AxisScroller(context);
        this.context = context;
        THRESHOLD_FLING_VELOCITY = Integer.valueOf(SystemUtil.getSystemProperties("persist.debug.threshold_fling_velocity", String.valueOf(24000))).intValue();
        SybeNixLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY=" + THRESHOLD_FLING_VELOCITY);
        THRESHOLD_FLING_VELOCITY_FLYWHEEL = Integer.valueOf(SystemUtil.getSystemProperties("persist.debug.threshold_fling_velocity_flywheel", String.valueOf(30000))).intValue();
        SybeNixLog.verbose("ReboundOverScroller", "THRESHOLD_FLING_VELOCITY_FLYWHEEL=" + THRESHOLD_FLING_VELOCITY_FLYWHEEL);
    }

    /**
     * Reads a float system property under the key prefix plus name, passing defaultValue as the
     * fallback; Float.parseFloat throws if the value is not numeric.
     */
    public static float getDebugFloat(String name, float defaultValue) {
        String valueOf;
        String key = "persis.debug.".concat(name);
        valueOf = String.valueOf(defaultValue);
        return Float.parseFloat(SystemUtil.getSystemProperties(key, valueOf));
    }

    /**
     * Looks the method up by reflection once and caches it in the static field; any failure is
     * logged and falls back to SystemClock.uptimeMillis.
     */
    public static long getCurrentAnimationTimeMillis() {
        try {
            if (METHOD_GET_CURRENT_ANIMATION_TIME_MILLIS == null) {
                METHOD_GET_CURRENT_ANIMATION_TIME_MILLIS = Class.forName("android.view.animation.AnimationUtils").getMethod("currentAnimationTimeMillis", new Class[0]);
            }
            return ((Long) METHOD_GET_CURRENT_ANIMATION_TIME_MILLIS.invoke(null, new Object[0])).longValue();
        } catch (Exception e) {
            SybeNixLog.error("ReboundOverScroller", "getCurrentAnimationTimeMillis error: " + e.getMessage());
            return SystemClock.uptimeMillis();
        }
    }

    public final void abortAnimation() {
        this.scrollerX.stop();
        this.scrollerY.stop();
        synchronized (this.lock) {
        }
    }

    /**
     * Returns false only once both axes are finished; mode 0 interpolates both axes from the x
     * axis start time and duration, mode 1 advances each unfinished axis and stops it once it has
     * come to rest, any other mode returns true without work.
     */
    public final boolean computeScrollOffset() {
        SybeNixLog.verbose("test_log >>", "computeScrollOffset");
        // Once both axes are done the caller's frame loop ends.
        if (isFinished()) {
            return false;
        }
        int mode = this.scrollMode;
        AxisScroller yScroller = this.scrollerY;
        AxisScroller xScroller = this.scrollerX;
        if (mode == 0) {
            // Timing comes from the x axis only: with duration 300 and 150 ms elapsed, the
            // interpolator receives 0.5 and both unfinished axes use its result.
            long elapsed = AnimationUtils.currentAnimationTimeMillis() - xScroller.startTimeMillis;
            int duration = xScroller.duration;
            // At or past the duration both axes are stopped, so the next call sees them finished
            // and returns false.
            if (elapsed >= duration) {
                abortAnimation();
            } else {
                float interpolation = this.interpolator.getInterpolation(((float) elapsed) / duration);
                if (!xScroller.finished) {
                    xScroller.update(interpolation);
                }
                if (!yScroller.finished) {
                    yScroller.update(interpolation);
                }
            }
        } else if (mode != 1) {
            // Modes other than 0 and 1 leave the axes untouched but still report work left.
            return true;
        } else {
            // step returning false means the axis has settled, so it is stopped and the next
            // isFinished check can succeed.
            if (!xScroller.finished && !xScroller.step()) {
                xScroller.stop();
            }
            if (!yScroller.finished && !yScroller.step()) {
                yScroller.stop();
                return true;
            }
        }
        return true;
    }

    public final void fling(int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        SybeNixLog.verbose("ReboundOverScroller", "fling: Vx=" + velocityX + " , Vy=" + velocityY + " , minVel=750 , sX=0 , sY=0");
        AxisScroller yScroller = this.scrollerY;
        AxisScroller xScroller = this.scrollerX;
        // Below the minimum fling velocity on both axes nothing is flung
        if (Math.abs(velocityX) < 750 && Math.abs(velocityY) < 750) {
            // Both axes are cleared only when both are slow: Vx 500 with Vy 600 becomes 0 and 0,
            // while Vx 500 with Vy 800 keeps both values.
            velocityX = 0;
            xScroller.flingVelocity = 0;
            xScroller.flingDistance = 0;
            yScroller.flingVelocity = 0;
            yScroller.flingDistance = 0;
            velocityY = 0;
        }
        long currentTimeMillis = System.currentTimeMillis();
        SybeNixLog.verbose("ReboundOverScroller", "mFlywheel=" + this.flywheelEnabled);
        if (this.flywheelEnabled) {
            float currentVelocityX = xScroller.currentVelocity;
            float currentVelocityY = yScroller.currentVelocity;
            // Flings more than 700 ms apart restart the flywheel count
            if (Math.abs(currentTimeMillis - this.lastFlingTimeMillis) > 700) {
                // Outside the window the velocities pass through unchanged.
                this.flywheelCountX = 1;
                this.flywheelCountY = 1;
                SybeNixLog.verbose("ReboundOverScroller", "> sMaxWheelFlingInterval mFlywheelCountX/Y = 1!");
            } else {
                // Within the window each axis is combined with its still-running velocity and may
                // be boosted after repeated fast flings.
                velocityX = adjustFlingVelocity(this.flywheelCountX, currentVelocityX, velocityX, "X");
                velocityY = adjustFlingVelocity(this.flywheelCountY, currentVelocityY, velocityY, "Y");
            }
        }
        // Stored on every fling, so the next one measures its gap from this one.
        this.lastFlingTimeMillis = currentTimeMillis;
        // Caps each axis at 180000 in magnitude keeping the sign: 200000 becomes 180000 and
        // -250000 becomes -180000.
        if (Math.abs(velocityX) > 180000) {
            velocityX = ((int) Math.signum(velocityX)) * 180000;
        }
        if (Math.abs(velocityY) > 180000) {
            velocityY = ((int) Math.signum(velocityY)) * 180000;
        }
        SybeNixLog.verbose("ReboundOverScroller", "mFlywheelCountX=" + this.flywheelCountX + " ,velocityX=" + velocityX);
        SybeNixLog.verbose("ReboundOverScroller", "mFlywheelCountY=" + this.flywheelCountY + " ,velocityY=" + velocityY);
        // Refreshed before the flings start so the axes step with the current display rate.
        frameInterval = computeFrameInterval();
        this.scrollMode = 1;
        xScroller.startFling(velocityX, minX, maxX);
        yScroller.startFling(velocityY, minY, maxY);
    }

    /**
     * Adds the still running velocity to a new fling in the same direction and boosts
     * it after repeated fast flings.
     */
    public final int adjustFlingVelocity(int flywheelCount, float currentVelocity, int velocity, String axis) {
        int newCount;
        SybeNixLog.verbose("ReboundOverScroller", new StringBuilder().append(axis).append("-> ").append(Math.abs(currentVelocity)).append(" >2300:").append(Math.abs(currentVelocity) > 2300).append("-> ").append(Math.abs(velocity)).append(" >12000:").append(Math.abs(velocity) > 12000).toString());
        // A new velocity of 0 against a running one also differs in sign, so it resets the count
        // without changing the velocity.
        if (Math.signum(velocity) != Math.signum(currentVelocity)) {
            SybeNixLog.verbose("ReboundOverScroller", "Signum mFlywheelCount" + axis + " = 1!");
            newCount = 1;
        } else if (Math.abs(currentVelocity) > 2300 && Math.abs(velocity) > 12000) {
            // Example: count 7, current 3000 and new 15000 give count 8 and velocity 18000 * 1.5 =
            // 27000; counts 9 to 13 double instead, and counts 2 to 7 or 14 and up add without a
            // multiplier.
            int increasedCount = flywheelCount + 1;
            velocity = (int) (velocity + currentVelocity);
            switch (increasedCount) {
                case 8:
                    velocity = (int) (velocity * 1.5f);
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                    velocity = (int) (velocity * 2.0f);
                    break;
                default:
                    break;
            }
            SybeNixLog.verbose("ReboundOverScroller", "Satisfied mFlywheelCount" + axis + " = " + increasedCount + "!");
            newCount = increasedCount;
        } else {
            SybeNixLog.verbose("ReboundOverScroller", "Unsatisfied mFlywheelCount" + axis + " = 1!");
            newCount = 1;
        }
        // Only "X" and "Y" store the new count; any other axis name returns the velocity without
        // touching either count.
        if (axis.equals("X")) {
            this.flywheelCountX = newCount;
            return velocity;
        } else if (axis.equals("Y")) {
            this.flywheelCountY = newCount;
            return velocity;
        } else {
            return velocity;
        }
    }

    /** Frame time in milliseconds for the display's refresh rate. */
    public final int computeFrameInterval() {
        Context context = this.context;
        if (context != null) {
            int refreshRate = DeviceProps.getRefreshRate(context);
            SybeNixLog.verbose("ReboundOverScroller", "getDeltaCurrTime rate = " + refreshRate);
            // Known rates map to 30 to 33, 60 to 16, 72 to 14, 90 to 11, 120 to 8 and 144 to 7;
            // any other rate, or no context, gives 16.
            if (refreshRate == 30) {
                return 33;
            }
            if (refreshRate != 60) {
                if (refreshRate != 72) {
                    if (refreshRate != 90) {
                        if (refreshRate != 120) {
                            return refreshRate != 144 ? 16 : 7;
                        }
                        return 8;
                    }
                    return 11;
                }
                return 14;
            }
            return 16;
        }
        return 16;
    }

    /**
     * True only when both axes are finished; one running axis keeps computeScrollOffset working.
     */
    public final boolean isFinished() {
        return this.scrollerX.finished && this.scrollerY.finished;
    }

    public final void setRestVelocityThreshold(int threshold) {
        // Negative input is made positive, so -50 and 50 set the same threshold on both axes.
        if (threshold < 0) {
            threshold = Math.abs(threshold);
        }
        this.scrollerX.restVelocityThreshold = threshold;
        this.scrollerY.restVelocityThreshold = threshold;
        SybeNixLog.verbose("ReboundOverScroller", "mRestVelocityThreshold = " + threshold);
    }

    /**
     * Type 2 starts a spring from start to end with the given initial velocity; like every start
     * method it switches to per-axis stepping and refreshes the shared frame interval.
     */
    public final void startSpringX(int start, int end, int velocity) {
        this.scrollMode = 1;
        frameInterval = computeFrameInterval();
        this.scrollerX.startAnimation(start, end, velocity, 2);
    }

    public final void startSpringY(int start, int end, int velocity) {
        this.scrollMode = 1;
        frameInterval = computeFrameInterval();
        this.scrollerY.startAnimation(start, end, velocity, 2);
    }

    /**
     * Type 1 starts a scroll; the x variant always passes velocity 0, while startScrollY passes
     * the caller's velocity through.
     */
    public final void startScrollX(int start, int end) {
        this.scrollMode = 1;
        frameInterval = computeFrameInterval();
        this.scrollerX.startAnimation(start, end, 0, 1);
    }

    public final void startScrollY(int start, int end, int velocity) {
        this.scrollMode = 1;
        frameInterval = computeFrameInterval();
        this.scrollerY.startAnimation(start, end, velocity, 1);
    }
}
