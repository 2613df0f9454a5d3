package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Helper class to delegate actions to actors.
 * 
 */
public class Actions extends com.badlogic.gdx.scenes.scene2d.actions.Actions {
	/**
	 * Creates a new {@link PoolableAction} action, using the actor itself as the poolable object and whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method frees the poolable object from its pool.
	 * 
	 * @return The new action
	 */
	public static PoolableAction freePool() {
		// Neither pool nor poolable is set, so act falls back to the actor the action runs on.
		return action(PoolableAction.class);
	}

	/**
	 * Creates a new {@link OriginAction} action whose {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)}
	 * method sets the actor origin based on {@code align}.
	 * 
	 * @param align
	 *            The align value that defines {@code align}.
	 * 
	 * @return The new action
	 */
	public static OriginAction origin(int align) {
		OriginAction action = action(OriginAction.class);
		// align must be zero or more. OriginAction treats any negative value as unset and uses the
		// stored coordinates, which default to 0, 0.
		action.setOrigin(align);

		return action;
	}

	/**
	 * Creates a new {@link SoundAction} action with {@code track} and whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method calls
	 * {@link AudioManager#playSound(String)}
	 * 
	 * @param track
	 *            The sound track to be played
	 * 
	 * @return The new action
	 */
	public static SoundAction playSound(String track) {
		SoundAction action = action(SoundAction.class);
		// The volume stays at -1, so SoundAction calls the one-argument playSound.
		action.setTrack(track);

		return action;
	}

	/**
	 * Creates a new {@link RelativeAction} action with {@code action} and which
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method will apply this actions operation on
	 * {@code action} relative to width/height percentages being defined by {@code relativeActor}
	 * 
	 * @param action
	 *            The action to be relative to {@code relativeActor}
	 * @param relativeActor
	 *            The actor whose size is used in the {@code action}
	 * 
	 * @return The new action
	 */
	public static RelativeAction relative(Action action, Actor relativeActor) {
		RelativeAction relativeAction = action(RelativeAction.class);
		// Order matters here: setAction reads the wrapped action's configured size as relative
		// factors, so that action must be fully set up before it is passed in. A width of 0.5
		// becomes half of relativeActor's width.
		relativeAction.setAction(action);
		relativeAction.setRelativeActor(relativeActor);

		return relativeAction;
	}

	/**
	 * Creates a new {@link CodeAction} action whose {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)}
	 * method runs the specified action listener.
	 * 
	 * @param listener
	 *            The listener to be run
	 * 
	 * @return The new action
	 */
	public static CodeAction run(CodeAction.ActionListener listener) {
		CodeAction action = action(CodeAction.class);
		action.setRunnable(listener);

		return action;
	}

