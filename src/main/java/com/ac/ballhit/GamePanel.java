package com.ac.ballhit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {

	private boolean costructorRunning = true;

	private Context context;

	// Thread del gioco
	private LoopGame loopGame;

	// Dati livello
	private Level level;

	// Tutte le righe di palline
	private ArrayList<ListBalls> layers;

	// Lista delle esplosioni
	private ListBooms listBooms;

	// Tempo di gioco
	private long time;
	private long tStart;

	// Vari componenti da disegnare sullo schermo
	private Bitmap background;

	/*
	 * Indici per il disegno del background
	 */
	Rect src;
	Rect dest;

	private Bitmap timeBar;

	private long originalWidthTimeBar;
	private int newWidth;

	int wx, hx;

	/*
	 * Indici per il disegno della barra temporale
	 * 
	 * srcBar = Rect della posizione della sorgente della barra dei secondi
	 * destBar = Rect della destinazione della barra dei secondi
	 * 
	 * wx ed hx sono le coordinate x,y dove disegno la barra
	 */
	Rect srcBar;
	Rect destBar;

	private Bitmap bonus5;
	private Bitmap boomBonus5;

	private Bitmap bonus15;
	private Bitmap boomBonus15;

	private Bitmap penalityBitmap;
	private Bitmap[] balls;
	private Bitmap[] boomsBitmap;

	/*
	 * Numero di palline bersaglio rimaste per ogni tipologia
	 */
	private int[] ballsUsed;

	/*
	 * Pallina da lanciare
	 */
	private Ball ball;

	// Vari componenti da scrivere sullo schermo
	private Paint paint; // Oggetto
	private int sizeText; // Grandezza del testo da scrivere
	private int ballsVisible;

	public GamePanel(Context context) {
		super(context);

		/*
		 * Latenza del costruttore
		 */
		long start = System.currentTimeMillis();

		// Istanzio la SurfaceView
		getHolder().addCallback(this);
		// RGB_565 matches the bitmap config in loadBitmap, so no conversion is needed when
		// drawing.
		getHolder().setFormat(PixelFormat.RGB_565);

		this.context = context;

		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels; // Larghezza schermo
		int height = displayMetrics.heightPixels; // Altezza schermo

		// Carico i dati del livello
		loadLevel();

		// Preparo all'utilizzo l'arraylist degli scoppi
		listBooms = new ListBooms();

		int wDes, hDes; // Le variabili corrente di larghezza e altezza per le
						// Bitmap ridimensionate
		int posXDes, posYDes; // Le variabili correnti della posizione x di ogni
								// elemento in pixel

		// Genero un numero random per il background
		Random random = new Random();

		/*
		 * Imposto il background
		 */

		wDes = width;
		hDes = height;

		String name = "background_" + (random.nextInt(4) + 1);

		background = loadBitmap(name, wDes, hDes);

		/*
		 * Imposto la barra temporale
		 */
		wDes = (int) (0.90 * width);
		hDes = (int) (0.10 * height);

		timeBar = loadBitmap("bar_time", wDes, hDes);
		originalWidthTimeBar = timeBar.getWidth();

		/*
		 * Carico le bitmap per le palline bonus5,15 sec.
		 */
		wDes = (int) (0.1 * width);
		hDes = (int) (0.1 * width);

		if (level.bonus5 > 0) {
			bonus5 = loadBitmap("bonus5", wDes, hDes);
			boomBonus5 = loadBitmap("boom_bonus5", wDes, hDes);
		}

		if (level.bonus15 > 0) {
			bonus15 = loadBitmap("bonus15", wDes, hDes);
			boomBonus15 = loadBitmap("boom_bonus15", wDes, hDes);
		}

		/*
		 * Carico la bitmap per le palline penalità
		 */
		penalityBitmap = loadBitmap("penality", wDes, hDes);

		// Istanzio il vettore delle tipologie di palline
		balls = new Bitmap[level.nTypeBall];

		boomsBitmap = new Bitmap[level.nTypeBall];

		// Istanzio il vettore delle tipologie di palline usate
		ballsUsed = new int[level.nTypeBall];

		/*
		 * Carico le palline
		 */
		for (int i = 0; i < balls.length; i++) {

			// Carico tutte le palline
			name = "ball_" + (i + 1);

			balls[i] = loadBitmap(name, wDes, hDes);

			ballsUsed[i] = 0;

			// Carico i diversi scoppi delle diverse palline
			name = "boom_" + (i + 1);

			boomsBitmap[i] = loadBitmap(name, wDes, hDes);

		}

		// Creo le palline
		createBallsLines();

		/*
		 * Creo la pallina da lanciare
		 */
		// Ridimensiono la pallina
		wDes = (int) (0.10 * width);
		hDes = (int) (0.10 * width);

		posXDes = (int) (0.45 * width);
		posYDes = (int) (0.65 * height);

		ball = new Ball(null, null, posXDes, posYDes, wDes);

		ball.setAvailable(true);

		generateNewBall();

		paint = new Paint();

		/*
		 * Parametriamo il testo del numero di palline rimanenti
		 */
		paint.setColor(Color.argb(75, 0, 0, 0));
		paint.setTextSize(50);

		Typeface font = Typeface.create("Verdana", Typeface.BOLD);

		paint.setTypeface(font);

		/*
		 * Cerco la grandezza del testo che entra nei limiti
		 */
		Rect bounds = new Rect();
		int maxWidth = (int) (width * 0.80);
		int maxHeigth = (int) (height * 0.08);

		int n = 20;

		Paint tmpPaint = new Paint();

		// The loop grows the size from 21 until the level label first reaches 80% of the width or
		// 8% of the height. sizeText is therefore the first size at or over the limit.
		while (true) {
			tmpPaint.setTextSize(++n);

			String textToPrint = context.getString(R.string.level)
					+ level.level;

			tmpPaint.getTextBounds(textToPrint, 0, textToPrint.length(), bounds);

			if (bounds.width() >= maxWidth || bounds.height() >= maxHeigth) {
				break;
			}
		}
		sizeText = n;

		// Setto i vari timer
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).setTime();
		}

		costructorRunning = false;

		Log.d("HIT BALL",
				"(SURFACE)COSTRUTTORE: "
						+ (System.currentTimeMillis() - start) + " ms");

	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	// Override al metodo onTouch del GamePanel
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		// Intercetto l'evento ACTION_DOWN
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// Lancio la pallina solo se è disponibile
			if (ball.isAvailable()) {
				ball.lauchBall();
			}

			// Esegui questo comportamento
			performClick();

			return true;
		}

		return false;
	}

	// Metodo update del thread di gioco in SurfaceView
	public void update() {

		// Remaining whole seconds. Example: level.time 60 and 12.5 s elapsed gives 60 - 12 = 48.
		time = level.time - (int) ((System.currentTimeMillis() - tStart) / 1000);

		int t = level.time * 1000 - (int) (System.currentTimeMillis() - tStart);

		try {
			// The bar width shrinks in proportion to the remaining milliseconds. Example: a 900 px
			// bar with 30 of 60 s left is 450 px. t can go negative after penalties, giving a
			// negative width.
			newWidth = (int) (originalWidthTimeBar * ((float) t / (level.time * 1000)));
		} catch (Exception e) {
		}

		if (time < 0) {
			time = 0;
		}

		if (time > 0) {

			ballsVisible = 0;

			for (int i = 0; i < ballsUsed.length; i++) {
				ballsVisible += ballsUsed[i];
			}

			// ballsUsed counts target balls still alive, so zero means every target was hit and
			// the level is won before time runs out.
			if (ballsVisible == 0) {
				// Gioco finito
				levelFinished();
				return;
			}

			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).move();
			}

			ball.move();

			Log.d("HIT BALL", "TIME: " + System.currentTimeMillis() + "   "
					+ ball.getY());

			// La pallina ha superato i limiti superiori senza toccare nessun
			// bersaglio
			if (ball.getY() < 0) {
				ball.reset();
				generateNewBall();

				return;
				// Controllo se ha colpito qualcosa
			} else {
				for (int i = 0; i < layers.size(); i++) {

					int k = 0;

					while (k < layers.get(i).size()) {

						Ball tmpBall = layers.get(i).get(k);

						if (ball.isVisible() && ball.hitBall(tmpBall)) {

							if (tmpBall.isBonusBall()) {
								// Collisione tra pallina bonus e la mia pallina
								// mi sono beccato un bonus nel layer corrente

								// Prendo il bonus
								int bonus = tmpBall.getBonus();

								// Esplodo i due proiettili
								ball.explode();

								layers.get(i).get(k).explode();

								createBoom(ball);

								// Faccio scoppiare la pallina bonus
								createBoomBonus(tmpBall);

								long currentTime = System.currentTimeMillis();

								// Aggiungo il bonus al tempo corrente
								if (tStart + (bonus * 1000) > currentTime) {
									tStart = currentTime;
								} else {
									tStart += bonus * 1000;
								}

							} else if (!ball.equals(tmpBall)) {
								// Ho centrato un bersaglio sbagliato:
								// penalità di 3 secondi

								// Esplodo la mia pallina
								ball.explode();

								// Aggiungo la penalità di tempo
								createPenality(ball);

								// Minore è il tStart, minore sarà il tempo
								// rimanente
								tStart -= (3 * 1000);

							} else {

								// Esplodo la mia pallina
								ball.explode();

								// Faccio espolodere la palla in cui ho centrato
								layers.get(i).get(k).explode();

								// Estraggo l'indice della pallina del layer
								// colpita
								int id = Integer.parseInt(ball.getIdBall()
										.replace("ball_", "")) - 1;

								// Decremento il contatore di quella tipologia
								// di palline
								ballsUsed[id]--;

								// Faccio scoppiare la mia pallina
								createBoom(ball);

								// Faccio scoppiare la pallina colpita
								createBoom(tmpBall);
							}

							// Resetto la mia pallina
							ball.reset();

							// Genero una nuova pallina
							generateNewBall();
							// Only the first hit is handled per layer. After reset,
							// ball.isVisible() gates any hit on the remaining layers in this
							// frame.
							break;
						}
						k++;
					}
				}
			}

			// Exploded balls are removed only after the hit scan, so indices used inside the loop
			// stay valid.
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).deleteNotVisible();
			}

		} else {

			// Game Over
			gameOver();

		}
	}

	// Metodo update del thread di gioco con il tempo trascorso dall'ultimo
	// aggiornamento
	public void update(double delta) {

		time = level.time - (int) ((System.currentTimeMillis() - tStart) / 1000);

		int t = level.time * 1000 - (int) (System.currentTimeMillis() - tStart);

		try {
			newWidth = (int) (originalWidthTimeBar * ((float) t / (level.time * 1000)));
		} catch (Exception e) {
		}

		if (time < 0) {
			time = 0;
		}

		if (time > 0) {

			ballsVisible = 0;

			for (int i = 0; i < ballsUsed.length; i++) {
				ballsVisible += ballsUsed[i];
			}

			if (ballsVisible == 0) {
				// Gioco finito
				levelFinished();
				return;
			}

			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).move(delta);
			}

			ball.move(delta);

			Log.d("HIT BALL", "TIME: " + System.currentTimeMillis() + "   "
					+ ball.getY());

			// La pallina ha superato i limiti superiori senza toccare nessun
			// bersaglio
			if (ball.getY() < 0) {
				ball.reset();
				generateNewBall();

				return;
				// Controllo se ha colpito qualcosa
			} else {
				for (int i = 0; i < layers.size(); i++) {

					int k = 0;

					while (k < layers.get(i).size()) {

						Ball tmpBall = layers.get(i).get(k);

						if (ball.isVisible() && ball.hitBall(tmpBall)) {

							if (tmpBall.isBonusBall()) {
								// Prendo il bonus
								int bonus = tmpBall.getBonus();

								// Esplodo i due proiettili
								ball.explode();

								layers.get(i).get(k).explode();

								createBoom(ball);

								// Faccio scoppiare la pallina bonus
								createBoomBonus(tmpBall);

								long currentTime = System.currentTimeMillis();

								// Aggiungo il bonus al tempo corrente
								if (tStart + (bonus * 1000) > currentTime) {
									tStart = currentTime;
								} else {
									tStart += bonus * 1000;
								}

							} else if (!ball.equals(tmpBall)) {
								// Ho centrato un bersaglio sbagliato:
								// penalità di 3 secondi

								// Esplodo la mia pallina
								ball.explode();

								// Aggiungo la penalità di tempo
								createPenality(ball);

								tStart -= (3 * 1000);

							} else {

								// Esplodo la mia pallina
								ball.explode();

								// Faccio espolodere la palla in cui ho centrato
								layers.get(i).get(k).explode();

								// Estraggo l'indice della pallina del layer
								// colpita
								int id = Integer.parseInt(ball.getIdBall()
										.replace("ball_", "")) - 1;

								// Decremento il contatore di quella tipologia
								// di palline
								ballsUsed[id]--;

								// Faccio scoppiare la mia pallina
								createBoom(ball);

								// Faccio scoppiare la pallina colpita
								createBoom(tmpBall);
							}

							// Resetto la mia pallina
							ball.reset();

							// Genero una nuova pallina
							generateNewBall();
							break;
						}
						k++;
					}
				}
			}

			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).deleteNotVisible();
			}

		} else {

			// Game Over
			gameOver();

		}
	}

	@Override
	public void draw(Canvas canvas) {

		try {
			// Prendo la larghezza corrente del SurfaceView
			int w = getWidth();

			/*
			 * Disegno il background, disegno la barra temporale e il numero di
			 * palline rimanenti cercando di tenere il testo il più centrato
			 * possibile
			 */

			/*
			 * Disegno il background con l'immagine ridimensionatra in base al
			 * dispositivo
			 */
			canvas.drawBitmap(background, src, dest, null);

			/*
			 * Disegno la barra temporale
			 * 
			 * wx ed hx sono le coordinate della barra
			 */
			srcBar = new Rect(0, 0, newWidth, timeBar.getHeight());
			destBar = new Rect(wx, hx, wx + newWidth, hx + timeBar.getHeight());

			canvas.drawBitmap(timeBar, srcBar, destBar, null);

			String text = String.valueOf(ballsVisible);

			// Disegno il testo ridimensionato e allineato al centro
			paint.setTextSize(sizeText);

			int textWidth = (int) paint.measureText(text);

			canvas.drawText(text, ((getWidth() - textWidth) / 2),
					(getHeight() / 2), paint);

			/*
			 * Disegno le linee
			 */
			for (int i = 0; i < layers.size(); i++) {
				layers.get(i).draw(canvas);
			}

			/*
			 * Disegno la mia pallina
			 */
			ball.draw(canvas);
			/*
			 * Disegno le esplosioni
			 */
			listBooms.draw(canvas);

			/*
			 * Scrivo il numero del livello
			 */
			paint.setTextSize(sizeText);

			text = context.getString(R.string.level) + String.valueOf(level.level);

			Rect bounds = new Rect();


			paint.getTextBounds(text, 0, text.length(), bounds);

			int wMeasured = bounds.width();
			int hMeasured = bounds.height();

			canvas.drawText(text, ((w - wMeasured) / 2),
					(hx + timeBar.getHeight() - ((timeBar.getHeight() - hMeasured) / 2)),
					paint);

		} catch (Exception e) {
		}

	}

	/**
	 * Aggiungo l'esplosione della mia pallina
	 * 
	 * @param ball
	 */
	private void createBoom(Ball ball) {

		String s = ball.getIdBall();

		String[] tokens = s.split("ball_");

		int id = Integer.parseInt(tokens[1]) - 1;

		Boom boom = new Boom(boomsBitmap[id], ball.getX(), ball.getY());

		listBooms.add(boom);

	}

	private void createPenality(Ball ball) {
		Boom boom = new Boom(penalityBitmap, ball.getX(), ball.getY());
		listBooms.add(boom);
	}

	private void createBoomBonus(Ball ball) {

		Boom boom = null;

		// Only the ids "bonus5" and "bonus15" have explosion bitmaps; any other id adds no boom.
		if (ball.getIdBall().equals("bonus5")) {
			boom = new Boom(boomBonus5, ball.getX(), ball.getY());
		} else if (ball.getIdBall().equals("bonus15")) {
			boom = new Boom(boomBonus15, ball.getX(), ball.getY());
		}

		if (boom != null) {
			listBooms.add(boom);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d("HIT BALL", "SURFACE CHANGED " + System.currentTimeMillis());
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels; // Larghezza schermo
		int height = displayMetrics.heightPixels; // Altezza schermo

		/*
		 * Parametriamo la barra temporale
		 */
		wx = (int) (0.05 * width);
		hx = (int) (0.025 * height);

		/*
		 * Parametriamo altri dati per il background
		 */
		src = new Rect(0, 0, background.getWidth(), background.getHeight());
		dest = new Rect(0, 0, width, height);

		// Avvio il gioco
		// Istanzio il thread del gioco
		loopGame = new LoopGame(this);

		loopGame.setRunning(true);

		// Aspetto la fine del costruttore
		while (costructorRunning) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {

			}
		}

		// The clock starts when the surface appears, not when the panel is built, so load time is
		// not charged to the player. It is set before the loop starts, which reads it at once.
		tStart = System.currentTimeMillis();

		loopGame.start();

		Log.d("HIT BALL", "SURFACE CREATED " + System.currentTimeMillis());

	}

	public int getResId(String resName, String resType) {
		return getResources().getIdentifier(resName, resType,
				context.getPackageName());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d("HIT BALL", "SURFACE DESTROYED " + System.currentTimeMillis());
	}

	/**
	 * Fa fermare il thread di gioco
	 */
	public void stopGame() {
		loopGame.setRunning(false);

		Log.d("HIT BALL", "GIOCO FINITO");

		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).clear();
		}

		layers.clear();

		penalityBitmap = null;

		for (int i = 0; i < balls.length; i++) {
			balls[i] = null;
		}

		background = null;
		timeBar = null;

	}

	/**
	 * Carico di dati del livello
	 */
	private void loadLevel() {
		SharedPreferences mSharedPreference = context.getSharedPreferences(
				"com.ac.ballhit", Context.MODE_PRIVATE);
		int level = mSharedPreference.getInt("LastLevel", 0) + 1;

		// In debug mode an intent extra "level" overrides the saved progress. A missing or bad
		// value keeps the saved one.
		if (((GameActivity) context).debug) {
			try {
				Bundle params = ((GameActivity) context).getIntent()
						.getExtras();

				level = Integer.parseInt(params.getString("level"));
			} catch (Exception e) {

			}

		}

		// Carico il livello dagli asset
		String fileName = "level" + level + ".txt";

		try {

			InputStream inputStream;

			// A level past the last asset falls back to the previous file, so finishing the final
			// level replays it.
			try {
				inputStream = context.getAssets().open(fileName);
			} catch (FileNotFoundException e) {
				// Se il file non esiste uso il livello precedente
				fileName = "level" + (level - 1) + ".txt";

				inputStream = context.getAssets().open(fileName);
			}

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));

			String line;

			// Each record is 14 lines in constructor order. With several records, the last one
			// wins.
			while ((line = bufferedReader.readLine()) != null) {

				level = Integer.parseInt(line);

				String description = bufferedReader.readLine();

				float speedMin = Float
						.parseFloat(bufferedReader.readLine());

				float speedMax = Float
						.parseFloat(bufferedReader.readLine());

				float distanceMin = Float.parseFloat(bufferedReader
						.readLine());

				float distanceMax = Float.parseFloat(bufferedReader
						.readLine());

				int time = Integer.parseInt(bufferedReader.readLine());

				int nBalls = Integer.parseInt(bufferedReader.readLine());

				int nTypeBall = Integer.parseInt(bufferedReader.readLine());

				int layers = Integer.parseInt(bufferedReader.readLine());

				int directionChangeTime = Integer.parseInt(bufferedReader
						.readLine());

				int speedChangeTime = Integer
						.parseInt(bufferedReader.readLine());

				int bonus5 = Integer.parseInt(bufferedReader.readLine());

				int bonus15 = Integer.parseInt(bufferedReader.readLine());

				this.level = new Level(level, description, speedMin, speedMax,
						distanceMin, distanceMax, time, nBalls, nTypeBall,
						layers, directionChangeTime, speedChangeTime, bonus5,
						bonus15);
			}

			// Chiudo il buffer e richiudo il file
			bufferedReader.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Bitmap loadBitmap(String name, int wDes, int hDes) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		// inScaled false stops density scaling before the explicit resize to wDes x hDes.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), getResId(name, "drawable"), options), wDes,
				hDes, true);

	}

	public void generateNewBall() {

		long startTime = System.currentTimeMillis();

		/*
		 * Passiamo 3 numeri al mulinello di palline. Questi numeri indicano
		 * quante volte metteremo un layer all'interno dell'arrayList. In questo
		 * modo avremo una certa eterogeneità delle palline. E la difficoltà
		 * aumenterà sempre di più
		 */

		ArrayList<String> tmpBalls = new ArrayList<String>();

		// Numero di copie di ogni layer
		int[] copy = new int[3];

		/*
		 * Scelgo le copie in base al numero dei layers
		 */
		switch (layers.size()) {
		case 1:
			// Il primo layer una sola copia
			copy[0] = 1;
			copy[1] = 0;
			copy[2] = 0;
			break;

		case 2:
			copy[0] = 9;
			copy[1] = 1;
			copy[2] = 0;

			break;

		case 3:
			copy[0] = 17;
			copy[1] = 2;
			copy[2] = 1;
			break;

		}

		// Fase di riempimento dei layer per pescare le palline rotanti
		for (int i = 0; i < layers.size(); i++) {
			ArrayList<String> tmpBallsLayer = layers.get(i).getBalls();

			for (int k = 0; k < copy[i]; k++) {
				tmpBalls.addAll(tmpBallsLayer);
			}

		}

		Random random = new Random();

		/*
		 * Se non ci sono palline a disposizione non creo nessuna pallina
		 */

		// Ogni pallina è una String nella forma di ball_1, ball_2....
		if (!tmpBalls.isEmpty()) {

			int number = random.nextInt(tmpBalls.size());

			String idBall = tmpBalls.get(number);

			String[] tokens = idBall.split("ball_");

			number = Integer.parseInt(tokens[1]);

			ball.setBitmap(balls[number - 1]);

			ball.setIdBall(idBall);

			ball.setVisible(true);

			ball.setAvailable(true);

			ball.setSpeed(0, 0);

			long endTime = System.currentTimeMillis();

			long finish = endTime - startTime;

			Log.d("HIT BALL", "GENERATE NEW BALL" + String.valueOf(finish)
					+ " ms");

		}

	}

	public void createBallsLines() {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int width = displayMetrics.widthPixels; // Larghezza schermo
		int height = displayMetrics.heightPixels; // Altezza schermo

		layers = new ArrayList<ListBalls>();

		int wDes, hDes; // Le variabili corrente di larghezza e altezza per le
						// Bitmap ridimensionate

		int posXDes, posYDes;

		wDes = (int) (0.1 * width);
		hDes = (int) (0.25 * height);

		// Il numero totale di palline da colpire
		int totalBalls = level.getTotalBalls();

		Random random = new Random();

		ballsUsed = new int[level.nTypeBall];

		/*
		 * maxBalls indica il numero di palline massime che una determinata
		 * tipologia di pallina può contenere
		 */
		float division = 1 / (float) level.nTypeBall;

		double reScale = division * 1.2;

		// Each type may hold up to 20% more than an even share, so random picks cannot stall.
		// Example: 3 types and 60 balls give ceil(0.4 * 60) = 24 per type.
		int maxBalls = (int) Math.ceil(reScale * totalBalls);

		int nBonus5 = level.bonus5;
		int nBonus15 = level.bonus15;

		boolean[] randomVector = new boolean[10];

		// Probabilità di 1 su 10 di pescare true
		randomVector[0] = true;

		for (int i = 1; i < randomVector.length; i++) {
			randomVector[i] = false;
		}

		for (int i = 0; i < level.layers; i++) {

			ListBalls box = new ListBalls(level);

			layers.add(box);

			posYDes = getYLine(i);

			for (int k = 0; k < level.nBalls; k++) {

				int distance = level.evaluateDistance(wDes);

				if (box.direction == 1) {

					if (box.size() == 0) {
						// Il numero random tra 0 e 0.5 indica quanto
						// spostarsi da 0
						posXDes = (int) (random.nextFloat() / 2 * width);
					} else {
						// With direction 1 each new ball is placed to the left of the previous
						// one, so the row trails behind its direction of travel.
						posXDes = (box.get(box.size() - 1).getX()) - distance;
					}

				} else {

					if (box.size() == 0) {
						// Il numero random tra 0 e 0.5 indica quanto
						// spostarsi da 0
						posXDes = (int) (random.nextFloat() / 2 * width);
					} else {
						posXDes = (box.get(box.size() - 1).getX()) + distance;
					}

				}

				/*
				 * Questa è una pallina bonus
				 */
				// Se true e inoltre ci sono ancora palline bonus da
				// creare
				if (randomVector[random.nextInt(randomVector.length)]
						&& nBonus5 > 0) {

					nBonus5--;

					Ball tmpBall = new Ball("bonus5", bonus5, posXDes, posYDes,
							wDes);

					tmpBall.setBonus(5);

					box.add(tmpBall);

					// A bonus ball does not count toward nBalls, so k is stepped back and the row
					// still gets nBalls target balls besides the bonuses.
					k--;

				} else if (randomVector[random.nextInt(randomVector.length)]
						&& nBonus15 > 0) {

					nBonus15--;

					Ball tmpBall = new Ball("bonus15", bonus15, posXDes, posYDes,
							wDes);

					tmpBall.setBonus(15);

					box.add(tmpBall);

					k--;

				} else {
					/*
					 * Questa è una pallina bersaglio
					 */
					int ball;
					String idBall;

					// Cerco una tipologia di pallina non ancora esaurita
					while (true) {

						// Prendo un numero random tra 0 e nTypeBall escluso
						ball = random.nextInt(level.nTypeBall);
						idBall = "ball_" + (ball + 1);

						// Se la tipologia corrente ha raggiunto il massimo,
						// allora riprova
						if (ballsUsed[ball] + 1 > maxBalls) {
							continue;
						} else {
							// altrimenti metti la palla
							break;
						}
					}

					ballsUsed[ball]++;

					Ball tmpBall = new Ball(idBall,
							balls[ball], posXDes, posYDes, wDes);

					box.add(tmpBall);
				}
			}
		}

	}

	/**
	 * This returns the row's y for the given index and layer count. Unsupported combinations
	 * return 0.
	 */
	public int getYLine(int pos) {
		DisplayMetrics displayMetrics = Resources.getSystem()
				.getDisplayMetrics();
		int height = displayMetrics.heightPixels; // Altezza schermo

		int posYDes = 0;

		switch (pos) {
		case 0:

			switch (level.layers) {
			case 1:
				posYDes = (int) (height * 0.3);
				break;

			case 2:
				posYDes = (int) (height * 0.22);
				break;

			case 3:
				posYDes = (int) (height * 0.45);
				break;
			}

			break;

		case 1:
			switch (level.layers) {
			case 2:
				posYDes = (int) (height * 0.37);
				break;

			case 3:
				posYDes = (int) (height * 0.3);
				break;

			}

			break;

		case 2:
			posYDes = (int) (height * 0.15);
			break;
		}

		return posYDes;
	}

	/**
	 * Game over
	 */
	public void gameOver() {
		loopGame.setRunning(false);
		Activity c = (Activity) context;
		Intent I = new Intent(c, ScoreActivity.class);
		// A score of -1 tells ScoreActivity the level was lost.
		I.putExtra("score", -1);
		c.startActivity(I);
		c.finish();
	}

	/**
	 * Livello finito
	 */
	public void levelFinished() {
		loopGame.setRunning(false);
		Activity c = (Activity) context;
		Intent I = new Intent(c, ScoreActivity.class);

		/*
		 * Score calcolato
		 */
		int score;

		// Evito la divisione per zero
		if (level.time - time == 0) {
			score = 1000;
		} else {
			score = (int) (1000 / (level.time - time));
		}

		I.putExtra("score", score);

		c.startActivity(I);

		// Salvo il livello
		SharedPreferences mSharedPreference = c.getSharedPreferences(
				"com.ac.ballhit", Context.MODE_PRIVATE);

		// The score is stored under the level number as key, and LastLevel advances so the next
		// start loads level + 1.
		mSharedPreference.edit().putInt(String.valueOf(level.level), score)
				.commit();

		mSharedPreference.edit().putInt("LastLevel", level.level).commit();

		c.finish();
	}

}
