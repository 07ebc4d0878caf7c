package com.ac.ballhit;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

public class LoopGame extends Thread {

	public static final int FPS = 60;
	/**
	 * Frame period in nanoseconds: 16 ms, close to the 60 FPS target.
	 */
	private static final double FRAME_PERIOD = 1.6E07;

	private SurfaceHolder surfaceHolder;
	private boolean running;
	private GamePanel gamePanel;

	public LoopGame(GamePanel gamePanel) {

		super("LOOP GAME");
		this.surfaceHolder = gamePanel.getHolder();
		this.gamePanel = gamePanel;
		this.running = false;
	}
	
	public void setRunning(boolean run) {
		this.running = run;
	}
	
	public boolean isRunning() {
		return this.running;
	}

	public void run() {

		long diffTime, lastTime, sleepTime;
		long tStart, tLoop;
		Canvas canvas = null;
		double fattoreTempo;

		// Definisce l'istante di partenza del ciclo
		lastTime = System.nanoTime();

		while (running) {

			// CALCOLO DEL TEMPO DIFFERENZA DAL PRECEDENTE LOOP
			long current = System.nanoTime();
			diffTime = (current - lastTime);
			lastTime = current;
			
			// CALCOLO DEL FATTORE DI SCALA DEL TEMPO
			fattoreTempo = diffTime/FRAME_PERIOD;
			
			tLoop = System.currentTimeMillis();
			
			try {
				tStart = System.currentTimeMillis();
				canvas = surfaceHolder.lockCanvas(null);
				tStart = System.currentTimeMillis()-tStart;
				Log.d("HIT BALL", "[XXX]DIV: " + tStart+ " ms");
				
				tStart = System.currentTimeMillis();
				// UPDATE STATO DEL GIOCO
				gamePanel.update(fattoreTempo);
				tStart = System.currentTimeMillis()-tStart;
				Log.d("HIT BALL", "[XXX]UPD: " + tStart+ " ms");
				Log.d("HIT BALL", "DELTA: " + fattoreTempo);
				
				tStart = System.currentTimeMillis();
				// RENDER DI GRAFICA
				gamePanel.draw(canvas);
				tStart = System.currentTimeMillis()-tStart;
				Log.d("HIT BALL", "[XXX]DRW: " + tStart+ " ms");
				
				// Stopped while drawing: release the canvas and leave without sleeping
				if (!running)
					return;
				
			} catch (Exception e) {
				
			} finally {
				
				tStart = System.currentTimeMillis();
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
				tStart = System.currentTimeMillis()-tStart;
				Log.d("HIT BALL", "[XXX]FIN: " + tStart+ " ms");
			}
			
			// CALCOLO DEL TEMPO DI SLEEP PER ATTENDERE
			// L'ISTANTE PER INIZIARE IL PROSSIMO CICLO DI FRAME
			// IN MODO DA PRESERVARE FPS COSTANTI A VIDEO
			sleepTime = (long) (FRAME_PERIOD - (System.nanoTime() - lastTime))/1000000;
			
			if(sleepTime > 0){
				try {

					Thread.sleep(sleepTime);
					Log.d("HIT BALL", "[XXX]SLEEP GAME: " + sleepTime + " ms");

				} catch (Exception e) {
				}
			}
			
			tLoop = System.currentTimeMillis()-tLoop;
			Log.d("HIT BALL", "[XXX]LOOP GAME: " + tLoop+ " ms");
		}
	}
}