	/**
	 * Creates a new {@link SizeToAlignedAction} action with {@code width}, {@code height}, {@code alignment}
	 * 
	 * @param width
	 *            Target width
	 * @param height
	 *            Target height
	 * @param alignment
	 *            Alignment to be kept
	 * 
	 * @return The new action
	 */
	public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment) {
		// Passes a duration of 0 and a null interpolation through unchanged.
		return sizeToAligned(width, height, alignment, 0, null);
	}

	/**
	 * Creates a new {@link TransformAction} action whose {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)}
	 * method sets the actor transformation based on {@code transform}.
	 * 
	 * @param transform
	 *            If the actor is to be transformed or not
	 * 
	 * @return The new action
	 */
	public static TransformAction transform(boolean transform) {
		TransformAction action = action(TransformAction.class);
		action.setTransform(transform);

		return action;
	}

	/**************************************************************************************************************
	 * 
	 * POOLABLE ACTIONS
	 * 
	 * 
	 **************************************************************************************************************/

	/**
	 * Creates a new {@link PoolableAction} action using the specified poolable object and whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method frees the poolable object from its pool.
	 * 
	 * @param poolable
	 *            The object to be freed
	 * 
	 * @return The new action
	 */
	public static PoolableAction freePool(Pool.Poolable poolable) {
		PoolableAction action = action(PoolableAction.class);
		// The first argument to setPoolable comes from poolable.getClass(), so the runtime class
		// decides it, not the declared type. A null poolable throws a NullPointerException here.
		action.setPoolable(Pools.get(poolable.getClass()), poolable);

		return action;
	}

	/**
	 * Creates a new {@link PoolableAction} action using the specified pool and whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method will free the actor from its pool.
	 * 
	 * @param pool
	 *            The pool with which the actor belongs to.
	 * @return The new action
	 */
	public static PoolableAction freePool(Pool<?> pool) {
		PoolableAction action = action(PoolableAction.class);
		// poolable is null, so the actor this action runs on is what gets freed into the given
		// pool.
		action.setPoolable(pool, null);

		return action;
	}

	/**
	 * Creates a new {@link PoolableAction} action using the specified pool and poolable object and whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method will free the poolable object from its
	 * pool.
	 * 
	 * @param pool
	 *            The pool with which the actor belongs to.
	 * @param poolable
	 *            The object to be freed
	 * 
	 * @return The new action
	 */
	public static PoolableAction freePool(Pool<?> pool, Pool.Poolable poolable) {
		PoolableAction action = action(PoolableAction.class);
		// A null poolable makes this behave like freePool(pool) and frees the actor.
		action.setPoolable(pool, poolable);

		return action;
	}

	/**
	 * 
	 * Creates a new {@link SizeToAlignedAction} action with {@code width}, {@code height}, {@code alignment} and
	 * {@code duration}
	 * 
	 * @param width
	 *            Target width
	 * @param height
	 *            Target height
	 * @param alignment
	 *            Alignment to be kept
	 * @param duration
	 *            Time to be taken
	 * 
	 * @return The new action
	 */
	public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration) {
		// Passes a null interpolation through unchanged.
		return sizeToAligned(width, height, alignment, duration, null);
	}

	/**
	 * 
	 * Creates a new {@link SizeToAlignedAction} action with {@code width}, {@code height}, {@code alignment},
	 * {@code duration}, {@code interpolation}
	 * 
	 * @param width
	 *            Target width
	 * @param height
	 *            Target height
	 * @param alignment
	 *            Alignment to be kept
	 * @param duration
	 *            Time to be taken
	 * @param interpolation
	 *            The interpolation to use
	 * 
	 * @return The new action
	 */
	public static SizeToAlignedAction sizeToAligned(float width, float height, int alignment, float duration,
			Interpolation interpolation) {
		SizeToAlignedAction action = action(SizeToAlignedAction.class);
		// This is the end size; the start size and position are read from the target only when the
		// action begins.
		action.setSize(width, height);
		action.setAlignment(alignment);
		action.setDuration(duration);
		action.setInterpolation(interpolation);

		return action;
	}

	/**
	 * Creates a new {@link OriginAction} action whose {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)}
	 * method sets the actor origin point in the actor coordinate system to {@code (originX, originY)}.
	 * 
	 * @param originX
	 *            The new origin in x coordinate
	 * @param originY
	 *            The new origin in y coordinate
	 * 
	 * @return The new action
	 */
	public static OriginAction origin(float originX, float originY) {
		OriginAction action = action(OriginAction.class);
		// align stays at -1, so act applies these coordinates.
		action.setOrigin(originX, originY);

		return action;
	}

	/**
	 * Creates a new {@link SoundAction} action with {@code track} and volume {@code volume} whose
	 * {@link com.badlogic.gdx.scenes.scene2d.Action#act(float)} method calls
	 * {@link AudioManager#playSound(String, float)}
	 * 
	 * @param track
	 *            The sound track to be played
	 * @param volume
	 *            The sound volume to be played under
	 * 
	 * @return The new action
	 */
	public static SoundAction playSound(String track, float volume) {
		SoundAction action = action(SoundAction.class);
		action.setTrack(track);
		// A volume of exactly -1 counts as unset and falls back to the one-argument playSound.
		action.setVolume(volume);

		return action;
	}
}
