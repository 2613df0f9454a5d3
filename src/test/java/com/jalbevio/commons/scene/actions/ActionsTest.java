/*
 * Exercises the custom scene2d actions in Actions on a fresh Stage. It covers returning objects to
 * pools, setting origin and transform, repeated runs, sizes and positions relative to another
 * actor, aligned resizing, and sounds played through AudioManager. Each test starts the device
 * before building its stage. The act helper adds an actor, attaches one action and advances the
 * stage in 0.1 s steps.
 */
package com.jalbevio.commons.scene.actions;

import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.BaseWidget;

import device.Device;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
  private Stage stage;

  /**
   * A poolable with nothing to reset. freePool is tested with it both as an explicit object and
   * through its class's shared pool.
   */
  public static class P implements Pool.Poolable {
    public void reset() {
    }
  }

  @Before
  public void start() {
    Device.start();
    stage = new Stage(new ScreenViewport());
  }

  /**
   * Returns the actor so a test can create, animate and keep it in one expression. With frames 0
   * the action is only attached.
   */
  private <T extends Actor> T act(T actor, Action action, int frames) {
    stage.addActor(actor);
    actor.addAction(action);
    for (int i = 0; i < frames; i++) stage.act(0.1f);
    return actor;
  }

  @Test
  public void freePoolReturnsEachObjectToItsPool() {
    // newObject returns null, so obtain yields only objects that the actions freed into this pool.
    Pool<Object> pool = new Pool<Object>() {
      protected Object newObject() {
        return null;
      }
    };
    Pool<Actor> actors = Pools.get(Actor.class);
    P p = new P();
    Actor a = act(new Actor(), Actions.freePool(pool), 1), b = act(new Actor(), Actions.freePool(pool), 1);
    // The pool hands back the most recently freed object first, so b comes out before a.
    assertSame(b, pool.obtain());
    assertSame(a, pool.obtain());
    // Given an explicit object, freePool frees that object rather than the actor.
    act(a, Actions.freePool(pool, p), 1);
    assertSame(p, pool.obtain());
    // Without a pool, the actor goes to the shared Pools pool for Actor, and the object form goes
    // to the shared pool of its own class.
    act(b, Actions.freePool(), 1);
    assertSame(b, actors.obtain());
    act(a, Actions.freePool(p), 1);
    assertSame(p, Pools.get(P.class).obtain());
  }

  @Test
  public void originTransformAndRun() {
    Group g = new Group();
    g.setSize(100, 50);
    // Align.topRight puts the origin at the group's width and height, 100 and 50.
    act(g, Actions.origin(Align.topRight), 1);
    assertEquals(100, g.getOriginX(), 0);
    assertEquals(50, g.getOriginY(), 0);
    act(g, Actions.origin(10, 20), 1);
    assertEquals(10, g.getOriginX(), 0);
    assertEquals(20, g.getOriginY(), 0);
    act(g, Actions.transform(false), 1);
    assertFalse(g.isTransform());
    act(g, Actions.transform(true), 1);
    assertTrue(g.isTransform());
    int[] runs = {0};
    // Each pass runs once and then waits 0.35 s, so two passes need 0.7 s. Twelve 0.1 s frames
    // cover that, and the count stays at 2 after the repeat ends.
    act(g, Actions.repeat(2, Actions.parallel(Actions.run(actor -> runs[0]++), Actions.delay(0.35f))), 12);
    assertEquals(2, runs[0]);
  }

  @Test
  public void relativeSizesAndMovesByTheOtherActor() {
    Actor rel = new Actor();
    rel.setSize(400, 200);
    // Relative values are fractions of the other actor's size: 0.5 of width 400 is 200 and 0.25 of
    // height 200 is 50.
    Actor a = act(new Actor(), Actions.relative(Actions.moveTo(0.5f, 0.25f), rel), 1);
    assertEquals(200, a.getX(), 0);
    assertEquals(50, a.getY(), 0);
    act(a, Actions.relative(Actions.sizeTo(0.5f, 0.5f), rel), 1);
    assertEquals(200, a.getWidth(), 0);
    assertEquals(100, a.getHeight(), 0);
    BaseWidget w = new BaseWidget() {
      public float getPrefWidth() {
        return 30;
      }

      public float getPrefHeight() {
        return 10;
      }
    };
    // A -1 derives that side from the other one using the widget's preferred 30:10 ratio. A height
    // of 0.5 × 200 = 100 gives a width of 300.
    act(w, Actions.relative(Actions.sizeTo(-1, 0.5f), rel), 1);
    assertEquals(300, w.getWidth(), 0);
    assertEquals(100, w.getHeight(), 0);
    // Width 0.3 × 400 = 120, and the -1 height follows the 3:1 preferred ratio to 40.
    act(w, Actions.relative(Actions.sizeToAligned(0.3f, -1, Align.center), rel), 1);
    assertEquals(120, w.getWidth(), 0.001);
    assertEquals(40, w.getHeight(), 0.001);
  }

  @Test
  public void sizeToAlignedKeepsTheAlignedPoint() {
    Actor a = new Actor();
    a.setBounds(100, 100, 40, 20);
    // The resize lasts 0.5 s and frames 0 only attaches it. Each of the six steps checks that the
    // top-right corner stays at x 100 + 40 = 140 and y 100 + 20 = 120 while the size grows to 80
    // by 60.
    act(a, Actions.sizeToAligned(80, 60, Align.topRight, 0.5f), 0);
    for (int i = 0; i < 6; i++) {
      stage.act(0.1f);
      assertEquals(140, a.getX(Align.topRight), 0.001);
      assertEquals(120, a.getY(Align.topRight), 0.001);
    }
    assertEquals(80, a.getWidth(), 0);
    assertEquals(60, a.getHeight(), 0);
  }

  @Test
  public void playSoundPlaysThroughAudioManager() throws Exception {
    // Track's volume field is private, so it is read by reflection through the class name.
    Field volume = Class.forName("com.jalbevio.commons.audio.Track").getDeclaredField("volume");
    volume.setAccessible(true);
    // shuffle is registered with 0.2, which playSound uses when no volume is given. wrong_word
    // gets the 0.6 passed in the call.
    AudioManager.getInstance().registerSound("shuffle", 0.2f);
    act(new Actor(), Actions.sequence(Actions.playSound("shuffle"), Actions.playSound("wrong_word", 0.6f)), 2);
    assertTrue(AudioManager.getInstance().getSound("shuffle").isPlaying());
    assertEquals(0.2f, volume.getFloat(AudioManager.getInstance().getSound("shuffle")), 0);
    assertEquals(0.6f, volume.getFloat(AudioManager.getInstance().getSound("wrong_word")), 0);
  }
}
