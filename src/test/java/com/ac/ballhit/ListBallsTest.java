package com.ac.ballhit;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

/** A row of balls: its two speeds, its turns and its wrapping at the screen's edges (320 px wide). */
@RunWith(RobolectricTestRunner.class)
public class ListBallsTest {

	private static ListBalls row(int directionChangeTime, int speedChangeTime, int direction, int... xs) {
		ListBalls row = new ListBalls(new Level(1, "", 10, 10, 10, 10, 60, xs.length, 1, 1,
				directionChangeTime, speedChangeTime, 0, 0));
		row.direction = direction;
		for (int x : xs)
			row.add(new Ball("ball_1", null, x, 0, 32));
		row.setTime();
		return row;
	}

	/** The steps that the row's first ball takes over 150 frames. */
	private static Set<Integer> steps(ListBalls row) throws InterruptedException {
		Set<Integer> steps = new TreeSet<Integer>();
		for (int i = 0; i < 150; i++) {
			// One millisecond per frame lets the timed speed and direction changes fall within 150
			// frames.
			Thread.sleep(1);
			int x = row.get(0).getX();
			row.move(1.0);
			steps.add(row.get(0).getX() - x);
		}
		return steps;
	}

	@Test
	public void speedSwitchesBetweenTwoSpeedsOnlyWithASpeedChangeTime() throws Exception {
		// Starting far left keeps the ball from wrapping; the fast step is 1.75 times the slow
		// one.
		Integer[] both = steps(row(0, 1, 1, -100000)).toArray(new Integer[0]);
		assertEquals(2, both.length);
		assertEquals((int) (both[0] * 1.75), (int) both[1]);

		assertEquals(1, steps(row(0, 0, 1, -100000)).size());
	}

	@Test
	public void rowTurnsOnlyWithADirectionChangeTime() throws Exception {
		ListBalls row = row(1, 0, 1, -100000);
		for (int i = 0; i < 150 && row.direction == 1; i++) {
			Thread.sleep(1);
			row.move(1.0);
		}
		assertEquals(-1, row.direction);

		row = row(0, 0, 1, -100000);
		steps(row);
		assertEquals(1, row.direction);
	}

	@Test
	public void ballLeavingAnEdgeWrapsBehindTheRow() throws Exception {
		ListBalls right = row(0, 0, 1, 310, 20);
		right.move(1.0);
		// One spacing (32 px ball + 10% of 320) behind the rearmost ball, or just off screen
		assertEquals(20 - 64, right.get(0).getX());
		right = row(0, 0, 1, 310, 100);
		right.move(1.0);
		// 100 - 64 = 36 would be on screen, so the ball goes to -50.
		assertEquals(-50, right.get(0).getX());

		ListBalls left = row(0, 0, -1, 10, 200);
		left.move(1.0);
		// 200 + 64 = 264 would be on screen, so it goes to 370, just off the right edge.
		assertEquals(370, left.get(0).getX());
	}
}
