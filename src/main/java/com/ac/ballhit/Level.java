package com.ac.ballhit;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Random;

public class Level{
	
	//Descrizione del livello
	public String sentence;
	
	//Livello corrente
	public int level;
	
	/*
	 * Velocità min
	 */
	public float speedMin;
	
	/*
	 * Velocità max
	 */
	public float speedMax;
	
	/*
	 * Distanza minima
	 */
	public float distanceMin;
	
	/*
	 * Distanza massima
	 */
	public float distanceMax;
	
	/*
	 *  Direzione dei movimenti
	 */
	public int direction;
	
	/*
	 * Tempo a disposizione in secondi
	 */
	public int time;
	
	/*
	 * Numero di palline in riga
	 */
	public int nBalls;
	
	/*
	 * I tipi di palline
	 */
	public int nTypeBall;
	
	/*
	 * Tempo in cui la velocità di movimento delle righe cambia
	 */
	public int speedChangeTime;
	
	/*
	 * Tempo in cui la direzione di movimento delle righe cambia
	 */
	public int directionChangeTime;
	
	/*
	 * Numero di righe 
	 */
	public int layers;
	
	/*
	 * Numero di palline bonus da 5 secondi
	 */
	public int bonus5;
	
	/*
	 * Numero di palline bonus da 15 secondi
	 */
	public int bonus15;
		
	public Level(int level, String sentence, float speedMin, float speedMax, float distanceMin, float distanceMax, int time, int nBalls, int nTypeBall,
					int layers, int directionChangeTime, int speedChangeTime, int bonus5, int bonus15) {
		
		this.sentence = sentence;
		
		this.level = level;
		this.speedMin = speedMin;
		this.speedMax = speedMax;
		
		this.distanceMin = distanceMin;
		this.distanceMax = distanceMax;
		
		this.time = time;
		this.nBalls = nBalls;
		this.nTypeBall = nTypeBall;
		this.layers = layers;
		this.speedChangeTime = speedChangeTime;
		this.directionChangeTime = directionChangeTime;
		this.bonus5 = bonus5;
		this.bonus15 = bonus15;
		
	}
	
	/*
	 * Costruttore Level Standard
	 */
	public Level(){
		
		//Il livello di difficoltà di base è 1
		this.level = 1;
		
		/*
		 * La velocità di base è di 5
		 */
		this.speedMin = 5;
		
		/*
		 * La velocità max è di 5
		 */
		this.speedMax = 5;
		
		/*
		 * La distanza di base è di 5
		 */
		this.distanceMin = 5;
		
		/*
		 * La distanza max è di 10
		 */
		this.distanceMax = 10;
		
		
		direction = 1;
		
		/*
		 * Il tempo di base è di 500 secondi
		 */
		time = 500;
		
		/*
		 * Numero di palline di base è di 20 
		 */
		nBalls = 20;
		
		/*
		 * Il numero di tipologie di palle è 3
		 */
		nTypeBall = 3;
		 
		// Change times here are in milliseconds.
		speedChangeTime = 2 * 1000;
		
		directionChangeTime = 0 * 1000;
		
	}
	
	/**
	 * Only the number is set; every other field keeps the Java default of zero or null.
	 */
	public Level(int level){
		this.level = level;
	}
	
	/**
	 * Levels are equal when their numbers match. The cast throws for non-Level arguments.
	 */
	@Override
	public boolean equals(Object l2){
		Level level2 = (Level) l2;
		if(this.level == level2.level){
			return true;
		}
		 
		return false;
	}
	
	@Override
	public int hashCode(){
		return level;
	}
	
	public int evaluateDistance(int wBall){
		
		DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		
		Random random = new Random();
		
		int d;
		
		if(distanceMin == distanceMax) {
			d = (int) (distanceMin);
		} else {
			// The percentage is drawn from distanceMin inclusive to distanceMax exclusive.
			// distanceMax below distanceMin throws.
			d = random.nextInt((int) (distanceMax - distanceMin)) + (int)distanceMin;			
		}
		
		// La distanza è in percentuale della larghezza dello schermo
		d = wBall + (width * d / 100); 
		
		return d;
		
	}
	
	/**
	 * Counts target balls only; bonus balls are added on top.
	 */
	public int getTotalBalls(){
		return this.nBalls * this.layers;
	}
	
}
