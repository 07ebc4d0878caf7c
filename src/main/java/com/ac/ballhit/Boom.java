/*
 * Draws an explosion bitmap at a fixed position and reports whether it has outlived a given
 * display time, counted from its construction.
 */
package com.ac.ballhit;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Boom {

    private Bitmap bitmap;
    private int x;
    private int y;
    private long startTime;

    public Boom(Bitmap bitmap, int x, int y) {

        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
        startTime = System.currentTimeMillis();

    }


    public void draw(Canvas canvas) {

        canvas.drawBitmap(bitmap, this.x, this.y, null);

    }

    public boolean isExpired(long timeVisualization){

        long timeNow = System.currentTimeMillis();
        // Strictly greater: with a 500 ms limit, a boom exactly 500 ms old is not yet expired.
        return (timeNow - startTime) > timeVisualization;


    }


}
