/*
 * Runs the falling-food game: a ThreadJuego loop advances physics and refreshes the life hearts,
 * while onDraw paints every sprite and pushes the score to Juego. onSizeChanged computes all sizes
 * and positions and then starts the thread, so steps run only once the view has dimensions. Foods
 * spawn at the top at a difficulty-based interval that shrinks after each removal. Catching food
 * scores 1000, except index 0, which costs a life; letting any other food pass the man also costs
 * a life. At zero lives, salir hands the score back to the parent activity.
 */
package brarovio.feedme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class VistaJuego extends View{

	private Vector<Grafico> Comidas;
	/**
	 * Time in ms of the last spawn. Starting at 0 makes the first physics step spawn a food at
	 * once.
	 */
	private long comprobacionComida;
	private int tiempoEntreComidas;
	private int dificultad;
	private SharedPreferences pref;
	SoundPool soundPool;
	int idMastica;
	int idEructo;
	int idAsco;
	int idFallo;
	int idGameOver;
	private ThreadJuego thread;
	private final int NUM_VIDAS = 5;
	
	private int alto;
	private int ancho;
	private int vida, puntuacion;
	private int numComidas; 
	private Grafico barra;
	private Grafico barraAbajo;
	private Grafico hombre;
	private Activity padre;
	/**
	 * Index 0 is the food to avoid; destruyeComida compares drawables to it by reference.
	 */
	private final Drawable[] drawableComida = new Drawable[8];
	private Drawable drawableHombre;
	private Drawable drawableVida;
	private Drawable drawableVidaVacia;
	private Vector<Grafico> Vidas;
	
	
	private static int PERIODO_PROCESO = 30;
	private long ultimoProceso = 0;
	/**
	 * Game loop: each pass runs a physics step and a heart refresh, then blocks in wait() while
	 * paused. actualizaFisica does nothing until PERIODO_PROCESO ms have passed.
	 */
	class ThreadJuego extends Thread{

	
		
		private boolean pausa;
		private boolean corriendo;
		
		public synchronized void pausar(){
			pausa = true;
		}
	
		public synchronized void reanudar(){
			pausa = false;
			// Resets the step clock so time spent paused does not become one large jump. For
			// example, a 3000 ms pause would otherwise give retardo 100.
			ultimoProceso = System.currentTimeMillis();
			notify();
		}
	
		public void detener(){
			corriendo = false;
			if (pausa) reanudar();
		}
		
		@Override
		public void run(){
			corriendo = true;
			
			while(corriendo){
					actualizaFisica();
					actualizaVida();
					synchronized(this){
						while(pausa){
							try{
								wait();
							}catch(Exception e){}
						}
					}
			}
		}
	}

	public VistaJuego(Context context, AttributeSet attrs){
		super(context,attrs);
		vida = NUM_VIDAS;
		puntuacion = 0;
		numComidas = 0;
		comprobacionComida = 0;
		dificultad = 1;
		thread = new ThreadJuego();
		
		pref = PreferenceManager.getDefaultSharedPreferences(context);
		dificultad = Integer.parseInt(pref.getString("dificultad", "1"));
		
		// Difficulty 0 spawns every 2000 ms, 2 every 1500 ms, and 1 or any other value every 1000
		// ms. A non-numeric preference throws NumberFormatException above.
		switch(dificultad){
		case 0:
			tiempoEntreComidas = 2000;
			break;
		case 1: 
			tiempoEntreComidas = 1000; 
			break;
		case 2:
			tiempoEntreComidas = 1500;
			break;
		default: tiempoEntreComidas = 1000;
		}
		
		
		ultimoProceso = 0;
		
		drawableComida[0] = context.getResources().getDrawable(R.drawable.broccoli);
		drawableComida[1] = context.getResources().getDrawable(R.drawable.bacon);
		drawableComida[2] = context.getResources().getDrawable(R.drawable.brownie);
		drawableComida[3] = context.getResources().getDrawable(R.drawable.burger);
		drawableComida[4] = context.getResources().getDrawable(R.drawable.eggs);
		drawableComida[5] = context.getResources().getDrawable(R.drawable.fries);
		drawableComida[6] = context.getResources().getDrawable(R.drawable.icecream);
		drawableComida[7] = context.getResources().getDrawable(R.drawable.hotdog);
        
		drawableHombre = context.getResources().getDrawable(R.drawable.man);
		drawableVida = context.getResources().getDrawable(R.drawable.heart);
		drawableVidaVacia = context.getResources().getDrawable(R.drawable.heart_empty);
		barra = new Grafico(this,context.getResources().getDrawable(R.drawable.negro));
		barraAbajo = new Grafico(this,context.getResources().getDrawable(R.drawable.lineas));
		hombre = new Grafico(this, drawableHombre);
		
		Comidas = new Vector<Grafico>();
		Vidas = new Vector<Grafico>();
		
		soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		
		idMastica = soundPool.load(context, R.raw.masticar, 0);
		idEructo = soundPool.load(context, R.raw.eructo, 0);
		idAsco = soundPool.load(context, R.raw.asco, 0);
		idFallo = soundPool.load(context, R.raw.fallo, 0);
		idGameOver = soundPool.load(context, R.raw.gameover, 0);
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		super.onTouchEvent(event);
		
		float x = event.getX();
		float y = event.getY();
		
		switch (event.getAction()) {
	
        case MotionEvent.ACTION_UP:
            break;

        case MotionEvent.ACTION_DOWN:
            break;

        case MotionEvent.ACTION_MOVE:
        	
        	// con el control táctil, el hombre sigue al dedo dentro de la franja inferior
        	if(pref.getString("controles", "0").equals("0")){
        		// Only a touch inside the bottom band, one man-height tall, moves him, and his
        		// centre must stay strictly more than half his width from each edge. For example,
        		// ancho 1000 and a man 200 wide allows x strictly between 100 and 900.
        		if (y > (alto-hombre.getAlto()) && x>(hombre.getAncho()/2) && x<(ancho-hombre.getAncho()/2)){ 
        			hombre.setCenX((int) x);
        		}
        	}
        	
            break;
     
		}
		
		return true;
	}

	@Override
	protected void onSizeChanged(int ancho, int alto, int ancho_anter, int alto_anter){
		super.onSizeChanged(ancho, alto, ancho_anter, alto_anter);
		
		this.ancho = ancho;
		this.alto = alto;
		
		hombre.setAncho(ancho/5);
		hombre.setAlto(alto/7);
		hombre.setCenX(ancho/2);
		hombre.setCenY(alto - hombre.getAlto()*3/2);
		// The collision radius is a fifth of the mean of width and height; for example, 200 by 300
		// gives 50.
		hombre.setRadioColision((hombre.getAlto()+hombre.getAncho())/10);
		
		// One heart per life, laid out from the centre rightwards at 1.5 heart widths
		// apart.
		for(int i = 0; i<NUM_VIDAS;i++){
			Grafico vida = new Grafico(this, drawableVida);
			vida.setAncho(ancho/15);	
			vida.setAlto(ancho/15);
			// For example, with ancho 900 the hearts are 60 wide, centred at 480, 570, 660, 750
			// and 840.
			vida.setCenX((ancho/2+vida.getAncho()/2)+vida.getAncho()*i*3/2);
			vida.setCenY(vida.getAlto()/4*3);
			Vidas.add(vida);
		}
		
		barra.setAncho(ancho);
		barra.setAlto(ancho/10);
		barra.setCenX(ancho/2);
		barra.setCenY((ancho/20));
		
		
		barraAbajo.setAncho(ancho);
		barraAbajo.setAlto(hombre.getAlto());
		barraAbajo.setCenX(ancho/2);
		barraAbajo.setCenY(alto-barraAbajo.getAlto()/2);
		
		// Set just before the first step, so retardo is measured from now rather than from 0.
		ultimoProceso = System.currentTimeMillis();
		thread.start();
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		hombre.dibujaGrafico(canvas);
		// Locked because the game thread moves and removes foods under the same lock while this
		// draws.
		synchronized (Comidas){
			for (Grafico comida: Comidas){
				comida.dibujaGrafico(canvas);
			}
		}
		
		
		barra.dibujaGrafico(canvas);
		barraAbajo.dibujaGrafico(canvas);
		
		synchronized (Vidas){
			for (Grafico vida: Vidas){
				vida.dibujaGrafico(canvas);
			}
		}
		Juego.actualizaPuntuacion(puntuacion);
			
	}
	
	protected void creaComida(double velocidad){
		int numComida = (int) (Math.random()*8);
		Grafico comida = new Grafico(this, drawableComida[numComida]);
	
		
		comida.setAlto(ancho/8);
		comida.setAncho(ancho/8);
		comida.setCenY(0);
		// The centre x keeps the whole food on screen. For example, ancho 800 and a width of 100
		// give centres from 50 up to just under 750.
		comida.setCenX((int)(Math.random()*(ancho-comida.getAncho())+comida.getAncho()/2));
		comida.setIncY(velocidad);
		comida.setIncX(0);
		comida.setRadioColision((comida.getAlto()+comida.getAncho())/10);
		comida.setAngulo((int)(Math.random()*360));
		comida.setRotacion((int)(Math.random()*8-4));
		
		Comidas.add(comida);
	}

    protected void actualizaFisica(){
    	long ahora = System.currentTimeMillis();
    	

    	
    	if (ultimoProceso + PERIODO_PROCESO <= ahora){
    		// retardo is the elapsed time in periods; for example, 45 ms since the last step gives
    		// 1.5, which is passed to each food's incrementaPos.
    		double retardo = (double)(ahora-ultimoProceso)/PERIODO_PROCESO;
    		ultimoProceso = ahora;
    		if (ahora - comprobacionComida > tiempoEntreComidas){
    			creaComida(5.0);
    			comprobacionComida = ahora;
    		}
    		synchronized (Comidas){
    			for (Grafico comida: Comidas){
    				comida.incrementaPos(retardo);
    			}
    			// como mucho se elimina una comida por cada paso de física
    			for(int i = 0; i < Comidas.size();i++){
    				// Catches are checked before passing, so a food touching the man counts as
    				// caught. break stops the loop right after the removal shifts the indices.
    				if(Comidas.elementAt(i).verificaColision(hombre)){
    					destruyeComida(i,true);
    					break;
    				}
    				if (Comidas.elementAt(i).getCenY()>hombre.getCenY()){
    					destruyeComida(i,false);
    					break;
    				}
    			}

    		}
    		
        	// Game over is checked after each step; salir runs once, on this thread, not the UI thread.
        	if(vida==0){
        		thread.detener();
        		salir();
        	}
    	}
    }
    
    /**
     * Shows vida full hearts followed by empty ones; for example, vida 3 fills hearts 0 to 2 and
     * empties 3 and 4.
     */
    protected void actualizaVida(){
    	
    	synchronized(Vidas){
    		int i;
    		for(i=0;i<vida;i++){
            	Vidas.get(i).setDrawable(drawableVida);
            }
    		
    		// Hearts at or above the current life count are shown empty; this assumes Vidas
    		// already holds NUM_VIDAS entries from onSizeChanged.
    		for(i=vida;i<NUM_VIDAS;i++){
            	Vidas.get(i).setDrawable(drawableVidaVacia);
            	
            }
    	}
    	
    }
    
    /**
     * Caught food other than index 0 adds 1000 points; caught index 0 costs a life. Passed food
     * costs a life unless it is index 0. Lives stop at 0. Callers in actualizaFisica hold the
     * Comidas lock.
     */
    private void destruyeComida(int eliminar, boolean verificaColision){
    	
    	if(verificaColision){
    		if(Comidas.get(eliminar).getDrawable() != drawableComida[0]){
	    		puntuacion += 1000;
	    		
	    		numComidas++;
	    	
	    		
	    		if (pref.getBoolean("sonido", true)){
		    		// The 4th, 9th, 14th and later counted catches play the burp; all other
		    		// catches play the chewing sound.
		    		if(numComidas%5 !=4){
		    			
			    		soundPool.play(idMastica, 1, 1, 0, 0 , 1f);
			    	}else{
			    		soundPool.play(idEructo, 1, 1, 0, 0 , 1f);
			    	}
	    		}
    		}else{
    			if(vida>0){
    				vida--;
    			}
    			if (pref.getBoolean("sonido", true)){
    				soundPool.play(idAsco, 1, 1, 0, 0 , 1f);
    		    }
    			
    		}
    	}else{
    		if(Comidas.get(eliminar).getDrawable() != drawableComida[0]){
    			if(vida>0){
    				vida--;
    			}
    			if (pref.getBoolean("sonido", true)){
    				soundPool.play(idFallo,1,1,0,0,1f);
    			}
    		}
    	}
    	Comidas.remove(eliminar);
    	// la caída de comida se acelera con cada comida eliminada
    	if(tiempoEntreComidas > 2000){
    		tiempoEntreComidas -= 25;
    	}
    	if(tiempoEntreComidas <= 2000 && tiempoEntreComidas >= 1500){
    		tiempoEntreComidas -= 20;
    	}
    	if(tiempoEntreComidas < 1500 && tiempoEntreComidas >= 1000){
    		tiempoEntreComidas -= 10;
    	}
    	if(tiempoEntreComidas < 1000){
    		tiempoEntreComidas -= 5;
    	}

    }

	public void setPadre(Activity padre){
		this.padre = padre;
	}
	
	/**
	 * Sends the score under "puntuacion" with RESULT_OK, which Inicio's onActivityResult reads.
	 * padre must already be set through setPadre.
	 */
	private void salir(){
		if (pref.getBoolean("sonido", true)){
			soundPool.play(idGameOver, 1, 1, 0, 0 , 1f);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("puntuacion", puntuacion);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		
		padre.setResult(Activity.RESULT_OK,intent);
		padre.finish();
	}
	
	public ThreadJuego getThread(){
		return thread;
	}
}
