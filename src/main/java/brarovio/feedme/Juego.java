/*
 * Game screen activity: it picks a random background, hosts VistaJuego and loops background music
 * while the "musica" preference is on. The score TextView and its label are static, and VistaJuego
 * updates them through actualizaPuntuacion without needing an instance. Lifecycle callbacks pause
 * and resume the view's game thread and start or pause the music. onDestroy stops the thread and
 * releases both audio players.
 */
package brarovio.feedme;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

public class Juego extends Activity {

	private static TextView textoPuntuacion;
	private static String punt;
	private MediaPlayer mp;
	private Drawable drawableFondo;
	private int fondo;
	private VistaJuego vistaJuego;
	private SharedPreferences pref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.juego);
		

		pref = PreferenceManager.getDefaultSharedPreferences(this);
		
		mp = MediaPlayer.create(this, R.raw.audio);
		mp.setLooping(true);
		
		
		
		// Math.random() is in [0,1), so fondo is 0 to 9. For example, 0.93 gives 9, which falls to
		// the default background.
		fondo = (int) (Math.random()*10);
		switch (fondo){
		case 0: 
			drawableFondo = getResources().getDrawable(R.drawable.eiffel);
			break;
		case 1: 
			drawableFondo = getResources().getDrawable(R.drawable.vegas);
			break;
		case 2: 
			drawableFondo = getResources().getDrawable(R.drawable.bosque);
			break;
		case 3: 
			drawableFondo = getResources().getDrawable(R.drawable.cascada);
			break;
		case 4: 
			drawableFondo = getResources().getDrawable(R.drawable.desierto);
			break;
		case 5: 
			drawableFondo = getResources().getDrawable(R.drawable.florencia);
			break;
		case 6: 
			drawableFondo = getResources().getDrawable(R.drawable.monaco);
			break;
		case 7: 
			drawableFondo = getResources().getDrawable(R.drawable.nieve);
			break;
		case 8: 
			drawableFondo = getResources().getDrawable(R.drawable.oceano);
			break;
		default: 
			drawableFondo = getResources().getDrawable(R.drawable.muralla);
		}
		
		vistaJuego = (VistaJuego) findViewById(R.id.VistaJuego);
		// The view finishes this activity with the score at game over, so it needs this reference
		// before the game ends.
		vistaJuego.setPadre(this);
		vistaJuego.setBackgroundDrawable(drawableFondo);

		textoPuntuacion = (TextView) findViewById(R.id.textView1);
		punt = getResources().getString(R.string.puntuacion);
	}

	/**
	 * Called from VistaJuego.onDraw, so onCreate must have run first or textoPuntuacion is null.
	 */
	public static void actualizaPuntuacion(int puntuacion) {
		textoPuntuacion.setText(punt + ": " + puntuacion);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// onResume also starts the music, so on a fresh launch start is called twice in a row.
		if (pref.getBoolean("musica",true)){
			mp.start();
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		vistaJuego.getThread().pausar();
		
		
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if (pref.getBoolean("musica",true)){
			mp.start();
		}
		vistaJuego.getThread().reanudar();
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		if (pref.getBoolean("musica",true)){
			mp.pause();
		}
	}
	
	@Override
	protected void onDestroy(){
		// Stops the loop first, then releases the sound pool the loop plays its sounds through.
		vistaJuego.getThread().detener();
		vistaJuego.soundPool.release();
		mp.release();
		super.onDestroy();
		
	}
	
}
