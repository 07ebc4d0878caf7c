/*
 * Keeps the current explosions: draw first removes every boom that isExpired reports for the fixed
 * 400 ms window, then draws the rest.
 */
package com.ac.ballhit;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

public class ListBooms extends ArrayList<Boom> {

	private final long timeVisualization;
	private static final long serialVersionUID = -4586222607400263946L;


	public ListBooms() {
		super();
		timeVisualization=400;
	}
	
	public void draw(Canvas canvas) {
		cleanBooms();
		for (Iterator<Boom> i = this.iterator(); i.hasNext();) {
			Boom boom = i.next();
			boom.draw(canvas);
		}		
	}
	
	public void cleanBooms() {
		// Removal goes through the iterator so the list can shrink inside the loop.
		for (Iterator<Boom> i = this.iterator(); i.hasNext();) {
			Boom boom = i.next();
			if (boom.isExpired(timeVisualization))
				i.remove();
		}	
	}

}
