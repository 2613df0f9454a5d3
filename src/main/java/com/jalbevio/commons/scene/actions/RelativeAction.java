package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.a_2;
import com.badlogic.gdx.scenes.scene2d.actions.h_2;
import com.badlogic.gdx.scenes.scene2d.actions.k_2;
import com.badlogic.gdx.scenes.scene2d.actions.y_2;
import com.badlogic.gdx.scenes.scene2d.b_2;

/**
 * {@link a_2} implementation to delegate action to a {@link SceneObject} relative to the size of another actor
 * 
 */
public class RelativeAction extends h_2 {
	private float relX;
	private float relY;
	private b_2 relativeActor;

	@Override
	protected boolean delegate(float delta) {
		// Without a wrapped action it completes at once.
		if (action == null)
			return true;

		// The factors are applied again every frame, so resizing relativeActor during the action
		// changes the result. For example, relX 0.5 with a 400-wide relativeActor gives a width of
		// 200.
		if (relativeActor != null) {
			if (action instanceof k_2) {
				k_2 vAction = (k_2) action;
				vAction.e(relativeActor.getWidth() * relX);
				vAction.f(relativeActor.getHeight() * relY);
			} else if (action instanceof y_2) {
				y_2 rAction = (y_2) action;

				float width = relativeActor.getWidth() * relX;
				float height = relativeActor.getHeight() * relY;

				if (target instanceof SceneObject) {
					// A negative factor means this side is derived from the other through the
					// SceneObject's auto size. If both factors are negative, only the width is
					// derived. For a target that is not a SceneObject, the negative size is set as
					// is.
					if (relX < 0)
						width = ((SceneObject) target).getAutoWidth(height);
					else if (relY < 0)
						height = ((SceneObject) target).getAutoHeight(width);
				}

				rAction.setWidth(width);
				rAction.setHeight(height);
			} else if (action instanceof SizeToAlignedAction) {
				SizeToAlignedAction rAction = (SizeToAlignedAction) action;

				float width = relativeActor.getWidth() * relX;
				float height = relativeActor.getHeight() * relY;

				if (target instanceof SceneObject) {
					if (relX < 0)
						width = ((SceneObject) target).getAutoWidth(height);
					else if (relY < 0)
						height = ((SceneObject) target).getAutoHeight(width);
				}

				rAction.setWidth(width);
				rAction.setHeight(height);
			}
		}

		return action.act(delta);
	}

	public b_2 getRelativeActor() {
		return relativeActor;
	}

	@Override
	public void setAction(a_2 action) {
		super.setAction(action);

		// The wrapped action's values are kept as fractions of relativeActor's size. For other
		// action types the factors are left untouched and the action runs unchanged.
		if (action instanceof k_2) {
			k_2 vAction = (k_2) action;
			this.relX = vAction.a();
			this.relY = vAction.b();
		} else if (action instanceof y_2) {
			y_2 rAction = (y_2) action;
			this.relX = rAction.getWidth();
			this.relY = rAction.getHeight();
		} else if (action instanceof SizeToAlignedAction) {
			SizeToAlignedAction rAction = (SizeToAlignedAction) action;
			this.relX = rAction.getWidth();
			this.relY = rAction.getHeight();
		}
	}

	/**
	 * Sets the actor relative to the absolute size of {@code relativeActor} in which the size of {@code actor} will be
	 * based when calling {@link h_2#delegate(float)}.
	 * 
	 * @see RelativeAction#delegate(float)
	 * @see SceneObject#getAutoWidth(float)
	 * @see SceneObject#getAutoHeight(float)
	 * @param relativeActor
	 *            The actor from where sizes will be measured from.
	 */
	public void setRelativeActor(b_2 relativeActor) {
		this.relativeActor = relativeActor;
	}
}
