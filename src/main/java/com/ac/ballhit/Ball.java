package com.ac.ballhit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.util.Log;

public class Ball {
    private int radius;
    private Speed speed;
    private int x;
    private int y;
    private int y0;



    private Bitmap bitmap;

    private boolean available;
    private String idBall;
    private boolean visible;
    private boolean bonusBall;
    private int bonus;


    /*
   xd = juxar a la derecha y yd = juxar abajo
    como por defecto vamos a lanzar las bolas hacia arriba
    los valores de y serán negativos ya que la coordenada y
    lo toma positivo si es hacia abajo del canvas y negativo si vamos hacia arriba desde la posición 0, que está arriba
    en la izquierda del canvas


 */

    public Ball(String idBall, Bitmap bitmap, int x, int y, int radius) {

        this.x = x;
        this.y = y;
        this.radius = radius;
        this.bitmap = bitmap;

        speed=new Speed(0,0);
        available = false;
        this.idBall = idBall;
        this.visible = true;
        y0 = y;
        bonusBall = false;

    }


    public Ball(String idBall, Bitmap bitmap, int x, int y, int radius, int xd, int yd) {

        this.x = x;
        this.y = y;
        this.radius = radius;
        this.bitmap = bitmap;
        speed=new Speed(xd,yd);
        available = false;
        this.idBall = idBall;

        this.visible = true;
        y0 = y;
        bonusBall = false;
    }


    public void reset(){
        // Restores only the starting y; x and speed are kept.
        y = y0;
    }


    public void setAvailable(boolean available){this.available = available;}

    public void setVisible(boolean visible) {this.visible = visible;}

    public int getRadius() {
        return radius;
    }

    public void setSpeed(int xspeed, int yspeed) {
        speed.vX = xspeed;
        speed.vY = yspeed;
    }



    /*
        mueve total para launch ball
     */

    public void move() {

        this.x += speed.vX;
        this.y += speed.vY;
    }



    public void move(double time) {

        // The double product is cast back to int by the compound assignment, so fractions are
        // truncated each call; small speed*time values can move nothing.
        this.x +=  speed.vX * time;
        this.y +=  speed.vY * time;
    }


    public void draw(Canvas canvas) {

        if (visible) {

            //solo imprimimos en el canvas si está en visualiza
            int widthCanvas = canvas.getWidth();
            // Only drawn while x lies strictly inside the canvas width; a ball at x == 0 is
            // skipped, and y is not checked.
            if (this.x > 0 && this.x < widthCanvas) canvas.drawBitmap(bitmap, this.x , this.y, null);
        }

    }


    public int getX() {
        return x;
    }

    public void setX(int x) {this.x = x;}

    public int getY() {return y;}

    public void setY(int y) {this.y = y;}

    public void lauchBall(){
        //cuando se lanza la bola se le da la velocidad de lanzamiento
        //que es una fracción de la altura de la pantalla

        //ojo lanzamos en negativo porque la coordenada y negativa es hacia arriba
        //como la velocidad tiene que ser en pixels, debo calcular los pixels
        //en función de la pantalla
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        int screenHeight = metrics.heightPixels;
        // Upward launch: y grows downward, so speed is negative. On a 1920 px tall screen this
        // gives -(int)25.6 = -25 px per move() step.
        speed.vY = -(int)(0.013333333730697632 * screenHeight);
        Log.d("HIT BALL", "speed ball: " + speed.vY);
        // Launching marks the ball as no longer available; only setAvailable(true) clears this.
        available = false;
    }


    public void stopBall(){

        this.speed.vX = 0;
        this.speed.vY = 0;
    }


    public boolean isAvailable() {
        return available;
    }


    public boolean hitBall(Ball ball) {

        boolean hit = false;

        if(ball.isVisible()) {

            int x2 = ball.getX();
            int y2 = ball.getY();
            int radius2 = ball.getRadius();


            int distX2 = (this.x - x2);
            int distY2 = (this.y - y2);

            int radiusSQ = this.radius * radius2;

            // Hit when squared center distance is below radius times radius2, so equal radii of 20
            // give a threshold of 400, i.e. centers closer than 20 px. Invisible balls never hit.
            hit = distX2 * distX2 + distY2 * distY2 < radiusSQ;
        }
        return hit;
    }



    @Override
    public boolean equals(Object obj) {
        // Any non-Ball argument throws ClassCastException; identity is the idBall alone.
        Ball ball = (Ball)obj;
        return this.idBall.equals(ball.getIdBall());
    }

    public String getIdBall(){

        return this.idBall;

    }



    class Speed{

        int vX;
        int vY;

        public Speed(int vX, int vY)
        {
            this.vX = vX;
            this.vY = vY;

        }


    }

    public void explode() {
        visible = false;

    }

    public boolean isVisible() {
        return visible;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setIdBall(String idBall) {
        this.idBall = idBall;
    }


    public boolean isBonusBall() {
        return bonusBall;
    }



    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
        // Setting any bonus, zero included, turns the ball into a bonus ball.
        bonusBall = true;

    }
}
