/*
 * Plays the game screen through a started Device with stored preferences: start writes the
 * game-started, tutorial, hint-cost and daily-bonus flags plus optional progress JSON, stores a
 * consent choice, and launches. Tests read the game through helpers that walk the actor tree.
 * board renders each Word as its visible letters with '?' for hidden ones, ring reads the letter
 * ring in screen order, and drag turns a word into the screen centres of the ring letters for
 * Device.drag. The tests cover formed, wrong and extra words, hints and their cost, shuffling,
 * star rewards, level and game completion, and the tutorial and progress across a relaunch.
 */
package com.jalbevio.wordsnack.screens.game;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.jalbevio.commons.audio.AudioManager;
import com.jalbevio.commons.scene.Button;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.RemoteConfig;
import com.jalbevio.wordsnack.Ui;
import com.jalbevio.wordsnack.billing.Earnable;
import com.jalbevio.wordsnack.localization.L;
import com.jalbevio.wordsnack.scene.ParticleEffectPool;
import com.jalbevio.wordsnack.scene.dialogs.TutorialDialog;
import com.jalbevio.wordsnack.status.PlayerStatus;

import device.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.jalbevio.wordsnack.social.SocialManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
  private Device device;

  /** A player who started the game and consented, with the given stored progress (null: none yet). */
  private void start(String progress, boolean tutorialShown) {
    Context app = RuntimeEnvironment.getApplication();
    // The app's own preference file; today's social bonus day keeps the daily bonus from opening
    // over the board.
    SharedPreferences.Editor prefs = app.getSharedPreferences("com.jalbevio.wordsnack.da", 0).edit()
        .putBoolean("game_started", true).putBoolean("tutorial_shown", tutorialShown).putBoolean("legacy_hint_cost", false)
        .putInt("social_daily_bonus_day", SocialManager.today());
    if (progress != null) {
      prefs.putString("progress", progress);
    }
    prefs.commit();
    // A stored consent choice keeps the consent prompt from blocking the game.
    app.getSharedPreferences("com.jalbevio.wordsnack.da.privacy.prefs", 0).edit()
        .putString("consent_data", "{\"version\":\"1\",\"status\":\"PERSONALIZED_ADS\"}").commit();
    relaunch();
  }

  private void relaunch() {
    device = Device.start();
    device.run(2);
  }

  private GameScreen game() {
    return ScreenManager.getInstance().getScreen(GameScreen.class);
  }

  /**
   * Depth-first in child order, returning the first actor of the type, or null if there is none.
   */
  private static <T> T find(Group group, Class<T> type) {
    for (Actor a : group.getChildren()) {
      T found = type.isInstance(a) ? type.cast(a) : a instanceof Group ? find((Group) a, type) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Presses the ring's letters in this order, moving across them, and releases. */
  private void drag(String letters) {
    float[] points = new float[letters.length() * 2];
    for (int i = 0; i < letters.length(); i++) {
      // A letter that appears twice in the word maps both times to the same ring letter, so
      // "ARSRT" moves back from S onto R before T, which the board records as ART.
      for (Letter l : find(game(), LetterBox.class).getLetters()) {
        if (l.getCharacter() == letters.charAt(i)) {
          Vector2 v = Ui.centre(l);
          points[2 * i] = v.x;
          points[2 * i + 1] = v.y;
        }
      }
    }
    device.drag(points);
  }

  private void tap(Actor a) {
    Ui.tap(device, a);
    device.run(0.3f);
  }

  /** The letters shown on the board, one word each: "A??" for a word with only its first letter shown. */
  private List<String> board() {
    List<String> words = new ArrayList<>();
    for (Actor a : game().getGameBoard().getChildren()) {
      if (a instanceof Word) {
        StringBuilder s = new StringBuilder();
        for (Letter l : ((Word) a).getLetters()) {
          s.append(l.isVisible() ? l.getCharacter() : '?');
        }
        words.add(s.toString());
      }
    }
    return words;
  }

  private boolean played(String sound) {
    return AudioManager.getInstance().getSound(sound).isPlaying();
  }

  @Test
  public void formingWords() {
    start(null, true);
    Word first = find(game().getGameBoard(), Word.class);
    // Each letter's particle emitter sits at the bottom centre of that letter, in stage
    // coordinates, to within 0.01.
    Array<ParticleEffectPool.ScaledEffect> effects = ReflectionHelpers.getField(first, "effects");
    for (int i = 0; i < effects.size; i++) {
      Letter l = first.getLetters().get(i);
      assertEquals(l.localToStageCoordinates(new Vector2(l.getWidth() / 2, 0)).x, effects.get(i).getEmitters().first().getX(), 0.01f);
    }
    drag("ARSRT");
    device.run(0.6f);
    assertEquals(List.of("ART", "???", "????"), board());
    assertTrue(played("word_complete"));
    assertFalse(played("wrong_word"));

    WordDisplay display = game().getGameBoard().getWordDisplay();
    float x = display.getX();
    // TS is not a word: the word display shakes, its x shifts by more than 1, the wrong-word sound
    // plays and the board is unchanged.
    drag("TS");
    assertNotEquals(x, display.getX(), 1);
    assertTrue(played("wrong_word"));
    assertEquals(List.of("ART", "???", "????"), board());

    // SAT is an extra word: over 40 frames of 0.02 s the extra-words button turns, and SAT is
    // stored without touching the board.
    drag("SAT");
    float turn = 0;
    for (int i = 0; i < 40; i++) {
      device.run(0.02f);
      turn = Math.max(turn, Math.abs(game().getExtraWordsButton().getRotation()));
    }
    assertTrue(turn > 0);
    assertEquals(List.of("SAT"), PlayerStatus.getInstance().getLevelProgress().getExtraWords());
    assertEquals(List.of("ART", "???", "????"), board());

    String notice = L.loc("notification.game.instruction");
    // Four one-letter drags show no notice; the fifth brings up the instruction.
    for (int i = 0; i < 4; i++) {
      drag("A");
    }
    assertFalse(Ui.screen(device).contains(notice));
    drag("A");
    assertTrue(Ui.screen(device).contains(notice));
  }

  /**
   * Progress for a level: one completed word and two words whose hint counts give how many leading
   * letters are shown.
   */
  private static final String LEVEL1 = "{\"level\":%d,\"words\":[{\"word\":\"%s\",\"completed\":true},{\"word\":\"%s\",\"hints\":%d},{\"word\":\"%s\",\"hints\":%d}]}";

  @Test
  public void hintRevealsTheNextLetterOfTheWordWithFewestHints() {
    // RAT with 2 hints shows RA? and STAR with 1 shows S???, so the hint goes to STAR, the word
    // with fewer hints, and reveals its T.
    start(String.format(LEVEL1, 1, "ART", "RAT", 2, "STAR", 1), true);
    int cost = RemoteConfig.getInstance().getHintCost();
    assertEquals(List.of("ART", "RA?", "S???"), board());
    tap(find(game(), HintButton.class));
    assertEquals(List.of("ART", "RA?", "ST??"), board());
    assertEquals(200 - cost, PlayerStatus.getInstance().getAvailableCredits());
    assertFalse(Ui.screen(device).contains("ShopDialog"));
    // With the default cost of 120, 200 leaves 80, too little for another hint, so the board stays
    // and the shop opens instead.
    tap(find(game(), HintButton.class));
    assertEquals(List.of("ART", "RA?", "ST??"), board());
    assertEquals(200 - cost, PlayerStatus.getInstance().getAvailableCredits());
    assertTrue(Ui.screen(device).contains("ShopDialog"));
  }

  private String ring() {
    List<Letter> letters = new ArrayList<>();
    find(game(), LetterBox.class).getLetters().forEach(letters::add);
    // Sorting by x, then y, makes the string follow the letters' positions, so a shuffle changes
    // it.
    letters.sort((a, b) -> a.getX() != b.getX() ? Float.compare(a.getX(), b.getX()) : Float.compare(a.getY(), b.getY()));
    StringBuilder s = new StringBuilder();
    letters.forEach(l -> s.append(l.getCharacter()));
    return s.toString();
  }

  private static String sorted(String s) {
    char[] c = s.toCharArray();
    Arrays.sort(c);
    return new String(c);
  }

  @Test
  public void shuffleChangesTheLetterOrder() {
    start(null, true);
    String before = ring();
    // Seeding the shared random makes the shuffle repeatable, so the test cannot meet an order
    // that happens to repeat.
    MathUtils.random.setSeed(1);
    tap(find(game(), ShuffleButton.class));
    device.run(1);
    assertNotEquals(before, ring());
    assertEquals("ARST", sorted(ring()));
  }

  @Test
  public void starsAndLevelCompletion() {
    // STAR holds a star letter, so finishing it pays the StarLetter reward; RAT then ends the
    // level at once without more coins.
    start(String.format(LEVEL1, 1, "ART", "RAT", 0, "STAR", 1), true);
    drag("STAR");
    device.run(0.5f);
    assertEquals(200 + RemoteConfig.getInstance().getReward(Earnable.StarLetter), PlayerStatus.getInstance().getAvailableCredits());
    drag("RAT");
    assertEquals(200 + RemoteConfig.getInstance().getReward(Earnable.StarLetter), PlayerStatus.getInstance().getAvailableCredits());
    assertEquals(2, PlayerStatus.getInstance().getLevelProgress().level());
    // After 2 s level 2 is on screen: four hidden words whose letters sort to AELPT.
    device.run(2);
    assertEquals(List.of("???", "???", "????", "?????"), board());
    assertTrue(Ui.screen(device).contains("text=\"Level 2\""));
    assertEquals("AELPT", sorted(ring()));
  }

  @Test
  public void theLastLevelEndsTheGame() {
    // Level 5 with only ANT left: finishing it opens the game-completion dialog.
    start("{\"level\":5,\"words\":[{\"word\":\"ANT\"},{\"word\":\"PEN\",\"completed\":true},{\"word\":\"PLAN\",\"completed\":true},"
        + "{\"word\":\"PLANT\",\"completed\":true},{\"word\":\"PLANET\",\"completed\":true}]}", true);
    assertFalse(Ui.screen(device).contains("GameCompletionDialog"));
    drag("ANT");
    device.run(2);
    assertTrue(Ui.screen(device).contains("GameCompletionDialog"));
  }

  @Test
  public void tutorialOnceAndProgressSurvivesARelaunch() {
    start(null, false);
    assertTrue(Ui.screen(device).contains("TutorialDialog"));
    // The tutorial's first Button dismisses it before play.
    tap(find(find(ScreenManager.getInstance().getStage().getRoot(), TutorialDialog.class), Button.class));
    drag("ART");
    drag("SAT");
    device.run(1);
    // After ART and the extra SAT, the hint goes to RAT, showing R??; the board, extra words and
    // credits must all match after the relaunch.
    tap(find(game(), HintButton.class));
    int credits = PlayerStatus.getInstance().getAvailableCredits();
    relaunch();
    assertFalse(Ui.screen(device).contains("TutorialDialog"));
    assertEquals(List.of("ART", "R??", "????"), board());
    assertEquals(List.of("SAT"), PlayerStatus.getInstance().getLevelProgress().getExtraWords());
    assertEquals(credits, PlayerStatus.getInstance().getAvailableCredits());
  }
}
