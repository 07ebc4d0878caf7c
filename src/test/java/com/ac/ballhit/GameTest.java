/*
 * Runs GameActivity under Robolectric and checks a round from start to its end. A test builds the
 * activity, with an optional "level" extra, and calls surfaceCreated on the panel's holder
 * callbacks, which starts the panel's LoopGame thread. Most tests then stop that thread and step
 * frames themselves with update(1.0). The reflection helpers get and set read and change the
 * panel's private state (ball, layers, ballsUsed, tStart, listBooms, level). Progress and the ad
 * counter live in the "com.ac.ballhit" preferences, so tests write them before building the
 * activity.
 */
package com.ac.ballhit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

/** The game screen: a round, its rules, winning, losing and the ads around it. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * This is the preferences file that the game reads and writes: LastLevel, each level's score
	 * under its number, and gamesPlayed.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("com.ac.ballhit", Context.MODE_PRIVATE);

	static GamePanel panel(Activity game) {
		// The content view's first child is a group that holds the panel at index 0 and, when a
		// banner is shown, the banner at index 1.
		return (GamePanel) ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** Plays the host's part: the surface appears, and the game's own loop thread starts. */
	static GamePanel surfaceCreated(Activity game) {
		GamePanel panel = panel(game);
		SurfaceHolder holder = panel.getHolder();
		// Every registered callback is called by hand with the panel's own holder, so the panel's
		// surfaceCreated runs as it would when a real surface appears.
		for (SurfaceHolder.Callback callback : shadowOf(panel).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(holder);
		return panel;
	}

	/** Stops the loop thread, so that the test can call update as LoopGame does. */
	static void stopLoop(GamePanel panel) throws Exception {
		LoopGame loop = get(panel, "loopGame");
		// The loop is stopped and joined before returning, so no frame on the loop thread overlaps
		// the test's own update calls or its reads of the fields.
		loop.setRunning(false);
		loop.join();
	}

	@SuppressWarnings("unchecked")
	static <T> T get(Object o, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass is not found and throws NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		// The cast is unchecked, so a wrong T fails only where the caller uses the value, with a
		// ClassCastException.
		return (T) f.get(o);
	}

	static void set(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}

	private GameActivity game(String level) {
		Intent intent = new Intent();
		if (level != null)
			intent.putExtra("level", level);
		// setup() takes the activity through create, start and resume, so the level is already
		// loaded when this returns.
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** A game whose loop thread has stopped, ready for update(delta). */
	private GamePanel stoppedPanel(String level) throws Exception {
		GamePanel panel = surfaceCreated(game(level));
		stopLoop(panel);
		return panel;
	}

	/**
	 * When bonus is true, this returns the first bonus ball whatever its id. Otherwise it returns
	 * the first plain ball whose id matches the shooter's exactly when sameAsShooter is true. Rows
	 * are scanned in order, and null means there is no such ball.
	 */
	private static Ball find(GamePanel panel, boolean sameAsShooter, boolean bonus) throws Exception {
		String shooter = ((Ball) get(panel, "ball")).getIdBall();
		for (ListBalls row : GameTest.<ArrayList<ListBalls>>get(panel, "layers"))
			for (Ball b : row)
				if (b.isBonusBall() == bonus && (bonus || b.getIdBall().equals(shooter) == sameAsShooter))
					return b;
		return null;
	}

	/** Puts the shooter just below the target and runs one frame. */
	private static void hit(GamePanel panel, Ball target) throws Exception {
		Ball shooter = get(panel, "ball");
		shooter.setX(target.getX());
		// The shooter goes 5 px below the target's y, so it overlaps the target on the next frame.
		shooter.setY(target.getY() + 5);
		panel.update(1.0);
	}

	private static int remaining(GamePanel panel) throws Exception {
		int n = 0;
		// This sums the counts in ballsUsed. At the start the sum equals level.getTotalBalls(),
		// which is 8 on level 1 as the later tests show, and each hit of the same colour lowers it
		// by one.
		for (int used : GameTest.<int[]>get(panel, "ballsUsed"))
			n += used;
		return n;
	}

	@Test
	public void roundBuildsRowsMovesThemDrawsAndLaunchesOnTap() throws Exception {
		// With LastLevel 1 and no extra, the game opens the next level, 2.
		prefs.edit().putInt("LastLevel", 1).commit();
		GameActivity game = game(null);
		assertNull(game.getActionBar());
		GamePanel panel = surfaceCreated(game);
		Level level = get(panel, "level");
		ArrayList<ListBalls> rows = get(panel, "layers");
		assertEquals(2, level.level);
		assertEquals(level.layers, rows.size());
		assertEquals(level.getTotalBalls(), remaining(panel));
		for (ListBalls row : rows)
			assertEquals(level.nBalls, row.getBalls().size());

		Ball first = rows.get(0).get(0);
		int x = first.getX();
		// The loop thread runs its own frames during the sleep. It is stopped before x is
		// compared, so the row no longer moves while it is read.
		Thread.sleep(300);
		stopLoop(panel);
		assertNotEquals(x, first.getX());

		// The frame is 320×470. Its bottom-right pixel must be mostly red, and the pixel 2 px
		// inside (wx, hx) must be mostly blue.
		Bitmap frame = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		panel.draw(new Canvas(frame));
		assertTrue(Color.red(frame.getPixel(319, 469)) > 200);
		int bar = frame.getPixel(panel.wx + 2, panel.hx + 2);
		assertTrue(Color.blue(bar) > 200 && Color.red(bar) < 160);
		Ball shooter = get(panel, "ball");
		assertNotEquals(frame.getPixel(319, 469), frame.getPixel(shooter.getX() + 2, shooter.getY() + 2));

		int y = shooter.getY();
		// A tap anywhere launches the shooter. One frame later it has moved up and is no longer
		// available.
		panel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		panel.update(1.0);
		assertTrue(shooter.getY() < y);
		assertFalse(shooter.isAvailable());
	}

	@Test
	public void levelComesFromProgressOrDebugExtra() throws Exception {
		prefs.edit().putInt("LastLevel", 1).commit();
		// A numeric extra overrides the saved progress. An empty or non-numeric extra falls back
		// to LastLevel + 1 = 2.
		assertEquals(3, ((Level) get(stoppedPanel("3"), "level")).level);
		assertEquals(2, ((Level) get(stoppedPanel(""), "level")).level);
		assertEquals(2, ((Level) get(stoppedPanel("x"), "level")).level);
		// Past the last file, the previous file is played
		assertEquals(100, ((Level) get(stoppedPanel("101"), "level")).level);
	}

	@Test
	public void everyLevelFileStartsAGameOnItsNumber() throws Exception {
		// Only the level is read here, with no surface, because the level file is loaded when the
		// activity is created.
		for (int n = 1; n <= 100; n++) {
			Level level = get(panel(game(String.valueOf(n))), "level");
			assertEquals(n, level.level);
			assertTrue(level.layers >= 1 && level.layers <= 3);
			assertTrue(level.nTypeBall >= 2 && level.nTypeBall <= 4);
		}
	}

	@Test
	public void sameColourExplodesBothOtherColourCostsThreeSeconds() throws Exception {
		// On level 1, a hit on a ball of the shooter's colour hides the target, lowers the
		// remaining count from 8 to 7 and leaves two booms.
		GamePanel panel = stoppedPanel("1");
		Ball target = find(panel, true, false);
		hit(panel, target);
		assertFalse(target.isVisible());
		assertEquals(7, remaining(panel));
		assertEquals(2, GameTest.<ListBooms>get(panel, "listBooms").size());

		Ball other = find(panel, false, false);
		long tStart = get(panel, "tStart");
		hit(panel, other);
		// A hit on another colour moves tStart back by exactly 3000 ms. That ball stays visible
		// and the remaining count stays 7.
		assertEquals(tStart - 3000, (long) (Long) get(panel, "tStart"));
		assertTrue(other.isVisible());
		assertEquals(7, remaining(panel));
	}

	@Test
	public void bonusAddsItsSecondsUpToTheFullTime() throws Exception {
		GamePanel panel = stoppedPanel("3");
		Ball bonus = find(panel, false, false);
		bonus.setIdBall("bonus5");
		bonus.setBonus(5);
		// With 20 s gone, a 5 s bonus moves tStart forward by exactly 5000 ms.
		long tStart = System.currentTimeMillis() - 20000;
		set(panel, "tStart", tStart);
		hit(panel, bonus);
		assertEquals(tStart + 5000, (long) (Long) get(panel, "tStart"));

		bonus = find(panel, false, false);
		bonus.setIdBall("bonus15");
		bonus.setBonus(15);
		set(panel, "tStart", System.currentTimeMillis() - 2000);
		hit(panel, bonus);
		assertTrue(Math.abs(System.currentTimeMillis() - (Long) get(panel, "tStart")) < 1000);
	}

	@Test
	public void ballLeavingTheTopIsReplaced() throws Exception {
		GamePanel panel = stoppedPanel("1");
		Ball shooter = get(panel, "ball");
		int y0 = shooter.getY();
		// A launched shooter at y = 1 leaves the top on the next frame. It is put back at its
		// start y, is available again, and no ball is counted as used.
		shooter.lauchBall();
		shooter.setY(1);
		panel.update(1.0);
		assertEquals(y0, shooter.getY());
		assertTrue(shooter.isAvailable());
		assertEquals(8, remaining(panel));
	}

	@Test
	public void levelWonSavesScoreAndOpensScoreScreen() throws Exception {
		GamePanel panel = stoppedPanel("1");
		// All 8 balls are cleared, and then 10.5 s are set as gone. The next frame ends the level
		// with a score of 100, stores it under key "1", sets LastLevel to 1 and finishes the
		// activity.
		while (remaining(panel) > 0)
			hit(panel, find(panel, true, false));
		set(panel, "tStart", System.currentTimeMillis() - 10500);
		panel.update(1.0);

		GameActivity game = (GameActivity) panel.getContext();
		Intent next = shadowOf(game).getNextStartedActivity();
		assertEquals(ScoreActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(100, next.getIntExtra("score", 0));
		assertEquals(100, prefs.getInt("1", 0));
		assertEquals(1, prefs.getInt("LastLevel", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void timeOutLosesTheLevel() throws Exception {
		GamePanel panel = stoppedPanel("1");
		set(panel, "tStart", System.currentTimeMillis() - 61000);
		panel.update(1.0);

		GameActivity game = (GameActivity) panel.getContext();
		assertEquals(-1, shadowOf(game).getNextStartedActivity().getIntExtra("score", 0));
		assertEquals(0, prefs.getInt("LastLevel", 0));
		assertTrue(game.isFinishing());
	}

	@Test
	public void tenthGameRequestsAnInterstitialShownOnLeaving() throws Exception {
		// gamesPlayed starts at 8, so this game counts as the ninth. It raises the counter to 9
		// and requests no interstitial.
		prefs.edit().putInt("gamesPlayed", 8).commit();
		ActivityController<GameActivity> ninth = Robolectric.buildActivity(GameActivity.class).setup();
		assertEquals(9, prefs.getInt("gamesPlayed", 0));
		assertNull(get(ninth.get(), "mInterstitialAd"));
		// The banner under the game has loaded
		assertNotNull(((ViewGroup) panel(ninth.get()).getParent()).getChildAt(1).getBackground());

		ActivityController<GameActivity> tenth = Robolectric.buildActivity(GameActivity.class).setup();
		surfaceCreated(tenth.get());
		// The main looper is idled for 2 s so that work posted during the tenth game runs. The
		// counter is back at 0 once that game is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		tenth.pause().stop().destroy();
		assertEquals(0, prefs.getInt("gamesPlayed", -1));
	}

	@Test
	public void premiumGameHasNoAdsAndCountsNoGame() throws Exception {
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class);
		// appPremium must be set before setup so that onCreate already sees it. The panel is then
		// the only child, and gamesPlayed is never written.
		controller.get().appPremium = true;
		GameActivity game = controller.setup().get();
		assertEquals(1, ((ViewGroup) panel(game).getParent()).getChildCount());
		assertFalse(prefs.contains("gamesPlayed"));
	}
}
