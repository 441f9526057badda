/*
 * Drives a real game screen under Robolectric. Each test opens Juego from Inicio's Jugar button,
 * and most then pause it and step physics and lives by hand while reading VistaJuego's private
 * state through reflection. The helpers place one food at a time so that it is caught or lost,
 * draw a frame to read the score label, count full hearts, and ask the sound and music shadows
 * what played. This lets each rule of scoring, lives, sounds, timing, touch and settings be
 * checked on its own.
 */
package brarovio.feedme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

/**
 * The game as Inicio's Jugar starts it. Once the game thread is held still by Juego.onPause, each
 * test plays the physics steps itself, placing the food where a rule needs it.
 */
@RunWith(RobolectricTestRunner.class)
public class JuegoTest {

	private Inicio inicio;
	private ActivityController<Juego> juego;
	private VistaJuego vista;

	private void empiezaPartida(){
		// host set-up: a device would read the music file
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://brarovio.feedme/"
				+ R.raw.audio), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// An existing Inicio is kept, as in laConfiguracionCambiaLaSiguientePartida, which builds
		// it first to reach the settings screen.
		if (inicio == null){
			inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		}
		inicio.findViewById(R.id.button1).performClick();
		juego = Robolectric.buildActivity(Juego.class,
				shadowOf(inicio).getNextStartedActivityForResult().intent).setup();
		vista = (VistaJuego) juego.get().findViewById(R.id.VistaJuego);
	}

	@After
	public void terminaPartida(){
		// Every test calls empiezaPartida, so juego is always set here; the activity is taken
		// through the rest of its lifecycle after each test.
		juego.pause().stop().destroy();
	}

	@SuppressWarnings("unchecked")
	private static <T> T campo(Object objeto, String nombre) throws Exception{
		// getDeclaredField looks only at the object's own class, so an inherited field is not
		// found; the cast to T is unchecked, so a wrong type fails only where the caller uses the
		// value.
		Field f = objeto.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return (T) f.get(objeto);
	}

	private Vector<Grafico> comidas() throws Exception{
		return campo(vista, "Comidas");
	}

	private double yHombre() throws Exception{
		return ((Grafico) campo(vista, "hombre")).getCenY();
	}

	private void detiene() throws Exception{
		juego.pause();
		// Until the game thread reports WAITING it may still be running a step of its own
		// alongside the test's, so this polls every millisecond for that state.
		while (vista.getThread().getState() != Thread.State.WAITING){
			Thread.sleep(1);
		}
	}

	/** Leaves only one still food of drawableComida[tipo], centred on (x, y). */
	private void comida(int tipo, double x, double y) throws Exception{
		// Clearing first leaves the new food as the only one, so any catch, loss or sound can come
		// only from it.
		comidas().clear();
		vista.creaComida(0);
		Grafico comida = comidas().lastElement();
		comida.setDrawable(((Drawable[]) campo(vista, "drawableComida"))[tipo]);
		comida.setCenX(x);
		comida.setCenY(y);
	}

	/** One step of the game thread, a period after the last. */
	private void paso() throws Exception{
		// Sleeping 31 ms keeps the time since the last step just over the 30 ms period that
		// laComidaCaeSoloConLaActividadActiva also assumes.
		Thread.sleep(31);
		vista.actualizaFisica();
		vista.actualizaVida();
	}

	private void atrapa(int tipo) throws Exception{
		// The food is centred horizontally at the man's height, which the tests count as caught
		// while no touch has moved him.
		comida(tipo, vista.getWidth()/2, yHombre());
		paso();
	}

	private void dejaCaer(int tipo) throws Exception{
		// At x 20 and one unit below the man, the food is past him and away from the centre, so
		// the step counts it as missed.
		comida(tipo, 20, yHombre() + 1);
		paso();
	}

	/** The label after a frame is drawn. */
	private String marcador(){
		// A bitmap the size of the view gives the draw a real target, and the label is read only
		// once the frame is drawn.
		vista.draw(new Canvas(Bitmap.createBitmap(vista.getWidth(), vista.getHeight(),
				Bitmap.Config.ARGB_8888)));
		return ((TextView) juego.get().findViewById(R.id.textView1)).getText().toString();
	}

	private int corazones() throws Exception{
		int llenos = 0;
		for (Grafico vida : this.<Vector<Grafico>>campo(vista, "Vidas")){
			// This is an identity comparison: a heart counts as full only when it holds the very
			// drawableVida object.
			if (vida.getDrawable() == campo(vista, "drawableVida")) llenos++;
		}
		return llenos;
	}

	private boolean suena(int sonido){
		return shadowOf(vista.soundPool).wasResourcePlayed(sonido);
	}

	private boolean musica() throws Exception{
		return this.<MediaPlayer>campo(juego.get(), "mp").isPlaying();
	}

	@Test
	public void laPartidaTerminaDevolviendoLaPuntuacion() throws Exception{
		empiezaPartida();
		assertTrue(musica());
		detiene();
		atrapa(1);
		// Clearing the flag first lets the next assertion show that drawing a frame invalidates
		// the view itself, which Grafico.dibujaGrafico does for each sprite.
		shadowOf(vista).clearWasInvalidated();
		assertEquals("Puntuación: 1000", marcador());
		assertTrue(shadowOf(vista).wasInvalidated());
		// Starting from the five full hearts seen in comerSumaYCadaQuintaComidaEructa, five missed
		// foods of type 3 must end the game and return the 1000 already scored.
		for (int i = 0; i < 5; i++){
			dejaCaer(3);
		}
		assertTrue(juego.get().isFinishing());
		assertTrue(suena(R.raw.gameover));
		assertEquals(Activity.RESULT_OK, shadowOf(juego.get()).getResultCode());
		assertEquals(1000, shadowOf(juego.get()).getResultIntent().getIntExtra("puntuacion", 0));
	}

	@Test
	public void laComidaCaeSoloConLaActividadActiva() throws Exception{
		empiezaPartida();
		while (comidas().isEmpty()) Thread.sleep(5);
		Grafico primera = comidas().firstElement();
		detiene();
		double y = primera.getCenY();
		Thread.sleep(500);
		assertEquals(y, primera.getCenY(), 0);
		// The clock starts before resume, so the bound covers slightly more time than the thread
		// ran; for example, 100 ms allows at most 5*100/30, about 16.7.
		long reanuda = System.currentTimeMillis();
		juego.resume();
		Thread.sleep(100);
		double cae = primera.getCenY() - y;
		assertTrue(cae > 0);
		// the pause itself moves nothing: at most 5 per period since the resume
		assertTrue(cae <= 5.0*(System.currentTimeMillis() - reanuda)/30);
	}

	@Test
	public void cadaPasoMueveLaComidaSegunElTiempoPasado() throws Exception{
		empiezaPartida();
		detiene();
		comidas().clear();
		vista.creaComida(30);
		Grafico comida = comidas().lastElement();
		long antes = campo(vista, "ultimoProceso");
		Thread.sleep(45);
		vista.actualizaFisica();
		long despues = campo(vista, "ultimoProceso");
		// The food's centre y after one step must equal exactly the milliseconds between the two
		// ultimoProceso stamps, so 46 ms gives 46.0; movement therefore scales with measured time,
		// not with a fixed step.
		assertEquals(despues - antes, comida.getCenY(), 1e-6);
	}

	@Test
	public void caenTodasLasComidas() throws Exception{
		empiezaPartida();
		detiene();
		Drawable hotdog = ((Drawable[]) campo(vista, "drawableComida"))[7];
		boolean cae = false;
		// Two hundred creations are expected to yield index 7 at least once; if none does, the
		// test fails.
		for (int i = 0; i < 200; i++){
			vista.creaComida(0);
			cae |= comidas().lastElement().getDrawable() == hotdog;
		}
		assertTrue(cae);
	}

	@Test
	public void elBrocoliAtrapadoYLaComidaPerdidaQuitanVidas() throws Exception{
		empiezaPartida();
		detiene();
		// A caught food of type 0 costs one heart and scores nothing. A missed type 0 costs none,
		// while a missed type 5 costs one and plays the fallo sound.
		atrapa(0);
		assertEquals(4, corazones());
		assertTrue(suena(R.raw.asco));
		assertEquals("Puntuación: 0", marcador());
		dejaCaer(0);
		assertEquals(4, corazones());
		dejaCaer(5);
		assertEquals(3, corazones());
		assertTrue(suena(R.raw.fallo));
	}

	@Test
	public void comerSumaYCadaQuintaComidaEructa() throws Exception{
		empiezaPartida();
		detiene();
		// Three catches of type 2 and then types 4 and 7 make five; the burp must sound only after
		// the fifth, and 5000 means 1000 each with no heart lost.
		for (int i = 0; i < 3; i++){
			atrapa(2);
		}
		assertTrue(suena(R.raw.masticar));
		assertFalse(suena(R.raw.eructo));
		atrapa(4);
		atrapa(7);
		assertTrue(suena(R.raw.eructo));
		assertEquals("Puntuación: 5000", marcador());
		assertEquals(5, corazones());
	}

	@Test
	public void elHombreSigueAlDedoSoloEnLaFranjaInferior() throws Exception{
		empiezaPartida();
		detiene();
		int alto = vista.getHeight();
		// The first touch, 5 pixels above the bottom, moves the man to x 60. The second, at mid
		// height, must be ignored, or the food placed at x 60 would be missed.
		vista.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, alto - 5, 0));
		vista.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, alto / 2, 0));
		comida(1, 60, yHombre());
		paso();
		assertEquals("Puntuación: 1000", marcador());
	}

	@Test
	public void laConfiguracionCambiaLaSiguientePartida() throws Exception{
		inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		inicio.findViewById(R.id.imageButton2).performClick();
		Configuracion configuracion = Robolectric.buildActivity(Configuracion.class,
				shadowOf(inicio).getNextStartedActivity()).setup().get();
		((CheckBoxPreference) configuracion.findPreference("musica")).setChecked(false);
		((CheckBoxPreference) configuracion.findPreference("sonido")).setChecked(false);
		ListPreference dificultad = (ListPreference) configuracion.findPreference("dificultad");
		assertEquals(3, dificultad.getEntries().length);
		// Changes made on this screen are stored in the default preferences, so the game started
		// afterwards is expected to read music and sound off and, for difficulty "0", 2000 between
		// foods.
		dificultad.setValue("0");

		empiezaPartida();
		assertFalse(musica());
		assertEquals(2000, (int) campo(vista, "tiempoEntreComidas"));
		detiene();
		atrapa(1);
		dejaCaer(1);
		// With sound off, neither a catch nor a miss may play its sound.
		assertFalse(suena(R.raw.masticar) || suena(R.raw.fallo));
	}
}
