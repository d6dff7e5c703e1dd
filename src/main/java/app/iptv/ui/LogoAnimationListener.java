/*
 * Puts the same drawable into two background image views around an animation. The first view gets
 * it as the animation starts and the second once it ends, so both show the new image afterward.
 */
package app.iptv.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;

import com.melvizo.tvapp.Tv_Home;

public final class LogoAnimationListener extends AnimatorListenerAdapter {
	public final Tv_Home home;
	public final Drawable drawable;

	public LogoAnimationListener(Tv_Home home, Drawable drawable) {
		this.home = home;
		this.drawable = drawable;
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		home.pageBackground2.setImageDrawable(drawable);
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		home.pageBackground.setImageDrawable(drawable);
	}
}
