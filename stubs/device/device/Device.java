// Stand-in for the phone: starts the app the Android way under Robolectric, drives its frames in real time on a fixed
// 720x1280 portrait screen, and replays a session file (one step a line) given as -Ddevice.session=FILE.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalbevio.commons.screens.ScreenManager;
import com.jalbevio.wordsnack.AndroidLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robovm.pods.ads.AdsManager;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class Device {
  public static final int WIDTH = 720, HEIGHT = 1280;

  private static int glNames = 1;
  /** GL answers: version strings, compiled and linked shaders and fresh object names; every other call does nothing. */
  private static final Object GL = Proxy.newProxyInstance(Device.class.getClassLoader(),
      new Class<?>[]{GL10.class, GL20.class}, (proxy, method, args) -> {
        switch (method.getName()) {
          case "glGetString":
            return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
          case "glGetShaderiv":
          case "glGetProgramiv":
            int name = (Integer) args[1];
            ((IntBuffer) args[2]).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
          case "glCreateShader":
          case "glCreateProgram":
          case "glGenTexture":
          case "glGenBuffer":
          case "glGenFramebuffer":
          case "glGenRenderbuffer":
            return glNames++;
          case "glCheckFramebufferStatus":
            return GL20.GL_FRAMEBUFFER_COMPLETE;
          case "glGetShaderInfoLog":
          case "glGetProgramInfoLog":
          case "glGetActiveAttrib":
          case "glGetActiveUniform":
            return "";
          default:
            Class<?> type = method.getReturnType();
            return type == boolean.class ? (Object) false : type == int.class ? (Object) 0 : type == float.class ? (Object) 0f : null;
        }
      });

  public ActivityController<AndroidLauncher> controller;
  public AndroidLauncher activity;
  public AndroidGraphics graphics;
  private long downTime;

  /** Starts the app as the phone does and draws its first frame. */
  public static Device start() {
    return start(null);
  }

  /** Starts the app with this intent (a link that opens it, say; null: the launcher's own) and draws its first frame. */
  public static Device start(Intent intent) {
    Device device = new Device();
    device.launch(intent);
    return device;
  }

  private void launch(Intent intent) {
    // The phone's media player plays every sound file the app gives it (50 ms long).
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
    controller = Robolectric.buildActivity(AndroidLauncher.class, intent).setup();
    activity = controller.get();
    graphics = (AndroidGraphics) activity.getGraphics();
    graphics.setGL20((GL20) GL);
    graphics.onSurfaceCreated((GL10) GL, null);
    graphics.onSurfaceChanged((GL10) GL, WIDTH, HEIGHT);
    frame();
  }

  /** Closes the app as the phone does (pause, stop, destroy) and starts it again in the same process, with what it stored. */
  public void relaunch() {
    pause();
    controller.stop().destroy();
    launch(null);
  }

  /** One frame: queued runnables and input, then render; then the Android main thread's pending work. */
  public void frame() {
    graphics.onDrawFrame((GL10) GL);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Draws frames for the given number of seconds of real time. */
  public void run(float seconds) {
    long end = System.nanoTime() + (long) (seconds * 1e9);
    do {
      frame();
      try {
        Thread.sleep(16);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    } while (System.nanoTime() < end);
  }

  private void touch(int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    graphics.getView().dispatchTouchEvent(event);
    event.recycle();
    run(0.05f);
  }

  public void tap(float x, float y) {
    drag(x, y);
  }

  /** Presses at the first point, moves through each following point and releases at the last. */
  public void drag(float... points) {
    downTime = SystemClock.uptimeMillis();
    touch(MotionEvent.ACTION_DOWN, points[0], points[1]);
    for (int i = 2; i < points.length; i += 2) {
      touch(MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
    }
    touch(MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
  }

  public void back() {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    run(0.1f);
  }

  /** Leaves the app. libGDX's onPause has its GL thread draw the pausing frame and waits for it; then waits until that frame is done. */
  public void pause() {
    controller.pause();
    CountDownLatch paused = new CountDownLatch(1);
    ((GLSurfaceView) graphics.getView()).queueEvent(paused::countDown);
    try {
      paused.await();
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    shadowOf(Looper.getMainLooper()).idle();
  }

  public void resume() {
    controller.resume();
    run(0.1f);
  }

  /** Presses the button with this text on the Android dialog on screen. */
  public void button(String text) {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
        Button button = dialog.getButton(which);
        if (button != null && text.contentEquals(button.getText())) {
          button.performClick();
          run(0.1f);
          return;
        }
      }
    }
    throw new IllegalStateException("no dialog button \"" + text + "\" on screen");
  }

  public ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
  }

  /** Fires the next alarm the app has set, as the phone does when its time comes. */
  public void alarm() {
    ShadowAlarmManager.ScheduledAlarm next = alarms().peekNextScheduledAlarm();
    if (next == null) {
      throw new IllegalStateException("no alarm set");
    }
    alarms().fireAlarm(next);
    shadowOf(Looper.getMainLooper()).idle();
    run(0.1f);
  }

  /** The person watches the rewarded video on screen to its end. */
  public void video() {
    AdsManager.getInstance().completeRewardedVideo();
    run(0.1f);
  }

  /** Prints what a person would see: the actors on the stage, the Android dialog, what the app opened, posted and set. */
  public void screen(PrintStream out) {
    Stage stage = ScreenManager.getInstance().getStage();
    out.println("screen " + WIDTH + "x" + HEIGHT + ":");
    print(out, stage.getRoot(), stage, "  ");
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    if (dialog != null && dialog.isShowing()) {
      out.println("dialog: title=\"" + shadowOf(dialog).getTitle() + "\" message=\"" + shadowOf(dialog).getMessage() + "\"");
      for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
        Button button = dialog.getButton(which);
        if (button != null && button.getVisibility() == android.view.View.VISIBLE && button.getText().length() > 0) {
          out.println("  button \"" + button.getText() + "\"");
        }
      }
    }
    Intent intent;
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
      out.println("opened: " + intent.getAction() + " " + intent.getData() + " " + (intent.getExtras() == null ? "" : intent.getExtras()));
    }
    NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(notifications).getAllNotifications()) {
      out.println("notification: \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \""
          + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
    }
    for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
      out.println("alarm: at " + alarm.getTriggerAtMs() + " " + shadowOf(alarm.operation).getSavedIntent());
    }
    out.println("ads: " + AdsManager.getInstance().getRequests());
  }

  private static void print(PrintStream out, Actor actor, Stage stage, String indent) {
    if (!actor.isVisible()) {
      return;
    }
    if (actor != stage.getRoot()) {
      Vector2 topLeft = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(0, actor.getHeight())));
      Class<?> type = actor.getClass().isAnonymousClass() ? actor.getClass().getSuperclass() : actor.getClass();
      StringBuilder line = new StringBuilder(indent).append(type.getSimpleName());
      if (actor.getName() != null) {
        line.append(" name=").append(actor.getName());
      }
      line.append(String.format(" at %.0f,%.0f size %.0fx%.0f", topLeft.x, topLeft.y, actor.getWidth(), actor.getHeight()));
      String text = text(actor);
      if (text != null) {
        line.append(" text=\"").append(text).append('"');
      }
      out.println(line);
      indent += "  ";
    }
    if (actor instanceof Group) {
      for (Actor child : ((Group) actor).getChildren()) {
        print(out, child, stage, indent);
      }
    }
  }

  private static String text(Actor actor) {
    try {
      Method getText = actor.getClass().getMethod("getText");
      Object text = getText.invoke(actor);
      return text == null ? null : text.toString();
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  /** Runs one step of a session; an unknown step is an error. */
  public void step(String line, PrintStream out) {
    String[] words = line.trim().split("\\s+");
    float[] numbers = new float[words.length - 1];
    switch (words[0]) {
      case "tap":
      case "drag":
      case "wait":
        for (int i = 1; i < words.length; i++) {
          numbers[i - 1] = Float.parseFloat(words[i]);
        }
        break;
      default:
    }
    switch (words[0]) {
      case "tap":
        tap(numbers[0], numbers[1]);
        break;
      case "drag":
        drag(numbers);
        break;
      case "wait":
        run(numbers[0]);
        break;
      case "back":
        back();
        break;
      case "pause":
        pause();
        break;
      case "resume":
        resume();
        break;
      case "button":
        button(line.trim().substring("button".length()).trim());
        break;
      case "alarm":
        alarm();
        break;
      case "video":
        video();
        break;
      case "relaunch":
        relaunch();
        break;
      case "screen":
        screen(out);
        break;
      default:
        throw new IllegalArgumentException("unknown step: " + line);
    }
  }

  @Test
  public void session() throws Exception {
    String file = System.getProperty("device.session", "");
    Path root = Paths.get(System.getProperty("root.dir", "."));
    Path path = root.resolve(file);
    if (file.isEmpty() || !Files.isRegularFile(path)) {
      throw new IllegalArgumentException("no session file: give one as -Ddevice.session=FILE (got \"" + file + "\")");
    }
    List<String> steps = new ArrayList<>();
    for (String line : Files.readAllLines(path)) {
      if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
        steps.add(line);
      }
    }
    // The phone's language and country, e.g. -Ddevice.locale=da-DK (default: Robolectric's en-US).
    String locale = System.getProperty("device.locale", "");
    if (!locale.isEmpty()) {
      Locale.setDefault(Locale.forLanguageTag(locale));
    }
    // The first level's ring laid out the same on every run, e.g. -Ddevice.seed=1 (default: random, as on a phone).
    String seed = System.getProperty("device.seed", "");
    if (!seed.isEmpty()) {
      MathUtils.random.setSeed(Long.parseLong(seed));
    }
    // Server data, e.g. -Ddevice.firestore=server.json: {"document/path": {fields}, ...}, as the operators write it.
    String firestore = System.getProperty("device.firestore", "");
    if (!firestore.isEmpty()) {
      Map<String, Map<String, Object>> documents = new Gson().fromJson(Files.readString(root.resolve(firestore)),
          new TypeToken<Map<String, Map<String, Object>>>() { }.getType());
      documents.forEach((document, fields) -> FirebaseFirestore.getInstance().document(document).set(fields));
      shadowOf(Looper.getMainLooper()).idle();
    }
    // A link that opens the app, e.g. -Ddevice.link=wordsnack://coupon?data=... (default: the launcher).
    String link = System.getProperty("device.link", "");
    Device device = start(link.isEmpty() ? null : new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    for (String line : steps) {
      System.out.println("> " + line.trim());
      device.step(line, System.out);
    }
  }
}
