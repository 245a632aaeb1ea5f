/*
 * Animates a row's layout height over 200 ms, from 0 up to its measured full height when
 * expanding, or from its current height down to 0 when collapsing. When the animation ends, it
 * restores the original layout height and sets the final visibility.
 */
package com.branobex.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.branobex.view.sticky.ExpandableStickyListHeadersListView;

/** Slides a sticky-list row open or shut by animating its height. */
public class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

	@Override
	public void executeAnim(final View target, final int animType) {
		final boolean expand = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND;
		int full = target.getHeight();
		if (expand) {
			target.setVisibility(View.VISIBLE);
			// The row is measured at its parent's exact width with an unbounded height, to learn
			// the height it needs before it has been laid out open.
			target.measure(View.MeasureSpec.makeMeasureSpec(((View) target.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			full = target.getMeasuredHeight();
		}
		final ViewGroup.LayoutParams params = target.getLayoutParams();
		// The original layout height is saved so that, once the animation's pixel heights are
		// done, the row returns to its own sizing rule.
		final int height = params.height;
		ValueAnimator animator = expand ? ValueAnimator.ofInt(0, full) : ValueAnimator.ofInt(full, 0);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer) animation.getAnimatedValue();
				target.setLayoutParams(params);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				params.height = height;
				target.setLayoutParams(params);
				target.setVisibility(expand ? View.VISIBLE : View.GONE);
			}
		});
		animator.start();
	}
}
