package com.jalbevio.commons.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * {@link Action} implementation to return a poolable object to its pool.
 * 
 */
public class PoolableAction extends Action {
	private Pool<Object> pool;
	private Object poolable;

	@Override
	public boolean act(float delta) {
		// On the first run the actor is stored in poolable, and later runs free that same object
		// until reset clears it, so a pooled action that is used again frees its new actor.
		if (poolable == null) {
			poolable = getActor();
		}

		if (pool == null) {
			// Without a pool, the object is handed to Pools.free instead.
			Pools.free(poolable);
		} else {
			pool.free(poolable);
		}

		return true;
	}

	@Override
	public void reset() {
		super.reset();

		pool = null;
		poolable = null;
	}

	/**
	 * Sets the pool and the poolable object implementation to be handled. If {@code poolable} is null, this action will
	 * use its actor as the poolable object
	 * 
	 * @param pool
	 *            The {@link Pool} in which this object belongs to
	 * @param poolable
	 *            The object to be returned
	 */
	@SuppressWarnings("unchecked")
	public void setPoolable(Pool<?> pool, Object poolable) {
		// Unchecked cast so the pool accepts the Object-typed poolable. The caller has to pass an
		// object that belongs to that pool.
		this.pool = (Pool<Object>) pool;
		this.poolable = poolable;
	}
}
