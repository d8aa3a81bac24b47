/*
 * Builds a pair of half-turn rotations around the view's centre, each lasting 500 ms: UpAnim turns
 * from 0 to -180 degrees and downAnim from -180 to -360.
 */
package calletor.com.activity.utils;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class AnimationUtil {
    //向上转圈
    public static RotateAnimation UpAnim() {
        RotateAnimation animation = new RotateAnimation(0, -180,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Keeps the end angle after the animation finishes, so the other animation starts where
        // this one stopped.
        animation.setFillAfter(true);
        animation.setDuration(500);
        return animation;
    }
    //向下转圈
    public static RotateAnimation downAnim() {
        RotateAnimation animation = new RotateAnimation(-180, -360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(true);
        animation.setDuration(500);
        return animation;
    }
}
