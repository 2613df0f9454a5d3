package com.jalbevio.commons.scene.actions;

import com.jalbevio.commons.scene.SceneObject;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.DelegateAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SizeToAction;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * {@link Action} implementation to delegate action to a {@link SceneObject} relative to the size of another actor
 * 
 */
public class RelativeAction extends DelegateAction {
	private float relX;
	private float relY;
	private Actor relativeActor;

	@Override
	protected boolean delegate(float delta) {
		// Without a wrapped action it completes at once.
		if (action == null)
			return true;

		// The factors are applied again every frame, so resizing relativeActor during the action
		// changes the result. For example, relX 0.5 with a 400-wide relativeActor gives a width of
		// 200.
		if (relativeActor != null) {
			if (action instanceof MoveToAction) {
				MoveToAction moveToAction = (MoveToAction) action;
				moveToAction.setX(relativeActor.getWidth() * relX);
				moveToAction.setY(relativeActor.getHeight() * relY);
			} else if (action instanceof SizeToAction) {
				SizeToAction sizeToAction = (SizeToAction) action;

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

				sizeToAction.setWidth(width);
				sizeToAction.setHeight(height);
			} else if (action instanceof SizeToAlignedAction) {
				SizeToAlignedAction sizeToAlignedAction = (SizeToAlignedAction) action;

				float width = relativeActor.getWidth() * relX;
				float height = relativeActor.getHeight() * relY;

				if (target instanceof SceneObject) {
					if (relX < 0)
						width = ((SceneObject) target).getAutoWidth(height);
					else if (relY < 0)
						height = ((SceneObject) target).getAutoHeight(width);
				}

				sizeToAlignedAction.setWidth(width);
				sizeToAlignedAction.setHeight(height);
			}
		}

		return action.act(delta);
	}

	public Actor getRelativeActor() {
		return relativeActor;
	}

	@Override
	public void setAction(Action action) {
		super.setAction(action);

		// The wrapped action's values are kept as fractions of relativeActor's size. For other
		// action types the factors are left untouched and the action runs unchanged.
		if (action instanceof MoveToAction) {
			MoveToAction moveToAction = (MoveToAction) action;
			this.relX = moveToAction.getX();
			this.relY = moveToAction.getY();
		} else if (action instanceof SizeToAction) {
			SizeToAction sizeToAction = (SizeToAction) action;
			this.relX = sizeToAction.getWidth();
			this.relY = sizeToAction.getHeight();
		} else if (action instanceof SizeToAlignedAction) {
			SizeToAlignedAction sizeToAlignedAction = (SizeToAlignedAction) action;
			this.relX = sizeToAlignedAction.getWidth();
			this.relY = sizeToAlignedAction.getHeight();
		}
	}

	/**
	 * Sets the actor relative to the absolute size of {@code relativeActor} in which the size of {@code actor} will be
	 * based when calling {@link DelegateAction#delegate(float)}.
	 * 
	 * @see RelativeAction#delegate(float)
	 * @see SceneObject#getAutoWidth(float)
	 * @see SceneObject#getAutoHeight(float)
	 * @param relativeActor
	 *            The actor from where sizes will be measured from.
	 */
	public void setRelativeActor(Actor relativeActor) {
		this.relativeActor = relativeActor;
	}
}
