/*
 * Holds the moving row of balls for a level and drives them sideways at a shared speed and
 * direction. The constructor picks a random direction and calls generateSpeed, which derives two
 * horizontal speeds from the level's speed range and the screen width. Each move call may flip
 * between the two speeds or reverse direction once the level's interval has passed since the last
 * change, then moves every ball. A ball that leaves the screen on the leading side is moved behind
 * the rearmost visible ball, so the row loops.
 */
package com.ac.ballhit;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class ListBalls extends ArrayList<Ball> {
	private Level level;
	/**
	 * Millisecond timestamps of the last speed and direction change; both stay zero until setTime
	 * runs, so the first elapsed-time checks in move pass at once.
	 */
	private long tSpeed;
	private long tDirection;
	private int vX=0;
	private int vX2=0;
	/**
	 * 1 selects vX and 2 selects vX2; toogleSpeed swaps between them.
	 */
	private int speedActive=1;
	private static final long serialVersionUID = 5337526810689734883L;
	public int direction;
	
	public ListBalls(Level level){
		this.level=level;
		Random random = new Random();
		if(random.nextBoolean())
			direction=-1;
		else
			direction=1;
		// Must follow the level assignment, because generateSpeed reads the level's speed range.
		generateSpeed();
	}
	
	public void setTime(){
		setSpeedTime();
		setDirectionTime();
	}
	
	public void setSpeedTime(){
		tSpeed=System.currentTimeMillis();
	}
	
	public void setDirectionTime(){
		tDirection=System.currentTimeMillis();
	}

	public void draw(Canvas canvas) {
		int w = canvas.getWidth();
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			// Only balls strictly inside the canvas width are drawn; a ball at x 0 or x w is
			// skipped.
			if (ball.getX() > 0 && ball.getX() < w)
				ball.draw(canvas);
		}		
	}
	
	public void generateSpeed(){
		Random random = new Random();
	    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		// nextFloat()/2 keeps this in the lower half of the range; e.g. speedMin 1, speedMax 3,
		// random 0.5 gives 1.5, then 1.125 after the 0.75 scale, and on a 1080 px screen vX = 12.
		float speed=level.speedMin + random.nextFloat()/2 * (level.speedMax - level.speedMin);
		speed=(float) (speed * 0.75);
		vX = (int)(screenWidth * speed / 100);
		speed=(float) (level.speedMin + (0.5 + random.nextFloat()/2) * (level.speedMax - level.speedMin));
		speed=(float) (speed * 0.75);
	    vX2 = (int)(screenWidth * speed / 100);
	    // The fast speed ends as 1.75 times vX, truncated: vX 12 gives vX2 21.
	    vX2= (int) (vX * 1.75);
	}

	public void move() {
		int screenWidth,speed;
	    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
	    screenWidth = dm.widthPixels;
		Random random = new Random();
		// Once the interval has passed, each call has a 3 in 10 chance of switching between the two
		// speeds. A speedChangeTime of zero or less keeps the speed.
		if (random.nextInt(10)<3 && level.speedChangeTime>0 && System.currentTimeMillis()-tSpeed>=level.speedChangeTime){
			toogleSpeed();
			setSpeedTime();
		}
		if (random.nextInt(10)<3 && level.directionChangeTime>0 && System.currentTimeMillis()-tDirection>=level.directionChangeTime){
			direction*=-1;
			setDirectionTime();
		}
		// The sign of the speed carries the direction, so -1 moves every ball left.
		if(speedActive == 1)
	    	speed = vX*direction;
	    else
	    	speed = vX2*direction;
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			ball.setSpeed(speed,0);
			ball.move();
			if (ball.getX() > screenWidth && direction == 1){
				// Moving right, a ball past the right edge goes one evaluateDistance before the
				// leftmost visible ball; e.g. leftmost at 40 and distance 100 give -60, but a
				// result still on screen, such as 200, is replaced by -50.
				int x = posLastBall()-level.evaluateDistance(ball.getRadius());
	    		if (x>0)
	    			x=-50;
				ball.setX(x);
			}
			if (ball.getX() < 0 && direction == -1) {
				// Mirror of the right-moving case: e.g. with no visible ball, posLastBall gives
				// -1000, so x stays below screenWidth and becomes screenWidth + 50.
				int x = posLastBall()+level.evaluateDistance(ball.getRadius()) ;
	    		if (x<screenWidth)
	    			x=screenWidth+50;
				ball.setX(x);				
			}
		}
	}
	
	public void toogleSpeed(){
		if(speedActive == 1) 
			speedActive = 2;
	    else
	    	speedActive = 1;	    
	}
	
	/**
	 * Finds the rearmost visible ball for the current direction: the smallest x when moving right
	 * and the largest x when moving left. With no visible ball it returns the sentinel 1000 or
	 * -1000.
	 */
	public int posLastBall(){
		int position = 1000;

		if(direction == -1)
			position = -1000;
	
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			if (ball.isVisible()){
				if(direction == 1){
					if (ball.getX() < position)
						position = ball.getX();
				}
				else if (ball.getX() > position)
					position = ball.getX();
			}
		}
		return position;
	}

	public int countVisible() {
		int count=0;
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			if (ball.isVisible())
				count+=1;
		}		
		return count;
	}
	
	public void deleteNotVisible() {
		// Removing through the iterator lets the list shrink during the loop without a
		// ConcurrentModificationException.
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			if (!ball.isVisible())
				i.remove();
		}		
	}
	
	/**
	 * Collects the ids of the balls that are visible and not bonus balls, in list order.
	 */
	public ArrayList<String> getBalls(){
		ArrayList<String>tmpBalls = new ArrayList<String>();
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			if (ball.isVisible() && !ball.isBonusBall()){
				tmpBalls.add(ball.getIdBall());
			}
		}	
		return tmpBalls; 
	}
	
	/**
	 * Same steps as move(), but delta is passed to Ball.move(double) in place of the fixed-step
	 * move.
	 */
	public void move(double delta) {
		int screenWidth,speed;
	    DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
	    screenWidth = dm.widthPixels;
		Random random = new Random();
		if (random.nextInt(10)<3 && level.speedChangeTime>0 && System.currentTimeMillis()-tSpeed>=level.speedChangeTime){
			toogleSpeed();
			setSpeedTime();
		}
		if (random.nextInt(10)<3 && level.directionChangeTime>0 && System.currentTimeMillis()-tDirection>=level.directionChangeTime){
			direction*=-1;
			setDirectionTime();
		}
		if(speedActive == 1)
	    	speed = vX*direction;
	    else
	    	speed = vX2*direction;
		for (Iterator<Ball> i = this.iterator(); i.hasNext();) {
			Ball ball = i.next();
			ball.setSpeed(speed,0);
			ball.move(delta);
			if (ball.getX() > screenWidth && direction == 1){
				int x = posLastBall()-level.evaluateDistance(ball.getRadius());
	    		if (x>0)
	    			x=-50;
				ball.setX(x);
			}
			if (ball.getX() < 0 && direction == -1) {
				int x = posLastBall()+level.evaluateDistance(ball.getRadius()) ;
	    		if (x<screenWidth)
	    			x=screenWidth+50;
				ball.setX(x);				
			}
		}
	}
}
