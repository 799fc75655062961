package com.qualarel.filter.opengl.renderer;

import com.qualarel.filter.opengl.filter.OpenGLFilterInf;

/**
 * On-screen renderer of FilterImageView: the image upright in the view. It remembers the rotation
 * and the progress and gives them to the current filter and to every filter set later, since the
 * view sets the rotation before it hands over the filter that should use it.
 */
public class STFilterImageRender extends STFilterRender {

	/**
	 * The filter in use on the GL thread. The base class keeps its own private copy.
	 */
	private OpenGLFilterInf mFilter;

	private volatile float mRotation;

	/**
	 * Null until setFilterProgress is called; until then a filter keeps the intensity it came
	 * with.
	 */
	private volatile Float mFilterProgress;

	public STFilterImageRender() {
		super(false);
	}

	/**
	 * Queued after the base class's swap, so the new filter gets the remembered rotation and
	 * progress on the GL thread before it draws.
	 */
	@Override
	public void setFilter(final OpenGLFilterInf filter) {
		super.setFilter(filter);
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				mFilter = filter;
				mFilter.setRoatation(mRotation);
				if (mFilterProgress != null) {
					mFilter.setSpecIntensity(mFilterProgress);
				}
			}
		});
	}

	/**
	 * Rotation of the image in degrees.
	 */
	public void setRotation(final float rotation) {
		mRotation = rotation;
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				if (mFilter != null) {
					mFilter.setRoatation(rotation);
				}
			}
		});
	}

	/**
	 * Intensity of the filter, 0 to 1.
	 */
	public void setFilterProgress(final float progress) {
		mFilterProgress = progress;
		addTaskRunOnDraw(new Runnable() {
			@Override
			public void run() {
				if (mFilter != null) {
					mFilter.setSpecIntensity(progress);
				}
			}
		});
	}
}
